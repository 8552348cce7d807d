/*
 * Drives the kaleidoscope screen as the Belle menu opens it. It covers tap-to-redraw, auto display
 * toggled by a button and ended by pause and resume, opening saved drawings from a preview grid,
 * deleting them, and previews in recycled grid cells. Static helpers save drawings straight
 * through DBHandle with the axis the making panel uses, open the screen and its drawing dialog,
 * and count pixels of one colour in rendered bitmaps. Each draw places figures at random, so
 * colour checks go through seen(), which samples 30 draws.
 */
package garronex.belle.kaleidoscope;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import garronex.belle.Belle;
import garronex.belle.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2, J5, J6: the kaleidoscope display screen as the Belle menu opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KaleidoscopeTest {

	/**
	 * Counts pixels exactly equal to the ARGB colour, reading the whole bitmap in one getPixels
	 * call.
	 */
	static int count(Bitmap b, int color) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		int n = 0;
		for (int p : px) if (p == color) n++;
		return n;
	}

	/** Saves a kaleidoscope drawing as the making panel (320 px wide) would. */
	static long save(String title, String color, float xs, float ys, float xe) {
		Axis axis = new Axis(320f, 30f, new coordinate(0f, 0f));
		List<symmetry_object> objs = new ArrayList<>();
		if (color != null) {
			symmetry_object o = new symmetry_object(new ElementFigure(R.drawable.ic_shape_square), color, axis);
			o.set_skelton(xs, ys, xe, xe);
			objs.add(o);
		}
		DBHandle db = new DBHandle(RuntimeEnvironment.getApplication()).open();
		long id = db.insert_element_figures(objs, title, axis);
		db.close();
		return id;
	}

	static symmetry_activity open() {
		return Belle.open(R.id.go_kaleidoscope, symmetry_activity.class);
	}

	/**
	 * Asserts that the dialog is showing before returning its grid.
	 */
	static GridView openDialog(symmetry_activity a) {
		Belle.click(a, R.id.btn_select_object);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d.findViewById(R.id.gridview_element_image);
	}

	/**
	 * Each draw moves every figure at random, and a figure can land outside the hexagon: true when
	 * one of 30 draws shows the colour; none may show the colour that must be gone.
	 */
	static boolean seen(View v, int color, int gone) {
		boolean seen = false;
		// Every one of the 30 draws must contain no pixel of gone. More than 20 pixels of color in
		// any single draw counts as seen.
		for (int i = 0; i < 30; i++) {
			Bitmap b = Belle.draw(v);
			assertEquals(0, count(b, gone));
			seen |= count(b, color) > 20;
		}
		return seen;
	}

	@Test
	public void eachTapDrawsANewPattern() {
		symmetry_activity a = open();
		View v = a.findViewById(R.id.symmetry_view);
		// The view is laid out square.
		assertEquals(v.getWidth(), v.getHeight());
		Bitmap b1 = Belle.draw(v);
		assertEquals(0xFF1E286E, b1.getPixel(0, 0));          // the eyepiece (back02) lies on top
		assertFalse(v.isDirty());
		// Touching down leaves the view clean; only the release invalidates it, and the next draw
		// then differs.
		Belle.touch(v, MotionEvent.ACTION_DOWN, 100, 100);
		assertFalse(v.isDirty());
		Belle.touch(v, MotionEvent.ACTION_UP, 100, 100);
		assertTrue(v.isDirty());
		assertFalse(b1.sameAs(Belle.draw(v)));
		// Red from the built-in figures must appear and cyan must never appear.
		assertTrue(seen(v, Color.RED, Color.CYAN));           // the built-in figures
	}

	@Test
	public void autoDisplayRedrawsUntilPressedAgain() throws Exception {
		symmetry_activity a = open();
		View v = a.findViewById(R.id.symmetry_view);
		View auto = a.findViewById(R.id.btn_auto);
		Belle.draw(v);
		Belle.click(a, R.id.btn_auto);
		// Auto mode hides the making button and switches the auto button to its "on" background.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_making_object).getVisibility());
		assertEquals(View.VISIBLE, auto.getVisibility());
		assertEquals(R.drawable.btn_auto_on, shadowOf(auto.getBackground()).getCreatedFromResId());
		Thread.sleep(300);                                // the timer runs on its own thread
		// Idling runs the invalidations that the timer posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(v.isDirty());

		Belle.click(a, R.id.btn_auto);
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_making_object).getVisibility());
		assertEquals(R.drawable.btn_auto, shadowOf(auto.getBackground()).getCreatedFromResId());
		// After auto is stopped and a fresh draw, the view must still be clean 300 ms later.
		Belle.draw(v);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(v.isDirty());
	}

	@Test
	public void resumeEndsAutoDisplayAndItsLook() {
		ActivityController<symmetry_activity> c = Robolectric.buildActivity(symmetry_activity.class).setup();
		symmetry_activity a = c.get();
		Belle.click(a, R.id.btn_auto);
		// A pause and resume returns the screen to its non-auto look.
		c.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_making_object).getVisibility());
		assertEquals(R.drawable.btn_auto, shadowOf(a.findViewById(R.id.btn_auto).getBackground()).getCreatedFromResId());
		Belle.click(a, R.id.btn_auto);                     // starts again
		assertEquals(View.INVISIBLE, a.findViewById(R.id.btn_making_object).getVisibility());
		// The final pause goes through the same pause path, which the checks above show ends auto
		// display.
		c.pause();
	}

	@Test
	public void openDrawingWithPreviewThenDeleteOne() {
		symmetry_activity a = open();
		Belle.click(a, R.id.btn_select_object);
		// With no saved drawing, opening answers belle_mes_04.
		assertEquals(a.getString(R.string.belle_mes_04), ShadowToast.getTextOfLatestToast());

		save("greens", "#00FF00", 0f, 260f, 60f);             // at the kaleidoscope's centre
		save("blues", "#0000FF", 10f, 10f, 60f);
		GridView g = openDialog(a);
		assertEquals(2, g.getAdapter().getCount());
		View cell = g.getChildAt(0);
		Bitmap pre = Belle.draw(cell.findViewById(R.id.image_cell));
		int w = pre.getWidth();
		// Positions are given in the 320 px drawing space and scaled by w / 320 to the cell.
		assertEquals(Color.GREEN, pre.getPixel(w * 30 / 320, w * 290 / 320));   // the square, scaled to the cell
		assertEquals("greens", ((android.widget.TextView) cell.findViewById(R.id.image_title)).getText().toString());

		g.performItemClick(cell, 0, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the green drawing is opened, green must appear and the built-in red must never
		// appear.
		assertTrue(seen(a.findViewById(R.id.symmetry_view), Color.GREEN, Color.RED));

		g = openDialog(a);
		// A long click on the second cell, "blues", asks for confirmation with title belle_mes_06
		// and a message naming the drawing.
		g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(1), 1, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.belle_mes_06), shadowOf(ask).getTitle().toString());
		assertEquals("Delete \"blues\"?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DBHandle db = new DBHandle(a).open();
		// Only "greens" remains among the saved kaleidoscope drawings.
		assertEquals(1, db.get_Table_index(1).size());
		assertEquals("greens", db.get_Table_index(1).get(0).title);
		db.close();
	}

	@Test
	public void autoRefusedForADrawingWithoutFigures() {
		// A saved drawing with no figures: auto is refused with belle_mes_03 and the making button
		// stays visible.
		save("empty", null, 0, 0, 0);
		symmetry_activity a = open();
		GridView g = openDialog(a);
		g.performItemClick(g.getChildAt(0), 0, 0);
		Belle.click(a, R.id.btn_auto);
		assertEquals(a.getString(R.string.belle_mes_03), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_making_object).getVisibility());
	}

	/** A preview is converted to its cell once, whichever cell shows it. */
	@Test
	public void previewsOfRecycledCells() {
		save("reds", "#FF0000", 160f, 160f, 300f);
		save("greens", "#00FF00", 160f, 160f, 300f);
		GridView g = openDialog(open());
		// Position 0 gets a new cell. Position 1 then reuses that cell as its convertView, and
		// position 0 again gets a fresh cell that must still show red.
		View a = g.getAdapter().getView(0, null, g);
		assertEquals(Color.RED, centreOfLowerRight(a));
		assertEquals(Color.GREEN, centreOfLowerRight(g.getAdapter().getView(1, a, g)));
		assertEquals(Color.RED, centreOfLowerRight(g.getAdapter().getView(0, null, g)));
	}

	/**
	 * Measures the cell at exactly 100 px wide with unbounded height, lays it out, then samples
	 * the image at 3/4 of its width for both x and y. In 320 units that point is 240, inside the
	 * 160 to 300 squares saved above.
	 */
	private static int centreOfLowerRight(View cell) {
		cell.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		cell.layout(0, 0, cell.getMeasuredWidth(), cell.getMeasuredHeight());
		View v = cell.findViewById(R.id.image_cell);
		return Belle.draw(v).getPixel(v.getWidth() * 3 / 4, v.getWidth() * 3 / 4);
	}

	/** A hexagon tile is centred on its cell. */
	@Test
	public void hexagonTileIsCentred() {
		// An 80 by 40 red tile is drawn into a transparent 320 by 320 bitmap.
		Bitmap tile = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
		tile.eraseColor(Color.RED);
		Bitmap out = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		new symmetry_hexgon(new coordinate(0f, 0f), new Canvas(out), tile,
				new Axis(320f, 240f, new coordinate(120f, 120f)), 120.0);
		// On row 160, red must cover exactly x 120 to 199, the tile's 80 px width, with
		// transparent 0 pixels just outside on either side.
		assertEquals(Color.RED, out.getPixel(120, 160));
		assertEquals(Color.RED, out.getPixel(199, 160));
		assertEquals(0, out.getPixel(119, 160));
		assertEquals(0, out.getPixel(200, 160));
	}
}
