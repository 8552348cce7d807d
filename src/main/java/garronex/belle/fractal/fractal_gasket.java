/*
 * Builds a Sierpinski-style gasket: each triangle of three consecutive points records the triangle
 * that joins its side midpoints, then queues the three corner triangles one level down.
 */
package garronex.belle.fractal;

import garronex.belle.kaleidoscope.coordinate;

//
//　function of fractal gasket
public class fractal_gasket extends fractal_figure {
    
    public fractal_gasket(coordinate[] ps, String cc, int n, boolean is_close) {
        super(ps, cc, n, is_close, 3);
    }

    public fractal_gasket copy() {
        fractal_gasket nn = new fractal_gasket(this._fig_points, this._color_string, this._limit_number, this._is_close_curve);
        for (Table_fractal_line elm : this._fractal_lines) {
            nn._fractal_lines.add(new Table_fractal_line(elm.x0, elm.y0, elm.x1, elm.y1));
        }
        return nn;
    }

    @Override
    void drawFractal_main(store in) {
        int times = in.cnt;
        // A piece with count 0 records nothing, and the outer triangle itself is never drawn. A
        // limit of 1 gives one middle triangle; a limit of 2 gives 1 + 3 = 4 triangles, or 12
        // segments.
        if (times >= 1) {
            // calculate mid points of three sides
            c.x = (in.a.x + in.b.x) / 2f;
            c.y = (in.a.y + in.b.y) / 2f;
            d.x = (in.b.x + in.c.x) / 2f;
            d.y = (in.b.y + in.c.y) / 2f;
            e.x = (in.c.x + in.a.x) / 2f;
            e.y = (in.c.y + in.a.y) / 2f;
            // draw the middle triangle
            drawTriangle(c, d, e);
            // queue the three corner triangles
            push(c, in.b, d, times - 1);
            push(e, d, in.c, times - 1);
            push(in.a, c, e, times - 1);
        }
    }
}
