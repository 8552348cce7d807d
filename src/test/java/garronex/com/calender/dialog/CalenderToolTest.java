package garronex.com.calender.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import garronex.com.calender.CommonCalender;
import garronex.com.calender.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalenderToolTest {

	private Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Lays the view out at w x h, draws it and returns the picture. */
	private static Bitmap draw(View v, int w, int h) {
		// EXACTLY forces the size to w x h whatever the view would ask for, so the pixel positions
		// below are fixed.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		return bm;
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The end date field through CalenderDialog00: seeded from the start field, stepped a month on, a day tapped. */
	@Test
	public void endDateFromStartDateThroughCalenderDialog00() {
		Activity a = activity();
		TextView start = new TextView(a), end = new TextView(a);
		start.setText("2024/03/09");
		// The end field is seeded from the start field's text, so the calendar opens on March
		// 2024.
		CalenderTool.setEndDate(end, start, new CalenderDialog00(a));
		Dialog d = ShadowDialog.getLatestDialog();
		// next month steps from the month shown (March 2024), not from today
		d.findViewById(R.id.calender_btn_next).performClick();
		CalenderView cv = (CalenderView) d.findViewById(R.id.calender_view);
		// 800 x 800: cells of 100 px, grid from x 50, weekday row at y 100; April 2024 starts on a Monday
		Bitmap bm = draw(cv, 800, 800);
		// the headers take CommonCalender's colours: Sunday, weekday, Saturday
		assertEquals(Color.parseColor(CommonCalender.color_cal_text_sunday), bm.getPixel(100, 120));
		assertEquals(Color.parseColor(CommonCalender.color_cal_floor_weekday), bm.getPixel(400, 120));
		assertEquals(Color.parseColor(CommonCalender.color_cal_text_satday), bm.getPixel(700, 120));
		assertEquals(7, CommonCalender.dow2.length);
		// third row, Wednesday column: 2024/04/17
		tap(cv, 400, 450);
		d.findViewById(R.id.calender_ok).performClick();
		assertEquals("2024/04/17", end.getText().toString());
		assertEquals(false, d.isShowing());
	}

	/** CalenderDialog reached through the host's PushCalenderListner: the year step and OK from a string date. */
	@Test
	public void calenderDialogStepsFromTheShownDate() {
		Activity a = activity();
		TextView tv = new TextView(a);
		CalenderDialog cd = new CalenderDialog(a);
		cd.showDialog("2024/03/09", tv);
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog's buttons are handed to the listener directly, in order: back2, back, OK.
		cd.PushCalenderListner(d.findViewById(R.id.calender_btn_back2));
		cd.PushCalenderListner(d.findViewById(R.id.calender_btn_back));
		cd.PushCalenderListner(d.findViewById(R.id.calender_ok));
		// back2 steps a year and back steps a month, keeping the day: 2024/03/09 to 2023/03/09 to
		// 2023/02/09.
		assertEquals("2023/02/09", cd.mSelectDate);
		assertEquals("2023/02/09", tv.getText().toString());
	}

	/** Both dialogs switch the weekday headers to Japanese, one from the language "ja", the other from the country "jp". */
	@Test
	@Config(qualifiers = "ja-rJP")
	public void japaneseHeadersFromLanguageOrCountry() {
		Activity a = activity();
		// dow2 is static: it is reset to "en" before each dialog so the Japanese headers can only
		// come from that constructor, and again at the end so other tests start from "en".
		CommonCalender.setLocal("en");
		new CalenderDialog00(a, new TextView(a));
		assertEquals("日", CommonCalender.dow2[0]);
		CommonCalender.setLocal("en");
		new CalenderDialog(a);
		assertEquals("土", CommonCalender.dow2[6]);
		CommonCalender.setLocal("en");
	}

	/** The time field through the platform TimePickerDialog, and the formatters. */
	@Test
	public void startTimeThroughTimePicker() {
		Activity a = activity();
		TextView tv = new TextView(a);
		tv.setText("07:45");
		CalenderTool.setStartTime(a, tv);
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		d.updateTime(8, 5);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the button queued on the main looper before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Hour and minute are zero-padded to two digits.
		assertEquals("08:05", tv.getText().toString());

		Calendar c = Calendar.getInstance();
		// Only year to minute are set; the seconds keep the current time, which the formatters do
		// not show.
		c.set(2024, Calendar.JANUARY, 2, 3, 4);
		assertEquals("03:04", CalenderTool.getHourAndMinute(c));
		assertEquals("2024/01/02", CalenderTool.getYearAndMonthAndDay(c));
		// Reads the field back as numbers, hour first: "08:05" gives 8.
		assertEquals(8, CalenderTool.getHourAndMinute(tv)[0]);
	}
}
