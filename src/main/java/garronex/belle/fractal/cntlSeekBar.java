/*
 * Pairs a SeekBar with a TextView that shows its value, and reports the final value with a
 * caller-given index when the user releases the bar. Values below 1 are raised to 1 before being
 * shown or reported. In x10 mode the text shows a power of ten instead.
 */
package garronex.belle.fractal;

import android.widget.SeekBar;
import android.widget.TextView;

/*
 * SeekBar の共通的な処理と
 * 親コンテナへの帰結
 */
public class cntlSeekBar {

	private TextView seek_text;
	private SeekBar seekbar;
	private int index;
	private boolean log;

	/*
	 * TextView と SeekBar をペア登録し、
	 * 操作終了時に index と値をインタフェースへ通知する。
	 */

	private cntlSeekBarInterface cntlSeekBarInterface = null;

	public interface cntlSeekBarInterface {
		public void cntlSeekBarInterface_change(int _index, int val);
	}

	public cntlSeekBar(TextView tv, SeekBar sk) {
		seek_text = tv;
		seekbar = sk;

		cntlSeekBarInterface = null;
		// Range defaults to 0..200. With no listener, drags only update the text.
		cntl(200);
	}

	public cntlSeekBar(TextView tv, SeekBar sk, int max) {
		seek_text = tv;
		seekbar = sk;

		cntlSeekBarInterface = null;
		cntl(max);
	}

	public cntlSeekBar(TextView tv, SeekBar sk, int max, int _index, cntlSeekBarInterface csi, boolean x10) {
		seek_text = tv;
		seekbar = sk;
		index = _index;

		cntlSeekBarInterface = csi;
		cntl(max);

		log = x10;
	}

	public void setVal(String s) {
		// Integer.parseInt throws NumberFormatException on non-numeric text. Unlike setVal(int),
		// this does not call display_value itself.
		int i = Integer.parseInt(s);
		seekbar.setProgress(i);
	}

	public void setVal(int x) {
		seekbar.setProgress(x);
		display_value(x);
	}



// private

	private void cntl(int max) {
		seekbar.setMax(max);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				int val = seekbar.getProgress();
				if( val < 1 ) { val = 1; }
					display_value(val);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The listener hears only the value at release, not each step of the drag.
				int val = seekbar.getProgress();
				if( val < 1 ) { val = 1; }
					display_value(val);
				if( cntlSeekBarInterface!= null ) {
					cntlSeekBarInterface.cntlSeekBarInterface_change(index, val);
				}
			}
		});
	}


	private void display_value(int val) {
		if(log) {
			// Example: val 3 shows 10^2 = 100, and the clamp keeps the lowest display at 1.
			long dd = (long) Math.pow(10, (val-1));		// 先頭は１。
			String s2 = "" + dd;
			seek_text.setText(s2);
		} else {
			String s2 = "" + val;
			seek_text.setText(s2);
		}
	}
}
