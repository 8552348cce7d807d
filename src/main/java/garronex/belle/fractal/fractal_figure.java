/*
 * Turns a list of control points into a cached list of straight segments, then draws that list.
 * calculate_fractal_lines walks consecutive pairs or triples of _fig_points and seeds each one
 * onto an explicit stack, _store_list. drawFractal drains that stack one item at a time into the
 * subclass's drawFractal_main, which records final segments through draw_line or pushes smaller
 * pieces back. Because the stack is last in, first out, pieces are refined depth first. The work
 * points c, d and e are shared fields, rewritten on every drawFractal_main call.
 */
package garronex.belle.fractal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import garronex.belle.kaleidoscope.coordinate;
import garronex.svg.SvgHandler;

//
//　function of fractal
public abstract class fractal_figure {
    public Paint _paint;
    public int _limit_number;
    private int _color;
    public String _color_string;
    public boolean _is_close_curve;
    /**
     * Points per seed piece: 2 with the four-argument constructor, 3 for triangle-based figures.
     */
    public int _number_of_unit;
    public List<Table_fractal_line> _fractal_lines;
    public coordinate[] _fig_points;
    private List<store> _store_list;

    public fractal_figure(coordinate[] ps, String cc, int n, boolean is_close) {
        init(ps, cc, n, is_close, 2);
    }

    public fractal_figure(coordinate[] ps, String cc, int n, boolean is_close, int number_of_unit) {
        init(ps, cc, n, is_close, number_of_unit);
    }

    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a bad color
     * fails construction.
     */
    private void init(coordinate[] ps, String cc, int n, boolean is_close, int number_of_unit) {
        this._number_of_unit = number_of_unit;
        this._color_string = cc;
        this._color = Color.parseColor(this._color_string);
        this._is_close_curve = is_close;
        this._fig_points = ps;
        this._limit_number = n;
        this._paint = new Paint();
        this._paint.setAntiAlias(true);
        this._paint.setStyle(Paint.Style.STROKE);
        this._paint.setStrokeWidth((float) 1);
        this._paint.setColor(this._color);
        this._store_list = new ArrayList<>();
        this._fractal_lines = new ArrayList<>();
    }

    // work points shared by the subclasses' drawFractal_main
    public coordinate c = new coordinate();
    public coordinate d = new coordinate();
    public coordinate e = new coordinate();

    /**
     * With fewer points than _number_of_unit, nothing is cleared and the old lines stay. With 4
     * points and unit 2 it seeds segments 0-1, 1-2 and 2-3, plus 3-0 when the curve is closed.
     * With unit 3 it seeds triangles 0-1-2 and 1-2-3, plus 2-3-0 when closed.
     */
    public void calculate_fractal_lines() {
        int num = this._fig_points.length;
        if (num >= this._number_of_unit) {
            this._fractal_lines.clear();
            this._store_list.clear();
            if (this._number_of_unit == 2) {
                int n = (this._fig_points.length) - 1;
                for (int i = 0; i < n; i++) {
                    drawFractal(this._fig_points[i], this._fig_points[i + 1], this._limit_number);
                }
                if (_is_close_curve) {
                    drawFractal(this._fig_points[n], this._fig_points[0], this._limit_number);
                }
                return;
            }
            if (this._number_of_unit == 3) {
                int n = (this._fig_points.length) - 2;
                for (int i = 0; i < n; i++) {
                    drawFractal(this._fig_points[i], this._fig_points[i + 1], this._fig_points[i + 2], this._limit_number);
                }
                if (_is_close_curve) {
                    drawFractal(this._fig_points[n], this._fig_points[n + 1], this._fig_points[0], this._limit_number);
                }
                return;
            }
        }
    }

    /**
     * Only the cached lines shift; _fig_points are left as they were.
     */
    public void move(float dx, float dy) {
        for (Table_fractal_line elm : this._fractal_lines) {
            elm.x0 += dx;
            elm.y0 += dy;
            elm.x1 += dx;
            elm.y1 += dy;
        }
    }

    public void draw(Canvas canvas) {
        if (this._fractal_lines.size() >= 1) {
            for (Table_fractal_line elm : this._fractal_lines) {
                canvas.drawLine(elm.x0, elm.y0, elm.x1, elm.y1, this._paint);
            }
        }
    }

    /**
     * mx and my are subtracted from every endpoint, which moves the lines into a frame whose
     * origin is that point. With mSVG set, the lines go to SvgHandler instead of the canvas.
     */
    public void draw(Canvas canvas, float mx, float my, boolean mSVG) {
        if (this._fractal_lines.size() >= 1) {
            if (mSVG) {   // run for SVG
                for (Table_fractal_line elm : this._fractal_lines) {
                    SvgHandler.drawLine(elm.x0 - mx, elm.y0 - my, elm.x1 - mx, elm.y1 - my, this._paint);
                }
            } else {  // run for pixel drawing
                for (Table_fractal_line elm : this._fractal_lines) {
                    canvas.drawLine(elm.x0 - mx, elm.y0 - my, elm.x1 - mx, elm.y1 - my, this._paint);
                }
            }
        }
    }

    abstract void drawFractal_main(store in);

    /**
     * Loops until the stack is empty, so drawFractal_main has to stop pushing at some count or
     * this never ends.
     */
    public void drawFractal(coordinate a, coordinate b, coordinate c, int n) {
        push(a, b, c, n);
        while (!isEmpty()) {
            store at = pop();
            drawFractal_main(at);
        }
    }

    public void drawFractal(coordinate a, coordinate b, int n) {
        push(a, b, n);
        while (!isEmpty()) {
            store at = pop();
            drawFractal_main(at);
        }
    }

    private boolean isEmpty() {
        return _store_list.isEmpty();
    }

    public void push(coordinate start, coordinate end, int n) {
        _store_list.add(new store(start, end, n));
    }

    public void push(coordinate start, coordinate end, coordinate middle, int n) {
        _store_list.add(new store(start, end, middle, n));
    }

    private store pop() {
        return _store_list.remove(_store_list.size() - 1);
    }

    /**
     * Records the segment as floats instead of drawing it; the draw methods replay the recorded
     * segments later.
     */
    public void draw_line(double x0, double y0, double x1, double y1, Paint paint) {
        this._fractal_lines.add(new Table_fractal_line((float) x0, (float) y0, (float) x1, (float) y1));
    }
    public void draw_line(coordinate p1, coordinate p2) {
        draw_line(p1.x, p1.y, p2.x, p2.y, this._paint);
    }
    public void drawTriangle(coordinate p1, coordinate p2, coordinate p3) {
        draw_line(p1, p2);
        draw_line(p2, p3);
        draw_line(p3, p1);
    }

}
