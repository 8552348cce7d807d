/*
 * Builds fractal objects off screen from a list of points and checks how many lines each fractal
 * type yields at a given depth, open or closed. It also checks the exact Koch geometry at depth 0.
 * lines() constructs a symmetry_object, adds the points, completes the polyline and then computes
 * the fractal lines, in that order, before reading the result from the object's fractal element.
 */
package garronex.belle.fractal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import garronex.belle.R;
import garronex.belle.kaleidoscope.Axis;
import garronex.belle.kaleidoscope.ElementFigure;
import garronex.belle.kaleidoscope.coordinate;
import garronex.belle.kaleidoscope.symmetry_object;

import static org.junit.Assert.assertEquals;

/** J11: the line count of each fractal type for a given depth, computed as the screens do. */
@RunWith(RobolectricTestRunner.class)
public class FractalLinesTest {

	private static final Axis AXIS = new Axis(500, 800, 1, new coordinate(0, 0));

	/**
	 * depth is the recursion level and closed asks for a line from the last point back to the
	 * first. xy holds x,y pairs of at least two points.
	 */
	private static List<Table_fractal_line> lines(int type, int depth, boolean closed, float[] xy) {
		symmetry_object o = new symmetry_object(new ElementFigure(R.drawable.ic_line_oresen), "#336699", depth,
				closed, new ElementFigure(type), new fractal_tree_parameter_value(), AXIS);
		// The first call takes the opening segment from two points, and each later pair in xy adds
		// one more point. SEGMENT thus gives one segment and TRIANGLE gives two.
		o.addLine(new coordinate(xy[0], xy[1]), new coordinate(xy[2], xy[3]));
		for (int i = 4; i < xy.length; i += 2) o.addLine(new coordinate(xy[i], xy[i + 1]));
		o.exec_complete_oresen_input();
		o.caluculate_fractal_lines();
		return o._fractal_element.get_fractal_lines();
	}

	/**
	 * SEGMENT is horizontal and 270 px long, so each Koch third is 90 px.
	 */
	private static final float[] SEGMENT = {100, 400, 370, 400};
	private static final float[] TRIANGLE = {100, 400, 400, 400, 250, 140};

	/**
	 * In the trailing formulas n is the depth argument. For example, the tree gives (81 - 1)/2 +
	 * 81 = 40 + 81 = 121 at depth 3.
	 */
	@Test
	public void lineCountPerTypeAtDepth3() {
		assertEquals(256, lines(R.drawable.ic_fractal_koch, 3, false, SEGMENT).size());     // 4^(n+1)
		assertEquals(121, lines(R.drawable.ic_fractal_tree, 3, false, SEGMENT).size());     // (3^(n+1)-1)/2 + 3^(n+1)
		assertEquals(15, lines(R.drawable.ic_fractal_ltree, 3, false, SEGMENT).size());     // 2^(n+1)-1
		assertEquals(16, lines(R.drawable.ic_fractal_dragon, 3, false, SEGMENT).size());    // 2^(n+1)
		assertEquals(39, lines(R.drawable.ic_fractal_gasket, 3, false, TRIANGLE).size());   // 3(3^n-1)/2
	}

	@Test
	public void closedCurveAddsTheClosingUnit() {
		// Open, TRIANGLE has two segments of 4 Koch lines each. Closing adds a third segment from
		// (250,140) back to (100,400), giving 12 lines.
		assertEquals(3 * 4, lines(R.drawable.ic_fractal_koch, 0, true, TRIANGLE).size());
		assertEquals(2 * 4, lines(R.drawable.ic_fractal_koch, 0, false, TRIANGLE).size());
		assertEquals(2 * 39, lines(R.drawable.ic_fractal_gasket, 3, true, TRIANGLE).size());
		// a gasket needs three points: a bare segment gives no line
		assertEquals(0, lines(R.drawable.ic_fractal_gasket, 3, false, SEGMENT).size());
	}

	@Test
	public void kochDepth0ReplacesTheSegmentByFourThirds() {
		List<Table_fractal_line> l = lines(R.drawable.ic_fractal_koch, 0, false, SEGMENT);
		// The first line runs from the start to the first third (100 to 190). The fourth runs from
		// the second third to the end (280 to 370).
		assertEquals(100f, l.get(0).x0, 0f);
		assertEquals(190f, l.get(0).x1, 0.01f);
		assertEquals(280f, l.get(3).x0, 0.01f);
		assertEquals(370f, l.get(3).x1, 0f);
		// the peak stands above the line (screen y grows downwards): 90 * sqrt(3)/2 = 77.9, truncated
		assertEquals(235f, l.get(1).x1, 0.01f);
		assertEquals(400f - 77f, l.get(1).y1, 0.01f);
	}
}
