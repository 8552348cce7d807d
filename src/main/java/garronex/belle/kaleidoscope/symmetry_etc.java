/*
 * Holds shared constants, shape tables, interfaces and two small helpers for the kaleidoscope
 * package. _which_figure_is_kaleidoscope and _which_figure_is_fractal are passed to
 * DBHandle.get_Table_index to pick a kind of saved figure, and are also stored as the mode. The
 * xp_/yp_ arrays pair up by suffix, giving the x and y of each polygon vertex in order.
 * is_DB_object asks the database whether any set of a kind exists, and setMode/getMode keep one
 * integer in private shared preferences.
 */
package garronex.belle.kaleidoscope;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import garronex.belle.R;

public class symmetry_etc {

    /**
     * Value 1 is also getMode's default, so an unset mode reads as kaleidoscope.
     */
    public static final int _which_figure_is_kaleidoscope = 1;
    public static final int _which_figure_is_fractal = 2;

    public static final int _which_value_is_string = 1;
    public static final int _which_value_is_integer = 2;
    public static final int _which_value_is_float = 3;

    public static final int _max_number_of_object_point = 100;

    public static final int _fractal_limit_number_default = 5;

    public static int CONNECTOR_STRAIGHT = 1;
    public static int CONNECTOR_HOOKSHAPE = 2;
    public static int CONNECTOR_BEZIER = 3;

    public static int ANCHOR_BOTTOM = 1;
    public static int ANCHOR_TOP = 2;
    public static int ANCHOR_LEFT = 3;
    public static int ANCHOR_RIGHT = 4;

    public static String FIGURE_DEFAULT_COLOR = "#0000FF";
    public static String TEMPFILE = "___TEMPFILE___";

    public static int HANDLE_CENTER_CENTER = 0;
    public static int HANDLE_TOP_LEFT = 1;
    public static int HANDLE_TOP_CENTER = 2;
    public static int HANDLE_TOP_RIGHT = 3;
    public static int HANDLE_CENTER_LEFT = 4;
    public static int HANDLE_CENTER_RIGHT = 5;
    public static int HANDLE_BOTTOM_LEFT = 6;
    public static int HANDLE_BOTTOM_CENTER = 7;
    public static int HANDLE_BOTTOM_RIGHT = 8;

    public static int HANDLE_POINT_EDIT = 21;
    public static int HANDLE_NO_TOUCH = -99;


    public static int FIGURE_SHAPE_BLANK = -1;

    public static int FIGURE_EDIT = 90;
    public static int FIGURE_DELETE = 91;
    public static int FIGURE_COPY = 92;
    public static int FIGURE_NEW_ELEMENT = 93;

    public static int FIGURE_NEW_ORESEN = 94;

    /**
     * Values 0 to 3 (square to circle) match the entries' positions in figures_icon, while HEXAGON
     * (11) and PENTAGON01 (12) differ from their positions 4 and 5 there.
     */
    public static int FIGURE_SHAPE_SQUARE = 0;
    public static int FIGURE_SHAPE_TRIANGLE = 1;
    public static int FIGURE_SHAPE_STAR = 2;
    public static int FIGURE_SHAPE_CIRCLE = 3;
    public static int FIGURE_SHAPE_HEXAGON = 11;
    public static int FIGURE_SHAPE_PENTAGON01 = 12;
    public static int FIGURE_SHAPE_CURVE99 = 40;

    public static enum view_type {
        display_symmetry,
        making_object
    }

    public static enum element_frame_type {
        none ,
        add ,
        edit
    }

    public static enum object_type {
        path ,
        circle ,
        oresen
    }

    public static int[] fractal_type = {
            R.drawable.ic_fractal_koch , R.drawable.ic_fractal_tree , R.drawable.ic_fractal_dragon , R.drawable.ic_fractal_gasket , R.drawable.ic_fractal_ltree
    };

    /**
     * Holds the same shapes as figures_icon2 plus the circle at index 3, so from the hexagon
     * onward each entry sits one index later than in figures_icon2.
     */
    public static int[] figures_icon = {
            R.drawable.ic_shape_square ,
            R.drawable.ic_shape_triangle ,
            R.drawable.ic_shape_star ,
            R.drawable.ic_shape_circle ,
            R.drawable.ic_shape_hexagon ,
            R.drawable.ic_shape_pentagon01
    };

    public static int[] figures_icon2 = {
            R.drawable.ic_shape_square ,
            R.drawable.ic_shape_triangle ,
            R.drawable.ic_shape_star ,
            R.drawable.ic_shape_hexagon ,
            R.drawable.ic_shape_pentagon01
    };

    /**
     * Each x/y pair lists one polygon's vertices in drawing order and has arrays of equal length;
     * xp_01/yp_01 give the unit square (0,0), (1,0), (1,1), (0,1).
     */
    public static float[] xp_01 = { 0.0f , 1.0f , 1.0f , 0.0f };
    public static float[] yp_01 = { 0.0f , 0.0f , 1.0f , 1.0f };
    /**
     * xp_011 and xp_012 trace the square in the same vertex order, scaled to 4 by 1 and to 2 by 2.
     */
    public static float[] xp_011 = { 0f , 4f , 4f , 0f };
    public static float[] yp_011 = { 0f , 0f , 1f , 1f };
    public static float[] xp_012 = { 0f , 2f , 2f , 0f };
    public static float[] yp_012 = { 0f , 0f , 2f , 2f };
    public static float[] xp_013 = { 0f , 321f , 321f , 0f };
    public static float[] yp_013 = { 0f , 0f , 352f , 352f };

    /**
     * Three-vertex pairs: xp_02/yp_02 run (0.5,0), (1,1), (0,1), and in each of the 021 to 023
     * variants the odd vertex lies on a different side of the unit square.
     */
    public static float[] xp_02 = { 0.5f , 1.0f , 0.0f };
    public static float[] yp_02 = { 0.0f , 1.0f , 1.0f };
    public static float[] xp_021 = { 0.0f , 1.0f , 0.5f };
    public static float[] yp_021 = { 0.0f , 0.0f , 1.0f };
    public static float[] xp_022 = { 0.0f , 1.0f , 1.0f };
    public static float[] yp_022 = { 0.5f , 0.0f , 1.0f };
    public static float[] xp_023 = { 0.0f , 1.0f , 0.0f };
    public static float[] yp_023 = { 0.0f , 0.5f , 1.0f };

    /**
     * The same seven-point outline, with its tip at (1,0.5) in 05, (0,0.5) in 06, (0.5,1) in 07
     * and (0.5,0) in 08.
     */
    public static float[] xp_05 = { 0.0f , 0.5f , 0.5f , 1.0f , 0.5f , 0.5f , 0.0f };
    public static float[] yp_05 = { 0.25f , 0.25f , 0.0f , 0.5f , 1.0f , 0.75f , 0.75f };
    public static float[] xp_06 = { 1.0f , 0.5f , 0.5f , 0.0f , 0.5f , 0.5f , 1.0f};
    public static float[] yp_06 = { 0.75f , 0.75f , 1.0f , 0.5f , 0.0f , 0.25f , 0.25f };
    public static float[] xp_07 = { 0.75f , 0.75f , 1.0f , 0.5f , 0.0f , 0.25f , 0.25f };
    public static float[] yp_07 = { 0.0f , 0.5f , 0.5f , 1.0f , 0.5f , 0.5f , 0.0f };
    public static float[] xp_08 = { 0.25f , 0.25f , 0.0f , 0.5f , 1.0f , 0.75f , 0.75f };
    public static float[] yp_08 = { 1.0f , 0.5f , 0.5f , 0.0f , 0.5f , 0.5f , 1.0f };

    /**
     * xp_09 has six vertices; xp_10, xp_101 and xp_111 have five; xp_11 and xp_112 have four. All
     * of them stay within 0 to 1.
     */
    public static float[] xp_09 = { 0.5f , 1.0f , 1.0f , 0.5f , 0.0f , 0.0f };
    public static float[] yp_09 = { 0.0f , 0.25f , 0.75f , 1.0f , 0.75f , 0.25f };
    public static float[] xp_10 = { 0.5f , 1.0f , 0.8f , 0.2f , 0.0f };
    public static float[] yp_10 = { 0.0f , 0.4f , 1.0f , 1.0f , 0.4f };
    public static float[] xp_101 = { 0.0f , 1.0f , 1.0f , 0.5f , 0.0f };
    public static float[] yp_101 = { 0.0f , 0.0f , 0.75f , 1.0f , 0.75f };
    public static float[] xp_11 = { 0.0f , 1.0f , 1.0f , 0.0f };
    public static float[] yp_11= { 0.3f , 0.0f , 1.0f , 1.0f };
    public static float[] xp_111 = { 0.0f , 0.2f , 1.0f , 1.0f , 0.0f };
    public static float[] yp_111= { 0.2f , 0.0f , 0.0f , 1.0f , 1.0f };
    public static float[] xp_112 = { 0f , 1f , 0.7f , 0.3f };
    public static float[] yp_112= { 0f , 0f , 1f , 1f };

    public static interface object_draw_interface {
        public void symmetry_figure_draw_path( coordinate[] polygon, int size );
        public void symmetry_figure_draw_circle( coordinate c );
    }

    public static interface making_object_interface {
        public void add_new_element(symmetry_object SO);
        public void edit_attribute(symmetry_object SO);
        public void exit_edit_mode(symmetry_object SO);
        public void enter_edit_mode(symmetry_object SO);
    }

    /**
     * Opens the database, reads the index rows for the given kind, closes it, and returns true
     * when at least one row came back; the rows themselves are discarded.
     */
    public static boolean is_DB_object(Context context, int which_figure ) {

        DBHandle db = new DBHandle( context );
        db.open();
        List<DBHandle.Table_index> object_index = db.get_Table_index( which_figure );
        db.close();

        if ( object_index.size() > 0 ) {
            return true;
        } else {
            return false;
        }

    }

    public static void setMode(Context context,int Mode){
        // Uses the preference file "ModeSave" and the key "Mode"; apply queues the disk write
        // without waiting, but later reads in this process see the new value at once.
        final SharedPreferences data = context.getSharedPreferences("ModeSave",context.MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putInt("Mode",Mode);
        editor.apply();
    }

    public static int getMode(Context context){
        final SharedPreferences data = context.getSharedPreferences("ModeSave",context.MODE_PRIVATE);
        // Returns 1 when nothing has been stored yet.
        return data.getInt("Mode",1);
    }

}
