/*
 * Shows alert dialogs through one AlertDialog.Builder made in the constructor; each show call
 * configures that shared builder, then creates and shows a new dialog from it. The one-button form
 * just closes on tap. The two-button form stores an id and a callback in fields and passes that id
 * to the ok or no method on the matching tap.
 */
package garronex.common.dialog.alert;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyAlertDialog extends AlertDialog {
	private int id_no;
	private AlertDialogInterface AlertDialogInterface;
	
    public MyAlertDialog(Context ctx) {
	 super(ctx);
	 alertDlg = new Builder(ctx);
    }
    
    private Builder alertDlg;
    
    public void show(String title,String message,String PositiveButton){
   	 alertDlg.setTitle(title);
   	 alertDlg.setMessage(message);
   	 // Clears a negative button that an earlier two-button call may have left on the shared
   	 // builder.
   	 alertDlg.setNegativeButton(null, null);
   	 alertDlg.setPositiveButton(PositiveButton ,new DialogInterface.OnClickListener(){
   		public void onClick(DialogInterface dialog,int wichButton){
   			dialog.cancel();
   		}
   	 });
   	 alertDlg.create().show();
    }


    public interface AlertDialogInterface {
		void AlertDialogInterface_ok(int id_no);
		void AlertDialogInterface_no(int id_no);
    }
    
    public void show(String title,String message,String PositiveButton,String NegativeButton,int id,AlertDialogInterface exec){
	 // Listeners read these fields at tap time, so a later call on this instance changes what an
	 // already open dialog reports.
	 AlertDialogInterface = exec;
	 id_no = id;
	 alertDlg.setTitle(title);
	 alertDlg.setMessage(message);
	 alertDlg.setPositiveButton(PositiveButton ,new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog,int wichButton){
			dialog.cancel();
			AlertDialogInterface.AlertDialogInterface_ok(id_no);
		}
	 });
	 alertDlg.setNegativeButton(NegativeButton,new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int wichButton){
			dialog.cancel();
			AlertDialogInterface.AlertDialogInterface_no(id_no);
		}
	 });
	 alertDlg.create().show();
    }
}
