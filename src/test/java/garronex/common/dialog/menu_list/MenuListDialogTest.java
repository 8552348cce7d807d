/*
 * Opens MenuListDialog through each of its three constructors over the same two-item menu, taps
 * the second row each time and checks what the callback reports. The callback field appends every
 * reported value to one list, so the final assertion checks all three reports in call order.
 * tapRow1 always works on the most recently shown dialog, so it must run right after each show().
 */
package garronex.common.dialog.menu_list;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garronex.common.dialog.R;

@RunWith(RobolectricTestRunner.class)
public class MenuListDialogTest {

	private final List<Integer> got = new ArrayList<Integer>();
	/**
	 * Shared by all three dialogs in the test; each selection is recorded in the order it arrives.
	 */
	private final MenuListDialog.MenuListDialogInterface cb = new MenuListDialog.MenuListDialogInterface() {
		@Override
		public void MenuListDialogInterface_select(int resource_id) {
			got.add(resource_id);
		}
	};

	/** Taps row 1 of the shown menu and returns that row's text. */
	private static String tapRow1() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog is searched, so any dialog shown earlier is ignored.
		ListView lv = (ListView) d.findViewById(R.id.menu_list_view);
		View row = lv.getAdapter().getView(1, null, lv);
		lv.performItemClick(row, 1, lv.getItemIdAtPosition(1));
		// A tap must also dismiss the dialog.
		assertEquals(false, d.isShowing());
		return ((TextView) row.findViewById(R.id.menu_list_text)).getText().toString();
	}

	/** Icon rows report the row position; text rows and type01 rows report the item's resource id. */
	@Test
	public void eachConstructorReportsTheChosenRow() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		int on = garronex.common.resource.R.drawable.btn_check_on, off = garronex.common.resource.R.drawable.btn_check_off;
		// on and off are the two drawable ids, and the expected reports are checked against them.
		List<MenuListDialogData> menu = Arrays.asList(new MenuListDialogData(on, "Copy"), new MenuListDialogData(off, "Delete"));

		new MenuListDialog(a, menu, cb).show();
		assertEquals("Delete", tapRow1());
		new MenuListDialog(a, menu, cb, true).show();
		assertEquals("Delete", tapRow1());
		new MenuListDialog(a, menu, cb, 1).show(80, 0, 0);
		assertEquals("Delete", tapRow1());
		// The plain constructor reports the row position, 1. The other two report off, the
		// drawable id of the tapped Delete item.
		assertEquals(Arrays.asList(1, off, off), got);
	}
}
