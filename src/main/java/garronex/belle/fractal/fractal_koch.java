/*
 * Builds a Koch curve: each segment between consecutive points is split into thirds with a bump
 * between them, and the four resulting segments are refined until the count reaches zero.
 */
package garronex.belle.fractal;

import garronex.belle.kaleidoscope.coordinate;

//
//　function of fractal koch
public class fractal_koch extends fractal_figure {
    
    public fractal_koch(coordinate[] ps, String cc, int n, boolean is_close) {
        super(ps, cc, n, is_close);
    }

    public fractal_koch copy() {
        fractal_koch nn = new fractal_koch(this._fig_points, this._color_string, this._limit_number, this._is_close_curve);
        for (Table_fractal_line elm : this._fractal_lines) {
            nn._fractal_lines.add(new Table_fractal_line(elm.x0, elm.y0, elm.x1, elm.y1));
        }
        return nn;
    }

    @Override
    void drawFractal_main(store in) {
        coordinate a = in.a;
        coordinate b = in.b;
        int n = in.cnt;
        this.c.x = (2f * a.x + b.x) / 3f;
        this.c.y = (2f * a.y + b.y) / 3f;
        this.d.x = (a.x + 2f * b.x) / 3f;
        this.d.y = (a.y + 2f * b.y) / 3f;
        double xx = b.x - a.x;  // dx
        double yy = -(b.y - a.y);  // dy, screen y axis inverted
        double distance = Math.sqrt(xx * xx + yy * yy) / Math.sqrt(3.0);
        // e is the apex of an equilateral triangle on the middle third, L/√3 from a at 30 degrees
        // off ab. atan only covers directions facing right, so when xx < 0 the same apex is found
        // from b. Example: a=(0,0) and b=(90,0) give c=(30,0), d=(60,0), a distance of about
        // 51.96, and e near (45,-25) after truncation, which is above the line on screen.
        if (xx >= 0.0) {
            double angle1 = Math.atan(yy / xx) + (Math.PI / 6);
            this.e.x = a.x + (int) (distance * Math.cos(angle1));
            this.e.y = a.y - (int) (distance * Math.sin(angle1));
        } else {
            double angle2 = Math.atan(yy / xx) - (Math.PI / 6);
            this.e.x = b.x + (int) (distance * Math.cos(angle2));
            this.e.y = b.y - (int) (distance * Math.sin(angle2));
        }

        // Leaves record four segments each, so a limit n turns each seed segment into 4^(n+1)
        // segments; n=1 gives 16.
        if (n <= 0) {
            draw_line(a.x, a.y, this.c.x, this.c.y, this._paint);
            draw_line(this.c.x, this.c.y, this.e.x, this.e.y, this._paint);
            draw_line(this.e.x, this.e.y, this.d.x, this.d.y, this._paint);
            draw_line(this.d.x, this.d.y, b.x, b.y, this._paint);
        } else {
            // continue subdividing
            push(a, this.c, n - 1);
            push(this.c, this.e, n - 1);
            push(this.e, this.d, n - 1);
            push(this.d, b, n - 1);
        }
    }

}
