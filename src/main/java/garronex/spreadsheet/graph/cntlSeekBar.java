/*
 * Binds a TextView to a SeekBar that ranges from 0 to 200: the bar starts at the text's integer
 * value, and every progress change writes the number back into the text. On release, a value below
 * 1 is shown as 1 in the text, while the bar itself stays where it is.
 */
package garronex.spreadsheet.graph;

import android.widget.SeekBar;
import android.widget.TextView;

public class cntlSeekBar  {
	private SeekBar seekbar;
	private TextView seek_text;
	
	public cntlSeekBar(TextView tv,SeekBar bar){
		seek_text=tv;
		seekbar=bar;
		cntl();
	}

	public void setVal(String val){
		seekbar.setProgress(Integer.parseInt(val));
	}
		
	public void setVal(int val){
		seekbar.setProgress(val);
	}
	
	private void cntl(){
		seekbar.setMax(200);
		// The TextView must already hold an integer, or construction throws NumberFormatException.
		seekbar.setProgress(Integer.parseInt(seek_text.getText().toString()));
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				seek_text.setText(String.valueOf(seekbar.getProgress()));			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int val=seekbar.getProgress();
				if(val<1){
					val=1;
				}
				seek_text.setText(String.valueOf(val));
			}
		});
		
	}
}
