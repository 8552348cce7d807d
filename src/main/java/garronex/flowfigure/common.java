/*
 * Holds the shared constants and lookup tables for a flowchart drawing module. Integer ids name
 * connector kinds, anchor sides, resize handles, menu actions and figure shapes. Parallel arrays
 * pair shape and line ids with drawable icons, and float arrays give polygon outlines as x and y
 * point lists. init() builds the static map ds from shape id strings to defShape outlines, and
 * must run before ds is read, since ds starts empty. cnvShapeID maps four older id values to
 * current ones, and the two switch_display_view overloads show or hide a layout or a button.
 */
package garronex.flowfigure;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.HashMap;

import garronex.common.flowfigure.R;
import garronex.draw.defShape;

public class common {
	// コネクタの種類
	public static int CONNECTOR_STRAIGHT = 1;
	public static int CONNECTOR_HOOKSHAPE = 2;
	public static int CONNECTOR_BEZIER = 3;
	
	// アンカーの位置
	public static int ANCHOR_BOTTOM = 1;
	public static int ANCHOR_TOP = 2;
	public static int ANCHOR_LEFT = 3;
	public static int ANCHOR_RIGHT = 4;
	
	// オブジェクトの色
	public static String FIGURE_DEFAULT_COLOR = "#0000FF";
   
	// コネクタの線色・線幅
	public static String CONNECTOR_DEFAULT_COLOR = "#00FF00";
	public static int    CONNECTOR_DEFAULT_WIDE = 2;

    // オレオレ線
    public static String BEZIERLINE_DEFAULT_COLOR = "#0000FF";
    public static float  BEZIERLINE_DEFAULT_WIDE  = 1.0f;
    public static String BEZIERLINE_TRANS_COLOR   = "#FF5E00";
    public static float  BEZIERLINE_TRANS_WIDE    = 1.0f;
    // 曲線図形
    public static String CURVE_DEFAULT_COLOR      = "#0000FF";
    public static float  CURVE_DEFAULT_WIDE       = 2f;

	// tempfile
	public static String TEMPFILE = "___TEMPFILE___";
	
	// ハンドルID
	public static int HANDLE_CENTER_CENTER = 0;
	/**
	 * The handle ids 0 to 8 cover a 3x3 grid: 0 is the center cell, and 1 to 8 run row by row from
	 * top-left to bottom-right, skipping the center.
	 */
	public static int HANDLE_TOP_LEFT      = 1;
	public static int HANDLE_TOP_CENTER    = 2;
	public static int HANDLE_TOP_RIGHT     = 3;
	public static int HANDLE_CENTER_LEFT   = 4;
	public static int HANDLE_CENTER_RIGHT  = 5;
	public static int HANDLE_BOTTOM_LEFT   = 6;
	public static int HANDLE_BOTTOM_CENTER = 7;
	public static int HANDLE_BOTTOM_RIGHT  = 8;

	// オブジェクトShapeID
	public static int FIGURE_SHAPE_SVG   = 50;
	/**
	 * The ids 50 to 52 are keys in ds, and are what cnvShapeID turns the old ids 30, 31 and 33
	 * into.
	 */
	public static int FIGURE_SHAPE_IMAGE = 51;
	public static int FIGURE_SHAPE_TEXT  = 52;

	// 操作メニュー
	public static int FIGURE_EDIT             = 90;
	/**
	 * The menu ids 90 to 100 share no value with any figure shape id declared here, since the
	 * highest shape id is 83.
	 */
	public static int FIGURE_DELETE           = 91;
	public static int FIGURE_COPY             = 92;
	public static int FIGURE_ADD_CONNECTOR    = 93;
	public static int FIGURE_EDIT_CONNECTOR   = 94;
	public static int FIGURE_DELETE_CONNECTOR = 95;
	public static int FIGURE_GROUP            = 96;
	public static int FIGURE_GROUP_STOP       = 97;
	public static int FIGURE_EDIT_ORESEN      = 98;
	public static int FIGURE_EDIT_BEZIER      = 99;
	public static int FIGURE_EDIT_HAND        = 100;
	
	// Figure ID
	public static int FIGURE_SHAPE_BLANK          = -1;
	public static int FIGURE_SHAPE_SQUARE         = 0;
	public static int FIGURE_SHAPE_TRIANGLE       = 1;
	public static int FIGURE_SHAPE_STAR           = 2;
	public static int FIGURE_SHAPE_CIRCLE         = 3;
	public static int FIGURE_SHAPE_ARROW_RIGHT    = 4;
	public static int FIGURE_SHAPE_ARROW_LEFT     = 5;
	public static int FIGURE_SHAPE_ARROW_UP       = 6;
	public static int FIGURE_SHAPE_ARROW_DOWN     = 7;
	public static int FIGURE_SHAPE_TRIANGLE_DOWN  = 8;
	public static int FIGURE_SHAPE_TRIANGLE_LEFT  = 9;
	public static int FIGURE_SHAPE_TRIANGLE_RIGHT = 10;
	public static int FIGURE_SHAPE_HEXAGON        = 11;
	public static int FIGURE_SHAPE_PENTAGON01     = 12;
	public static int FIGURE_SHAPE_PENTAGON02     = 13;
	public static int FIGURE_SHAPE_OVAL           = 14;
	public static int FIGURE_SHAPE_FLOW01         = 15;
	public static int FIGURE_SHAPE_FLOW02         = 16;
	public static int FIGURE_SHAPE_FLOW03         = 17;
	public static int FIGURE_SHAPE_CURVE01        = 18;
	public static int FIGURE_SHAPE_CURVE02        = 19;
	public static int FIGURE_SHAPE_CURVE03        = 20;
	public static int FIGURE_SHAPE_CURVE04        = 21;
	public static int FIGURE_SHAPE_CURVE05        = 22;
	/**
	 * CURVE99 is in neither figures_id nor ds.
	 */
	public static int FIGURE_SHAPE_CURVE99        = 40;
	/**
	 * The line ids 81 to 83 are listed in lines_id, not figures_id, and of the three only HAND
	 * gets a ds entry.
	 */
	public static int FIGURE_SHAPE_ORESEN         = 81;
	public static int FIGURE_SHAPE_HAND           = 82;
	public static int FIGURE_SHAPE_BEZIERLINE     = 83;

	/**
	 * lines_icon[i] is the icon for lines_id[i]. Unlike figures_icon, this array can't be indexed
	 * by id, because index 0 holds id 81.
	 */
	public static int[] lines_id = {
			FIGURE_SHAPE_ORESEN,
			FIGURE_SHAPE_HAND,
			FIGURE_SHAPE_BEZIERLINE
	};
	public static int[] lines_icon = {
			R.drawable.ic_line_oresen,
			R.drawable.ic_line_hand,
			R.drawable.ic_line_bezier
	};
	/**
	 * Parallel to figures_icon by index, in the numeric order of the shape ids, so figures_icon is
	 * also indexed by shape id.
	 */
	public static int[] figures_id = {
			FIGURE_SHAPE_SQUARE,
			FIGURE_SHAPE_TRIANGLE,
			FIGURE_SHAPE_STAR,
			FIGURE_SHAPE_CIRCLE,
			FIGURE_SHAPE_ARROW_RIGHT,
			FIGURE_SHAPE_ARROW_LEFT,
			FIGURE_SHAPE_ARROW_UP,
			FIGURE_SHAPE_ARROW_DOWN,
			FIGURE_SHAPE_TRIANGLE_DOWN,
			FIGURE_SHAPE_TRIANGLE_LEFT,
			FIGURE_SHAPE_TRIANGLE_RIGHT,
			FIGURE_SHAPE_HEXAGON,
			FIGURE_SHAPE_PENTAGON01,
			FIGURE_SHAPE_PENTAGON02,
			FIGURE_SHAPE_OVAL,
			FIGURE_SHAPE_FLOW01,
			FIGURE_SHAPE_FLOW02,
			FIGURE_SHAPE_FLOW03,
			FIGURE_SHAPE_CURVE01,
			FIGURE_SHAPE_CURVE02,
			FIGURE_SHAPE_CURVE03,
			FIGURE_SHAPE_CURVE04,
			FIGURE_SHAPE_CURVE05
	};
	/**
	 * Must keep the same length and order as figures_id, so a new shape needs an entry at the same
	 * position in both arrays.
	 */
	public static int[] figures_icon = {
			R.drawable.ic_shape_square,
			R.drawable.ic_shape_triangle,
			R.drawable.ic_shape_star,
			R.drawable.ic_shape_circle,
			R.drawable.ic_shape_arrow_right,
			R.drawable.ic_shape_arrow_left,
			R.drawable.ic_shape_arrow_up,
			R.drawable.ic_shape_arrow_down,
			R.drawable.ic_shape_triangle_down,
			R.drawable.ic_shape_triangle_left,
			R.drawable.ic_shape_triangle_right,
			R.drawable.ic_shape_hexagon,
			R.drawable.ic_shape_pentagon01,
			R.drawable.ic_shape_pentagon02,
			R.drawable.ic_shape_oval,
			R.drawable.ic_shape_flow01,
			R.drawable.ic_shape_flow02,
			R.drawable.ic_shape_flow03,
			R.drawable.ic_shape_curve01,
			R.drawable.ic_shape_curve02,
			R.drawable.ic_shape_curve03,
			R.drawable.ic_shape_curve04,
			R.drawable.ic_shape_curve05
	};
	
	
	// ********************************************************
	// FigureShape 1-2 座標系
	// ********************************************************
	// Square/Shtext
	public static    float[] xp_01 = {0.0f,1.0f,1.0f,0.0f};
	/**
	 * Each outline is a pair of arrays where point i is (xp[i], yp[i]), so both arrays of a pair
	 * need the same length. For example, xp_01/yp_01 traces (0,0), (1,0), (1,1), (0,1).
	 */
	public static    float[] yp_01 = {0.0f,0.0f,1.0f,1.0f};
	/**
	 * Spans 4 wide by 1 high instead of a unit square; init uses it for the TEXT shape.
	 */
	public static   float[] xp_011 = {0.0f,4.0f,4.0f,0.0f};
	public static   float[] yp_011 = {0.0f,0.0f,1.0f,1.0f};
	public static   float[] xp_012 = {0.0f,2.0f,2.0f,0.0f};
	public static   float[] yp_012 = {0.0f,0.0f,2.0f,2.0f};
	public static  float[] xp_013 = {0.0f,321.0f,321.0f,0.0f};
	public static  float[] yp_013 = {0.0f,0.0f,352.0f,352.0f};
	
	// Triangle
	public static   float[] xp_02 = {0.5f,1.0f,0.0f};
	/**
	 * The base triangle is (0.5,0), (1,1), (0,1). In 021, 022 and 023 the lone vertex moves to
	 * (0.5,1), (0,0.5) and (1,0.5).
	 */
	public static   float[] yp_02 = {0.0f,1.0f,1.0f};
	public static  float[] xp_021 = {0.0f,1.0f,0.5f};
	public static  float[] yp_021 = {0.0f,0.0f,1.0f};
	public static  float[] xp_022 = {0.0f,1.0f,1.0f};
	public static  float[] yp_022 = {0.5f,0.0f,1.0f};
	public static  float[] xp_023 = {0.0f,1.0f,0.0f};
	public static  float[] yp_023 = {0.0f,0.5f,1.0f};
	
	// Arrow right
	public static  float[] xp_05 = {0.0f,0.5f,0.5f,1.0f,0.5f,0.5f,0.0f};
	/**
	 * Traced: the shaft runs from x 0 to 0.5 between y 0.25 and 0.75, the head widens to y 0 and 1
	 * at x 0.5, and the tip is (1,0.5).
	 */
	public static  float[] yp_05 = {0.25f,0.25f,0.0f,0.5f,1.0f,0.75f,0.75f};
	
	// Arrow left
	public static  float[] xp_06 = {1.0f,0.5f,0.5f,0.0f,0.5f,0.5f,1.0f};
	public static  float[] yp_06 = {0.75f,0.75f,1.0f,0.5f,0.0f,0.25f,0.25f};
	
	// Arrow down
	public static  float[] xp_07 = {0.75f,0.75f,1.0f,0.5f,0.0f,0.25f,0.25f};
	/**
	 * The tip is (0.5,1), the point with the largest y, and the shaft runs between x 0.25 and 0.75
	 * for y 0 to 0.5.
	 */
	public static  float[] yp_07 = {0.0f,0.5f,0.5f,1.0f,0.5f,0.5f,0.0f};
	
	// Arrow up
	public static  float[] xp_08 = {0.25f,0.25f,0.0f,0.5f,1.0f,0.75f,0.75f};
	/**
	 * The tip is (0.5,0), and the shaft fills y 0.5 to 1 between x 0.25 and 0.75.
	 */
	public static  float[] yp_08 = {1.0f,0.5f,0.5f,0.0f,0.5f,0.5f,1.0f};
	
	// Hexagon
	public static  float[] xp_09 = {0.5f,1.0f,1.0f,0.5f,0.0f,0.0f};
	/**
	 * Has vertices at (0.5,0) and (0.5,1), with vertical sides at x 0 and x 1 between y 0.25 and
	 * 0.75.
	 */
	public static  float[] yp_09 = {0.0f,0.25f,0.75f,1.0f,0.75f,0.25f};
	
	// Pentagon
	public static   float[] xp_10 = {0.5f,1.0f,0.8f,0.2f,0.0f};
	public static   float[] yp_10 = {0.0f,0.4f,1.0f,1.0f,0.4f};
	public static  float[] xp_101 =  {0.0f,1.0f,1.0f,0.5f,0.0f};
	public static  float[] yp_101 =  {0.0f,0.0f,0.75f,1.0f,0.75f};
	
	// Flow
	public static  float[] xp_11 = {0.0f,1.0f,1.0f,0.0f};
	/**
	 * FLOW01's left edge starts at y 0.3 while its right edge starts at 0. FLOW02 cuts one corner
	 * with the points (0,0.2) and (0.2,0). FLOW03 spans full width at y 0 but only x 0.3 to 0.7 at
	 * y 1.
	 */
	public static  float[] yp_11 = {0.3f,0.0f,1.0f,1.0f};
	public static  float[] xp_111 =  {0.0f,0.2f,1.0f,1.0f,0.0f};
	public static  float[] yp_111 =  {0.2f,0.0f,0.0f,1.0f,1.0f};
	public static  float[] xp_112 =  {0.0f, 1.0f,0.7f,0.3f};
	public static  float[] yp_112 =  {0.0f,0.0f,1.0f,1.0f};
	
	
	// ********************************************************
	// FigureShape 1-1 ShapeHashMap
	// ********************************************************
	public static HashMap<String,defShape> ds = new HashMap<String,defShape>();
	
	/**
	 * Clears and then refills ds, keyed by String.valueOf(id): square id 0 becomes key "0", so
	 * readers must turn an int id into a key the same way. Running it again gives the same
	 * content. STAR, CIRCLE, OVAL, BLANK, CURVE99, ORESEN and BEZIERLINE get no entry, so
	 * HashMap.get returns null for their keys.
	 */
	public static void init() {
		ds.clear();
		ds.put(String.valueOf(FIGURE_SHAPE_SQUARE), new defShape( xp_01, yp_01 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_TRIANGLE), new defShape( xp_02, yp_02 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_TRIANGLE_DOWN), new defShape( xp_021, yp_021 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_TRIANGLE_LEFT), new defShape( xp_022, yp_022 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_TRIANGLE_RIGHT), new defShape( xp_023, yp_023 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_TEXT), new defShape( xp_011, yp_011 ) );
		// SVG, IMAGE, HAND and CURVE01 to CURVE05 all get the unit-square outline, and each
		// receives the same xp_01 and yp_01 array instances.
		ds.put(String.valueOf(FIGURE_SHAPE_SVG), new defShape( xp_01, yp_01 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_IMAGE), new defShape( xp_01, yp_01 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_HAND), new defShape( xp_01, yp_01 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_ARROW_RIGHT), new defShape( xp_05, yp_05 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_ARROW_LEFT), new defShape( xp_06, yp_06 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_ARROW_DOWN), new defShape( xp_07, yp_07 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_ARROW_UP), new defShape( xp_08, yp_08 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_HEXAGON), new defShape( xp_09, yp_09 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_PENTAGON01), new defShape( xp_10, yp_10 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_PENTAGON02), new defShape( xp_101, yp_101 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_FLOW01), new defShape( xp_11, yp_11 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_FLOW02), new defShape( xp_111, yp_111 ) );
		
		ds.put(String.valueOf(FIGURE_SHAPE_FLOW03), new defShape( xp_112, yp_112 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_CURVE01), new defShape( xp_01, yp_01 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_CURVE02), new defShape( xp_01, yp_01 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_CURVE03), new defShape( xp_01, yp_01 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_CURVE04), new defShape( xp_01, yp_01 ) );
		ds.put(String.valueOf(FIGURE_SHAPE_CURVE05), new defShape( xp_01, yp_01 ) );
	}
	
	// 旧ShapeIDを現行のIDに変換する
	public static int cnvShapeID( int old ) {
		// An id not listed in the switch is returned as is. For example, 5 returns 5 and 31
		// returns 51 (FIGURE_SHAPE_IMAGE).
		int ret = old;
		// No current constant uses 30 to 33, and no result of the mapping falls in that range. So
		// applying it to an id that is already current changes nothing: cnvShapeID(51) is 51.
		switch ( old ) {
		case 30: ret = FIGURE_SHAPE_SVG;   break;
		case 31: ret = FIGURE_SHAPE_IMAGE; break;
		case 32: ret = FIGURE_SHAPE_HAND;  break;
		case 33: ret = FIGURE_SHAPE_TEXT;  break;
		default: break;
		}
		return ret;
	}
	
	/**
	 * When flg is false the view is disabled and set to INVISIBLE, which hides it but keeps its
	 * space in the layout.
	 */
	public static void switch_display_view( LinearLayout view, boolean flg ) {
		if ( flg ) {
			view.setEnabled(true);
			view.setVisibility(View.VISIBLE);
		} else {
			view.setEnabled(false);
			view.setVisibility(View.INVISIBLE);
		}
	}	
	
	/**
	 * Same outcome as the LinearLayout overload, only with visibility set before the enabled
	 * state; both calls run on every path.
	 */
	public static void switch_display_view( Button view, boolean flg ) {
		if ( flg ) {
			view.setVisibility(View.VISIBLE);
			view.setEnabled(true);
		} else {
			view.setVisibility(View.INVISIBLE);
			view.setEnabled(false);
		}
	}	
}
