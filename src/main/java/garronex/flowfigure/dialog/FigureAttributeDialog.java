/*
 * Drives a panel that sets a figure's shape, fill and line attributes. All state lives in static
 * fields, so one panel serves the whole app. init must run first: it stores the context, board and
 * panel layout, creates the calculator and color helpers, and looks up the panel's views.
 * addFigure and editFigure load a fresh working copy into mCondition and show the panel.
 * PushFigureDialogButton then routes clicks, with color picks coming back through osc and shape
 * picks through selectFigureDialog. On OK the panel values are read into mCondition and either
 * copied onto the edited figure or handed to the DrawBoard as the mode for a new one.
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
import garronex.flowfigure.CurveData;
import garronex.flowfigure.DrawBoard;
import garronex.flowfigure.FigureObject;
import garronex.flowfigure.common;

public class FigureAttributeDialog {
	private static Context mCtx;
	private static DrawBoard mGV;
	private static LayoutInflater mInflater;
	private static LinearLayout frame_attribute;
	private static View mLayout;
	private static CalcHandler00 mCalcHandler00;
	private static ColorHandler00 mColorHandler00;
	/**
	 * True after editFigure and false after addFigure; on OK it decides between copying into
	 * mEditFigure and calling setMode, and it suppresses the star detail view while editing.
	 */
	private static boolean mEdit = false;
	/**
	 * Working copy the panel reads and writes; the figure being edited is not touched until OK
	 * copies this back.
	 */
	public static FigureObject mCondition;	// 設定パラメータ
	public static FigureObject mEditFigure;	// 編集パラメータ
	
	private static Button figure_spinner;
	private static LinearLayout figure_detail;
	private static CheckBox checkbox_body_color;
	private static TextView btn_body_color;
	private static TextView btn_line_wide;
	/**
	 * Assigned only by setStarView, so it stays null until a star shape is picked while adding.
	 */
	private static TextView btn_star_param01;
	private static TextView btn_line_color;

	

	/**
	 * identity 1 stores the body color and 2 the line color, matching the showDialog calls in
	 * PushFigureDialogButton; any other identity is ignored. Color.parseColor throws
	 * IllegalArgumentException on a string it cannot parse.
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
				mCondition.line_color = selected_color;
				btn_line_color.setBackgroundColor(Color.parseColor(mCondition.line_color));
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

		// The panel starts switched off and is switched on only by addFigure or editFigure.
		common.switch_display_view(frame_attribute, false);

		mCalcHandler00 = new CalcHandler00(mCtx, 2);
		mColorHandler00 = new ColorHandler00(mCtx, osc);

		mInflater = LayoutInflater.from(mCtx);
		
		// Every view lookup goes through the panel layout itself; mInflater is kept for the detail
		// views that changePattern adds later.
		mLayout = frame_attribute;
		figure_detail = (LinearLayout) mLayout.findViewById(R.id.figure_detail);
		checkbox_body_color = (CheckBox)mLayout.findViewById(R.id.checkbox_body_color);
		btn_body_color = (TextView)mLayout.findViewById(R.id.btn_body_color);
		btn_line_wide = (TextView)mLayout.findViewById(R.id.btn_line_wide);
		btn_line_color = (TextView)mLayout.findViewById(R.id.btn_line_color);
		figure_spinner = (Button) mLayout.findViewById(R.id.figure_spinner);
	}

	/*
	 * 星
	 */
	private static void setStarView(View view, FigureObject obj) {
		// Looked up inside the freshly inflated detail view, not the panel, and filled with the
		// current inout_ratio.
		btn_star_param01 = (TextView)view.findViewById(R.id.btn_star_param01);
		btn_star_param01.setText(String.valueOf(obj.inout_ratio));
	}
	
	/**
	 * Only a star shape in add mode gets an extra detail view; when editing a star, no view is
	 * added and inout_ratio keeps the copied value.
	 */
	private static void addDetail(LayoutInflater inflater, LinearLayout container, FigureObject obj)
	{
		// 追加時のみ、別途パラメータを設定
		if(obj.shape == common.FIGURE_SHAPE_STAR &&
			mEdit==false) {

			View detail = inflater.inflate(R.layout.flowfigure_figure_star, null);
			setStarView(detail, obj);
			container.addView(detail, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/*
	 * 図形変更時のパターン振り分け
	 */
	private static void changePattern(FigureObject obj) {
		// Clearing first means that switching from a star to another shape removes the star field.
		figure_detail.removeAllViews();
		addDetail(mInflater,figure_detail, obj);
	}

	/*
	 * 図形追加
	 */
	public static void addFigure() {
			
		 // The shape picker is usable only when adding; editFigure disables it so an existing
		 // figure keeps its shape.
		 figure_spinner.setEnabled(true);
		 mEdit = false;

 		// 設定用パラメータ
		mCondition = new FigureObject(common.FIGURE_SHAPE_SQUARE);
		// A new object starts as a square, and the panel shows its default attributes.
		setViewFromData_common(mCondition);

		// add Dialog Box
		figure_detail.removeAllViews();
		// No detail view is added, because the default square has none.
		common.switch_display_view(frame_attribute, true);
	}

	/*
	 * 図形編集
	 */
	public static void editFigure(FigureObject obj) {
		
		 mEdit = true;
		 mEditFigure = obj;
			
 		// 設定用パラメータ
		mCondition = new FigureObject(common.FIGURE_SHAPE_SQUARE);
		// Editing a copy lets Cancel leave the board's figure unchanged.
		copyCondition(mEditFigure, mCondition);
		setViewFromData_common(mCondition);
		figure_spinner.setEnabled(false);
		
		// With mEdit already true, this clears the detail area and adds nothing.
		changePattern(mCondition);
		
		// add Dialog Box
		common.switch_display_view(frame_attribute, true);
	}

	/*
	 * パラメータコピー
	 */
	private static void copyCondition(FigureObject src, FigureObject dst) {
		// Copies the seven attributes the panel works with; any other fields of dst keep their
		// values.
		dst.shape = src.shape;
		dst.color_body_flg = src.color_body_flg;
		dst.color_body = src.color_body;
		dst.line_wide = src.line_wide;
		dst.line_color = src.line_color;
		dst.inout_ratio = src.inout_ratio;
		
		dst.svg = src.svg;
	}
	
	/**
	 * show common attribute 
	 */
	private static void setViewFromData_common(FigureObject obj) {

		// figures_icon is indexed by shape, so shape must be a valid index into it.
		figure_spinner.setBackgroundResource(common.figures_icon[obj.shape]);
		
		// body
		if (obj.color_body_flg == 1)
				checkbox_body_color.setChecked(true);
		else
			checkbox_body_color.setChecked(false);
		btn_body_color.setBackgroundColor(Color.parseColor(obj.color_body));

		// line
		btn_line_color.setBackgroundColor(Color.parseColor(obj.line_color));
		btn_line_wide.setText(String.valueOf(obj.line_wide));
	}

	/**
	 * store Attribute of common
	 */
	private static void setDataFromView(FigureObject obj) {
		// The shape is read once and decides which extra attribute is gathered below.
		int shape = obj.shape; // 図形
		
		// 共通属性
		{
			// body
			if (checkbox_body_color.isChecked()) {
				obj.color_body_flg = 1; // 色設定あり
			} else {
				obj.color_body_flg = 0; // 色設定なし
			}
			
			// line
			if (btn_line_wide == null) {
				// A missing view or empty text gives a width of 0.0f; any other text must parse as
				// a float or NumberFormatException is thrown.
				obj.line_wide = 0.0f;
			} else if (btn_line_wide.getText().toString().isEmpty()) {
				obj.line_wide = 0.0f;
			} else {
				obj.line_wide = Float.parseFloat(btn_line_wide.getText().toString());
			}
			// star ratio / svg data
			if(shape == common.FIGURE_SHAPE_STAR &&
				mEdit==false) {
	
				// Read only when adding a star, from the field that setStarView created.
				obj.inout_ratio = Float.parseFloat(btn_star_param01.getText().toString());
			}
			else if (shape >= common.FIGURE_SHAPE_CURVE01 &&
					 shape < common.FIGURE_SHAPE_CURVE99) {
				// Shapes from CURVE01 up to, but not including, CURVE99 get their svg rebuilt from
				// the fill flag, colors and width, so this must run after those fields are set
				// above.
				obj.svg = CurveData.getCurveData(obj.shape, obj.color_body_flg, obj.color_body, obj.line_color, obj.line_wide);
			}
		}
	}

	/**
	 * ボタン押下処理
	 */
	public static void PushFigureDialogButton(View view) {
		int viewId = view.getId();

		// show rebuilds the picker list from the figure icons, so earlier selections are cleared.
		if (viewId == R.id.figure_spinner) {
			// 図形選択ダイアログ表示
			selectFigureDialog.show(common.figures_icon);
		
		} else if (viewId == R.id.select_figure_add) {
			// Returns -1 unless exactly one cell is toggled on, and shows a toast in the other
			// cases.
			int position = selectFigureDialog.getSelectPositon();
			if (position != -1) {
				// figures_id maps the grid position to a shape id; changePattern then adds the
				// star detail if a star was picked.
				mCondition.shape = common.figures_id[position];
				changePattern(mCondition);
			}
			selectFigureDialog.dismiss();
			// Runs even when nothing was picked, so the icon shows the unchanged shape.
			figure_spinner.setBackgroundResource(common.figures_icon[mCondition.shape]);
		} else if (viewId == R.id.select_figure_cancel) {
			selectFigureDialog.dismiss();
		
		} else if (viewId == R.id.btn_body_color) {
			// 色選択ダイアログ表示
			mColorHandler00.showDialog(1, mCondition.color_body);
		} else if (viewId == R.id.btn_line_color) {
			mColorHandler00.showDialog(2, mCondition.line_color);
		} else if (viewId == R.id.btn_line_wide) {
			mCalcHandler00.calcShow(btn_line_wide, false, 80);
		} else if(viewId == R.id.btn_star_param01) {
			mCalcHandler00.calcShow(btn_star_param01, false, 80);
	
	
		} else if (viewId == R.id.btn_diag_cancel) {
			// キャンセルボタン
			common.switch_display_view(frame_attribute, false);
		} else if (viewId == R.id.btn_diag_ok) {
			// OKの場合
			
			// 値の読み込み 
			setDataFromView(mCondition);

			// add Figure --- Editに部品を追加
			if (mEdit) {
				// Values read from the panel are copied onto the figure on the board before the
				// board switches to FIGURE_EDIT mode.
				copyCondition(mCondition, mEditFigure);
				mGV.setMode(common.FIGURE_EDIT);
			} else {
				// For a new figure the board receives mCondition itself.
				mGV.setMode(mCondition);
			}
			
			common.switch_display_view(frame_attribute, false);
		}
	}

}
