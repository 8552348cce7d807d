/*
 * Drives an inline text-entry panel rather than a popup window. create binds the panel's views and
 * buttons, show resets or preloads the text and color and reveals the panel, and the OK and cancel
 * buttons hide it before calling back the caller. All state is static, so there is one panel at a
 * time and create must run before any other method. Text color flows from a ColorHandler00 picker
 * through the osc listener into mTextColor and the swatch.
 */
package garronex.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import garronex.com.color.ColorHandler00;
import garronex.com.color.OnSelectColorListener;
import garronex.common.flowfigure.R;
import garronex.flowfigure.common;

public class inputTextDialog {

	private static inputTextDialogInterface inputTextDialogInterface;

	private static EditText mTv_text;
	private static TextView mTv_color;

	private static Context mCtx;
	private static LinearLayout frame_attribute;

	private static ColorHandler00 mColorHandler00;
	/**
	 * Holds the last chosen color string; show() resets it and getColor hands it to the OK
	 * callback.
	 */
	private static String mTextColor = Common.DEFAULT_TEXT_COLOR;

	/**
	 * Receives the picked color, which must be a string that Color.parseColor accepts.
	 */
	private static OnSelectColorListener osc = new OnSelectColorListener() {

		@Override
		public void colorSelected(int identity, String selected_color) {

			mTextColor = selected_color;
			mTv_color.setBackgroundColor(Color.parseColor(mTextColor));
		}
	};

	public static void create(Context context, inputTextDialogInterface caller,
			LinearLayout lay_frame_attribute) {

		mCtx = context;
		inputTextDialogInterface = caller;
		frame_attribute = lay_frame_attribute;

		// Hidden at creation, so the panel appears only after show.
		common.switch_display_view(frame_attribute, false);

		mTv_text = (EditText)frame_attribute.findViewById(
				R.id.input_text);

		mTv_color = (TextView)frame_attribute.findViewById(
				R.id.text_color);

		mColorHandler00 = new ColorHandler00(mCtx, osc);

		Button bt_ok = (Button) frame_attribute.findViewById(R.id.text_add);
		bt_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				{
					dismiss();
					// The panel is hidden first, then the callback gets the current text and
					// color, which the views still hold.
					inputTextDialogInterface.inputTextDialogInterface_ok(
							getText(), getColor());
				}

			}
		});

		Button bt_cancel = (Button) frame_attribute.findViewById(R.id.text_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				{
					dismiss();
					inputTextDialogInterface.inputTextDialogInterface_cancel();
				}
			}
		});

		// Looked up with the same id as mTv_color, so the color swatch itself is the button that
		// opens the picker.
		Button bt_text_color = (Button) frame_attribute.findViewById(R.id.text_color);
		bt_text_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
					showColorDialog();
			}
		});
	}

	public static String getText() {

		String s = mTv_text.getText().toString();

		return s;
	}

	public static String getColor() {

		return mTextColor;
	}

	public static void show() {

		mTv_text.setText("");
		mTextColor = Common.DEFAULT_TEXT_COLOR;
		mTv_color.setBackgroundColor(Color.parseColor(
				Common.DEFAULT_TEXT_COLOR));
		common.switch_display_view(frame_attribute, true);
	}
	/**
	 * Color.parseColor throws on an unparsable string before mTextColor is assigned, so the panel
	 * stays hidden and the old color is kept.
	 */
	public static void show(String text, String color) {

		mTv_text.setText(text);
		mTv_color.setBackgroundColor(Color.parseColor(color));
		mTextColor = color;
		common.switch_display_view(frame_attribute, true);
	}

	public static void dismiss() {

		common.switch_display_view(frame_attribute, false);
	}

	public static void showColorDialog() {

		// Opens the picker at the current color; the choice comes back through osc.
		mColorHandler00.showDialog(mTextColor);
	}

	/**************************************************
	 *
	 * インターフェース
	 *
	 **************************************************/
	public interface inputTextDialogInterface {

		public void inputTextDialogInterface_ok(String text, String text_color);
		public void inputTextDialogInterface_cancel();
	}
}
