/*
 * Shows a dialog for editing the text of ReuseData.input_textview, with an edit field prefilled
 * from the view and a list of reusable strings below it. Tapping a list entry only replaces the
 * field's content; OK writes the field back to the text view and closes, cancel closes without
 * changes. The dialog is built once and show rebinds it to new data each time.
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

public class ReuseDialog implements View.OnClickListener {

	private Context _ctx;
	private Dialog _dialog;
	private ReuseData ReuseData;
	private EditText input_reuse_edit_text;
	private ListView input_reuse_string_view;

	public ReuseDialog(Context ctx) {
		_ctx = ctx;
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
			// input_textview must be non-null here, as show also reads it without a check.
			ReuseData.input_textview.setText(in);
			dismiss();
		} else if (id == R.id.item_diag_cancel) {
			dismiss();
		}

	}

	/**
	 * Prefilling with the view's current text means OK without edits leaves the text unchanged.
	 */
	public void show(ReuseData d) {

		ReuseData = d;

		String old = ReuseData.input_textview.getText().toString();
		input_reuse_edit_text.setText(old);
		setListView();
		_dialog.show();
	}

	private void dismiss() {

		_dialog.dismiss();
	}

	private void setListView() {

		// Recreated on every show with the platform one-line row layout, which displays each
		// string as is.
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
