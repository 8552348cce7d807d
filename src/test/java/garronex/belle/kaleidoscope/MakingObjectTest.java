/*
 * Drives the figure-making panel of the kaleidoscope screen with Robolectric, using clicks, dialog
 * items and touch gestures, then checks the results by reading the board's drawn bitmap. Every
 * test first calls openPanel, which sets the shared fields a and board that add, addYellow, yellow
 * and the assertions rely on. To place one figure, add goes through the attribute panel, the shape
 * dialog and the colour dialog, then drags a box on the board. blob reduces one exact colour in a
 * bitmap to a pixel count, a mean point and bounds, which give area, position and size.
 */
package garronex.belle.kaleidoscope;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import garronex.belle.Belle;
import garronex.belle.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3, J4, J7: the figure-making panel of the kaleidoscope screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakingObjectTest {

	/**
	 * The activity under test; openPanel sets it and it stays null until then.
	 */
	private symmetry_activity a;
	private View board;

	/**
	 * Must run before any other helper: it opens the panel, checks that it replaced the symmetry
	 * view, and draws the square board once.
	 */
	private void openPanel() {
		a = KaleidoscopeTest.open();
		Belle.click(a, R.id.btn_making_object);
		assertEquals(View.VISIBLE, a.findViewById(R.id.cntl_making_object_view).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.cntl_symmetry_view).getVisibility());
		board = a.findViewById(R.id.making_object_view);
		assertEquals(board.getWidth(), board.getHeight());
		Belle.draw(board);
	}

	/** Adds a figure: shape picked in the icon dialog, a palette colour, then a drag on the board. */
	private void add(int shape, int palette, float x0, float y0, float x1, float y1) {
		// With no figure selected, the panel opens in add mode: delete is gone and save is hidden.
		Belle.click(a, R.id.btn_add_object_for_making);
		assertEquals(View.VISIBLE, a.findViewById(R.id.cntl_figure_attribute).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.btn_figure_attribute_delete).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_save_object_for_making).getVisibility());
		Belle.click(a, R.id.figure_attribute_spinner);
		Dialog icons = ShadowDialog.getLatestDialog();
		GridView g = icons.findViewById(R.id.gridview_image_file);
		assertEquals(6, g.getAdapter().getCount());
		g.performItemClick(g.getChildAt(shape), shape, shape);
		// Runs posted main-thread work so the cell's new background exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Color.RED, ((ColorDrawable) g.getChildAt(shape).getBackground()).getColor());
		icons.findViewById(R.id.select_figure_add).performClick();
		assertFalse(icons.isShowing());
		// The spinner's background is built from the icon resource of the chosen shape, which
		// confirms the choice reached the panel.
		assertEquals(symmetry_etc.figures_icon[shape],
				shadowOf(a.findViewById(R.id.figure_attribute_spinner).getBackground()).getCreatedFromResId());
		Belle.click(a, R.id.btn_figure_attribute_color);
		Dialog colours = ShadowDialog.getLatestDialog();
		// A palette cell is picked, then color_set confirms it.
		colours.findViewById(palette).performClick();
		colours.findViewById(garronex.com.R.id.color_set).performClick();
		Belle.click(a, R.id.btn_figure_attribute_ok);
		// OK shows belle_mes_01 and hides the panel; the drag that follows draws the figure into
		// the box from (x0,y0) to (x1,y1).
		assertEquals(a.getString(R.string.belle_mes_01), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.cntl_figure_attribute).getVisibility());
		Belle.drag(board, x0, y0, x1, y1);
	}

	static final int YELLOW = 0xFFFFF000;   // palette cell 1-6; the edit handles are green, red, cyan, magenta

	private void addYellow(float x0, float y0, float x1) {
		// Shape 0 in a square box, because x1 serves as both x1 and y1: addYellow(40, 40, 120)
		// drags (40,40) to (120,120), an 80 x 80 box centred on (80,80).
		add(0, garronex.com.R.id.palette_01_06, x0, y0, x1, x1);
	}

	/** {count, mean x, mean y, min x, min y, max x, max y} of the pixels of one colour. */
	public static float[] blob(Bitmap b, int color) {
		int w = b.getWidth(), h = b.getHeight();
		int[] px = new int[w * h];
		b.getPixels(px, 0, w, 0, 0, w, h);
		// With no matching pixel, n stays 0, so both means are NaN (0f / 0f) and the bounds stay
		// w, h, -1, -1.
		float n = 0, sx = 0, sy = 0, x0 = w, y0 = h, x1 = -1, y1 = -1;
		for (int i = 0; i < px.length; i++) {
			if (px[i] != color) continue;
			// getPixels fills the array row by row with stride w, so index i is column i % w and
			// row i / w.
			int x = i % w, y = i / w;
			n++; sx += x; sy += y;
			x0 = Math.min(x0, x); y0 = Math.min(y0, y); x1 = Math.max(x1, x); y1 = Math.max(y1, y);
		}
		return new float[] {n, sx / n, sy / n, x0, y0, x1, y1};
	}

	private float[] yellow() {
		// Draws the board fresh on each call, so the result reflects the latest touches.
		return blob(Belle.draw(board), YELLOW);
	}

	@Test
	public void sixShapesInTheColourPicked() {
		openPanel();
		// area of each shape over its 100 x 100 box: square, triangle, star, circle, hexagon, pentagon
		float[] ratio = {1f, 0.5f, 0.2f, (float) Math.PI / 4, 0.75f, 0.66f};
		for (int s = 0; s < 6; s++) {
			// A new page before each shape leaves only one yellow figure to count.
			Belle.click(a, R.id.btn_add_page_for_making);
			add(s, garronex.com.R.id.palette_01_06, 100, 100, 200, 200);
			// The box spans 100 x 100 = 10000 px, so dividing the count by 10000 gives the area
			// ratio.
			assertEquals("shape " + s, ratio[s], yellow()[0] / 10000f, 0.05f);
		}
	}

	@Test
	public void selectMoveResizeEditVertexThenDelete() {
		openPanel();
		addYellow(40, 40, 120);
		float[] b = yellow();
		assertEquals(80f, b[1], 1f);
		// The move shifts the 80 x 80 box by (100,20) to (140,60)-(220,140), which puts its mean
		// at (180,100).
		Belle.drag(board, 80, 80, 180, 100);               // a drag on a figure moves it
		b = yellow();
		assertEquals(180f, b[1], 1f);
		assertEquals(100f, b[2], 1f);
		Belle.tap(board, 180, 100);                        // the same figure again: edit mode
		Belle.draw(board);                                 // the handles are placed when drawn
		// the bottom-right box handle sits 3 handle units (320/50 = 6 px) outside the box (140,60)-(220,140)
		Belle.drag(board, 238, 158, 278, 198);
		b = yellow();

		// The handle drag of (40,40) moves only the right and bottom edges: left stays 140, right
		// becomes 220 + 40 = 260, and bottom becomes 140 + 40 = 180.
		assertEquals(140f, b[3], 1f);
		assertEquals(260f, b[5], 1f);
		assertEquals(180f, b[6], 1f);
		Belle.drag(board, 140, 60, 100, 20);               // the top-left vertex
		b = yellow();
		assertEquals(100f, b[3], 6f);                      // the spike's tip is anti-aliased
		assertEquals(20f, b[4], 6f);
		Belle.tap(board, 180, 100);                        // the centre handle of (100,20)-(260,180)
		assertEquals(View.VISIBLE, a.findViewById(R.id.cntl_figure_attribute).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_figure_attribute_delete).getVisibility());
		// In edit mode the shape spinner does not open; it only shows belle_mes_02.
		Belle.click(a, R.id.figure_attribute_spinner);
		assertEquals(a.getString(R.string.belle_mes_02), ShadowToast.getTextOfLatestToast());
		Belle.click(a, R.id.btn_figure_attribute_delete);
		// After deletion no yellow pixel is left.
		assertEquals(0f, yellow()[0], 0f);
	}

	@Test
	public void copyPanZoomAndNewPage() {
		openPanel();
		// With no figure on the board, copy only shows belle_mes_03.
		Belle.click(a, R.id.btn_copy_object_for_making);
		assertEquals(a.getString(R.string.belle_mes_03), ShadowToast.getTextOfLatestToast());
		addYellow(40, 40, 120);
		float n = yellow()[0];
		Belle.click(a, R.id.btn_copy_object_for_making);
		View copy = a.findViewById(R.id.btn_copy_object_for_making);
		assertEquals(R.drawable.btn_copy_on, shadowOf(copy.getBackground()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_add_object_for_making).getVisibility());
		// Dragging from the figure's centre to (200,200) leaves the original in place and adds a
		// second 80 x 80 square, so the count is about twice n.
		Belle.drag(board, 80, 80, 200, 200);
		assertEquals(2 * n, yellow()[0], n * 0.02f);
		Belle.click(a, R.id.btn_copy_object_for_making);
		assertEquals(R.drawable.btn_copy, shadowOf(copy.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_add_object_for_making).getVisibility());

		// On empty board the drag shifts the view by (-20,-40), so both left and top edges fall
		// below 40.
		Belle.drag(board, 300, 300, 280, 260);             // empty board: pan
		float[] b = yellow();
		assertTrue(b[3] < 40f && b[4] < 40f);
		Belle.click(a, R.id.btn_size_reset);
		assertEquals(40f, yellow()[3], 1f);
		// Growth is measured from the corner: a scale above 1.2 moves the left edge from 40 past
		// 40 x 1.2 = 48.
		pinch(board, 180, 360);                             // spread two fingers: zoom in
		b = yellow();
		assertTrue(b[0] > 2 * n * 1.2f);
		assertTrue(b[3] > 48f);                           // scaled about the corner
		Belle.click(a, R.id.btn_size_reset);
		b = yellow();
		assertEquals(2 * n, b[0], n * 0.02f);
		assertEquals(40f, b[3], 1f);

		// A new page empties the board, and save on the empty board is refused with belle_mes_03.
		Belle.click(a, R.id.btn_add_page_for_making);
		assertEquals(0f, yellow()[0], 0f);
		Belle.click(a, R.id.btn_save_object_for_making);
		assertEquals(a.getString(R.string.belle_mes_03), ShadowToast.getTextOfLatestToast());
	}

	/** One finger rests on the board's corner, the other moves away from it. */
	public static void pinch(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] pp = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		pp[1].id = 1;
		MotionEvent.PointerCoords[] pc = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		float[] span = {from, from, from + 20, (from + to) / 2 + 10, to, to};
		// Puts pointer index 1 into the action bits of POINTER_DOWN and POINTER_UP.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | second,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_POINTER_UP | second};
		for (int i = 0; i < action.length; i++) {
			pc[1].x = span[i];
			MotionEvent e = MotionEvent.obtain(t, t + 20 * i, action[i], i == 0 ? 1 : 2, pp, pc, 0, 0, 1f, 1f, 0, 0, 0, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		Belle.touch(v, MotionEvent.ACTION_UP, 0, 0);
	}

	@Test
	public void saveOverwriteOpenAndShowInTheKaleidoscope() {
		openPanel();
		addYellow(0, 260, 60);                            // at the corner, the kaleidoscope's centre
		Bitmap drawn = Belle.draw(board);
		Belle.click(a, R.id.btn_save_object_for_making);
		Dialog d = ShadowDialog.getLatestDialog();
		// On the first save of the page, no overwrite box is offered.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.checkbox_cntl).getVisibility());
		((EditText) d.findViewById(R.id.pmb_page_title)).setText("mine");
		d.findViewById(R.id.pmb_diag_save_file).performClick();
		assertFalse(d.isShowing());

		Belle.click(a, R.id.btn_save_object_for_making);    // again: overwrite is offered
		d = ShadowDialog.getLatestDialog();
		// Once the page has been saved, a second save offers overwrite, already checked, with the
		// stored title filled in.
		assertEquals(View.VISIBLE, d.findViewById(R.id.checkbox_cntl).getVisibility());
		assertTrue(((CheckBox) d.findViewById(R.id.pmb_page_checkbox)).isChecked());
		EditText title = d.findViewById(R.id.pmb_page_title);
		assertEquals("mine", title.getText().toString());
		title.setText("mine 2");
		d.findViewById(R.id.pmb_diag_save_file).performClick();
		// The third save keeps the checked overwrite, so the stored row is replaced and not added;
		// only one row, titled "mine 2", remains.
		Belle.click(a, R.id.btn_save_object_for_making);    // and once more
		ShadowDialog.getLatestDialog().findViewById(R.id.pmb_diag_save_file).performClick();
		DBHandle db = new DBHandle(a).open();
		List<DBHandle.Table_index> rows = db.get_Table_index(1);
		db.close();
		assertEquals(1, rows.size());
		assertEquals("mine 2", rows.get(0).title);

		// The saved page is reopened on a fresh page from the first cell of the select dialog and
		// must draw identically.
		Belle.click(a, R.id.btn_add_page_for_making);
		Belle.click(a, R.id.btn_select_object_for_making);
		GridView g = ShadowDialog.getLatestDialog().findViewById(R.id.gridview_element_image);
		g.performItemClick(g.getChildAt(0), 0, 0);
		assertTrue(drawn.sameAs(Belle.draw(board)));        // read back equal

		// Closing the panel brings back the symmetry view; its dialog's first item is the saved
		// figure, and the check expects yellow and red in the kaleidoscope.
		Belle.click(a, R.id.btn_close_making_object);
		assertEquals(View.VISIBLE, a.findViewById(R.id.cntl_symmetry_view).getVisibility());
		g = KaleidoscopeTest.openDialog(a);
		g.performItemClick(g.getChildAt(0), 0, 0);
		assertTrue(KaleidoscopeTest.seen(a.findViewById(R.id.symmetry_view), YELLOW, Color.RED));
	}
}
