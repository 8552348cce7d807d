/*
 * Shows the help screen. It loads the layout, finds the help view and passes it the mode from
 * symmetry_etc.getMode, and the view uses that mode to pick which help image to draw. The back key
 * finishes the activity.
 */
package garronex.belle.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import garronex.belle.R;
import garronex.belle.kaleidoscope.symmetry_etc;

public class help_activity extends Activity {

	private help_view _help_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity_main);
		
		initProcess();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		execProcess();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		endProcess();
	}

	@Override
	public void onStop() {
		super.onStop();
		
		endProcess();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		endProcess();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	private void initProcess() {
		// The cast needs the help_view id in help_activity_main to be a help_view, or it throws
		// ClassCastException.
		_help_view = (help_view) findViewById(R.id.help_view);
		// The mode has to be set here in onCreate, before the view's first onDraw, because that
		// first draw is when the view reads it to choose the image.
		_help_view.setMode(symmetry_etc.getMode(this));
	}

	private void execProcess() {
	}

	private void endProcess() {
	}

}
