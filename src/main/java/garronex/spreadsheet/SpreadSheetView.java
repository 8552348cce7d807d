/*
 * A custom Android view that draws a spreadsheet grid from the static sheet data mSSD and turns
 * touches into cell edits, range selections, copy and paste, and formula or function entry. On
 * each onDraw, setBaseParam rebuilds sizes and array references. drawData then paints the cells
 * and records each cell's rectangle in mObjPos, and drawCellLabel adds the header labels. Touch
 * handlers map a touch back into mObjPos through searchPO. Sheet coordinates are unscaled and are
 * multiplied by mPower only at the canvas. Nothing is drawn until setSharedPreferences supplies
 * prefs, and setHandle must come before touches that reach mMain or mHandler.
 */
package garronex.spreadsheet;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import garronex.core.spreadsheet.R;
import garronex.formula.Cell;
import garronex.formula.FormulaHandler;
import garronex.svg.SvgHandler;

public class SpreadSheetView extends View {
	/**
	 * Holds the factor from the latest scale callback; only whether it is below 1 is used, never
	 * its size.
	 */
	private float _scaleFactor = 1.0f;
	private Context _context;
	private ScaleGestureDetector _gestureDetector;
	/**
	 * onScale and onScaleEnd both step the visible column count by 5 on every callback, so one
	 * long pinch can move several steps. A factor below 1 (fingers closing) shows more columns;
	 * any other factor shows fewer.
	 */
	private ScaleGestureDetector.SimpleOnScaleGestureListener _simpleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			invalidate();
			return super.onScaleBegin(detector);
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
			_scaleFactor = detector.getScaleFactor();
			if (_scaleFactor < 1) {
				setScale(true);
			} else {
				setScale(false);
			}
			invalidate();
			super.onScaleEnd(detector);
		}

		public boolean onScale(ScaleGestureDetector detector) {
			_scaleFactor = detector.getScaleFactor();
			if (_scaleFactor < 1) {
				setScale(true);
			} else {
				setScale(false);
			}
			invalidate();
			return true;
		}
	};

	/**
	 * View size in pixels, read again from getWidth and getHeight on every draw.
	 */
	public int mWidth;
	public int mHeight;
	private int mColMax;
	private int mRowMax;
	/**
	 * Row height and base column width in unscaled sheet units. setScale sets mUnitY to mHeight /
	 * mPartColumn and mUnitX to four times that.
	 */
	private int mUnitX;
	private int mUnitY;
	private Paint paint_body;
	private Paint paint_line;
	private Paint paint_text_cell;
	/**
	 * Raw touch position in view pixels, before scroll and scale are applied.
	 */
	private int mDX;
	private int mDY;
	/**
	 * Current scroll offset in pixels, kept equal to the view's own scroll through moveBoard's
	 * scrollBy and scrollTo calls.
	 */
	private int mTotalDX = 0;
	private int mTotalDY = 0;
	/**
	 * Scroll limits in pixels. setMaxMin sets them first, and drawData recomputes them from the
	 * drawn extent on every draw.
	 */
	private int mMinX;
	private int mMinY;
	private int mMaxX;
	private int mMaxY;
	private int wkX;
	private int wkY;
	/**
	 * Touch position in unscaled sheet units. The copies ending in 0 keep the ACTION_DOWN point,
	 * which is used to measure drags.
	 */
	private int downX;
	private int downY;
	private int downX0;
	private int downY0;
	/**
	 * Higher values give a smaller mUnitY and a smaller mPower, so cells shrink and more of the
	 * sheet fits on screen.
	 */
	public int mPartColumn = SpreadSheetConst.mPartColumn;
	/**
	 * Factor from sheet units to canvas pixels, equal to the default column count divided by
	 * mPartColumn. At twice the default count it is 0.5.
	 */
	private float mPower = 1.0f;
	/**
	 * Same as mUnitY. It also serves as the drag distance, in sheet units, beyond which a touch
	 * counts as a scroll.
	 */
	private int mSpanSize;
	private Canvas mCanvas;
	private float paint_text_cell_size;
	private Paint.FontMetrics _metrics;
	private float paint_text_cell_center;
	private Paint paint_text_value;
	private float paint_text_value_size;
	private float paint_text_value_center;
	private int mColor_cell_label_select;
	private int mColor_cell_line;
	private int mColor_cell_label;

	/**
	 * Per-column width as a percentage of mUnitX, indexed from 1. Slot 0 belongs to the row-label
	 * column and is not read.
	 */
	private int[] mColWidth_param;
	/**
	 * Widths in sheet units. Index 0 is the row-label column at 2 × mUnitY, and index i + 1 is
	 * data column i.
	 */
	private float[] mColWidth_float;

	/**
	 * These reference mSSD's own arrays and are reassigned on every draw, so writes through them
	 * change the sheet data directly.
	 */
	private String[][] mData;
	private int[][] mData_atr;
	private String[][] mData_formula;
	private int[][] mColor_cell_floor;
	private int[][] mColor_cell_floor_text;
	private int[][] mColor_cell_floor_text_size;
	private int mColor_value_text;

	/**
	 * Stays true until the first setBaseParam creates the paints. setSharedPreferences reapplies
	 * preferences only after that, because the paints do not exist before.
	 */
	private boolean mIsNecessary = true;
	// 1:範囲選択モード
	// 2:数式作成モード
	// 3:変数表記モード
	// 4:関数表記モード
	private int mMode = SpreadSheetConst.view_mode_default;
	/**
	 * Either flag routes touches to onTouchEvent_SelectOne, unless range mode takes precedence.
	 */
	private boolean mFormulaFlg = false;
	private boolean mFuncFlg = false;
	private int mFuncNo;
	/**
	 * True while a copied block is held in mTmpData and may be pasted and outlined.
	 */
	private boolean mStoreFlg = false;
	/**
	 * Hit list rebuilt on every draw. It holds data cells in row-major order first, then column
	 * labels, row labels and the corner. goDown depends on this order, and searchPO scans from the
	 * end so the labels drawn over cells win.
	 */
	private List<defPos> mObjPos = new ArrayList<defPos>();
	private SharedPreferences prefs = null;
	private int mColor_cell_label_text;
	private int mColor_cell_click_one;
	private int mColor_cell_floor_range;
	private int mColor_cell_floor_copy;
	/**
	 * Copied cells in row-major order over the source range. The paste methods walk it with a
	 * single running index.
	 */
	private List<Area> mTmpData = new ArrayList<Area>();
	private SpreadSheetHandler mHandler;
	private SpreadSheetMainActivity mMain;
	private boolean mIsScroll = false;
	/**
	 * Index into mObjPos for the cell touched in the default mode, or -1.
	 */
	private int mPos = -1;
	private int mPos_down = -1;
	private int mRow_down = -1;
	private int mCol_down = -1;
	/**
	 * mObjPos indices of the range drag's start and current end; -1 when not found.
	 */
	private int mPos1 = -1;
	private int mPos2 = -1;
	/**
	 * Inclusive bounds of the copied range, kept for paste offsets and for the copy outline.
	 */
	private int mRow1_src;
	private int mRow2_src;
	private int mCol1_src;
	private int mCol2_src;
	/**
	 * Current selection bounds, 0-based and inclusive. Paste, clear, copy, SVG output and
	 * setFunction all read them.
	 */
	public int mRow1 = -1;
	public int mRow2 = -1;
	public int mCol1 = -1;
	public int mCol2 = -1;
	private int mPos_one = -1; // ダイアログ表示のPosition
	private int mPos_formula = -1; // ダイアログ表示のPosition

	/**
	 * Kind of hit rectangle: a data cell, a column label, a row label, or the top-left corner.
	 */
	public enum defSelType {
		DATA, COLUMN, ROW, ALL
	}

	public defSelType mRangeType;

	/**
	 * Snapshot of one cell's colours, text, attribute and formula, taken by copyArea.
	 */
	private class Area {
		int cell_floor;
		int cell_floor_text;
		String data;
		int atr;
		String formula;

		Area(int ed1, int ed2, String ed3, int ed4, String ed5) {
			cell_floor = ed1;
			cell_floor_text = ed2;
			data = ed3;
			atr = ed4;
			formula = ed5;
		}
	}

	/**
	 * Shape of a range as judgeArea reports it. COLUMN means one row spanning several columns, ROW
	 * means one column spanning several rows, and OTHER appears only when a bound is reversed.
	 */
	private enum defArea {
		ONE, ROW, COLUMN, TWO, OTHER
	}

	/**
	 * One hit rectangle in sheet units. Labels use -1 for the axis they do not name.
	 */
	private class defPos {
		int col;
		int row;
		int x0;
		int x1;
		int y0;
		int y1;
		defSelType sel_type;

		public defPos(int eaCol, int eaRow, float eax0, float eay0,
				float eax1, float eay1, defSelType eaType) {
			col = eaCol;
			row = eaRow;
			x0 = (int) eax0;
			x1 = (int) eax1;
			y0 = (int) eay0;
			y1 = (int) eay1;
			sel_type = eaType;
		}
	}

	/**
	 * True when FormulaHandler can parse the text as a cell reference; the parsed position itself
	 * is discarded.
	 */
	public static boolean isSpreadCell(String cell) {
		int[] cellPos = new int[2];
		boolean rc = FormulaHandler.getCellPosition(cell, cellPos);
		return rc;
	}

	/**
	 * A cell reference is read from the sheet; any other text is parsed as a number itself.
	 * Positions are 1-based, so {2, 3} in pos reads cell_data[1][2]. Text that does not parse
	 * gives 0.
	 */
	public static double getVariableValue(String cellPos) {
		int[] pos = new int[2];
		boolean rc = FormulaHandler.getCellPosition(cellPos, pos);
		String val = null;
		if (rc == false) {
			val = cellPos;
		} else {
			int row = pos[0] - 1;
			int col = pos[1] - 1;
			val = mSSD.cell_data[row][col];
		}
		double ret = 0;
		try {
			ret = Double.parseDouble(val);
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * Static and shared by every instance. newpage and setBaseParam may replace or create it.
	 */
	public static Spread_SheetData01 mSSD;

	/**
	 * Steps mPartColumn by 5 in the requested direction, but only while the current value is still
	 * inside the MIN or MAX bound.
	 */
	private void setScale(boolean flg) {
		if (flg == true) {
			if (mPartColumn < SpreadSheetConst.mPartColumn_MAX)
				setPartColumn(mPartColumn + 5);
		} else {
			if (mPartColumn > SpreadSheetConst.mPartColumn_MIN)
				setPartColumn(mPartColumn - 5);
		}
	}

	/**
	 * A copy needs both ends of a range drag to have hit a rectangle.
	 */
	public boolean isCopyEnable() {
		if (mPos1 != -1 && mPos2 != -1)
			return true;
		else
			return false;
	}

	public boolean isPasteEnable() {
		return mStoreFlg;
	}

	/**
	 * Column editing applies only to column-label selections, which include the select-all corner
	 * because it records COLUMN.
	 */
	public boolean isEditColumnEnable() {
		if (mPos1 != -1 && mPos2 != -1 && mRangeType == defSelType.COLUMN)
			return true;
		else
			return false;
	}

	/**
	 * Passing true keeps the copy buffer live for further pastes; false ends paste mode. Either
	 * way the edit-dialog position is cleared.
	 */
	public void setPasteMode(boolean flg) {
		mPos_one = -1; // ダイアログ表示のPositionのクリア
		if (flg)
			return;
		else
			mStoreFlg = false;
	}

	/**
	 * Unlike setMode, this keeps the current selection and copy state.
	 */
	public void setFormulaMode(int mode) {
		mMode = mode;
		mFormulaFlg = true;
		mPos_one = -1; // ダイアログ表示のPositionのクリア
	}

	/**
	 * Keeps mPos1, mPos2 and the range bounds, so a selection made before the switch survives it.
	 */
	public void setRangeMode(int mode) {
		mMode = mode;
		mPos = -1;
		mPos_one = -1; // ダイアログ表示のPositionのクリア
		mPos_formula = -1; // 数式作成モードの表示クリア
		mStoreFlg = false;
		mFormulaFlg = false;
		mFuncFlg = false;
		invalidate();
	}

	public void setFuncMode(int mode, int no) {
		mMode = mode;
		mFuncFlg = true;
		mPos_one = -1; // ダイアログ表示のPositionのクリア
		mFuncNo = no;
	}

	/**
	 * Full reset of taps, selection, copy buffer flag, formula and function flags, and scroll
	 * state.
	 */
	public void setMode(int mode) {
		mMode = mode;
		mPos = -1;
		mPos_one = -1; // ダイアログ表示のPositionのクリア
		mPos_formula = -1;
		mPos_down = -1;
		mPos1 = -1;
		mPos2 = -1;
		mRangeType = null;
		mStoreFlg = false;
		mFormulaFlg = false;
		mFuncFlg = false;
		mIsScroll = false;
		invalidate();
	}

	/**
	 * Before the first draw the paints do not exist yet, so preferences are applied later by
	 * initPaint instead.
	 */
	public void setSharedPreferences(SharedPreferences prefs) {
		this.prefs = prefs;
		if (mIsNecessary == false)
			setPreference();
	}

	public void setHandle(SpreadSheetHandler hd, SpreadSheetMainActivity main) {
		mHandler = hd;
		mMain = main;
		seiColorValue();
	}

	/**
	 * These three highlight colours are set only here, so setHandle must run before touch or range
	 * highlights are drawn.
	 */
	private void seiColorValue() {
		mColor_cell_floor_range = Color
				.parseColor(SpreadSheetConst.mColor_cell_floor_range);
		mColor_cell_click_one = Color
				.parseColor(SpreadSheetConst.mColor_cell_click_one);
		mColor_cell_floor_copy = Color
				.parseColor(SpreadSheetConst.mColor_cell_floor_copy);
	}

	/**
	 * The new data takes effect on the next onDraw, when setBaseParam points the array fields at
	 * it.
	 */
	public void newpage() {
		mSSD = new Spread_SheetData01();
		invalidate();
	}

	/**
	 * Example: at twice the default column count, mPower becomes 0.5 and setScale halves mUnitY.
	 */
	public void setPartColumn(int part) {
		mPartColumn = part;
		mPower = (float) SpreadSheetConst.mPartColumn / (float) mPartColumn;
		setScale();
		invalidate();
	}

	public void setDefaultPartColumn() {
		setPartColumn(SpreadSheetConst.mPartColumn);
	}

	/**
	 * The attribute packs a type and a format into one int. A function cell keeps everything above
	 * the units digit and takes format as its units digit, so 123 with format 4 becomes 124. Any
	 * other cell becomes cell_atr_formula + format.
	 */
	public void setFormulaValue(int row, int col, String val, int format) {
		int in = mData_atr[row][col];
		if (SpreadSheetConst.getCellAtr(mData_atr[row][col]) == SpreadSheetConst.cell_atr_func) {
			mData_formula[row][col] = val;
			mData_atr[row][col] = (in / 10) * 10 + format;
		} else {
			mData_formula[row][col] = val;
			mData_atr[row][col] = format + SpreadSheetConst.cell_atr_formula;
		}
	}

	/**
	 * Example: mHeight 1200 and mPartColumn 20 give a span of 60, mUnitX 240, a label text size of
	 * 48 and a value text size of 36.
	 */
	private void setScale() {
		mColMax = mSSD.mColMax;
		mRowMax = mSSD.mRowMax;
		mSpanSize = (int) ((float) mHeight / (float) mPartColumn);
		mUnitY = mSpanSize;
		mUnitX = mSpanSize * 4;
		paint_text_cell_size = mUnitY * 0.8f;
		paint_text_value_size = mUnitY * 0.6f;
	}

	/**
	 * Runs on every draw. The paints and mColWidth_float are created only on the first call, while
	 * mIsNecessary is true.
	 */
	private void setBaseParam() {
		// 実画面サイズの設定
		mWidth = getWidth();
		mHeight = getHeight();
		//
		if (mSSD == null) {
			mSSD = new Spread_SheetData01();
		}
		setScale();
		// 各データのポインタ設定
		mColor_cell_floor = mSSD.cell_color_floor;
		mColor_cell_floor_text = mSSD.cell_color_floor_text;
		mColor_cell_floor_text_size = mSSD.cell_text_size;
		mColWidth_param = mSSD.cell_width_param;
		mData = mSSD.cell_data;
		mData_atr = mSSD.cell_data_atr;
		mData_formula = mSSD.cell_formula;
		//
		mColor_cell_line = Color.parseColor(mSSD.mColor_cell_line);
		mColor_cell_label = Color.parseColor(mSSD.mColor_cell_label);
		mColor_cell_label_text = Color.parseColor(mSSD.mColor_cell_label_text);
		mColor_cell_label_select = Color
				.parseColor(mSSD.mColor_cell_label_select);
		// A freshly created sheet is marked new once it is first laid out.
		if (mSSD.status == SpreadSheetConst.satus_create) {
			mSSD.status = SpreadSheetConst.status_new;
		}
		//
		if (mIsNecessary == true) {
			// セルのデータ以外でマックス定数の設定
			mColWidth_float = new float[mColMax + 1];
			setMaxMin();
			// ペイントの初期化
			initPaint();
			//
			mIsNecessary = false;
		}
	}

	/**
	 * The label and value text sizes set here are overwritten by setScale on later draws. Only the
	 * vertical-centring offsets are computed once.
	 */
	private void initPaint() {
		//
		paint_body = new Paint();
		paint_body.setAntiAlias(true);
		paint_body.setColor(mColor_cell_label);
		paint_body.setStyle(Paint.Style.FILL_AND_STROKE);
		//
		paint_line = new Paint();
		paint_line.setAntiAlias(true);
		paint_line.setColor(mColor_cell_line);
		paint_line.setStyle(Paint.Style.STROKE);
		paint_line.setStrokeWidth(2);

		// 以下メッセージテキスト
		paint_text_cell = new Paint();
		paint_text_cell.setAntiAlias(true);
		paint_text_cell.setTextAlign(Paint.Align.CENTER);
		paint_text_cell_size = mUnitY * 0.6f;
		paint_text_cell.setTextSize(paint_text_cell_size);
		//
		_metrics = paint_text_cell.getFontMetrics();
		// Half of ascent plus descent is negative. Subtracting it from a box's mid-height moves
		// the baseline down so the glyphs sit centred. Example: ascent -30 and descent 8 give -11,
		// so the baseline is mid + 11.
		paint_text_cell_center = (_metrics.ascent + _metrics.descent) * 0.5f;
		//
		// ---
		//
		paint_text_value = new Paint();
		paint_text_value.setAntiAlias(true);
		paint_text_value.setTextAlign(Paint.Align.CENTER);
		paint_text_value_size = mUnitY * 0.6f;
		paint_text_value.setTextSize(paint_text_value_size);
		//
		_metrics = paint_text_value.getFontMetrics();
		paint_text_value_center = (_metrics.ascent + _metrics.descent) * 0.5f;
		//
		setPreference();
	}

	/**
	 * Requires both text paints and _context to exist; prefs must also be non-null.
	 */
	private void setPreference() {
		// 文字例
		paint_text_value.setTypeface(Typeface.create(
				Typeface.SERIF,
				setFontStyle(
						"preference_value_text_style",
						_context
								.getString(R.string.preference_value_text_style_default))));
		mColor_value_text = setFontColor(
						"preference_value_text_color",
						_context
								.getString(R.string.preference_value_text_color_default));
		// 行列番号
		paint_text_cell.setTypeface(Typeface.create(
				Typeface.SERIF,
				setFontStyle(
						"preference_label_text_style",
						_context
								.getString(R.string.preference_label_text_style_default))));
		paint_text_cell
				.setColor(setFontColor(
						"preference_label_text_color",
						_context
								.getString(R.string.preference_label_text_color_default)));
	}

	/**
	 * Maps a stored colour name to a Color constant. Example: "RED" gives Color.RED, while an
	 * unlisted name such as "ORANGE" falls back to black.
	 */
	private int setFontColor(String key, String def_value) {
		String listValue = prefs.getString(key, def_value);
		int color = Color.BLACK;
		if (listValue.equals("BLUE")) {
			color = Color.BLUE;
		} else if (listValue.equals("CYAN")) {
			color = Color.CYAN;
		} else if (listValue.equals("DKGRAY")) {
			color = Color.DKGRAY;
		} else if (listValue.equals("GRAY")) {
			color = Color.GRAY;
		} else if (listValue.equals("GREEN")) {
			color = Color.GREEN;
		} else if (listValue.equals("MAGENTA")) {
			color = Color.MAGENTA;
		} else if (listValue.equals("RED")) {
			color = Color.RED;
		} else if (listValue.equals("WHITE")) {
			color = Color.WHITE;
		} else if (listValue.equals("YELLOW")) {
			color = Color.YELLOW;
		}
		return color;
	}

	/**
	 * Unlisted style names fall back to Typeface.NORMAL.
	 */
	private int setFontStyle(String key, String def_value) {
		String listValue = prefs.getString(key, def_value);
		int style = Typeface.NORMAL;
		if (listValue.equals("ITALIC")) {
			style = Typeface.ITALIC;
		} else if (listValue.equals("BOLD")) {
			style = Typeface.BOLD;
		} else if (listValue.equals("BOLD_ITALIC")) {
			style = Typeface.BOLD_ITALIC;
		}
		return style;
	}

	/**
	 * Initial scroll limits in sheet units before the first drawData. Width is the label column
	 * plus the sum of the unitX × percent / 100 column widths, and height counts mRowMax + 1 rows
	 * including the header. A sheet smaller than the view gives negative maxima.
	 */
	private void setMaxMin() {
		int sx = mUnitY * 2, sy = 0;
		for (int i = 1; i <= mColMax; i++) {
			sx = (int) (sx + ((float) mUnitX * mColWidth_param[i]) / 100);
		}
		for (int i = 0; i <= mRowMax; i++) {
			sy = sy + mUnitY;
		}
		mMaxX = sx - mWidth;
		mMaxY = sy - mHeight;
		mMinY = 0;
		mMinX = 0;
	}

	/**
	 * Must run before drawData and drawCellLabel, which read these widths for every column.
	 */
	private void setCellWidth() {
		mColWidth_float[0] = mUnitY * 2;
		for (int i = 1; i <= mColMax; i++) {
			mColWidth_float[i] = ((float) mUnitX * mColWidth_param[i]) / 100;
		}
	}

	/**
	 * Labels are placed at the scroll offset divided by mPower so they stay pinned to the visible
	 * top and left. Example: mTotalDY 300 with mPower 0.5 gives y0 = 600, drawn at 300 px, which
	 * the view's scroll maps to the top edge.
	 */
	private void drawCellLabel() {
		paint_text_cell.setTextAlign(Paint.Align.CENTER);
		paint_text_cell.setTextSize(paint_text_cell_size);
		float sx = 0, sy = 0;
		for (int i = 0; i <= mColMax; i++) {
			float x0 = sx;
			float x1 = sx + mColWidth_float[i];
			float y0 = (float) mTotalDY / mPower;
			float y1 = y0 + mUnitY;
			float tx = (x0 + x1) * 0.5f;
			float ty = (y0 + y1) * 0.5f - paint_text_cell_center;
			// 範囲選択列
			if (mRangeType == defSelType.COLUMN && (i - 1) >= mCol1
					&& (i - 1) <= mCol2)
				paint_body.setColor(mColor_cell_label_select);
			else
				paint_body.setColor(mColor_cell_label);
			_drawRect(x0, y0, x1, y1, paint_body);
			_drawRect(x0, y0, x1, y1, paint_line);
			// Index 0 is the corner position, drawn separately below, so it gets no number and no
			// hit entry.
			if (i != 0) {
				_drawText(String.valueOf(i), tx, ty, paint_text_cell);
				mObjPos.add(new defPos(i - 1, -1, x0, y0, x1, y1,
						defSelType.COLUMN));
			}
			sx = x1;
		}
		// Row
		for (int i = 0; i <= mRowMax; i++) {
			float y0 = sy;
			float y1 = sy + mUnitY;
			float x0 = (float) mTotalDX / mPower;
			float x1 = x0 + mColWidth_float[0];
			float tx = (x0 + x1) * 0.5f;
			float ty = (y0 + y1) * 0.5f - paint_text_cell_center;
			// 範囲選択行
			if (mRangeType == defSelType.ROW && (i - 1) >= mRow1
					&& (i - 1) <= mRow2)
				paint_body.setColor(mColor_cell_label_select);
			else
				paint_body.setColor(mColor_cell_label);
			_drawRect(x0, y0, x1, y1, paint_body);
			_drawRect(x0, y0, x1, y1, paint_line);
			if (i != 0) {
				_drawText(String.valueOf(i), tx, ty, paint_text_cell);
				mObjPos.add(new defPos(-1, i - 1, x0, y0, x1, y1,
						defSelType.ROW));
			}
			sy = y1;
		}
		// 左上コーナ
		{
			float x0 = (float) mTotalDX / mPower;
			float x1 = x0 + mColWidth_float[0];
			float y0 = (float) mTotalDY / mPower;
			float y1 = y0 + mUnitY;
			_drawRect(x0, y0, x1, y1, paint_body);
			_drawRect(x0, y0, x1, y1, paint_line);
			mObjPos.add(new defPos(-1, mRowMax, x0, y0, x1, y1,
					defSelType.ALL));
		}
	}

	/**
	 * Clears mObjPos, so it must run before drawCellLabel adds the labels. Data starts one row
	 * down and one label-column width right, leaving room for the headers.
	 */
	private void drawData() {
		mObjPos.clear();
		float sy = mUnitY;
		float sx = 0;
		float const01 = paint_text_value_size * 0.01f;
		for (int row = 0; row < mRowMax; row++) {
			float y0 = sy;
			float y1 = sy + mUnitY;
			sx = mColWidth_float[0];
			for (int col = 0; col < mColMax; col++) {
				float x1 = sx + mColWidth_float[col + 1];
				// ※注意：描画に数式が必要になるときがあるみたい。
				float x0 = sx;
				drawData_AllCell(col, row, x0, y0, x1, y1);
				//
				String g_formula = mData_formula[row][col];
				String g_data = mData[row][col];
				// A cell is drawn with text when either its value or its formula is non-empty.
				if (!(g_data.equals("") && g_formula.equals(""))) {
					drawData_NotBlank(col, row, g_formula, x0, y0, x1, y1,
							const01);
				}
				sx = x1;
				mObjPos.add(new defPos(col, row, x0, y0, x1, y1,
						defSelType.DATA));
			}
			sy = y1;
		}
		// 画面移動のための設定
		mMaxX = (int) (sx * mPower) - mWidth;
		mMaxY = (int) (sy * mPower) - mHeight;
		mMinY = 0;
		mMinX = 0;
	}

	/**
	 * The fill starts from the cell's own colour. A touched cell is drawn in the click colour, and
	 * a cell inside the active selection is drawn in the range colour, which wins over the click
	 * colour.
	 */
	private void drawData_AllCell(int col, int row, float x0, float y0,
			float x1, float y1) {
		paint_body.setColor(mColor_cell_floor[row][col]);
		// タッチのみ
		if (mPos_down != -1 && row == mRow_down && col == mCol_down) {
			paint_body.setColor(mColor_cell_click_one);
		}
		// 範囲選択
		if (((mMode == SpreadSheetConst.view_mode_range && mPos1 != -1 && mPos2 != -1)
				|| ((mMode == SpreadSheetConst.view_mode_formula_cell
						|| mMode == SpreadSheetConst.view_mode_formula_text) && mPos_formula != -1)
				|| mMode == SpreadSheetConst.view_mode_func_cell)
				&& row >= mRow1 && row <= mRow2 && col >= mCol1 && col <= mCol2)
			paint_body.setColor(mColor_cell_floor_range);
		// Reset on every cell because the copy-source branch widens and recolours the shared line
		// paint.
		paint_line.setColor(mColor_cell_line);
		paint_line.setStrokeWidth(1);
		// コピー時
		if (mMode == SpreadSheetConst.view_mode_range && mStoreFlg == true) {
			if (row >= mRow1_src && row <= mRow2_src && col >= mCol1_src
					&& col <= mCol2_src) {
				paint_line.setColor(mColor_cell_floor_copy);
				paint_line.setStrokeWidth(2);
			}
		}
		_drawRect(x0, y0, x1, y1, paint_body);
		_drawRect(x0, y0, x1, y1, paint_line);
	}

	/*
	 * g_formula:数式データ float x0, float y0, float x1, float y1:座標位置
	 */
	private void drawData_NotBlank(int col, int row, String g_formula,
			float x0, float y0, float x1, float y1, float const01) {
		// Text size is the cell's text-size value taken as a percentage of the value size.
		// Example: 50 with a value size of 36 gives 18.
		int g_atr = mData_atr[row][col];
		paint_text_value.setTextSize(mColor_cell_floor_text_size[row][col]
				* const01);
		_metrics = paint_text_value.getFontMetrics();
		float center = (_metrics.ascent + _metrics.descent) * 0.5f;
		//
		float tx = (x0 + x1) * 0.5f;
		float ty = (y0 + y1) * 0.5f - center;
		int atr = SpreadSheetConst.getCellAtr(g_atr);
		if (atr == SpreadSheetConst.cell_atr_date) {
			paint_text_value.setTextAlign(Paint.Align.CENTER);
			tx = (x0 + x1) * 0.5f;
		} else if (atr == SpreadSheetConst.cell_atr_number
				|| atr == SpreadSheetConst.cell_atr_formula
				|| atr == SpreadSheetConst.cell_atr_func) {
			paint_text_value.setTextAlign(Paint.Align.RIGHT);
			tx = x1;
		} else if (atr == SpreadSheetConst.cell_atr_string) {
			// The string sub-format is the attribute minus its type code. getStringFormat returns
			// the x at which to draw.
			tx = SpreadSheetConst.getStringFormat(mData_atr[row][col] - atr,
					paint_text_value, x0, x1);
		}
		paint_text_value.setColor(getCellTextColor(row, col));
		//
		if (atr == SpreadSheetConst.cell_atr_formula) {
			mData[row][col] = Cell.main(g_formula);
		} else if (atr == SpreadSheetConst.cell_atr_func) {
			mData[row][col] = String.valueOf(parseFunction(g_atr, g_formula));
		}
		// データの型と設定により、表記を統一する。
		String mes = SpreadSheetConst.getFormattedValue(g_atr, mData[row][col]);
		_drawText(mes, tx, ty, paint_text_value);
	}

	/**
	 * Repeats the cell layout for the selected range only, writing rectangles and text through
	 * SvgHandler instead of the canvas. The range starts at the first row below the header and at
	 * x = mColWidth_float[mCol1 + 1]. It needs a selection with non-negative bounds.
	 */
	public void drawData_SVG() {
		SvgHandler.init();
		float sy = mUnitY;
		float const01 = paint_text_value_size * 0.01f;
		for (int row = mRow1; row <= mRow2; row++) {
			float y0 = sy;
			float y1 = sy + mUnitY;
			float sx = mColWidth_float[mCol1 + 1];
			for (int col = mCol1; col <= mCol2; col++) {
				// ※注意：描画に数式が必要になるときがあるみたい。
				paint_text_value.setTextSize(mColor_cell_floor_text_size[row][col]
						* const01);
				_metrics = paint_text_value.getFontMetrics();
				float center = (_metrics.ascent + _metrics.descent) * 0.5f;
				//
				float x0 = sx;
				float x1 = sx + mColWidth_float[col + 1];
				float tx = (x0 + x1) * 0.5f;
				float ty = (y0 + y1) * 0.5f - center;
				int atr = SpreadSheetConst.getCellAtr(mData_atr[row][col]);
				if (atr == SpreadSheetConst.cell_atr_date) {
					paint_text_value.setTextAlign(Paint.Align.CENTER);
					tx = (x0 + x1) * 0.5f;
				} else if (atr == SpreadSheetConst.cell_atr_number
						|| atr == SpreadSheetConst.cell_atr_formula
						|| atr == SpreadSheetConst.cell_atr_func) {
					paint_text_value.setTextAlign(Paint.Align.RIGHT);
					tx = x1;
				} else if (atr == SpreadSheetConst.cell_atr_string) {
					tx = SpreadSheetConst.getStringFormat(mData_atr[row][col]
							- atr, paint_text_value, x0, x1);
				}
				paint_body.setColor(mColor_cell_floor[row][col]);
				paint_text_value.setColor(getCellTextColor(row, col));
				paint_line.setColor(mColor_cell_line);
				paint_line.setStrokeWidth(1);
				SvgHandler.drawRect(x0, y0, x1, y1, paint_body);
				SvgHandler.drawRect(x0, y0, x1, y1, paint_line);
				//
				if (atr == SpreadSheetConst.cell_atr_formula) {
					mData[row][col] = Cell.main(mData_formula[row][col]);
				} else if (atr == SpreadSheetConst.cell_atr_func) {
					mData[row][col] = String.valueOf(parseFunction(
							mData_atr[row][col], mData_formula[row][col]));
				}
				// データの型と設定により、表記を統一する。
				String mes = SpreadSheetConst.getFormattedValue(
						mData_atr[row][col], mData[row][col]);
				SvgHandler.drawText(mes, tx, ty, paint_text_value);
				//
				sx = x1;
			}
			sy = y1;
		}
	}

	/**
	 * Widths must be computed first, and cell drawing must run before the labels because drawData
	 * clears the hit list.
	 */
	private void drawSpreadSheet() {
		//
		setCellWidth();
		drawData();
		drawCellLabel();
	}

	/**
	 * The only place sheet units become canvas pixels. Every coordinate is multiplied by mPower.
	 */
	private void _drawRect(float x0, float y0, float x1, float y1, Paint paint) {
		mCanvas.drawRect(x0 * mPower, y0 * mPower, x1 * mPower, y1 * mPower,
				paint);
	}

	private void _drawText(String mes, float x0, float y0, Paint paint) {
		mCanvas.drawText(mes, x0 * mPower, y0 * mPower, paint);
	}

	/**
	 * The tens digit of spc selects the function name. For example, spc 20 gives n = 1, the second
	 * name in func_name. The formula text uses the current selection 1-based, such as "NAME ( R1C1
	 * : R3C2 )". Splitting it on spaces puts the two references at tokens 2 and 4, which is where
	 * parseFunction reads them.
	 */
	private void setFunction(int row, int col, int spc) {
		mSSD.cell_data_atr[row][col] = spc;
		int n = spc / 10;
		n = (n % 10) - 1;
		mSSD.cell_formula[row][col] = SpreadSheetConst.func_name[n]
				+ " "
				+ String.format("( R%dC%d : R%dC%d )", mRow1 + 1, mCol1 + 1,
						mRow2 + 1, mCol2 + 1);
	}

	/**
	 * Null or non-numeric text makes parseDouble throw, and this returns 0.0 instead.
	 */
	private double getNumber(String val) {
		double ret = 0.0;
		try {
			ret = Double.parseDouble(val);
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * Returns 1 or 0 rather than a boolean so the result can be added to a count.
	 */
	private int isNumber(String val) {
		int ret = 0;
		try {
			Double.parseDouble(val);
			ret = 1;
		} catch (Exception ex) {
		}
		return ret;
	}

	private int isValue(String val) {
		int ret = 0;
		if (val == null || val.equals(""))
			ret = 0;
		else
			ret = 1;
		return ret;
	}

	/**
	 * Expects the "NAME ( RxCy : RxCy )" layout written by setFunction. Fewer than five tokens or
	 * a reference that will not parse gives 0. The function type is the attribute's tens digit
	 * times ten, so 123 becomes 20, which selects average. Any type not in the switch also gives
	 * 0.
	 */
	private double parseFunction(int atr, String func) {
		String[] ff = func.split(" ");
		if (ff.length < 5)
			return 0;
		int row1, col1;
		int row2, col2;
		int[] pos = new int[2];
		boolean flg = FormulaHandler.getCellPosition(ff[2], pos);
		if (flg == false)
			return 0;
		row1 = pos[0] - 1;
		col1 = pos[1] - 1;
		flg = FormulaHandler.getCellPosition(ff[4], pos);
		if (flg == false)
			return 0;
		row2 = pos[0] - 1;
		col2 = pos[1] - 1;
		double ret = 0;
		int func_type = atr / 10;
		func_type = (func_type % 10) * 10;
		switch (func_type) {
		case 10:
			ret = parseFunction_sum(row1, col1, row2, col2);
			break;
		case 20:
			ret = parseFunction_average(row1, col1, row2, col2);
			break;
		case 30:
			ret = parseFunction_count_value(row1, col1, row2, col2);
			break;
		case 40:
			ret = parseFunction_max(row1, col1, row2, col2);
			break;
		case 50:
			ret = parseFunction_min(row1, col1, row2, col2);
			break;
		}
		return ret;
	}

	/**
	 * Blank and non-numeric cells count as 0. If the range holds no cells, the starting value
	 * -1e21 is returned unchanged.
	 */
	private double parseFunction_max(int row1, int col1, int row2, int col2) {
		double max = -1e21;
		double ret;
		for (int row = row1; row <= row2; row++)
			for (int col = col1; col <= col2; col++) {
				ret = getNumber(mSSD.cell_data[row][col]);
				if (ret > max) {
					max = ret;
				}
			}
		return max;
	}

	/**
	 * As with max, blank cells count as 0, and an empty range returns the starting value 1e21.
	 */
	private double parseFunction_min(int row1, int col1, int row2, int col2) {
		double min = 1e21;
		double ret;
		for (int row = row1; row <= row2; row++)
			for (int col = col1; col <= col2; col++) {
				ret = getNumber(mSSD.cell_data[row][col]);
				if (ret < min) {
					min = ret;
				}
			}
		return min;
	}

	/**
	 * Every cell adds to the sum, but only parseable cells are counted. Example: "4", "", "x" and
	 * "8" give 12 / 2 = 6. A range with no numbers returns 0.
	 */
	private double parseFunction_average(int row1, int col1, int row2, int col2) {
		double ret = 0.0;
		long cnt = 0;
		for (int row = row1; row <= row2; row++)
			for (int col = col1; col <= col2; col++) {
				ret = ret + getNumber(mSSD.cell_data[row][col]);
				cnt = cnt + isNumber(mSSD.cell_data[row][col]);
			}
		if (cnt != 0) {
			ret = ret / cnt;
		}
		return ret;
	}

	private double parseFunction_sum(int row1, int col1, int row2, int col2) {
		double ret = 0;
		for (int row = row1; row <= row2; row++)
			for (int col = col1; col <= col2; col++)
				ret = ret + getNumber(mSSD.cell_data[row][col]);
		return ret;
	}

	/**
	 * Counts every non-empty cell, numeric or not.
	 */
	private double parseFunction_count_value(int row1, int col1, int row2,
			int col2) {
		double ret = 0;
		for (int row = row1; row <= row2; row++)
			for (int col = col1; col <= col2; col++)
				ret = ret + isValue(mSSD.cell_data[row][col]);
		return ret;
	}

	/**
	 * Saves the selection row by row in the order the paste methods read it back, then records the
	 * source bounds and turns on the copy outline.
	 */
	public void copyArea() {
		mTmpData.clear();
		for (int row = mRow1; row <= mRow2; row++) {
			for (int col = mCol1; col <= mCol2; col++) {
				mTmpData.add(new Area(
						mSSD.cell_color_floor[row][col],
						mSSD.cell_color_floor_text[row][col],
						mSSD.cell_data[row][col],
						mSSD.cell_data_atr[row][col],
						mSSD.cell_formula[row][col]
						));
			}
		}
		mRow1_src = mRow1;
		mRow2_src = mRow2;
		mCol1_src = mCol1;
		mCol2_src = mCol2;
		mStoreFlg = true;
		invalidate();
	}

	/**
	 * Example: rows 2 to 2 and columns 1 to 3 give r = 1 and c = 3, which is COLUMN. A bound given
	 * in reverse makes r or c zero or less, which is OTHER.
	 */
	private defArea judgeArea(int row1, int col1, int row2, int col2) {
		defArea ret;
		int r = (row2 - row1) + 1;
		int c = (col2 - col1) + 1;
		if (r > 1 && c > 1) {
			ret = defArea.TWO;
		} else if (r == 1 && c > 1) {
			ret = defArea.COLUMN;
		} else if (r > 1 && c == 1) {
			ret = defArea.ROW;
		} else if (r == 1 && c == 1) {
			ret = defArea.ONE;
		} else {
			ret = defArea.OTHER;
		}
		return ret;
	}

	/**
	 * Picks a paste pattern from the two shapes. A source that matches no branch, such as OTHER,
	 * pastes nothing but still triggers a redraw.
	 */
	public void pasteArea() { // 貼り付け処理の判断
		defArea def_src;
		defArea def_dst;
		def_src = judgeArea(mRow1_src, mCol1_src, mRow2_src, mCol2_src);
		def_dst = judgeArea(mRow1, mCol1, mRow2, mCol2);
		if (def_src == defArea.TWO) {
			pasteCase02();
		} else if (def_src == defArea.ROW && def_dst != defArea.COLUMN) {
			pasteCase01();
		} else if (def_src == defArea.ROW && def_dst == defArea.COLUMN) {
			pasteCase02();
		} else if (def_src == defArea.COLUMN && def_dst != defArea.ROW) {
			pasteCase01();
		} else if (def_src == defArea.COLUMN && def_dst == defArea.ROW) {
			pasteCase03();
		} else if (def_src == defArea.COLUMN && def_dst == defArea.COLUMN) {
			pasteCase03();
		} else if (def_src == defArea.ONE) {
			pasteCase04();
		}
		invalidate();
	}

	// コピー元を貼り付け先範囲の各セルを起点に貼り付け
	private void pasteCase04() {
		for (int dstRow = mRow1; dstRow <= mRow2; dstRow++) {
			for (int dstCol = mCol1; dstCol <= mCol2; dstCol++) {
				int k = 0;
				for (int row = mRow1_src, i = 0; row <= mRow2_src; row++, i++) {
					int dstR = dstRow + i;
					for (int col = mCol1_src, j = 0; col <= mCol2_src; col++, j++, k++) {
						int dstC = dstCol + j;
						if (dstC < mColMax && dstR < mRowMax) {
							mSSD.cell_color_floor[dstR][dstC] = mTmpData.get(k).cell_floor;
							mSSD.cell_color_floor_text[dstR][dstC] = mTmpData
									.get(k).cell_floor_text;
							mSSD.cell_data[dstR][dstC] = mTmpData.get(k).data;
							mSSD.cell_data_atr[dstR][dstC] = mTmpData.get(k).atr;
							mSSD.cell_formula[dstR][dstC] = FormulaHandler
									.ParallelTranslation(dstRow - mRow1_src, dstCol
											- mCol1_src, mTmpData.get(k).formula);
						}
					}
				}
			}
		}
	}

	// 貼り付け先の各行を起点に貼り付け
	private void pasteCase03() {
		for (int dstRow = mRow1; dstRow <= mRow2; dstRow++) {
			int dstCol = mCol1;
			int k = 0;
			for (int row = mRow1_src, i = 0; row <= mRow2_src; row++, i++) {
				int dstR = dstRow + i;
				for (int col = mCol1_src, j = 0; col <= mCol2_src; col++, j++, k++) {
					int dstC = dstCol + j;
					if (dstC < mColMax && dstR < mRowMax) {
						mSSD.cell_color_floor[dstR][dstC] = mTmpData.get(k).cell_floor;
						mSSD.cell_color_floor_text[dstR][dstC] = mTmpData
								.get(k).cell_floor_text;
						mSSD.cell_data[dstR][dstC] = mTmpData.get(k).data;
						mSSD.cell_data_atr[dstR][dstC] = mTmpData.get(k).atr;
						mSSD.cell_formula[dstR][dstC] = FormulaHandler
								.ParallelTranslation(dstRow - mRow1_src, dstCol
										- mCol1_src, mTmpData.get(k).formula);
					}
				}
			}
		}
	}

	// 貼り付け先の各列を起点に貼り付け
	private void pasteCase02() {
		for (int dstCol = mCol1; dstCol <= mCol2; dstCol++) {
			int dstRow = mRow1;
			int k = 0;
			for (int row = mRow1_src, i = 0; row <= mRow2_src; row++, i++) {
				int dstR = dstRow + i;
				for (int col = mCol1_src, j = 0; col <= mCol2_src; col++, j++, k++) {
					int dstC = dstCol + j;
					if (dstC < mColMax && dstR < mRowMax) {
						mSSD.cell_color_floor[dstR][dstC] = mTmpData.get(k).cell_floor;
						mSSD.cell_color_floor_text[dstR][dstC] = mTmpData
								.get(k).cell_floor_text;
						mSSD.cell_data[dstR][dstC] = mTmpData.get(k).data;
						mSSD.cell_data_atr[dstR][dstC] = mTmpData.get(k).atr;
						mSSD.cell_formula[dstR][dstC] = FormulaHandler
								.ParallelTranslation(dstRow - mRow1_src, dstCol
										- mCol1_src, mTmpData.get(k).formula);
					}
				}
			}
		}
	}

	// 貼り付け先の左上を起点に一回だけ貼り付け
	private void pasteCase01() {
		int dstRow = mRow1;
		int dstCol = mCol1;
		int k = 0;
		for (int row = mRow1_src, i = 0; row <= mRow2_src; row++, i++) {
			int dstR = dstRow + i;
			for (int col = mCol1_src, j = 0; col <= mCol2_src; col++, j++, k++) {
				int dstC = dstCol + j;
				if (dstC < mColMax && dstR < mRowMax) {
					mSSD.cell_color_floor[dstR][dstC] = mTmpData.get(k).cell_floor;
					mSSD.cell_color_floor_text[dstR][dstC] = mTmpData
							.get(k).cell_floor_text;
					mSSD.cell_data[dstR][dstC] = mTmpData.get(k).data;
					mSSD.cell_data_atr[dstR][dstC] = mTmpData.get(k).atr;
					mSSD.cell_formula[dstR][dstC] = FormulaHandler
							.ParallelTranslation(dstRow - mRow1_src, dstCol
									- mCol1_src, mTmpData.get(k).formula);
				}
			}
		}
	}

	// A cell whose text colour is still the default is drawn in the colour chosen in Settings.
	private int getCellTextColor(int row, int col) {
		int color = mColor_cell_floor_text[row][col];
		return color == Color.parseColor(SpreadSheetConst.mColor_cell_floor_text) ? mColor_value_text : color;
	}

	/**
	 * Restores the default colours, text, formula and attribute 0 over the selection. It does not
	 * call invalidate, so the change shows on the next redraw.
	 */
	public void clearArea() {
		for (int row = mRow1; row <= mRow2; row++) {
			for (int col = mCol1; col <= mCol2; col++) {
				mSSD.cell_color_floor[row][col] = Color
						.parseColor(SpreadSheetConst.mColor_cell_floor);
				mSSD.cell_color_floor_text[row][col] = Color
						.parseColor(SpreadSheetConst.mColor_cell_floor_text);
				mSSD.cell_data[row][col] = "";
				mSSD.cell_formula[row][col] = "";
				mSSD.cell_data_atr[row][col] = 0;
			}
		}
	}

	/**
	 * Relies on mPos_formula from the last tap still indexing the same entry in the current
	 * mObjPos. The selection collapses to that one cell before the formula layer opens.
	 */
	public void execFormula() {
		mMain.setFormulaMode();
		mRow1 = mObjPos.get(mPos_formula).row;
		mCol1 = mObjPos.get(mPos_formula).col;
		mRow2 = mRow1 = mObjPos.get(mPos_formula).row;
		mCol2 = mCol1 = mObjPos.get(mPos_formula).col;
		mMain.setFormulaLayer(mObjPos.get(mPos_formula).row,
				mObjPos.get(mPos_formula).col,
				mData_formula[mObjPos.get(mPos_formula).row][mObjPos
						.get(mPos_formula).col]);
	}

	public SpreadSheetView(Context context) {
		super(context);
		_context = context;
		_gestureDetector = new ScaleGestureDetector(context, _simpleListener);
	}

	public SpreadSheetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_context = context;
		_gestureDetector = new ScaleGestureDetector(context, _simpleListener);
	}

	public SpreadSheetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
		_gestureDetector = new ScaleGestureDetector(context, _simpleListener);
	}

	/**
	 * Adds the pixel deltas to the scroll offset. When an axis would leave its limits, that axis
	 * is clamped and placed with scrollTo. Example: mTotalDY 100, topMargin -150 and mMinY 0 give
	 * wkY -50, so the offset is set to 0.
	 */
	public void moveBoard(int leftMargin, int topMargin) {
		wkY = mTotalDY + topMargin;
		wkX = mTotalDX + leftMargin;
		if (wkY <= mMaxY && wkY >= mMinY && wkX <= mMaxX && wkX >= mMinX) {
			scrollBy(leftMargin, topMargin);
			mTotalDY = mTotalDY + topMargin;
			mTotalDX = mTotalDX + leftMargin;
		} else if (wkY < mMinY && wkX <= mMaxX && wkX >= mMinX) {
			mTotalDY = mMinY;
			mTotalDX = mTotalDX + leftMargin;
			scrollTo(mTotalDX, mTotalDY);
		} else if (wkY > mMaxY && wkX <= mMaxX && wkX >= mMinX) {
			mTotalDY = mMaxY;
			mTotalDX = mTotalDX + leftMargin;
			scrollTo(mTotalDX, mTotalDY);
		} else if (wkY <= mMaxY && wkY >= mMinY && wkX < mMinX) {
			mTotalDX = mMinX;
			mTotalDY = mTotalDY + topMargin;
			scrollTo(mTotalDX, mTotalDY);
		} else if (wkY <= mMaxY && wkY >= mMinY && wkX > mMaxX) {
			mTotalDY = mTotalDY + topMargin;
			mTotalDX = mMaxX;
			scrollTo(mTotalDX, mTotalDY);
		} else if (wkY < mMinY && wkX < mMinX) {
			mTotalDY = mMinY;
			mTotalDX = mMinX;
			scrollTo(mTotalDX, mTotalDY);
		} else if (wkY < mMinY && wkX > mMaxX) {
			mTotalDY = mMinY;
			mTotalDX = mMaxX;
			scrollTo(mTotalDX, mTotalDY);
		} else if (wkY > mMaxY && wkX < mMinX) {
			mTotalDY = mMaxY;
			mTotalDX = mMinX;
			scrollTo(mTotalDX, mTotalDY);
		} else if (wkY > mMaxY && wkX > mMaxX) {
			mTotalDY = mMaxY;
			mTotalDX = mMaxX;
			scrollTo(mTotalDX, mTotalDY);
		}
	}

	/**
	 * Returns the last entry whose interior holds the point, so labels and the corner, which come
	 * last, win over cells beneath them. The tests are strict, so a point exactly on a border hits
	 * nothing.
	 */
	private int searchPO(int downX, int downY) {
		int ret = -1;
		int x0, x1, y0, y1;
		int size = mObjPos.size();
		for (int i = size - 1; i > -1; i--) {
			x0 = mObjPos.get(i).x0;
			x1 = mObjPos.get(i).x1;
			y0 = mObjPos.get(i).y0;
			y1 = mObjPos.get(i).y1;
			if (downX > x0 && downX < x1 && downY > y0 && downY < y1) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean ret;
		// The scale detector sees every event first, so a pinch also reaches the mode handlers
		// below.
		_gestureDetector.onTouchEvent(event);
		if (mMode == SpreadSheetConst.view_mode_range)
			ret = onTouchEvent_range(event);
		else if (mFormulaFlg == true || mFuncFlg == true)
			ret = onTouchEvent_SelectOne(event);
		else {
			mDX = (int) event.getX();
			mDY = (int) event.getY();
			// Converts view pixels to sheet units. Example: x 200, scroll 100 and mPower 0.5 give
			// 600.
			downX = (int) ((mDX + mTotalDX) / mPower);
			downY = (int) ((mDY + mTotalDY) / mPower);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPos = searchPO(downX, downY);
				downX0 = downX;
				downY0 = downY;
				// ここより同じ行列のセルをタッチ
				if (mPos != -1
						&& mObjPos.get(mPos).sel_type == defSelType.DATA) {
					mPos_down = mPos;
					mRow_down = mObjPos.get(mPos_down).row;
					mCol_down = mObjPos.get(mPos_down).col;
					invalidate();
				}
				break;

			case MotionEvent.ACTION_UP:
				// An edit dialog opens only for a data cell, and only if the touch did not turn
				// into a scroll.
				if (mPos != -1 && mObjPos.get(mPos).sel_type == defSelType.DATA) {
					if (mIsScroll == false) {
						// 数式モード用の変数
						mPos_formula = mPos_one = mPos;
						mMain.setInputBar();
						// ここよりダイアログ表示
						mHandler.execEditDialog(mObjPos.get(mPos).row,
								mObjPos.get(mPos).col, mSSD);
						mPos = -1;
					}
				}
				mIsScroll = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// The scroll equals the full distance from the down point. After it, the sheet
				// point under the finger returns to downX0, so the content follows the finger.
				if (Math.abs(downX0 - downX) > mSpanSize
						|| Math.abs(downY0 - downY) > mSpanSize) {
					moveBoard((int) ((downX0 - downX) * mPower),
							(int) ((downY0 - downY) * mPower));
					mIsScroll = true;
				}
				break;
			}
			ret = true;
		}
		return ret;
	}

	/**
	 * Moves the edit target one cell down or right using the row-major order of mObjPos: +mColMax
	 * is the cell below and +1 the cell to the right. At the last row or column it stays put.
	 * mPos_one must be a valid data-cell index.
	 */
	public void goDown(boolean enter_direction) {
		int next;
		// 移動できない場合は同じセルのまま
		mPos = mPos_one;
		if (enter_direction) {
			// 下に行く
			next = mRow_down + 1;
			if (next < mRowMax) {
				mPos = mPos_one + mColMax;
			}
		} else {
			// 右に行く
			next = mCol_down + 1;
			if (next < mColMax) {
				mPos = mPos_one + 1;
			}
		}
		// ここより数式モード用
		mPos_formula = mPos_one = mPos;
		mRow_down = mObjPos.get(mPos).row;
		mCol_down = mObjPos.get(mPos).col;
		mHandler.execEditDialog(mRow_down, mCol_down, mSSD);
	}

	private void dispRangeByTost() {
	}

	/**
	 * ACTION_DOWN fixes the anchor and each ACTION_MOVE moves the other end. A range forms only
	 * when both ends hit the same kind of rectangle; otherwise a long enough drag scrolls.
	 */
	public boolean onTouchEvent_range(MotionEvent event) {
		mDX = (int) event.getX();
		mDY = (int) event.getY();
		downX = (int) ((mDX + mTotalDX) / mPower);
		downY = (int) ((mDY + mTotalDY) / mPower);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPos1 = searchPO(downX, downY);
			mPos2 = -1;
			mRangeType = null;
			downX0 = downX;
			downY0 = downY;
			break;

		case MotionEvent.ACTION_UP:
			mIsScroll = false;
			break;

		case MotionEvent.ACTION_MOVE:
			mPos2 = searchPO(downX, downY);
			// 範囲選択：行形式
			if (mPos1 != -1 && mObjPos.get(mPos1).sel_type == defSelType.ROW
					&& mPos2 != -1
					&& mObjPos.get(mPos2).sel_type == defSelType.ROW) {
				mRangeType = defSelType.ROW;
				// Labels are added in ascending order, so the smaller index holds the smaller row.
				if (mPos1 < mPos2) {
					mRow1 = mObjPos.get(mPos1).row;
					mRow2 = mObjPos.get(mPos2).row;
					mCol1 = 0;
					mCol2 = mSSD.mColMax - 1;
				} else {
					mRow1 = mObjPos.get(mPos2).row;
					mRow2 = mObjPos.get(mPos1).row;
					mCol1 = 0;
					mCol2 = mSSD.mColMax - 1;
				}
				dispRangeByTost();
				invalidate();
			}
			// 範囲選択：列方向
			else if (mPos1 != -1
					&& mObjPos.get(mPos1).sel_type == defSelType.COLUMN
					&& mPos2 != -1
					&& mObjPos.get(mPos2).sel_type == defSelType.COLUMN) {
				mRangeType = defSelType.COLUMN;
				if (mPos1 < mPos2) {
					mRow1 = 0;
					mRow2 = mSSD.mRowMax - 1;
					mCol1 = mObjPos.get(mPos1).col;
					mCol2 = mObjPos.get(mPos2).col;
				} else {
					mRow1 = 0;
					mRow2 = mSSD.mRowMax - 1;
					mCol1 = mObjPos.get(mPos2).col;
					mCol2 = mObjPos.get(mPos1).col;
				}
				dispRangeByTost();
				invalidate();
			}
			// 範囲選択：ALL
			else if (mPos1 != -1
					&& mObjPos.get(mPos1).sel_type == defSelType.ALL
					&& mPos2 != -1
					&& mObjPos.get(mPos2).sel_type == defSelType.ALL) {
				// Select-all is recorded as COLUMN, so column editing becomes available and every
				// column label is highlighted.
				mRangeType = defSelType.COLUMN;
				mRow1 = 0;
				mRow2 = mSSD.mRowMax - 1;
				mCol1 = 0;
				mCol2 = mSSD.mColMax - 1;
				invalidate();
			}
			// 範囲選択：Range方向
			else if (mPos1 != -1
					&& mObjPos.get(mPos1).sel_type == defSelType.DATA
					&& mPos2 != -1
					&& mObjPos.get(mPos2).sel_type == defSelType.DATA) {
				mRangeType = defSelType.DATA;
				// In row-major order the smaller index never has the larger row, but columns can
				// be in either order and need min and max.
				if (mPos1 < mPos2) {
					mRow1 = mObjPos.get(mPos1).row;
					mRow2 = mObjPos.get(mPos2).row;
				} else {
					mRow1 = mObjPos.get(mPos2).row;
					mRow2 = mObjPos.get(mPos1).row;
				}
				mCol1 = Math.min(mObjPos.get(mPos1).col, mObjPos.get(mPos2).col);
				mCol2 = Math.max(mObjPos.get(mPos1).col, mObjPos.get(mPos2).col);
				// Dragging near an edge scrolls the sheet: one column width past 90% or below 20%
				// of the width, else two rows past 80% or below 20% of the height.
				if (mDX > mWidth * 0.9)
					moveBoard(mUnitX, 0);
				else if (mDX < mWidth * 0.2)
					moveBoard(-mUnitX, 0);
				else if (mDY > mHeight * 0.8)
					moveBoard(0, mUnitY * 2);
				else if (mDY < mHeight * 0.2)
					moveBoard(0, -mUnitY * 2);
				dispRangeByTost();
				invalidate();
			}
			//
			else if (Math.abs(downX0 - downX) > mSpanSize
					|| Math.abs(downY0 - downY) > mSpanSize) {
				moveBoard((int) ((downX0 - downX) * mPower),
						(int) ((downY0 - downY) * mPower));
				mIsScroll = true;
			}
			break;
		}
		return true;
	}

	/**
	 * Picks the cell on ACTION_DOWN and acts on ACTION_UP; a drag past the threshold scrolls
	 * instead.
	 */
	public boolean onTouchEvent_SelectOne(MotionEvent event) {
		mDX = (int) event.getX();
		mDY = (int) event.getY();
		downX = (int) ((mDX + mTotalDX) / mPower);
		downY = (int) ((mDY + mTotalDY) / mPower);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPos_one = searchPO(downX, downY);
			downX0 = downX;
			downY0 = downY;
			break;

		case MotionEvent.ACTION_UP:
			// The function mode drops the chosen function into the tapped cell, the formula text
			// mode inserts the cell as a variable, and the formula cell mode opens the formula
			// layer for that cell.
			if (mIsScroll == false && mPos_one != -1 && mMode == SpreadSheetConst.view_mode_func_cell) {
				setFunction(mObjPos.get(mPos_one).row,
						mObjPos.get(mPos_one).col, mFuncNo);
				mMain.setFuncStatus(false); // 機能解除
				invalidate();
			} else if (mIsScroll == false && mPos_one != -1 && mMode == SpreadSheetConst.view_mode_formula_text) {
				FormulaHandler.setCellVariable(mObjPos.get(mPos_one).row,
						mObjPos.get(mPos_one).col);
			} else if (mIsScroll == false && mPos_one != -1 && mMode == SpreadSheetConst.view_mode_formula_cell) {
				mPos_formula = mPos_one;
				mRow1 = mObjPos.get(mPos_one).row;
				mCol1 = mObjPos.get(mPos_one).col;
				mRow2 = mRow1;
				mCol2 = mCol1;
				mMain.setFormulaLayer(mObjPos.get(mPos_one).row,
						mObjPos.get(mPos_one).col,
						mData_formula[mObjPos.get(mPos_one).row][mObjPos
								.get(mPos_one).col]);
			}
			mIsScroll = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (Math.abs(downX0 - downX) > mSpanSize
					|| Math.abs(downY0 - downY) > mSpanSize) {
				moveBoard((int) ((downX0 - downX) * mPower),
						(int) ((downY0 - downY) * mPower));
				mIsScroll = true;
			}
			break;
		}
		return true;
	}

	/**
	 * Keeps the canvas for the _draw helpers and draws only after preferences have been supplied.
	 */
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mCanvas = canvas;
		//
		if (prefs != null) {
			setBaseParam();
			drawSpreadSheet();
		}
	}

}
