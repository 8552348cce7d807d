/*
 * Statistics screen tests. startStatistics opens StaticsMainActivity from the main screen on a
 * six-column sheet, select taps header cells of its DataTableView, and next builds the screen the
 * last menu action started, failing if it is another class. Results are read from the static
 * AnalyticalData fields the screens leave behind. Drawing is checked through pixel colours and
 * scroll offsets.
 */
package garronex.common.statics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import garronex.common.statics.correlation.CorrelationMainActivity;
import garronex.common.statics.data.AnalyticalData;
import garronex.common.statics.multi_regression.MultiRegressionMainActivity;
import garronex.common.statics.regression.DataTableView;
import garronex.common.statics.regression.RegressionMainActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaticsTest {

    // y = 2x + 1; m = 1 + 2a + 3b; w is shorter than the others.
    private StaticsMainActivity a;
    private DataTableView table;

    private void startStatistics() {
        a = Sheets.startFromMainScreen(Sheets.sheet("x,1,2,3,4,5", "y,3,5,7,9,11", "a,1,2,0,3,1", "b,0,1,2,1,3",
                "m,3,8,7,10,12", "w,5,4,3"), garronex.core.spreadsheet.R.id.menu_statistics, StaticsMainActivity.class);
        table = (DataTableView) a.findViewById(R.id.graph_view);
        Sheets.draw(table); // the table takes its geometry on its first draw: columns 64 wide, rows 16 high
    }

    /** Taps the header of column c n times. */
    private void select(int c, int n) {
        // x = 64c + 32 is the middle of column c, and y = 8 the middle of the header row.
        for (int i = 0; i < n; i++) Sheets.tap(table, 64 * c + 32, 8);
    }

    private <T> T next(Class<T> cls) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Raw types let buildActivity accept cls, which is not bounded to Activity here.
        return (T) Robolectric.buildActivity((Class) cls, intent).setup().visible().get();
    }

    @Test
    public void tapCyclesColumnStateDragScrollsPinchZooms() {
        startStatistics();
        // Three taps run column 0 through magenta and green and back to light grey.
        int[] states = { Color.MAGENTA, Color.GREEN, Color.LTGRAY };
        for (int state : states) {
            select(0, 1);
            // (4, 24) is inside column 0, just below the header.
            assertEquals(state, Sheets.draw(table).getPixel(4, 24));
        }
        select(0, 1);
        // Column 0 is magenta again after its fourth tap; (100, 24) lies in column 1, never
        // tapped, so it stays light grey.
        assertEquals(Color.LTGRAY, Sheets.draw(table).getPixel(100, 24));
        // The fingers start at x 20 and their gap widens from 200 to 400, doubling the scale.
        Sheets.pinch(table, 20, 200, 200, 400);
        // twice the size: x = 100 now lies in column 0, and a tap there picks column 0
        assertEquals(Color.MAGENTA, Sheets.draw(table).getPixel(100, 24));
        Sheets.tap(table, 100, 24);
        assertEquals(Color.GREEN, Sheets.draw(table).getPixel(100, 24));

        // A 200-pixel drag to the left.
        Sheets.drag(table, 300, 40, 100, 40);
        assertEquals(200, table.getScrollX()); // beyond the 64 that the table scrolls unzoomed
        assertNull(table.get_select_colm_for_correlation_matrix()); // the drag selected nothing
    }

    @Test
    public void wrongSelectionShowsEachAnalysisMessage() {
        startStatistics();
        select(0, 1);
        // With only x chosen, each analysis refuses with its own message and starts nothing.
        int[][] menus = { { R.id.statics_correlation_matrix, R.string.regression_mes_051 },
                { R.id.statics_regression, R.string.regression_mes_05 },
                { R.id.statics_multi_regression, R.string.regression_mes_052 } };
        for (int[] m : menus) {
            shadowOf(a).clickMenuItem(m[0]);
            assertEquals(a.getString(m[1]), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void correlationMatrixOfChosenColumns() {
        startStatistics();
        select(0, 1);
        select(1, 1);
        // One tap each: x, y and a are all magenta.
        select(2, 1);
        shadowOf(a).clickMenuItem(R.id.statics_correlation_matrix);
        CorrelationMainActivity c = next(CorrelationMainActivity.class);

        AnalyticalData d = StaticsMainActivity.AnalyticalData_2;
        assertEquals("x y a", String.join(" ", d.colum_labels));
        assertEquals(1.0, d.Rxy[0][1], 1e-9);
        // x deviations -2..2 and a deviations -0.4, 0.6, -1.4, 1.6, -0.4 give Sxa 1, Sxx 10 and
        // Saa 5.2, so r = 1 / sqrt(52).
        assertEquals(1 / Math.sqrt(52), d.Rxy[0][2], 1e-9);
        assertEquals(7.0, d.static_value[1][d.sv_average], 1e-9);
        // y deviations -4, -2, 0, 2, 4 square-sum to 40, and 40 / 4 = 10, so the deviation divides
        // by n - 1.
        assertEquals(Math.sqrt(10), d.static_value[1][d.sv_standard_deviation], 1e-9);

        View matrix = c.findViewById(R.id.graph_view);
        assertEquals(Color.LTGRAY, Sheets.draw(matrix).getPixel(70, 36)); // a value cell of the first table
        Sheets.pinch(matrix, 20, 200, 200, 400);
        assertEquals(Color.GRAY, Sheets.draw(matrix).getPixel(70, 36)); // now its label cell, twice as large
        // The drag moves 100 pixels to the left.
        Sheets.drag(matrix, 300, 200, 200, 200);
        assertEquals(100, matrix.getScrollX()); // the zoomed sheet is wider than the view
    }

    @Test
    public void simpleRegressionOfGreenYOnMagentaX() {
        startStatistics();
        // Two taps make y green, the Y; one tap makes x magenta, the X.
        select(1, 2);
        select(0, 1);
        shadowOf(a).clickMenuItem(R.id.statics_regression);
        RegressionMainActivity r = next(RegressionMainActivity.class);

        AnalyticalData d = StaticsMainActivity.AnalyticalData_2;
        // y = 2x + 1 exactly: the intercept comes first, then the slope, and r is 1.
        assertEquals(1.0, d.partial_regression_coefficient[0], 1e-9);
        assertEquals(2.0, d.partial_regression_coefficient[1], 1e-9);
        assertEquals(1.0, d.Rxy[0][1], 1e-9);
        assertEquals("X(x)  vs   Y(y)", ((TextView) r.findViewById(R.id.graph_header)).getText().toString());
        // The equation uses full-width plus signs and two decimals.
        assertEquals("(y)(Y) = ＋1.00＋2.00 × (x)(X) ",
                ((TextView) r.findViewById(R.id.graph_variables)).getText().toString());

        View stats = r.findViewById(R.id.regression_statics_view), graph = r.findViewById(R.id.regression_graph_frame);
        assertEquals(View.VISIBLE, stats.getVisibility());
        assertEquals(View.GONE, graph.getVisibility());
        Sheets.draw(stats);
        ActionBar bar = r.getSupportActionBar();
        // Tab 1 swaps the statistics view for the graph frame.
        bar.selectTab(bar.getTabAt(1));
        assertEquals(View.GONE, stats.getVisibility());
        assertEquals(View.VISIBLE, graph.getVisibility());
        Sheets.draw(r.findViewById(R.id.graph_view), 320, 320);
    }

    @Test
    public void multipleRegressionCoefficientsAndPrediction() {
        startStatistics();
        // m is green, the target; a and b are magenta, the predictors.
        select(4, 2);
        select(2, 1);
        select(3, 1);
        shadowOf(a).clickMenuItem(R.id.statics_multi_regression);
        MultiRegressionMainActivity r = next(MultiRegressionMainActivity.class);

        AnalyticalData d = StaticsMainActivity.AnalyticalData_2;
        assertEquals("m a b", String.join(" ", d.colum_labels));
        double[] b = d.partial_regression_coefficient;
        assertEquals(1.0, b[0], 1e-9);
        assertEquals(2.0, b[1], 1e-9);
        // m = 1 + 2a + 3b exactly, so the coefficients are 1, 2, 3 and multiple R is 1.
        assertEquals(3.0, b[2], 1e-9);
        AnalyticalData p = MultiRegressionMainActivity.AnalyticalData_prediction;
        // Row 4 has a = 1 and b = 3, so the prediction is 1 + 2 + 9 = 12.
        assertEquals(12.0, p.vals[4][1], 1e-9);
        assertEquals(1.0, p.Rxy[0][1], 1e-9); // multiple R
        assertEquals(r.getString(R.string.regression_mes_18),
                ((TextView) r.findViewById(R.id.graph_header)).getText().toString());

        ActionBar bar = r.getSupportActionBar();
        Sheets.draw(r.findViewById(R.id.regression_statics_view));
        bar.selectTab(bar.getTabAt(1));
        View sim = r.findViewById(R.id.regression_simulation_view);
        assertEquals(View.VISIBLE, sim.getVisibility());
        int arrow = Color.rgb(30, 40, 110);
        assertEquals(arrow, Sheets.draw(sim, 320, 320).getPixel(160, 60)); // the prediction 8 at mid track
        Sheets.drag(sim, 104, 209, 104, 169); // b's handle 40 up: b + 2.2, so m + 6.5, the arrow 65 right
        Bitmap moved = Sheets.draw(sim, 320, 320);
        assertEquals(arrow, moved.getPixel(224, 60));
        // The old arrow position is no longer painted.
        assertFalse(moved.getPixel(160, 60) == arrow);
        // Tab 2 shows the graph frame.
        bar.selectTab(bar.getTabAt(2));
        assertEquals(View.VISIBLE, r.findViewById(R.id.regression_graph_frame).getVisibility());
    }
}
