/*
 * Checks the Belle menu activity under Robolectric. The package's launcher query must list it with
 * the label "Belle". Each menu button must spin first and start its screen only after the spin has
 * ended. The back key must finish the menu. Launching, advancing the clock and opening screens all
 * go through the Belle helper.
 */
package garronex.belle;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import garronex.belle.fractal.fractal_activity;
import garronex.belle.kaleidoscope.symmetry_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the Belle menu, a launcher entry of its own. */
@RunWith(RobolectricTestRunner.class)
public class BelleMenuTest {

	@Test
	public void launcherListsBelle() {
		// The query is limited to this package, so only this app's launcher activities are
		// searched.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("garronex.spreadsheet_trial");
		List<ResolveInfo> all = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// The found flag is needed because the label assertion sits inside the loop; without it an
		// empty or unmatched list would pass silently.
		boolean found = false;
		for (ResolveInfo ri : all) {
			if (ri.activityInfo.name.equals(belle_activity.class.getName())) {
				found = true;
				assertEquals("Belle", ri.loadLabel(RuntimeEnvironment.getApplication().getPackageManager()).toString());
			}
		}
		assertTrue(found);
	}

	@Test
	public void buttonsSpinThenOpenTheirScreens() {
		belle_activity menu = Belle.launch();
		menu.findViewById(R.id.go_kaleidoscope).performClick();
		// Just after the click, no activity has been started yet.
		assertNull(shadowOf(menu).getNextStartedActivity());   // starts when the spin ends
		// After 1100 ms of idling, the button is expected to stand at a full turn of 360 degrees,
		// and the kaleidoscope screen's start is then recorded.
		Belle.idle(1100);
		assertEquals(360f, menu.findViewById(R.id.go_kaleidoscope).getRotation(), 0f);
		assertEquals(symmetry_activity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		Belle.open(R.id.go_fractal, fractal_activity.class);
	}

	@Test
	public void backCloses() {
		belle_activity menu = Belle.launch();
		// Back is sent straight to onKeyDown rather than through dispatch, so this covers the
		// activity's own key handling.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
	}
}
