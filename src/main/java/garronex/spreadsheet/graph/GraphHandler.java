/*
 * Binds the graph settings panel of the spreadsheet screen to the static settings in GraphData and
 * redraws GraphView whenever a setting changes. init must run first: it loads GraphData from the
 * selected cell range, finds every widget, registers the listeners and then copies GraphData into
 * the widgets through setInFromData. After that, the flow goes both ways. Check boxes, spinners,
 * the radio group and the color dialog write GraphData at once. Button texts and seek-bar labels
 * are read back only when the refresh button calls setDataFromIn. All state is static, so one
 * panel is served at a time, and per-series arrays are indexed by the series selected in the
 * second spinner.
 */
package garronex.spreadsheet.graph;

import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;

import garronex.com.calculator.CalcHandler;
import garronex.com.color.ColorHandler00;
import garronex.com.color.OnSelectColorListener;
import garronex.common.Common;
import garronex.core.spreadsheet.R;
import garronex.spreadsheet.SpreadSheetMainActivity;
import garronex.spreadsheet.SpreadSheetView;
import garronex.spreadsheet.graph.dialog.AttrDialog;
import garronex.spreadsheet.graph.dialog.TextAttributeDialog;
import garronex.svg.SvgHandler;

public class GraphHandler {
	private static GraphView mGV;
	private static SpreadSheetView mSH;
	private static SpreadSheetMainActivity mMain;

	private static CalcHandler mCalcHandler;
	private static ColorHandler00 mColorHandler;
	private static Dialog mDiag_string;

	private static Button mBt_graph_mes_header;
	private static Button mBt_graph_mes_footer;
	private static CheckBox mCh_graph_range_row;
	private static CheckBox mCh_graph_range_column;
	private static CheckBox mCh_bar_axis_scale_thousand_separator;
	private static CheckBox mCh_xaxis_scale_thousand_separator;
	private static CheckBox mCh_scale_display_switch;
	private static CheckBox mCh_scale_package_switch;
	private static CheckBox mCh_xscale_display_switch;
	private static Button mBt_graph_mes_bar_scale_number;
	private static Button mBt_xscale_number_of_decimal_point;
	private static Button mBt_graph_mes_bar_max;
	private static Button mBt_graph_mes_bar_min;
	private static Button mBt_graph_mes_bar_color;
	private static Button mBt_graph_mes_bar_scale_color;
	private static Button mBt_bar_xscale_color;
	private static TextView mTv_val_bar_scale_size;
	private static SeekBar seekbar_bar_scale_size;
	private static cntlSeekBar cntlSeekBar_bar_scale_size;

	private static TextView mTv_xscale_size;

	private static SeekBar seekbar_bar_xscale_size;

	private static cntlSeekBar cntlSeekBar_bar_xscale_size;

	private static Spinner mSpinner01;
	private static TextView mTv_graph_spinner01_text;

	private static Spinner mSpinner02;
	private static TextView mTv_graph_spinner02_text;

	private static Button mBt_graph_mes_legend;
	private static Button mBt_scale_number_of_decimal_point;
	private static Button mBt_line_graph_wide;

	private static Button mBt_header_text_color;
	private static TextView mTv_val_header_text_size;
	private static SeekBar seekbar_header_text_size;
	private static cntlSeekBar cntlSeekBar_header_text_size;

	private static Button mBt_footer_text_color;
	private static TextView mTv_val_footer_text_size;
	private static SeekBar seekbar_footer_text_size;
	private static cntlSeekBar cntlSeekBar_footer_text_size;

	private static TextView mTv_graph_input_string;
	private static RadioGroup mTv_type_radiogroup;

	/**
	 * Index of the series chosen in the second spinner, used for every per-series GraphData array.
	 * It stays -1 until setGraphSpinner02 resets it to 0, so nothing may index with it before
	 * declearResource has run.
	 */
	private static int mSameNumber = -1;

	/**
	 * Switching series stores the new index and then reloads every widget from that series'
	 * values, so the controls never show one series while editing another.
	 */
	private static AdapterView.OnItemSelectedListener mAOIS_2 = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mSameNumber = position;
			mTv_graph_spinner02_text.setText(GraphData.data_title[mSameNumber]);
			setInFromData();
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private static String[] mSameName;
	private static int mSameMax;

	private static String[] mTypeName;
	private static int[] mTypeNo;
	private static int mType_position = 0;

	/**
	 * Picks the chart kind from the first spinner: the position maps through mTypeNo to the value
	 * stored in GraphData.type, and the view's mode is cleared before the redraw.
	 */
	private static AdapterView.OnItemSelectedListener mAOIS_1 = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mType_position = position;
			mTv_graph_spinner01_text.setText(mTypeName[mType_position]);

			GraphData.type = mTypeNo[mType_position];
			mGV.clearMode();
			mGV.invalidate();

		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Order matters here. GraphData must be loaded from the current selection before the spinners
	 * read item and column counts from it, and setInFromData needs mSameNumber to be set to 0 by
	 * setGraphSpinner02 inside declearResource. The country code is lower-cased before both locale
	 * calls, so a locale with country US passes "us".
	 */
	public static void init(SpreadSheetMainActivity main, SpreadSheetView ssv, GraphView gv) {
		mMain = main;
		mSH = ssv;
		mGV = gv;
		GraphData.init(SpreadSheetView.mSSD.cell_data, mSH.mRow1, mSH.mCol1, mSH.mRow2, mSH.mCol2, mSH.mRangeType);
		GraphConst.init(mMain.getResources().getConfiguration().locale.getCountry().toLowerCase());
		SvgHandler.setLocal(mMain.getResources().getConfiguration().locale.getCountry().toLowerCase());
		declearResource();
		setInFromData();
		mGV.invalidate();
	}

	/**
	 * Called once from init. colorSelectListener and the two spinner listeners are static fields
	 * declared further down, but static initializers run when the class is loaded, before any call
	 * to init, so they are already set when passed here.
	 */
	private static void declearResource() {
		mCalcHandler = new CalcHandler(mMain);
		mColorHandler = new ColorHandler00(mMain, colorSelectListener);
		mDiag_string = new Dialog(mMain);

		TextAttributeDialog.init(mMain, mGV);
		AttrDialog.init(mMain, mGV);

		// The string dialog's layout must be inflated here, before GraphButtonListner can show the
		// dialog or read its text field.
		setStringDialog();

		mSpinner01 = (Spinner) mMain.findViewById(R.id.graph_spinner01);
		mTv_graph_spinner01_text = (TextView) mMain.findViewById(R.id.graph_spinner01_text);
		mSpinner02 = (Spinner) mMain.findViewById(R.id.graph_spinner02);
		mTv_graph_spinner02_text = (TextView) mMain.findViewById(R.id.graph_spinner02_text);

		mBt_graph_mes_header = (Button) mMain.findViewById(R.id.graph_mes_header);
		mBt_graph_mes_footer = (Button) mMain.findViewById(R.id.graph_mes_footer);
		mCh_graph_range_row = (CheckBox) mMain.findViewById(R.id.graph_range_row);
		mCh_graph_range_column = (CheckBox) mMain.findViewById(R.id.graph_range_column);
		mCh_bar_axis_scale_thousand_separator = (CheckBox) mMain.findViewById(R.id.bar_axis_scale_thousand_separator);
		mCh_xaxis_scale_thousand_separator = (CheckBox) mMain.findViewById(R.id.bar_xaxis_scale_thousand_separator);
		mCh_scale_display_switch = (CheckBox) mMain.findViewById(R.id.scale_display_switch);
		mCh_scale_package_switch = (CheckBox) mMain.findViewById(R.id.scale_package_switch);
		mCh_xscale_display_switch = (CheckBox) mMain.findViewById(R.id.xscale_display_switch);
		mBt_graph_mes_bar_scale_number = (Button) mMain.findViewById(R.id.graph_mes_bar_scale_number);
		mBt_xscale_number_of_decimal_point = (Button) mMain.findViewById(R.id.xscale_number_of_decimal_point);
		mBt_graph_mes_bar_max = (Button) mMain.findViewById(R.id.graph_mes_bar_max);
		mBt_graph_mes_bar_min = (Button) mMain.findViewById(R.id.graph_mes_bar_min);
		mBt_graph_mes_bar_color = (Button) mMain.findViewById(R.id.graph_mes_bar_color);
		mBt_graph_mes_bar_scale_color = (Button) mMain.findViewById(R.id.graph_mes_bar_scale_color);
		mBt_bar_xscale_color = (Button) mMain.findViewById(R.id.graph_mes_bar_xscale_color);

		mTv_val_bar_scale_size = (TextView) mMain.findViewById(R.id.val_bar_scale_size);
		seekbar_bar_scale_size = (SeekBar) mMain.findViewById(R.id.seekbar_bar_scale_size);
		cntlSeekBar_bar_scale_size = new cntlSeekBar(mTv_val_bar_scale_size, seekbar_bar_scale_size);

		mTv_xscale_size = (TextView) mMain.findViewById(R.id.val_bar_xscale_size);
		seekbar_bar_xscale_size = (SeekBar) mMain.findViewById(R.id.seekbar_bar_xscale_size);
		cntlSeekBar_bar_xscale_size = new cntlSeekBar(mTv_xscale_size, seekbar_bar_xscale_size);

		mBt_graph_mes_legend = (Button) mMain.findViewById(R.id.graph_mes_legend);
		mBt_scale_number_of_decimal_point = (Button) mMain.findViewById(R.id.scale_number_of_decimal_point);
		mBt_line_graph_wide = (Button) mMain.findViewById(R.id.line_graph_wide);

		mBt_header_text_color = (Button) mMain.findViewById(R.id.graph_header_text_color);
		mTv_val_header_text_size = (TextView) mMain.findViewById(R.id.val_header_text_size);
		seekbar_header_text_size = (SeekBar) mMain.findViewById(R.id.seekbar_header_text_size);

		cntlSeekBar_header_text_size = new cntlSeekBar(mTv_val_header_text_size, seekbar_header_text_size);

		mBt_footer_text_color = (Button) mMain.findViewById(R.id.graph_footer_text_color);
		mTv_val_footer_text_size = (TextView) mMain.findViewById(R.id.val_footer_text_size);
		seekbar_footer_text_size = (SeekBar) mMain.findViewById(R.id.seekbar_footer_text_size);

		cntlSeekBar_footer_text_size = new cntlSeekBar(mTv_val_footer_text_size, seekbar_footer_text_size);

		mTv_type_radiogroup = (RadioGroup) mMain.findViewById(R.id.graph_type_radiogroup);

		// The type spinner is set up before the series spinner; the series spinner also fixes
		// mSameNumber, which the listeners below use as their array index.
		setGraphSpinner01();
		setGraphSpinner02();

		// Toggling whether the range's first row or first column holds names changes how GraphData
		// splits the cells. GraphData is therefore rebuilt and the series list rebuilt too, which
		// puts the selection back on series 0.
		mCh_graph_range_row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GraphData.row_name_flg = isChecked;
				GraphData.init();
				setGraphSpinner02();
				mGV.invalidate();
			}
		});

		mCh_graph_range_column.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GraphData.col_name_flg = isChecked;
				GraphData.init();
				setGraphSpinner02();
				mGV.invalidate();
			}
		});

		// This separator flag is per series, while the x-axis one below is global; both rebuild
		// GraphData before the redraw.
		mCh_bar_axis_scale_thousand_separator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GraphData.bar_axis_scale_thousand_separator[mSameNumber] = isChecked;
				GraphData.init();
				mGV.invalidate();
			}
		});

		mCh_xaxis_scale_thousand_separator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GraphData.xaxis_scale_thousand_separator = isChecked;
				GraphData.init();
				mGV.invalidate();
			}
		});

		// Only the flag changes here, so a redraw is enough and GraphData is not rebuilt.
		mCh_scale_display_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GraphData.display_scale_switch[mSameNumber] = isChecked;
				mGV.invalidate();
			}
		});

		// Records which series the shared scale is taken from before setting the switch and
		// applying it, so setPackage_scale sees both the index and the new state.
		mCh_scale_package_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				GraphData.mSameNumber_package = mSameNumber;
				GraphData.package_scale_switch = isChecked;
				GraphData.setPackage_scale(mSameNumber);
				mGV.invalidate();
			}
		});

		mCh_xscale_display_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				GraphData.xscale_display_switch = isChecked;
				mGV.invalidate();
			}
		});

		// Stores the chart kind of the current series. No redraw happens here; the change shows up
		// on the next invalidate, such as the refresh button.
		mTv_type_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				GraphData.graph_type[mSameNumber] = getTypeFromResourceID(checkedId);
			}
		});

	}

	/**
	 * Maps a radio button id to a chart kind. An id that matches none of the three buttons yields
	 * 0.
	 */
	private static int getTypeFromResourceID(int id) {
		int ret = 0;
		if (id == R.id.graph_type_radiobutton_01) {
			ret = GraphConst.type_bar;
		} else if (id == R.id.graph_type_radiobutton_02) {
			ret = GraphConst.type_line;
		} else if (id == R.id.graph_type_radiobutton_03) {
			ret = GraphConst.type_scatter;
		}
		return ret;
	}

	/**
	 * Inverse of getTypeFromResourceID, except that any type other than line or scatter, unknown
	 * values included, selects the bar button.
	 */
	private static int getResourceIDFromType(int type) {
		int ret = R.id.graph_type_radiobutton_01;
		if (type == GraphConst.type_line) {
			ret = R.id.graph_type_radiobutton_02;
		} else if (type == GraphConst.type_scatter) {
			ret = R.id.graph_type_radiobutton_03;
		}
		return ret;
	}

	/**
	 * Builds the content of the shared header, footer and legend text dialog. The no-title window
	 * feature is requested before setContentView, as Dialog requires.
	 */
	public static void setStringDialog() {
		LayoutInflater inflater = LayoutInflater.from(mMain);
		View layout = inflater.inflate(R.layout.input_string_dialog, null);
		mTv_graph_input_string = (TextView) layout.findViewById(R.id.graph_input_string);
		mDiag_string.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDiag_string.setContentView(layout);
	}

	/**
	 * Copies the values the user typed or slid back into GraphData for the current series and the
	 * global settings. Each text is parsed strictly, so a button or label whose text is not a
	 * plain number makes parseInt or parseFloat throw NumberFormatException. Max and min are
	 * written before the shared scale is applied, so setPackage_scale sees the new limits when the
	 * switch is on.
	 */
	private static void setDataFromIn() {
		GraphData.bar_axis_scale_patition = Integer.parseInt(mBt_graph_mes_bar_scale_number.getText().toString());
		GraphData.xscale_number_of_decimal_point = Integer.parseInt(mBt_xscale_number_of_decimal_point.getText()
				.toString());
		GraphData.mScaleMax[mSameNumber] = Float.parseFloat(mBt_graph_mes_bar_max.getText().toString());
		GraphData.mScaleMin[mSameNumber] = Float.parseFloat(mBt_graph_mes_bar_min.getText().toString());
		if (GraphData.package_scale_switch) {
			GraphData.setPackage_scale();
		}
		GraphData.bar_axis_scale_number_of_decimal_point[mSameNumber] = Integer.parseInt(mBt_scale_number_of_decimal_point
				.getText().toString());
		GraphData.line_graph_wide[mSameNumber] = Integer.parseInt(mBt_line_graph_wide.getText().toString());

		// The seek-bar values are read from the labels paired with each cntlSeekBar, not from the
		// SeekBar widgets themselves.
		GraphData.bar_scale_size[mSameNumber] = Integer.parseInt(mTv_val_bar_scale_size.getText().toString());
		GraphData.xscale_size = Integer.parseInt(mTv_xscale_size.getText().toString());
		GraphData.header_text_size = Integer.parseInt(mTv_val_header_text_size.getText().toString());
		GraphData.footer_text_size = Integer.parseInt(mTv_val_footer_text_size.getText().toString());
	}

	/**
	 * Loads every widget from GraphData for the series in mSameNumber. Calling setChecked on a box
	 * whose state differs fires the listener registered in declearResource, so a reload can itself
	 * rebuild GraphData or the series list. Color.parseColor throws IllegalArgumentException if a
	 * stored color string is not in a form it accepts.
	 */
	public static void setInFromData() {
		mBt_graph_mes_header.setText(GraphData.header);
		mBt_graph_mes_footer.setText(GraphData.footer);
		if (GraphData.col_name_flg) {
			mCh_graph_range_column.setChecked(true);
		} else {
			mCh_graph_range_column.setChecked(false);
		}
		// With fewer than two columns the row-name box is disabled and its checked state is left
		// as it was; nothing in this method enables it again.
		if (GraphData.getColsNumber() < 2) {
			mCh_graph_range_row.setEnabled(false);
		} else {
			if (GraphData.row_name_flg) {
				mCh_graph_range_row.setChecked(true);
			} else {
				mCh_graph_range_row.setChecked(false);
			}
		}

		mBt_graph_mes_bar_scale_number.setText(String.valueOf(GraphData.bar_axis_scale_patition));
		mBt_xscale_number_of_decimal_point.setText(String.valueOf(GraphData.xscale_number_of_decimal_point));
		mBt_graph_mes_bar_max.setText(String.valueOf(GraphData.mScaleMax[mSameNumber]));
		mBt_graph_mes_bar_min.setText(String.valueOf(GraphData.mScaleMin[mSameNumber]));
		mBt_graph_mes_bar_color.setBackgroundColor(Color.parseColor(GraphData.color_bar_pole[mSameNumber]));
		mBt_graph_mes_bar_scale_color.setBackgroundColor(Color.parseColor(GraphData.color_bar_scale[mSameNumber]));
		mBt_bar_xscale_color.setBackgroundColor(Color.parseColor(GraphData.bar_xscale_color));
		mTv_val_bar_scale_size.setText(String.valueOf(GraphData.bar_scale_size[mSameNumber]));
		// Each size is pushed both to the text label and to its cntlSeekBar, so the slider
		// position and the number shown stay the same.
		cntlSeekBar_bar_scale_size.setVal(GraphData.bar_scale_size[mSameNumber]);

		mTv_xscale_size.setText(String.valueOf(GraphData.xscale_size));
		cntlSeekBar_bar_xscale_size.setVal(GraphData.xscale_size);

		mBt_graph_mes_legend.setText(GraphData.data_title[mSameNumber]);
		mBt_scale_number_of_decimal_point
				.setText(String.valueOf(GraphData.bar_axis_scale_number_of_decimal_point[mSameNumber]));
		mBt_line_graph_wide.setText(String.valueOf(GraphData.line_graph_wide[mSameNumber]));

		mTv_val_header_text_size.setText(String.valueOf(GraphData.header_text_size));

		cntlSeekBar_header_text_size.setVal(GraphData.header_text_size);

		mTv_val_footer_text_size.setText(String.valueOf(GraphData.footer_text_size));
		cntlSeekBar_footer_text_size.setVal(GraphData.footer_text_size);
		mBt_header_text_color.setBackgroundColor(Color.parseColor(GraphData.header_text_color));
		mBt_footer_text_color.setBackgroundColor(Color.parseColor(GraphData.footer_text_color));

		if (GraphData.bar_axis_scale_thousand_separator[mSameNumber]) {
			mCh_bar_axis_scale_thousand_separator.setChecked(true);
		} else {
			mCh_bar_axis_scale_thousand_separator.setChecked(false);
		}
		if (GraphData.xaxis_scale_thousand_separator) {
			mCh_xaxis_scale_thousand_separator.setChecked(true);
		} else {
			mCh_xaxis_scale_thousand_separator.setChecked(false);
		}

		if (GraphData.display_scale_switch[mSameNumber]) {
			mCh_scale_display_switch.setChecked(true);
		} else {
			mCh_scale_display_switch.setChecked(false);
		}

		if (GraphData.package_scale_switch) {
			mCh_scale_package_switch.setChecked(true);
		} else {
			mCh_scale_package_switch.setChecked(false);
		}
		if (GraphData.xscale_display_switch) {
			mCh_xscale_display_switch.setChecked(true);
		} else {
			mCh_xscale_display_switch.setChecked(false);
		}

		// check() fires the radio group listener, which writes the same type back into graph_type
		// for this series.
		mTv_type_radiogroup.check(getResourceIDFromType(GraphData.graph_type[mSameNumber]));
	}

	/**
	 * Rebuilds the series list. getSameColumnName runs before the titles are copied, so the copy
	 * sees any change it makes to data_title. For example, if getItemNumber returns 3, mSameName
	 * gets titles 0 to 2 and mSameNumber becomes 0.
	 */
	private static void setGraphSpinner02() {
		mSameMax = GraphData.getItemNumber();
		GraphData.getSameColumnName();
		mSameName = new String[mSameMax];
		for (int i = 0; i < mSameMax; i++) {
			mSameName[i] = GraphData.data_title[i];
		}
		mSameNumber = 0;
		// With a single column there is nothing to choose: the spinner is disabled, its adapter is
		// left as it was, and the label shows the first title.
		if (GraphData.getColsNumber() < 2) {
			mSpinner02.setEnabled(false);
			mTv_graph_spinner02_text.setText(GraphData.data_title[0]);
		} else {
			mSpinner02.setEnabled(true);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(mMain, android.R.layout.simple_spinner_item,
					mSameName);
			mSpinner02.setAdapter(adapter);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mSpinner02.setOnItemSelectedListener(mAOIS_2);
		}
	}

	/**
	 * The type names and numbers come from GraphConst as parallel arrays, so position i in the
	 * spinner maps to mTypeNo[i]. The first entry is selected in GraphData before the adapter is
	 * attached.
	 */
	private static void setGraphSpinner01() {
		mTypeName = GraphConst.graph_type_name;
		mTypeNo = GraphConst.graph_type_no;
		mType_position = 0;
		GraphData.type = mTypeNo[mType_position];

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mMain, android.R.layout.simple_spinner_item,
				mTypeName);
		mSpinner01.setAdapter(adapter);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinner01.setOnItemSelectedListener(mAOIS_1);
	}

	/**
	 * Forwards calculator key presses to the calculator created in declearResource, so init must
	 * have run.
	 */
	public static void CalcButtonListner(View view) {
		mCalcHandler.CalcButtonListner(view);
	}

	/**
	 * Remembers which text the open string dialog is editing: 1 for the legend, 2 for the footer
	 * and 3 for the header. Any other value, such as the initial 0, makes OK only close the
	 * dialog.
	 */
	private static int _witch;

	public static void GraphButtonListner(View view) {
		// resource ids of a library module are not constants, so no switch here
		int id = view.getId();

		// Refresh is the only path that pulls the typed numbers into GraphData before redrawing.
		if (id == R.id.refresh_graph) {
			setDataFromIn();
			mGV.invalidate();

		} else if (id == R.id.graph_mes_bar_scale_number) {
			// The flag passed to calcShow is true for every button whose text setDataFromIn parses
			// as an integer, and false for max and min, which it parses as floats.
			mCalcHandler.calcShow(mBt_graph_mes_bar_scale_number, true);

		} else if (id == R.id.xscale_number_of_decimal_point) {
			mCalcHandler.calcShow(mBt_xscale_number_of_decimal_point, true);

		} else if (id == R.id.graph_mes_bar_max) {
			mCalcHandler.calcShow(mBt_graph_mes_bar_max, false);

		} else if (id == R.id.graph_mes_bar_min) {
			mCalcHandler.calcShow(mBt_graph_mes_bar_min, false);

		} else if (id == R.id.scale_number_of_decimal_point) {
			mCalcHandler.calcShow(mBt_scale_number_of_decimal_point, true);

		} else if (id == R.id.line_graph_wide) {
			mCalcHandler.calcShow(mBt_line_graph_wide, true);

		} else if (id == R.id.graph_mes_bar_color) {
			// The first argument tags the request, and colorSelectListener uses it to route the
			// result back: 1 bar, 2 scale, 3 header text, 4 footer text, 5 x scale.
			mColorHandler.showDialog(1, GraphData.color_bar_pole[mSameNumber]);

		} else if (id == R.id.graph_mes_bar_scale_color) {
			mColorHandler.showDialog(2, GraphData.color_bar_scale[mSameNumber]);

		} else if (id == R.id.graph_header_text_color) {
			mColorHandler.showDialog(3, GraphData.header_text_color);

		} else if (id == R.id.graph_footer_text_color) {
			mColorHandler.showDialog(4, GraphData.footer_text_color);

		} else if (id == R.id.graph_mes_bar_xscale_color) {
			mColorHandler.showDialog(5, GraphData.bar_xscale_color);

		} else if (id == R.id.graph_mes_legend) {
			// The three text buttons share one dialog; the field is preset with the current text
			// and _witch records which target OK should update.
			_witch = 1;
			mTv_graph_input_string.setText(GraphData.data_title[mSameNumber]);
			mDiag_string.show();

		} else if (id == R.id.graph_mes_footer) {
			_witch = 2;
			mTv_graph_input_string.setText(GraphData.footer);
			mDiag_string.show();

		} else if (id == R.id.graph_mes_header) {
			_witch = 3;
			mTv_graph_input_string.setText(GraphData.header);
			mDiag_string.show();

		} else if (id == R.id.input_string_ok) {
			// OK writes the dialog text both to the button that opened it and to GraphData, so no
			// refresh is needed for titles. The legend case changes only the title of the current
			// series.
			switch (_witch) {
			case 1:
				mBt_graph_mes_legend.setText(mTv_graph_input_string.getText().toString());
				GraphData.data_title[mSameNumber] = mTv_graph_input_string.getText().toString();
				break;

			case 2:
				mBt_graph_mes_footer.setText(mTv_graph_input_string.getText().toString());
				GraphData.footer = mTv_graph_input_string.getText().toString();
				break;

			case 3:
				mBt_graph_mes_header.setText(mTv_graph_input_string.getText().toString());
				GraphData.header = mTv_graph_input_string.getText().toString();
				break;
			}
			mDiag_string.dismiss();

		} else if (id == R.id.input_string_cancel) {
			mDiag_string.dismiss();

		} else if (id == R.id.svg_file) {
			// The graph is drawn in SVG form first, then exported under the SVG folder of the home
			// directory, and the resulting file is opened for viewing.
			mGV.onDraw_SVG();
			SvgHandler.execExportFile(Common.home_dir + File.separator + "SVG");
			SvgHandler.showSVG(mMain, SvgHandler.mSvgOutfile);
		}
	}

	/**
	 * Receives the color dialog's result. The identity values match those passed to showDialog in
	 * GraphButtonListner, and an unknown identity is ignored. Each case stores the color string
	 * and then repaints its button from that string, and the bar and scale colors go to the
	 * current series only.
	 */
	private static OnSelectColorListener colorSelectListener = new OnSelectColorListener() {

		public void colorSelected(int identity, String selected_color) {
			switch (identity) {
			case 1:
				// color_bar_pole
				GraphData.color_bar_pole[mSameNumber] = selected_color;
				mBt_graph_mes_bar_color.setBackgroundColor(Color.parseColor(GraphData.color_bar_pole[mSameNumber]));
				break;
			case 2:
				// color_bar_scale
				GraphData.color_bar_scale[mSameNumber] = selected_color;
				mBt_graph_mes_bar_scale_color.setBackgroundColor(Color
						.parseColor(GraphData.color_bar_scale[mSameNumber]));
				break;
			case 3:
				// header_text_color
				GraphData.header_text_color = selected_color;
				mBt_header_text_color.setBackgroundColor(Color.parseColor(GraphData.header_text_color));
				break;
			case 4:
				// footer_text_color
				GraphData.footer_text_color = selected_color;
				mBt_footer_text_color.setBackgroundColor(Color.parseColor(GraphData.footer_text_color));
				break;
			case 5:
				// bar_xscale_color
				GraphData.bar_xscale_color = selected_color;
				mBt_bar_xscale_color.setBackgroundColor(Color.parseColor(GraphData.bar_xscale_color));
				break;
			}
		}
	};

}
