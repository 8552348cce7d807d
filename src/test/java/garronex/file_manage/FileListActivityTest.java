/*
 * Drives FileListActivity the way FlowfigureActivity's add-image button starts it, on Robolectric
 * with native graphics. Before each test, a home folder SkAndDev/SpreadSheet/SVG is filled with a
 * subfolder, two SVGs and a text file. The editor is then started, its button is clicked, and the
 * intent it started for result is opened with the editor set as caller. Helpers read item names
 * from the grid adapter, tap items and press buttons, then idle the main looper so posted work
 * runs before the asserts. The tests cover listing, browsing, preview drawing, handing a file
 * back, copy, move, paste, delete and closing.
 */
package garronex.file_manage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import garronex.common.file_manage.R;
import garronex.flowfigure.FlowfigureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file manager as the editor's image button starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FileListActivityTest {

	private FlowfigureActivity flow;
	private ActivityController<FileListActivity> ctl;
	private FileListActivity a;
	private File home, sub;

	@Before
	public void start() throws Exception {
		home = new File(Environment.getExternalStorageDirectory(), "SkAndDev/SpreadSheet/SVG");
		sub = new File(home, "sub");
		sub.mkdirs();
		svg(new File(home, "box.svg"));
		svg(new File(sub, "inner.svg"));
		new File(home, "notes.txt").createNewFile();
		flow = Robolectric.buildActivity(FlowfigureActivity.class).setup().get();
		flow.findViewById(garronex.common.flowfigure.R.id.pmb_add_image).performClick();
		open(shadowOf(flow).getNextStartedActivityForResult().intent);
	}

	/**
	 * Setting the calling activity before setup lets the activity see the editor as its caller, as
	 * when it is started for result. Idling afterwards lets any work it posted run.
	 */
	private void open(Intent i) {
		ctl = Robolectric.buildActivity(FileListActivity.class, i);
		shadowOf(ctl.get()).setCallingActivity(flow.getComponentName());
		ctl.setup();
		a = ctl.get();
		idle();
	}

	/**
	 * A 100 x 100 SVG filled red, so any pixel of its preview should be red.
	 */
	private static void svg(File f) throws Exception {
		try (FileWriter w = new FileWriter(f)) {
			w.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"100\">"
					+ "<rect x=\"0\" y=\"0\" width=\"100\" height=\"100\" fill=\"rgb(255,0,0)\"/></svg>");
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private GridView grid() {
		return (GridView) a.findViewById(R.id.file_list_gridview);
	}

	private List<String> names() {
		List<String> n = new ArrayList<String>();
		for (int i = 0; i < grid().getAdapter().getCount(); i++)
			n.add(((BaseAttrib) grid().getAdapter().getItem(i)).name);
		return n;
	}

	/**
	 * Taps the named grid item; the name must be listed, since indexOf gives -1 otherwise.
	 */
	private void open(String name) {
		int pos = names().indexOf(name);
		grid().performItemClick(null, pos, pos);
		idle();
	}

	private String dir() {
		return ((TextView) a.findViewById(R.id.file_list_disp_dir)).getText().toString();
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/**
	 * Presses a button in the latest dialog, which must be showing, and returns the dialog for
	 * further checks.
	 */
	private static Dialog preview(int button) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.findViewById(button).performClick();
		idle();
		return d;
	}

	@Test
	public void homeListsFoldersAndPicturesWithTheMarkIconsExportedOnce() throws Exception {
		assertEquals(home.getAbsolutePath(), dir());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.file_list_paste).getVisibility());
		List<String> n = names();
		// The first entry has an empty name; tapping it goes up one level, as the browsing test
		// shows.
		assertEquals("", n.get(0));
		assertTrue(n.contains("sub") && n.contains("box.svg") && n.contains("mark_fig_26.bmp"));
		assertFalse(n.contains("notes.txt"));
		// Three entries (the empty one, sub and box.svg) plus one exported mark icon per
		// Common.figures_icon element; notes.txt is left out.
		assertEquals(3 + Common.figures_icon.length, n.size());
		byte[] png = Files.readAllBytes(new File(home, "mark_star_01.bmp").toPath());
		assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
		// Measuring and laying out the grid at 320 x 400 makes the adapter build its first cell
		// view.
		grid().measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		grid().layout(0, 0, 320, 400);
		assertNotNull(grid().getChildAt(0));

		// Deleting an icon and then reopening checks that icons already exported are not written
		// again.
		new File(home, "mark_fig_26.bmp").delete();
		ctl.pause().stop().destroy();
		open(new Intent(flow, FileListActivity.class));
		assertFalse(names().contains("mark_fig_26.bmp"));
	}

	@Test
	public void foldersAreBrowsedAndHomeReturns() {
		open("sub");
		assertEquals(sub.getAbsolutePath(), dir());
		// The empty entry and inner.svg.
		assertEquals(2, names().size());
		assertTrue(names().contains("inner.svg"));
		open("");
		assertEquals(home.getAbsolutePath(), dir());
		open("sub");
		click(R.id.btn_home);
		assertEquals(home.getAbsolutePath(), dir());
	}

	/** The preview of the file tapped, drawn at 200 x 200; the dialog is closed. */
	private Bitmap drawnPreview(String name) {
		open(name);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(name, shadowOf(d).getTitle());
		View v = d.findViewById(R.id.file_list_dialog_view);
		// The width is exactly 200 but the height only 50, yet the measured height must be 200:
		// the preview sizes itself square to its width.
		v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		assertEquals(200, v.getMeasuredHeight());
		v.layout(0, 0, 200, 200);
		Bitmap bm = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		// Closing the dialog here leaves none open for the next tap.
		preview(R.id.file_list_dialog_close);
		assertFalse(d.isShowing());
		return bm;
	}

	@Test
	public void previewThenDrawHandsTheFileToTheEditor() throws Exception {
		Bitmap blue = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream o = new FileOutputStream(new File(home, "blue.bmp"))) {
			blue.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		try (FileWriter w = new FileWriter(new File(home, "paths.svg"))) {   // two subpaths; a curve closed by Z
			w.write("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"100\" height=\"100\">"
					+ "<path d=\"M0,10 L100,10 M0,90 L100,90\" stroke=\"rgb(0,0,255)\" stroke-width=\"8\" fill=\"none\"/>"
					+ "<path d=\"M0,50 C30,50 70,50 100,50 Z\" stroke=\"rgb(0,0,255)\" stroke-width=\"8\" fill=\"none\"/></svg>");
		}
		click(R.id.btn_home);
		// The preview scales the 100 x 100 SVG to 200 x 200, so its centre at (100, 100) is red.
		assertEquals(Color.RED, drawnPreview("box.svg").getPixel(100, 100));
		Bitmap paths = drawnPreview("paths.svg");
		// At that scale, the first subpath's line at y 10 lies at y 20, and the closed curve at y
		// 50 lies at y 100.
		assertEquals(Color.BLUE, paths.getPixel(100, 20));
		assertEquals(Color.BLUE, paths.getPixel(100, 100));
		Bitmap bm = drawnPreview("blue.bmp");   // fitted to the width, at the top
		// The 40 x 20 image fitted to 200 wide is 100 high. So (100, 50) falls inside it and (100,
		// 150) falls below it.
		assertEquals(Color.BLUE, bm.getPixel(100, 50));
		assertNotEquals(Color.RED, bm.getPixel(100, 150));   // the SVG seen before is gone
		assertEquals(Color.RED, drawnPreview("box.svg").getPixel(100, 50));   // and so is the image

		open("blue.bmp");
		preview(R.id.file_list_dialog_draw);
		// Draw finishes the activity and stores the choice in the BaseAttrib_PrimaryKey
		// preferences: flag set, the absolute path, and file type 2 for blue.bmp.
		assertTrue(a.isFinishing());
		SharedPreferences p = a.getSharedPreferences("BaseAttrib_PrimaryKey", Context.MODE_PRIVATE);
		assertTrue(p.getBoolean("flag", false));
		assertEquals(new File(home, "blue.bmp").getAbsolutePath(), p.getString("full_path_name", null));
		assertEquals(2, p.getInt("file_type", 0));
	}

	@Test
	public void copyMovePasteAndDelete() {
		open("box.svg");
		// Copy shows the paste button. Pasting in sub copies the file, leaves the source in place
		// and hides the button again.
		preview(R.id.file_list_dialog_copy);
		assertEquals(View.VISIBLE, a.findViewById(R.id.file_list_paste).getVisibility());
		open("sub");
		click(R.id.file_list_paste);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.file_list_paste).getVisibility());
		assertTrue(new File(sub, "box.svg").isFile() && new File(home, "box.svg").isFile());

		click(R.id.btn_home);
		open("box.svg");
		// A moved file is pasted under its name prefixed with move_, and the original is removed.
		preview(R.id.file_list_dialog_move);
		open("sub");
		click(R.id.file_list_paste);
		assertTrue(new File(sub, "move_box.svg").isFile());
		assertFalse(new File(home, "box.svg").exists());
		assertTrue(names().contains("move_box.svg"));

		open("inner.svg");
		preview(R.id.file_list_dialog_delete);
		// Delete asks first, with the file name as the message. After the positive button the file
		// is gone, the list is refreshed and the folder is unchanged.
		AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("inner.svg", shadowOf(sure).getMessage());
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(new File(sub, "inner.svg").exists());
		assertFalse(names().contains("inner.svg"));
		assertEquals(sub.getAbsolutePath(), dir());
	}

	@Test
	public void closeButtonAndBackFinish() {
		// btn_layout closes the activity, and a fresh one opened by a plain intent also finishes
		// on the back key.
		click(R.id.btn_layout);
		assertTrue(a.isFinishing());
		ctl.pause().stop().destroy();
		open(new Intent(flow, FileListActivity.class));
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
