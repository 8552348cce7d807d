/*
 * Tests the spreadsheet's ground rules through its classes directly: CSVHandler page files and CSV
 * import, Cell.main formulas, range functions computed when SpreadSheetView draws, and the
 * reference shift of copyArea and pasteArea. Cell.main and the view both read the static
 * SpreadSheetView.mSSD, so each test first puts a fresh sheet there and then sets cells on it.
 */
package garronex.spreadsheet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import garronex.formula.Cell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Rules the sheet's jobs rest on: page file and CSV formats, formula evaluation, range functions
 * and the reference shift of a paste.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpreadSheetRulesTest {

	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		SpreadSheetView.mSSD = new Spread_SheetData01();
	}

	/** A view of the current sheet, laid out and drawn once (which evaluates formula cells). */
	private SpreadSheetView drawnView() {
		SpreadSheetView v = new SpreadSheetView(ctx);
		v.setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(ctx));
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		v.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		return v;
	}

	@Test
	public void pageFileRoundTripKeepsEmptyCellsQuotesCommasAndAttributes() throws Exception {
		Spread_SheetData01 ssd = SpreadSheetView.mSSD;
		// Values with a comma, inner quotes and a literal pair of quotes exercise the writer's
		// quoting, and a far cell at [399][19] is filled too.
		ssd.cell_data[0][0] = "a,b";
		ssd.cell_data[0][1] = "say \"hi\"";
		ssd.cell_data[0][2] = "\"\"";
		ssd.cell_data[399][19] = "last";
		ssd.cell_formula[1][0] = "R1C1 + 2";
		ssd.cell_data_atr[1][0] = 302;
		ssd.cell_color_floor[2][3] = Color.RED;
		ssd.cell_color_floor_text[2][3] = Color.BLUE;
		ssd.cell_text_size[2][3] = 150;
		ssd.cell_width_param[4] = 180;
		File f = new File(ctx.getFilesDir(), "page.txt");
		CSVHandler.writeSheetData(f.getPath(), ssd);

		Spread_SheetData01 back = CSVHandler.readSheetData(f.getPath());
		// Every row is compared across the six per-cell arrays, so unset cells must also survive,
		// as the "" at [5][5] shows.
		for (int r = 0; r < ssd.mRowMax; r++) {
			assertArrayEquals(ssd.cell_data[r], back.cell_data[r]);
			assertArrayEquals(ssd.cell_formula[r], back.cell_formula[r]);
			assertArrayEquals(ssd.cell_data_atr[r], back.cell_data_atr[r]);
			assertArrayEquals(ssd.cell_color_floor[r], back.cell_color_floor[r]);
			assertArrayEquals(ssd.cell_color_floor_text[r], back.cell_color_floor_text[r]);
			assertArrayEquals(ssd.cell_text_size[r], back.cell_text_size[r]);
		}
		assertEquals("", back.cell_data[5][5]);
		assertArrayEquals(ssd.cell_width_param, back.cell_width_param);

		// A missing file gives null, while a file headed Version=0 must throw a RuntimeException.
		assertNull(CSVHandler.readSheetData(new File(ctx.getFilesDir(), "none.txt").getPath()));
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f), "UTF-8")) {
			w.write("Version=0\n");
		}
		try {
			CSVHandler.readSheetData(f.getPath());
			fail("a page of another version must be refused");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void pinnedIdsResolveToTheirViewsInLayoutsOfTheCheckedInR() {
		// Ids from the layouts' own R classes must equal the ids in garronex.core.spreadsheet.R,
		// so code that holds the latter finds the right buttons.
		View calc = LayoutInflater.from(ctx).inflate(garronex.com.R.layout.calc_dialog_new, null);
		assertTrue(calc.findViewById(garronex.com.R.id.calc_equal) instanceof Button);
		assertEquals(garronex.com.R.id.calc_equal, garronex.core.spreadsheet.R.id.calc_equal);
		View cal = LayoutInflater.from(ctx).inflate(garronex.com.calender.R.layout.dialog_calender, null);
		assertTrue(cal.findViewById(garronex.com.calender.R.id.calender_ok) instanceof Button);
		assertEquals(garronex.com.calender.R.id.calender_ok, garronex.core.spreadsheet.R.id.calender_ok);
	}

	@Test
	public void csvImportReadsShiftJisQuotesCommasAndEmptyFields() throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), "in.csv");
		// The file is written in Shift_JIS, with a CRLF then an LF line end. Row one has a quoted
		// comma, an empty field and a doubled quote, and row two ends in two empty fields.
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f), "SJIS")) {
			w.write("名前,\"1,5\",,\"a\"\"b\"\r\n");
			w.write("x,,\n");
		}
		Spread_SheetData01 ssd = CSVHandler.readCSV(f.getPath());
		// Cells past a row's last field also hold "", so index 4 of row one is "".
		assertArrayEquals(new String[] {"名前", "1,5", "", "a\"b", ""}, java.util.Arrays.copyOf(ssd.cell_data[0], 5));
		assertArrayEquals(new String[] {"x", "", "", ""}, java.util.Arrays.copyOf(ssd.cell_data[1], 4));
		assertNull(CSVHandler.readCSV(new File(f.getParent(), "missing.csv").getPath()));
	}

	@Test
	public void formulaEvaluatesOperatorsFunctionsAndCellReferences() {
		SpreadSheetView.mSSD.cell_data[0][0] = "4";
		SpreadSheetView.mSSD.cell_data[1][2] = "2.5";
		// Tokens are separated by spaces, and * binds before +, so 1 + 2 * 3 is 7.
		assertEquals(7.0, Double.parseDouble(Cell.main("1 + 2 * 3")), 1e-9);
		assertEquals(9.0, Double.parseDouble(Cell.main("( 1 + 2 ) * 3")), 1e-9);
		// RnCm is row n, column m, counted from one: R1C1 is cell_data[0][0] = 4 and R2C3 is
		// cell_data[1][2] = 2.5, so 4 * 2.5 + 3 is 13.
		assertEquals(13.0, Double.parseDouble(Cell.main("R1C1 * R2C3 + SQRT ( 9 )")), 1e-9);
		assertEquals(16.0, Double.parseDouble(Cell.main("POWER ( R1C1 , 2 )")), 1e-9);
		// A bad token or bad operator order returns the text #ERROR! rather than throwing.
		assertEquals("#ERROR!", Cell.main("1 + * 2"));
		assertEquals("#ERROR!", Cell.main("1 + \uFF12"));   // a full-width digit
		assertEquals("#ERROR!", Cell.main("1 @ 2"));   // a comment left open
	}

	@Test
	public void rangeFunctionsComputeOverTheirRange() {
		Spread_SheetData01 ssd = SpreadSheetView.mSSD;
		ssd.cell_data[0][0] = "4";
		ssd.cell_data[1][0] = "-1";
		ssd.cell_data[2][0] = "2.5";
		ssd.cell_data[3][0] = "x";
		String[] f = {"SUM ( R1C1 : R3C1 )", "AVERAGE ( R1C1 : R4C1 )", "COUNT ( R1C1 : R5C1 )",
				"MAX ( R1C1 : R3C1 )", "MIN ( R1C1 : R3C1 )"};
		// Each formula goes in the second column, rows 1 to 5, beside the values in the first
		// column, and its attribute is set to 412, 422, 432, 442 or 452.
		for (int i = 0; i < f.length; i++) {
			ssd.cell_formula[i][1] = f[i];
			ssd.cell_data_atr[i][1] = 400 + (i + 1) * 10 + 2;
		}
		drawnView();
		assertEquals(5.5, Double.parseDouble(ssd.cell_data[0][1]), 1e-9);
		// SUM is 5.5 over the three numbers. AVERAGE over rows 1 to 4 divides by 3, so the text x
		// is skipped. COUNT over rows 1 to 5 gives 4, counting x but not the empty fifth cell.
		assertEquals(5.5 / 3, Double.parseDouble(ssd.cell_data[1][1]), 1e-9);
		assertEquals(4.0, Double.parseDouble(ssd.cell_data[2][1]), 1e-9);
		assertEquals(4.0, Double.parseDouble(ssd.cell_data[3][1]), 1e-9);
		assertEquals(-1.0, Double.parseDouble(ssd.cell_data[4][1]), 1e-9);
	}

	@Test
	public void pasteOfOneCellOverARangeShiftsEachCopysReferences() {
		Spread_SheetData01 ssd = SpreadSheetView.mSSD;
		ssd.cell_formula[0][1] = "R1C1 * 2";
		ssd.cell_data_atr[0][1] = 300;
		SpreadSheetView v = drawnView();
		v.mRow1 = v.mRow2 = 0;
		v.mCol1 = v.mCol2 = 1;
		// Copies the single cell R1C2, then pastes it over rows 3 to 4 and columns 2 to 3 (indices
		// 2 to 3 and 1 to 2).
		v.copyArea();
		v.mRow1 = 2;
		v.mRow2 = 3;
		v.mCol1 = 1;
		v.mCol2 = 2;
		v.pasteArea();
		// Each copy shifts its reference by its own offset from the source. For example, [2][2] is
		// two rows down and one column right, so R1C1 becomes R3C2.
		assertEquals("R3C1 * 2", ssd.cell_formula[2][1]);
		assertEquals("R3C2 * 2", ssd.cell_formula[2][2]);
		assertEquals("R4C1 * 2", ssd.cell_formula[3][1]);
		assertEquals("R4C2 * 2", ssd.cell_formula[3][2]);
	}
}
