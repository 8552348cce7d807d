/*
 * Builds five mirror lines from a coefficient table and reflects a shape's points, or a circle's
 * centre, through them one after another. Each intermediate image goes to a draw callback. Each
 * reflection reads the previous result, so the callback receives five successive compositions of
 * mirrors. Two preallocated 100-slot work buffers alternate as source and destination, so a call
 * creates no new coordinates.
 */
package garronex.belle.kaleidoscope;

import java.util.ArrayList;
import java.util.List;

public class symmetry_operation {
	// 作業用領域
    private coordinate[] _wk_points_01;
    private coordinate[] _wk_points_02;
    private coordinate _wk_coordinate;
    
    private float _s = 1.7320508F;
    private float _h = 25.980762F;
    private List<symmetry_line> ope00;
    // 対称軸となる直線 ax + by + c = 0 の係数 (a, b, c) の並び
    private float[] line_coef00 =
            {
            0, -1, 0,
            -_s, -1, 0,
            _s, -1, 0,
            0, -1, 0,
            -_s, -1, 0
            };

    public symmetry_operation() {
        ope00 = new ArrayList<>();
        // Coefficients are read in groups of three; each c is zero, so every line passes through
        // the origin.
        for (int i = 0; i < line_coef00.length; i += 3) {
             ope00.add(new symmetry_line(line_coef00[i], line_coef00[i+1], line_coef00[i+2]));
        }
        initProcess();
     }
    
    private void initProcess(){
        // 作業領域
        _wk_points_01 = new coordinate[100];
        _wk_points_02 = new coordinate[100];
        for (int i = 0; i < 100; i++) {
            _wk_points_01[i] = new coordinate();
            _wk_points_02[i] = new coordinate();
        }
        _wk_coordinate = new coordinate();
    }
    
    /**
     * points must hold at most 100 entries, the work-buffer size, or indexing the buffers throws.
     * The array given to the callback is a reused buffer, valid only until the next reflection;
     * destinations go 01, 02, 01, 02, 01 across the five lines, which is why p_cnt is passed with
     * it.
     */
    public void symmetry_path(coordinate[] points, symmetry_etc.object_draw_interface callback) {
        int i, j;
        i = 0;
        int p_cnt = points.length;
        coordinate[] wk01 = _wk_points_01;
        coordinate[] wk02 = _wk_points_01;
        j = 0;
        for (symmetry_line e : ope00) {
            if (i == 0) {
                wk01 = points;
                wk02 = _wk_points_01;
            }
            for (int k = 0; k < p_cnt; k++) {
                 e.calc_symmetry_point( wk01[k], wk02[k]);
            }
            callback.symmetry_figure_draw_path(wk02, p_cnt);
            wk01 = wk02;
            if (j == 0) {
                wk02 = _wk_points_02;
                j = 1;
            } else {
                wk02 = _wk_points_01;
                j = 0;
            }
            i++;
        }
    }
    
    /**
     * Same chaining for a single point, using slot 0 of the two buffers.
     */
    public void symmetry_circle(coordinate wkpoint, symmetry_etc.object_draw_interface callback) {
        int j;
        int i=0;
        coordinate wk01 = _wk_points_01[0];
        coordinate wk02 = _wk_points_01[0];
        j = 0;
        for (symmetry_line e : ope00) {
           if (i == 0) {
               wk01 = wkpoint;
               wk02 = _wk_points_01[0];
           }
           e.calc_symmetry_point(wk01, wk02);
           callback.symmetry_figure_draw_circle( wk02);
           wk01 = wk02;
            if (j == 0) {
                wk02 = _wk_points_02[0];
                j = 1;
            } else {
                wk02 = _wk_points_01[0];
                j = 0;
            }
            i++;
        }
    }

    
    
}
