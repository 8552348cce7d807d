/*
 * Opens ColorHandler00's dialog with identity 3 and a black starting colour, touches the wheel,
 * and presses Set. The listener must then receive the identity and the colour as lower-case hex
 * exactly once, and the dialog must close.
 */
package garronex.com.color;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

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
public class ColorHandler00Test {

	/** A colour picked on the wheel of the colour dialog reaches the caller's listener after Set. */
	@Test
	public void wheelColourReachesListenerOnSet() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> got = new ArrayList<String>();
		ColorHandler00 ch = new ColorHandler00(a, new OnSelectColorListener() {
			@Override
			public void colorSelected(int identity, String color) {
				got.add(identity + " " + color);
			}
		});
		ch.showDialog(3, "#000000");
		Dialog d = ShadowDialog.getLatestDialog();
		View wheel = d.findViewById(R.id.color_select_view);
		// Gives the wheel a known 200 x 200 size and one draw before the touches, so the touch
		// coordinates fall on a known layout.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 200, 200);
		wheel.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		// on the rim, 120 degrees clockwise from 3 o'clock: blue, full saturation
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same point act as a tap on the rim.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40f, 203.92f, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 40f, 203.92f, 0));
		d.findViewById(R.id.color_set).performClick();
		// Each listener call adds one "identity colour" string, so one entry means exactly one
		// call.
		assertEquals("[3 #0000ff]", got.toString());
		assertEquals(false, d.isShowing());
	}
}
