/*
 * Hosts a dialog in which a dial view adjusts a number: the result is base + sign × 10^exponent ×
 * the dial amount worked out in TimeInputView. The dialog owns the base, sign and factor fields
 * and the view reads them while drawing, so show() has to run before the view draws, because
 * show() loads the base and sets the factor value. Plus and minus buttons choose the sign, two
 * more buttons step the exponent, and the view calls the listener when the user releases the
 * handle.
 */
package garronex.com.input;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import garronex.com.R;

public class TimeInputDialog implements View.OnClickListener {

	private Context mCtx;
	private Dialog mDialog;
	private TimeInputView time_input_view;
	private TextView time_input_number_val;
	private Button time_input_plus;
	private Button time_input_minus;

	private boolean time_input_sign_flg = true;
	public double time_input_base_value ;
	/**
	 * Either 1.0 or -1.0, kept in step with time_input_sign_flg.
	 */
	public double time_input_sign = 1.0;
	/**
	 * Power-of-ten exponent; time_input_factor_value mirrors 10 raised to it.
	 */
	private int time_input_factor = 0;
	public double time_input_factor_value ;
	
	public interface TimeInputDialogInterface
	{
	    /**
	     * Receives the value shown above the dial when the user lets go of the handle.
	     */
	    public void TimeInputDialogInterface_value(double value);
	}
	private TimeInputDialogInterface handle = null;

	public TimeInputDialog(Context c, TimeInputDialogInterface d) {
		mCtx = c;
		handle = d;

		mDialog = new Dialog(mCtx);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = LayoutInflater.from(mCtx);
		View view = inflater.inflate(R.layout.time_input, null);

		time_input_view = (TimeInputView)view.findViewById(R.id.time_input_view);
		// The view gets both the dialog, whose public fields it reads, and the listener it calls
		// on release.
		time_input_view.setHandle(this, handle);

		time_input_number_val = (TextView)view.findViewById(R.id.time_input_number_val);

		time_input_plus = (Button)view.findViewById(R.id.time_input_plus);
		time_input_plus.setOnClickListener(this);
		time_input_minus = (Button)view.findViewById(R.id.time_input_minus);
		time_input_minus.setOnClickListener(this);
		Button factor_add = (Button)view.findViewById(R.id.time_input_number_add);
		factor_add.setOnClickListener(this);
		Button factor_del = (Button)view.findViewById(R.id.time_input_number_del);
		factor_del.setOnClickListener(this);

		mDialog.setContentView(view);
	}

	private void init(){

		set_time_input_sign(true);
		time_input_factor = 0;
		// With typ 0 the exponent stays 0; the call only refreshes the label to "X 1" and sets
		// time_input_factor_value to 1.0.
		set_time_input_factor(0);
	}


	public void show(TextView time_input_base_value_view, int gravity){

		// A null or empty source field starts from 0.0; otherwise its text is parsed as a double.
		if((time_input_base_value_view == null) || time_input_base_value_view.getText().toString().isEmpty()){
			time_input_base_value = 0.0;
		} else {
			time_input_base_value = Double.parseDouble(time_input_base_value_view.getText().toString());
		}

		init();

		WindowManager.LayoutParams wmlp = mDialog.getWindow().getAttributes();
		wmlp.gravity = gravity;
		mDialog.getWindow().setAttributes(wmlp);
		// Resets the dial's angle and turn count so each showing starts from the base value.
		time_input_view.init_value();
		mDialog.show();
	}

	private void dismiss(){
		mDialog.dismiss();
	}

	private void set_time_input_sign(boolean flg){

		time_input_sign_flg = flg;
		if(time_input_sign_flg == true){
			time_input_sign = 1.0;
			time_input_plus.setBackgroundResource(R.drawable.time_input_plus_on);
			time_input_minus.setBackgroundResource(R.drawable.time_input_minus_off);
		} else {
			time_input_sign = -1.0;
			time_input_plus.setBackgroundResource(R.drawable.time_input_plus_off);
			time_input_minus.setBackgroundResource(R.drawable.time_input_minus_on);
		}
		// Redraws the dial because the value it shows depends on the sign.
		time_input_view.invalidate() ;
	}

	// the exponent is kept between -2 and 3
	private void set_time_input_factor(int typ) {

		// Steps at a limit are ignored: at 3 a +1 leaves 3, at -2 a -1 leaves -2. For example
		// exponent 2 shows "X 100", and exponent -2 shows "X  1/100" with a factor value of 0.01.
		if(typ < 0) {
			if(time_input_factor > -2) {
				time_input_factor += typ ;
			}
		} else {
			if(time_input_factor < 3) {
				time_input_factor += typ ;
			}
		}
		if(time_input_factor >= 0) {
			time_input_number_val.setText(String.format("X %d", (long)Math.pow(10 , time_input_factor))) ;
		} else {
			time_input_number_val.setText(String.format("X  1/%d", (long)Math.pow(10 , -time_input_factor))) ;
		}
		time_input_factor_value = Math.pow(10 , time_input_factor) ;
		time_input_view.invalidate() ;
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.time_input_plus) {
			if (time_input_sign_flg == false) {
				set_time_input_sign(true);
			}
		} else if (id == R.id.time_input_minus) {
			if (time_input_sign_flg == true) {
				set_time_input_sign(false);
			}
		} else if (id == R.id.time_input_number_add) {
			set_time_input_factor(1);
		} else if (id == R.id.time_input_number_del) {
			set_time_input_factor(-1);
		}
	}
}
