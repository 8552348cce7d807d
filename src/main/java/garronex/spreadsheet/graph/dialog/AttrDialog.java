/*
 * Shows a modal dialog that edits one bar series' scale: whether it is shown, its color, label
 * size, thousands separator and decimal digits, plus the axis division count that all series
 * share. All state is static, so init must run once with the activity and graph view before show
 * or any listener is used. show stores the series index and copies that series' values from the
 * GraphData arrays into the widgets. Edits stay in working fields and widget text until OK, where
 * setForm2Data writes them back and calls GraphHandler.setInFromData, and then the graph view is
 * redrawn; Cancel only closes.
 */
package garronex.spreadsheet.graph.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import garronex.com.calculator.CalcHandler;
import garronex.com.color.ColorHandler00;
import garronex.com.color.OnSelectColorListener;
import garronex.core.spreadsheet.R;
import garronex.spreadsheet.SpreadSheetMainActivity;
import garronex.spreadsheet.graph.GraphData;
import garronex.spreadsheet.graph.GraphHandler;
import garronex.spreadsheet.graph.GraphView;
import garronex.spreadsheet.graph.cntlSeekBar;


/**
 *
 * 縦棒グラフ凡例の色、サイズ、表示/非表示切り替え
 *
 */
public class AttrDialog {

	/**
	 * Held statically so the click handlers, which receive only a View, can reach the activity,
	 * helpers and widgets that init set up.
	 */
	private static SpreadSheetMainActivity _ctx;
	private static ColorHandler00 _ColorHandler;
	private static CalcHandler _CalcHandler;

	private static GraphView _gv;

	/**
	 * Index into the per-series GraphData arrays; show sets it, and both setData2Form and
	 * setForm2Data use it, so loading and committing target the same series.
	 */
	private static int _no;

	private static Dialog	_dialog;

	private static CheckBox _bar_axis_scale_thousand_separator;
	private static Button _graph_mes_bar_scale_number;
	private static Button _scale_number_of_decimal_point;

	private static int	_val_text_size;
	private static boolean	_is_scale_display_switch;		//スケール スケール 表示/非表示
	private static String _color;							//選択された色。確定時、グラフに反映される。
	private static boolean	_is_bar_axis_scale_thousand_separator;

	private static TextView		mTv_val_bar_scale_size;
	private static Button		mBt_graph_mes_bar_scale_color;
	private static CheckBox		mCh_scale_display_switch;

	private static SeekBar			seekbar_bar_scale_size;
	private static cntlSeekBar		cntlSeekBar_bar_scale_size;

	/**
	 * 色選択 リスナ
	 */
	private static OnSelectColorListener	colorSelectListener
	= new OnSelectColorListener() {
		@Override
		public void colorSelected(int identity, String selected_color)
		{
			// Only the working color and the button preview change here; GraphData keeps the old
			// color until OK, so Cancel leaves the graph as it was.
			_color = selected_color;
			mBt_graph_mes_bar_scale_color.setBackgroundColor(Color.parseColor(_color));
		}
	};

	/**
	 * 初期化
	 * @param ctx アクテビチ
	 * @param gv graph_view
	 */
	public static void init(SpreadSheetMainActivity ctx, GraphView gv)
	{
		_ctx = ctx;
		_gv = gv;
		_ColorHandler = new ColorHandler00(_ctx, colorSelectListener);
		_CalcHandler = new CalcHandler(_ctx);

		_dialog = new Dialog(_ctx);
		// Resets the activity's _color_flg whenever the dialog closes, including closes that do
		// not go through the OK or Cancel buttons.
		_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				_ctx._color_flg = -1;
			}
		});
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	    LayoutInflater inflater = LayoutInflater.from(_ctx);
	  	//inflate関数第2引数にnullを指定する
	    int resourceId;
	    resourceId = R.layout.graph_dialog_scale_attr;
	  	// Inflated once per init and reused on every show, so setData2Form must overwrite every
	  	// widget each time.
	  	View mLayout = inflater.inflate(resourceId, null);

	  	mCh_scale_display_switch = (CheckBox)mLayout.findViewById(R.id.scale_display_switch);
	  	// Keeps _is_scale_display_switch equal to the checkbox; setChecked in setData2Form fires
	  	// this only when the state changes, which is enough because otherwise the field already
	  	// matches.
	  	mCh_scale_display_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				_is_scale_display_switch = isChecked;
			}
		});

	  	//■縦棒グラフ凡例＞凡例の色
	  	{
		    mBt_graph_mes_bar_scale_color = (Button)mLayout.findViewById(R.id.graph_mes_bar_scale_color);
	  	}
	  	//■縦棒グラフ凡例＞凡例の大きさ
	  	{
		    mTv_val_bar_scale_size = (TextView)mLayout.findViewById(R.id.val_bar_scale_size);
		    seekbar_bar_scale_size = (SeekBar)mLayout.findViewById(R.id.seekbar_bar_scale_size);
		    cntlSeekBar_bar_scale_size = new cntlSeekBar(mTv_val_bar_scale_size, seekbar_bar_scale_size);
	  	}

	  	//1000毎に区切り
	  	_bar_axis_scale_thousand_separator = (CheckBox)mLayout.findViewById(R.id.bar_axis_scale_thousand_separator);
	  	_bar_axis_scale_thousand_separator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				_is_bar_axis_scale_thousand_separator = isChecked;
			}
		});
	  	// These two buttons also hold values: their text is the number, set by setData2Form,
	  	// edited through CalcHandler and parsed back in setForm2Data.
	  	_graph_mes_bar_scale_number = (Button) mLayout.findViewById(R.id.graph_mes_bar_scale_number);
	  	_scale_number_of_decimal_point = (Button) mLayout.findViewById(R.id.scale_number_of_decimal_point);

	    _dialog.setContentView(mLayout);
	}

	/**
	 * ダイアログ 表示。データをフォームにセット
	 */
	public static void show(int no)
	{
		_no = no;
		setData2Form();
		
		_dialog.show();
	}
	
	/**
	 * ダイアログ 終了
	 */
	private static void dismiss()
	{
		_dialog.dismiss();
	}

	/**
	 * データをフォームにセット
	 */
	private static void setData2Form()
	{
		mCh_scale_display_switch.setChecked(GraphData.display_scale_switch[_no]);

		//色
		_color = GraphData.color_bar_pole[_no];
	  	mBt_graph_mes_bar_scale_color.setBackgroundColor(Color.parseColor(_color));

		_val_text_size = GraphData.bar_scale_size[_no];
		mTv_val_bar_scale_size.setText(String.valueOf(_val_text_size));
		cntlSeekBar_bar_scale_size.setVal(_val_text_size);
		
		_bar_axis_scale_thousand_separator.setChecked(GraphData.bar_axis_scale_thousand_separator[_no]);
		_scale_number_of_decimal_point.setText(String.valueOf(GraphData.bar_axis_scale_number_of_decimal_point[_no]));
		// bar_axis_scale_patition is a single value, not indexed by _no, so every series shows and
		// changes the same division count.
		_graph_mes_bar_scale_number.setText(String.valueOf(GraphData.bar_axis_scale_patition));
	}

	/**
	 * フォームからデータを退避
	 */
	private static void setForm2Data()
	{
		_val_text_size = Integer.parseInt(mTv_val_bar_scale_size.getText().toString());
		GraphData.display_scale_switch[_no] = _is_scale_display_switch;					//スケール 表示/非表示
		GraphData.color_bar_pole[_no] = _color;
		// The chosen color goes to both the pole and scale arrays; setData2Form reads only
		// color_bar_pole back.
		GraphData.color_bar_scale[_no] = _color;
		GraphData.bar_scale_size[_no] = _val_text_size;
		GraphData.bar_axis_scale_thousand_separator[_no] = _is_bar_axis_scale_thousand_separator;
		// Integer.parseInt throws NumberFormatException on non-integer text, which would stop here
		// with the fields above already written and setInFromData not yet called.
		GraphData.bar_axis_scale_number_of_decimal_point[_no] = Integer.parseInt(_scale_number_of_decimal_point.getText().toString());
		GraphData.bar_axis_scale_patition = Integer.parseInt(_graph_mes_bar_scale_number.getText().toString());
		
		GraphHandler.setInFromData();
	}

	/**
	 * 電卓ボタン 押下
	 * @param view
	 */
	public static void CalcButtonListner(View view)
	{
		_CalcHandler.CalcButtonListner(view);
	}
	/**
 	 * ボタン押下 リスナ
	 * @param view
	 */
	public static void GraphAttrListner(View view)
	{
		int id1 = view.getId();

		if (id1 == R.id.graph_mes_bar_scale_number) {	//X軸・Y軸の分割数
			// The button itself is handed to calcShow; its text is what setForm2Data later parses.
			_CalcHandler.calcShow(_graph_mes_bar_scale_number);

		} else if (id1 == R.id.scale_number_of_decimal_point) {	//スケールの少数部桁数
			_CalcHandler.calcShow(_scale_number_of_decimal_point);

		////////////////////////////////////////////////////////////
		//●色選択ダイアログ 表示
		} else if (id1 == R.id.graph_mes_bar_scale_color) {												//色	ボタッン
			// Seeds the picker with the working color; the choice comes back through
			// colorSelectListener.
			_ColorHandler.showDialog(_color);

		////////////////////////////////////////////////////////////
		//OK確定ボタン
		} else if (id1 == R.id.input_attr_ok) {
			// The commit happens before dismiss and invalidate so the redraw uses the new
			// GraphData values.
			_ctx._color_flg = -1;
			//入力データ反映
			setForm2Data();
			dismiss();		//終了
			_gv.invalidate();

		////////////////////////////////////////////////////////////
		//キャンセル押下ボタン
		} else if (id1 == R.id.input_attr_cancel) {
			// Nothing is written back; the working fields are overwritten from GraphData on the
			// next show.
			_ctx._color_flg = -1;
			dismiss();		//終了
			_gv.invalidate();
		}
	}

}
