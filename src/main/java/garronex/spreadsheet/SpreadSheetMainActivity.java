/*
 * Hosts the sheet view and links it with SpreadSheetHandler, the formula layer and the graph
 * panel. onCreate wires the views and restores the last autosave or opens a blank page. onPause
 * autosaves the shared sheet SpreadSheetView.mSSD, and onResume loads any file the explorer left
 * in shared preferences. Layout click handlers send each button to this class, the handler,
 * FormulaHandler, GraphHandler or a graph dialog, chosen by which panel is open and by _color_flg.
 * Back closes the graph panel first, then the formula layer, then the input bar, before it leaves
 * the screen.
 */
package garronex.spreadsheet;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import garronex.common.Common;
import garronex.common.graph.GraphMainActivity;
import garronex.common.graph.graph_tool;
import garronex.common.statics.StaticsMainActivity;
import garronex.core.spreadsheet.R;
import garronex.flowfigure.FlowfigureActivity;
import garronex.formula.FormulaHandler;
import garronex.spreadsheet.file_exploler.HistoryActivity;
import garronex.spreadsheet.graph.GraphHandler;
import garronex.spreadsheet.graph.GraphView;
import garronex.spreadsheet.graph.dialog.AttrDialog;
import garronex.spreadsheet.graph.dialog.TextAttributeDialog;
import garronex.spreadsheet.statics.MakeAnalyticalData;
import garronex.svg.SvgHandler;

/**
 * Main screen: the sheet, its cell input bar, the formula keypad and the graph panel. Every
 * command of the sheet is an item of the options menu.
 */
public class SpreadSheetMainActivity extends Activity {

	/** Which graph dialog is open: 1 text attributes, 2 scale attributes, -1 none. */
	public int _color_flg = -1;

	private SpreadSheetView mSSV;
	private SpreadSheetHandler mHandler;
	private GraphView mGV;
	private TextView mTv_page_title;
	private View mInputBar;
	private View mFormulaLayer;
	private View mGraphPanel;
	private TextView mTv_formula_display;
	private TextView mTv_formula_cell;
	private Spinner mSp_formula_format;
	private Button mBt_formula_pick;
	private Button mBt_direction;
	/**
	 * true moves to the cell below after enter, false to the cell on the right; only the direction
	 * button flips it.
	 */
	private boolean mEnterDown = true;
	/**
	 * The cell being edited in the formula layer, stored by setFormulaLayer and written back by
	 * the formula OK button.
	 */
	private int mFormulaRow;
	private int mFormulaCol;
	/**
	 * Index into SpreadSheetConst.number_format chosen in the spinner, passed with the formula to
	 * setFormulaValue.
	 */
	private int mFormulaFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spreadsheet_main);

		mTv_page_title = (TextView) findViewById(R.id.sheet_page_title);
		mInputBar = findViewById(R.id.MyHorizontalScrollView);
		mFormulaLayer = findViewById(R.id.formula_layer);
		mGraphPanel = findViewById(R.id.graph_panel);
		mTv_formula_display = (TextView) findViewById(R.id.formula_display);
		mTv_formula_cell = (TextView) findViewById(R.id.formula_cell);
		mBt_formula_pick = (Button) findViewById(R.id.formula_pick);
		mBt_direction = (Button) findViewById(R.id.btn_sp_direction);
		mSp_formula_format = (Spinner) findViewById(R.id.formula_format);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				SpreadSheetConst.number_format);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSp_formula_format.setAdapter(adapter);
		// The listener keeps mFormulaFormat in step with what the user picks from the spinner.
		mSp_formula_format.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mFormulaFormat = position;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mSSV = (SpreadSheetView) findViewById(R.id.spread_sheet_view);
		mGV = (GraphView) findViewById(R.id.graph_view);
		// The handler is built before setHandle so the view can call both the handler and this
		// activity from its first touch.
		mHandler = new SpreadSheetHandler(this, findViewById(R.id.spreadsheet_root), mSSV);
		mSSV.setHandle(mHandler, this);
		mSSV.setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this));
		mGV.setParam(this);
		String auto = CSVHandler.getAutoSaveName();
		// The checks short-circuit: no name, no file or a failed restore each fall back to a blank
		// page, and autoRestore runs only when the file exists.
		if (auto == null || !new File(auto).exists() || !mHandler.autoRestore(auto)) {
			mSSV.newpage();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on every resume, so the view reads the preference values as they are on return
		// from any other screen.
		mSSV.setSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this));
		readExplorerFile();
		mSSV.invalidate();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves under the same name that onCreate tries to restore, so the sheet survives the
		// activity being destroyed while away.
		mHandler.autoSave(CSVHandler.getAutoSaveName(), SpreadSheetView.mSSD);
	}

	/**
	 * Loads the file that the file explorer or the history chose (stored under FilePath) and
	 * clears the key, so it is loaded once.
	 */
	private void readExplorerFile() {
		SharedPreferences sp = getSharedPreferences("file_exploler_share_key", MODE_PRIVATE);
		String path = sp.getString("FilePath", null);
		if (path == null) {
			return;
		}
		// The key is removed before the read, so a file that fails to read is not tried again on
		// every resume.
		sp.edit().remove("FilePath").commit();
		Spread_SheetData01 ssd = CSVHandler.readCSV(path);
		if (ssd != null) {
			// Any open editing is closed, and the view is reset to the default mode and column
			// count, before the new data replaces the sheet.
			closeEdit();
			mSSV.setMode(0);
			mSSV.setDefaultPartColumn();
			SpreadSheetView.mSSD = ssd;
			SpreadSheetView.mSSD.status = SpreadSheetConst.satus_create;
			// Reset to -1 as menu_new does, so the loaded file is not tied to an earlier saved
			// record.
			mHandler.mSaveData_rowid = -1;
			// Only the file name is shown: a path ending in "data.csv" shows "data.csv".
			mTv_page_title.setText(new File(path).getName());
		}
	}

	@Override
	public void onBackPressed() {
		// Only the topmost open panel closes on each back press; the screen closes only when none
		// is open.
		if (mGraphPanel.getVisibility() == View.VISIBLE) {
			closeGraph();
		} else if (mFormulaLayer.getVisibility() == View.VISIBLE) {
			closeFormula();
		} else if (mInputBar.getVisibility() == View.VISIBLE) {
			closeEdit();
			mSSV.setMode(0);
		} else {
			super.onBackPressed();
		}
	}

	// ---- members called by the view and the graph parts ----

	public void setInputBar() {
		mInputBar.setVisibility(View.VISIBLE);
		mHandler.post();
	}

	public void setFormulaMode() {
		// closeEdit runs first, so the input bar and its dialogs are gone before the formula layer
		// opens; the pick button starts on its off label to match view_mode_formula_cell.
		closeEdit();
		mSSV.setFormulaMode(SpreadSheetConst.view_mode_formula_cell);
		mBt_formula_pick.setText(R.string.formula_pick_off);
		mFormulaLayer.setVisibility(View.VISIBLE);
	}

	public void setFormulaLayer(int row, int col, String formula) {
		mFormulaRow = row;
		mFormulaCol = col;
		// The label is one-based: row 0, column 2 shows "R1C3".
		mTv_formula_cell.setText(String.format("R%dC%d", row + 1, col + 1));
		int atr = SpreadSheetView.mSSD.cell_data_atr[row][col];
		int type = SpreadSheetConst.getCellAtr(atr);
		// The spinner index comes from the cell attribute. A function cell uses the attribute's
		// last decimal digit, so 47 gives 7. A formula or number cell uses the attribute minus its
		// type. Any other cell starts at 0.
		mSp_formula_format.setSelection(type == SpreadSheetConst.cell_atr_func ? atr % 10
				: (type == SpreadSheetConst.cell_atr_formula || type == SpreadSheetConst.cell_atr_number) ? atr - type : 0);
		// Read straight from the spinner, so the format matches the cell at once rather than
		// waiting for the selection listener.
		mFormulaFormat = mSp_formula_format.getSelectedItemPosition();
		FormulaHandler.setInit(this, mTv_formula_display, formula);
	}

	public void setFuncStatus(boolean on) {
		// Turning on only shows a hint to pick the target cell; turning off puts the view back
		// into the default mode.
		if (on) {
			Toast.makeText(this, R.string.func_mes_target, Toast.LENGTH_SHORT).show();
		} else {
			mSSV.setMode(SpreadSheetConst.view_mode_default);
		}
	}

	// ---- click handlers named in the layouts ----

	/**
	 * The enter button commits the cell (or the column/range attributes), then moves to the next
	 * cell when the commit asked for it. The direction button switches down/right.
	 */
	public void EditButtonListner(View view) {
		int id = view.getId();
		if (id == R.id.btn_sp_enter) {
			// Only an open cell-edit dialog is committed; otherwise enter just redraws.
			if (mHandler.mEditDiagOn) {
				mHandler.setCellValue();
				// Moves only when setCellValue asked for it and the commit was not a
				// column-attribute edit.
				if (mHandler.go_down_flg && !SpreadSheetHandler.mEditColumnDiagOn) {
					mSSV.goDown(mEnterDown);
				}
			}
			mSSV.invalidate();
		} else if (id == R.id.btn_sp_direction) {
			mEnterDown = !mEnterDown;
			// The label is switched with the flag, so it always names the current direction.
			mBt_direction.setText(mEnterDown ? R.string.btn_sp_direction_down : R.string.btn_sp_direction_right);
		} else {
			mHandler.EditButtonListner(view);
		}
	}

	/**
	 * Keys of the three calculators: the graph panel's, its scale dialog's, or the cell input's.
	 */
	public void CalcButtonListner(View view) {
		// While the graph panel is open its calculators take the keys: the scale dialog's when
		// _color_flg is 2, otherwise the panel's.
		if (mGraphPanel.getVisibility() == View.VISIBLE) {
			if (_color_flg == 2) {
				AttrDialog.CalcButtonListner(view);
			} else {
				GraphHandler.CalcButtonListner(view);
			}
		} else {
			mHandler.CalcButtonListner(view);
		}
	}

	public void PushCalenderListner(View view) {
		mHandler.PushCalenderListner(view);
	}

	/**
	 * The graph dialogs share button ids with the panel, so _color_flg picks the receiver.
	 */
	public void GraphButtonListner(View view) {
		// The back button is tested first, so it closes the panel even while a dialog flag is set.
		if (view.getId() == R.id.graph_back) {
			closeGraph();
		} else if (_color_flg == 1) {
			TextAttributeDialog.GraphTextAttrListner(view);
		} else if (_color_flg == 2) {
			AttrDialog.GraphAttrListner(view);
		} else {
			GraphHandler.GraphButtonListner(view);
		}
	}

	/**
	 * Keypad of the formula layer, plus its OK, Cancel and cell-pick toggle.
	 */
	public void FormulaButtonListner(View view) {
		int id = view.getId();
		if (id == R.id.formula_ok) {
			// The formula goes to the stored cell with the chosen format, and closeFormula then
			// returns the view to the default mode.
			mSSV.setFormulaValue(mFormulaRow, mFormulaCol, FormulaHandler.getFormulaText(), mFormulaFormat);
			closeFormula();
		} else if (id == R.id.formula_cancel) {
			closeFormula();
		} else if (id == R.id.formula_pick) {
			// The toggle state is read from the button's label: the off label means switch to
			// text-insert mode and show the on label.
			boolean insert = (mBt_formula_pick.getText().toString().equals(getString(R.string.formula_pick_off)));
			mSSV.setFormulaMode(insert ? SpreadSheetConst.view_mode_formula_text : SpreadSheetConst.view_mode_formula_cell);
			mBt_formula_pick.setText(insert ? R.string.formula_pick_on : R.string.formula_pick_off);
		} else {
			FormulaHandler.FormulaButtonListner(view);
		}
	}

	public void IntFuncButton(View view) {
		FormulaHandler.IntFuncButton(view);
	}

	/** OK and Cancel of func_dialog. */
	public void FuncButtonListner(View view) {
		if (view.getId() == R.id.func_ok) {
			// The selected function is read before the dialog is dismissed; the view then waits
			// for a target cell in function-cell mode.
			int code = mHandler.getFuncSelection();
			mHandler.dismissFuncDialog();
			mSSV.setFuncMode(SpreadSheetConst.view_mode_func_cell, code);
			setFuncStatus(true);
		} else {
			mHandler.dismissFuncDialog();
		}
	}

	/** Save and Cancel of save_file_dialog. */
	public void SaveButtonListner(View view) {
		if (view.getId() == R.id.pmb_save_ok) {
			mHandler.saveData(SpreadSheetView.mSSD);
		} else {
			mHandler.closeSaveDataDialog();
		}
	}

	// ---- options menu ----

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.spreadsheet_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Copy, clear, attribute, function, SVG and graph all go through needRange, so each one
		// acts only on a selected range.
		if (id == R.id.menu_range) {
			closeEdit();
			mSSV.setRangeMode(SpreadSheetConst.view_mode_range);
		} else if (id == R.id.menu_normal) {
			closeEdit();
			mSSV.setMode(SpreadSheetConst.view_mode_default);
		} else if (id == R.id.menu_copy) {
			if (needRange()) {
				mSSV.copyArea();
			}
		} else if (id == R.id.menu_paste) {
			// Paste first needs an earlier copy, then a selected range.
			if (!mSSV.isPasteEnable()) {
				Toast.makeText(this, R.string.mes_copy_first, Toast.LENGTH_SHORT).show();
			} else if (needRange()) {
				mSSV.pasteArea();
			}
		} else if (id == R.id.menu_clear) {
			if (needRange()) {
				mSSV.clearArea();
				mSSV.invalidate();
			}
		} else if (id == R.id.menu_edit_attr) {
			if (needRange()) {
				// A selection of whole columns opens the column dialog, any other range the range
				// dialog; the input bar is then shown for either.
				if (mSSV.isEditColumnEnable()) {
					mHandler.execEditColumnDialog(mSSV.mCol1, mSSV.mCol2, SpreadSheetView.mSSD);
				} else {
					mHandler.execEditRangeDialog(mSSV.mCol1, mSSV.mCol2, mSSV.mRow1, mSSV.mRow2, SpreadSheetView.mSSD);
				}
				setInputBar();
			}
		} else if (id == R.id.menu_func) {
			if (needRange()) {
				mHandler.showFuncDialog();
			}
		} else if (id == R.id.menu_new) {
			closeEdit();
			mSSV.setMode(SpreadSheetConst.view_mode_default);
			mSSV.setDefaultPartColumn();
			mSSV.newpage();
			mTv_page_title.setText("");
			// The new page has no title and no saved record, as after loading a file.
			mHandler.mSaveData_rowid = -1;
		} else if (id == R.id.menu_open) {
			closeEdit();
			mSSV.setMode(SpreadSheetConst.view_mode_default);
			mHandler.showReadPageDialog(mTv_page_title, mSSV);
		} else if (id == R.id.menu_save) {
			mHandler.showSaveDataDialog(mTv_page_title);
		} else if (id == R.id.menu_restore) {
			// The toast appends whatever restoreDATfile returns to the restored message.
			Toast.makeText(this, getString(R.string.mes_restored) + mHandler.restoreDATfile(), Toast.LENGTH_SHORT).show();
		} else if (id == R.id.menu_csv_export) {
			CSVHandler.writeCSV(SpreadSheetView.mSSD);
			mHandler.showCSV();
		} else if (id == R.id.menu_zoom_in) {
			// Steps mPartColumn down by 5, only while it is above mPartColumn_MIN.
			if (mSSV.mPartColumn > SpreadSheetConst.mPartColumn_MIN) {
				mSSV.setPartColumn(mSSV.mPartColumn - 5);
			}
		} else if (id == R.id.menu_zoom_out) {
			// Steps mPartColumn up by 5, only while it is below mPartColumn_MAX.
			if (mSSV.mPartColumn < SpreadSheetConst.mPartColumn_MAX) {
				mSSV.setPartColumn(mSSV.mPartColumn + 5);
			}
		} else if (id == R.id.menu_svg) {
			if (needRange()) {
				mSSV.drawData_SVG();
				// The locale's country code is lower-cased, so "JP" becomes "jp".
				SvgHandler.setLocal(getResources().getConfiguration().locale.getCountry().toLowerCase());
				SvgHandler.execExportFile(Common.home_dir + File.separator + "SVG");
				SvgHandler.showSVG(this, SvgHandler.mSvgOutfile);
			}
		} else if (id == R.id.menu_graph) {
			if (needRange()) {
				closeEdit();
				mGraphPanel.setVisibility(View.VISIBLE);
				// The input bar is closed before the panel opens; GraphHandler is given this
				// activity, the sheet and the graph view.
				GraphHandler.init(this, mSSV, mGV);
			}
		} else if (id == R.id.menu_statistics) {
			MakeAnalyticalData m = new MakeAnalyticalData(SpreadSheetView.mSSD);
			// A null ad means the sheet gave no data; then a toast is shown and no screen opens.
			if (m.ad != null) {
				m.write(this);
				startActivity(new Intent(this, StaticsMainActivity.class));
			} else {
				Toast.makeText(this, R.string.mes_no_data, Toast.LENGTH_SHORT).show();
			}
		} else if (id == R.id.menu_line_graph) {
			startGraph(new MakeAnalyticalData(SpreadSheetView.mSSD), "line");
		} else if (id == R.id.menu_pie_chart) {
			startGraph(new MakeAnalyticalData(SpreadSheetView.mSSD, 0), "circle");
		} else if (id == R.id.menu_draw) {
			startActivity(new Intent(this, FlowfigureActivity.class));
		} else if (id == R.id.menu_file_explorer) {
			startActivity(new Intent(this, garronex.spreadsheet.file_exploler.MainActivity.class));
		} else if (id == R.id.menu_history) {
			startActivity(new Intent(this, HistoryActivity.class));
		} else if (id == R.id.menu_settings) {
			startActivity(new Intent(this, Preference.class));
		} else if (id == R.id.menu_help) {
			startActivity(new Intent(this, ShowHelp.class));
		} else if (id == R.id.menu_apinfo) {
			startActivity(new Intent(this, garronex.com.toolbox.ShowAPInfo.class));
		} else {
			return super.onOptionsItemSelected(item);
		}
		// Every handled item returns true; any other id goes to the superclass.
		return true;
	}

	private void startGraph(MakeAnalyticalData m, String type) {
		if (m.ad != null) {
			// The data and then the graph type are written before the graph screen starts, so both
			// exist when it opens.
			m.write(this);
			graph_tool.writeGraphType(this, type);
			startActivity(new Intent(this, GraphMainActivity.class));
		} else {
			Toast.makeText(this, R.string.mes_no_data, Toast.LENGTH_SHORT).show();
		}
	}

	/** A range must be selected (range mode) for the range commands. */
	private boolean needRange() {
		// The copy-enabled state serves as the test for a selected range.
		if (mSSV.isCopyEnable()) {
			return true;
		}
		Toast.makeText(this, R.string.mes_select_range, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Dismisses the edit and seek dialogs and hides the input bar, but leaves the view mode as it
	 * is; callers that need the default mode set it themselves.
	 */
	private void closeEdit() {
		mHandler.editDiagDismiss();
		mHandler.dismissSeekDialog();
		mInputBar.setVisibility(View.GONE);
	}

	private void closeFormula() {
		mFormulaLayer.setVisibility(View.GONE);
		mSSV.setMode(SpreadSheetConst.view_mode_default);
	}

	private void closeGraph() {
		// The sheet is redrawn once the panel is hidden.
		mGraphPanel.setVisibility(View.GONE);
		mSSV.invalidate();
	}
}
