/*
 * Same edit-and-pick dialog as ReuseDialog, except that OK also records the accepted text in a
 * ReuseDB2 under the type passed to show. The type is kept in _type between show and the OK click,
 * so each show call fixes the category the next save goes to. Tapping a list entry only fills the
 * edit field; cancel closes without touching the view or the database.
 */
package garronex.common.input.reuse;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import garronex.common.input.reuse.db.ReuseDB2;

public class ReuseDialog2 implements View.OnClickListener {

	private Context _ctx;
	private Dialog _dialog;
	private ReuseData ReuseData;
	private EditText input_reuse_edit_text;
	private ListView input_reuse_string_view;
	private int _type;
	private ReuseDB2 _db;

	public ReuseDialog2(Context ctx, ReuseDB2 db) {
		_ctx = ctx;
		_db = db;

		// ダイアログのインスタンスを生成
		_dialog = new Dialog(_ctx);
		// ダイアログタイトルを設定
		_dialog.setTitle(_ctx.getResources().getString(R.string.input_reuse_mes_01));

		LayoutInflater inflater = LayoutInflater.from(_ctx);
		View layout = inflater.inflate(R.layout.input_reuse_dialog, null);

		input_reuse_string_view = (ListView) layout.findViewById(R.id.input_reuse_string_view);
		input_reuse_edit_text = (EditText) layout.findViewById(R.id.input_reuse_edit_text);

		_dialog.setContentView(layout);
		layout.findViewById(R.id.input_reuse_dialog_ok).setOnClickListener(this);
		layout.findViewById(R.id.item_diag_cancel).setOnClickListener(this);
		

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.input_reuse_dialog_ok) {
			String in = input_reuse_edit_text.getText().toString();
			ReuseData.input_textview.setText(in);
			
			// Registers whatever the field holds, including an empty string if the user cleared
			// it; the text view is updated first.
			_db.register(_type, in);
			
			dismiss();
		} else if (id == R.id.item_diag_cancel) {
			dismiss();
		}

	}

	/**
	 * type is stored for the later register call on OK.
	 */
	public void show(ReuseData d, int type) {

		ReuseData = d;
		_type = type;

		// input_textview must be non-null; its current text becomes the field's starting value.
		String old = ReuseData.input_textview.getText().toString();
		input_reuse_edit_text.setText(old);
		setListView();
		_dialog.show();
	}

	private void dismiss() {

		_dialog.dismiss();
	}

	private void setListView() {

		ArrayAdapter<String> se_adapter = new ArrayAdapter<String>(_ctx, android.R.layout.simple_list_item_1,
				ReuseData.words);

		input_reuse_string_view.setAdapter(se_adapter);
		input_reuse_string_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;

				// クリックされたアイテムを取得します
				String item = (String) listView.getItemAtPosition(position);
				input_reuse_edit_text.setText(item);

			}
		});
	}

}
