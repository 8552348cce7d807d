/*
 * Checks that a CallInfoHandle built from an activity takes the database name from its Intent, and
 * that setLayout returns the layout paired with the caller's package, falling back to the given
 * default.
 */
package garronex.com.callinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallInfoHandleTest {

	/** The started activity reads caller and database from its Intent and picks the caller's layout. */
	@Test
	public void callerAndDatabaseFromIntentPickLayout() {
		Intent in = new Intent()
				.putExtra(CallInfoHandle.CallInfoHandle_label_caller, "garronex.budget")
				.putExtra(CallInfoHandle.CallInfoHandle_label_database, "budget.db");
		Activity a = Robolectric.buildActivity(Activity.class, in).setup().get();
		CallInfoHandle ci = new CallInfoHandle(a);
		assertEquals("budget.db", ci.database);
		String[] pkg = { "garronex.memo", "garronex.budget" };
		int[] layout = { 11, 22 };
		// The caller is pkg[1], so layout[1] = 22; an unlisted caller or a missing caller extra
		// gives back the default 5.
		assertEquals(22, ci.setLayout(5, pkg, layout));
		assertEquals(5, new CallInfoHandle("garronex.other", null).setLayout(5, pkg, layout));
		// started without the caller extra
		assertEquals(5, new CallInfoHandle(Robolectric.buildActivity(Activity.class).setup().get()).setLayout(5, pkg, layout));
	}
}
