/*
 * Drives TimeInputDialog from a base field that reads 10. The test selects minus, raises the
 * factor to x10, and drags the dial handle from 12 o'clock to 3 o'clock. On release, the callback
 * must report the base plus the signed, scaled turn exactly once.
 */
package garronex.com.input;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import garronex.com.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimeInputDialogTest {

	/**
	 * Lays the dial out and draws it at 440 x 440 so the handle's position matches the coordinates
	 * used below.
	 */
	private static void draw(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 440, 440);
		v.draw(new Canvas(Bitmap.createBitmap(440, 440, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Each call sends one event with equal down and event times.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** base 10, minus, factor x10, handle dragged a quarter turn (25 units): 10 - 10 * 25. */
	@Test
	public void dialReportsBasePlusSignedScaledTurn() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Double> got = new ArrayList<Double>();
		TextView base = new TextView(a);
		base.setText("10");
		new TimeInputDialog(a, new TimeInputDialog.TimeInputDialogInterface() {
			@Override
			public void TimeInputDialogInterface_value(double value) {
				got.add(value);
			}
		}).show(base, 80);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.time_input_minus).performClick();
		// One press of number_add moves the factor to 10, shown as "X 10".
		d.findViewById(R.id.time_input_number_add).performClick();
		assertEquals("X 10", ((TextView) d.findViewById(R.id.time_input_number_val)).getText().toString());
		// at 440 px: centre 220, the handle runs on a radius of 110 and starts at 12 o'clock
		View v = d.findViewById(R.id.time_input_view);
		draw(v);
		// (220,110) is the handle at 12 o'clock on radius 110, and (330,220) is 3 o'clock, a
		// quarter turn clockwise.
		touch(v, MotionEvent.ACTION_DOWN, 220, 110);
		touch(v, MotionEvent.ACTION_MOVE, 330, 220);
		draw(v);
		touch(v, MotionEvent.ACTION_UP, 330, 220);
		// Only the release reports a value: 10 - 10 x 25 = -240.
		assertEquals(1, got.size());
		assertEquals(-240.0, got.get(0), 1e-9);
	}
}
