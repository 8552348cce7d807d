/*
 * Shows a dialog for choosing a text and background colour pair for a ReuseData, either from its
 * list of stored pairs or through the ColorHandler00 picker. show copies the data's current
 * colours into mColor_Text and mColor_Back, paints both buttons with them as a preview, fills the
 * list and opens the dialog. List taps and picker results overwrite those two fields and repaint
 * the preview. Only OK writes the working pair back to the ReuseData and its text view, then
 * dismisses and notifies the optional callback. The dialog and its views are built once in the
 * constructor and reused for every show call.
 */
package garronex.common.input.reuse;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;

import garronex.com.color.ColorHandler00;
import garronex.com.color.OnSelectColorListener;

public class ReuseColorDialog implements View.OnClickListener {

	private Context _ctx;
	private Dialog _dialog;
	private ReuseData ReuseData;
	private ListView input_reuse_string_view;
	/**
	 * Working colours edited while the dialog is open; they reach ReuseData only on OK, so cancel
	 * discards them. Each must be a string Color.parseColor accepts, such as "#FF0000", or
	 * painting throws IllegalArgumentException.
	 */
	private String mColor_Text;
	private String mColor_Back;
	private String default_Back;
	private String default_Text;

	private Button input_reuse_backcolor;
	private Button input_reuse_textcolor;
	private ColorHandler00 mColorHandler00;
	private ReuseColorDialogInterface ReuseColorDialogInterface;

	/**
	 * Receives picker results; identity 1 comes from the text-colour button and 2 from the
	 * background button (see onClick), and other values are ignored. Both buttons are repainted
	 * together so they preview the same pair.
	 */
	private OnSelectColorListener osc = new OnSelectColorListener() {

		@Override
		public void colorSelected(int identity, String selected_color) {
			switch (identity) {
			case 1:
				mColor_Text = selected_color;
				input_reuse_backcolor.setTextColor(Color.parseColor(mColor_Text));
				input_reuse_textcolor.setTextColor(Color.parseColor(mColor_Text));
				break;
			case 2:
				mColor_Back = selected_color;
				input_reuse_backcolor.setBackgroundColor(Color.parseColor(mColor_Back));
				input_reuse_textcolor.setBackgroundColor(Color.parseColor(mColor_Back));				
				break;
			default:

			}
		}
	};

	/**
	 * Called after OK has stored the colours and closed the dialog.
	 */
	public interface ReuseColorDialogInterface {
		void ReuseColorDialogInterface_ok();
	}

	public ReuseColorDialog(Context ctx) {
		_ctx = ctx;

		// The picker is given osc, so its selections come back into this object's working colours.
		mColorHandler00 = new ColorHandler00(_ctx, osc);

		// ダイアログのインスタンスを生成
		_dialog = new Dialog(_ctx);
		// ダイアログタイトルを設定
		_dialog.setTitle(_ctx.getResources().getString(R.string.input_reuse_mes_01));

		LayoutInflater inflater = LayoutInflater.from(_ctx);
		View layout = inflater.inflate(R.layout.input_reuse_color_dialog, null);

		input_reuse_string_view = (ListView) layout.findViewById(R.id.input_reuse_string_view);
		input_reuse_backcolor = (Button) layout.findViewById(R.id.input_reuse_backcolor);
		input_reuse_textcolor = (Button) layout.findViewById(R.id.input_reuse_textcolor);

		_dialog.setContentView(layout);
		layout.findViewById(R.id.input_reuse_textcolor).setOnClickListener(this);
		layout.findViewById(R.id.input_reuse_backcolor).setOnClickListener(this);
		layout.findViewById(R.id.input_reuse_dialog_ok).setOnClickListener(this);
		layout.findViewById(R.id.item_diag_cancel).setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// OK recolours the text view only when one is present, but always updates text_color and
		// back_color on the data. The callback runs after dismiss, so a handler sees the dialog
		// closed and the new colours stored.
		if (id == R.id.input_reuse_dialog_ok) {
			if (ReuseData.input_textview != null) {
				ReuseData.input_textview.setTextColor(Color.parseColor(mColor_Text));
				ReuseData.input_textview.setBackgroundColor(Color.parseColor(mColor_Back));
			}
			ReuseData.text_color = mColor_Text;
			ReuseData.back_color = mColor_Back;
			dismiss();
			if (ReuseColorDialogInterface != null) {
				ReuseColorDialogInterface.ReuseColorDialogInterface_ok();
			}
		}

		// The picker starts from the current working colour; the identity numbers passed here must
		// match the cases in osc.
		if (id == R.id.input_reuse_textcolor) {
			mColorHandler00.showDialog(1, mColor_Text);
		}
		if (id == R.id.input_reuse_backcolor) {
			mColorHandler00.showDialog(2, mColor_Back);
		} else if (id == R.id.item_diag_cancel) {
			dismiss();
		}

	}

	public void show(ReuseData d) {
		// Clears any callback left from an earlier show with a handler, since the same instance is
		// reused.
		ReuseColorDialogInterface = null;
		show_dialog(d);
	}

	public void show(ReuseData d, ReuseColorDialogInterface handle) {
		ReuseColorDialogInterface = handle;
		show_dialog(d);
	}

	/**
	 * The data's text_color and back_color must already hold parseable colour strings; the
	 * two-argument ReuseData constructor leaves them unset.
	 */
	private void show_dialog(ReuseData d) {

		ReuseData = d;
		mColor_Text = ReuseData.text_color;
		mColor_Back = ReuseData.back_color;

		input_reuse_backcolor.setTextColor(Color.parseColor(mColor_Text));
		input_reuse_textcolor.setTextColor(Color.parseColor(mColor_Text));
		input_reuse_backcolor.setBackgroundColor(Color.parseColor(mColor_Back));
		input_reuse_textcolor.setBackgroundColor(Color.parseColor(mColor_Back));

		setListView();
		_dialog.show();
	}

	private void dismiss() {

		_dialog.dismiss();
	}

	/**
	 * A new adapter and click listener replace the previous ones on each show, so the list always
	 * reflects the current ReuseData.words.
	 */
	private void setListView() {

		ListAdapter se_adapter = new ListAdapter(_ctx, R.layout.input_reuse_color_row, ReuseData.words);

		input_reuse_string_view.setAdapter(se_adapter);
		input_reuse_string_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each word is read as "text/back": "#000000/#FFFFFF" gives black text on white. A
				// tap only changes the preview and the working pair; nothing is stored until OK.
				String[] colors = ReuseData.words.get(position).split("/");
				mColor_Text = colors[0];
				mColor_Back = colors[1];
				input_reuse_backcolor.setTextColor(Color.parseColor(mColor_Text));
				input_reuse_textcolor.setTextColor(Color.parseColor(mColor_Text));
				input_reuse_backcolor.setBackgroundColor(Color.parseColor(mColor_Back));
				input_reuse_textcolor.setBackgroundColor(Color.parseColor(mColor_Back));

			}
		});
	}

	/**
	 * Renders each stored pair as a row coloured with that pair, reusing convertView when the list
	 * recycles a row.
	 */
	private class ListAdapter extends ArrayAdapter<String> {
		private List<String> items;
		private LayoutInflater inflater;
		private int _resourceId;

		public ListAdapter(Context context, int resourceId, List<String> items) {
			super(context, resourceId, items);
			this.items = items;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			_resourceId = resourceId;
		}

		private NumberFormat mNbf = NumberFormat.getInstance();

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = inflater.inflate(_resourceId, null);
			}

			// each entry is "textColor/backColor"
			String[] colors = items.get(position).split("/");
			TextView tv = (TextView) v.findViewById(R.id.input_reuse_row);
			tv.setTextColor(Color.parseColor(colors[0]));
			tv.setBackgroundColor(Color.parseColor(colors[1]));

			return v;
		}
	}

}
