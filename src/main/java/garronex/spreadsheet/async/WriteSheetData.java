/*
 * Saves a given sheet data object to a file path through CSVHandler.writeSheetData on AsyncTask's
 * background thread. A spinner dialog shows from construction until onPostExecute, which then
 * toasts a success text or the message of the exception that stopped the write.
 */
package garronex.spreadsheet.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;

import garronex.spreadsheet.CSVHandler;
import garronex.spreadsheet.Spread_SheetData01;

public class WriteSheetData extends AsyncTask<Void,Long,Boolean> {
	
	private final ProgressDialog _waitDialog;
	private Context _ctx;
	private String _path;
	private Spread_SheetData01 _ssd;
	private String mErrorMsg;

	public WriteSheetData(Context ctx,String path,Spread_SheetData01 ssd) {
		_ctx = ctx;
		_path = path;
		_ssd = ssd;
		_waitDialog = new ProgressDialog(_ctx);
		_waitDialog.setMessage("Write Sheetdata ...");
		_waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_waitDialog.show();
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {
		try {
			// Checked I/O errors and any unchecked exception from the write all become a false
			// result plus a stored message, so the failure reaches the user as a toast.
			CSVHandler.writeSheetData(_path,_ssd);
			return true;		
		} catch (FileNotFoundException e) {
			mErrorMsg = e.getMessage();
		} catch (IOException e) {
			mErrorMsg = e.getMessage();
		}catch (RuntimeException e) {
			mErrorMsg = e.getMessage();
		}
		return false;
	}

	protected void onProgressUpdate(Integer... values) {}

	@Override
	protected void onPostExecute(Boolean result) {
		_waitDialog.dismiss();
		if (result ){
			showToast("Sheetdata successfully saved");
		}else{
			showToast(mErrorMsg);
		}
	}
	
	private void showToast(String msg){
		Toast error = Toast.makeText(_ctx, msg, Toast.LENGTH_LONG);
		error.show();
	}

}
