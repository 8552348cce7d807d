/*
 * Shows a dialog where the user picks an event's end time on hour and minute circles, or a length
 * in hours on a third circle, and writes the result back into four date and time TextViews given
 * by the caller. show() reads those fields into start and end Calendars through setInitialValue,
 * sets the circles from them and resets the mode to explicit end time. Circle moves arrive through
 * InputAsCircleViewInterface_value into the value_ fields, the two check buttons flip
 * which_check_is_selected, and the add button passes the stored values to setResult2TextView
 * before dismissing. show() must run before add is pressed, because it sets the TextView
 * references and the Calendars.
 */
package garronex.com.time.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

import garronex.com.calender.R;
import garronex.com.calender.dialog.CalenderTool;

public class InputEndTimeAsCircleDialog implements View.OnClickListener, InputAsCircleView.InputAsCircleViewInterface {
	private Context mCtx;
	private Dialog mDialog;
	/**
	 * Despite their names, the first two circles set the end hour and minute in this dialog, and
	 * the third sets the event length in hours.
	 */
	private InputAsCircleView	cicle_of_start_hour;
	private InputAsCircleView	cicle_of_start_minute;
	private InputAsCircleView	cicle_of_event_span;

	/**
	 * Each show() rebuilds both Calendars, and setResult2TextView reads them; in duration mode
	 * start_calendar is moved forward, so it only holds the start until the next show().
	 */
	private Calendar start_calendar;
	private Calendar end_calendar;
	private int value_cicle_of_end_hour;
	private int value_cicle_of_end_minute;
	private int value_cicle_of_event_span;
	private TextView _tv_start;
	private TextView _tv_end;
	private TextView _tv_start_day;
	private TextView _tv_end_day;
	private Button	check_of_time_input;
	private Button	check_of_time_required;
	private TextView	title_of_time_required;
	/**
	 * false means the end comes from the hour and minute circles; true means the end is the start
	 * plus the span circle's hours.
	 */
	private boolean	which_check_is_selected;
	
	public InputEndTimeAsCircleDialog(Context ctx_) {
		mCtx = ctx_;
		mDialog = new Dialog(mCtx);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = LayoutInflater.from(mCtx);
		View layout = inflater.inflate(R.layout.circle_input_for_time02
										, null);
		cicle_of_start_hour		= (InputAsCircleView) layout.findViewById(R.id.cicle_of_start_hour);
		cicle_of_start_minute	= (InputAsCircleView) layout.findViewById(R.id.cicle_of_start_minute);
		cicle_of_event_span		= (InputAsCircleView) layout.findViewById(R.id.cicle_of_event_span);
		
		// The id given here comes back as id_ in InputAsCircleViewInterface_value, and the last
		// argument is the number of steps on the circle: 24 hours, 60 minutes, 24 span hours.
		cicle_of_start_hour.setHandle(R.id.cicle_of_start_hour, this, 24);
		cicle_of_start_minute.setHandle(R.id.cicle_of_start_minute, this, 60);
		cicle_of_event_span.setHandle(R.id.cicle_of_event_span, this, 24);
		
		layout.findViewById(R.id.cicle_of_add).setOnClickListener(this);
		layout.findViewById(R.id.cicle_of_close).setOnClickListener(this);
		
		// The two check buttons act as a radio pair driven by which_check_is_selected, and
		// setSwichButton redraws their images.
		check_of_time_input		= (Button) layout.findViewById(R.id.check_of_time_input);
		check_of_time_input		.setOnClickListener(this);
		check_of_time_required	= (Button) layout.findViewById(R.id.check_of_time_required);
		check_of_time_required	.setOnClickListener(this);
		title_of_time_required	= (TextView) layout.findViewById(R.id.title_of_time_required);

		mDialog.setContentView(layout);
	}

	/**
	 * ダイアログ表示する
	 * Textの日付、時刻フィールドから、初期値を設定、取得する。
	 * <pre>
	if(tv_start_day.getText().equals("")){
	//開始日が未入力の場合
		if(!tv_end_day.getText().equals("")){
			//終了日は入力済みの場合
			<i>開始日を終了に合わせる
		}else{
			//終了日も未入力の場合
			<i>開始日を、今日にあわせる
		}
	}else{
	//開始日が入力済みの場合
		if(tv_end_day.getText().equals("")){
			//終了日が未入力の場合
			<i>終了日を、開始に合わせる
		}else{
			//終了日が入力済みの場合
			<i>そのまま
		}
	}
	
	if(tv_start.getText().equals("")){
	//開始時刻が未入力の場合
		if(!tv_end.getText().equals("")){
			//終了時刻は入力済みの場合
			<i>開始時刻を終了に合わせる
		}else{
			//終了時刻も未入力の場合
			<i>開始時刻を、現在時刻にあわせる
		}
	}else{
	//開始時刻が入力済みの場合
		if(tv_end.getText().equals("")){
			//終了時刻が未入力の場合
			<i>終了時刻を、開始に合わせる
		}else{
			//終了時刻が入力済みの場合
			<i>そのまま
		}
	}
	
	上記の結果を元に、数値算出する
	* </pre>
	 * @param tv_start_day_		開始日TextView
	 * @param tv_start_			開始時刻TextView
	 * @param tv_end_day_		終了日TextView
	 * @param tv_end_			終了時刻TextView
	 * @param pos_				画面位置
	 */
	public void show(	TextView tv_start_day_
						, TextView tv_start_
						, TextView tv_end_day_
						, TextView tv_end_
						, int pos_){
		_tv_start	 	= tv_start_;
		_tv_end		 	= tv_end_;
		_tv_start_day	= tv_start_day_;
		_tv_end_day	 	= tv_end_day_;
		
		int[] condition = setInitialValue(	tv_start_day_
												, tv_start_
												, tv_end_day_
												, tv_end_)
				;
		// Circle moves overwrite these fields, so add uses the last circle positions, or these
		// initial values for any circle left untouched.
		value_cicle_of_end_hour 		= condition[0];
		value_cicle_of_end_minute 	= condition[1];
		value_cicle_of_event_span 	= condition[2];
		
		//円周を初期値で設定
		cicle_of_start_hour.setInitValue(value_cicle_of_end_hour);
		cicle_of_start_minute.setInitValue(value_cicle_of_end_minute);
		cicle_of_event_span.setInitValue(value_cicle_of_event_span);
		
		// Every show() starts in explicit end-time mode, whatever mode was chosen the last time.
		which_check_is_selected = false;
		setSwichButton();
		// setInitialValue has just filled start_calendar, so the label shows the start time that
		// the duration is counted from.
		title_of_time_required.setText(mCtx.getString(R.string.com_resource_time_mes_02
				, CalenderTool.getHourAndMinute(start_calendar)));	
		
		WindowManager.LayoutParams wmlp = mDialog.getWindow().getAttributes();
		wmlp.gravity = pos_;
		mDialog.getWindow().setAttributes(wmlp);
		mDialog.show();
	}
	
	/**
	 * 初期値の設定処理
	 * @param tv_start_day_
	 * @param tv_start_
	 * @param tv_end_day_
	 * @param tv_end_
	 * @return new int[]{hhのint値, mmのint値, イベント間隔}
	 */
	private int[] setInitialValue(	TextView tv_start_day_
									, TextView tv_start_
									, TextView tv_end_day_
									, TextView tv_end_){
		// Both begin at the current moment, so a field left empty keeps today's date or the
		// current time; seconds and milliseconds are never cleared.
		start_calendar		= Calendar.getInstance();
		end_calendar		= Calendar.getInstance();

		//_tv_start_をもとに、開始日時を設定
		if(tv_start_day_.getText().equals("")){
			//開始日が未入力の場合
			if(!tv_end_day_.getText().equals("")){
				//終了日は入力済みの場合、終了日を元にする。
				int[] yymmdd = CalenderTool.getYearAndMonthAndDay(tv_end_day_);
				// Calendar months are zero-based, so the parsed month is reduced by one; set(year,
				// month, day) leaves the time of day as it was.
				end_calendar.set(		yymmdd[0], yymmdd[1] - 1, yymmdd[2]);
				start_calendar.set(		yymmdd[0], yymmdd[1] - 1, yymmdd[2]);
			}else{
				//終了日も未入力の場合、今日起点
			}
		}else{
			//開始日が入力済みの場合、開始日を元にする
			int[] yymmdd = CalenderTool.getYearAndMonthAndDay(tv_start_day_);
			start_calendar.set(		yymmdd[0], yymmdd[1] - 1, yymmdd[2]);
			if(tv_end_day_.getText().equals("")){
				//終了日が未入力の場合
				//開始と同じにする
				end_calendar.set(	yymmdd[0], yymmdd[1] - 1, yymmdd[2]);
			}else{
				//終了日が入力済みの場合
				//そのまま
				yymmdd = CalenderTool.getYearAndMonthAndDay(tv_end_day_);
				end_calendar.set(	yymmdd[0], yymmdd[1] - 1, yymmdd[2]);
			}
		}

		// Times follow the same rules as dates: an empty start takes the end time, an empty end
		// takes the start time, and when both are empty both keep the current time.
		if(tv_start_.getText().equals("")){
		//開始時刻が未入力の場合
			if(!tv_end_.getText().equals("")){
				//終了時刻は入力済みの場合
				//開始時刻を終了に合わせる
				int[] hhmm = CalenderTool.getHourAndMinute(tv_end_);
				end_calendar.set(Calendar.HOUR_OF_DAY, hhmm[0]);
				end_calendar.set(Calendar.MINUTE, hhmm[1]);
				start_calendar.set(Calendar.HOUR_OF_DAY, hhmm[0]);
				start_calendar.set(Calendar.MINUTE, hhmm[1]);
			}else{
				//終了時刻も未入力の場合
				//そのまま
			}
		}else{
		//開始時刻が入力済みの場合、開始時刻を元にする。
			int[] hhmm = CalenderTool.getHourAndMinute(tv_start_);
			start_calendar.set(Calendar.HOUR_OF_DAY, hhmm[0]);
			start_calendar.set(Calendar.MINUTE, hhmm[1]);
			if(tv_end_.getText().equals("")){
				//終了時刻が未入力の場合、開始時刻に合わせる
				end_calendar.set(Calendar.HOUR_OF_DAY, hhmm[0]);
				end_calendar.set(Calendar.MINUTE, hhmm[1]);
			}else{
				//終了時刻が入力済みの場合、そのまま
				hhmm = CalenderTool.getHourAndMinute(tv_end_);
				end_calendar.set(Calendar.HOUR_OF_DAY, hhmm[0]);
				end_calendar.set(Calendar.MINUTE, hhmm[1]);
			}
		}
		
		//イベント幅の時間を計算
		int span = (int)((end_calendar.getTimeInMillis() - start_calendar.getTimeInMillis() + 1000L) / 3600000L);

		return new int[]{end_calendar.get(Calendar.HOUR_OF_DAY)
						, end_calendar.get(Calendar.MINUTE)
						, span};
	}
	
	/**
	 * 計算結果をTextViewへ反映
	 * 
	 * @param tv_start_day		開始日TextView
	 * @param tv_start			開始時刻TextView
	 * @param tv_end_day		終了日TextView
	 * @param tv_end			終了時刻TextView
	 * @param end_hour_			終了時刻
	 * @param end_minute_		終了分
	 * @param span_hour_		イベント間隔
	 */
	private void setResult2TextView(TextView tv_start_day
									, TextView tv_start
									, TextView tv_end_day
									, TextView tv_end
									, int end_hour_
									, int end_minute_
									, int span_hour_){
		// The start date and time are written back from start_calendar as show() derived them,
		// since this dialog has no circle for the start.
		tv_start_day.setText(CalenderTool.getYearAndMonthAndDay(start_calendar));
		tv_start.setText(CalenderTool.getHourAndMinute(start_calendar));
		if(!which_check_is_selected){
			//終了設定時刻へ
			tv_end_day.setText(CalenderTool.getYearAndMonthAndDay(end_calendar));
			tv_end.setText(String.format("%02d:%02d", end_hour_, end_minute_));
		}else{
			//間隔をイベント時刻へ
			start_calendar.add(Calendar.HOUR_OF_DAY, span_hour_);
			tv_end_day.setText(CalenderTool.getYearAndMonthAndDay(start_calendar));
			tv_end.setText(CalenderTool.getHourAndMinute(start_calendar));
		}
	}
	
	private void dismiss(){
		mDialog.dismiss();
	}
	
	private void setSwichButton(){
		if(which_check_is_selected){
			check_of_time_input		.setBackgroundResource(garronex.common.resource.R.drawable.btn_check_off);
			check_of_time_required	.setBackgroundResource(garronex.common.resource.R.drawable.btn_check_on);
		}else{
			check_of_time_input		.setBackgroundResource(garronex.common.resource.R.drawable.btn_check_on);
			check_of_time_required	.setBackgroundResource(garronex.common.resource.R.drawable.btn_check_off);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.cicle_of_add){
			setResult2TextView(	_tv_start_day
								, _tv_start
								, _tv_end_day
								, _tv_end
								, value_cicle_of_end_hour
								, value_cicle_of_end_minute
								, value_cicle_of_event_span);
			dismiss();
		}else if(id == R.id.cicle_of_close){
			dismiss();
		}else if(id == R.id.check_of_time_input){
			// Each button can only switch the mode on, so pressing the one already selected does
			// nothing.
			if(which_check_is_selected){
				which_check_is_selected = false;
				setSwichButton();
			}
		}else if(id == R.id.check_of_time_required){
			if(!which_check_is_selected){
				which_check_is_selected = true;
				setSwichButton();
			}
		}
	}

	@Override
	public void InputAsCircleViewInterface_value(int id_, int value_) {
		// id_ is the id registered with setHandle in the constructor; an id matching no circle is
		// ignored.
		if(id_ == R.id.cicle_of_start_hour){
			//終了の時刻
			value_cicle_of_end_hour = value_;
		}else if(id_ == R.id.cicle_of_start_minute){
			//終了の分
			value_cicle_of_end_minute = value_;
		}else if(id_ == R.id.cicle_of_event_span){
			//イベント間隔の時間
			value_cicle_of_event_span = value_;
		}
	}
}
