package garronex.belle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test steps shared by the Belle tests: the launcher start, button pushes, touches, drawing. */
public final class Belle {
	private Belle() {}

	/** Starts belle_activity as the launcher does. */
	public static belle_activity launch() {
		Intent it = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("garronex.spreadsheet_trial", "garronex.belle.belle_activity");
		return Robolectric.buildActivity(belle_activity.class, it).setup().visible().get();
	}

	/** Pushes a menu button, lets it spin and starts the screen it opened. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(int buttonId, Class<T> screen) {
		// Each call launches a fresh menu activity.
		belle_activity menu = launch();
		menu.findViewById(buttonId).performClick();
		// The start is delayed while the button spins. Idling 1100 ms lets that delayed start run.
		idle(1100);
		// Robolectric records the started intent instead of launching it, so the screen is built
		// below from that intent.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertNotNull(next);
		// This fails when the button opens a different screen than expected.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().visible().get();
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Clicks take effect after the main looper has run what they posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same. Meta state is 0.
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// The event is recycled only after dispatch has returned.
		e.recycle();
	}

	/** A drag from (x0,y0) to (x1,y1) in four moves. */
	public static void drag(View v, float x0, float y0, float x1, float y1) {
		touch(v, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 4; i++) {
			// Four equal steps: from 0 to 100 the moves land on 25, 50, 75 and 100. UP then comes
			// at the end point.
			touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
		}
		touch(v, MotionEvent.ACTION_UP, x1, y1);
	}

	public static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	/** Runs the view's onDraw into a bitmap of its size. */
	public static Bitmap draw(View v) {
		// The view must already be laid out. A width or height of 0 makes createBitmap throw.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}
}
