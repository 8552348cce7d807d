/*
 * Checks the help viewer that each screen's help button starts. help() clicks the button, asserts
 * that the started intent targets help_activity, builds that activity from the same intent and
 * returns its help view. The tests find the help image in a rendered bitmap by its colour with
 * MakingObjectTest.blob. They compare the image's size with the scale that fits it to the view,
 * then drag and pinch to check panning and zooming.
 */
package garronex.belle.help;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import garronex.belle.Belle;
import garronex.belle.R;
import garronex.belle.fractal.fractal_activity;
import garronex.belle.kaleidoscope.MakingObjectTest;
import garronex.belle.kaleidoscope.symmetry_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12: the help viewer shows the help image of the screen that called it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {

	/**
	 * These are the colours the tests search for in each screen's help image.
	 */
	private static final int KALEIDOSCOPE_HELP = 0xFFD7D7D7;   // help_02_en
	private static final int FRACTAL_HELP = 0xFFAAC8F0;        // help_01_en

	private static View help(Activity from) {
		Belle.click(from, R.id.show_help);
		Intent it = shadowOf(from).getNextStartedActivity();
		assertEquals(help_activity.class.getName(), it.getComponent().getClassName());
		// The captured intent is passed to the viewer unchanged, so it receives whatever the
		// calling screen put in it.
		help_activity h = Robolectric.buildActivity(help_activity.class, it).setup().visible().get();
		return h.findViewById(R.id.help_view);
	}

	@Test
	public void eachScreenShowsItsOwnHelpFitted() {
		View v = help(Belle.open(R.id.go_fractal, fractal_activity.class));
		// The fractal screen's help must cover more than 10000 pixels of its colour.
		assertTrue(MakingObjectTest.blob(Belle.draw(v), FRACTAL_HELP)[0] > 10000);

		v = help(Belle.open(R.id.go_kaleidoscope, symmetry_activity.class));
		// b[3] to b[6] are used here as the blob's left, top, right and bottom, so b[5] - b[3] + 1
		// is its width in pixels.
		float[] b = MakingObjectTest.blob(Belle.draw(v), KALEIDOSCOPE_HELP);
		// the 320 x 480 image is scaled to fit the view; its shape leaves 25.6 px of it on each side
		float scale = Math.min(v.getWidth() / 320f, v.getHeight() / 480f);
		// At a scale of 1 the expected width is 320 - 51.2 = 268.8 px, with a tolerance of 3 px.
		assertEquals((320 - 51.2f) * scale, b[5] - b[3] + 1, 3f);
		assertEquals((480 - 51.2f) * scale, b[6] - b[4] + 1, 3f);
	}

	@Test
	public void panAndPinchZoom() {
		View v = help(Belle.open(R.id.go_fractal, fractal_activity.class));
		float[] b0 = MakingObjectTest.blob(Belle.draw(v), FRACTAL_HELP);
		Belle.drag(v, 200, 200, 150, 180);                 // the image follows the finger
		float[] b1 = MakingObjectTest.blob(Belle.draw(v), FRACTAL_HELP);
		// A drag of -50 in x and -20 in y moves the image left and up.
		assertTrue(b1[3] < b0[3] && b1[4] < b0[4]);
		Belle.drag(v, 100, 100, 300, 300);                 // the pan stops at 100 either way
		float[] b2 = MakingObjectTest.blob(Belle.draw(v), FRACTAL_HELP);
		// The second drag of +200 in both x and y is held so that the image ends exactly 100 px
		// from where it started.
		assertEquals(b0[3] + 100, b2[3], 1f);
		assertEquals(b0[4] + 100, b2[4], 1f);
		MakingObjectTest.pinch(v, 180, 360);
		float[] b3 = MakingObjectTest.blob(Belle.draw(v), FRACTAL_HELP);
		assertTrue(b3[3] > 1.2f * b2[3]);                 // scaled about the corner
	}
}
