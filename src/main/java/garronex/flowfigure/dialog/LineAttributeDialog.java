/*
 * Runs the panel for line attributes in the same way the figure panel works. State is static, init
 * must run first, addCurve and editCurve load mCondition and show the panel, and
 * PushFigureDialogButton routes the clicks. It uses hand_wide and hand_color instead of the line
 * fields and indexes lines_icon by shape minus FIGURE_SHAPE_ORESEN. On OK, editing sends four
 * values to DrawBoard.setDataFromEdit, and adding passes mCondition as the mode.
 */
package garronex.flowfigure.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import garronex.com.calculator.CalcHandler00;
import garronex.com.color.ColorHandler00;
import garronex.com.color.OnSelectColorListener;
import garronex.common.flowfigure.R;
import garronex.flowfigure.DrawBoard;
import garronex.flowfigure.FigureObject;
import garronex.flowfigure.common;

public class LineAttributeDialog {
	private static Context mCtx;
	private static DrawBoard mGV;
	private static LayoutInflater mInflater;
	private static LinearLayout frame_attribute;
	private static View mLayout;
	private static CalcHandler00 mCalcHandler00;
	private static ColorHandler00 mColorHandler00;
	/**
	 * Chooses on OK between setDataFromEdit and setMode.
	 */
	private static boolean mEdit = false;
	public static FigureObject mCondition;	// 設定パラメータ
	public static FigureObject mEditFigure;	// 編集パラメータ
	
	private static Button figure_spinner;
	private static CheckBox checkbox_body_color;
	private static TextView btn_body_color;
	private static TextView btn_line_wide;
	private static TextView btn_line_color;

	

	/**
	 * identity 1 stores the fill color and 2 the line's hand_color, matching the showDialog calls
	 * below.
	 */
	private static OnSelectColorListener osc = new OnSelectColorListener() {
		@Override
		public void colorSelected(int identity, String selected_color) {
			switch (identity) {
			case 1:
				mCondition.color_body = selected_color;
				btn_body_color.setBackgroundColor(Color.parseColor(mCondition.color_body));
				break;
			case 2:
				mCondition.hand_color = selected_color;
				btn_line_color.setBackgroundColor(Color.parseColor(mCondition.hand_color));
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 初期化処理
	 */
	public static void init(Context ctx, DrawBoard gv, LinearLayout layout) {
		mCtx = ctx;
		mGV = gv;
		frame_attribute = layout;

		// The panel starts switched off until addCurve or editCurve switches it on.
		common.switch_display_view(frame_attribute, false);

		mCalcHandler00 = new CalcHandler00(mCtx, 2);
		mColorHandler00 = new ColorHandler00(mCtx, osc);

		mInflater = LayoutInflater.from(mCtx);

		mLayout = frame_attribute;
		btn_line_wide = (TextView)mLayout.findViewById(R.id.btn_line_wide);
		btn_line_color = (TextView)mLayout.findViewById(R.id.btn_line_color);
		figure_spinner = (Button) mLayout.findViewById(R.id.figure_spinner);
		checkbox_body_color = (CheckBox)mLayout.findViewById(R.id.checkbox_body_color);
		btn_body_color = (TextView)mLayout.findViewById(R.id.btn_body_color);
	}

	/*
	 * 線追加
	 */
	public static void addCurve() {
			
		 // The line-type picker is usable only when adding.
		 figure_spinner.setEnabled(true);
		 mEdit = false;

 		// 設定用パラメータ
		mCondition = new FigureObject(common.FIGURE_SHAPE_ORESEN, 0 );
		// A new line starts as ORESEN with its default attributes shown.
		setViewFromData_common(mCondition);

		// add Dialog Box
		common.switch_display_view(frame_attribute, true);
	}

	/*
	 * 線編集
	 */
	public static void editCurve(FigureObject obj) {
			
		 mEdit = true;
		 mEditFigure = obj;
			
 		// 設定用パラメータ
		mCondition = new FigureObject(common.FIGURE_SHAPE_ORESEN, 0 );
		// Working on a copy lets Cancel leave the edited line unchanged.
		copyCondition(mEditFigure, mCondition);
		setViewFromData_common(mCondition);
		figure_spinner.setEnabled(false);

		// add Dialog Box
		common.switch_display_view(frame_attribute, true);
	}

	/*
	 * パラメータコピー
	 */
	private static void copyCondition(FigureObject src, FigureObject dst) {
		// Copies shape, fill flag and color, and hand width and color, which are the fields this
		// panel shows.
		dst.shape = src.shape;
		dst.color_body_flg = src.color_body_flg;
		dst.color_body = src.color_body;
		dst.hand_wide = src.hand_wide;
		dst.hand_color = src.hand_color;
	}
	
	/**
	 * show common attribute 
	 */
	private static void setViewFromData_common(FigureObject obj) {
		// lines_icon is indexed from the first line shape: ORESEN gives 0 and ORESEN+2 gives 2, so
		// shape must not be below ORESEN.
		int name_id = obj.shape - common.FIGURE_SHAPE_ORESEN; // 線種
		
		figure_spinner.setBackgroundResource(common.lines_icon[name_id]);
		
		// line
		btn_line_color.setBackgroundColor(Color.parseColor(obj.hand_color));
		btn_line_wide.setText(String.valueOf(obj.hand_wide));
		
		// body
		if (obj.color_body_flg == 1)
				checkbox_body_color.setChecked(true);
		else
			checkbox_body_color.setChecked(false);
		btn_body_color.setBackgroundColor(Color.parseColor(obj.color_body));
	}

	/**
	 * store Attribute of common
	 */
	private static void setDataFromView(FigureObject obj) {
			
		// 共通属性
		{
			// line
			obj.hand_wide = Float.parseFloat(btn_line_wide.getText().toString());
	
			// body
			if (checkbox_body_color.isChecked()) {
				obj.color_body_flg = 1; // 色設定あり
			} else {
				obj.color_body_flg = 0; // 色設定なし
			}
		}
	}

	/**
	 * ボタン押下処理
	 */
	public static void PushFigureDialogButton(View view) {
		int viewId = view.getId();

		// Opening the picker with line icons replaces whatever list it showed before and clears
		// selections.
		if (viewId == R.id.figure_spinner) {
			// 線種選択ダイアログ表示
			selectFigureDialog.show(common.lines_icon);
		
		} else if (viewId == R.id.select_figure_add) {
			// -1 unless exactly one cell is toggled on.
			int position = selectFigureDialog.getSelectPositon();
			if (position != -1) {
				// lines_id maps the grid position to a shape id; lines have no detail view, so no
				// changePattern call is needed.
				mCondition.shape = common.lines_id[position];
			}
			selectFigureDialog.dismiss();
			// The icon index is recomputed even when nothing was picked, so the current shape
			// stays shown.
			int lp = mCondition.shape - common.FIGURE_SHAPE_ORESEN;
			figure_spinner.setBackgroundResource(common.lines_icon[lp]);
		} else if (viewId == R.id.select_figure_cancel) {
			selectFigureDialog.dismiss();
		
		} else if (viewId == R.id.btn_body_color) {
			// 色選択ダイアログ表示
			mColorHandler00.showDialog(1, mCondition.color_body);
		} else if (viewId == R.id.btn_line_color) {
			mColorHandler00.showDialog(2, mCondition.hand_color);
		} else if (viewId == R.id.btn_line_wide) {
			mCalcHandler00.calcShow(btn_line_wide, false, 80);
	
	
		} else if (viewId == R.id.btn_diag_cancel) {
			// キャンセルボタン
			common.switch_display_view(frame_attribute, false);
		} else if (viewId == R.id.btn_diag_ok) {
			// OKの場合
			setDataFromView(mCondition);
			// setDataFromView has already parsed the width text with Float.parseFloat, so empty or
			// non-numeric text throws NumberFormatException before either branch runs.
			if (mEdit) {
				// Only width, line color, fill flag and fill color are sent; the shape is not, in
				// keeping with the picker being disabled while editing.
				mGV.setDataFromEdit(mCondition.hand_wide, mCondition.hand_color, mCondition.color_body_flg, mCondition.color_body);
			} else {
				mGV.setMode(mCondition);
			}
			common.switch_display_view(frame_attribute, false);
		}
	}

}
