/*
 * Round-trips drawings through DBHandle. Lists of kaleidoscope and fractal symmetry_objects are
 * built in memory, inserted under a title, found again through the index and read back, with every
 * stored field compared; the drawings are then overwritten and deleted. Fractal drawings also keep
 * their computed lines in .fldat files in app storage, so the test counts those files alongside
 * the table rows. The xy() helpers flatten points and lines into float arrays, so a whole geometry
 * compares in one assertArrayEquals; FractalTest reuses them.
 */
package garronex.belle.kaleidoscope;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import garronex.belle.R;
import garronex.belle.fractal.Table_fractal_line;
import garronex.belle.fractal.fractal_tree_parameter_value;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J13/J14: drawings saved to the Belle DB (and .fldat line files) read back equal. */
@RunWith(RobolectricTestRunner.class)
public class BelleDBTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Flattens points as x, y pairs; for example (1,2),(3,4) gives {1,2,3,4}.
	 */
	public static float[] xy(coordinate[] p) {
		float[] r = new float[p.length * 2];
		for (int i = 0; i < p.length; i++) { r[2 * i] = p[i].x; r[2 * i + 1] = p[i].y; }
		return r;
	}

	/**
	 * Each line adds four floats in x0, y0, x1, y1 order, so n lines give 4n entries.
	 */
	public static float[] xy(List<Table_fractal_line> l) {
		float[] r = new float[l.size() * 4];
		int i = 0;
		for (Table_fractal_line t : l) { r[i++] = t.x0; r[i++] = t.y0; r[i++] = t.x1; r[i++] = t.y1; }
		return r;
	}

	@Test
	public void kaleidoscopeDrawingRoundTrip() {
		Axis axis = new Axis(320f, 30f, new coordinate(0f, 0f));
		List<symmetry_object> objs = new ArrayList<>();
		symmetry_object star = new symmetry_object(new ElementFigure(R.drawable.ic_shape_star), "#FF0000", axis);
		// set_skelton is given two corner points; the star spans 40,50 to 140,150.
		star.set_skelton(40f, 50f, 140f, 150f);
		objs.add(star);
		symmetry_object circle = new symmetry_object(new ElementFigure(R.drawable.ic_shape_circle), "#00FF00", axis);
		circle.set_skelton(150f, 150f, 210f, 210f);
		objs.add(circle);

		DBHandle db = new DBHandle(ctx).open();
		long id = db.insert_element_figures(objs, "stars", axis);
		// The index holds exactly one kaleidoscope row with the new id and title, and no fractal
		// row.
		List<DBHandle.Table_index> idx = db.get_Table_index(symmetry_etc._which_figure_is_kaleidoscope);
		assertEquals(1, idx.size());
		assertEquals(id, idx.get(0)._id);
		assertEquals("stars", idx.get(0).title);
		assertTrue(db.get_Table_index(symmetry_etc._which_figure_is_fractal).isEmpty());

		List<symmetry_object> back = db.read_element_figures(id);
		assertEquals(2, back.size());
		// The star comes back as a path and the circle as a circle. The circle is compared by
		// centre and radius, and the radius gets a 1e-4 tolerance.
		assertEquals(symmetry_etc.object_type.path, back.get(0)._type);
		assertEquals(R.drawable.ic_shape_star, back.get(0)._figure_element.rd);
		assertEquals("#FF0000", back.get(0)._color_string);
		assertArrayEquals(xy(star._fig_points), xy(back.get(0)._fig_points), 0f);
		assertEquals(symmetry_etc.object_type.circle, back.get(1)._type);
		assertEquals(R.drawable.ic_shape_circle, back.get(1)._figure_element.rd);
		assertEquals(circle._center.x, back.get(1)._center.x, 0f);
		assertEquals(circle._center.y, back.get(1)._center.y, 0f);
		assertEquals(circle._radius, back.get(1)._radius, 1e-4);
		// is_DB_object reports true while the drawing exists and false after it is deleted.
		assertTrue(symmetry_etc.is_DB_object(ctx, 1));

		// an overwrite replaces the drawing by one under a new id
		long id2 = db.update_element_figures(id, back.subList(0, 1), "one star", axis);
		assertNotEquals(id, id2);
		// With a long id, get_Table_index returns a single row, here null for the replaced id.
		// With an int, as in the calls above, it returns a list.
		assertNull(db.get_Table_index(id));
		assertEquals("one star", db.get_Table_index(id2).title);
		assertEquals(1, db.read_element_figures(id2).size());

		db.delete_element_figures(id2);
		assertTrue(db.get_Table_index(1).isEmpty());
		db.close();
		assertFalse(symmetry_etc.is_DB_object(ctx, 1));
	}

	@Test
	public void fractalDrawingRoundTripWithLineFiles() {
		Axis axis = new Axis(320, 470, 1, new coordinate(0, 0));
		List<symmetry_object> objs = new ArrayList<>();
		// A square with depth 2, dragon type and default tree parameters.
		symmetry_object sq = new symmetry_object(new ElementFigure(R.drawable.ic_shape_square), "#FF00FF", 2,
				new ElementFigure(R.drawable.ic_fractal_dragon), new fractal_tree_parameter_value(), axis);
		sq.set_skelton(30f, 40f, 130f, 140f);
		sq.caluculate_fractal_lines();
		objs.add(sq);
		// A closed three-point polyline using the tree type and explicit tree parameters.
		symmetry_object line = new symmetry_object(new ElementFigure(R.drawable.ic_line_oresen), "#663333", 3, true,
				new ElementFigure(R.drawable.ic_fractal_tree), new fractal_tree_parameter_value(0.3f, 0.5f, 20f, 45f), axis);
		line.addLine(new coordinate(50f, 300f), new coordinate(200f, 250f));
		line.addLine(new coordinate(250f, 350f));
		line.exec_complete_oresen_input();
		line.caluculate_fractal_lines();
		objs.add(line);

		DBHandle db = new DBHandle(ctx).open();
		long id = db.insert_fractal_figures(objs, "fractals", axis);
		// table_contents holds one row per figure, and one .fldat file is written per figure.
		assertEquals(2, db.getSqlite().query("table_contents", null, null, null, null, null, null).getCount());
		assertEquals(2, fldat().size());
		List<symmetry_object> back = db.read_fractal_figures(id);
		assertEquals(2, back.size());
		// Every field, tree parameters and stored lines included, must read back exactly as built.
		for (int i = 0; i < 2; i++) {
			symmetry_object a = objs.get(i), b = back.get(i);
			assertEquals(a._type, b._type);
			assertEquals(a._figure_element.rd, b._figure_element.rd);
			assertEquals(a._color_string, b._color_string);
			assertEquals(a._fractal_type.rd, b._fractal_type.rd);
			assertEquals(a._fractal_limit_number, b._fractal_limit_number);
			assertEquals(a._is_close_curve, b._is_close_curve);
			assertEquals(a._fractal_tree_parameter_value.STEM_RATIO, b._fractal_tree_parameter_value.STEM_RATIO, 0f);
			assertEquals(a._fractal_tree_parameter_value.BRANCH_RATIO, b._fractal_tree_parameter_value.BRANCH_RATIO, 0f);
			assertEquals(a._fractal_tree_parameter_value._angle1, b._fractal_tree_parameter_value._angle1, 0f);
			assertEquals(a._fractal_tree_parameter_value._angle2, b._fractal_tree_parameter_value._angle2, 0f);
			assertArrayEquals(xy(a._fig_points), xy(b._fig_points), 0f);
			assertArrayEquals(xy(a._fractal_element.get_fractal_lines()), xy(b._fractal_element.get_fractal_lines()), 0f);
		}
		// Deleting clears the index and the table_fractal rows; the .fldat files are checked again
		// after the database is closed.
		db.delete_fractal_figures(id);
		assertTrue(db.get_Table_index(2).isEmpty());
		assertEquals(0, db.getSqlite().query("table_fractal", null, null, null, null, null, null).getCount());
		db.close();
		assertTrue(fldat().isEmpty());
	}

	/**
	 * Lists the files in app storage whose names end in .fldat.
	 */
	private List<String> fldat() {
		List<String> r = new ArrayList<>();
		for (String f : ctx.fileList()) if (f.endsWith(".fldat")) r.add(f);
		return r;
	}
}
