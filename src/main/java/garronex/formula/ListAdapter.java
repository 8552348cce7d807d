/*
 * A list adapter that renders each internal function row with its name, syntax and outline. It
 * colors the row frame red when the item's flg is set and blue otherwise. FormulaHandler rebuilds
 * it on each redraw, so tap toggles show at once.
 */
package garronex.formula;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import garronex.core.spreadsheet.R;

/**
 *	内部関数選択リストの表示アウトラインとなるアダプタークラス
 */
public class ListAdapter extends ArrayAdapter<InternalFunction> {
	/**
	 * アイテムリスト
	 */
	private List<InternalFunction> items;

	/**
	 * インフレーター
	 */
	private LayoutInflater inflater;

	/**
	 * コンストラクタ
	 * 
	 * @param context	ContextObject
	 * @param textViewResourceId	行レイアウトのリソースID
	 * @param items	内部関数アイテムリスト
	 */
	public ListAdapter(Context context, int textViewResourceId, List<InternalFunction> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v; 
		// convertView is ignored and a fresh row is inflated on every call. A recycled view
		// therefore never carries an earlier item's text or color.
		v = inflater.inflate(R.layout.inter_func_list_row, null);
		InternalFunction op = items.get(position);
		
		TextView tv_title = (TextView)v.findViewById(R.id.list_title);
		TextView tv_syntax = (TextView)v.findViewById(R.id.list_syntax);
		TextView tv_outline = (TextView)v.findViewById(R.id.list_outline);
		LinearLayout ll_frame = (LinearLayout)v.findViewById(R.id.list_frame);  
		
		tv_title.setText(op.name);
		tv_syntax.setText(op.syntax);
		tv_outline.setText(op.outline);
		
		// 選択アイテムの場合は、背景色を変える
		if(op.flg) {
			ll_frame.setBackgroundColor(0xFFFF0000);
		} else {
			ll_frame.setBackgroundColor(0xFF0000FF);
		}

		return v;
	}
}
