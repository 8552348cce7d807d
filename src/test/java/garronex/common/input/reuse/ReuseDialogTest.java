/*
 * Tests the reuse input dialogs and the databases that rank earlier inputs. tapRow clicks a row of
 * a dialog's list. words() wraps SortElements in a ReuseData with a limit of 10 and prints its
 * words, so the tests compare ranking order as text.
 */
package garronex.common.input.reuse;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garronex.common.input.reuse.db.ReuseDB;
import garronex.common.input.reuse.db.ReuseDB2;

@RunWith(RobolectricTestRunner.class)
public class ReuseDialogTest {

	private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

	private static void tapRow(Dialog d, int pos) {
		ListView lv = (ListView) d.findViewById(R.id.input_reuse_string_view);
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
	}

	private static String words(List<SortElement> items) {
		return new ReuseData(null, items, 10).words.toString();
	}

	/** The field starts with the caller's text, a tapped earlier input replaces it, OK writes it back. */
	@Test
	public void reuseDialogFillsFieldFromList() {
		TextView tv = new TextView(a);
		tv.setText("old");
		// The list holds the given earlier inputs, and the edit field starts from tv's text.
		new ReuseDialog(a).show(new ReuseData(tv, Arrays.asList("alpha", "beta")));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("old", ((EditText) d.findViewById(R.id.input_reuse_edit_text)).getText().toString());
		// Row 1, beta, replaces the field's text.
		tapRow(d, 1);
		d.findViewById(R.id.input_reuse_dialog_ok).performClick();
		assertEquals("beta", tv.getText().toString());
		assertEquals(false, d.isShowing());
	}

	/** Each OK of ReuseDialog2 counts the input per type in ReuseDB2; the next list is ranked by that count. */
	@Test
	public void reuseDialog2RanksEarlierInputsByUse() {
		ReuseDB2 db = new ReuseDB2(a).open();
		ReuseDialog2 rd = new ReuseDialog2(a, db);
		TextView tv = new TextView(a);
		// Each pass opens a new dialog on type 1 with the current ranking, types an input and
		// confirms it: gamma once, then beta twice.
		for (String in : new String[] { "gamma", "beta", "beta" }) {
			rd.show(new ReuseData(tv, db.getSortElements(1), 10), 1);
			// Looked up after each show, since every pass opens a new dialog.
			EditText et = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input_reuse_edit_text);
			et.setText(in);
			ShadowDialog.getLatestDialog().findViewById(R.id.input_reuse_dialog_ok).performClick();
		}
		// The field is left as it starts, from tv, which the last OK set to beta, so beta is
		// counted once under type 2.
		rd.show(new ReuseData(tv, db.getSortElements(2), 10), 2);
		ShadowDialog.getLatestDialog().findViewById(R.id.input_reuse_dialog_ok).performClick();
		// beta, with two uses, ranks above gamma, with one; the counts of types 1 and 2 are kept
		// apart.
		assertEquals("[beta, gamma]", words(db.getSortElements(1)));
		assertEquals("[beta]", words(db.getSortElements(2)));
		db.close();
	}

	/** ReuseDB keeps one row per use and counts them per target and type. */
	@Test
	public void reuseDbCountsUsesPerType() {
		ReuseDB db = new ReuseDB(a).open();
		db.insert(1, "b");
		db.insert(1, "a");
		db.insert(1, "a");
		db.insert(2, "c");
		// a, inserted twice, ranks above b, inserted once; c under type 2 does not appear.
		assertEquals("[a, b]", words(db.getSortElements(1)));
		// Repeated inserts of one word come back as a single element.
		assertEquals(2, db.getSortElements(1).size());
		db.close();
	}
}
