/*
 * Graph tests rendered in native graphics mode. startGraph builds a sheet from column strings,
 * opens GraphMainActivity through the main screen's menu command, and draws its table once so
 * header taps land on columns. select taps a column header. drawGraph presses draw and builds
 * whichever graph activity the resulting intent names, or returns null if none started. Pixel
 * checks use px and py, which map data to pixels of a 1000 x 500 line graph, and near, which
 * searches a 5 x 5 square. The chosen data is read back from static fields of GraphMainActivity.
 */
package garronex.common.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import garronex.common.graph.circle.CircleActivity;
import garronex.common.graph.circle.CircleData;
import garronex.common.graph.oresen.OresenActivity;
import garronex.common.statics.R;
import garronex.common.statics.Sheets;
import garronex.common.statics.regression.DataTableView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphTest {

    private static final int LINE = garronex.core.spreadsheet.R.id.menu_line_graph;
    private GraphMainActivity g;
    private DataTableView table;

    private void startGraph(int command, String... columns) {
        g = Sheets.startFromMainScreen(Sheets.sheet(columns), command, GraphMainActivity.class);
        table = (DataTableView) g.findViewById(R.id.graph_view);
        Sheets.draw(table);
    }

    private void select(int c, int n) {
        // x = 64c + 32 is the middle of column c, and y = 8 is in the header row. Each tap moves
        // the column one step along its state cycle, so n picks the state.
        for (int i = 0; i < n; i++) Sheets.tap(table, 64 * c + 32, 8);
    }

    private Activity drawGraph() {
        shadowOf(g).clickMenuItem(R.id.draw_graph);
        Intent intent = shadowOf(g).getNextStartedActivity();
        // With no started activity, the selection was refused and a toast was shown.
        if (intent == null) return null;
        // Any class other than OresenActivity is built as CircleActivity.
        Class<? extends Activity> cls = intent.getComponent().getClassName().equals(OresenActivity.class.getName())
                ? OresenActivity.class : CircleActivity.class;
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /** Line graph of y and z over x: x 0..2, y 0..1 map onto a 1000 x 500 view. */
    private OresenActivity startLines(String... ys) {
        String[] cols = new String[ys.length + 1];
        cols[0] = "x,0,1,2";
        System.arraycopy(ys, 0, cols, 1, ys.length);
        startGraph(LINE, cols);
        // Two taps make x the X column, and one tap on each other column adds it as a line.
        select(0, 2);
        for (int i = 1; i <= ys.length; i++) select(i, 1);
        return (OresenActivity) drawGraph();
    }

    private static float px(double x) {
        // 0..2 is widened by 0.25 on each side and spread over 800 pixels from 175. So x = 0 gives
        // 0.25 / 2.5 * 800 + 175 = 255, and x = 2 gives 895.
        return (float) ((x + 0.25) / 2.5 * 800 + 175);
    }

    private static float py(double y, double min, double max) {
        // The range is padded by a twentieth on each side over 400 pixels ending at 450. For 0..1,
        // d = 0.05, so y = 0.5 gives 450 - 0.55 / 1.1 * 400 = 250.
        double d = (max - min) / 20;
        return (float) (450 - (y - min + d) / (max - min + 2 * d) * 400);
    }

    /** Whether a pixel within 2 of (x, y) has exactly this colour. */
    private static boolean near(Bitmap b, float x, float y, int color) {
        // Colours are compared exactly, so only pixels painted in that colour count.
        for (int i = -2; i <= 2; i++)
            for (int j = -2; j <= 2; j++)
                if (b.getPixel(Math.round(x) + i, Math.round(y) + j) == color) return true;
        return false;
    }

    @Test
    public void lineGraphOfChosenColumnsOnTheirAxes() {
        startGraph(LINE, "x,0,1,2", "y,0,1,0", "z,0.2,0.4,0.6", "u,5");
        assertEquals(g.getString(R.string.graph_mes_010), g.getSupportActionBar().getTitle());
        // With nothing chosen, drawing is refused with graph_mes_03.
        assertNull(drawGraph());
        assertEquals(g.getString(R.string.graph_mes_03), ShadowToast.getTextOfLatestToast());

        select(3, 1); // u has one value: its one point is drawn, nothing throws
        // Draws the one-point graph at 1000 x 500.
        Sheets.draw(drawGraph().findViewById(R.id.graph_view), 1000, 500);
        // Two more taps complete u's cycle of three, so u drops out; the later labels "x y z" show
        // that it does.
        select(3, 2);

        select(1, 1); // y alone: the row number is X
        drawGraph();
        // With no X column, the row number stands in as X: "No.", and the third row gets 3.0.
        assertEquals("No.", GraphMainActivity.AnalyticalData_2.colum_labels[0]);
        assertEquals(3.0, GraphMainActivity.AnalyticalData_2.vals[2][0], 0);

        // Two taps make x the X column again, and one tap adds z beside y.
        select(0, 2);
        select(2, 1);
        OresenActivity o = (OresenActivity) drawGraph();
        assertEquals("x y z", String.join(" ", GraphMainActivity.AnalyticalData_2.colum_labels));
        Bitmap b = Sheets.draw(o.findViewById(R.id.graph_view), 1000, 500);
        double[] z = { 0.2, 0.4, 0.6 };
        // z is the second line and is drawn blue. Its values lie inside y's 0..1, so the Y range
        // stays 0..1.
        for (int i = 0; i < 3; i++) assertTrue("z point " + i, near(b, px(i), py(z[i], 0, 1), Color.BLUE));
    }

    @Test
    public void lineButtonHidesAndShowsItsLineScaleButtonOpensSlider() {
        OresenActivity o = startLines("y,0,1,0", "z,0.2,0.4,0.6");
        View v = o.findViewById(R.id.graph_view);
        Sheets.draw(v, 1000, 500);
        Sheets.tap(v, 20, 165); // the button of line 2 (z)
        assertFalse(near(Sheets.draw(v, 1000, 500), px(0.5), py(0.3, 0, 1), Color.BLUE)); // z between its points
        // Hiding a line does not open the scale slider.
        assertEquals(View.INVISIBLE, o.findViewById(R.id.seekbar_scale_frame).getVisibility());
        // A second tap shows z again and opens its condition panel, named after it.
        Sheets.tap(v, 20, 165);
        assertTrue(near(Sheets.draw(v, 1000, 500), px(0.5), py(0.3, 0, 1), Color.BLUE));
        assertEquals(View.VISIBLE, o.findViewById(R.id.input_condition_frame).getVisibility());
        assertEquals("z", ((TextView) o.findViewById(R.id.condition_data_name)).getText().toString());

        assertTrue(near(Sheets.draw(v, 1000, 500), 200, 250, Color.BLUE)); // the Y value bar
        Sheets.drag(v, 975, 250, 975, 341); // its arrow down to y = 0.25
        Bitmap bar = Sheets.draw(v, 1000, 500);
        // py(0.25) = 450 - 0.3 / 1.1 * 400 ≈ 341, which is where the drag ended.
        assertTrue(near(bar, 200, py(0.25, 0, 1), Color.BLUE));
        assertFalse(near(bar, 200, 250, Color.BLUE));

        Sheets.tap(v, 140, 65); // Y maximum
        assertEquals(View.VISIBLE, o.findViewById(R.id.seekbar_scale_frame).getVisibility());
        assertEquals("Y maximum", ((TextView) o.findViewById(R.id.seekbar_scale_title)).getText().toString());
        ((SeekBar) o.findViewById(R.id.seekbar_scale)).setProgress(25); // Y maximum = -0.05 + 2.2 * 0.25 = 0.5
        // The axis now runs from -0.05 to 0.5 with no further padding. 0.55 fills 400 pixels, so y
        // = 0.3 sits 0.35 / 0.55 * 400 ≈ 255 above 450, at about 195.
        float y = (float) (450 - (0.3 + 0.05) / 0.55 * 400);
        assertTrue(near(Sheets.draw(v, 1000, 500), px(0.5), y, Color.BLUE));
    }

    @Test
    public void eachCurveTypeDrawsItsCurve() {
        OresenActivity o = startLines("y,0,1,0");
        View v = o.findViewById(R.id.graph_view);
        Sheets.draw(v, 1000, 500);
        // As in the test above, the first tap hides line y and the second shows it again and opens
        // its panel.
        Sheets.tap(v, 20, 115);
        Sheets.tap(v, 20, 115); // opens the curve panel of line y
        ((Spinner) o.findViewById(R.id.condition_point_type)).setSelection(0);
        ((TextView) o.findViewById(R.id.condition_number_of_partition)).setText("100");
        // at x = 0.5 through (0,0) (1,1) (2,0): polyline 0.5, least squares of degree 1 1/3,
        // Lagrange (the parabola) 0.75, natural cubic spline 1.5x - 0.5x^3 = 0.6875
        double[] at = { 0.5, 1.0 / 3, 0.75, 0.6875 };
        // Each curve type must pass through its own value at x = 0.5 in black, and through no
        // other type's value there.
        for (int type = 0; type < 4; type++) {
            ((Spinner) o.findViewById(R.id.condition_curve_type)).setSelection(type);
            // Pending main-looper work is run so the spinner's selection takes effect before the
            // draw button is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            o.findViewById(R.id.input_condition_draw).performClick();
            Bitmap b = Sheets.draw(v, 1000, 500);
            for (int other = 0; other < 4; other++)
                assertEquals("type " + type + " at " + at[other], other == type, near(b, px(0.5), py(at[other], 0, 1), Color.BLACK));
            // The degree-1 least-squares line through these points is y = 1/3, which misses (2,0),
            // so type 1 is left out of this check.
            if (type != 1) assertTrue("type " + type + " through (2,0)", near(b, px(2), py(0, 0, 1), Color.BLACK));
        }
    }

    @Test
    public void pieChartSharesOfChosenColumns() {
        // q has five values, so its last two rows are empty.
        startGraph(garronex.core.spreadsheet.R.id.menu_pie_chart, "name,A,B,C,D,E,F,G", "p,7,6,5,4,3,2,1", "q,1,1,1,1,1");
        assertEquals(g.getString(R.string.graph_mes_011), g.getSupportActionBar().getTitle());
        // With nothing chosen, the pie is refused with graph_mes_41.
        assertNull(drawGraph());
        assertEquals(g.getString(R.string.graph_mes_41), ShadowToast.getTextOfLatestToast());
        select(1, 1);
        select(2, 1);
        CircleActivity c = (CircleActivity) drawGraph();

        assertEquals("p, q", GraphMainActivity.CircleDataSummary._title);
        // Index 0 is the pie of all chosen columns added together, and 1 and 2 follow for p and q:
        // p sums to 28, so A's share is 7/28.
        CircleData all = GraphMainActivity.CircleDataSummary.circle.get(0), q = GraphMainActivity.CircleDataSummary.circle.get(2);
        assertEquals(33, all.total_value, 1e-9); // q's two empty cells count as nothing
        assertEquals(1, GraphMainActivity.CircleDataSummary._ketta); // "7.0": the padding's digits do not count
        // Only A to E get their own slices. F and G add up to 2 + 1 = 3 in Others, so Others'
        // share is 3/33, while A's share is 7 + 1 = 8 of 33.
        assertEquals("A B C D E Others", String.join(" ", all.labels));
        assertEquals(8 / 33.0, all.ratios[0], 1e-9);
        assertEquals(3 / 33.0, all.ratios[5], 1e-9);
        assertEquals(7 / 28.0, GraphMainActivity.CircleDataSummary.circle.get(1).ratios[0], 1e-9);
        assertEquals(0.2, q.ratios[0], 1e-9);
        // q's F and G cells are empty, so its Others slice is 0.
        assertEquals(0.0, q.ratios[5], 1e-9);

        // With no error, the error line takes no height.
        assertEquals(0, ((TextView) c.findViewById(R.id.infomation_error)).getHeight());
        View pie = c.findViewById(R.id.graph_circle_view);
        // The point lies 150 pixels from the centre (280.11, 424.69), 80 degrees clockwise from
        // the top. That is inside A's slice of the combined pie: 8/33 of 360 is about 87 degrees.
        float x = (float) (280.11 + 150 * Math.sin(Math.toRadians(80))), y = (float) (424.69 - 150 * Math.cos(Math.toRadians(80)));
        assertEquals(Color.parseColor("#A72185"), Sheets.draw(pie, 1000, 1000).getPixel(Math.round(x), Math.round(y)));
        Sheets.drag(pie, 100, 918, 900, 918); // the slider to its last pie, q: 1/5 = 72 degrees for A
        // In q's pie A ends at 72 degrees, so 80 degrees falls in the next slice's colour.
        assertEquals(Color.parseColor("#FDD100"), Sheets.draw(pie, 1000, 1000).getPixel(Math.round(x), Math.round(y)));
    }
}
