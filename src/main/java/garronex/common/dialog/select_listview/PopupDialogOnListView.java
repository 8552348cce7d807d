/*
 * Shows a dialog without a title bar that lists the given strings and reports which one the user
 * tapped. The constructor builds the dialog and inflates its layout. It wraps each string with its
 * index in a row object and binds those rows to the ListView through an inner ArrayAdapter
 * subclass. A tap dismisses the dialog first and then passes the tapped position to the callback
 * given at construction. show and dismiss only forward to the dialog.
 */
package garronex.common.dialog.select_listview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import garronex.common.dialog.R;

public class PopupDialogOnListView {
	
	private PopupDialogOnListViewInterface callback;
	private Dialog listview_select_dialog;
	
	public void dismiss() {
		listview_select_dialog.dismiss();
	}
	
	public void show() {
		listview_select_dialog.show();
	}
	
	public PopupDialogOnListView(Context mCtx, String[] menu, PopupDialogOnListViewInterface cb) {
		callback = cb;
		
		//ポップアップ・ダイアログの生成
		listview_select_dialog = new Dialog(mCtx);
		// The no-title feature is requested before setContentView below, because the platform
		// requires window features to be set before content is added.
		listview_select_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//表示するListViewの作成
		LayoutInflater inflater = LayoutInflater.from(mCtx);
		View layout = inflater.inflate(R.layout.listview_select_dialog, null);
		ListView listview_select_list_view = (ListView) layout.findViewById(R.id.listview_select_list_view);
		List<list_column> list_menu = new ArrayList<list_column>();
		int size = menu.length;
		// Each row keeps its array index as id, e.g. menu {"A","B"} gives rows (0,"A") and
		// (1,"B"); a null menu array throws here on length.
		for (int i = 0; i < size; i++) {
			list_menu.add(new list_column (i, menu[i]));
		}
		// The row layout passed here must contain a TextView with id popup_text, since getView
		// looks that view up in every row.
		ListAdapter adapter = new ListAdapter(mCtx, R.layout.simple_list_item_1, list_menu);
		listview_select_list_view.setAdapter(adapter);
		listview_select_list_view.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(final AdapterView<?> parent, View view, int position, final long id) {
					// The dialog closes before the callback runs; the reported position equals the
					// row's stored id because rows were added in array order.
					dismiss();
					callback.PopupDialogOnListViewInterface_select(position);
				}
			});
		
		listview_select_dialog.setContentView(layout);
	}
	
	/**
	 * Fills each row's popup_text view with the row's text, inflating a new row only when the
	 * ListView offers no recycled convertView.
	 */
	private class ListAdapter extends ArrayAdapter<list_column> {
		private List<list_column> items;
		private LayoutInflater inflater;
		private int resourceId;
		
		public ListAdapter(Context context, int textViewResourceId, List<list_column> objects) {
			super(context, textViewResourceId, objects);
			items = objects;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			resourceId = textViewResourceId;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			list_column data = items.get(position);
			if (v == null) {
				v = inflater.inflate(resourceId, null);
			}
			
			TextView popup_text = (TextView) v.findViewById(R.id.popup_text);
			popup_text.setText(data.text);
			
			return v;
		}
	}
	
	/**
	 * One menu entry: its index in the original array and its display text; getView reads only
	 * text.
	 */
	private class list_column {
		int id;
		String text;
		public list_column (int i, String s) {
			id = i;
			text = s;
		}
	}
	
	/**
	 * Receives the zero-based index, in the constructor's array, of the entry the user tapped.
	 */
	public interface PopupDialogOnListViewInterface {
		void PopupDialogOnListViewInterface_select(int select_id);
	}
}
