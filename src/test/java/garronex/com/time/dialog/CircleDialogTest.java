package garronex.com.time.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import garronex.com.calender.R;
import garronex.com.calender.dialog.CalenderTool;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleDialogTest {

	// A dial laid out at 220 px: centre 110, the handle runs on a radius of 71.5, angle 0 at 12 o'clock.
	private static final int W = 220;
	private static final float C = 110f, R_HANDLE = 71.5f;

	/**
	 * JUnit makes a new instance for each test, so each test gets its own activity.
	 */
	private Activity a = Robolectric.buildActivity(Activity.class).setup().get();

	private TextView tv(String s) {
		TextView t = new TextView(a);
		t.setText(s);
		return t;
	}

	private static void draw(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, W, W);
		v.draw(new Canvas(Bitmap.createBitmap(W, W, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Angles run clockwise from 12 o'clock: 90 degrees is (181.5, 110) and 180 degrees is (110,
	 * 181.5).
	 */
	private static float x(double deg) { return (float) (C + R_HANDLE * Math.sin(Math.toRadians(deg))); }
	private static float y(double deg) { return (float) (C - R_HANDLE * Math.cos(Math.toRadians(deg))); }

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** Drags the handle of a drawn dial from its angle to another, as the user does. */
	private static void dial(Dialog d, int id, double from, double to) {
		View v = d.findViewById(id);
		// Drawn before the down so the dial has its size, and drawn again between the move and the
		// up.
		draw(v);
		touch(v, MotionEvent.ACTION_DOWN, x(from), y(from));
		touch(v, MotionEvent.ACTION_MOVE, x(to), y(to));
		draw(v);
		touch(v, MotionEvent.ACTION_UP, x(to), y(to));
	}

	/** One time field: the hour typed into the calculator that the centre tap opens, the minute dialled. */
	@Test
	public void startTime00HourByCalculatorMinuteByDial() {
		TextView t = tv("07:30");
		CalenderTool.setStartTime00(a, t);
		Dialog d = ShadowDialog.getLatestDialog();
		View hour = d.findViewById(R.id.cicle_of_start_hour);
		draw(hour);
		// A tap at the centre of the hour dial opens the calculator, which becomes the latest
		// dialog.
		touch(hour, MotionEvent.ACTION_DOWN, C, C);
		touch(hour, MotionEvent.ACTION_UP, C, C);
		Dialog calc = ShadowDialog.getLatestDialog();
		// Pressing 1, 9 and = enters 19 as the hour.
		calc.findViewById(garronex.com.R.id.calc_1).performClick();
		calc.findViewById(garronex.com.R.id.calc_9).performClick();
		calc.findViewById(garronex.com.R.id.calc_equal).performClick();
		// 30 minutes sit at 180 degrees; 91 degrees is 15 minutes
		dial(d, R.id.cicle_of_start_minute, 180, 91);
		d.findViewById(R.id.cicle_of_add).performClick();
		// Hour 19 comes from the calculator and minute 15 from the dial.
		assertEquals("19:15", t.getText().toString());
		assertEquals(false, d.isShowing());
	}

	/** Start and span dials: the end is the start plus the span, carried into the next day. */
	@Test
	public void inputAsCircleDialogWritesStartAndEnd() {
		TextView sd = tv("2024/03/09"), st = tv("22:00"), ed = tv("2024/03/10"), et = tv("01:00");
		new InputAsCircleDialog(a).show(sd, st, ed, et, 80);
		Dialog d = ShadowDialog.getLatestDialog();
		// span 3 h sits at 45 degrees; 76 degrees is 5 h
		dial(d, R.id.cicle_of_event_span, 45, 76);
		d.findViewById(R.id.cicle_of_add).performClick();
		// Dialling the span leaves the start time as it was.
		assertEquals("22:00", st.getText().toString());
		// 22:00 plus 5 h is 03:00 the next day, so the end date moves to 03/10.
		assertEquals("2024/03/10", ed.getText().toString());
		assertEquals("03:00", et.getText().toString());
	}

	/** Start time dialog: start hour and span dialled, empty end fields filled from them. */
	@Test
	public void startTime02DialsStartAndSpan() {
		TextView sd = tv("2024/03/09"), st = tv("10:00"), ed = tv(""), et = tv("");
		CalenderTool.setStartTime02(a, sd, st, ed, et);
		Dialog d = ShadowDialog.getLatestDialog();
		// 15 degrees per hour: 10:00 sits at 150 degrees and 346 degrees is 23 h; the span goes
		// from 0 to 31 degrees, which is 2 h.
		dial(d, R.id.cicle_of_start_hour, 150, 346);
		dial(d, R.id.cicle_of_event_span, 0, 31);
		d.findViewById(R.id.cicle_of_add).performClick();
		// 23:00 plus 2 h is 01:00 on 03/10.
		assertEquals("2024/03/09 23:00", sd.getText() + " " + st.getText());
		assertEquals("2024/03/10 01:00", ed.getText() + " " + et.getText());
	}

	/** End time dialog: the label names the start, the check button switches to start plus the dialled span. */
	@Test
	public void endTime02BySpan() {
		TextView sd = tv("2024/03/09"), st = tv("22:00"), ed = tv("2024/03/09"), et = tv("23:00");
		CalenderTool.setEndTime02(a, sd, st, ed, et);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("Duration from 22:00", ((TextView) d.findViewById(R.id.title_of_time_required)).getText().toString());
		// The check button switches the dial to a span counted from the start time.
		d.findViewById(R.id.check_of_time_required).performClick();
		// 15 degrees is 1 h and 61 degrees is 4 h: 22:00 plus 4 h is 02:00 the next day.
		dial(d, R.id.cicle_of_event_span, 15, 61);
		d.findViewById(R.id.cicle_of_add).performClick();
		assertEquals("2024/03/10 02:00", ed.getText() + " " + et.getText());
	}
}
