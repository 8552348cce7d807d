/*
 * Opens a full-screen WebView that shows bundled HTML help, choosing the page from the device
 * locale's country.
 */
package garronex.spreadsheet;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

@SuppressWarnings("deprecation")
public class ShowHelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String country = getResources().getConfiguration().locale.getCountry().toLowerCase();
		String url = "file:///android_asset/html/en/index.html"; //English
		// Any other country code falls back to the English page.
		if(country.equals("jp")){
			url = "file:///android_asset/html/jp/index.html"; //Nippon
		}
		WebView view = new WebView(this);
		view.loadUrl(url);
		setContentView(
	    		    view,
	    		    new ViewGroup.LayoutParams(
	    		        ViewGroup.LayoutParams.MATCH_PARENT,
	    		        ViewGroup.LayoutParams.MATCH_PARENT
	    		        )
	    		    );

	}

}
