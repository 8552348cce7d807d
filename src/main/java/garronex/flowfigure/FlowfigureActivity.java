/*
 * Hosts the drawing board for flow figures and turns button presses into board modes. onCreate
 * picks the layout and home directory, and initProcess binds the views. Every onResume opens the
 * database, initializes FigureHandler and the attribute dialogs, then restores the last session
 * from a temp file and from fractal data in the database. Every onPause and onDestroy writes that
 * state back and closes the database. Each mode button in PushButtonListner calls clearFlg before
 * it enables its own mode, which switches the other modes off; a second press of the same button
 * ends the mode.
 */
package garronex.flowfigure;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import garronex.com.file.FileHandle;
import garronex.common.flowfigure.R;
import garronex.file_manage.BaseAttrib;
import garronex.file_manage.FileListActivity;
import garronex.flowfigure.db.DBAdapter;
import garronex.flowfigure.dialog.FigureAttributeDialog;
import garronex.flowfigure.dialog.LineAttributeDialog;
import garronex.flowfigure.dialog.selectFigureDialog;
import garronex.layout.inputTextDialog;
import garronex.svg.SvgHandler;

public class FlowfigureActivity extends Activity {

	/**
	 * These are candidate home directories, and onCreate keeps one of them in home_dir. The SVG
	 * and image exports write beneath it.
	 */
	private String home_dir_default = "SkAndDev" + File.separator + "SpreadSheet";
	private String home_dir_spreadsheet = "SkAndDev" + File.separator + "SpreadSheet";
	private String home_dir_process = "SkAndDev" + File.separator + "Process";
	private String home_dir;

	/**
	 * Rotation is the only mode that clearFlg leaves alone, so it survives mode changes and is
	 * handed to the board again by setInitParam on each resume.
	 */
	private boolean mRotateFlg = false;
	/**
	 * Mode flags are set by PushButtonListner and cleared together by clearFlg. The curve flag
	 * also decides which attribute dialog PushFigureDialogButton forwards to.
	 */
	public boolean mAddTextFlg = false;
	public boolean mAddLineFlg = false;
	public boolean mAddCurveFlg = false;
	private boolean mModFlg = false;
	private boolean mModLineFlg = false;
	private boolean mCopyFlg = false;
	private boolean mGroupFlg = false;
	private boolean mGroupStopFlg = false;

	private DrawBoard mGV;
	private Dialog mDiag_help;

	private Button mBtn_add_curve;
	private Button mBtn_pmb_add_line;
	private Button mBtn_pmb_modify_connector;
	private Button mBtn_pmb_delete_obj; // 図形削除ボタン
	private Button mBtn_pmb_copy; // 図形コピーボタン
	private Button mBtn_pmb_group; // 図形グルーピングボタン
	private Button mBtn_pmb_gstop; // 図形グルーピング停止ボタン

	private Button mBtn_btn_rotate; // ＜回転ボタン

	// for table file/////////////////////////////////////////////////////////////////
	private garronex.flowfigure.db.DBAdapter mDB;

	private LinearLayout connector_attribute; // コネクタ属性表示パネル
	private LinearLayout figure_attribute; // 図形属性表示パネル
	private LinearLayout line_attribute; // 線属性表示パネル
	private LinearLayout text_attribute; // テキスト属性表示パネル

	// Layility
	private LinearLayout layout_layer_exec; // レイヤー変更表示パネル
	private LinearLayout layout_grep_exec; // グレップ変更表示パネル

	/**
	 * This controller shares the board view. It is told to hide its buttons while a toggle mode is
	 * active and to show them again when the mode ends.
	 */
	private cntl_fractal_for_layout _cntl_fractal_for_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The helper receives the default layout plus four alternatives, paired by position with
		// four package names, and its result becomes the content view.
		setContentView(garronex.com.toolbox.function.setLayout(this, //
				R.layout.flowfigure_activity_main, //
				new int[] { R.layout.flowfigure_activity_main_free, //
						R.layout.flowfigure_activity_main_flow_free, //
						R.layout.flowfigure_activity_main_process, //
						R.layout.flowfigure_activity_main_process_free //
				}, //
				new String[] { "garronex.spreadsheet_trial", //
						"garronex.flowfigure_trial", //
						"garronex.process", //
						"garronex.processFree" //
				} //
				));

		// The home directory uses the same pairing: three directories against three package names,
		// with the spreadsheet directory as the default. Both process variants share one
		// directory.
		home_dir = garronex.com.toolbox.function.setParam(this, //
				home_dir_default, //
				new String[] { home_dir_spreadsheet, //
						home_dir_process, //
						home_dir_process //
				}, //
				new String[] { "garronex.spreadsheet_trial", //
						"garronex.process", //
						"garronex.processFree" //
				} //
				);

		// Only view lookups happen here. The database, dialogs and saved data are set up on every
		// resume in execProcess.
		initProcess();
	}

	/**
	 * initProc - 最初の初期化
	 **/
	private void initProcess() {
		mGV = (DrawBoard) findViewById(R.id.graph_view);
		mBtn_pmb_add_line = (Button) this.findViewById(R.id.pmb_add_line); // 図形間接続ボタン
		mBtn_add_curve = (Button) this.findViewById(R.id.add_curve); // 線追加ボタン
		mBtn_pmb_modify_connector = (Button) this.findViewById(R.id.pmb_modify_connector); // 図形間接続変更ボタン
		mBtn_pmb_delete_obj = (Button) this.findViewById(R.id.pmb_delete_obj); // 図形削除ボタン
		mBtn_pmb_copy = (Button) this.findViewById(R.id.pmb_copy); // 図形コピーボタン
		mBtn_pmb_group = (Button) this.findViewById(R.id.pmb_group); // 図形グルーピングボタン
		mBtn_pmb_gstop = (Button) this.findViewById(R.id.pmb_gstop); // 図形グルーピング停止ボタン
		mBtn_btn_rotate = (Button) this.findViewById(R.id.btn_rotate); // 回転ボタン

		// 属性入力パネル
		connector_attribute = (LinearLayout) findViewById(R.id.connector_attribute);
		figure_attribute = (LinearLayout) findViewById(R.id.figure_attribute);
		line_attribute = (LinearLayout) findViewById(R.id.line_attribute);
		text_attribute = (LinearLayout) findViewById(R.id.text_attribute);

		// レイヤー表示パネル
		layout_layer_exec = (LinearLayout) findViewById(R.id.layout_layer_exec);

		// グレップ表示パネル
		layout_grep_exec = (LinearLayout) findViewById(R.id.layout_grep_exec);

		// 階層接続
		_cntl_fractal_for_layout = new cntl_fractal_for_layout(this, getWindow().getDecorView(), mGV);
	}

	/**
	 * execProcess - 実行時の初期化
	 **/
	private void execProcess() {
		// This runs on every resume. Resources come first because endProcess closed the database
		// at the last pause, and FigureHandler has to be initialized again with the new adapter.
		showOpeningMessage();
		setResource();

		// tempfileを読み込むか
		if (_first) {
			_first = false;
			is_read_tempfile();
		} else {
			// Later resumes reload, without asking, the temp state that the previous onPause just
			// saved.
			FigureHandler.readDataFromFile(common.TEMPFILE);
			_cntl_fractal_for_layout.read_temp_fractal_from_DB();
		}
		// AlertDialog.show() does not block, so returnValue and the invalidate below run before
		// the user picks a button in the temp-file dialog.
		returnValue();

		mGV.invalidate();
	}

	/**
	 * The flag is static, so it outlives this activity instance. Only the first resume in the
	 * process asks about leftover temp data.
	 */
	private static boolean _first = true;

	private void exec_read_temp_file() {
		// tempfileを読み込む
		FigureHandler.readDataFromFile(common.TEMPFILE);
		// DBのtempfileを読み込む
		_cntl_fractal_for_layout.read_temp_fractal_from_DB();

		// The invalidate is needed because this runs from the dialog callback, after execProcess
		// has already done its own invalidate.
		mGV.invalidate();
	}

	private boolean is_temp_file() {
		// Only the temp file is checked; the fractal data in the database plays no part in
		// deciding whether to ask.
		return FigureHandler.is_readDataFromFile(common.TEMPFILE);
	}

	/**
	 * Three temp files are removed from the app's private files directory: TEMPFILE plus .figure,
	 * .connect and .group. File.delete just returns false when a file is absent.
	 */
	private void delete_temp_file() {
		String srcdir = this.getFilesDir().getAbsolutePath();
		File ff = new File(srcdir + "/" + common.TEMPFILE + ".figure");
		ff.delete();
		File ff1 = new File(srcdir + "/" + common.TEMPFILE + ".connect");
		ff1.delete();
		File ff2 = new File(srcdir + "/" + common.TEMPFILE + ".group");
		ff2.delete();

		// DBのtempfileを削除
		_cntl_fractal_for_layout.delete_temp_fractal_from_DB();
	}

	/**
	 * The question is asked only when a temp file exists. Positive loads the file, neutral deletes
	 * the files and the database copy, and negative leaves both untouched with the board as it is.
	 */
	private void is_read_tempfile() {
		if (is_temp_file()) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle(getString(R.string.flowfigure_mes_01));
			alertDialog.setMessage(getString(R.string.flowfigure_mes_02));
			alertDialog.setPositiveButton(getString(R.string.flowfigure_mes_03), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							exec_read_temp_file();
						}
					});
			alertDialog.setNeutralButton(getString(R.string.flowfigure_mes_04),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which){
					dialog.dismiss();
					/************************************************/
					/* 編集途中のファイルを削除する                 */
					/************************************************/
					delete_temp_file();
				}
			});
			alertDialog.setNegativeButton(getString(R.string.flowfigure_mes_05), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.create();
			alertDialog.show();
		}
	}

	/**
	 * returnValue - FileListActivityからのデータを返す
	 **/
	private void returnValue() {
		// BaseAttrib is built from this activity, and nothing happens when its name is null. SVG
		// passes its SVG data, bitmap and JPEG pass the whole attribute object, and any other type
		// resets the board to blank mode.
		BaseAttrib ba = new BaseAttrib(this);
		ba.putExtra(this, false);
		if (ba.name != null) {
			switch (ba.file_type) {
			case svg:
				mGV.setMode(new FigureObject(ba.svg_data));
				break;
			case bmp:
				mGV.setMode(new FigureObject(ba));
				break;
			case jpg:
				mGV.setMode(new FigureObject(ba));
				break;
			default:
				mGV.setMode(common.FIGURE_SHAPE_BLANK);
			}
		}
	}

	/**
	 * endProcess - アプリ終了時の処理
	 **/
	private void endProcess() {
		// 一時的な環境ファイル
		FigureHandler.saveDataToFile(common.TEMPFILE, "");
		// DBのtempfileに保存する
		_cntl_fractal_for_layout.save_temp_fractal_to_DB();

		// endProcess runs from both onPause and onDestroy, so the temp state is saved twice on
		// finish. The null check and the reset let the second call skip closing the database.
		if (mDB != null) {
			mDB.close();
		}
		mDB = null;
	}

	@Override
	public void onResume() {
		super.onResume();
		execProcess();
	}

	@Override
	public void onPause() {
		super.onPause();
		endProcess();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		endProcess();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			// Keys other than back keep the default handling.
			return super.onKeyDown(keyCode, event);
		}
		// finish() alone: onPause and onDestroy follow and save the page.
		finish();
		return false;
	}

	// spread sheetの設定/////////////////////////////////////////////////////////////////
	private void setResource() {
		// A new adapter is opened on each resume and closed by endProcess, so mDB is non-null only
		// between resume and pause.
		mDB = new DBAdapter(this);
		mDB.open();

		garronex.layout.Common.init(this);
		common.init();

		// The current rotation flag is passed in so that a rotation chosen before a pause is
		// restored.
		mGV.setInitParam(this, mRotateFlg);

		FigureHandler.init(this, mGV, mDB, connector_attribute, _cntl_fractal_for_layout);
		FigureAttributeDialog.init(this, mGV, figure_attribute);
		LineAttributeDialog.init(this, mGV, line_attribute);
		inputTextDialog.create(this, inputTextDialogInterface, text_attribute);
		// ヘルプ
		mDiag_help = new Dialog(this);

		// 図形選択ダイアログ作成
		selectFigureDialog.create(this);

		// clearFlg needs the buttons bound in initProcess. Running it last puts the board in blank
		// mode after the dialogs are created.
		clearFlg();
	}

	// 設定クリア
	public void clearFlg() {
		// Every mode button goes back to its off drawable and flag, except rotation. The delete
		// button, the layer and grep panels and all four attribute panels are hidden. The fractal
		// buttons are left as they are, so callers that end a mode show them again themselves.
		mBtn_add_curve.setBackgroundResource(R.drawable.btn_line);
		mAddCurveFlg = false;
		mBtn_pmb_add_line.setBackgroundResource(R.drawable.btn_add_line);
		mAddLineFlg = false;
		mModFlg = false;
		mBtn_pmb_modify_connector.setBackgroundResource(R.drawable.btn_connect_setting);
		mModLineFlg = false;

		common.switch_display_view(mBtn_pmb_delete_obj, false);

		common.switch_display_view(layout_layer_exec, false);
		common.switch_display_view(layout_grep_exec, false);

		mBtn_pmb_copy.setBackgroundResource(R.drawable.btn_copy);
		mCopyFlg = false;
		mBtn_pmb_group.setBackgroundResource(R.drawable.btn_group);
		mGroupFlg = false;
		mBtn_pmb_gstop.setBackgroundResource(R.drawable.btn_gstop);
		mGroupStopFlg = false;

		mGV.setMode(common.FIGURE_SHAPE_BLANK);
		mAddTextFlg = false;

		common.switch_display_view(connector_attribute, false);
		common.switch_display_view(figure_attribute, false);
		common.switch_display_view(line_attribute, false);
		common.switch_display_view(text_attribute, false);
	}

	/**
	 * The delete button and the layer and grep panels are shown or hidden together, and mModFlg is
	 * kept in step with them.
	 */
	public void setEditMode(boolean on_off) {
		if (on_off) {
			common.switch_display_view(mBtn_pmb_delete_obj, true);
			common.switch_display_view(layout_layer_exec, true);
			common.switch_display_view(layout_grep_exec, true);

			mModFlg = true;
		} else {
			common.switch_display_view(mBtn_pmb_delete_obj, false);
			common.switch_display_view(layout_layer_exec, false);
			common.switch_display_view(layout_grep_exec, false);

			mModFlg = false;
		}
	}

	private void outputSvgFile() {
		// After init, the board writes its SVG through SvgHandler. The locale's country code is
		// lower-cased, so a US locale gives "us". The file goes to the SVG folder under home_dir
		// and is then shown.
		SvgHandler.init();

		Locale lc = Locale.getDefault();
		SvgHandler.setLocal(lc.getCountry().toLowerCase());

		mGV.outputSVG();
		SvgHandler.execExportFile(home_dir + File.separator + "SVG");
		SvgHandler.showSVG(this, SvgHandler.mSvgOutfile);
	}

	private void outputPngFile() {
		// The file name uses the timestamp pattern yyyyMMdd_HHmmss inside an image folder under
		// home_dir. outputPNG(true) is set before the capture and reset to false after it.
		File mediaStorageDir = FileHandle.makeExternalStorageDir(home_dir + File.separator + "image");
		// タイムスタンプ
		String fname = mediaStorageDir.getAbsolutePath() + File.separator + "IMG_" + FileHandle.getTimeStamp("yyyyMMdd_HHmmss") + ".bmp";

		Locale lc = Locale.getDefault();
		SvgHandler.setLocal(lc.getCountry().toLowerCase());

		mGV.outputPNG(true);
		FileOutputStream out;
		try {
			out = new FileOutputStream(fname);
			// Switching the drawing cache off and on drops the old cache, so getDrawingCache
			// rebuilds it from the current board. createBitmap then copies the cache before
			// compression.
			mGV.setDrawingCacheEnabled(false);
			mGV.setDrawingCacheEnabled(true);
			Bitmap bitmap0 = Bitmap.createBitmap(mGV.getDrawingCache());
			bitmap0.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		SvgHandler.showSVG(this, fname);
		mGV.outputPNG(false);

	}

	// ヘルプダイアログ表示
	private void showHelpDialog() {
		// The help layout is inflated on every call and replaces the dialog content.
		LayoutInflater inflater;

		// TITLEを設定
		mDiag_help.setTitle("Help");

		inflater = LayoutInflater.from(this);
		View layout1 = inflater.inflate(R.layout.flowfigure_help, null);
		mDiag_help.setContentView(layout1);

		mDiag_help.show();
	}

	/**
	 * These are the text dialog callbacks. In FIGURE_EDIT mode the text and color go to the
	 * board's edit data; otherwise a new text FigureObject becomes the board mode. Both outcomes,
	 * and cancel, clear mAddTextFlg.
	 */
	private inputTextDialog.inputTextDialogInterface inputTextDialogInterface = new inputTextDialog.inputTextDialogInterface() {
		@Override
		public void inputTextDialogInterface_ok(String text, String color) {
			if (mGV.getMode() == common.FIGURE_EDIT) {
				mGV.setDataFromEdit(text, color);
			} else {
				mGV.setMode(new FigureObject(text, color));
			}
			mAddTextFlg = false;
		}

		@Override
		public void inputTextDialogInterface_cancel() {
			mAddTextFlg = false;
		}
	};

	/**
	 * PushFigureDialogButton - 線追加中なら線属性、それ以外は図形属性のダイアログへ渡す
	 **/
	public void PushFigureDialogButton(View view) {
		if (mAddCurveFlg) {
			LineAttributeDialog.PushFigureDialogButton(view);
		} else {
			FigureAttributeDialog.PushFigureDialogButton(view);
		}
		return;
	}

	/**
	 * Dispatches on the view id. The toggle buttons share one pattern: the first press clears
	 * other modes, hides the fractal buttons, sets the board mode and lights the button. The next
	 * press clears everything and shows the fractal buttons again.
	 */
	public void PushButtonListner(View view) {
		int id_TMP = -1;
		id_TMP = view.getId();
		if (id_TMP == R.id.add_curve) {
			if (mAddCurveFlg == false) {
				clearFlg();
				_cntl_fractal_for_layout.button_visibility(false);
				mBtn_add_curve.setBackgroundResource(R.drawable.btn_line_on);
				mBtn_add_curve.setVisibility(View.VISIBLE);
				LineAttributeDialog.addCurve();

				mAddCurveFlg = true;
			} else {
				// The curve is closed before clearFlg switches the board to blank mode.
				mGV.closeCurve();
				clearFlg();
				_cntl_fractal_for_layout.button_visibility(true);
			}
		} else if (id_TMP == R.id.pmb_add_text) {
			clearFlg();
			mAddTextFlg = true;
			inputTextDialog.show();
		} else if (id_TMP == R.id.pmb_svg) {
			outputSvgFile();
		} else if (id_TMP == R.id.pmb_png) {
			outputPngFile();
		} else if (id_TMP == R.id.pmb_add_image) {
			clearFlg();
			Intent i = new Intent(this, FileListActivity.class);
			// The chosen file comes back through returnValue when this activity resumes.
			startActivityForResult(i, 1);
		} else if (id_TMP == R.id.pmb_add_figure) {
			clearFlg();
			FigureAttributeDialog.addFigure();
		} else if (id_TMP == R.id.pmb_add_line) {
			if (mAddLineFlg == false) {
				clearFlg();
				_cntl_fractal_for_layout.button_visibility(false);
				FigureHandler.addConnection();
				mBtn_pmb_add_line.setBackgroundResource(R.drawable.btn_add_line_on);
				mBtn_pmb_add_line.setVisibility(View.VISIBLE);

				mAddLineFlg = true;
			} else {
				clearFlg();
				_cntl_fractal_for_layout.button_visibility(true);
			}
		} else if (id_TMP == R.id.pmb_modify_connector) {
			if (mModLineFlg == false) {
				clearFlg();
				_cntl_fractal_for_layout.button_visibility(false);
				mGV.setMode(common.FIGURE_EDIT_CONNECTOR);
				mBtn_pmb_modify_connector.setBackgroundResource(R.drawable.btn_connect_setting_on);
				mBtn_pmb_modify_connector.setVisibility(View.VISIBLE);

				mModLineFlg = true;
			} else {
				clearFlg();
				_cntl_fractal_for_layout.button_visibility(true);
			}
		} else if (id_TMP == R.id.pmb_delete_obj) {
			// Deletion happens immediately. The button is visible only while setEditMode is on,
			// since clearFlg hides it.
			mGV.deleteFigure();
		} else if (id_TMP == R.id.pmb_copy) {
			if (mCopyFlg == false) {
				clearFlg();
				_cntl_fractal_for_layout.button_visibility(false);
				mGV.setMode(common.FIGURE_COPY);
				mBtn_pmb_copy.setBackgroundResource(R.drawable.btn_copy_on);
				mBtn_pmb_copy.setVisibility(View.VISIBLE);

				mCopyFlg = true;
			} else {
				clearFlg();
				_cntl_fractal_for_layout.button_visibility(true);
			}
		} else if (id_TMP == R.id.pmb_group) {
			if (mGroupFlg == false) {
				clearFlg();
				_cntl_fractal_for_layout.button_visibility(false);
				mGV.setMode(common.FIGURE_GROUP);
				mBtn_pmb_group.setBackgroundResource(R.drawable.btn_group_on);
				mBtn_pmb_group.setVisibility(View.VISIBLE);

				mGroupFlg = true;
			} else {
				// As with the curve, the group is closed on the board before clearFlg resets the
				// mode.
				mGV.closeGroup();
				clearFlg();
				_cntl_fractal_for_layout.button_visibility(true);
			}
		} else if (id_TMP == R.id.pmb_gstop) {
			if (mGroupStopFlg == false) {
				clearFlg();
				_cntl_fractal_for_layout.button_visibility(false);
				mGV.setMode(common.FIGURE_GROUP_STOP);
				mBtn_pmb_gstop.setBackgroundResource(R.drawable.btn_gstop_on);
				mBtn_pmb_gstop.setVisibility(View.VISIBLE);

				mGroupStopFlg = true;
			} else {
				clearFlg();
				_cntl_fractal_for_layout.button_visibility(true);
			}
		} else if (id_TMP == R.id.pmb_save2file) {
			FigureHandler.setSaveData();
		} else if (id_TMP == R.id.pmb_read2file) {
			FigureHandler.setReadPageDialog();
		} else if (id_TMP == R.id.pmb_add_page) {
			// Fractal page data is cleared before the board so both start the new page empty; the
			// next save makes a new page.
			FigureHandler.mSaveData_rowid = -1;
			_cntl_fractal_for_layout.page_clear();
			clearFlg();
			mGV.setNewPage();
		} else if (id_TMP == R.id.btn_rotate) {
			// Rotation toggles on its own and never calls clearFlg, so the active drawing mode
			// stays.
			if (mRotateFlg) {
				mBtn_btn_rotate.setBackgroundResource(R.drawable.btn_rotate_off);
				mRotateFlg = false;
				mGV.setRotateFlg(mRotateFlg);
			} else {
				mBtn_btn_rotate.setBackgroundResource(R.drawable.btn_rotate_on);
				mRotateFlg = true;
				mGV.setRotateFlg(mRotateFlg);
			}
		} else if (id_TMP == R.id.pmb_help) {
			// If the helper returns true for the listed package name, the separate help activity
			// opens; otherwise the in-place dialog is used.
			if (garronex.com.toolbox.function.isADMOB(this, new String[] { "garronex.flowfigure_trial", })) {
				startActivity(new Intent(this, garronex.flowfigure.ShowHelp.class));
			} else {
				showHelpDialog();
			}
		} else if (id_TMP == R.id.pmb_graph) {
			// Finishing triggers onPause and onDestroy, which save the temp state.
			finish();
		}
		// Layility/////////////////////////////////////////////////////////////////
		else if (id_TMP == R.id.btn_fig_layer_top || id_TMP == R.id.btn_fig_layer_up || id_TMP == R.id.btn_fig_layer_down || id_TMP == R.id.btn_fig_layer_bottom) {
			// The board tells top, up, down and bottom apart from the button id passed through.
			mGV.execLayer(id_TMP);
		} else if (id_TMP == R.id.btn_fig_grep_top || id_TMP == R.id.btn_fig_grep_up || id_TMP == R.id.btn_fig_grep_down || id_TMP == R.id.btn_fig_grep_bottom) {
			mGV.execGrep(id_TMP);
		}
		// Fractal/////////////////////////////////////////////////////////////////
		else if (id_TMP == R.id.fractal_add_figure) {
			_cntl_fractal_for_layout.fractal_add_figure();
		} else if (id_TMP == R.id.fractal_add_oresen) {
			_cntl_fractal_for_layout.fractal_add_oresen();
		}
	}

	/*
	 * 設定ファイルがあるかどうかの判断を行う。
	 */
	private void showOpeningMessage() {

		// The preference defaults to true, so the frame shows until the user opts out. When it is
		// shown, its checkbox starts unchecked.
		SharedPreferences mSettings = this.getSharedPreferences(_SHARE_NAME, Context.MODE_PRIVATE);
		_flg_operation_frame = mSettings.getBoolean(_SHARE_ITEM_operation_frame, true);

		if (!_flg_operation_frame) {
			findViewById(R.id.flowfigure_operation_frame).setVisibility(LinearLayout.INVISIBLE);
		} else {
			CheckBox cc = (CheckBox) findViewById(R.id.flowfigure_operation_frame_checkbox);
			cc.setChecked(false);
		}
	}

	public void operation_frame_button(View v) {
		CheckBox cc = (CheckBox) findViewById(R.id.flowfigure_operation_frame_checkbox);
		// A checked box stores false, so the frame stays hidden from the next resume on. The frame
		// is hidden now in either case, and apply writes asynchronously.
		_flg_operation_frame = !cc.isChecked();
		findViewById(R.id.flowfigure_operation_frame).setVisibility(LinearLayout.INVISIBLE);
		SharedPreferences mSettings = this.getSharedPreferences(_SHARE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putBoolean(_SHARE_ITEM_operation_frame, _flg_operation_frame);
		editor.apply();
	}

	/**
	 * These are the preference file name and the key for the operation frame flag.
	 */
	private String _SHARE_NAME = "_flowfigure_share";
	private String _SHARE_ITEM_operation_frame = "_flowfigure_share_operation_frame";
	private boolean _flg_operation_frame = true;
}
