/*
 * Drives the spreadsheet's main screen end to end under Robolectric: each test builds the
 * activity, acts only through menu clicks, input-bar buttons, dialogs and synthetic touches, and
 * then checks the shared sheet model or the pixels it draws. The helpers turn 0-based cell
 * coordinates into screen points from the current row height. They also pump the paused main
 * looper after every action, so posted work has run before an assertion reads state. Sheet data
 * lives in static fields, so tests reset or replace it directly, and pages, CSV and SVG files land
 * on the emulated external storage.
 */
package garronex.spreadsheet;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;

import garronex.core.spreadsheet.R;
import garronex.spreadsheet.file_exploler.Table_Fileinfo;
import garronex.spreadsheet.file_exploler.TextViewerDB;
import garronex.spreadsheet.graph.GraphData;
import garronex.svg.SvgHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sheet's jobs, each driven through the main screen as the app joins it: menu items, the
 * buttons of the input bar, the formula keypad and the dialogs, and touches on the sheet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpreadSheetMainActivityTest {

	/**
	 * Kept so tests can drive lifecycle steps such as pause, resume or destroy on the same
	 * activity instance.
	 */
	private ActivityController<SpreadSheetMainActivity> controller;
	private SpreadSheetMainActivity activity;
	/**
	 * The sheet view that all taps, drags and drawings go through; its height and mPartColumn set
	 * the cell geometry used by cell().
	 */
	private SpreadSheetView ssv;

	@Before
	public void setUp() {
		// These flags are static, so they outlive any one activity; clearing them first keeps a
		// column or range edit left by an earlier test from changing how this activity starts.
		SpreadSheetHandler.mEditColumnDiagOn = false;
		SpreadSheetHandler.mEditRangeDiagOn = false;
		// setup() runs create, start and resume, and visible() attaches the window so the views
		// get a real width and height to lay out and draw into.
		controller = Robolectric.buildActivity(SpreadSheetMainActivity.class).setup().visible();
		activity = controller.get();
		ssv = (SpreadSheetView) activity.findViewById(R.id.spread_sheet_view);
		idle();
	}

	// ---- helpers ----

	private static void idle() {
		// With a paused main looper, posted runnables and dialog callbacks only run when the
		// looper is idled, so every helper ends here before anything is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The model is the static SpreadSheetView.mSSD, not a field of the activity, which is why the
	 * autosave test can null it and watch a new activity restore it.
	 */
	private Spread_SheetData01 sheet() {
		return SpreadSheetView.mSSD;
	}

	/**
	 * Renders the view into an off-screen ARGB bitmap at its laid-out size, both to read pixels
	 * and to run the view's drawing pass, which is also when formula cells are evaluated in the
	 * tests below.
	 */
	private Bitmap draw(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/**
	 * One row's height in pixels: the view height split into mPartColumn rows, truncated to an
	 * int, so every cell and label position below is a whole multiple of this value.
	 */
	private int unit() {
		return (int) ((float) ssv.getHeight() / (float) ssv.mPartColumn);
	}

	/** Centre of a data cell (0-based) at the default zoom and widths, unscrolled. */
	private float[] cell(int row, int col) {
		// The layout assumed is a row-label column 2u wide, data columns 4u wide and a label row u
		// tall; with u = 20, cell(1, 1) is x = 40 + 80 + 40 = 160 and y = 40 + 10 = 50.
		int u = unit();
		return new float[] {2 * u + col * 4 * u + 2 * u, (row + 1) * u + u / 2f};
	}

	/** Centre of a column label (0-based column). */
	private float[] columnLabel(int col) {
		// Same x as cell() but y sits in the label row above row 0, so a drag here in range mode
		// selects a whole column.
		int u = unit();
		return new float[] {2 * u + col * 4 * u + 2 * u, u / 2f};
	}

	private void touch(View v, int action, float[] p) {
		long t = SystemClock.uptimeMillis();
		// A single-pointer event with metaState 0, whose down and event times are both now; the
		// caller dispatches it directly to the view, bypassing any gesture injection.
		MotionEvent e = MotionEvent.obtain(t, t, action, p[0], p[1], 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private void tap(float[] p) {
		// A drawing pass always runs before the touch, so the view has drawn at its current zoom
		// and scroll before it reads where the finger landed.
		draw(ssv);
		touch(ssv, MotionEvent.ACTION_DOWN, p);
		touch(ssv, MotionEvent.ACTION_UP, p);
		idle();
	}

	/**
	 * Only one MOVE is sent, at the end point, which is enough for the view to take the range from
	 * the down point to the up point; passing the same point twice picks a single cell.
	 */
	private void drag(float[] from, float[] to) {
		draw(ssv);
		touch(ssv, MotionEvent.ACTION_DOWN, from);
		touch(ssv, MotionEvent.ACTION_MOVE, to);
		touch(ssv, MotionEvent.ACTION_UP, to);
		idle();
	}

	private void menu(int id) {
		shadowOf(activity).clickMenuItem(id);
		idle();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	/**
	 * Switches to range mode before dragging; the assertion guards every caller, so a mis-hit drag
	 * fails here and not in a later, more confusing check.
	 */
	private void selectRange(int r1, int c1, int r2, int c2) {
		menu(R.id.menu_range);
		drag(cell(r1, c1), cell(r2, c2));
		assertTrue(ssv.isCopyEnable());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call sees only the activity
	 * started since the last call, and null when none was started.
	 */
	private Intent nextStarted() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * The export directory used for CSV files under external storage; the explorer test writes its
	 * input file here.
	 */
	private static File csvDir() {
		return new File(Environment.getExternalStorageDirectory(), "SkAndDev/SpreadSheet/CSV");
	}

	// ---- the start ----

	@Test
	public void startOpensTheSheetDrawnFromItsData() {
		assertNotNull(sheet());
		// Writing the floor colour straight into the model and drawing shows that the view paints
		// from the array, with no edit step in between.
		sheet().cell_color_floor[1][1] = Color.RED;
		Bitmap b = draw(ssv);
		float[] p = cell(1, 1);
		assertEquals(Color.RED, b.getPixel((int) p[0], (int) p[1]));
		float[] q = cell(0, 0);
		assertEquals(Color.parseColor(SpreadSheetConst.mColor_cell_floor), b.getPixel((int) q[0], (int) q[1]));
		// x = u/2 falls in the row-label column and y is 3 px above row 0's centre, so this pixel
		// is label background, not cell floor.
		assertEquals(Color.parseColor(SpreadSheetConst.mColor_cell_label), b.getPixel(unit() / 2, (int) q[1] - 3));
	}

	// ---- edit a cell ----

	@Test
	public void typedTextIsCommittedByDoneAndTheEditMovesDownOrRight() {
		// A tap on a cell in normal mode shows the input bar that holds the edit buttons.
		tap(cell(0, 0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.MyHorizontalScrollView).getVisibility());
		click(R.id.btn_sp_a);
		EditText input = (EditText) activity.findViewById(R.id.cell_value);
		input.setText("abc");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		// Plain text typed into the field gets attribute 0 when Done is pressed.
		assertEquals("abc", sheet().cell_data[0][0]);
		assertEquals(0, sheet().cell_data_atr[0][0]);

		// The first commit moved the edit from (0,0) down to (1,0); after this toggle the commit
		// of "below" at (1,0) moves the edit right, so the Enter button then fills (1,1).
		click(R.id.btn_sp_direction);
		click(R.id.btn_sp_a);
		input.setText("below");
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertEquals("below", sheet().cell_data[1][0]);
		input.setText("right");
		click(R.id.btn_sp_enter);
		assertEquals("right", sheet().cell_data[1][1]);
	}

	@Test
	public void numberFromTheCalculatorIsCommittedByEquals() {
		tap(cell(2, 1));
		click(R.id.btn_sp_1);
		Dialog calc = ShadowDialog.getLatestDialog();
		assertTrue(calc.isShowing());
		click(calc, garronex.com.R.id.calc_4);
		click(calc, garronex.com.R.id.calc_2);
		click(calc, garronex.com.R.id.calc_equal);
		// Keys 4, 2 and = leave 42 in the cell, which the test expects to carry attribute 100.
		assertEquals(42.0, Double.parseDouble(sheet().cell_data[2][1]), 1e-9);
		assertEquals(100, sheet().cell_data_atr[2][1]);

		// 123456 × × 10000 =: a second operator key replaces the first, the product stays whole
		tap(cell(3, 1));
		click(R.id.btn_sp_1);
		calc = ShadowDialog.getLatestDialog();
		int[] keys = {garronex.com.R.id.calc_1, garronex.com.R.id.calc_2, garronex.com.R.id.calc_3,
				garronex.com.R.id.calc_4, garronex.com.R.id.calc_5, garronex.com.R.id.calc_6,
				garronex.com.R.id.calc_mul, garronex.com.R.id.calc_mul, garronex.com.R.id.calc_1,
				garronex.com.R.id.calc_0, garronex.com.R.id.calc_0, garronex.com.R.id.calc_0,
				garronex.com.R.id.calc_0, garronex.com.R.id.calc_equal};
		for (int k : keys) click(calc, k);
		// The result is written as a plain whole number, 1234560000, not in exponent form and
		// without a trailing ".0".
		assertEquals("1234560000", sheet().cell_data[3][1]);
	}

	@Test
	public void dateFromTheCalendarIsCommittedByOk() {
		tap(cell(0, 2));
		click(R.id.btn_sp_d);
		Dialog cal = ShadowDialog.getLatestDialog();
		click(cal, garronex.com.calender.R.id.calender_ok);
		// OK with the calendar's preset date writes a four-digit year, then two-digit month and
		// day, separated by slashes.
		assertTrue(sheet().cell_data[0][2], sheet().cell_data[0][2].matches("\\d{4}/\\d{2}/\\d{2}"));
		assertEquals(200, sheet().cell_data_atr[0][2]);
		// The text is replaced so the next draw has to handle a cell marked as a date whose text
		// does not parse as one.
		sheet().cell_data[0][2] = "2024/x/05";
		draw(ssv);   // a date cell whose text is no date is drawn as entered
	}

	@Test
	public void formatTextSizeAndColumnWidthApplyToTheCell() {
		sheet().cell_data[0][0] = "t";
		sheet().cell_data_atr[0][0] = 0;
		tap(cell(0, 0));
		click(R.id.btn_sp_bk02_format);
		AlertDialog format = ShadowAlertDialog.getLatestAlertDialog();
		// Picks list entry 2, which must become the cell's attribute once the positive button is
		// pressed.
		shadowOf(format).clickOnItem(2);
		format.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, sheet().cell_data_atr[0][0]);

		SeekBar seek = (SeekBar) activity.findViewById(R.id.SeekBar01);
		click(R.id.btn_sp_sktext);
		seek.setProgress(150);
		// setProgress does not call onStopTrackingTouch, which is where the value is applied, so
		// the listener is invoked by hand.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(150, sheet().cell_text_size[0][0]);
		click(R.id.btn_sp_skcell);
		seek.setProgress(60);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		// The width bar writes entry 1 of cell_width_param for this cell at column 0, and the
		// cell's text must survive the change.
		assertEquals(60, sheet().cell_width_param[1]);
		assertEquals("t", sheet().cell_data[0][0]);
	}

	@Test
	public void colourPairFromTheHistoryPaintsTheCell() {
		// Seeds the colour history with one text/floor pair so that it appears in the reuse
		// dialog's list.
		garronex.common.input.reuse.db.ColorArrangeDB db = new garronex.common.input.reuse.db.ColorArrangeDB(activity);
		db.open();
		db.insert("#ff0000/#00ff00");
		db.close();
		tap(cell(3, 0));
		click(R.id.btn_sp_bk01_text);
		Dialog reuse = ShadowDialog.getLatestDialog();
		// the cell's text colour #2f318b is palette swatch (3,4): it is selected, swatch (3,6) keeps its colour
		click(reuse, garronex.common.input.reuse.R.id.input_reuse_textcolor);
		Dialog picker = ShadowDialog.getLatestDialog();
		assertEquals(Color.RED, ((android.graphics.drawable.ColorDrawable) picker.findViewById(garronex.com.R.id.line_03_04).getBackground()).getColor());
		assertEquals(Color.parseColor("#E62129"), ((android.graphics.drawable.ColorDrawable) picker.findViewById(garronex.com.R.id.palette_03_06).getBackground()).getColor());
		picker.dismiss();
		idle();
		ListView list = (ListView) reuse.findViewById(garronex.common.input.reuse.R.id.input_reuse_string_view);
		// The entry's position in the adapter is not fixed, so it is found by value; the last
		// match wins.
		int pos = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("#ff0000/#00ff00".equals(list.getAdapter().getItem(i))) pos = i;
		}
		list.performItemClick(null, pos, pos);
		click(reuse, garronex.common.input.reuse.R.id.input_reuse_dialog_ok);
		// The first half of the stored pair became the text colour and the second half the floor
		// colour.
		assertEquals(Color.RED, sheet().cell_color_floor_text[3][0]);
		assertEquals(Color.GREEN, sheet().cell_color_floor[3][0]);
	}

	// ---- range selection, copy, paste, clear ----

	@Test
	public void rangeIsCopiedPastedWithShiftedReferencesAndCleared() {
		sheet().cell_data[0][0] = "3";
		// Only a formula and attribute 300 are set for (1,0), so its value comes from evaluating
		// R1C1 + 1.
		sheet().cell_formula[1][0] = "R1C1 + 1";
		sheet().cell_data_atr[1][0] = 300;
		selectRange(0, 0, 1, 0);
		menu(R.id.menu_copy);
		// A drag that starts and ends on one cell picks (4,2) as the paste target.
		drag(cell(4, 2), cell(4, 2));
		menu(R.id.menu_paste);
		assertEquals("3", sheet().cell_data[4][2]);
		// The copied range moves 4 rows down and 2 columns right, so R1C1 is rewritten as R5C3,
		// which is the pasted "3" at (4,2).
		assertEquals("R5C3 + 1", sheet().cell_formula[5][2]);
		assertEquals(300, sheet().cell_data_atr[5][2]);
		draw(ssv);
		// The value is computed during drawing: 3 + 1 = 4.
		assertEquals(4.0, Double.parseDouble(sheet().cell_data[5][2]), 1e-9);

		drag(cell(4, 2), cell(5, 2));
		menu(R.id.menu_clear);
		assertEquals("", sheet().cell_data[4][2]);
		assertEquals("", sheet().cell_formula[5][2]);
		// Clearing the pasted range leaves the source formula untouched.
		assertEquals("R1C1 + 1", sheet().cell_formula[1][0]);

		sheet().cell_data[6][1] = "x";
		// The range is taken from its corners in either order, so a drag from upper right to lower
		// left still covers (6,1).
		drag(cell(6, 2), cell(7, 1));   // up right to down left
		menu(R.id.menu_clear);
		assertEquals("", sheet().cell_data[6][1]);
	}

	// ---- attributes of columns or a range ----

	@Test
	public void columnAttributesApplyToTheColumnAndTheNextCellEditKeepsItsValue() {
		menu(R.id.menu_range);
		// Dragging on a column label selects the column and enables column editing, not copy.
		drag(columnLabel(1), columnLabel(1));
		assertTrue(ssv.isEditColumnEnable());
		menu(R.id.menu_edit_attr);
		SeekBar seek = (SeekBar) activity.findViewById(R.id.SeekBar01);
		click(R.id.btn_sp_sktext);
		seek.setProgress(140);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(140, sheet().cell_text_size[0][1]);
		// Rows 0 and 399 both change, so the size is applied to every row of column 1, while the
		// column beside it keeps 100.
		assertEquals(140, sheet().cell_text_size[399][1]);
		assertEquals(100, sheet().cell_text_size[0][2]);

		menu(R.id.menu_normal);
		// Back in normal mode, an edit of another column keeps its typed value and that column's
		// default size 100.
		tap(cell(0, 3));
		((EditText) activity.findViewById(R.id.cell_value)).setText("v");
		click(R.id.btn_sp_enter);
		assertEquals("v", sheet().cell_data[0][3]);
		assertEquals(100, sheet().cell_text_size[0][3]);
	}

	@Test
	public void rangeAttributesApplyOnlyInsideTheRange() {
		// Rows 1–2 by columns 1–2; the checks just below and just left of the range stay at 100.
		selectRange(1, 1, 2, 2);
		menu(R.id.menu_edit_attr);
		SeekBar seek = (SeekBar) activity.findViewById(R.id.SeekBar01);
		click(R.id.btn_sp_sktext);
		seek.setProgress(70);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(70, sheet().cell_text_size[2][2]);
		assertEquals(100, sheet().cell_text_size[3][2]);
		assertEquals(100, sheet().cell_text_size[1][0]);
	}

	// ---- formula ----

	@Test
	public void formulaFromTheKeypadWithATappedCellIsStoredAndEvaluated() {
		sheet().cell_data[0][0] = "5";
		tap(cell(1, 0));
		click(R.id.btn_sp_fx);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.formula_layer).getVisibility());
		// Pick mode makes the next tap on the sheet insert a cell reference into the formula, here
		// R1C1.
		click(R.id.formula_pick);
		tap(cell(0, 0));
		click(R.id.formula_mul);
		click(R.id.formula_2);
		click(R.id.formula_plus);
		click(R.id.formula_func);
		Dialog list = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) list.findViewById(R.id.intfunc_list_view);
		// The list must be measured and laid out before getChildAt(0) returns a view for the item
		// click.
		lv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 300, 300);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		click(list, R.id.intfunc_ok);
		// The display shows the cursor as "|"; moving it left puts it inside ABS( ), so 3 lands as
		// the argument.
		click(R.id.formula_go_left);
		click(R.id.formula_3);
		assertEquals("R1C1*2+ABS(3|)", ((TextView) activity.findViewById(R.id.formula_display)).getText().toString());
		click(R.id.formula_ok);
		// The stored formula is tokenised with single spaces between operators, names and
		// parentheses.
		assertEquals("R1C1 * 2 + ABS ( 3 )", sheet().cell_formula[1][0]);
		assertEquals(300, SpreadSheetConst.getCellAtr(sheet().cell_data_atr[1][0]));
		assertEquals(View.GONE, activity.findViewById(R.id.formula_layer).getVisibility());
		draw(ssv);
		// Evaluated at draw time: 5 × 2 + ABS(3) = 13.
		assertEquals(13.0, Double.parseDouble(sheet().cell_data[1][0]), 1e-9);
	}

	// ---- range function ----

	@Test
	public void rangeFunctionIsPlacedOnTheTappedCell() {
		sheet().cell_data[0][0] = "1";
		sheet().cell_data[1][0] = "2";
		selectRange(0, 0, 1, 0);
		menu(R.id.menu_func);
		Dialog func = ShadowDialog.getLatestDialog();
		((RadioGroup) func.findViewById(R.id.func_radiogroup)).check(R.id.func_radiobutton_02);
		click(func, R.id.func_ok);
		// The function waits for a target cell; this tap places it at (3,0).
		tap(cell(3, 0));
		assertEquals("AVERAGE ( R1C1 : R2C1 )", sheet().cell_formula[3][0]);
		assertEquals(420, sheet().cell_data_atr[3][0]);
		draw(ssv);
		// (1 + 2) / 2 = 1.5, and placing the function ends range mode, so copy is no longer
		// enabled.
		assertEquals(1.5, Double.parseDouble(sheet().cell_data[3][0]), 1e-9);
		assertFalse(ssv.isCopyEnable());
	}

	// ---- pages ----

	@Test
	public void pageIsSavedOpenedAndDeleted() {
		sheet().cell_data[0][0] = "keep";
		// Saving under a title also shows that title above the sheet.
		menu(R.id.menu_save);
		Dialog save = ShadowDialog.getLatestDialog();
		((EditText) save.findViewById(R.id.pmb_page_title)).setText("p1");
		click(save, R.id.pmb_save_ok);
		TextView title = (TextView) activity.findViewById(R.id.sheet_page_title);
		assertEquals("p1", title.getText().toString());

		// A new sheet starts empty, so the later "keep" can only have come from the saved page.
		menu(R.id.menu_new);
		assertEquals("", sheet().cell_data[0][0]);
		menu(R.id.menu_open);
		AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("p1", open.getListView().getAdapter().getItem(0));
		shadowOf(open).clickOnItem(0);
		open.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("keep", sheet().cell_data[0][0]);
		assertEquals("p1", title.getText().toString());

		sheet().cell_data[0][0] = "kept";
		menu(R.id.menu_save);
		save = ShadowDialog.getLatestDialog();
		// With a page open, the save dialog starts with the page check box set; retitling it to p2
		// replaces p1, as the list below has no p1.
		assertTrue(((android.widget.CheckBox) save.findViewById(R.id.pmb_page_checkbox)).isChecked());
		((EditText) save.findViewById(R.id.pmb_page_title)).setText("p2");
		((android.widget.CheckBox) save.findViewById(R.id.pmb_csv_checkbox)).setChecked(true);
		click(save, R.id.pmb_save_ok);
		// The CSV box makes the same save also write CSVHandler.mCsvOutfile.
		assertTrue(new File(CSVHandler.mCsvOutfile).exists());
		menu(R.id.menu_new);
		menu(R.id.menu_open);
		open = ShadowAlertDialog.getLatestAlertDialog();
		// The open list shows the CSV file first, then saved pages, then the bundled "Sample"
		// entries.
		assertEquals(new File(CSVHandler.mCsvOutfile).getName(), open.getListView().getAdapter().getItem(0));
		assertEquals("p2", open.getListView().getAdapter().getItem(1));
		assertEquals("Sample", open.getListView().getAdapter().getItem(2));
		shadowOf(open).clickOnItem(1);
		open.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("kept", sheet().cell_data[0][0]);
		// Removing the CSV from disk drops it from the list, so p2 moves to position 0 for the
		// delete below.
		new File(CSVHandler.mCsvOutfile).delete();

		menu(R.id.menu_open);
		open = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(open).clickOnItem(0);
		// The negative button deletes the chosen page: afterwards a sample heads the list and the
		// DAT folder holds no page files.
		open.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		menu(R.id.menu_open);
		assertEquals("Sample", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));
		File dat = new File(Environment.getExternalStorageDirectory(), "SkAndDev/SpreadSheet/DAT");
		assertEquals(0, dat.list().length);
	}

	@Test
	public void oldFormatPageOpensAndDeletingItRemovesItsFile() throws Exception {
		// A page in the serialised-object form: a Spread_SheetData01 written with
		// ObjectOutputStream into app-private storage.
		Spread_SheetData01 old = new Spread_SheetData01();
		old.cell_data[0][0] = "old";
		try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(
				activity.openFileOutput("SPS_1.obj", 0))) {
			out.writeObject(old);
		}
		DBAdapter db = new DBAdapter(activity);
		db.open();
		// The database row points at the file stem SPS_1, which is how the open dialog finds the
		// object file.
		db.createPages(0, "legacy", "SPS_1", "20150101", "");
		db.close();
		menu(R.id.menu_open);
		AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(open).clickOnItem(0);
		open.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("old", sheet().cell_data[0][0]);
		menu(R.id.menu_open);
		open = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(open).clickOnItem(0);
		open.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Deleting such a page also removes its object file from app-private storage.
		assertFalse(new File(activity.getFilesDir(), "SPS_1.obj").exists());
	}

	@Test
	public void samplesOpenAndCannotBeDeleted() {
		menu(R.id.menu_open);
		AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
		// With no user pages the list holds only the three bundled entries.
		assertEquals(3, open.getListView().getAdapter().getCount());
		shadowOf(open).clickOnItem(1);
		open.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Entry 1 loads the weather sample, whose first data row holds a date string, and sets its
		// title.
		assertEquals("2015/6/1", sheet().cell_data[1][0]);
		assertEquals("Weather_Sample", ((TextView) activity.findViewById(R.id.sheet_page_title)).getText().toString());

		menu(R.id.menu_open);
		open = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(open).clickOnItem(0);
		open.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Deleting a sample is refused, and the only sign is this toast.
		assertEquals(activity.getString(R.string.sample_data_label_05), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sheetIsAutoSavedOnPauseAndRestoredOnStart() {
		sheet().cell_data[2][2] = "auto";
		// Tearing the activity down runs the pause-time autosave.
		controller.pause().stop().destroy();
		// Nulling the static model makes the new activity's restored "auto" come from storage, not
		// from memory.
		SpreadSheetView.mSSD = null;
		SpreadSheetMainActivity again = Robolectric.buildActivity(SpreadSheetMainActivity.class).setup().get();
		assertEquals("auto", SpreadSheetView.mSSD.cell_data[2][2]);
		assertNotNull(again);
	}

	@Test
	public void datFilesMissingFromTheListAreRestored() throws Exception {
		Spread_SheetData01 lost = new Spread_SheetData01();
		lost.cell_data[0][0] = "lost";
		// A page file is written under a new file name with no database row, so the open list
		// cannot see it yet.
		CSVHandler.writeSheetData(CSVHandler.getWriteFileName(), lost);
		menu(R.id.menu_restore);
		menu(R.id.menu_open);
		AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
		// Restore adds a row for each untracked file; the first gets the title restore_01.
		assertEquals("restore_01", open.getListView().getAdapter().getItem(0));
		shadowOf(open).clickOnItem(0);
		open.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("lost", sheet().cell_data[0][0]);
	}

	// ---- CSV ----

	@Test
	public void csvExportIsShiftJisAndOpensBackThroughTheOpenDialog() throws Exception {
		// The cell text holds a comma, so the export has to quote it.
		sheet().cell_data[0][0] = "日付,時刻";
		sheet().cell_data_atr[0][0] = 0;
		sheet().cell_data[0][1] = "12";
		sheet().cell_data_atr[0][1] = 100;
		menu(R.id.menu_csv_export);
		File csv = new File(CSVHandler.mCsvOutfile);
		String first = new String(Files.readAllBytes(csv.toPath()), Charset.forName("SJIS")).split("\r?\n")[0];
		// Read back as Shift_JIS: the quoted text, the number unquoted, then empty fields for the
		// rest of the row.
		assertTrue(first, first.startsWith("\"日付,時刻\",12,,"));

		menu(R.id.menu_new);
		menu(R.id.menu_open);
		AlertDialog open = ShadowAlertDialog.getLatestAlertDialog();
		// The exported file is listed first in the open dialog and reloads into the same cells.
		assertEquals(csv.getName(), open.getListView().getAdapter().getItem(0));
		shadowOf(open).clickOnItem(0);
		open.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("日付,時刻", sheet().cell_data[0][0]);
		assertEquals("12", sheet().cell_data[0][1]);
	}

	// ---- zoom ----

	@Test
	public void zoomChangesTheRowsPerScreen() {
		menu(R.id.menu_zoom_out);
		// One zoom-out step gives 30 rows per screen; two zoom-in steps from there give 20.
		assertEquals(30, ssv.mPartColumn);
		menu(R.id.menu_zoom_in);
		menu(R.id.menu_zoom_in);
		assertEquals(20, ssv.mPartColumn);

		draw(ssv);
		// Fingers moving apart zoom in, which shows fewer rows than the 20 before the pinch.
		pinch(40, 120);
		assertTrue(ssv.mPartColumn < 20);
	}

	/** Two fingers on the sheet moving from one horizontal distance apart to another. */
	private void pinch(float from, float to) {
		// Both fingers sit on a horizontal line through the view centre, each d pixels from it.
		float cx = ssv.getWidth() / 2f, cy = ssv.getHeight() / 2f;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
		}
		long t = SystemClock.uptimeMillis();
		// s runs from 0 to 9: step 0 adds the second finger, steps 1–8 move, and step 9 lifts the
		// second finger.
		int steps = 8;
		for (int s = 0; s <= steps + 1; s++) {
			// d goes linearly from 'from' to 'to' and stays at 'to' on the last step; with 40 and
			// 120, s = 4 gives d = 80, fingers 160 px apart.
			float d = from + (to - from) * Math.min(s, steps) / steps;
			MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
			for (int i = 0; i < 2; i++) {
				pc[i] = new MotionEvent.PointerCoords();
				pc[i].x = cx + (i == 0 ? -d : d);
				pc[i].y = cy;
				pc[i].pressure = 1;
				pc[i].size = 1;
			}
			// The pointer index is packed into the action's index bits, so these events apply to
			// pointer 1, the second finger.
			int action = s == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: s == steps + 1 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
					: MotionEvent.ACTION_MOVE;
			// A two-finger event needs a prior single-finger DOWN for pointer 0, so that is sent
			// before the first POINTER_DOWN.
			if (s == 0) {
				MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
				ssv.dispatchTouchEvent(down);
			}
			MotionEvent e = MotionEvent.obtain(t, t + s * 20, action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
			ssv.dispatchTouchEvent(e);
		}
		idle();
	}

	// ---- sheet to SVG ----

	@Test
	public void selectedRangeIsWrittenAsSvg() throws Exception {
		sheet().cell_data[0][0] = "svgcell";
		selectRange(0, 0, 1, 1);
		// SvgHandler's texts are shared: left Japanese by another screen, the export shows them in the locale's language
		SvgHandler.setLocal("jp");
		menu(R.id.menu_svg);
		// The export writes SvgHandler.mSvgOutfile as UTF-8 SVG that includes the selected cell's
		// text.
		String svg = new String(Files.readAllBytes(new File(SvgHandler.mSvgOutfile).toPath()), "UTF-8");
		assertTrue(svg.contains("svgcell"));
		assertTrue(svg.contains("<svg"));
		// The dialog that follows has a negative "Close" button, which shows the export text is
		// English even though SvgHandler's locale was left Japanese.
		assertEquals("Close", ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	// ---- graph panel ----

	private View openGraph() {
		// Two numbers in column 0 give the graph one series to draw from the selected range.
		sheet().cell_data[0][0] = "3";
		sheet().cell_data[1][0] = "5";
		selectRange(0, 0, 1, 0);
		menu(R.id.menu_graph);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.graph_panel).getVisibility());
		View gv = activity.findViewById(R.id.graph_view);
		// A width of 0 means the panel was never laid out, and every touch position in the graph
		// tests depends on it.
		assertTrue(gv.getWidth() > 0);
		draw(gv);
		return gv;
	}

	@Test
	public void graphPanelControlsSetTheGraphAndBackClosesIt() throws Exception {
		View gv = openGraph();
		click(R.id.graph_mes_header);
		Dialog text = ShadowDialog.getLatestDialog();
		((EditText) text.findViewById(R.id.graph_input_string)).setText("Title");
		click(text, R.id.input_string_ok);
		assertEquals("Title", GraphData.header);
		assertFalse(text.isShowing());

		click(R.id.graph_mes_bar_scale_number);
		Dialog calc = ShadowDialog.getLatestDialog();
		click(calc, garronex.com.R.id.calc_3);
		click(calc, garronex.com.R.id.calc_equal);
		assertEquals("3", ((TextView) activity.findViewById(R.id.graph_mes_bar_scale_number)).getText().toString());
		click(R.id.refresh_graph);
		// The bar-axis scale shown on the panel only reaches GraphData after the refresh button.
		assertEquals(3, GraphData.bar_axis_scale_patition);

		click(R.id.svg_file);
		String svg = new String(Files.readAllBytes(new File(SvgHandler.mSvgOutfile).toPath()), "UTF-8");
		assertTrue(svg.contains("Title"));
		// mBuf is private and static in SvgHandler, so reflection is the only way to read its
		// length.
		java.lang.reflect.Field buf = SvgHandler.class.getDeclaredField("mBuf");
		buf.setAccessible(true);
		int size = ((java.util.List<?>) buf.get(null)).size();
		draw(gv);
		// Redrawing the graph after the export leaves the SVG buffer at its exported size.
		assertEquals(size, ((java.util.List<?>) buf.get(null)).size());

		// Back closes the graph panel, not the activity.
		activity.onBackPressed();
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.graph_panel).getVisibility());
	}

	@Test
	public void graphDialogsGetTheirClicksAndBackResetsTheRouting() {
		View gv = openGraph();
		// The graph view is split into 15 units across its width; the header is hit at 7 units
		// across and 1.75 down.
		int u = gv.getWidth() / 15;
		float[] header = {7 * u, 1.75f * u};
		touch(gv, MotionEvent.ACTION_DOWN, header);
		touch(gv, MotionEvent.ACTION_UP, header);
		draw(gv);
		// The first tap on the header only shows the touch areas; after a draw, the second one
		// opens the header dialog and sets _color_flg to 1.
		touch(gv, MotionEvent.ACTION_DOWN, header);
		touch(gv, MotionEvent.ACTION_UP, header);
		idle();
		assertEquals(1, activity._color_flg);
		Dialog attr = ShadowDialog.getLatestDialog();
		((EditText) attr.findViewById(R.id.graph_dialog_text)).setText("Head");
		click(attr, R.id.input_string_ok);
		assertEquals("Head", GraphData.header);
		// OK in the header dialog applies the text and resets _color_flg to -1, the idle value.
		assertEquals(-1, activity._color_flg);

		// a tap reveals the touch areas, the legend swatch of the first series enters max/min mode,
		// whose scale button opens the scale dialog
		Bitmap b = draw(gv);
		int series = Color.parseColor(GraphData.color_bar_pole[0]);
		float[] swatch = null;
		// Finds the first swatch pixel by exact colour in the right quarter of the bitmap, top row
		// first, then moves 2 px into it so the tap lands inside.
		for (int y = 0; y < b.getHeight() && swatch == null; y++) {
			for (int x = b.getWidth() * 3 / 4; x < b.getWidth() && swatch == null; x++) {
				if (b.getPixel(x, y) == series) swatch = new float[] {x + 2, y + 2};
			}
		}
		touch(gv, MotionEvent.ACTION_DOWN, header);
		touch(gv, MotionEvent.ACTION_UP, header);
		draw(gv);
		touch(gv, MotionEvent.ACTION_DOWN, swatch);
		touch(gv, MotionEvent.ACTION_UP, swatch);
		draw(gv);
		// In max/min mode the scale button is hit at 1 unit across and 7 down; it sets _color_flg
		// to 2 and opens the scale dialog.
		float[] scaleButton = {u, 7 * u};
		touch(gv, MotionEvent.ACTION_DOWN, scaleButton);
		touch(gv, MotionEvent.ACTION_UP, scaleButton);
		idle();
		assertEquals(2, activity._color_flg);
		Dialog scale = ShadowDialog.getLatestDialog();
		click(scale, R.id.graph_mes_bar_scale_number);
		Dialog calc = ShadowDialog.getLatestDialog();
		click(calc, garronex.com.R.id.calc_7);
		click(calc, garronex.com.R.id.calc_equal);
		assertEquals("7", ((TextView) scale.findViewById(R.id.graph_mes_bar_scale_number)).getText().toString());
		// Back on the scale dialog also resets _color_flg to -1.
		scale.onBackPressed();
		idle();
		assertEquals(-1, activity._color_flg);
	}

	// ---- preferences ----

	@Test
	public void settingsOpenAndAreAppliedToTheSheetOnResume() {
		menu(R.id.menu_settings);
		assertEquals(Preference.class.getName(), nextStarted().getComponent().getClassName());
		// The settings screen is built separately because a started intent is only recorded, never
		// launched.
		Preference settings = Robolectric.buildActivity(Preference.class).setup().get();
		android.preference.ListPreference style = (android.preference.ListPreference) settings
				.findPreference("preference_label_text_style");
		// Each list preference accepts a new value through its listener and shows the value as its
		// summary.
		assertTrue(style.getOnPreferenceChangeListener().onPreferenceChange(style, "BOLD_ITALIC"));
		assertEquals("BOLD_ITALIC", style.getSummary());
		android.preference.ListPreference valueColor = (android.preference.ListPreference) settings
				.findPreference("preference_value_text_color");
		assertTrue(valueColor.getOnPreferenceChangeListener().onPreferenceChange(valueColor, "RED"));
		assertEquals("RED", valueColor.getSummary());
		// The values are then written straight to the default preferences, and the sheet applies
		// them when it resumes.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("preference_label_text_color", "BLUE")
				.putString("preference_value_text_color", "RED").commit();
		sheet().cell_data[0][0] = "WWWW";
		sheet().cell_data[0][1] = "WWWW";
		sheet().cell_color_floor_text[0][1] = Color.GREEN;
		controller.pause().resume();
		idle();
		Bitmap b = draw(ssv);
		assertTrue(hasPixelOf(b, columnLabel(0), Color.BLUE));
		assertTrue(hasPixelOf(b, cell(0, 0), Color.RED));
		// A cell's own text colour wins: (0,1) is green and shows no pixel of the red value
		// colour.
		assertTrue(hasPixelOf(b, cell(0, 1), Color.GREEN));
		assertFalse(hasPixelOf(b, cell(0, 1), Color.RED));
	}

	/** Whether the cell or label around p holds a pixel of mostly the one primary colour. */
	private boolean hasPixelOf(Bitmap b, float[] p, int primary) {
		int u = unit();
		// The box stays 2 px inside the 4u × u cell, so borders and neighbouring cells are not
		// counted.
		for (int x = (int) p[0] - 2 * u + 2; x < p[0] + 2 * u - 2; x++) {
			for (int y = (int) p[1] - u / 2 + 2; y < p[1] + u / 2 - 2; y++) {
				// c keeps the wanted channels and rest the others; with BLUE, 0xFF1020F0 gives
				// blue 240 > 200 and red + green 48 < 100, so it matches.
				int c = b.getPixel(x, y) & primary, rest = b.getPixel(x, y) & ~primary;
				if (Color.red(c) + Color.green(c) + Color.blue(c) > 200
						&& Color.red(rest) + Color.green(rest) + Color.blue(rest) < 100) return true;
			}
		}
		return false;
	}

	// ---- jobs 12-14 and the other parts: screens started from the menu ----

	@Test
	public void menuStartsHelpExplorerHistoryAppInfoAndTheOtherParts() {
		// Each of these items must start the activity of the same index in classes.
		int[] items = {R.id.menu_help, R.id.menu_file_explorer, R.id.menu_history, R.id.menu_apinfo, R.id.menu_draw};
		String[] classes = {ShowHelp.class.getName(), garronex.spreadsheet.file_exploler.MainActivity.class.getName(),
				garronex.spreadsheet.file_exploler.HistoryActivity.class.getName(),
				garronex.com.toolbox.ShowAPInfo.class.getName(), "garronex.flowfigure.FlowfigureActivity"};
		for (int i = 0; i < items.length; i++) {
			menu(items[i]);
			assertEquals(classes[i], nextStarted().getComponent().getClassName());
		}

		menu(R.id.menu_statistics);
		// With an empty sheet statistics starts nothing; it starts once column 0 holds a header
		// over two cells marked 100.
		assertEquals(null, nextStarted());
		sheet().cell_data[0][0] = "h";
		sheet().cell_data[1][0] = "1";
		sheet().cell_data[2][0] = "2";
		sheet().cell_data_atr[1][0] = 100;
		sheet().cell_data_atr[2][0] = 100;
		menu(R.id.menu_statistics);
		assertEquals("garronex.common.statics.StaticsMainActivity", nextStarted().getComponent().getClassName());
		menu(R.id.menu_line_graph);
		assertEquals("garronex.common.graph.GraphMainActivity", nextStarted().getComponent().getClassName());
		// Both graph items start the same activity and differ only in the graph type stored for
		// it.
		assertEquals("line", garronex.common.graph.graph_tool.getGraphType(activity));
		menu(R.id.menu_pie_chart);
		assertEquals("garronex.common.graph.GraphMainActivity", nextStarted().getComponent().getClassName());
		assertEquals("circle", garronex.common.graph.graph_tool.getGraphType(activity));
	}

	@Test
	public void fileChosenInTheExplorerIsLoadedOnResume() throws Exception {
		File dir = csvDir();
		dir.mkdirs();
		File f = new File(dir, "picked.csv");
		// The file is written in Shift_JIS so the loader's charset choice is exercised.
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f), "SJIS")) {
			w.write("p,q\r\n");
		}
		// The explorer opens in the directory stored under "AbsolutePath" in this shared
		// preference.
		activity.getSharedPreferences("file_exploler_share_key", 0).edit()
				.putString("AbsolutePath", dir.getAbsolutePath()).commit();
		// a file viewed before keeps what its history row holds
		TextViewerDB history = new TextViewerDB(activity).open();
		history.register_file_info_to_DB(new Table_Fileinfo(f.getAbsolutePath(), "Shift_JIS"));
		garronex.spreadsheet.file_exploler.MainActivity explorer = Robolectric
				.buildActivity(garronex.spreadsheet.file_exploler.MainActivity.class).setup().get();
		ListView list = (ListView) explorer.findViewById(R.id.file_exploler_view);
		int pos = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// The explorer list is found by file name, since its order is not fixed.
			if (((garronex.spreadsheet.file_exploler.FileExplolerHandle.FileExplolerData) list.getAdapter().getItem(i)).file.getName().equals("picked.csv")) pos = i;
		}
		list.performItemClick(null, pos, pos);
		assertEquals(SpreadSheetMainActivity.class.getName(),
				shadowOf(explorer).getNextStartedActivity().getComponent().getClassName());
		// Picking the file leaves its history row's charset as registered before.
		assertEquals("Shift_JIS", history.is_file_info_in_DB(f.getAbsolutePath()).charset_name);
		history.close();

		// The picked path reaches the sheet through shared preferences; pause and resume make the
		// activity load it.
		controller.pause().resume();
		idle();
		assertEquals("p", sheet().cell_data[0][0]);
		assertEquals("q", sheet().cell_data[0][1]);
		assertEquals("picked.csv", ((TextView) activity.findViewById(R.id.sheet_page_title)).getText().toString());
		// After loading, the activity clears "FilePath", so a later resume does not reload the
		// same file.
		assertEquals(null, activity.getSharedPreferences("file_exploler_share_key", 0).getString("FilePath", null));
	}

	@Test
	public void helpShowsTheEnglishPage() throws Exception {
		ShowHelp help = Robolectric.buildActivity(ShowHelp.class).setup().get();
		android.webkit.WebView wv = (android.webkit.WebView) ((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		// The WebView is the content view's first child and loads the English help index from
		// assets.
		assertEquals("file:///android_asset/html/en/index.html", shadowOf(wv).getLastLoadedUrl());
		// Reading a first byte above 0 shows both language copies of the help index exist and are
		// not empty.
		assertTrue(help.getAssets().open("html/en/index.html").read() > 0);
		assertTrue(help.getAssets().open("html/jp/index.html").read() > 0);
	}
}
