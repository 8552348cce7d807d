/*
 * Shows a title-less dialog holding a CalenderView; mCal is the month being browsed and mCal_now
 * the date at construction. Each showDialog overload clears mSelectDate, may retarget mTV and move
 * mCal, then shows the dialog. PushCalenderListner dispatches on the clicked view's id: navigation
 * moves mCal and redraws the view, OK copies the view's selected date into mSelectDate and mTV,
 * and cancel only dismisses.
 */
package garronex.com.calender.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Locale;

import garronex.com.calender.CntlCalender;
import garronex.com.calender.CommonCalender;
import garronex.com.calender.R;

public class CalenderDialog {
	private Context 	mCtx;
	private Dialog		mDiag;
	private CntlCalender mCal;
	private CntlCalender mCal_now;
	public String		mSelectDate;
	private CalenderView	mCV;
	private TextView 	mTV;
	
	
	public CalenderDialog(Context ctx,TextView tv1){
		this.mCtx	=ctx;
		this.mDiag		=new Dialog(mCtx);
		this.mCal		=new CntlCalender(ctx);
		this.mCal_now	=new CntlCalender(ctx);
		// Passes the language code, "ja" for ja_JP, while the one-argument constructor passes the
		// lowercased country code, "jp" for the same locale.
		CommonCalender.setLocal(Locale.getDefault().getLanguage());
		setDialog();
		mSelectDate	="";
		mTV			=tv1;
	}
	
	public CalenderDialog(Context ctx){
		this.mCtx	=ctx;
		this.mDiag		=new Dialog(mCtx);
		this.mCal		=new CntlCalender(ctx);
		this.mCal_now	=new CntlCalender(ctx);
		CommonCalender.setLocal(Locale.getDefault().getCountry().toLowerCase());
		setDialog();
		mSelectDate	="";
	}
	private void setDialog(){
		mDiag.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater layoutinflater = LayoutInflater.from(mCtx);
	    View	layout1;
	    layout1 = layoutinflater.inflate(R.layout.dialog_calender, null);
	    mDiag.setContentView(layout1);
	    // Both constructors run setDialog, so mCV is set before any showDialog or button dispatch
	    // uses it.
	    mCV			=(CalenderView)layout1.findViewById(R.id.calender_view);
	}
	
	/*
	 * ダイアログ表示
	 */
	public void showDialog(){
		
		mSelectDate="";
		// mCal keeps the last browsed month, so reopening shows where the user left off rather
		// than today.
		mCV.setCalender(mCal.year, mCal.month, mCal.day);
		mDiag.show();
	}
	public void showDialog(TextView tv1){
		mTV			=tv1;
		mSelectDate="";
		mCV.setCalender(mCal.year, mCal.month, mCal.day);
		mDiag.show();
	}
	/**
	 * Shows the given date and moves mCal to it, so the back and next buttons step from the date
	 * shown.
	 */
	public void showDialog(int year,int month,int day){
		mSelectDate="";
		mCal.set(year, month, day);
		mCV.setCalender(year, month, day);
		mDiag.show();
	}
	public void showDialog(int year,int month,int day,TextView tv1){
		mTV			=tv1;
		mSelectDate="";
		mCal.set(year, month, day);
		mCV.setCalender(year, month, day);
		
		mDiag.show();
	}
	
	public void showDialog(String typ,TextView tv1){
		String wk	=null;
		// "2024/03/05" becomes "20240305" and parses as 2024, 3, 5. Fewer than eight characters
		// after removing slashes throws StringIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException.
		wk	=typ.replace("/", "");
		// The date overload sets mTV, mCal and the view from the parsed date.
		showDialog(Integer.parseInt(wk.substring(0,4))
				, Integer.parseInt(wk.substring(4,6)), Integer.parseInt(wk.substring(6,8)), tv1);
	}
	
	
	public void PushCalenderListner(View v){
    	int id1	=v.getId();
    	if (id1	==R.id.calender_btn_back2){
    		mCal.getVariationInfoForYear(-1);
    		mCV.setCalender(mCal.year, mCal.month, mCal.day);
			mCV.invalidate();
    	}else if (id1	==R.id.calender_btn_back){
    		mCal.getVariationInfoForMonth(-1);
    		mCV.setCalender(mCal.year, mCal.month, mCal.day);
			mCV.invalidate();
    	}else if (id1	==R.id.calender_btn_now){
    		// Returns to the date captured when the dialog was built, not the date at click time.
    		mCal.set(mCal_now.year	, mCal_now.month, mCal_now.day);
    		mCV.setCalender(mCal.year, mCal.month, mCal.day);
			mCV.invalidate();
    	}else if (id1	==R.id.calender_btn_next){
    		mCal.getVariationInfoForMonth(1);
    		mCV.setCalender(mCal.year, mCal.month, mCal.day);
			mCV.invalidate();
    	}else if (id1 	==R.id.calender_btn_next2){
    		mCal.getVariationInfoForYear(1);
    		mCV.setCalender(mCal.year, mCal.month, mCal.day);
			mCV.invalidate();
    	}else if (id1 	==R.id.calender_ok){
			// mTV is null unless a constructor or showDialog overload supplied one, so then the
			// date is only left in mSelectDate.
			mSelectDate	=mCV.getSelectDate();
			if (mTV != null){
				mTV.setText(mSelectDate);
			}
			mDiag.dismiss();
    	}else if (id1 	==R.id.calender_cancel){
			mDiag.dismiss();
		}
    }
	
}
