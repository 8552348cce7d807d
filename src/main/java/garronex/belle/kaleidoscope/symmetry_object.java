/*
 * Holds one drawable figure: a filled polygon, star, circle, polyline, or a fractal built on such
 * points, together with a nine-point bounding box used to move, resize and hit-test it. Figures
 * are built from stored rows or from a chosen shape element. The box comes from calcAnchoPoint,
 * and set_skelton, move, changeObject and changeVertex rewrite the points and the box together.
 * draw_element paints the figure, its frame and its handles, and records each handle's position in
 * mHpos so whichHandleTouched can test the next touch. create_symmetry_hexgon randomly rotates and
 * shifts the figure, draws it through an Axis, and hands it to a symmetry_operation, which calls
 * back into the two interface draw methods using the canvas and axis stored on that call.
 */
package garronex.belle.kaleidoscope;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import garronex.belle.R;
import garronex.belle.fractal.Table_fractal_line;
import garronex.belle.fractal.fractal_Ltree;
import garronex.belle.fractal.fractal_dragon;
import garronex.belle.fractal.fractal_element;
import garronex.belle.fractal.fractal_gasket;
import garronex.belle.fractal.fractal_koch;
import garronex.belle.fractal.fractal_tree;
import garronex.belle.fractal.fractal_tree_parameter_value;
import garronex.belle.kaleidoscope.DBHandle.Table_contents;
import garronex.belle.kaleidoscope.DBHandle.Table_fractal;

import static garronex.belle.kaleidoscope.symmetry_etc.*;

/**
 * Java runs every field initializer before any constructor body, so mHpos, _vertex and the _i_*
 * box indices declared near the end are already set when a constructor calls calcAnchoPoint.
 */
public class symmetry_object implements symmetry_etc.object_draw_interface {

    /**
     * One full turn in radians; calcSTAR_path divides it by 5 and 10 to get the 72° and 36° star
     * steps.
     */
    static final private float PI2 = (float) (Math.PI * 2);

    public fractal_element _fractal_element;
    public object_type _type;
    public coordinate _center;
    public double _radius;
    /**
     * Vertices of a path or polyline figure; circles built from a shape element leave this null,
     * and calcRange, calsRotateCenter and calcLarge read it.
     */
    public coordinate[] _fig_points;
    /**
     * Grows one point at a time while a polyline is being entered; exec_complete_oresen_input
     * copies it into _fig_points.
     */
    public List<coordinate> _fig_points_list;
    public ElementFigure _fractal_type;
    public fractal_tree_parameter_value _fractal_tree_parameter_value;
    /**
     * Stays 5 unless a fractal constructor or setEditResult overwrites it; a stored row without
     * the entry yields 0.
     */
    public int _fractal_limit_number = 5;
    /**
     * init sets this to true, so any constructor that takes a close-curve value must assign it
     * after init has run.
     */
    public boolean _is_close_curve;
    public ElementFigure _figure_element;
    public String _color_string;
    /**
     * Nine box points addressed by the _i_* indices; calcAnchoPoint writes them, and isTouched,
     * move and changeObject read the LT and RB corners.
     */
    public coordinate[] _handle_points;
    /**
     * 99 means raised and -99 means lowered; only set_draw_ready_flg writes these values after
     * construction, and get_draw_ready_flg tests the sign.
     */
    public int _draw_ready_flg = 99;
    /**
     * Scratch targets reused by each physical-to-terminal conversion in the axis draw helpers and
     * the hexagon frame.
     */
    private coordinate _cnv, _cnv1;
    private Path _path;
    private int _color;
    private Paint _paint, _paint_frame;
    private Paint _paint_add;
    private Paint _paint00, _paint01, _paint02, _paint03;
    private DashPathEffect _effect = new DashPathEffect(new float[]{2, 2}, 0);
    /**
     * Only the star branch of create_symmetry_object sets this; it is the inner-to-outer radius
     * ratio passed to calcSTAR_path.
     */
    private float _inout_ratio;
    /**
     * Stored by create_symmetry_hexgon so that the interface callbacks, which take no canvas or
     * axis, can draw on the same target.
     */
    private Canvas _canvas;
    private Axis _axis;
    /**
     * Kept so that copy and copy_fractal can build a new object with the same axis.
     */
    private Axis _axis_making;
    /**
     * init reads this to choose a 4-pixel stroke over a fill, so it must be set before init runs.
     */
    private boolean _is_fractal_figure = false;

    /**
     * Path figure from a ready point array; only init runs here, so the frame, handle and vertex
     * paints from init01 are not created.
     */
    public symmetry_object(coordinate[] points, int color) {
        _type = object_type.path;
        _fig_points = points;
        _color = color;
        _draw_ready_flg = 99;
        _path = new Path();
        init();
    }

    /**
     * Circle from a stored row; the box is the square around the centre, e.g. cx=100, radius 30
     * gives x from 70 to 130.
     */
    public symmetry_object(Table_contents data) {
        _figure_element = new ElementFigure(data.resource);
        _color_string = data.color;
        _color = Color.parseColor(_color_string);
        _type = object_type.circle;

        _center = new coordinate(data.cx, data.cy);
        _radius = data.radius;

        float xs = (float) (data.cx - _radius);
        float xe = (float) (data.cx + _radius);
        float ys = (float) (data.cy - _radius);
        float ye = (float) (data.cy + _radius);
        _handle_points = create_coordinate_array(9);
        calcAnchoPoint(xs, ys, xe, ye);

        _draw_ready_flg = 99;

        init01();
    }

    /**
     * Figure from a stored row and its points; symmetry_object_common takes the object_type from
     * the row.
     */
    public symmetry_object(Table_contents data, coordinate[] points) {
        symmetry_object_common(data, points);
    }

    public symmetry_object(Table_contents data, coordinate[] points, List<Table_fractal> fractal_data, List<Table_fractal_line> fractal_elm_data) {
        // Must precede symmetry_object_common, whose init call picks the stroke paint only when
        // this flag is already true.
        _is_fractal_figure = true;
        symmetry_object_common(data, points);

        // Each value is looked up by resource id in the stored rows, and any id with no row yields
        // 0.
        _fractal_tree_parameter_value = new fractal_tree_parameter_value(get_float_value_in_DB(fractal_data, R.id.value_fractal_parameter_tree_stem),
                get_float_value_in_DB(fractal_data, R.id.value_fractal_parameter_tree_branch),
                get_float_value_in_DB(fractal_data, R.id.value_fractal_parameter_tree_angle_left),
                get_float_value_in_DB(fractal_data, R.id.value_fractal_parameter_tree_angle_right));

        _fractal_limit_number = get_integer_value_in_DB(fractal_data, R.id.btn_finess);
        // Overrides the true value init set; a missing row gives 0 and so an open curve.
        _is_close_curve = (get_integer_value_in_DB(fractal_data, R.id.hand_line_checkbox) > 0) ? true : false;
        _fractal_type = new ElementFigure(get_integer_value_in_DB(fractal_data, R.id.fractal_type));
        // Builds the fractal from stored line rows instead of recalculating it, and lowers the
        // ready flag through set_fractal_element.
        set_fractal_lines(fractal_elm_data);
    }

    public symmetry_object(ElementFigure element, String color, Axis axis_terminal) {

        create_symmetry_object(element, color, axis_terminal);
    }

    /**
     * Fractal figure from a shape element and edit values; the raised flag survives
     * create_symmetry_object, which does not touch it.
     */
    public symmetry_object(ElementFigure element, String color, int fractal_limit_number, boolean is_close_curve, ElementFigure fractal_type,
                           fractal_tree_parameter_value fractal_tree_parameter_value, Axis axis_terminal) {
        set_draw_ready_flg(true);
        _is_fractal_figure = true;
        create_symmetry_object(element, color, axis_terminal);
        _fractal_limit_number = fractal_limit_number;
        // Assigned after create_symmetry_object because init inside it resets the close-curve flag
        // to true.
        _is_close_curve = is_close_curve;
        _fractal_type = fractal_type;
        _fractal_tree_parameter_value = fractal_tree_parameter_value;
    }

    /**
     * Like the constructor above but without a close-curve argument, so the curve stays closed as
     * init left it.
     */
    public symmetry_object(ElementFigure element, String color, int fractal_limit_number, ElementFigure fractal_type,
                           fractal_tree_parameter_value fractal_tree_parameter_value, Axis axis_terminal) {
        set_draw_ready_flg(true);
        _is_fractal_figure = true;
        create_symmetry_object(element, color, axis_terminal);
        _fractal_limit_number = fractal_limit_number;
        _fractal_type = fractal_type;
        _fractal_tree_parameter_value = fractal_tree_parameter_value;

    }

    /**
     * Circle from a centre and radius; _handle_points is not created here, and only init runs.
     */
    public symmetry_object(coordinate cc, double radius, int color) {
        _type = object_type.circle;
        _center = cc;
        _radius = radius;
        _color = color;

        init();
    }

    /**
     * Copies x and y in place into existing objects; `to` must hold at least from.length entries.
     */
    private void copy_coordinate(coordinate[] from, coordinate[] to) {
        int _size = from.length;

        for (int ii = 0; ii < _size; ii++) {
            to[ii].x = from[ii].x;
            to[ii].y = from[ii].y;
        }
    }

    private void copy_coordinate(coordinate from, coordinate to) {
        to.x = from.x;
        to.y = from.y;
    }

    /**
     * Appends two points per call to the polyline being entered, each as a new coordinate object
     * built from the argument.
     */
    public void addLine(coordinate p1, coordinate p2) {
        _fig_points_list.add(new coordinate(p1));
        _fig_points_list.add(new coordinate(p2));
    }

    public void addLine(coordinate p1) {
        _fig_points_list.add(new coordinate(p1));
    }

    /**
     * Returns false and leaves _fig_points unchanged when fewer than two points were entered;
     * otherwise it copies the list into a fresh array and fits the box to those points.
     */
    public boolean exec_complete_oresen_input() {
        int size = _fig_points_list.size();
        if (size < 2) return false;

        _fig_points = create_coordinate_array(size);
        int ii = 0;
        for (coordinate cd : _fig_points_list) {
            _fig_points[ii].x = cd.x;
            _fig_points[ii].y = cd.y;
            ii++;
        }
        float[] rect = calcRange();
        calcAnchoPoint(rect[0], rect[1], rect[2], rect[3]);
        return true;
    }

    /**
     * Draws the polyline still being entered; the list variant of draw_path_element never closes
     * the path.
     */
    public void draw_oresen_line(Canvas canvas) {
        draw_path_element(canvas, _fig_points_list, _paint);
    }

    /**
     * Same drawing with every point shifted by minus (last_X, last_Y).
     */
    public void draw_oresen_line(Canvas canvas, float last_X, float last_Y) {
        draw_path_element(canvas, _fig_points_list, _paint, last_X, last_Y);
    }

    /**
     * Builds a fractal of the current type from the current points and loads stored lines into it.
     */
    private void set_fractal_lines(List<Table_fractal_line> fractal_elm_data) {
        fractal_element fractal_element = create_fractal_element();
        fractal_element.set_fractal_lines(fractal_elm_data);
        set_fractal_element(fractal_element);
    }

    /**
     * Builds a fresh fractal element from the current points and type and computes its lines,
     * replacing any earlier element.
     */
    public void caluculate_fractal_lines() {
        fractal_element fractal_element = create_fractal_element();
        fractal_element.calculate_fractal_lines();
        set_fractal_element(fractal_element);
    }

    /**
     * Picks the generator by the drawable id of _fractal_type; an id matching none of the five
     * branches returns null.
     */
    private fractal_element create_fractal_element() {
        fractal_element fractal_element = null;

        if (_fractal_type.rd == R.drawable.ic_fractal_koch) {
            fractal_element = new fractal_element(new fractal_koch(_fig_points, _color_string, _fractal_limit_number, _is_close_curve));
        } else if (_fractal_type.rd == R.drawable.ic_fractal_tree) {
            fractal_element = new fractal_element(new fractal_tree(_fig_points, _color_string, _fractal_limit_number, _is_close_curve, _fractal_tree_parameter_value));
        } else if (_fractal_type.rd == R.drawable.ic_fractal_dragon) {
            fractal_element = new fractal_element(new fractal_dragon(_fig_points, _color_string, _fractal_limit_number, _is_close_curve));
        } else if (_fractal_type.rd == R.drawable.ic_fractal_gasket) {
            fractal_element = new fractal_element(new fractal_gasket(_fig_points, _color_string, _fractal_limit_number, _is_close_curve));
        } else if (_fractal_type.rd == R.drawable.ic_fractal_ltree) {
            fractal_element = new fractal_element(new fractal_Ltree(_fig_points, _color_string, _fractal_limit_number, _is_close_curve, _fractal_tree_parameter_value));
        }

        return fractal_element;
    }

    /**
     * Returns the float of the first row whose kind matches the id, or 0 when none does;
     * get_integer_value_in_DB below does the same for integers.
     */
    private float get_float_value_in_DB(List<Table_fractal> fractal_data, int resource_id) {
        for (Table_fractal data : fractal_data) {
            if (data.is_kind_here(resource_id)) {
                return data.value_float;
            }
        }
        return 0f;
    }

    private int get_integer_value_in_DB(List<Table_fractal> fractal_data, int resource_id) {
        for (Table_fractal data : fractal_data) {
            if (data.is_kind_here(resource_id)) {
                return data.value_integer;
            }
        }
        return 0;
    }

    /**
     * Shared setup for row-based figures: the box is the points' extent, so it needs a non-empty
     * point array.
     */
    private void symmetry_object_common(Table_contents data, coordinate[] points) {
        _fig_points = points;
        _figure_element = new ElementFigure(data.resource);
        _color_string = data.color;
        _color = Color.parseColor(_color_string);
        // data.type is an ordinal into object_type, so it must lie within the enum's range.
        _type = object_type.values()[data.type];

        _path = new Path();
        float[] rect = calcRange();
        _handle_points = create_coordinate_array(9);
        calcAnchoPoint(rect[0], rect[1], rect[2], rect[3]);

        _draw_ready_flg = 99;

        init01();
    }

    /**
     * Storing a new element lowers the flag, so re_caluculate_fractal_lines does nothing until an
     * edit raises it again.
     */
    public void set_fractal_element(fractal_element fractal_element) {
        _fractal_element = fractal_element;

        set_draw_ready_flg(false);
    }

    /**
     * Recomputes the lines only after changeVertex or changeObject has raised the flag, then
     * lowers it so repeated calls are cheap.
     */
    public void re_caluculate_fractal_lines() {
        if (get_draw_ready_flg()) {
            _fractal_element.calculate_fractal_lines();
            set_draw_ready_flg(false);
        }
    }

    public void set_draw_ready_flg(boolean flg) {
        if (flg) {
            _draw_ready_flg = 99;
        } else {
            _draw_ready_flg = -99;
        }
    }

    public boolean get_draw_ready_flg() {
        return _draw_ready_flg > 0 ? true : false;
    }

    /**
     * Chooses the figure kind from the element's drawable id; polygon kinds get placeholder arrays
     * of 4, 3, 10, 6 or 5 points that set_skelton later fills.
     */
    private void create_symmetry_object(ElementFigure element, String color, Axis axis_terminal) {
        _axis_making = axis_terminal;
        _figure_element = element;
        _color_string = color;
        _handle_points = create_coordinate_array(9);

        // Circles get no _fig_points and no _center here; copy sets the centre, and set_skelton or
        // move sets it from the box.
        if (_figure_element.rd == R.drawable.ic_shape_circle) {
            _type = object_type.circle;
        } else if (_figure_element.rd == R.drawable.ic_shape_square) {
            _type = object_type.path;
            _path = new Path();
            _fig_points = create_coordinate_array(4);
        } else if (_figure_element.rd == R.drawable.ic_shape_triangle) {
            _type = object_type.path;
            _path = new Path();
            _fig_points = create_coordinate_array(3);
        } else if (_figure_element.rd == R.drawable.ic_shape_star) {
            // Inner radius is 0.3 of the outer, e.g. a 100-wide box gives radii 50 and 15.
            _inout_ratio = 0.3f;
            _type = object_type.path;
            _path = new Path();
            _fig_points = create_coordinate_array(10);
        } else if (_figure_element.rd == R.drawable.ic_shape_hexagon) {
            _type = object_type.path;
            _path = new Path();
            _fig_points = create_coordinate_array(6);
        } else if (_figure_element.rd == R.drawable.ic_shape_pentagon01) {
            _type = object_type.path;
            _path = new Path();
            _fig_points = create_coordinate_array(5);
        } else if (_figure_element.rd == R.drawable.ic_line_oresen) {
            _type = object_type.oresen;
            _path = new Path();
            _fig_points_list = new ArrayList<>();
        }
        _color = Color.parseColor(color);

        init01();
    }

    /**
     * Creates the fill or stroke paint and the dashed grey frame paint; it also resets the
     * close-curve flag, so callers set that flag afterwards.
     */
    private void init() {
        _is_close_curve = true;
        _cnv = new coordinate();
        _cnv1 = new coordinate();
        _paint = new Paint();
        _paint.setAntiAlias(true);

        if (_is_fractal_figure) {
            _paint.setStyle(Paint.Style.STROKE);
            _paint.setStrokeWidth(4);
        } else {
            _paint.setStyle(Paint.Style.FILL);

        }
        _paint.setColor(_color);

        _paint_frame = new Paint();
        _paint_frame.setAntiAlias(true);
        _paint_frame.setStyle(Paint.Style.STROKE);
        _paint_frame.setStrokeWidth(1);
        _paint_frame.setColor(Color.parseColor("#4D4D4D"));
        _paint_frame.setPathEffect(new DashPathEffect(new float[]{2, 10}, 0));
    }

    /**
     * Adds the editing paints: a red dashed frame, green box handles, a black outline, cyan vertex
     * handles and a magenta centre handle.
     */
    private void init01() {
        init();

        _paint_add = new Paint();
        _paint_add.setAntiAlias(true);
        _paint_add.setColor(Color.RED);
        _paint_add.setStrokeWidth(2);
        _paint_add.setStyle(Paint.Style.STROKE);
        _paint_add.setPathEffect(_effect);

        _paint00 = new Paint();
        _paint01 = new Paint();
        _paint02 = new Paint();
        _paint03 = new Paint();

        _paint00.reset();
        _paint00.setAntiAlias(true);
        _paint00.setColor(Color.GREEN);
        _paint00.setStyle(Paint.Style.FILL_AND_STROKE);

        _paint01.reset();
        _paint01.setAntiAlias(true);
        _paint01.setColor(Color.BLACK);
        _paint01.setStrokeWidth(1);
        _paint01.setStyle(Paint.Style.STROKE);

        _paint02.reset();
        _paint02.setAntiAlias(true);
        _paint02.setColor(Color.CYAN);
        _paint02.setStyle(Paint.Style.FILL_AND_STROKE);

        _paint03.reset();
        _paint03.setAntiAlias(true);
        _paint03.setColor(Color.MAGENTA);
        _paint03.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    /**
     * Converts in place from the making axis to the display axis through physical units, one
     * coordinate at a time via cnv; the circle radius goes through the same two scalings.
     */
    public void covert_coordinate_making_terminal_2_display_terminal(Axis axis_making, Axis axis_display) {
        coordinate cnv = new coordinate(0, 0);
        if (_type == object_type.circle) {
            axis_making.terminal2phisics(_center, cnv);
            axis_display.phisics2terminal(cnv, _center);
            _radius = axis_display.phisics2terminal(axis_making.terminal2phisics(_radius));
        } else if (_type == object_type.path || _type == object_type.oresen) {
            for (coordinate cd : _fig_points) {
                axis_making.terminal2phisics(cd, cnv);
                axis_display.phisics2terminal(cnv, cd);
            }
        }
    }

    /**
     * Converts the figure in place from the making axis into physical units, which
     * create_symmetry_hexgon later rotates and shifts.
     */
    public void covert_coordinate_making_terminal_2_phisical(Axis axis_making) {
        coordinate cnv = new coordinate(0, 0);
        if (_type == object_type.circle) {
            axis_making.terminal2phisics(_center, cnv);
            _center.x = cnv.x;
            _center.y = cnv.y;
            _radius = axis_making.terminal2phisics(_radius);
        } else if (_type == object_type.path || _type == object_type.oresen) {
            for (coordinate cd : _fig_points) {
                axis_making.terminal2phisics(cd, cnv);
                cd.x = cnv.x;
                cd.y = cnv.y;
            }
        }
    }

    /**
     * Updates the colour string, the parsed colour and the live paint together so the next draw
     * uses it.
     */
    public void setEditResult(String color) {
        _color_string = color;
        _color = Color.parseColor(color);
        _paint.setColor(_color);
    }

    /**
     * Applies every edited fractal setting before caluculate_fractal_lines rebuilds the element
     * from the current points.
     */
    public void setEditResult(String color, int fractal_limit_number, boolean is_close_curve, ElementFigure fractal_type,
                              fractal_tree_parameter_value fractal_tree_parameter_value) {
        setEditResult(color);
        _fractal_tree_parameter_value = fractal_tree_parameter_value;
        _fractal_limit_number = fractal_limit_number;
        _is_close_curve = is_close_curve;
        _fractal_type = fractal_type;
        caluculate_fractal_lines();
    }

    /**
     * Strict inequalities, so a touch exactly on the box edge does not count.
     */
    public boolean isTouched(float x, float y) {

        float xs = _handle_points[_i_LT].x;
        float ys = _handle_points[_i_LT].y;

        float xe = _handle_points[_i_RB].x;
        float ye = _handle_points[_i_RB].y;

        if (x > xs && x < xe) {
            if (y > ys && y < ye) {
                return true;
            }
        }
        return false;
    }

    /**
     * The box moves without squaring (false), and polygon points shift by the same delta; a
     * fractal element moves its own lines.
     */
    public void move(float dx, float dy) {
        float xs = _handle_points[_i_LT].x + dx;
        float ys = _handle_points[_i_LT].y + dy;

        float xe = _handle_points[_i_RB].x + dx;
        float ye = _handle_points[_i_RB].y + dy;

        set_skelton(xs, ys, xe, ye, false);

        if (_figure_element.rd == R.drawable.ic_shape_circle) {
            // The centre becomes the CC handle object itself, so later box writes move the centre
            // too; the radius is half the box width.
            _center = _handle_points[_i_CC];
            _radius = _handle_points[_i_RC].x - _handle_points[_i_CC].x;
        } else {
            int _size = _fig_points.length;
            for (int ii = 0; ii < _size; ii++) {
                coordinate pp = _fig_points[ii];
                pp.x += dx;
                pp.y += dy;
            }
        }

        if (_is_fractal_figure) {
            _fractal_element.move(dx, dy);
        }
    }

    /**
     * Forces a square box and then lays the shape out inside it.
     */
    public void set_skelton(float xs, float ys, float xe, float ye) {
        if (_figure_element.rd == R.drawable.ic_shape_circle) {
            set_skelton(xs, ys, xe, ye, true);
            _center = _handle_points[_i_CC];
            _radius = _handle_points[_i_RC].x - _handle_points[_i_CC].x;
        } else if (_figure_element.rd == R.drawable.ic_shape_square) {
            set_skelton(xs, ys, xe, ye, true);
            // Each vertex is placed at xs + width·xp[i], ys + height·yp[i] using the fraction
            // tables for the shape.
            set_FIGURE(xp_01, yp_01);
        } else if (_figure_element.rd == R.drawable.ic_shape_triangle) {
            set_skelton(xs, ys, xe, ye, true);
            set_FIGURE(xp_02, yp_02);
        } else if (_figure_element.rd == R.drawable.ic_shape_star) {
            set_skelton(xs, ys, xe, ye, true);
            // The star is laid out from the squared box's corners, and its centre handle is then
            // replaced by the vertex average.
            calcSTAR_path(_inout_ratio, _handle_points[_i_LT].x, _handle_points[_i_LT].y, _handle_points[_i_RB].x, _handle_points[_i_RB].y);
            calsRotateCenter();
        } else if (_figure_element.rd == R.drawable.ic_shape_hexagon) {
            set_skelton(xs, ys, xe, ye, true);
            set_FIGURE(xp_09, yp_09);
        } else if (_figure_element.rd == R.drawable.ic_shape_pentagon01) {
            set_skelton(xs, ys, xe, ye, true);
            set_FIGURE(xp_10, yp_10);
        }
    }

    /**
     * With is_same_len the bottom edge becomes ys plus the width: xs=10, ys=20, xe=110 gives
     * ye=120, whatever ye was passed.
     */
    public void set_skelton(float xs, float ys, float xe, float ye, boolean is_same_len) {
        float xs_tmp = xs;
        float ys_tmp = ys;
        float xe_tmp = xe;
        float ye_tmp = is_same_len ? (ys_tmp + (xe_tmp - xs_tmp)) : ye;

        calcAnchoPoint(xs_tmp, ys_tmp, xe_tmp, ye_tmp);
    }

    /**
     * Fills the box points from two corners: the corners themselves, the centre, and the midpoints
     * of the top, bottom, left and right edges.
     */
    private void calcAnchoPoint(float xs, float ys, float xe, float ye) {

        float yuragi = 20;

        // A side thinner than 20 is widened by 40 at each end so the box stays touchable, e.g.
        // xs=100, xe=105 becomes 60 and 145.
        if (Math.abs(xs - xe) < yuragi) {
            xs -= (yuragi * 2);
            xe += (yuragi * 2);
        }
        if (Math.abs(ys - ye) < yuragi) {
            ys -= (yuragi * 2);
            ye += (yuragi * 2);
        }
        _handle_points[_i_LT].x = xs;
        _handle_points[_i_LT].y = ys;

        _handle_points[_i_RB].x = xe;
        _handle_points[_i_RB].y = ye;

        _handle_points[_i_CC].x = (xs + xe) * 0.5f;
        _handle_points[_i_CC].y = (ys + ye) * 0.5f;

        _handle_points[_i_CT].x = (xs + xe) * 0.5f;
        _handle_points[_i_CT].y = ys;

        _handle_points[_i_RT].x = xe;
        _handle_points[_i_RT].y = ys;

        _handle_points[_i_CB].x = (xs + xe) * 0.5f;
        _handle_points[_i_CB].y = ye;

        _handle_points[_i_LC].x = xs;
        _handle_points[_i_LC].y = (ys + ye) * 0.5f;

        _handle_points[_i_RC].x = xe;
        _handle_points[_i_RC].y = (ys + ye) * 0.5f;
    }

    /**
     * Sets the centre handle to the mean of the vertices, not the box centre; for an uneven shape
     * such as a triangle the two differ.
     */
    private void calsRotateCenter() {
        float xx = 0;
        float yy = 0;
        int _size = _fig_points.length;
        for (int ii = 0; ii < _size; ii++) {
            coordinate pp = _fig_points[ii];
            xx += pp.x;
            yy += pp.y;
        }
        _handle_points[_i_CC].x = (xx / _size);
        _handle_points[_i_CC].y = (yy / _size);
    }

    /**
     * Starts from sentinel extremes so the first vertex sets all four bounds.
     */
    public void set_FIGURE(float[] xp, float[] yp) {
        int _size = _fig_points.length;

        float _xmax = -1.0e20f, _ymax = -1.0e20f, _xmin = 9.9e21f, _ymin = 9.9e21f;
        float xs = _handle_points[_i_LT].x;
        float ys = _handle_points[_i_LT].y;
        float xe = _handle_points[_i_RB].x;
        float ye = _handle_points[_i_RB].y;

        for (int ii = 0; ii < _size; ii++) {
            coordinate pp = _fig_points[ii];
            pp.x = xs + (xe - xs) * xp[ii];
            pp.y = ys + (ye - ys) * yp[ii];
            if (pp.x > _xmax) _xmax = pp.x;
            if (pp.y > _ymax) _ymax = pp.y;
            if (pp.x < _xmin) _xmin = pp.x;
            if (pp.y < _ymin) _ymin = pp.y;
        }
        // Shrinks the box corners to the vertices' actual extent; unlike calcAnchoPoint this
        // applies no minimum width.
        _handle_points[_i_LT].x = _xmin;
        _handle_points[_i_LT].y = _ymin;
        _handle_points[_i_RB].x = _xmax;
        _handle_points[_i_RB].y = _ymax;
        calsRotateCenter();
    }

    /**
     * Writes ten vertices alternating inner radius at k·72° and outer radius at k·72°+36°, k = 0
     * to 4; both radii come from the box width only.
     */
    private void calcSTAR_path(float inout_ratio, float xs, float ys, float xe, float ye) {
        float r0 = (xe - xs) * 0.5f;
        float r1 = r0 * inout_ratio;
        float xc = (xs + xe) * 0.5f;
        float yc = (ys + ye) * 0.5f;
        float xx0, yy0, xx1, yy1;
        int index = 0;
        xx0 = (float) (xc + r1 * Math.cos(PI2 / 5 * index));
        yy0 = (float) (yc + r1 * Math.sin(PI2 / 5 * index));
        xx1 = (float) (xc + r0 * Math.cos(PI2 / 5 * index + PI2 / 10));
        yy1 = (float) (yc + r0 * Math.sin(PI2 / 5 * index + PI2 / 10));

        coordinate pp = _fig_points[index++];
        pp.x = xx0;
        pp.y = yy0;

        pp = _fig_points[index++];
        pp.x = xx1;
        pp.y = yy1;

        for (int ii = 1; ii < 5; ii++) {
            xx0 = (float) (xc + r1 * Math.cos(PI2 / 5 * ii));
            yy0 = (float) (yc + r1 * Math.sin(PI2 / 5 * ii));
            pp = _fig_points[index++];
            pp.x = xx0;
            pp.y = yy0;

            xx1 = (float) (xc + r0 * Math.cos(PI2 / 5 * ii + PI2 / 10));
            yy1 = (float) (yc + r0 * Math.sin(PI2 / 5 * ii + PI2 / 10));
            pp = _fig_points[index++];
            pp.x = xx1;
            pp.y = yy1;
        }
        _handle_points[_i_CC].x = xc;
        _handle_points[_i_CC].y = yc;
    }

    /**
     * Every slot gets its own coordinate set to -999, so in-place writes and copy_coordinate never
     * meet a null.
     */
    private coordinate[] create_coordinate_array(int size) {
        coordinate[] ww = new coordinate[size];
        for (int ii = 0; ii < size; ii++) {
            ww[ii] = new coordinate(-999, -999);
        }
        return ww;
    }

    /**
     * getWidth()/50 is integer division, e.g. a 1080-wide canvas gives a handle size of 21.
     */
    public void draw_element(Canvas canvas, element_frame_type type) {
        _handle_scale = canvas.getWidth() / 50;

        if (_type == object_type.path) {
            draw_path_element(canvas, _fig_points, _paint);
        } else if (_type == object_type.circle) {
            draw_circle_element(canvas, _center, _radius, _paint);
        } else if (_type == object_type.oresen) {
            draw_path_element(canvas, _fig_points, _paint);
        }

        // Add mode draws only the dashed box; edit mode also draws the handles, which rebuilds
        // mHpos.
        if (type == element_frame_type.add) {
            canvas.drawRect(_handle_points[_i_LT].x, _handle_points[_i_LT].y, _handle_points[_i_RB].x, _handle_points[_i_RB].y, _paint_add);
        } else if (type == element_frame_type.edit) {
            canvas.drawRect(_handle_points[_i_LT].x, _handle_points[_i_LT].y, _handle_points[_i_RB].x, _handle_points[_i_RB].y, _paint_add);
            drawHandle(canvas, _handle_points[_i_LT].x, _handle_points[_i_LT].y, _handle_points[_i_RB].x, _handle_points[_i_RB].y);
        }
    }

    /**
     * Offset variant: everything is drawn shifted by minus (last_X, last_Y), but the handle
     * positions recorded for hit-testing stay unshifted.
     */
    public void draw_element(Canvas canvas, element_frame_type type, float last_X, float last_Y) {
        _handle_scale = canvas.getWidth() / 50;

        if (_type == object_type.path) {
            draw_path_element(canvas, _fig_points, _paint, last_X, last_Y);
        } else if (_type == object_type.circle) {
            draw_circle_element(canvas, _center, _radius, _paint, last_X, last_Y);
        } else if (_type == object_type.oresen) {
            draw_path_element(canvas, _fig_points, _paint, last_X, last_Y);
        }

        if (type == element_frame_type.add) {
            canvas.drawRect(_handle_points[_i_LT].x - last_X, _handle_points[_i_LT].y - last_Y, _handle_points[_i_RB].x - last_X, _handle_points[_i_RB].y - last_Y, _paint_add);
        } else if (type == element_frame_type.edit) {
            canvas.drawRect(_handle_points[_i_LT].x - last_X, _handle_points[_i_LT].y - last_Y, _handle_points[_i_RB].x - last_X, _handle_points[_i_RB].y - last_Y, _paint_add);
            drawHandle(canvas, _handle_points[_i_LT].x, _handle_points[_i_LT].y, _handle_points[_i_RB].x, _handle_points[_i_RB].y, last_X, last_Y);
        }
    }

    private void draw_circle_element(Canvas canvas, coordinate cc, double radius, Paint paint) {
        float cx = cc.x;
        float cy = cc.y;

        canvas.drawCircle(cx, cy, (float) radius, paint);
    }

    private void draw_circle_element(Canvas canvas, coordinate cc, double radius, Paint paint, float last_X, float last_Y) {
        float cx = cc.x - last_X;
        float cy = cc.y - last_Y;

        canvas.drawCircle(cx, cy, (float) radius, paint);
    }

    /**
     * Needs at least two points; the path is closed back to the first point only when
     * _is_close_curve is set.
     */
    private void draw_path_element(Canvas canvas, coordinate[] points, Paint paint) {
        if (points.length < 2) return;

        _path.reset();
        int size = points.length;
        int index = 0;
        _path.moveTo(points[index].x, points[index].y);
        for (index = 1; index < size; index++) {
            _path.lineTo(points[index].x, points[index].y);
        }
        if (_is_close_curve) {
            index = 0;
            _path.lineTo(points[index].x, points[index].y);
        }
        canvas.drawPath(_path, paint);
    }

    private void draw_path_element(Canvas canvas, coordinate[] points, Paint paint, float last_X, float last_Y) {
        if (points.length < 2) return;

        _path.reset();
        int size = points.length;
        int index = 0;
        _path.moveTo(points[index].x - last_X, points[index].y - last_Y);
        for (index = 1; index < size; index++) {
            _path.lineTo(points[index].x - last_X, points[index].y - last_Y);
        }
        if (_is_close_curve) {
            index = 0;
            _path.lineTo(points[index].x - last_X, points[index].y - last_Y);
        }
        canvas.drawPath(_path, paint);
    }

    /**
     * List variants never close the path, since they draw a polyline still under input.
     */
    private void draw_path_element(Canvas canvas, List<coordinate> points, Paint paint) {
        int size = points.size();
        if (size < 2) return;

        _path.reset();
        int index = 0;
        _path.moveTo(points.get(index).x, points.get(index).y);
        for (index = 1; index < size; index++) {
            _path.lineTo(points.get(index).x, points.get(index).y);
        }
        canvas.drawPath(_path, paint);
    }

    private void draw_path_element(Canvas canvas, List<coordinate> points, Paint paint, float last_X, float last_Y) {
        int size = points.size();
        if (size < 2) return;

        _path.reset();
        int index = 0;
        _path.moveTo(points.get(index).x - last_X, points.get(index).y - last_Y);
        for (index = 1; index < size; index++) {
            _path.lineTo(points.get(index).x - last_X, points.get(index).y - last_Y);
        }
        canvas.drawPath(_path, paint);
    }

    /**
     * Inner class: x and y are the handle's unshifted centre, type is a handle kind, and vertex
     * refers to a figure point only for point-edit handles.
     */
    public class HandlePosition {
        HandlePosition(float x, float y, int t) {
            this.x = x;
            this.y = y;
            this.type = t;
            vertex = null;
        }

        HandlePosition(float x, float y, int t, coordinate v) {
            this.x = x;
            this.y = y;
            this.type = t;
            vertex = v;
        }

        public float x;
        public float y;
        public int type;
        public coordinate vertex;
    }

    /**
     * Rebuilt on each edit-mode draw; whichHandleTouched only sees handles from the most recent
     * drawHandle call.
     */
    private List<HandlePosition> mHpos = new ArrayList<HandlePosition>();
    private float _handle_scale;

    /**
     * Hit radius is twice the handle size, compared squared: size 21 gives radius 42 and limit
     * 1764. The first match in insertion order wins, so the centre handle beats box handles, and
     * box handles beat vertex handles.
     */
    public HandlePosition whichHandleTouched(float xx, float yy) {
        float ll = (_handle_scale * 2);
        ll *= ll;
        for (HandlePosition hp : mHpos) {
            float dx = hp.x - xx;
            float dy = hp.y - yy;
            float rr = dx * dx + dy * dy;
            if (rr <= ll) {
                return hp;
            }
        }
        return null;
    }

    /**
     * Records the handle before drawing, then draws the same square twice, filled and then
     * outlined.
     */
    private void drawHandleRect(Canvas canvas, float xx, float yy, float scale, int type, Paint paint0, Paint paint1) {
        float xl = xx - scale;
        float xr = xx + scale;
        float yt = yy - scale;
        float yb = yy + scale;
        mHpos.add(new HandlePosition(xx, yy, type));
        canvas.drawRect(xl, yt, xr, yb, paint0);
        canvas.drawRect(xl, yt, xr, yb, paint1);
    }

    private void drawHandleRect(Canvas canvas, float xx, float yy, float scale, int type, Paint paint0, Paint paint1, float last_X, float last_Y) {
        float xl = xx - scale;
        float xr = xx + scale;
        float yt = yy - scale;
        float yb = yy + scale;
        mHpos.add(new HandlePosition(xx, yy, type));
        canvas.drawRect(xl - last_X, yt - last_Y, xr - last_X, yb - last_Y, paint0);
        canvas.drawRect(xl - last_X, yt - last_Y, xr - last_X, yb - last_Y, paint1);
    }

    private void drawHandleCircle(Canvas canvas, float xx, float yy, float scale, int type, Paint paint0, Paint paint1) {
        mHpos.add(new HandlePosition(xx, yy, type));
        canvas.drawCircle(xx, yy, scale * 2, paint0);
        canvas.drawCircle(xx, yy, scale * 2, paint1);
    }

    private void drawHandleCircle(Canvas canvas, float xx, float yy, float scale, int type, Paint paint0, Paint paint1, float last_X, float last_Y) {
        mHpos.add(new HandlePosition(xx, yy, type));
        canvas.drawCircle(xx - last_X, yy - last_Y, scale * 2, paint0);
        canvas.drawCircle(xx - last_X, yy - last_Y, scale * 2, paint1);
    }

    /**
     * Vertex handles keep a reference to the figure point itself so changeVertex can move it.
     */
    private void drawHandleCircle(Canvas canvas, float xx, float yy, float scale, int type, Paint paint0, Paint paint1, coordinate vertex) {
        mHpos.add(new HandlePosition(xx, yy, type, vertex));
        canvas.drawCircle(xx, yy, scale * 2, paint0);
        canvas.drawCircle(xx, yy, scale * 2, paint1);
    }

    private void drawHandleCircle(Canvas canvas, float xx, float yy, float scale, int type, Paint paint0, Paint paint1, coordinate vertex, float last_X, float last_Y) {
        mHpos.add(new HandlePosition(xx, yy, type, vertex));
        canvas.drawCircle(xx - last_X, yy - last_Y, scale * 2, paint0);
        canvas.drawCircle(xx - last_X, yy - last_Y, scale * 2, paint1);
    }

    /**
     * Clears the previous handles, then adds the centre, eight box handles set 3 sizes outside the
     * box, and one handle per vertex.
     */
    private void drawHandle(Canvas canvas, float xs, float ys, float xe, float ye) {
        mHpos.clear();

        float ll = _handle_scale;
        float xx = (xs + xe) * 0.5f;
        float yy = (ys + ye) * 0.5f;
        drawHandleCircle(canvas, xx, yy, ll, HANDLE_CENTER_CENTER, _paint03, _paint01);
        xx = xs - 3f * ll;
        yy = ys - 3f * ll;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_TOP_LEFT, _paint00, _paint01);

        xx = (xs + xe) * 0.5f;
        yy = ys - 3f * ll;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_TOP_CENTER, _paint00, _paint01);

        xx = xe + 3f * ll;
        yy = ys - 3f * ll;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_TOP_RIGHT, _paint00, _paint01);

        xx = xs - 3f * ll;
        yy = (ye + ys) * 0.5f;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_CENTER_LEFT, _paint00, _paint01);

        xx = xe + 3f * ll;
        yy = (ye + ys) * 0.5f;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_CENTER_RIGHT, _paint00, _paint01);

        xx = xs - 3f * ll;
        yy = ye + 3f * ll;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_BOTTOM_LEFT, _paint00, _paint01);

        xx = (xs + xe) * 0.5f;
        yy = ye + 3f * ll;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_BOTTOM_CENTER, _paint00, _paint01);

        xx = xe + 3f * ll;
        yy = ye + 3f * ll;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_BOTTOM_RIGHT, _paint00, _paint01);

        // Circles built from a shape element have no vertices, so only the centre and box handles
        // appear.
        if (_fig_points != null && _fig_points.length >= 1) {
            for (coordinate cd : _fig_points) {
                xx = cd.x;
                yy = cd.y;
                drawHandleCircle(canvas, xx, yy, ll, HANDLE_POINT_EDIT, _paint02, _paint01, cd);
            }
        }
    }

    /**
     * Same layout as above; only the drawn rectangles and circles are shifted, and the recorded
     * positions are not.
     */
    private void drawHandle(Canvas canvas, float xs, float ys, float xe, float ye, float last_X, float last_Y) {
        mHpos.clear();

        float ll = _handle_scale;
        float xx = (xs + xe) * 0.5f;
        float yy = (ys + ye) * 0.5f;
        drawHandleCircle(canvas, xx, yy, ll, HANDLE_CENTER_CENTER, _paint03, _paint01, last_X, last_Y);
        xx = xs - 3f * ll;
        yy = ys - 3f * ll;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_TOP_LEFT, _paint00, _paint01, last_X, last_Y);

        xx = (xs + xe) * 0.5f;
        yy = ys - 3f * ll;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_TOP_CENTER, _paint00, _paint01, last_X, last_Y);

        xx = xe + 3f * ll;
        yy = ys - 3f * ll;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_TOP_RIGHT, _paint00, _paint01, last_X, last_Y);

        xx = xs - 3f * ll;
        yy = (ye + ys) * 0.5f;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_CENTER_LEFT, _paint00, _paint01, last_X, last_Y);

        xx = xe + 3f * ll;
        yy = (ye + ys) * 0.5f;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_CENTER_RIGHT, _paint00, _paint01, last_X, last_Y);

        xx = xs - 3f * ll;
        yy = ye + 3f * ll;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_BOTTOM_LEFT, _paint00, _paint01, last_X, last_Y);

        xx = (xs + xe) * 0.5f;
        yy = ye + 3f * ll;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_BOTTOM_CENTER, _paint00, _paint01, last_X, last_Y);

        xx = xe + 3f * ll;
        yy = ye + 3f * ll;
        drawHandleRect(canvas, xx, yy, ll, HANDLE_BOTTOM_RIGHT, _paint00, _paint01, last_X, last_Y);

        if (_fig_points != null && _fig_points.length >= 1) {
            for (coordinate cd : _fig_points) {
                xx = cd.x;
                yy = cd.y;
                drawHandleCircle(canvas, xx, yy, ll, HANDLE_POINT_EDIT, _paint02, _paint01, cd, last_X, last_Y);
            }
        }
    }

    /**
     * Moves the referenced vertex in place, which is the same object held in _fig_points, then
     * refits the box and raises the flag.
     */
    public void changeVertex(HandlePosition hp, float dx, float dy) {
        set_draw_ready_flg(true);

        hp.vertex.x += dx;
        hp.vertex.y += dy;

        float[] rect = calcRange();
        calcAnchoPoint(rect[0], rect[1], rect[2], rect[3]);
    }

    /**
     * Moves the dragged edge or corner by the delta and scales every vertex about the opposite,
     * fixed edge, then rebuilds the box from the new corners.
     */
    public void changeObject(HandlePosition hp, float dx, float dy) {
        set_draw_ready_flg(true);

        int op = hp.type;
        float xs = _handle_points[_i_LT].x;
        float ys = _handle_points[_i_LT].y;
        float xe = _handle_points[_i_RB].x;
        float ye = _handle_points[_i_RB].y;

        if (op == HANDLE_TOP_LEFT) {
            float ox = Math.abs(xs - xe);
            float oy = Math.abs(ys - ye);
            xs += dx;
            ys += dy;
            float bx = Math.abs(xs - xe);
            float by = Math.abs(ys - ye);
            // Scale factor is new width over old width: old width 50, xs dragged from 50 to 30
            // with xe=100 gives 1.4.
            float mx = bx / ox;
            float my = by / oy;
            // With base 100, factor 1.4 and sign -1, a vertex at x=60 sits 40 from the base and
            // moves to 100 - 56 = 44.
            calcLarge(xe, mx, -1f, true);
            calcLarge(ye, my, -1f, false);
        } else if (op == HANDLE_TOP_CENTER) {
            float oy = Math.abs(ys - ye);
            ys += dy;
            float by = Math.abs(ys - ye);
            float my = by / oy;
            calcLarge(ye, my, -1f, false);
        } else if (op == HANDLE_TOP_RIGHT) {
            float ox = Math.abs(xe - xs);
            float oy = Math.abs(ys - ye);
            xe += dx;
            ys += dy;
            float bx = Math.abs(xe - xs);
            float by = Math.abs(ys - ye);
            float mx = bx / ox;
            float my = by / oy;
            calcLarge(xs, mx, 1f, true);
            calcLarge(ye, my, -1f, false);
        } else if (op == HANDLE_CENTER_LEFT) {
            float ox = Math.abs(xs - xe);
            xs += dx;
            float bx = Math.abs(xs - xe);
            float mx = bx / ox;
            calcLarge(xe, mx, -1f, true);
        } else if (op == HANDLE_CENTER_RIGHT) {
            float ox = Math.abs(xe - xs);
            xe += dx;
            float bx = Math.abs(xe - xs);
            float mx = bx / ox;
            calcLarge(xs, mx, 1f, true);
        }
        if (op == HANDLE_BOTTOM_LEFT) {
            float ox = Math.abs(xs - xe);
            float oy = Math.abs(ye - ys);
            xs += dx;
            ye += dy;
            float bx = Math.abs(xs - xe);
            float by = Math.abs(ye - ys);
            float mx = bx / ox;
            float my = by / oy;
            calcLarge(xe, mx, -1f, true);
            calcLarge(ys, my, 1f, false);
        }
        if (op == HANDLE_BOTTOM_CENTER) {
            float oy = Math.abs(ys - ye);
            ye += dy;
            float by = Math.abs(ys - ye);
            float my = by / oy;
            calcLarge(ys, my, 1f, false);
        }
        if (op == HANDLE_BOTTOM_RIGHT) {
            float ox = Math.abs(xs - xe);
            float oy = Math.abs(ye - ys);
            xe += dx;
            ye += dy;
            float bx = Math.abs(xs - xe);
            float by = Math.abs(ye - ys);
            float mx = bx / ox;
            float my = by / oy;
            calcLarge(xs, mx, 1f, true);
            calcLarge(ys, my, 1f, false);
        }
        calcAnchoPoint(xs, ys, xe, ye);
        // calcLarge skips circles, so a circle's size comes from the new box alone: the radius is
        // half the box width.
        if (_type == object_type.circle) {
            _radius = (xe - xs) * 0.5f;
            _center.x = (xs + xe) * 0.5f;
            _center.y = (ys + ye) * 0.5f;
        }
    }

    /**
     * Returns {xmin, ymin, xmax, ymax}; an empty point array returns the sentinels unchanged.
     */
    private float[] calcRange() {
        double xmin = 1.0e20, xmax = -1.0e20, ymin = 1.0e20, ymax = -1.0e20;
        int size = _fig_points.length;
        for (int ii = 0; ii < size; ii++) {
            coordinate cd = _fig_points[ii];
            if (cd.x > xmax) {
                xmax = cd.x;
            }
            if (cd.x < xmin) {
                xmin = cd.x;
            }
            if (cd.y > ymax) {
                ymax = cd.y;
            }
            if (cd.y < ymin) {
                ymin = cd.y;
            }
        }
        return new float[]{(float) xmin, (float) ymin, (float) xmax, (float) ymax};
    }

    /**
     * Sets each vertex to base + sign·m·|coordinate - base|, so vertices end up on the sign side
     * of the base line.
     */
    private void calcLarge(float base, float m, float sign, boolean is_x_value) {
        if (_type == object_type.circle) return;

        int size = _fig_points.length;
        float o, b;
        coordinate cd;
        if (is_x_value) {
            for (int ii = 0; ii < size; ii++) {
                cd = _fig_points[ii];
                o = Math.abs(cd.x - base);
                b = (o * m);
                cd.x = (sign * b + base);
            }
        } else {
            for (int ii = 0; ii < size; ii++) {
                cd = _fig_points[ii];
                o = Math.abs(cd.y - base);
                b = (o * m);
                cd.y = (sign * b + base);
            }
        }
    }

    /**
     * Draws the six-vertex frame as a closed outline plus lines joining vertices 0-3, 1-4 and 2-5,
     * which cross at the centre; it needs at least six vertices and replaces _path with a new
     * Path.
     */
    private void draw_hexgon_frame(Canvas canvas, Axis axis, coordinate[] vertex, Paint paint) {
        _path = new Path();

        int size = vertex.length;
        int ii = 0;
        axis.phisics2terminal(vertex[ii], _cnv);
        _path.moveTo(_cnv.x, _cnv.y);
        for (ii = 1; ii < size; ii++) {
            axis.phisics2terminal(vertex[ii], _cnv);
            _path.lineTo(_cnv.x, _cnv.y);
        }
        ii = 0;
        axis.phisics2terminal(vertex[ii], _cnv);
        _path.lineTo(_cnv.x, _cnv.y);
        canvas.drawPath(_path, paint);

        ii = 0;
        axis.phisics2terminal(vertex[ii], _cnv);
        axis.phisics2terminal(vertex[3], _cnv1);
        canvas.drawLine(_cnv.x, _cnv.y, _cnv1.x, _cnv1.y, paint);

        ii = 1;
        axis.phisics2terminal(vertex[ii], _cnv);
        axis.phisics2terminal(vertex[4], _cnv1);
        canvas.drawLine(_cnv.x, _cnv.y, _cnv1.x, _cnv1.y, paint);

        ii = 2;
        axis.phisics2terminal(vertex[ii], _cnv);
        axis.phisics2terminal(vertex[5], _cnv1);
        canvas.drawLine(_cnv.x, _cnv.y, _cnv1.x, _cnv1.y, paint);
    }

    /**
     * Frame half-width 30 and vertex height 30·sin 60° ≈ 25.98 in physical units.
     */
    private float _H = 30f, _YH = (float) (_H * Math.sin(Math.PI / 3));
    /**
     * Six hexagon vertices: (15, 25.98), (30, 0), (15, -25.98), (-15, -25.98), (-30, 0), (-15,
     * 25.98).
     */
    private coordinate[] _vertex = new coordinate[]{new coordinate(_H / 2, _YH), new coordinate(_H, 0),
            new coordinate(_H / 2, -_YH), new coordinate(-_H / 2, -_YH), new coordinate(-_H, 0),
            new coordinate(-_H / 2, _YH)};
    /**
     * Indices into _handle_points: left, centre or right combined with top, centre or bottom.
     */
    private int _i_LT = 0, _i_CT = 1, _i_RT = 2, _i_LC = 3, _i_CC = 4, _i_RC = 5, _i_LB = 6, _i_CB = 7, _i_RB = 8;

    /**
     * Canvas and axis are stored first because the symmetry callbacks and get_random_trans read
     * the fields.
     */
    public void create_symmetry_hexgon(Canvas canvas, symmetry_operation operation, Axis axis) {
        _canvas = canvas;
        _axis = axis;
        // Angle in [-π/6, π/6); each shift in [-w/2, w/2), where w is the axis _pwidth.
        double radian = get_random_angle();
        float dx = (float) get_random_trans();
        float dy = (float) get_random_trans();

        if (_type == object_type.path || _type == object_type.oresen) {
            coordinate[] np = set_random_conversion_for_path(radian, dx, dy);
            draw_path(_canvas, np, _paint, _axis);
            // The operation receives the transformed points and calls back
            // symmetry_figure_draw_path for each copy it makes.
            operation.symmetry_path(np, this);
        } else if (_type == object_type.circle) {
            coordinate cc = set_random_conversion_for_circle(radian, dx, dy);
            draw_circle(_canvas, cc, _radius, _paint, _axis);
            operation.symmetry_circle(cc, this);
        }

        draw_hexgon_frame(canvas, axis, _vertex, _paint_frame);
    }

    private double get_random_angle() {
        return (Math.PI / 3) * (Math.random() - 0.5d);
    }

    private double get_random_trans() {
        return (_axis._pwidth * (Math.random() - 0.5d));
    }

    /**
     * Rotates each vertex about the physical origin, then shifts it, into a new array; the stored
     * points do not change. For example, 30° turns (10, 0) into (8.66, 5) before the shift.
     */
    private coordinate[] set_random_conversion_for_path(double radian, float dx, float dy) {
        coordinate[] ww = create_coordinate_array(_fig_points.length);
        int ii = 0;
        for (coordinate cr : _fig_points) {
            float xx = cr.x;
            float yy = cr.y;
            ww[ii].x = (float) (xx * Math.cos(radian) - yy * Math.sin(radian) + dx);
            ww[ii].y = (float) (xx * Math.sin(radian) + yy * Math.cos(radian) + dy);
            ii++;
        }
        return ww;
    }

    /**
     * Only the centre is transformed; the radius keeps its size.
     */
    private coordinate set_random_conversion_for_circle(double radian, float dx, float dy) {
        float xx = _center.x;
        float yy = _center.y;
        return new coordinate((float) (xx * Math.cos(radian) - yy * Math.sin(radian) + dx), (float) (xx * Math.sin(radian) + yy * Math.cos(radian) + dy));
    }

    private void draw_circle(Canvas canvas, coordinate cc, double radius, Paint paint, Axis axis) {
        axis.phisics2terminal(cc, _cnv);
        float cx = _cnv.x;
        float cy = _cnv.y;

        canvas.drawCircle(cx, cy, (float) axis.phisics2terminal(radius), paint);
    }

    /**
     * Draws the first `size` points, converting each through the shared _cnv; unlike
     * draw_path_element, this path is always closed.
     */
    private void draw_path(Canvas canvas, coordinate[] points, int size, Paint paint, Axis axis) {
        _path.reset();
        int ii = 0;
        axis.phisics2terminal(points[ii], _cnv);
        _path.moveTo(_cnv.x, _cnv.y);
        for (ii = 1; ii < size; ii++) {
            axis.phisics2terminal(points[ii], _cnv);
            _path.lineTo(_cnv.x, _cnv.y);
        }
        ii = 0;
        axis.phisics2terminal(points[ii], _cnv);
        _path.lineTo(_cnv.x, _cnv.y);
        canvas.drawPath(_path, paint);
    }

    private void draw_path(Canvas canvas, coordinate[] points, Paint paint, Axis axis) {
        int size = points.length;
        draw_path(canvas, points, size, paint, axis);
    }

    /**
     * Callback for the symmetry operation; it draws with the canvas and axis from the latest
     * create_symmetry_hexgon call.
     */
    @Override
    public void symmetry_figure_draw_path(coordinate[] points, int size) {
        draw_path(_canvas, points, size, _paint, _axis);
    }

    /**
     * Callback for a circle copy; it reuses this object's own radius.
     */
    @Override
    public void symmetry_figure_draw_circle(coordinate cc) {
        draw_circle(_canvas, cc, _radius, _paint, _axis);
    }

    /**
     * The element constructor provides arrays of the right size for polygons, so their points and
     * box are copied in place into the new object.
     */
    public symmetry_object copy() {
        symmetry_object obj = new symmetry_object(_figure_element, _color_string, _axis_making);
        if (_type == object_type.path) {
            copy_coordinate(_fig_points, obj._fig_points);
            copy_coordinate(_handle_points, obj._handle_points);
        } else if (_type == object_type.circle) {
            // The new circle has no centre yet, so a fresh coordinate is made rather than one
            // shared with this object.
            copy_coordinate(_handle_points, obj._handle_points);
            obj._center = new coordinate(_center.x, _center.y);
            obj._radius = _radius;
        } else if (_type == object_type.oresen) {
            // a new polyline object has no point array yet
            obj._fig_points = create_coordinate_array(_fig_points.length);
            copy_coordinate(_fig_points, obj._fig_points);
            copy_coordinate(_handle_points, obj._handle_points);
        }
        return obj;
    }

    /**
     * The copy's fractal lines are computed from its own points.
     */
    public symmetry_object copy_fractal() {
        symmetry_object obj = new symmetry_object(_figure_element, _color_string, _fractal_limit_number, _is_close_curve, _fractal_type, _fractal_tree_parameter_value, _axis_making);
        if (_type == object_type.path) {
            copy_coordinate(_fig_points, obj._fig_points);
            copy_coordinate(_handle_points, obj._handle_points);
        } else if (_type == object_type.circle) {
            copy_coordinate(_handle_points, obj._handle_points);
            obj._center = new coordinate(_center.x, _center.y);
            obj._radius = _radius;
        } else if (_type == object_type.oresen) {
            obj._fig_points = create_coordinate_array(_fig_points.length);
            copy_coordinate(_fig_points, obj._fig_points);
            copy_coordinate(_handle_points, obj._handle_points);
        }
        // Rebuilding from copied points replaces the element, and that lowers the new object's
        // ready flag, which its constructor had raised.
        obj.caluculate_fractal_lines();

        return obj;
    }
}
