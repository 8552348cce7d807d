/*
 * Shows a modal dialog that edits the text, size and color of one graph label: the header, the
 * footer, or the title of series _no, picked by the defType passed to show. Like the scale dialog
 * it is fully static, so init must run first. show records the label kind and index and loads that
 * label's values into the widgets. The OK button writes them back through setForm2Data, hides the
 * keyboard, dismisses and redraws the graph view; Cancel closes without writing.
 */
package garronex.spreadsheet.graph.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import garronex.com.color.ColorHandler00;
import garronex.com.color.OnSelectColorListener;
import garronex.core.spreadsheet.R;
import garronex.spreadsheet.SpreadSheetMainActivity;
import garronex.spreadsheet.graph.GraphData;
import garronex.spreadsheet.graph.GraphHandler;
import garronex.spreadsheet.graph.GraphView;
import garronex.spreadsheet.graph.GraphView.defType;
import garronex.spreadsheet.graph.cntlSeekBar;


/**
 *
 * グラフ文字列の内容、色、サイズ
 *
 */
public class TextAttributeDialog {

	private static SpreadSheetMainActivity _main;
	private static ColorHandler00 _ColorHandler;

	private static GraphView _gv;

	/**
	 * Series index, used only for column_text.
	 */
	private static int _no;
	/**
	 * Label kind from show; the OK handler passes it to setForm2Data so the commit goes to the
	 * same label that was loaded.
	 */
	private static defType _id;

	private static Dialog	_dialog;

	private static TextView	_graph_dialog_text;
	private static TextView _val_dialog_text_size;
	private static String _text_color;								//選択された色。確定時、グラフに反映される。

	private static Button	_graph_dialog_text_color;

	private static SeekBar			seekbar_dialog_text_size;
	private static cntlSeekBar		cntlSeekBar_dialog_text_size;
	private static int	_val_text_size;

	/**
	 * 色選択 リスナ
	 */
	private static OnSelectColorListener	colorSelectListener
	= new OnSelectColorListener() {
		@Override
		public void colorSelected(int identity, String selected_color)
		{
			// Changes only the working color and the button preview; GraphData is updated on OK.
			_text_color = selected_color;
			_graph_dialog_text_color.setBackgroundColor(Color.parseColor(_text_color));
		}
	};

	/**
	 * 初期化
	 * @param main アクテビチ
	 * @param gv graph_view
	 */
	public static void init(SpreadSheetMainActivity main, GraphView gv)
	{
		_main = main;
		_gv = gv;
		_ColorHandler = new ColorHandler00(_main, colorSelectListener);

		_dialog = new Dialog(_main);
		_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Resets _color_flg on any dismissal, also when the dialog closes without the
				// buttons.
				_main._color_flg = -1;
			}
		});
		_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	    LayoutInflater inflater = LayoutInflater.from(_main);
	  	//inflate関数第2引数にnullを指定する
	  	View mLayout = inflater.inflate(R.layout.graph_dialog_text_attr, null);

	  	//■グラフ文字列
	    _graph_dialog_text = (TextView)mLayout.findViewById(R.id.graph_dialog_text);

	  	//■グラフ文字列＞色
	    _graph_dialog_text_color = (Button)mLayout.findViewById(R.id.graph_dialog_text_color);

	  	//■グラフ文字列＞大きさ
	    _val_dialog_text_size = (TextView)mLayout.findViewById(R.id.val_dialog_text_size);
	    seekbar_dialog_text_size = (SeekBar)mLayout.findViewById(R.id.seekbar_dialog_text_size);
	    // setForm2Data reads the size from _val_dialog_text_size, not from the seek bar.
	    cntlSeekBar_dialog_text_size = new cntlSeekBar(_val_dialog_text_size, seekbar_dialog_text_size);

	    _dialog.setContentView(mLayout);
	}

	/**
	 * ダイアログ 表示。データをフォームにセット
	 */
	public static void show(defType	id, int no)
	{
		_id = id;
		_no = no;
		setData2Form(id);
		
		_dialog.show();
	}
	
	/**
	 * ダイアログ 終了
	 */
	private static void dismiss()
	{
		InputMethodManager imm = (InputMethodManager)_main.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard opened for the text field before the dialog window goes away.
		imm.hideSoftInputFromWindow(_graph_dialog_text.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		_dialog.dismiss();
	}

	private static void setData2Form(defType id)
	{
		// Any other defType falls to default and leaves the widgets showing whatever the previous
		// show loaded.
		switch (id) {
		case text_header:
			_graph_dialog_text.setText(GraphData.header);
			_val_text_size = GraphData.header_text_size;
			_val_dialog_text_size.setText(String.valueOf(_val_text_size));
			cntlSeekBar_dialog_text_size.setVal(_val_text_size);
					
			_text_color = GraphData.header_text_color;	
		  	_graph_dialog_text_color.setBackgroundColor(Color.parseColor(_text_color));
			break;

		case text_footer:
			_graph_dialog_text.setText(GraphData.footer);
			_val_text_size = GraphData.footer_text_size;
			_val_dialog_text_size.setText(String.valueOf(_val_text_size));
			cntlSeekBar_dialog_text_size.setVal(_val_text_size);
					
			_text_color = GraphData.footer_text_color;	
		  	_graph_dialog_text_color.setBackgroundColor(Color.parseColor(_text_color));
			break;

		case column_text:
			_graph_dialog_text.setText(GraphData.data_title[_no]);
			// Series titles share bar_scale_size and color_bar_pole with the series scale, so
			// changes here also appear in the scale dialog.
			_val_text_size = GraphData.bar_scale_size[_no];
			_val_dialog_text_size.setText(String.valueOf(_val_text_size));
			cntlSeekBar_dialog_text_size.setVal(_val_text_size);
					
			_text_color = GraphData.color_bar_pole[_no];

		  	_graph_dialog_text_color.setBackgroundColor(Color.parseColor(_text_color));
			break;

		default:
			break;
		}

	}

	/**
	 * フォームからデータを退避
	 */
	private static void setForm2Data(defType id)
	{
		// Parsed before the switch, so a non-integer size throws NumberFormatException for every
		// label kind before anything is written.
		_val_text_size = Integer.parseInt(_val_dialog_text_size.getText().toString());

		switch (id) {
		case text_header:
			GraphData.header = _graph_dialog_text.getText().toString();
			GraphData.header_text_size= _val_text_size;
			GraphData.header_text_color = _text_color;
			
					break;

		case text_footer:
			GraphData.footer = _graph_dialog_text.getText().toString();
			GraphData.footer_text_size= _val_text_size;
			GraphData.footer_text_color = _text_color;
	
			break;

		case column_text:
			GraphData.data_title[_no] = _graph_dialog_text.getText().toString();
			GraphData.bar_scale_size[_no] = _val_text_size;
			// As in the scale dialog, one color is stored as both the pole and the scale color.
			GraphData.color_bar_pole[_no]
			  = _text_color;
			GraphData.color_bar_scale[_no]
			  = _text_color;
			break;
			
		default:
			break;
		}
		// Runs for every kind, default included, after the fields above are written.
		GraphHandler.setInFromData();
	}

	/**
 	 * ボタン押下 リスナ
	 * @param view
	 */
	public static void GraphTextAttrListner(View view)
	{
		int id1 = view.getId();

		////////////////////////////////////////////////////////////
		//●色選択ダイアログ 表示
		if (id1 == R.id.graph_dialog_text_color) {														//色	ボタッン
			// Opens the picker on the working color; the result returns through
			// colorSelectListener.
			_ColorHandler.showDialog(_text_color);

		////////////////////////////////////////////////////////////
		//OK確定ボタン
		} else if (id1 == R.id.input_string_ok) {
			// The commit comes before dismiss and invalidate so the redraw uses the new text, size
			// and color.
			_main._color_flg = -1;
			//入力データ反映
			setForm2Data(_id);
			dismiss();		//終了
			_gv.invalidate();

		////////////////////////////////////////////////////////////
		//キャンセル押下ボタン
		} else if (id1 == R.id.input_string_cancel) {
			// Closing without setForm2Data discards the edits; the next show reloads from
			// GraphData.
			_main._color_flg = -1;
			dismiss();		//終了
			_gv.invalidate();
		}
	}

}
