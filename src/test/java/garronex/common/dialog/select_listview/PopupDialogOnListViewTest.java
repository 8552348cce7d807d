/*
 * Opens PopupDialogOnListView over three strings, checks that row 2 shows "Delete", clicks it, and
 * checks that the callback gets the row index and that the dialog closes.
 */
package garronex.common.dialog.select_listview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garronex.common.dialog.R;

@RunWith(RobolectricTestRunner.class)
public class PopupDialogOnListViewTest {

	@Test
	public void tappedRowIndexReachesCaller() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Integer> got = new ArrayList<Integer>();
		new PopupDialogOnListView(a, new String[] { "Open", "Rename", "Delete" },
				new PopupDialogOnListView.PopupDialogOnListViewInterface() {
					@Override
					public void PopupDialogOnListViewInterface_select(int select_id) {
						got.add(select_id);
					}
				}).show();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.listview_select_list_view);
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals("Delete", ((TextView) row.findViewById(R.id.popup_text)).getText().toString());
		// Position and id are both 2.
		lv.performItemClick(row, 2, 2);
		// Comparing the whole list as "[2]" also shows the callback fired exactly once.
		assertEquals("[2]", got.toString());
		assertEquals(false, d.isShowing());
	}
}
