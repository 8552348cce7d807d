/*
 * Tests selectFromListDialog and its reorderable variant selectFromListDialog_order. Rows are
 * built by row() from a type and display strings. list() finds the list view of the latest dialog.
 * tap() builds a row view and clicks it, then returns the view so its text fields can be checked.
 * Each test passes its own callback, which records what it receives.
 */
package garronex.common.dialog.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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
import org.robolectric.shadows.ShadowToast;

import garronex.common.dialog.R;

@RunWith(RobolectricTestRunner.class)
public class SelectFromListDialogTest {

	private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

	private static selectFromListData row(int type, String... display) {
		// Only the type and the display strings vary; the other two constructor arguments are 0
		// and null in every row.
		return new selectFromListData(type, display, 0, null);
	}

	private static ListView list() {
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_from_list_view);
	}

	private static View tap(ListView lv, int pos) {
		View v = lv.getAdapter().getView(pos, null, lv);
		// The position is passed as the item id as well.
		lv.performItemClick(v, pos, pos);
		return v;
	}

	/** Rows of types 0, 1 and 3 are shown; the tapped row's data reaches the caller. */
	@Test
	public void chosenRowReachesCaller() {
		final List<selectFromListData> got = new ArrayList<selectFromListData>();
		List<selectFromListData> rows = Arrays.asList(row(0, "Food"), row(1, "Rent", "800", "monthly"), row(3, "Other"));
		new selectFromListDialog(a, new selectFromListDialog.selectFromListDialogInterface() {
			@Override
			public void selectFromListDialogInterface_select(selectFromListData data) {
				got.add(data);
			}
		}).show("Budget", rows);
		Dialog d = ShadowDialog.getLatestDialog();
		// The title is the caller's text followed by two spaces.
		assertEquals("Budget  ", ((TextView) d.findViewById(R.id.select_from_list_title)).getText().toString());
		View v = tap(list(), 1);
		// Row 1 is of type 1, and its second and third display strings fill the amount and memo
		// fields.
		assertEquals("800", ((TextView) v.findViewById(R.id.list_amount_value)).getText().toString());
		assertEquals("monthly", ((TextView) v.findViewById(R.id.list_memo)).getText().toString());
		assertEquals(1, got.size());
		// assertSame: the callback receives the very object from the caller's list.
		assertSame(rows.get(1), got.get(0));
		assertEquals(false, d.isShowing());
	}

	/** A long press picks a row to move (with the caller's hint), a tap drops it there; a later tap selects. */
	@Test
	public void orderDialogMovesRowByLongPressThenSelects() {
		final List<String> got = new ArrayList<String>();
		// A modifiable list, since moving a row changes the order.
		List<selectFromListData> rows = new ArrayList<selectFromListData>(
				Arrays.asList(row(3, "A"), row(3, "B"), row(3, "C"), row(3, "D")));
		new selectFromListDialog_order(a, new selectFromListDialog_order.selectFromListDialog_orderInterface() {
			@Override
			public void selectFromListDialog_orderInterface_select(selectFromListData data) {
				got.add("select " + data.display[0]);
			}

			@Override
			public void selectFromListDialog_orderInterface_order(List<selectFromListData> order) {
				StringBuilder sb = new StringBuilder("order ");
				for (selectFromListData o : order) sb.append(o.display[0]);
				got.add(sb.toString());
			}
		}, "Tap where it goes").show("Sheets", rows);
		ListView lv = list();
		// The long-click listener is called directly on row 3 (D), which picks D as the row to
		// move and shows the caller's hint as a toast.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(3, null, lv), 3, 3);
		assertEquals("Tap where it goes", ShadowToast.getTextOfLatestToast());
		// With D held, a tap on position 1 drops it there: A D B C, which the order callback
		// reports.
		tap(lv, 1);
		// No row is held any more, so a tap on position 2, now B, is a plain selection.
		tap(lv, 2);
		assertEquals(Arrays.asList("order ADBC", "select B"), got);
	}
}
