/*
 * Shows a dialog with hour and minute circles for editing one hh:mm TextView. Both show()
 * overloads record the target TextView and set the circles, one by parsing the view's current text
 * and the other from explicit values. Circle moves update the stored hour and minute through
 * InputAsCircleViewInterface_value, and the add button writes them back zero-padded before
 * dismissing.
 */
package garronex.com.time.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import garronex.com.calender.R;

public class InputTimeByCircleDialog implements View.OnClickListener, InputAsCircleView.InputAsCircleViewInterface {
	private Context mCtx;
	private Dialog mDialog;
	private InputAsCircleView	cicle_of_start_hour;
	private InputAsCircleView	cicle_of_start_minute;

	private int value_cicle_of_start_hour;
	private int value_cicle_of_start_minute;
	private TextView _tv_start;
	
	public InputTimeByCircleDialog(Context ctx_) {
		mCtx = ctx_;
		mDialog = new Dialog(mCtx);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(mCtx);
		View layout = inflater.inflate(R.layout.circle_input_for_time00
										, null);
		cicle_of_start_hour		= (InputAsCircleView) layout.findViewById(R.id.cicle_of_start_hour);
		cicle_of_start_minute	= (InputAsCircleView) layout.findViewById(R.id.cicle_of_start_minute);
		
		cicle_of_start_hour.setHandle(R.id.cicle_of_start_hour, this, 24);
		cicle_of_start_minute.setHandle(R.id.cicle_of_start_minute, this, 60);
		
		layout.findViewById(R.id.cicle_of_add).setOnClickListener(this);
		layout.findViewById(R.id.cicle_of_close).setOnClickListener(this);

		mDialog.setContentView(layout);
	}

	/**
	 * ダイアログ表示する
	 * @param tv_start_
	 * @param pos_
	 */
	public void show(	TextView tv_start_
						, int pos_){
		_tv_start	 	= tv_start_;
		
		// The text must already be in h:mm form; empty text or text with no colon makes
		// getHourAndMinute throw before the dialog opens.
		int[] condition = getHourAndMinute(tv_start_);
		
		value_cicle_of_start_hour 		= condition[0];
		value_cicle_of_start_minute 	= condition[1];
		
		//円周を初期値で設定
		cicle_of_start_hour.setInitValue(value_cicle_of_start_hour);
		cicle_of_start_minute.setInitValue(value_cicle_of_start_minute);
		
		WindowManager.LayoutParams wmlp = mDialog.getWindow().getAttributes();
		wmlp.gravity = pos_;
		mDialog.getWindow().setAttributes(wmlp);
		mDialog.show();
	}

	/**
	 * ダイアログ表示する
	 * @param tv_start_
	 * @param pos_
	 */
	public void show(	TextView tv_start_
						, int hh_
						, int MM_
						, int pos_){
		_tv_start	 	= tv_start_;
		
		// The values are used as given, without reading the view's text.
		value_cicle_of_start_hour 		= hh_;
		value_cicle_of_start_minute 	= MM_;
		
		//円周を初期値で設定
		cicle_of_start_hour.setInitValue(value_cicle_of_start_hour);
		cicle_of_start_minute.setInitValue(value_cicle_of_start_minute);
		
		WindowManager.LayoutParams wmlp = mDialog.getWindow().getAttributes();
		wmlp.gravity = pos_;
		mDialog.getWindow().setAttributes(wmlp);
		mDialog.show();
	}
	
	/**
	 * hh:mm文字から、int[]{hhの数字、mmの数字を返す}
	 * @param tv
	 * @return
	 */
	private int[] getHourAndMinute(TextView tv){
		// Example: "9:05" splits into "9" and "05", giving {9, 5}; anything after a second colon
		// is ignored.
		String[] t = tv.getText().toString().split(":");
		int hour = Integer.parseInt(t[0]);
		int minute = Integer.parseInt(t[1]);
		return new int[]{hour, minute};
	}
	
	private void dismiss(){
		mDialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.cicle_of_add){
			// Example: hour 9 and minute 5 are written as "09:05".
			_tv_start.setText(String.format("%02d:%02d"
					, value_cicle_of_start_hour
					, value_cicle_of_start_minute));
			dismiss();
		}else if(id == R.id.cicle_of_close){
			dismiss();
		}
	}

	@Override
	public void InputAsCircleViewInterface_value(int id_, int value_) {
		// id_ is the id registered with setHandle in the constructor; other ids are ignored.
		if(id_ == R.id.cicle_of_start_hour){
			//開始の時刻
			value_cicle_of_start_hour = value_;
		}else if(id_ == R.id.cicle_of_start_minute){
			//開始の分
			value_cicle_of_start_minute = value_;
		}
	}
}
