/*
 * Drives the drawing editor under Robolectric with native graphics. The editor is opened with the
 * intent that the spreadsheet's draw menu item starts. Each feature is checked through clicks on
 * its panels, synthetic touch events sent to the board view, and pixel reads from the board
 * rendered into a bitmap. The click helpers drain the main looper, and tap and drag re-render the
 * board, so assertions see settled state. The board's figure list mOB, connector list mCB and
 * group list mGP are read directly, and reflection reaches the private fractal layout. Several
 * tests pause, destroy and rebuild the editor to exercise auto save and reloading.
 */
package garronex.flowfigure;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.lang.reflect.Field;

import garronex.common.flowfigure.R;
import garronex.file_manage.FileListActivity;
import garronex.flowfigure.dialog.FigureAttributeDialog;
import garronex.spreadsheet.SpreadSheetMainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawing editor's jobs, driven through its buttons and touches on the board. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlowfigureActivityTest {

	/**
	 * Kept so tests can pause, resume, stop and destroy the editor, then rebuild it through
	 * open().
	 */
	private ActivityController<FlowfigureActivity> ctl;
	private FlowfigureActivity a;
	/**
	 * Looked up again on every open(), so after a rebuild it refers to the new activity's board.
	 */
	private DrawBoard gv;
	/**
	 * Running event time. touch adds 50 and pinch adds 20, so each synthetic event is later than
	 * the one before it.
	 */
	private long t;

	/**
	 * Static fields outlive any one activity instance, so both are set back here before the editor
	 * is built. start() is also called from inside tests to simulate a fresh launch.
	 */
	@Before
	public void start() throws Exception {
		// Reached by reflection because the field is private; the null target works because it is
		// static.
		Field first = FlowfigureActivity.class.getDeclaredField("_first");
		first.setAccessible(true);
		first.set(null, true);
		FigureHandler.mSaveData_rowid = -1;
		// JUnit creates a new test instance per test method, so this branch runs once per test. A
		// second start() within a test reuses the intent and does not rebuild the sheet.
		if (fromSheet == null) {
			SpreadSheetMainActivity sheet = Robolectric.buildActivity(SpreadSheetMainActivity.class).setup().get();
			// Clicking the sheet's draw menu item records the started intent, which is then taken
			// and reused for every editor launch.
			shadowOf(sheet).clickMenuItem(garronex.core.spreadsheet.R.id.menu_draw);
			fromSheet = shadowOf(sheet).getNextStartedActivity();
			assertEquals(FlowfigureActivity.class.getName(), fromSheet.getComponent().getClassName());
		}
		open();
	}

	private Intent fromSheet;

	/** Starts the editor with the intent the sheet's "draw" command sent. */
	private void open() {
		// After setup, the activity is made visible, so views are laid out and the board has a
		// nonzero size for draw().
		ctl = Robolectric.buildActivity(FlowfigureActivity.class, fromSheet).setup().visible();
		a = ctl.get();
		// Runs posted work first, so the board exists and is sized when it is looked up.
		idle();
		gv = (DrawBoard) a.findViewById(R.id.graph_view);
		draw();
	}

	/**
	 * Runs every task queued on the main looper, including work the editor posted during a click
	 * or a lifecycle step.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Renders the board at its current size into an ARGB bitmap. Pixel coordinates then match
	 * touch coordinates on the board, and calling it also forces a full draw pass after each
	 * gesture.
	 */
	private Bitmap draw() {
		Bitmap bm = Bitmap.createBitmap(gv.getWidth(), gv.getHeight(), Bitmap.Config.ARGB_8888);
		gv.draw(new Canvas(bm));
		return bm;
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Searches inside one panel, because ids such as btn_diag_ok and figure_spinner occur in more
	 * than one panel, and an activity-wide search returns the first match.
	 */
	private void click(View panel, int id) {
		panel.findViewById(id).performClick();
		idle();
	}

	/**
	 * Single-pointer event with down time 0, sent through dispatchTouchEvent so the board's normal
	 * touch handling runs. It is recycled after dispatch.
	 */
	private void touch(int action, float x, float y) {
		t += 50;
		MotionEvent e = MotionEvent.obtain(0, t, action, x, y, 0);
		gv.dispatchTouchEvent(e);
		e.recycle();
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		draw();
	}

	/**
	 * Sends one move at the midpoint and one at the end. For example, drag(50, 50, 150, 150) sends
	 * DOWN (50,50), MOVE (100,100), MOVE (150,150) and UP (150,150).
	 */
	private void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
		draw();
	}

	/** Figure button, OK on the panel, drag: a square box from (x0,y0) with side x1-x0. */
	private FigureObject addSquare(float x0, float y0, float x1) {
		click(R.id.pmb_add_figure);
		click(R.id.btn_diag_ok);
		// Only the x span matters. The move test below expects addSquare(60, 60, 160) to yield a
		// box whose bottom-right corner is (160,160), even though the drag ends at y 70.
		drag(x0, y0, x1, y0 + 10);
		// New figures are appended, so the last list entry is the one just drawn.
		return gv.mOB.get(gv.mOB.size() - 1);
	}

	/** Line button, OK on the panel, drag from one figure to another, line button again. */
	private void connect(float x0, float y0, float x1, float y1) {
		click(R.id.pmb_add_line);
		click(R.id.lnk_diag_ok);
		drag(x0, y0, x1, y1);
		// Ends connector mode, so the next taps select figures instead of starting another
		// connector.
		click(R.id.pmb_add_line);
	}

	/** Two taps on a figure: edit mode with its handles drawn. */
	private void select(float x, float y) {
		tap(x, y);
		tap(x, y);
	}

	private static Dialog latestDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails if the most recent dialog was already dismissed, so a stale dialog is never used
		// by mistake.
		assertTrue(d.isShowing());
		return d;
	}

	private boolean shown(int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	// ---- 1. opening, restore dialog, auto save ----

	@Test
	public void introOverlayHidesForGoodWhenTicked() {
		// The overlay shows because start() set _first back to true.
		assertTrue(shown(R.id.flowfigure_operation_frame));
		((CheckBox) a.findViewById(R.id.flowfigure_operation_frame_checkbox)).setChecked(true);
		View frame = a.findViewById(R.id.flowfigure_operation_frame);
		((android.view.ViewGroup) frame).getChildAt(2).performClick();
		assertFalse(shown(R.id.flowfigure_operation_frame));
		ctl.pause().stop().destroy();
		open();
		assertFalse(shown(R.id.flowfigure_operation_frame));
	}

	@Test
	public void drawingIsSavedOnPauseAndOfferedBackAtTheNextStart() throws Exception {
		addSquare(60, 60, 160);
		// Pausing and resuming the same instance keeps the figure on the board.
		ctl.pause().resume();
		idle();
		assertEquals(1, gv.mOB.size());
		ctl.pause().stop().destroy();
		start();
		// On the fresh start, the saved temporary drawing is offered in a dialog. The board stays
		// empty until the positive button restores the square with its x0 of 60.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.flowfigure_mes_01), shadowOf(d).getTitle());
		assertEquals(0, gv.mOB.size());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, gv.mOB.size());
		assertEquals(60f, gv.mOB.get(0).x0, 0.01f);
	}

	@Test
	public void deletingTheOfferedDrawingRemovesIt() throws Exception {
		addSquare(60, 60, 160);
		ctl.pause().stop().destroy();
		start();
		// The neutral button discards the offered data. The temporary file then reads as absent,
		// and a later pause/resume brings nothing back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(FigureHandler.is_readDataFromFile(common.TEMPFILE));
		ctl.pause().resume();
		assertEquals(0, gv.mOB.size());
	}

	// ---- 2. figures ----

	@Test
	public void addStarWithColoursWidthAndRatio() {
		click(R.id.pmb_add_figure);
		assertTrue(shown(R.id.figure_attribute));
		click(R.id.figure_spinner);
		Dialog select = latestDialog();
		((GridView) select.findViewById(R.id.gridview_image_file)).performItemClick(null, 2, 2);
		select.findViewById(R.id.select_figure_add).performClick();
		idle();
		assertFalse(select.isShowing());
		TextView ratio = (TextView) a.findViewById(R.id.btn_star_param01);
		// The panel pre-fills the star's ratio with 0.3, which is then changed to 0.5.
		assertEquals("0.3", ratio.getText().toString());
		ratio.setText("0.5");
		((TextView) a.findViewById(R.id.btn_line_wide)).setText("3");
		((CheckBox) a.findViewById(R.id.checkbox_body_color)).setChecked(true);
		click(R.id.btn_body_color);
		Dialog colours = latestDialog();
		colours.findViewById(garronex.com.R.id.palette_03_01).performClick();
		colours.findViewById(garronex.com.R.id.color_set).performClick();
		// The colour chosen in the palette is held in the dialog's static condition as a colour
		// string that Color.parseColor accepts.
		String body = FigureAttributeDialog.mCondition.color_body;
		assertNotEquals(common.FIGURE_DEFAULT_COLOR, body);
		click(R.id.btn_diag_ok);
		assertFalse(shown(R.id.figure_attribute));
		drag(50, 50, 150, 150);
		FigureObject star = gv.mOB.get(0);
		assertEquals(common.FIGURE_SHAPE_STAR, star.shape);
		assertEquals(10, star.num);
		assertEquals(0.5f, star.inout_ratio, 0f);
		assertEquals(3f, star.line_wide, 0f);
		assertEquals(1, star.color_body_flg);
		// The drag spans 50 to 150, so (100,100) is the star's centre. It must show the body
		// colour, which proves the fill was drawn.
		assertEquals(Color.parseColor(body), draw().getPixel(100, 100));
		// The board returns to blank mode after one figure, so each new figure needs another press
		// of the figure button.
		assertEquals(common.FIGURE_SHAPE_BLANK, gv.getMode());
	}

	@Test
	@Config(qualifiers = "de-rDE")   // the curve shapes' SVG is written in a comma-decimal locale
	public void everyShapeOfThePickerIsAddedAndDrawn() {
		// Figures are appended in picker order, so entry p of mOB is the figure just added for
		// picker position p.
		for (int p = 0; p < common.figures_id.length; p++) {
			click(R.id.pmb_add_figure);
			click(R.id.figure_spinner);
			Dialog select = latestDialog();
			((GridView) select.findViewById(R.id.gridview_image_file)).performItemClick(null, p, p);
			select.findViewById(R.id.select_figure_add).performClick();
			((TextView) a.findViewById(R.id.btn_line_wide)).setText("2");
			click(R.id.btn_diag_ok);
			drag(40, 40, 140, 120);
			FigureObject f = gv.mOB.get(p);
			assertEquals(common.figures_id[p], f.shape);
			// Shapes from CURVE01 onward carry SVG data, which is built while the de-DE locale is
			// active.
			if (f.shape >= common.FIGURE_SHAPE_CURVE01) assertNotNull(f.svg);
		}
		// One figure per picker entry; the count is asserted as 23.
		assertEquals(23, gv.mOB.size());
	}

	@Test
	public void tapWithoutDragAddsNoFigure() {
		click(R.id.pmb_add_figure);
		click(R.id.btn_diag_ok);
		// Down and up at one point make a zero-size box, so no figure is added.
		tap(80, 80);
		assertEquals(0, gv.mOB.size());
	}

	// ---- 3. lines ----

	private void chooseLine(int position) {
		click(R.id.add_curve);
		assertTrue(shown(R.id.line_attribute));
		// The spinner is found inside the line panel, because the figure panel has a spinner with
		// the same id.
		a.findViewById(R.id.line_attribute).findViewById(R.id.figure_spinner).performClick();
		idle();
		Dialog select = latestDialog();
		((GridView) select.findViewById(R.id.gridview_image_file)).performItemClick(null, position, position);
		select.findViewById(R.id.select_figure_add).performClick();
		idle();
	}

	/** Picks a line kind and confirms the line panel, so the next touches draw it. */
	private void startLine(int position) {
		chooseLine(position);
		click(a.findViewById(R.id.line_attribute), R.id.btn_diag_ok);
	}

	@Test
	public void addPolylineAndBezierClosedBySecondPress() {
		startLine(0);
		// The drag gives the first two points, (40,40) and (100,60), and each tap adds one more,
		// for four in all. Pressing the line button again closes the polyline.
		drag(40, 40, 100, 60);
		tap(150, 120);
		tap(60, 200);
		click(R.id.add_curve);
		FigureObject poly = gv.mOB.get(0);
		assertEquals(common.FIGURE_SHAPE_ORESEN, poly.shape);
		assertEquals(4, poly.oresen_line.line.size());
		// x1 is the right edge of the bounds. The points' x values are 40, 100, 150 and 60, so the
		// largest, 150, is expected.
		assertEquals(150f, poly.x1, 0.01f);

		startLine(2);
		// Two drags make up the Bézier curve, and they are stored as one entry of
		// bezier_line.line.
		drag(40, 250, 80, 230);
		drag(200, 250, 240, 270);
		click(R.id.add_curve);
		FigureObject bezier = gv.mOB.get(1);
		assertEquals(common.FIGURE_SHAPE_BEZIERLINE, bezier.shape);
		assertEquals(1, bezier.bezier_line.line.size());
		assertEquals(common.FIGURE_SHAPE_BLANK, gv.getMode());
	}

	@Test
	public void filledFreehandIsPaintedOnTheBoard() {
		chooseLine(1);
		View panel = a.findViewById(R.id.line_attribute);
		((CheckBox) panel.findViewById(R.id.checkbox_body_color)).setChecked(true);
		click(panel, R.id.btn_diag_ok);
		// Touches outline the square 50..150. The point (110,100) lies inside it, so it must carry
		// the body colour once the freehand shape is filled.
		touch(MotionEvent.ACTION_DOWN, 50, 50);
		touch(MotionEvent.ACTION_MOVE, 150, 50);
		touch(MotionEvent.ACTION_MOVE, 150, 150);
		touch(MotionEvent.ACTION_UP, 50, 150);
		click(R.id.add_curve);
		FigureObject hand = gv.mOB.get(0);
		assertEquals(common.FIGURE_SHAPE_HAND, hand.shape);
		assertEquals(Color.parseColor(hand.color_body), draw().getPixel(110, 100));
	}

	// ---- 4. text ----

	@Test
	public void addTextThenEditIt() {
		click(R.id.pmb_add_text);
		assertTrue(shown(R.id.text_attribute));
		((EditText) a.findViewById(R.id.input_text)).setText("a/b");
		click(R.id.text_add);
		drag(40, 40, 200, 80);
		FigureObject text = gv.mOB.get(0);
		assertEquals(common.FIGURE_SHAPE_TEXT, text.shape);
		assertEquals("a/b", text.text);

		// Two taps on the text select it. A further tap at its box centre reopens the text panel
		// pre-filled with the current text.
		select(60, 45);
		tap((text.x0 + text.x1) / 2, (text.y0 + text.y1) / 2);
		assertTrue(shown(R.id.text_attribute));
		assertEquals("a/b", ((EditText) a.findViewById(R.id.input_text)).getText().toString());
		((EditText) a.findViewById(R.id.input_text)).setText("c");
		// Confirming while editing replaces the text in place; the figure count stays 1.
		click(R.id.text_add);
		assertEquals(1, gv.mOB.size());
		assertEquals("c", gv.mOB.get(0).text);
	}

	// ---- 5. image or SVG from the file manager ----

	/** The image button, the file tapped in the file manager, its "draw" button, back in the editor. */
	private void pick(String name) {
		click(R.id.pmb_add_image);
		// The image button starts the file manager for a result. The editor is paused while the
		// file manager is in front, and resumed once it finishes.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(FileListActivity.class.getName(), pick.getComponent().getClassName());
		ctl.pause();
		ActivityController<FileListActivity> fl = Robolectric.buildActivity(FileListActivity.class, pick);
		// The calling activity is set before setup, so the file manager can return its choice to
		// the editor.
		shadowOf(fl.get()).setCallingActivity(a.getComponentName());
		fl.setup();
		idle();
		GridView grid = (GridView) fl.get().findViewById(garronex.common.file_manage.R.id.file_list_gridview);
		int pos = 0;
		while (!name.equals(((garronex.file_manage.BaseAttrib) grid.getAdapter().getItem(pos)).name)) pos++;
		grid.performItemClick(null, pos, pos);
		idle();
		latestDialog().findViewById(garronex.common.file_manage.R.id.file_list_dialog_draw).performClick();
		// Pressing the draw button finishes the file manager.
		assertTrue(fl.get().isFinishing());
		fl.pause().stop().destroy();
		ctl.resume();
		idle();
	}

	@Test
	public void svgAndImagePickedInTheFileManagerArePlaced() throws Exception {
		// Files go into the folder that the file manager lists here.
		File home = new File(Environment.getExternalStorageDirectory(), "SkAndDev/SpreadSheet/SVG");
		home.mkdirs();
		File svg = new File(home, "box.svg");
		try (FileWriter w = new FileWriter(svg)) {
			w.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"100\">"
					+ "<rect x=\"0\" y=\"0\" width=\"100\" height=\"100\" fill=\"rgb(255,0,0)\"/></svg>");
		}
		File bmp = new File(home, "blue.bmp");
		Bitmap blue = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream o = new FileOutputStream(bmp)) {
			// Writes PNG data under a .bmp name. The image figure is then expected to render it
			// blue.
			blue.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		pick("box.svg");
		assertEquals(common.FIGURE_SHAPE_SVG, gv.getMode());
		drag(50, 50, 150, 150);
		pick("blue.bmp");
		assertEquals(common.FIGURE_SHAPE_IMAGE, gv.getMode());
		drag(180, 50, 280, 150);
		FigureObject f = gv.mOB.get(0), image = gv.mOB.get(1);
		assertEquals(common.FIGURE_SHAPE_SVG, f.shape);
		assertEquals(svg.getAbsolutePath(), f.svg_file_full_path);
		assertEquals(common.FIGURE_SHAPE_IMAGE, image.shape);
		assertEquals(bmp.getAbsolutePath(), image.image_file_full_path);
		Bitmap board = draw();
		// Each drag's box centre is sampled: (100,100) for the red SVG and (230,100) for the blue
		// image.
		assertEquals(Color.RED, board.getPixel(100, 100));
		assertEquals(Color.BLUE, board.getPixel(230, 100));
	}

	// ---- 6. select and edit ----

	@Test
	public void selectMoveResizeAndDeleteAFigure() {
		FigureObject sq = addSquare(60, 60, 160);
		select(85, 85);
		assertEquals(common.FIGURE_EDIT, gv.getMode());
		// Edit mode shows the delete button and the layer controls.
		assertTrue(shown(R.id.pmb_delete_obj));
		assertTrue(shown(R.id.layout_layer_exec));
		// Dragging from inside the box moves it by (20,10), so x0 goes from 60 to 80 and y0 from
		// 60 to 70.
		drag(85, 85, 105, 95);
		sq = gv.mOB.get(0);
		assertEquals(80f, sq.x0, 0.01f);
		assertEquals(70f, sq.y0, 0.01f);
		// bottom-right handle sits 3 handle units (0.9 span) outside the box
		float off = gv.getWidth() / 20f * 0.9f;
		// After the move, the box spans 80..180 by 70..170. Dragging its bottom-right handle by 20
		// puts x1 at 200, giving a width of 120.
		drag(180 + off, 170 + off, 200 + off, 190 + off);
		assertEquals(200f, gv.mOB.get(0).x1, 0.5f);
		assertEquals(120f, gv.mOB.get(0).x1 - gv.mOB.get(0).x0, 0.5f);

		click(R.id.pmb_delete_obj);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Deletion asks for confirmation, and only the positive button removes the figure.
		assertEquals(a.getString(R.string.flowfigure_title_41), shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, gv.mOB.size());
		assertFalse(shown(R.id.pmb_delete_obj));
	}

	/** Square at (x,y) side 100, selected, its top-right handle dragged 60 down: outline about its centre. */
	private float[] rotated(float x, float y) {
		FigureObject sq = addSquare(x, y, x + 100);
		select(x + 25, y + 25);
		float off = gv.getWidth() / 20f * 0.9f;
		drag(x + 100 + off, y - off, x + 100 + off, y - off + 60);
		// One (x, y) offset from the centre per outline point, sized from the point count before
		// the drag.
		float[] r = new float[2 * sq.num];
		// The figure is read from the list again after the edit, rather than through the reference
		// taken before it.
		sq = gv.mOB.get(gv.mOB.size() - 1);
		for (int i = 0; i < sq.num; i++) {
			r[2 * i] = sq.px[i] - sq.cx;
			r[2 * i + 1] = sq.py[i] - sq.cy;
		}
		return r;
	}

	@Test
	public void rotateToggleTurnsTheFigureAlikeWhenPanned() {
		click(R.id.btn_rotate);
		float[] plain = rotated(60, 60);
		// The first two points' y offsets differ, so the outline is no longer axis-aligned; points
		// 0 and 2 stay mirrored in x about the centre.
		assertNotEquals(plain[1], plain[3], 1f);
		assertEquals(0f, plain[0] + plain[4], 0.01f);
		// A new page clears the board. The following drag on empty space pans the view, and the
		// same rotation must then give the same offsets.
		click(R.id.pmb_add_page);
		drag(250, 300, 200, 270);
		float[] panned = rotated(60, 60);
		for (int i = 0; i < plain.length; i++)
			assertEquals(plain[i], panned[i], 0.01f);
	}

	@Test
	public void layerOrderAndNeighbourSelection() {
		addSquare(20, 20, 120);
		addSquare(60, 60, 160);
		addSquare(200, 200, 260);
		// Connects the first square (index 0) to the third (index 2).
		connect(30, 30, 220, 220);
		select(30, 30);
		// Moving the first square to the top puts it at index 2. The connector's indices follow:
		// start becomes 2, and end becomes 1 because the third square shifted down.
		click(R.id.btn_fig_layer_top);
		assertEquals(20f, gv.mOB.get(2).x0, 0f);
		assertEquals(2, gv.mCB.get(0).start);
		assertEquals(1, gv.mCB.get(0).end);
		// Selection moves to the bottom-most figure, the square at 60. After it is deleted, the
		// list is [200, 20] and the connector's indices drop by one, to 1 and 0.
		click(R.id.btn_fig_grep_bottom);
		click(R.id.pmb_delete_obj);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, gv.mOB.size());
		assertEquals(200f, gv.mOB.get(0).x0, 0f);
		assertEquals(20f, gv.mOB.get(1).x0, 0f);
		assertEquals(1, gv.mCB.get(0).start);
		assertEquals(0, gv.mCB.get(0).end);
	}

	@Test
	public void pointEditMovesOnlyThePointOfTheEditedLine() {
		startLine(0);
		drag(20, 20, 100, 80);
		click(R.id.add_curve);
		startLine(0);
		drag(20, 200, 140, 260);
		click(R.id.add_curve);
		select(60, 50);
		float off = gv.getWidth() / 20f * 0.9f;
		// Tapping at the top-middle handle of the first line's box, x 60 and one offset above y
		// 20, switches to point editing. The next drag then moves vertex 1 from (100,80) to
		// (110,90).
		tap(60, 20 - off);
		drag(100, 80, 110, 90);
		assertEquals(110f, gv.mOB.get(0).oresen_line.line.get(1).x, 0.01f);
		assertEquals(90f, gv.mOB.get(0).oresen_line.line.get(1).y, 0.01f);
		assertEquals(140f, gv.mOB.get(1).oresen_line.line.get(1).x, 0.01f);
		// A tap on empty space keeps edit mode, and the line's bounds now reach y 90.
		tap(250, 300);
		assertEquals(common.FIGURE_EDIT, gv.getMode());
		assertEquals(90f, gv.mOB.get(0).y1, 0.01f);
	}

	@Test
	public void figurePanelWorksAfterALineWasEdited() {
		startLine(0);
		drag(20, 20, 140, 120);
		click(R.id.add_curve);
		addSquare(60, 200, 160);
		select(60, 60);
		// Tapping the selected line opens the line panel. It is cancelled before the square is
		// selected.
		tap(80, 70);
		assertTrue(shown(R.id.line_attribute));
		click(a.findViewById(R.id.line_attribute), R.id.btn_diag_cancel);
		tap(85, 225);
		select(85, 225);
		tap(110, 250);
		assertTrue(shown(R.id.figure_attribute));
		// When an existing figure is edited, the shape spinner is disabled; only attributes such
		// as the width are changed.
		assertFalse(a.findViewById(R.id.figure_spinner).isEnabled());
		((TextView) a.findViewById(R.id.btn_line_wide)).setText("5");
		click(R.id.btn_diag_ok);
		assertFalse(shown(R.id.figure_attribute));
		assertEquals(5f, gv.mOB.get(1).line_wide, 0f);
		assertEquals(common.FIGURE_EDIT, gv.getMode());
	}

	// ---- 7. copy, group, ungroup ----

	@Test
	public void copyGroupAndUngroup() {
		addSquare(20, 20, 70);
		click(R.id.pmb_copy);
		// In copy mode, a drag from the square copies it, offset by the drag. The copy's x0 is 20
		// + 100 = 120, and the original stays at 20.
		drag(40, 40, 140, 40);
		click(R.id.pmb_copy);
		assertEquals(2, gv.mOB.size());
		assertEquals(120f, gv.mOB.get(1).x0, 0.01f);
		assertEquals(20f, gv.mOB.get(0).x0, 0.01f);

		// In group mode, taps add figures to the group, and the second press creates it with both
		// squares.
		click(R.id.pmb_group);
		tap(40, 40);
		tap(140, 40);
		tap(140, 40);
		click(R.id.pmb_group);
		assertEquals(1, gv.mGP.size());
		assertEquals(2, gv.mGP.get(0).figs.size());
		// Dragging a member moves the whole group, so both y0 values go from 20 to 120.
		drag(40, 40, 40, 140);
		assertEquals(120f, gv.mOB.get(1).y0, 0.01f);
		assertEquals(120f, gv.mOB.get(0).y0, 0.01f);

		// In ungroup mode, a tap on a member dissolves its group.
		click(R.id.pmb_gstop);
		tap(140, 140);
		click(R.id.pmb_gstop);
		assertEquals(0, gv.mGP.size());
	}

	// ---- 8. connectors ----

	@Test
	public void connectorWithArrowsIsAddedEditedAndDeleted() {
		addSquare(20, 20, 80);
		addSquare(160, 160, 220);
		click(R.id.pmb_add_line);
		View panel = a.findViewById(R.id.connector_attribute);
		assertTrue(panel.getVisibility() == View.VISIBLE);
		((android.widget.RadioButton) a.findViewById(R.id.lnk_radiobutton_02)).setChecked(true);
		((android.widget.RadioButton) a.findViewById(R.id.lnk_start_position_right)).setChecked(true);
		((android.widget.RadioButton) a.findViewById(R.id.lnk_end_position_left)).setChecked(true);
		((CheckBox) a.findViewById(R.id.checkbox_end_arrow)).setChecked(true);
		((TextView) a.findViewById(R.id.line_width)).setText("80");
		click(R.id.lnk_diag_ok);
		// The drag starts in the first square and ends in the second, so the connector runs from
		// index 0 to index 1.
		drag(50, 50, 190, 190);
		click(R.id.pmb_add_line);
		assertEquals(1, gv.mCB.size());
		garronex.draw.connector.ConnectObject c = gv.mCB.get(0);
		assertEquals(0, c.start);
		assertEquals(1, c.end);
		assertEquals(common.CONNECTOR_HOOKSHAPE, c.type);
		assertEquals(common.ANCHOR_RIGHT, c.start_anchor);
		assertEquals(common.ANCHOR_LEFT, c.end_anchor);
		assertTrue(c.end_arrow);
		assertEquals(50f, c.line_wide, 0f);

		click(R.id.pmb_modify_connector);
		// (80,50) is the right anchor of the square 20..80, where the connector leaves, so the tap
		// hits the connector and opens its panel.
		tap(80, 50);
		assertTrue(panel.getVisibility() == View.VISIBLE);
		((android.widget.RadioButton) a.findViewById(R.id.lnk_radiobutton_03)).setChecked(true);
		click(R.id.lnk_diag_ok);
		assertEquals(common.CONNECTOR_BEZIER, gv.mCB.get(0).type);
		tap(80, 50);
		click(R.id.lnk_diag_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, gv.mCB.size());
		// After the connector is deleted, the add buttons reappear and the board is back in blank
		// mode.
		assertEquals(View.VISIBLE, a.findViewById(R.id.pmb_add_figure).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.pmb_add_line).getVisibility());
		assertEquals(common.FIGURE_SHAPE_BLANK, gv.getMode());
	}

	// ---- 9. pan and zoom ----

	@Test
	public void dragOnEmptySpacePansAndPinchZooms() {
		addSquare(20, 20, 80);
		drag(200, 200, 150, 170);
		// Reads back as scale, then two view offsets, each printed with six decimals. The drag of
		// (-50,-30) on empty space records offsets of 50 and 30.
		assertEquals("1.000000,50.000000,30.000000", gv.getGraphParam());
		tap(0, 0);
		// With that pan, the square's top-left corner shows at (-30,-10), so (-20,0) lies inside
		// it. Two taps there select it.
		tap(20 - 50 + 10, 20 - 30 + 10);
		tap(20 - 50 + 10, 20 - 30 + 10);
		assertEquals(common.FIGURE_EDIT, gv.getMode());
		click(R.id.pmb_add_page);

		MotionEvent.PointerProperties[] pp = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		pp[1].id = 1;
		// The fingers start 200 apart and end 300 apart, a ratio of 1.5, so the scale must rise
		// above 1.1 without passing 5.
		float[][] from = { { 60, 150 }, { 260, 150 } }, to = { { 10, 150 }, { 310, 150 } };
		pinch(MotionEvent.ACTION_DOWN, 1, pp, from);
		// The second finger goes down with pointer index 1 shifted into the action bits.
		pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, from);
		// The spread happens in four equal steps; for example, step 2 puts the fingers at x 35 and
		// 285.
		for (int i = 1; i <= 4; i++) {
			float[][] p = new float[2][2];
			for (int k = 0; k < 2; k++)
				for (int j = 0; j < 2; j++)
					p[k][j] = from[k][j] + (to[k][j] - from[k][j]) * i / 4;
			pinch(MotionEvent.ACTION_MOVE, 2, pp, p);
		}
		pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, pp, to);
		float scale = Float.parseFloat(gv.getGraphParam().split(",")[0]);
		assertTrue("scale " + scale, scale > 1.1f && scale <= 5f);
	}

	/**
	 * Builds a multi-pointer touchscreen event with unit pressure and size. The first n rows of xy
	 * are used as pointer positions.
	 */
	private void pinch(int action, int n, MotionEvent.PointerProperties[] pp, float[][] xy) {
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[i][0];
			pc[i].y = xy[i][1];
			pc[i].pressure = 1;
			pc[i].size = 1;
		}
		t += 20;
		MotionEvent e = MotionEvent.obtain(0, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
		gv.dispatchTouchEvent(e);
		e.recycle();
	}

	// ---- 10. pages ----

	private void savePage(String title) {
		click(R.id.pmb_save2file);
		Dialog d = latestDialog();
		// A null title keeps whatever the dialog pre-filled.
		if (title != null) ((TextView) d.findViewById(R.id.pmb_page_title)).setText(title);
		d.findViewById(R.id.pmb_diag_save_file).performClick();
		idle();
		assertFalse(d.isShowing());
	}

	private AlertDialog openPages() {
		click(R.id.pmb_read2file);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void openPage(int position) {
		AlertDialog pages = openPages();
		shadowOf(pages).clickOnItem(position);
		pages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	@Config(qualifiers = "de-rDE")   // the view parameters are written in a comma-decimal locale
	public void pagesAreSavedOpenedAndDeleted() throws Exception {
		addSquare(60, 60, 160);
		// Adds a fractal element with fineness 2 next to the square. The page must save and
		// restore it along with the figures.
		click(R.id.fractal_add_figure);
		((TextView) a.findViewById(R.id.btn_finess)).setText("2");
		click(R.id.btn_figure_attribute_ok);
		drag(60, 200, 160, 300);
		drag(280, 350, 230, 320);   // pan
		String view = gv.getGraphParam();
		click(R.id.pmb_save2file);
		Dialog d = latestDialog();
		// The checkbox_cntl control stays hidden in the save dialog here.
		assertFalse(d.findViewById(R.id.checkbox_cntl).getVisibility() == View.VISIBLE);
		((TextView) d.findViewById(R.id.pmb_page_title)).setText("first");
		d.findViewById(R.id.pmb_diag_save_file).performClick();

		click(R.id.pmb_add_page);
		// A new page empties both the figure list and the fractal elements.
		assertEquals(0, gv.mOB.size());
		assertEquals(0, fractals().size());
		addSquare(20, 20, 60);
		addSquare(200, 200, 260);
		connect(30, 30, 220, 220);
		Thread.sleep(1100); // page files are named by the second
		savePage("second");

		AlertDialog pages = openPages();
		assertEquals(2, pages.getListView().getCount());
		// The list shows the newest page first, so "second" is at position 0.
		assertEquals("second", pages.getListView().getItemAtPosition(0));
		shadowOf(pages).clickOnItem(1);
		pages.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, gv.mOB.size());
		assertEquals(60f, gv.mOB.get(0).x0, 0f);
		assertEquals(0, gv.mCB.size());
		assertEquals(1, fractals().size());
		// Reopening "first" restores its single square, no connectors, its fractal element and the
		// panned view parameters unchanged.
		assertEquals(view, gv.getGraphParam());

		click(R.id.pmb_save2file);
		d = latestDialog();
		assertEquals("first", ((TextView) d.findViewById(R.id.pmb_page_title)).getText().toString());
		// The dialog pre-fills the open page's title with its box ticked. Saving leaves two pages
		// listed, so the save replaced "first" instead of adding a page.
		assertTrue(((CheckBox) d.findViewById(R.id.pmb_page_checkbox)).isChecked());
		d.findViewById(R.id.pmb_diag_save_file).performClick();
		idle();

		pages = openPages();
		assertEquals(2, pages.getListView().getCount());
		shadowOf(pages).clickOnItem(0);
		// The negative button on the page list asks to delete the chosen page. Confirming removes
		// it from the list and removes its file.
		pages.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(garronex.common.flowfigure.R.string.com_resource_file_delete_message, "second"), shadowOf(sure).getMessage());
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		pages = openPages();
		assertEquals(1, pages.getListView().getCount());
		assertEquals("first", pages.getListView().getItemAtPosition(0));
		assertFalse(new File(a.getFilesDir(), "second.figure").exists());

		// a save whose figure file cannot be written leaves the listed page as it was
		for (File f : a.getFilesDir().listFiles()) {
			// Each page file is replaced by a directory of the same name, so writing it fails.
			if (f.getName().startsWith("FPG") && f.getName().endsWith(".figure")) assertTrue(f.delete() && f.mkdir());
		}
		savePage("renamed");
		assertEquals("first", openPages().getListView().getItemAtPosition(0));
	}

	/** Figures, lines, a text with "/" and a line break, a connector with arrows and a group. */
	@Test
	public void pageRecordsReadBackEqual() {
		addSquare(20, 20, 80);
		addSquare(200, 20, 260);
		startLine(0);
		drag(20, 150, 80, 180);
		tap(120, 160);
		click(R.id.add_curve);
		startLine(1);
		drag(150, 150, 200, 200);
		click(R.id.add_curve);
		startLine(2);
		drag(20, 250, 60, 230);
		drag(120, 250, 160, 270);
		click(R.id.add_curve);
		click(R.id.pmb_add_text);
		((EditText) a.findViewById(R.id.input_text)).setText("1/2" + System.getProperty("line.separator") + "a/b/" + System.getProperty("line.separator"));
		click(R.id.text_add);
		drag(150, 300, 250, 320);
		click(R.id.pmb_add_line);
		((CheckBox) a.findViewById(R.id.checkbox_start_arrow)).setChecked(true);
		((CheckBox) a.findViewById(R.id.checkbox_end_arrow)).setChecked(true);
		click(R.id.lnk_diag_ok);
		drag(50, 50, 230, 50);
		click(R.id.pmb_add_line);
		click(R.id.pmb_group);
		tap(50, 50);
		tap(230, 50);
		click(R.id.pmb_group);
		assertEquals(6, gv.mOB.size());

		java.util.List<String> figs = new java.util.ArrayList<String>();
		// Records are captured before saving and compared field for field after reopening the
		// page.
		for (FigureObject f : gv.mOB) figs.add(f.getRecordFromObject(f));
		String group = gv.mGP.get(0).getRecordFromObject(gv.mGP.get(0));
		ctl.pause().resume();
		savePage(null);
		ctl.pause().resume();
		garronex.draw.connector.ConnectObject c = gv.mCB.get(0);
		// The connector drawn horizontally from (50,50) to (230,50) takes the bottom and top
		// anchors.
		assertEquals(common.ANCHOR_BOTTOM, c.start_anchor);
		assertEquals(common.ANCHOR_TOP, c.end_anchor);
		click(R.id.pmb_add_page);
		openPage(0);

		assertEquals(6, gv.mOB.size());
		for (int i = 0; i < figs.size(); i++)
			assertEquals(figs.get(i), gv.mOB.get(i).getRecordFromObject(gv.mOB.get(i)));
		// The text is figure 5, the sixth one added. Its "/" characters and line separators must
		// survive the page record.
		assertEquals("1/2" + System.getProperty("line.separator") + "a/b/" + System.getProperty("line.separator"), gv.mOB.get(5).text);
		assertEquals(1, gv.mCB.size());
		c = gv.mCB.get(0);
		assertEquals(common.ANCHOR_BOTTOM, c.start_anchor);
		assertEquals(common.ANCHOR_TOP, c.end_anchor);
		assertTrue(c.start_arrow && c.end_arrow);
		assertEquals(group, gv.mGP.get(0).getRecordFromObject(gv.mGP.get(0)));
		// Rendering the reloaded page must also complete.
		draw();
	}

	@Test
	public void emptiedBoardIsSavedAndReadBackEmpty() {
		addSquare(60, 60, 160);
		// The pause/resume cycles let the auto save store the board, first with one square and
		// then empty.
		ctl.pause().resume();
		select(85, 85);
		click(R.id.pmb_delete_obj);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		ctl.pause().resume();
		assertEquals(0, gv.mOB.size());
		savePage("empty");
		addSquare(20, 20, 60);
		addSquare(200, 200, 260);
		connect(30, 30, 220, 220);
		// The page saved as empty must clear the squares and connector added after it.
		openPage(0);
		assertEquals(0, gv.mOB.size());
		assertEquals(0, gv.mCB.size());
		draw();
	}

	@Test
	public void pauseBeforeTheFirstDrawKeepsTheTemporaryFractalPage() {
		click(R.id.fractal_add_figure);
		click(R.id.btn_figure_attribute_ok);
		drag(60, 60, 160, 160);
		ctl.pause();
		android.content.SharedPreferences temp = a.getSharedPreferences("cntl_fractal_temp", 0);
		// Pausing stores the fractal's id under fractal_id in the cntl_fractal_temp preferences.
		long saved = temp.getLong("fractal_id", -1);
		assertTrue(saved >= 0);
		// A second editor instance opened and closed without drawing must leave the stored id
		// alone. The database then still holds one element under that id.
		Robolectric.buildActivity(FlowfigureActivity.class, fromSheet).setup().pause().stop().destroy();
		assertEquals(saved, temp.getLong("fractal_id", -1));
		garronex.belle.kaleidoscope.DBHandle dbh = new garronex.belle.kaleidoscope.DBHandle(a);
		dbh.open();
		assertEquals(1, dbh.read_fractal_figures(saved).size());
		dbh.close();
	}

	// ---- 11. exports ----

	@Test
	public void exportSvgAndPng() throws Exception {
		addSquare(60, 60, 160);
		File home = new File(Environment.getExternalStorageDirectory(), "SkAndDev/SpreadSheet");
		click(R.id.pmb_svg);
		// The SVG export writes one file named with the date and time, such as SVG_ followed by
		// eight digits, an underscore and six digits.
		File[] svg = new File(home, "SVG").listFiles();
		assertEquals(1, svg.length);
		assertTrue(svg[0].getName().matches("SVG_\\d{8}_\\d{6}\\.svg"));
		String text = new String(java.nio.file.Files.readAllBytes(svg[0].toPath()), "UTF-8");
		assertTrue(text, text.contains("<svg") && text.contains("<path"));
		// A dialog is shown after the SVG export.
		assertTrue(latestDialog().isShowing());

		click(R.id.pmb_png);
		File[] png = new File(home, "image").listFiles();
		assertEquals(1, png.length);
		byte[] data = java.nio.file.Files.readAllBytes(png[0].toPath());
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		// The PNG is as wide as the board. (110,110) lies inside the square 60..160, so it carries
		// the default figure colour.
		assertEquals(gv.getWidth(), bm.getWidth());
		assertEquals(Color.parseColor(common.FIGURE_DEFAULT_COLOR), bm.getPixel(110, 110));
	}

	// ---- 12. help, back ----

	@Test
	public void helpDialogAndBackToTheSheet() {
		click(R.id.pmb_help);
		Dialog help = latestDialog();
		assertEquals("Help", shadowOf(help).getTitle());
		help.dismiss();
		addSquare(60, 60, 160);
		// Back finishes the editor, and the pause that follows writes the temporary file that a
		// later start offers back.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		ctl.pause();
		assertTrue(FigureHandler.is_readDataFromFile(common.TEMPFILE));
		click(R.id.pmb_graph);
		assertTrue(a.isFinishing());
	}

	// ---- 13. fractal elements ----

	@SuppressWarnings("unchecked")
	private java.util.List<garronex.belle.kaleidoscope.symmetry_object> fractals() throws Exception {
		// The field is private, so it is reached by reflection; the element list is read from it.
		Field f = FlowfigureActivity.class.getDeclaredField("_cntl_fractal_for_layout");
		f.setAccessible(true);
		return ((cntl_fractal_for_layout) f.get(a))._objects;
	}

	@Test
	public void fractalElementIsAddedEditedAndDeleted() throws Exception {
		click(R.id.fractal_add_figure);
		assertTrue(shown(R.id.cntl_figure_attribute));
		assertFalse(shown(R.id.pmb_add_figure));
		click(R.id.fractal_type);
		Dialog types = latestDialog();
		((GridView) types.findViewById(R.id.gridview_image_file)).performItemClick(null, 1, 1);
		types.findViewById(R.id.select_figure_add).performClick();
		idle();
		assertTrue(shown(R.id.cntl_fractal_parameter_tree));
		android.widget.SeekBar left = (android.widget.SeekBar) a.findViewById(garronex.belle.R.id.seekbar_fractal_parameter_tree_angle_left);
		// A press at the seek bar's middle sets its progress, which must exceed 30 and becomes the
		// tree's first angle.
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, left.getWidth() / 2f, left.getHeight() / 2f, 0);
		left.dispatchTouchEvent(e);
		e.setAction(MotionEvent.ACTION_UP);
		left.dispatchTouchEvent(e);
		int angle = left.getProgress();
		assertTrue(angle > 30);
		((TextView) a.findViewById(R.id.btn_finess)).setText("3");
		click(R.id.btn_figure_attribute_ok);
		assertTrue(shown(R.id.pmb_add_figure));
		drag(60, 60, 160, 160);
		assertEquals(1, fractals().size());
		garronex.belle.kaleidoscope.symmetry_object el = fractals().get(0);
		assertEquals(R.drawable.ic_fractal_tree, el._fractal_type.rd);
		assertEquals(3, el._fractal_limit_number);
		assertEquals(angle, el._fractal_tree_parameter_value._angle1, 0f);

		ctl.pause().resume();
		draw();
		assertEquals(1, fractals().size());
		el = fractals().get(0);
		// Handle point 4 is tapped. Two taps select the element and hide the figure button, and a
		// third opens its panel with the delete button.
		float cx = el._handle_points[4].x, cy = el._handle_points[4].y;
		tap(cx, cy);
		tap(cx, cy);
		assertFalse(shown(R.id.pmb_add_figure));
		tap(cx, cy);
		assertTrue(shown(R.id.btn_figure_attribute_delete));
		click(R.id.btn_figure_attribute_delete);
		assertEquals(0, fractals().size());
	}

	@Test
	public void fractalPolylineClosedBySecondPress() throws Exception {
		// The first press shows the cntl_checkbox panel and is cancelled. The second press opens
		// the attribute panel.
		click(R.id.fractal_add_oresen);
		assertTrue(shown(R.id.cntl_checkbox));
		click(R.id.btn_figure_attribute_cancel);
		click(R.id.fractal_add_oresen);
		assertTrue(shown(R.id.cntl_figure_attribute));
		((CheckBox) a.findViewById(R.id.hand_line_checkbox)).setChecked(true);
		click(R.id.btn_figure_attribute_ok);
		// While the fractal polyline is drawn, the figure button is hidden and the polyline button
		// stays, so it can be pressed again to finish.
		assertFalse(shown(R.id.pmb_add_figure));
		assertTrue(shown(R.id.fractal_add_oresen));
		// The drag and two taps give four points. The second press of the polyline button closes
		// the curve, and the element is marked closed.
		drag(50, 50, 200, 50);
		tap(200, 200);
		tap(50, 200);
		click(R.id.fractal_add_oresen);
		assertEquals(1, fractals().size());
		assertTrue(fractals().get(0)._is_close_curve);
		assertTrue(shown(R.id.pmb_add_figure));
	}
}
