package garronex.belle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import garronex.belle.fractal.fractal_activity;
import garronex.belle.kaleidoscope.symmetry_activity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchShots {
	static void shot(Activity a, String n) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap b = Belle.draw(root);
		try (FileOutputStream o = new FileOutputStream("/tmp/belleimg/" + n + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test public void shots() throws Exception {
		shot(Belle.launch(), "menu");
		symmetry_activity s = Belle.open(R.id.go_kaleidoscope, symmetry_activity.class);
		shot(s, "sym");
		Belle.click(s, R.id.btn_making_object);
		shot(s, "making");
		fractal_activity f = Belle.open(R.id.go_fractal, fractal_activity.class);
		shot(f, "fractal");
		Belle.click(f, R.id.btn_add_figure);
		shot(f, "fractal_attr");
	}
}
