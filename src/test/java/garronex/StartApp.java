/*
 * Builds a launcher intent so the chosen activity receives the same action and category as from
 * the home screen. It loads the class by name and drives it through setup, which creates, starts
 * and resumes it, and makes it visible. The main looper is then drained so posted work runs before
 * the whole decor view is drawn into a bitmap and saved.
 */
package garronex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts a launcher activity of the manifest under Robolectric
 * (-Dapp=spreadsheet, the default, or -Dapp=belle), lays it out, prints its class and title
 * and writes its screen to target/screen-<app>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		String app = System.getProperty("app", "spreadsheet");
		// Any value other than "belle" starts the sheet activity, but the file name below uses the
		// value as given: -Dapp=foo starts the sheet and writes screen-foo.png.
		String name = app.equals("belle") ? "garronex.belle.belle_activity"
				: "garronex.spreadsheet.SpreadSheetMainActivity";
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("garronex.spreadsheet_trial", name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(name);
		Activity activity = Robolectric.buildActivity(c, intent).setup().visible().get();
		// Runs the messages posted during start-up, such as layout passes, before the screen is
		// captured.
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		// Sized from the decor view after layout; a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory; if the target folder is missing, FileOutputStream
		// throws FileNotFoundException.
		File png = new File("target/screen-" + app + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("activity: " + activity.getClass().getName());
		System.out.println("title:    " + activity.getTitle());
		System.out.println("screen:   " + png.getAbsolutePath());
	}
}
