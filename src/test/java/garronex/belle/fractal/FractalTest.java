/*
 * Drives the fractal screen through its UI, as opened from the Belle menu, with native graphics so
 * bitmaps can be inspected. open() launches the screen and draws its board. frame() and pick()
 * fill the attribute panel through picker dialogs, a calculator dialog and a colour palette, and
 * add() confirms the panel and drags on the board to place a figure. The tests then check the
 * created symmetry_object fields, line counts, panel visibility, selection, move, edit, delete and
 * copy. They also save, overwrite, reopen and delete drawings through DBHandle. Every test calls
 * open() first, because the helpers all read the fields it sets.
 */
package garronex.belle.fractal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import garronex.belle.Belle;
import garronex.belle.R;
import garronex.belle.kaleidoscope.DBHandle;
import garronex.belle.kaleidoscope.symmetry_etc;
import garronex.belle.kaleidoscope.symmetry_object;

import static garronex.belle.kaleidoscope.BelleDBTest.xy;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8, J9, J10: the fractal screen as the Belle menu opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FractalTest {

	/**
	 * a is the screen and board is its drawing view; both are set by open() and used by every
	 * helper.
	 */
	private fractal_activity a;
	private View board;

	private void open() {
		a = Belle.open(R.id.go_fractal, fractal_activity.class);
		board = a.findViewById(R.id.fractal_view);
		Belle.draw(board);
	}

	private int vis(int id) {
		return a.findViewById(id).getVisibility();
	}

	/**
	 * Clicks a picker button, selects the grid item at index in the newest dialog, then confirms
	 * with the dialog's add button. The index is a grid position, so 1 picks the second shape.
	 */
	private void pick(int button, int index) {
		Belle.click(a, button);
		Dialog d = ShadowDialog.getLatestDialog();
		GridView g = d.findViewById(R.id.gridview_image_file);
		// Both the position and the id are passed as index.
		g.performItemClick(g.getChildAt(index), index, index);
		d.findViewById(R.id.select_figure_add).performClick();
	}

	/** Opens the frame for a new shape and picks shape, fractal type, depth and colour. */
	private void frame(int shape, int type, String depth) {
		// Opening the frame shows the attribute panel but hides the save button and the polyline
		// checkbox; these three checks guard that state.
		Belle.click(a, R.id.btn_add_figure);
		assertEquals(View.VISIBLE, vis(R.id.cntl_figure_attribute));
		assertEquals(View.INVISIBLE, vis(R.id.btn_save_fractal));
		assertEquals(View.GONE, vis(R.id.cntl_checkbox));
		pick(R.id.figure_attribute_spinner, shape);
		pick(R.id.fractal_type, type);
		Belle.click(a, R.id.btn_finess);
		Dialog calc = ShadowDialog.getLatestDialog();
		// The calculator is cleared, the depth is keyed digit by digit and = is pressed.
		// Afterwards the depth button must show exactly the depth string.
		calc.findViewById(garronex.com.R.id.calc_clear).performClick();
		for (char c : depth.toCharArray()) {
			calc.findViewById(digit(c)).performClick();
		}
		calc.findViewById(garronex.com.R.id.calc_equal).performClick();
		assertEquals(depth, ((Button) a.findViewById(R.id.btn_finess)).getText().toString());
		Belle.click(a, R.id.btn_figure_attribute_color);
		Dialog colours = ShadowDialog.getLatestDialog();
		// palette_01_04 is the entry that addShapeWithTypeDepthAndColour expects to yield
		// "#00FF00".
		colours.findViewById(garronex.com.R.id.palette_01_04).performClick();
		colours.findViewById(garronex.com.R.id.color_set).performClick();
	}

	/**
	 * Maps the characters '0' to '5' to the calculator buttons. Any other character indexes
	 * outside the array and throws ArrayIndexOutOfBoundsException.
	 */
	private static int digit(char c) {
		int[] ids = {garronex.com.R.id.calc_0, garronex.com.R.id.calc_1, garronex.com.R.id.calc_2,
				garronex.com.R.id.calc_3, garronex.com.R.id.calc_4, garronex.com.R.id.calc_5};
		return ids[c - '0'];
	}

	/**
	 * Returns the new figure. The size n is read before the drag, so the object the drag appends
	 * sits at index n.
	 */
	private symmetry_object add(int shape, int type, String depth, float x0, float y0, float x1) {
		frame(shape, type, depth);
		Belle.click(a, R.id.btn_figure_attribute_ok);
		// Confirming the panel shows belle_mes_01 before anything is drawn.
		assertEquals(a.getString(R.string.belle_mes_01), ShadowToast.getTextOfLatestToast());
		int n = a._objects.size();
		// The end point's y is x1 - x0 + y0, so the drag box is square. For example, 40,40 to 140
		// ends at 140,140, a 100 by 100 box.
		Belle.drag(board, x0, y0, x1, x1 - x0 + y0);
		assertEquals(n + 1, a._objects.size());
		return a._objects.get(n);
	}

	/**
	 * Counts pixels that differ from -1, which is opaque white (0xFFFFFFFF) as an int, so every
	 * coloured pixel is counted.
	 */
	private static int ink(Bitmap b) {
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) for (int y = 0; y < b.getHeight(); y++) if (b.getPixel(x, y) != -1) n++;
		return n;
	}

	@Test
	public void defaultFiguresAreDrawn() {
		open();
		// The screen starts with three figures whose types are, in order, Koch, gasket and tree.
		int[] types = {R.drawable.ic_fractal_koch, R.drawable.ic_fractal_gasket, R.drawable.ic_fractal_tree};
		assertEquals(3, a._objects.size());
		for (int i = 0; i < 3; i++) {
			assertEquals(types[i], a._objects.get(i)._fractal_type.rd);
			assertFalse(a._objects.get(i)._fractal_element.get_fractal_lines().isEmpty());
		}
		assertTrue(ink(Belle.draw(board)) > 500);
	}

	@Test
	public void addShapeWithTypeDepthAndColour() {
		open();
		// Shape index 1 and type index 2 are the triangle and the dragon, as the assertions below
		// confirm.
		symmetry_object o = add(1, 2, "3", 40, 40, 140);     // triangle, dragon
		assertEquals(R.drawable.ic_shape_triangle, o._figure_element.rd);
		assertEquals(R.drawable.ic_fractal_dragon, o._fractal_type.rd);
		assertEquals(3, o._fractal_limit_number);
		assertEquals("#00FF00", o._color_string);
		assertEquals(3 * 16, o._fractal_element.get_fractal_lines().size());   // closed: 3 sides x 2^(3+1)
		// The save button, hidden while the frame was open, shows once a figure exists.
		assertEquals(View.VISIBLE, vis(R.id.btn_save_fractal));
	}

	@Test
	public void treeParametersShowOnlyForTrees() {
		open();
		frame(0, 1, "2");                                      // square, tree
		assertEquals(View.VISIBLE, vis(R.id.cntl_fractal_parameter_tree));
		// The stem value starts at "25".
		assertEquals("25", ((TextView) a.findViewById(R.id.value_fractal_parameter_tree_stem)).getText().toString());
		SeekBar stem = a.findViewById(R.id.seekbar_fractal_parameter_tree_stem);
		// setProgress does not fire onStopTrackingTouch, so the test calls it directly. The checks
		// below show the screen taking each value in that call.
		stem.setProgress(50);
		shadowOf(stem).getOnSeekBarChangeListener().onStopTrackingTouch(stem);
		SeekBar left = a.findViewById(R.id.seekbar_fractal_parameter_tree_angle_left);
		left.setProgress(0);
		shadowOf(left).getOnSeekBarChangeListener().onStopTrackingTouch(left);
		// Progress 0 on the left angle displays "1" and is stored as _angle1 = 1. The stem at 50
		// is stored as 0.5, and the right angle keeps its 30.
		assertEquals("1", ((TextView) a.findViewById(R.id.value_fractal_parameter_tree_angle_left)).getText().toString());
		Belle.click(a, R.id.btn_figure_attribute_ok);
		Belle.drag(board, 40, 40, 140, 140);
		// Index 3 holds this figure because the three default figures come first.
		symmetry_object o = a._objects.get(3);
		assertEquals(0.5f, o._fractal_tree_parameter_value.STEM_RATIO, 0f);
		assertEquals(1f, o._fractal_tree_parameter_value._angle1, 0f);
		assertEquals(30f, o._fractal_tree_parameter_value._angle2, 0f);

		pick(R.id.fractal_type, 0);                            // koch: the panel closes
		assertEquals(View.GONE, vis(R.id.cntl_fractal_parameter_tree));
		pick(R.id.fractal_type, 4);                            // L-tree
		assertEquals(View.VISIBLE, vis(R.id.cntl_fractal_parameter_tree));
		Belle.click(a, R.id.btn_figure_attribute_cancel);
		Belle.click(a, R.id.btn_new_page);                     // back to Koch
		Belle.click(a, R.id.btn_add_figure);
		assertEquals(View.GONE, vis(R.id.cntl_fractal_parameter_tree));
	}

	@Test
	public void polylineByTapsFinishedByASecondPress() {
		open();
		// The first press opens the frame and cancel closes it; the next press must open it again.
		Belle.click(a, R.id.btn_add_oresen);
		Belle.click(a, R.id.btn_figure_attribute_cancel);
		Belle.click(a, R.id.btn_add_oresen);                   // opens the frame again
		assertEquals(View.VISIBLE, vis(R.id.cntl_figure_attribute));
		assertEquals(View.VISIBLE, vis(R.id.cntl_checkbox));
		// In polyline mode the shape picker is disabled and shows the polyline icon.
		assertFalse(a.findViewById(R.id.figure_attribute_spinner).isEnabled());
		assertEquals(R.drawable.ic_line_oresen,
				shadowOf(a.findViewById(R.id.figure_attribute_spinner).getBackground()).getCreatedFromResId());
		((CheckBox) a.findViewById(R.id.hand_line_checkbox)).setChecked(true);
		Belle.click(a, R.id.btn_figure_attribute_ok);
		assertEquals(a.getString(R.string.belle_mes_12), ShadowToast.getTextOfLatestToast());
		// While the polyline is being entered, the add-figure button is hidden and the polyline
		// button stays visible for the finishing press.
		assertEquals(View.INVISIBLE, vis(R.id.btn_add_figure));
		assertEquals(View.VISIBLE, vis(R.id.btn_add_oresen));
		Belle.drag(board, 50, 50, 150, 50);                    // the first segment
		Belle.tap(board, 150, 150);                            // then one point per tap
		Belle.tap(board, 60, 160);
		// Until the polyline button is pressed again, the object list keeps its 3 default figures.
		assertEquals(3, a._objects.size());
		Belle.click(a, R.id.btn_add_oresen);
		assertEquals(4, a._objects.size());
		symmetry_object o = a._objects.get(3);
		// The drag contributes two points and each tap one more, giving four points in input
		// order.
		assertArrayEquals(new float[] {50, 50, 150, 50, 150, 150, 60, 160}, xy(o._fig_points), 0f);
		assertTrue(o._is_close_curve);
		assertEquals(4 * 4096, o._fractal_element.get_fractal_lines().size());   // 4 sides (closed) x 4^(5+1): Koch, depth 5
		assertEquals(View.VISIBLE, vis(R.id.btn_add_figure));
	}

	@Test
	public void selectMoveEditKeepsTheTypeThenDelete() {
		open();
		symmetry_object o = add(0, 3, "2", 40, 40, 140);      // square, gasket
		add(1, 2, "2", 200, 200, 260);                         // then a dragon
		// The drag starts at 90,90, inside the square that spans 40 to 140. Moving by (100, 50)
		// takes its first point from 40,40 to 140,90.
		Belle.drag(board, 90, 90, 190, 140);                   // move by (100, 50)
		assertEquals(140f, o._fig_points[0].x, 0f);
		assertEquals(90f, o._fig_points[0].y, 0f);
		// Tapping the figure that is already selected switches to edit mode.
		Belle.tap(board, 190, 140);                            // the same figure again: edit mode
		assertEquals(View.INVISIBLE, vis(R.id.btn_add_figure));
		Belle.draw(board);
		Belle.tap(board, 190, 140);                            // the centre handle
		assertEquals(View.VISIBLE, vis(R.id.btn_figure_attribute_delete));
		// The type picker keeps the figure's gasket icon, and confirming leaves _fractal_type
		// unchanged.
		assertEquals(R.drawable.ic_fractal_gasket,
				shadowOf(a.findViewById(R.id.fractal_type).getBackground()).getCreatedFromResId());
		Belle.click(a, R.id.btn_figure_attribute_ok);          // the type stays
		assertEquals(R.drawable.ic_fractal_gasket, o._fractal_type.rd);
		// The same tap, draw and tap sequence is repeated, ending with delete instead of OK.
		Belle.tap(board, 190, 140);
		Belle.tap(board, 190, 140);
		Belle.draw(board);
		Belle.tap(board, 190, 140);
		Belle.click(a, R.id.btn_figure_attribute_delete);
		// Three default figures plus two added, minus the one deleted, leaves 4.
		assertEquals(4, a._objects.size());
		assertFalse(a._objects.contains(o));
	}

	@Test
	public void copyComputesFromItsOwnPoints() {
		open();
		// A depth-1 Koch square from 40,40 to 100,100.
		symmetry_object o = add(0, 0, "1", 40, 40, 100);       // square, Koch
		Belle.click(a, R.id.btn_copy);
		assertEquals(R.drawable.btn_copy_on, shadowOf(a.findViewById(R.id.btn_copy).getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, vis(R.id.btn_add_figure));
		// In copy mode, dragging from inside the square to 220,70 places a copy offset by (150,
		// 0). The copy lands at index 4, after the three defaults and o.
		Belle.drag(board, 70, 70, 220, 70);
		Belle.click(a, R.id.btn_copy);
		assertEquals(View.VISIBLE, vis(R.id.btn_add_figure));
		symmetry_object c = a._objects.get(4);
		Belle.tap(board, 220, 70);                             // edit the copy, then leave it
		Belle.tap(board, 220, 70);
		Belle.draw(board);
		Belle.tap(board, 300, 300);
		// The copy's lines must equal the source's lines shifted 150 px in x and unchanged in y.
		float[] src = xy(o._fractal_element.get_fractal_lines());
		float[] cp = xy(c._fractal_element.get_fractal_lines());
		assertEquals(src.length, cp.length);
		for (int i = 0; i < src.length; i += 2) {
			assertEquals(src[i] + 150f, cp[i], 0.01f);
			assertEquals(src[i + 1], cp[i + 1], 0.01f);
		}
	}

	@Test
	public void saveOverwriteOpenAndDelete() {
		open();
		// On an empty page, save and copy both answer belle_mes_03 and opening answers
		// belle_mes_04, while no saved drawing exists.
		Belle.click(a, R.id.btn_new_page);
		assertTrue(a._objects.isEmpty());
		Belle.click(a, R.id.btn_save_fractal);
		assertEquals(a.getString(R.string.belle_mes_03), ShadowToast.getTextOfLatestToast());
		Belle.click(a, R.id.btn_copy);
		assertEquals(a.getString(R.string.belle_mes_03), ShadowToast.getTextOfLatestToast());
		Belle.click(a, R.id.btn_select_object);
		assertEquals(a.getString(R.string.belle_mes_04), ShadowToast.getTextOfLatestToast());
		add(2, 1, "3", 40, 40, 140);                           // star, tree
		List<symmetry_object> saved = new ArrayList<>(a._objects);
		for (int i = 0; i < 3; i++) {                          // a new save, then two overwrites
			Belle.click(a, R.id.btn_save_fractal);
			Dialog d = ShadowDialog.getLatestDialog();
			// The dialog's checkbox is hidden on the first save and shown on the two later saves.
			assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, d.findViewById(R.id.checkbox_cntl).getVisibility());
			((EditText) d.findViewById(R.id.pmb_page_title)).setText("stars " + i);
			d.findViewById(R.id.pmb_diag_save_file).performClick();
		}
		DBHandle db = new DBHandle(a).open();
		// After three saves there is still one index row, holding the last title, so both later
		// saves replaced the first one.
		assertEquals(1, db.get_Table_index(2).size());
		assertEquals("stars 2", db.get_Table_index(2).get(0).title);
		db.close();

		Belle.click(a, R.id.btn_new_page);
		Belle.click(a, R.id.btn_select_object);
		GridView g = ShadowDialog.getLatestDialog().findViewById(R.id.gridview_element_image);
		// The preview cell must draw more than 100 non-white pixels.
		assertTrue(ink(Belle.draw(g.getChildAt(0).findViewById(R.id.image_cell))) > 100);   // preview
		g.performItemClick(g.getChildAt(0), 0, 0);
		assertEquals(1, a._objects.size());
		// The reopened drawing must give back the saved points and fractal lines exactly.
		assertArrayEquals(xy(saved.get(0)._fig_points), xy(a._objects.get(0)._fig_points), 0f);
		assertArrayEquals(xy(saved.get(0)._fractal_element.get_fractal_lines()),
				xy(a._objects.get(0)._fractal_element.get_fractal_lines()), 0f);

		Belle.click(a, R.id.btn_select_object);
		g = ShadowDialog.getLatestDialog().findViewById(R.id.gridview_element_image);
		// A long click asks for confirmation; the positive button deletes. Idling the main looper
		// runs any work the delete posted before the checks.
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(symmetry_etc.is_DB_object(a, 2));
		// Deleting the drawing also removes every .fldat line file from app storage.
		for (String f : a.fileList()) assertFalse(f, f.endsWith(".fldat"));
		Belle.click(a, R.id.btn_close_fractal);
		assertTrue(a.isFinishing());
	}
}
