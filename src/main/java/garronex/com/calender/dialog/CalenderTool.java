/*
 * Static helpers that open date and time pickers seeded from the text already in a TextView, and
 * convert between that text and numbers. Date helpers read yyyy/MM/dd text, strip the slashes, and
 * pass year, 1-based month and day to one of two dialog types along with the TextView. An empty
 * field falls back to today, and the end-date variants prefer the end field, then the start field.
 * Time helpers read HH:mm text and open either the platform TimePickerDialog or a circle-style
 * dialog. The platform picker path shares one static TextView and listener, so the field written
 * is whichever one was passed to the latest setStartTime or setEndTime call.
 */
package garronex.com.calender.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DecimalFormat;
import java.util.Calendar;

import garronex.com.time.dialog.InputEndTimeAsCircleDialog;
import garronex.com.time.dialog.InputStartTimeAsCircleDialog;
import garronex.com.time.dialog.InputTimeByCircleDialog;

public class CalenderTool {

    /**
     * Captures today's date and delegates to the five-argument overload, which uses it only when
     * the field is empty; Calendar.MONTH is zero-based, so adding 1 yields the 1 to 12 month that
     * the dialog and the text format use.
     */
    public static void setStartDate(TextView tv, CalenderDialog mCalenderDialog){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        CalenderTool.setStartDate(tv, year, month, day, mCalenderDialog);
    }
    /**
     * Same as the CalenderDialog variant but for a CalenderDialog00; both overloads go through
     * identical parsing logic.
     */
    public static void setStartDate(TextView tv, CalenderDialog00 mCalenderDialog){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        CalenderTool.setStartDate(tv, year, month, day, mCalenderDialog);
    }

    /**
     * Opens the dialog on the date already shown in tv, or on the supplied date when tv is empty;
     * the text must hold at least eight digits once slashes are removed, year first.
     */
    public static void setStartDate(TextView tv, int year, int month, int day, CalenderDialog mCalenderDialog){
        String wk;

        wk = tv.getText().toString();
        if(wk.isEmpty()){
            mCalenderDialog.showDialog(year, month, day, tv);
        } else {
            // Removing slashes turns yyyy/MM/dd into yyyyMMdd, so fixed offsets 0-4, 4-6 and 6-8
            // pick year, month and day, with the month left 1-based as written.
            wk = wk.replace("/", "");
            mCalenderDialog.showDialog(Integer.parseInt(wk.substring(0, 4)), Integer.parseInt(wk.substring(4, 6)), Integer.parseInt(wk.substring(6,8)), tv);
        }
    }
    public static void setStartDate(TextView tv, int year, int month, int day, CalenderDialog00 mCalenderDialog){
        String wk;

        wk = tv.getText().toString();
        if(wk.isEmpty()){
            mCalenderDialog.showDialog(year, month, day, tv);
        } else {
            wk = wk.replace("/", "");
            mCalenderDialog.showDialog(Integer.parseInt(wk.substring(0, 4)), Integer.parseInt(wk.substring(4, 6)), Integer.parseInt(wk.substring(6,8)), tv);
        }
    }

    /**
     * Defaults to today, then defers to the overload that chooses between the end field, the start
     * field and that default.
     */
    public static void setEndDate(TextView tv, TextView stv, CalenderDialog mCalenderDialog){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        CalenderTool.setEndDate(tv, stv, year, month, day, mCalenderDialog);
    }

    public static void setEndDate(TextView tv, TextView stv, CalenderDialog00 mCalenderDialog){
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH)+1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        CalenderTool.setEndDate(tv, stv, year, month, day, mCalenderDialog);
    }
    /**
     * Chooses the seed date in priority order: the end field tv if filled, otherwise the start
     * field stv, otherwise the passed date; the dialog is always handed tv, never stv.
     */
    public static void setEndDate(TextView tv, TextView stv, int year, int month, int day, CalenderDialog mCalenderDialog){
        String wk;
        String wk1;

        wk = tv.getText().toString();
        wk1 = stv.getText().toString();
        if(wk.isEmpty() && wk1.isEmpty()) {
            mCalenderDialog.showDialog(year, month, day, tv);
        } else if (wk.isEmpty() && !wk1.isEmpty()){
            wk1 = wk1.replace("/", "");
            mCalenderDialog.showDialog(Integer.parseInt(wk1.substring(0, 4)), Integer.parseInt(wk1.substring(4, 6)), Integer.parseInt(wk1.substring(6,8)), tv);
        } else if (! wk.isEmpty()){
            wk = wk.replace("/", "");
            mCalenderDialog.showDialog(Integer.parseInt(wk.substring(0, 4)), Integer.parseInt(wk.substring(4, 6)), Integer.parseInt(wk.substring(6,8)), tv);
        }
    }
    /**
     * Identical decision logic for a CalenderDialog00.
     */
    public static void setEndDate(TextView tv, TextView stv, int year, int month, int day, CalenderDialog00 mCalenderDialog){
        String wk;
        String wk1;

        wk = tv.getText().toString();
        wk1 = stv.getText().toString();
        if(wk.isEmpty() && wk1.isEmpty()) {
            mCalenderDialog.showDialog(year, month, day, tv);
        } else if (wk.isEmpty() && !wk1.isEmpty()){
            wk1 = wk1.replace("/", "");
            mCalenderDialog.showDialog(Integer.parseInt(wk1.substring(0, 4)), Integer.parseInt(wk1.substring(4, 6)), Integer.parseInt(wk1.substring(6,8)), tv);
        } else if (! wk.isEmpty()){
            wk = wk.replace("/", "");
            mCalenderDialog.showDialog(Integer.parseInt(wk.substring(0, 4)), Integer.parseInt(wk.substring(4, 6)), Integer.parseInt(wk.substring(6,8)), tv);
        }
    }

    /**
     * Opens the platform 24-hour TimePickerDialog seeded from tv's HH:mm text, or from the current
     * time when tv is empty; tv is stored in the static _tv first, because the shared listener has
     * no other way to know which field to fill.
     */
    public static void setStartTime(Context ctx, TextView tv){


        _tv = tv;
        TimePickerDialog timePickerDialog;

        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String wk;
        wk = tv.getText().toString();
        if(wk.isEmpty()){
            timePickerDialog = new TimePickerDialog(ctx, TimeSetListener, hourOfDay, minute, true);
        } else {
            // Characters 0-2 are hours and 3-5 are minutes, skipping the colon: 09:05 gives 9 and
            // 5.
            timePickerDialog = new TimePickerDialog(ctx, TimeSetListener, Integer.parseInt(wk.substring(0, 2)), Integer.parseInt(wk.substring(3, 5)), true);
        }
        timePickerDialog.show();
    }

    /**
     * Seeds from the end field tv, else from the start field tvs, else from now; the result is
     * still written to tv through _tv.
     */
    public static void setEndTime(Context ctx, TextView tv, TextView tvs){

        _tv = tv;
        TimePickerDialog timePickerDialog;

        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String wk;
        String wk1;
        wk = tv.getText().toString();
        wk1 = tvs.getText().toString();
        if((wk.isEmpty() && ! wk1.isEmpty())) {
            timePickerDialog = new TimePickerDialog(ctx, TimeSetListener, Integer.parseInt(wk1.substring(0, 2)), Integer.parseInt(wk1.substring(3, 5)), true);
        } else if(!wk.isEmpty()){
            timePickerDialog = new TimePickerDialog(ctx, TimeSetListener, Integer.parseInt(wk.substring(0, 2)), Integer.parseInt(wk.substring(3, 5)), true);
        }else {
            timePickerDialog = new TimePickerDialog(ctx, TimeSetListener, hourOfDay, minute, true);
        }
        timePickerDialog.show();
    }

    /**
     * Target of the shared listener, overwritten by each setStartTime or setEndTime call, so only
     * the field of the most recently opened picker is updated.
     */
    private static TextView _tv;
    private static TimePickerDialog.OnTimeSetListener TimeSetListener =
            new TimePickerDialog.OnTimeSetListener(){
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Pads each part to two digits so the text matches the substring offsets used
                    // when parsing: hour 9, minute 5 becomes 09:05.
                    DecimalFormat exf = new DecimalFormat("00");
                    _tv.setText(""+exf.format(hourOfDay)+":"+exf.format(minute));
                }
            };

    /**
     * Circle-dialog counterpart of setStartTime; the dialog receives tv directly, so no static
     * target is involved.
     */
    public static void setStartTime00(Context ctx, TextView tv){

        InputTimeByCircleDialog itbcd = new InputTimeByCircleDialog(ctx);

        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String wk;
        wk = tv.getText().toString();
        if(wk.isEmpty()){
            itbcd.show(tv, hourOfDay, minute, 80);
        } else {
            itbcd.show(tv, Integer.parseInt(wk.substring(0, 2)), Integer.parseInt(wk.substring(3, 5)), 80 );
        }
    }

    /**
     * Same end-then-start-then-now seeding as setEndTime, using the circle dialog.
     */
    public static void setEndTime00(Context ctx, TextView tv, TextView tvs){

        InputTimeByCircleDialog itbcd = new InputTimeByCircleDialog(ctx);

        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        String wk;
        String wk1;
        wk = tv.getText().toString();
        wk1 = tvs.getText().toString();
        if((wk.isEmpty() && ! wk1.isEmpty())) {
            itbcd.show(tv, Integer.parseInt(wk1.substring(0, 2)), Integer.parseInt(wk1.substring(3, 5)), 80 );
        } else if(!wk.isEmpty()){
            itbcd.show(tv, Integer.parseInt(wk.substring(0, 2)), Integer.parseInt(wk.substring(3, 5)), 80 );
        }else {
            itbcd.show(tv, hourOfDay, minute, 80);
        }
    }

    /**
     * Hands the start and end day and time views to the end-time dialog as they are; no text is
     * parsed here.
     */
    public static void setEndTime02(Context ctx, TextView tv_start_day, TextView tv_start, TextView tv_end_day, TextView tv_end){
        InputEndTimeAsCircleDialog ietacd = new InputEndTimeAsCircleDialog(ctx);
        ietacd.show(tv_start_day, tv_start, tv_end_day, tv_end, 80);
    }

    public static void setStartTime02(Context ctx, TextView tv_start_day, TextView tv_start, TextView tv_end_day, TextView tv_end ){
        InputStartTimeAsCircleDialog istacd = new InputStartTimeAsCircleDialog(ctx);
        istacd.show(tv_start_day, tv_start, tv_end_day, tv_end, 80);
    }

    /**
     * Zero-padded 24-hour HH:mm, the same layout the time parsers above expect.
     */
    public static String getHourAndMinute(Calendar calendar) {
        return String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }
    /**
     * Adds 1 to the zero-based Calendar.MONTH so the text carries months 1 to 12, matching what
     * the date helpers parse.
     */
    public static String getYearAndMonthAndDay(Calendar calendar) {
        return String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DATE));
    }

    public static int[] getHourAndMinute(TextView tv) {
        String[] t;
        t = tv.getText().toString().split(":");
        int hour = Integer.parseInt(t[0]);
        int minute = Integer.parseInt(t[1]);
        return new int[]{hour, minute};
    }
    /**
     * Splits yyyy/MM/dd on slashes into {year, month, day}, with the month left 1-based.
     */
    public static int[] getYearAndMonthAndDay(TextView tv) {
        String[] t;
        t = tv.getText().toString().split("/");
        int yy =Integer.parseInt(t[0]);
        int mm = Integer.parseInt(t[1]);
        int dd = Integer.parseInt(t[2]);
        return new int[]{yy, mm,dd};
    }

}
