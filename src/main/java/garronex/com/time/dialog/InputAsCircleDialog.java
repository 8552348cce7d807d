/*
 * Shows a dialog with three circular dials that set a start hour (24 steps), a start minute (60
 * steps) and a span in whole hours (24 steps), and writes the result back into four TextViews
 * owned by the caller. show reads the current start and end texts to preset the dials. Each dial
 * reports changes through InputAsCircleViewInterface_value, which stores them in three fields. The
 * add button turns those fields into new start and end texts, while close discards them; the texts
 * must hold dates as year/month/day and times as hour:minute.
 */
package garronex.com.time.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Calendar;

import garronex.com.calender.R;

/**
 * 円時計をカスタマイズしたInput用ダイアログ
 */
public class InputAsCircleDialog
        implements
        View.OnClickListener,
        InputAsCircleView.InputAsCircleViewInterface {

	private Context mCtx;
	private Dialog mDialog;

	/**
	 * Dials from the inflated layout; their ids are also the keys InputAsCircleViewInterface_value
	 * uses to tell them apart.
	 */
	private InputAsCircleView  cicle_of_start_hour;
	private InputAsCircleView  cicle_of_start_minute;
	private InputAsCircleView  cicle_of_event_span;

	/**
	 * Set by show and read by onClick, which writes the result into them.
	 */
	private TextView _tv_start, _tv_end;
    private TextView _tv_start_day, _tv_end_day;

	/**
	 * Latest dial values: preset by show, overwritten by each dial report, and applied by the add
	 * button.
	 */
	private int value_cicle_of_start_hour;
	private int value_cicle_of_start_minute;
	private int value_cicle_of_event_span;


    public InputAsCircleDialog(Context ctx) {
		mCtx = ctx;
		
		mDialog = new Dialog(mCtx);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  //タイトル非表示

        // レイアウト読み込み
		LayoutInflater inflater = LayoutInflater.from(mCtx);
		View layout = inflater.inflate(R.layout.circle_input_for_time01, null);

        cicle_of_start_hour  = (InputAsCircleView) layout.findViewById(R.id.cicle_of_start_hour);
        cicle_of_start_minute  = (InputAsCircleView) layout.findViewById(R.id.cicle_of_start_minute);
        cicle_of_event_span  = (InputAsCircleView) layout.findViewById(R.id.cicle_of_event_span);

        // The third argument is the number of steps in a full turn: 24 for the hour and span
        // dials, 60 for minutes.
        cicle_of_start_hour.setHandle(R.id.cicle_of_start_hour,this,24);
        cicle_of_start_minute.setHandle(R.id.cicle_of_start_minute,this,60);
        cicle_of_event_span.setHandle(R.id.cicle_of_event_span,this,24);

        layout.findViewById(R.id.cicle_of_add).setOnClickListener(this);
        layout.findViewById(R.id.cicle_of_close).setOnClickListener(this);

        mDialog.setContentView(layout);
	}


	/**
	 * 表示
	 */
	public void show(TextView tv_start_day, TextView tv_start, TextView tv_end_day, TextView tv_end,int pos) {

        _tv_start = tv_start;
        _tv_end = tv_end;
        _tv_start_day=tv_start_day;
        _tv_end_day = tv_end_day;


        // Derives start hour, start minute and span in hours from the texts, so reopening the
        // dialog shows the range currently entered.
        int[] condition = calcInitCondition(tv_start_day, tv_start, tv_end_day, tv_end);

        value_cicle_of_start_hour = condition[0];
        value_cicle_of_start_minute = condition[1];
        value_cicle_of_event_span = condition[2];

        Log.v("show", "value_cicle_of_start_hour=" + value_cicle_of_start_hour);
        Log.v("show","value_cicle_of_start_minute="+value_cicle_of_start_minute);
        Log.v("show", "value_cicle_of_event_span=" + value_cicle_of_event_span);

        // setInitValuePlus also moves a dial drawn before, so each show starts at these values.
        cicle_of_start_hour.setInitValuePlus(value_cicle_of_start_hour);
        cicle_of_start_minute.setInitValuePlus(value_cicle_of_start_minute);
        cicle_of_event_span.setInitValuePlus(value_cicle_of_event_span);

        // pos becomes the window's gravity, which decides where on the screen the dialog is
        // placed.
        WindowManager.LayoutParams wmlp = mDialog.getWindow().getAttributes();
		wmlp.gravity = pos;
		mDialog.getWindow().setAttributes(wmlp);

		mDialog.show();
	}


    /**
     * Input円時計の初期状態
     */
    private int[] calcInitCondition(TextView tv_start_day, TextView tv_start, TextView tv_end_day, TextView tv_end) {
        int[] retValue={0,0,0};

        // Calendar.getInstance carries the current seconds and milliseconds, and set(year, month,
        // day, hour, minute) leaves them unchanged, so a and b keep slightly different leftovers.
        Calendar a= Calendar.getInstance();
        Calendar b= Calendar.getInstance();
        Calendar c= Calendar.getInstance();


        //終了日時
        int[] yymmdd =getYearAndMonthAndDay(tv_end_day);
        int hhmm[]=getHourAndMinute(tv_end);

        Log.v("calcInitCondition", "end yymmdd[0], yymmdd[1],  yymmdd[2], hhmm[0], hhmm[1]=" + yymmdd[0] +
                ", " + yymmdd[1] + ", " + yymmdd[2]+ ", " + hhmm[0] + ", " + hhmm[1]);
        // Month texts are 1-based while Calendar months are 0-based, hence the minus one.
        a.set(yymmdd[0], yymmdd[1]-1, yymmdd[2], hhmm[0], hhmm[1] );

        //開始日時
        yymmdd =getYearAndMonthAndDay(tv_start_day);
        hhmm = getHourAndMinute(tv_start);

        Log.v("calcInitCondition", "start yymmdd[0], yymmdd[1],  yymmdd[2], hhmm[0], hhmm[1]=" + yymmdd[0] + ", " + yymmdd[1] + ", " + yymmdd[2] + ", " + hhmm[0] + ", " + hhmm[1]);
        b.set(yymmdd[0],yymmdd[1]-1,yymmdd[2], hhmm[0], hhmm[1]);

        // The extra second absorbs the leftover milliseconds between a and b, so an exact hour gap
        // does not truncate one hour short; e.g. start 09:30 and end 12:30 on the same day give
        // 10,801,000 ms, which divides to 3.
        long sa = a.getTimeInMillis() - b.getTimeInMillis()+1000l;
        Log.v("calcInitCondition", "sa=" + sa);
        // Integer division truncates toward zero: partial hours are dropped, an end less than an
        // hour before the start yields 0, and earlier ends give negative spans.
        int o = (int) (sa/(60*60*1000l));

        // hhmm now holds the start time, because it was reassigned from the start text.
        retValue[0]=hhmm[0];
        retValue[1]=hhmm[1];
        retValue[2]=o;

        return retValue;

    }


    /**
     * Keeps the start day text, writes the chosen start time, and sets end day and time to start
     * plus span_hour hours; Calendar.add rolls over days, months and years, e.g. start 22:00 with
     * span 5 gives 03:00 on the next day.
     */
    private void setResult2TextView(TextView tv_start_day, TextView tv_start,
                                    TextView tv_end_day, TextView tv_end, int start_hour, int start_minute, int span_hour) {
        //開始時刻
        tv_start.setText(String.format("%02d:%02d", start_hour, start_minute));

        Calendar a= Calendar.getInstance();
        int[] yymmdd = getYearAndMonthAndDay(tv_start_day);
        a.set(yymmdd[0], yymmdd[1] - 1, yymmdd[2], start_hour, start_minute);

        Log.v("setResult2TextView", "start yymmdd[0], yymmdd[1],  yymmdd[2], start_hour,start_minute=" + yymmdd[0] +
                ", " + yymmdd[1] + ", " + yymmdd[2]+ ", " + start_hour + ", " + start_minute);

        Log.v("setResult2TextView", "Calendar a =" + a.get(Calendar.YEAR)+ ", "+(a.get(Calendar.MONTH)+1)+ ", " + a.get(Calendar.DAY_OF_MONTH)+
                ", " + a.get(Calendar.HOUR_OF_DAY)+ ", " + a.get(Calendar.MINUTE)
        );


        //終了時刻
        Log.v("setResult2TextView", "sspan_hour=" + span_hour);
        a.add(Calendar.HOUR_OF_DAY, span_hour);

        Log.v("setResult2TextView", "add Calendar a =" + a.get(Calendar.YEAR) + ", " + (a.get(Calendar.MONTH) + 1) +
                        ", " + a.get(Calendar.DAY_OF_MONTH) +
                        ", " + a.get(Calendar.HOUR_OF_DAY) + ", " + a.get(Calendar.MINUTE)
        );


        //set end time
        tv_end_day.setText(String.format("%04d/%02d/%02d", a.get(Calendar.YEAR), a.get(Calendar.MONTH)+1, a.get(Calendar.DAY_OF_MONTH)));
        tv_end.setText(String.format("%02d:%02d", a.get(Calendar.HOUR_OF_DAY), a.get(Calendar.MINUTE)));


    }

    /**
     * Expects text like 09:30; a missing colon throws ArrayIndexOutOfBoundsException and a
     * non-numeric part throws NumberFormatException, neither caught here.
     */
    private int[] getHourAndMinute(TextView tv) {

        String[] t = tv.getText().toString().split(":");

        int hour = Integer.parseInt(t[0]);
        int minute = Integer.parseInt(t[1]);

        return new int[]{hour, minute};


    }

    /**
     * Expects year, month and day separated by slashes; the month is returned 1-based, as written.
     */
    private int[] getYearAndMonthAndDay(TextView tv_start_day) {

        String[] t = tv_start_day.getText().toString().split("/");

        int yy = Integer.parseInt(t[0]);
        int mm = Integer.parseInt(t[1]);
        int dd = Integer.parseInt(t[2]);

        return new int[]{yy, mm, dd};


    }


	
	private void dismiss(){
        mDialog.dismiss();
	}
	
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();

        // Add applies the stored dial values and then closes; close only dismisses, so dial
        // changes are dropped and the next show recomputes them from the texts.
        if(id==R.id.cicle_of_add) {

            setResult2TextView(_tv_start_day, _tv_start, _tv_end_day, _tv_end, value_cicle_of_start_hour, value_cicle_of_start_minute, value_cicle_of_event_span);
            dismiss();

        }else if(id==R.id.cicle_of_close) {

            dismiss();

        }
		
	}
	  
  
    /**
     * Dials call this after a drag or a typed value; ids other than the three dials are ignored.
     */
    @Override
    public void InputAsCircleViewInterface_value(int id, int value) {
        if(id==R.id.cicle_of_start_hour) {
            value_cicle_of_start_hour =value;
        }else if(id==R.id.cicle_of_start_minute) {
            value_cicle_of_start_minute =value;
        }else if(id==R.id.cicle_of_event_span) {
            value_cicle_of_event_span =value;
        }
    }


}
