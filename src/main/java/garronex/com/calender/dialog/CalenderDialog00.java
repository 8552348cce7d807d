/*
 * Same date-picking dialog built from the dialog_calender00 layout, but setDialog registers one
 * click listener per button itself. mCal is the month being browsed and mCal_now the date at
 * construction. Each showDialog overload clears mSelectDate, may retarget mTV and move mCal, then
 * shows. Year and month buttons step mCal and redraw, the today button resets mCal to mCal_now, OK
 * copies the selection into mSelectDate and mTV, and cancel only dismisses.
 */
package garronex.com.calender.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import garronex.com.calender.CntlCalender;
import garronex.com.calender.CommonCalender;
import garronex.com.calender.R;

public class CalenderDialog00 {
	private Context 	mCtx;
	private Dialog		mDiag;
	private CntlCalender mCal;
	private CntlCalender mCal_now;
	
	public String		mSelectDate;
	private CalenderView	mCV;
	private TextView 	mTV;
	
	public CalenderDialog00(Context ctx,TextView tv1){
		this.mCtx	=ctx;
		this.mDiag		=new Dialog(mCtx);
		this.mCal		=new CntlCalender(ctx);
		this.mCal_now	=new CntlCalender(ctx);
		
		// Language code here ("ja" for ja_JP), but the lowercased country code in the other
		// constructor ("jp").
		CommonCalender.setLocal(Locale.getDefault().getLanguage());
		
		setDialog();
		mSelectDate	="";
		mTV			=tv1;
		
	}
	
	public CalenderDialog00(Context ctx){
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
	    layout1 = layoutinflater.inflate(R.layout.dialog_calender00, null);
	    mDiag.setContentView(layout1);
	    // The listeners below read the mCal, mCV and mTV fields when clicked, so changes made
	    // later by showDialog are seen at click time.
	    mCV			=(CalenderView)layout1.findViewById(R.id.calender_view);
	    
	    Button btn;
	    // Each findViewById result is cast and used at once, so the layout must hold all seven ids
	    // as Buttons or setDialog throws during construction.
	    btn	=(Button)layout1.findViewById(R.id.calender_btn_back2);
	    btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v1) {
				mCal.getVariationInfoForYear(-1);
				// A year step from 29 February gives day 28, because Calendar.add clamps to the
				// target month's length.
				mCV.setCalender(mCal.year, mCal.month, mCal.day);
				mCV.invalidate();
			}
	    });
	    
	    btn	=(Button)layout1.findViewById(R.id.calender_btn_back);
	    btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v1) {
				mCal.getVariationInfoForMonth(-1);
				mCV.setCalender(mCal.year, mCal.month, mCal.day);
				mCV.invalidate();
			}
	    });
	    
	    btn	=(Button)layout1.findViewById(R.id.calender_btn_now);
	    btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v1) {
				// Snaps back to the construction date, not the date at click time.
				mCal.set(mCal_now.year	, mCal_now.month, mCal_now.day);
				mCV.setCalender(mCal.year, mCal.month, mCal.day);
				mCV.invalidate();
			}
	    });
	    
	    btn	=(Button)layout1.findViewById(R.id.calender_btn_next);
	    btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v1) {
				mCal.getVariationInfoForMonth(1);
				mCV.setCalender(mCal.year, mCal.month, mCal.day);
				mCV.invalidate();
			}
	    });
	    
	    btn	=(Button)layout1.findViewById(R.id.calender_btn_next2);
	    btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v1) {
				mCal.getVariationInfoForYear(1);
				mCV.setCalender(mCal.year, mCal.month, mCal.day);
				mCV.invalidate();
			}
	    });
	    
	    btn	=(Button)layout1.findViewById(R.id.calender_ok);
	    btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v1) {
				// Reassigned only here; cancel leaves the empty string set by the last showDialog.
				mSelectDate	=mCV.getSelectDate();
				if (mTV != null){
					mTV.setText(mSelectDate);
				}
				mDiag.dismiss();
			}
	    });
	    
	    btn	=(Button)layout1.findViewById(R.id.calender_cancel);
	    btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v1) {
				mDiag.dismiss();
			}
	    });
	}
	
	/*
	 * ダイアログ表示
	 */
	public void showDialog(){
		
		mSelectDate="";
		// Reopening shows the month last browsed, since mCal is reset only by the today button or
		// the date overloads.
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
		// after stripping slashes throws StringIndexOutOfBoundsException.
		wk	=typ.replace("/", "");
		// The date overload sets mTV, mCal and the view from the parsed date.
		showDialog(Integer.parseInt(wk.substring(0,4))
				, Integer.parseInt(wk.substring(4,6)), Integer.parseInt(wk.substring(6,8)), tv1);
	}
	
}
