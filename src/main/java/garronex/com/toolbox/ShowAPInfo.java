/*
 * Shows the app's own version code and version name on separate lines in a text view, and closes
 * when the OK button is clicked.
 */
package garronex.com.toolbox;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import garronex.com.R;

public class ShowAPInfo extends Activity {

	private String BR = System.getProperty("line.separator");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_apinfo);
		
	    PackageManager pm = getPackageManager();
	    PackageInfo pi;
		// If the lookup fails, the stack trace is printed and the text view keeps its layout text.
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
			TextView et = (TextView) findViewById(R.id.apinfo_explanation);
			et.setText(BR + "VersionCode: " + Integer.toString(pi.versionCode) + BR 
					+ "versionName: " + pi.versionName + BR );
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	    
		
	}
	/**
	 * Only a click from the apinfo_ok view finishes the activity; any other id does nothing.
	 */
	public void PushApInfoButton(View view) { 
		int id = view.getId();
		switch (id){
		case R.id.apinfo_ok:
			finish();
			break;
		}
	}

}
