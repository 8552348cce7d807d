/*
 * Builds a branching tree: each segment grows a stem part of the way along, then forks into the
 * rest of the main line and two side branches, and each of these is refined again until the count
 * reaches zero. Stem ratio, branch ratio and angles come from a fractal_tree_parameter_value.
 */
package garronex.belle.fractal;

import garronex.belle.kaleidoscope.coordinate;

//
//　function of fractal tree
public class fractal_tree extends fractal_figure {

    /**
     * stem along the line
     */
    private float STEM_RATIO;
    /**
     * branch length relative to the rest of the line after the stem
     */
    private float BRANCH_RATIO;
    private float _angle1;
    private float _angle2;

    public fractal_tree(coordinate[] ps, String cc, int n, boolean is_close) {
        super(ps, cc, n, is_close);
        set_parameter(new fractal_tree_parameter_value());
    }

    public fractal_tree(coordinate[] ps, String cc, int n, boolean is_close, fractal_tree_parameter_value param) {
        super(ps, cc, n, is_close);
        set_parameter(param);
    }

    private void set_parameter(fractal_tree_parameter_value param){
        this.STEM_RATIO = param.STEM_RATIO;
        this.BRANCH_RATIO = param.BRANCH_RATIO;
        // The stored angles are in degrees and are converted here to radians, so the default 30
        // becomes about 0.5236.
        this._angle1 = (float)(param._angle1 * 3.141592653589793/180.0);
        this._angle2 = (float)(param._angle2 * 3.141592653589793/180.0);
    }

    /**
     * Builds the copy with default parameters first, then overwrites them with this tree's values
     * so the copy keeps its shape.
     */
    public fractal_tree copy() {
        fractal_tree nn = new fractal_tree(this._fig_points, this._color_string, this._limit_number, this._is_close_curve);
        for (Table_fractal_line elm : this._fractal_lines) {
            nn._fractal_lines.add(new Table_fractal_line(elm.x0, elm.y0, elm.x1, elm.y1));
        }
        nn.STEM_RATIO = this.STEM_RATIO;
        nn.BRANCH_RATIO = this.BRANCH_RATIO;
        nn._angle1 = this._angle1;
        nn._angle2 = this._angle2;
        return nn;
    }

    @Override
    void drawFractal_main(store in) {
        coordinate a = in.a;
        coordinate b = in.b;
        int n = in.cnt;
        // Both differences are truncated to whole pixels, and yy is negated so angles are measured
        // with y pointing up.
        int xx = (int)(b.x - a.x);
        int yy = (int)-(b.y - a.y);
        double angle1 = Math.atan((double) yy / xx) + this._angle1;
        double angle2 = Math.atan((double) yy / xx) - this._angle2;

        double center_length = Math.sqrt(xx * xx + yy * yy) * (1.0f - this.STEM_RATIO);
        double branch_length = this.BRANCH_RATIO * center_length;

        // For xx < 0, atan returns the direction reversed, so sign flips the branch offsets back.
        int sign = (xx >= 0) ? 1 : -1;
        this.c.x = (int)(a.x + this.STEM_RATIO * xx);
        this.c.y = (int)(a.y - this.STEM_RATIO * yy);
        this.d.x = this.c.x + (int)(Math.cos(angle1) * branch_length) * sign;
        this.d.y = this.c.y - (int)(Math.sin(angle1) * branch_length) * sign;
        this.e.x = this.c.x + (int)(Math.cos(angle2) * branch_length) * sign;
        this.e.y = this.c.y - (int)(Math.sin(angle2) * branch_length) * sign;

        // The stem is recorded at every level. Example with the defaults, a=(0,0) and b=(100,0):
        // c=(25,0), center length 75, branch length 45, d=(63,-22), e=(63,22).
        draw_line(a.x, a.y, this.c.x, this.c.y, this._paint);

        if (n <= 0) {
            draw_line(this.c.x, this.c.y, b.x, b.y, this._paint);
            draw_line(this.c.x, this.c.y, this.d.x, this.d.y, this._paint);
            draw_line(this.c.x, this.c.y, this.e.x, this.e.y, this._paint);
        } else {
            push(this.c, b, n - 1);
            push(this.c, this.d, n - 1);
            push(this.c, this.e, n - 1);
        }
    }

}
