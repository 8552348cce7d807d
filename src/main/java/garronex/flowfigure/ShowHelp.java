/*
 * Shows a bundled HTML help page from the app's assets in a WebView that fills the whole screen.
 */
package garronex.flowfigure;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

public class ShowHelp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The device locale's country code is lower-cased before it is compared with "jp".
		String local_country = getResources().getConfiguration().locale
				.getCountry().toLowerCase();
		String url = "file:///android_asset/html/jp/index.html";
		if (local_country.equals("jp")) {
			url = "file:///android_asset/html/jp/index.html";
		}

		// The WebView is built in code and is the activity's only content, so no layout resource
		// is involved.
		WebView webView = new WebView(this);
		webView.loadUrl(url);

		setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

}
