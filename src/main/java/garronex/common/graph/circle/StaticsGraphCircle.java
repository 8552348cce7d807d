/*
 * Draws one entry of a CircleDataSummary as a pie chart with a colored legend, the summary's
 * title, the entry's title and its total, and lets a drag on a slider handle choose which entry is
 * shown. setParam stores the data and flags a rebuild. The next onDraw runs setBaseParam once to
 * size every rectangle, bitmap and paint from the view width, and drawGraph then paints the chosen
 * entry. onTouchEvent hit-tests the handle with isHandleTouch, moves it while dragging so the
 * titles preview the entry under the finger, and on release makes that entry the drawn one.
 */
package garronex.common.graph.circle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import garronex.common.statics.R;

/**
 * Layout is in units of one hundredth of the view width, so every position scales with width
 * alone, vertical ones included.
 */
public class StaticsGraphCircle extends View {
	/**
	 * Set at the start of each onDraw; every draw helper writes to it, so they must only run
	 * inside onDraw.
	 */
	private Canvas mCanvas;
	/**
	 * True after setParam until setBaseParam has run on a draw; layout waits for a draw because it
	 * needs getWidth().
	 */
	private boolean mFirst = true;
	private CircleDataSummary GraphData = null;

	private Bitmap bmp_back;
	private Paint paint_circle;
	private Paint paint_legend;
	private Paint paint_legend_val;
	
	private Paint paint_title;
	private Paint paint_title_move;
	private Paint paint_total_value;
	private Paint paint_graph_title;

	private Bitmap handle_on;
	private Bitmap handle_off;
	private Bitmap handle_date;

	private RectF graph_title_Rect;
	private RectF handle_move_Rect;
	private RectF circleRect;
	private List<RectF> legend_circle;

	private RectF titleRect;
	private RectF total_value_Rect;

	private List<RectF> partition_of_handleRect;

	/**
	 * Pixels per layout unit, width/100; e.g. a 1000 px wide view gives 10.
	 */
	private float corel2graph;
	
	/**
	 * Font-metric offsets, half of ascent plus descent, are subtracted from a box's middle y to
	 * get a baseline that centers the text vertically.
	 */
	private float paint_legend_center;
	private float paint_legend_val_center;
	private float paint_legend_val_width;
	
	private float paint_title_center;
	private float paint_title_move_center;
	private float paint_total_value_center;
	private float paint_graph_title_center;
	
	/**
	 * Center of the slider handle; x follows the drag, y stays at the middle of the track.
	 */
	private float pos_handle_x;
	private float pos_handle_y;
	
	private String graph_title;
	
	/**
	 * onMove is true while a drag is in progress, and onMove_id then names the entry under the
	 * finger; id_circle is the entry the pie draws.
	 */
	private boolean onMove;
	private int onMove_id;
	private int id_circle;
	/**
	 * Set by each isHandleTouch call and read by drawHandle to pick the pressed or released
	 * bitmap.
	 */
	private boolean is_touched_handle;
	/**
	 * Slice colors by slice index, so slice i always gets color i.
	 */
	private String[] circle_color = new String[] {
		"#A72185"	,
		"#FDD100"	,
		"#2F318B"	,
		"#00A2E9"	,
		"#009B4C"	,
		"#CCCBC0"	,
		"#E62129"	,
		"#F08519"	,
		"#332C2B"	,
		"#ACCE22"	,
		"#E40082"	,
		"#FEFEFE"	,
	};
	
	private String _total_format;
	
	public StaticsGraphCircle(Context context) {
		super(context);
	}
	public StaticsGraphCircle( Context context, AttributeSet attrs ) {
		super(context, attrs);
	}
	public StaticsGraphCircle( Context context, AttributeSet attrs, int defStyle ) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shows entry 0 of the new data and forces the layout to be rebuilt on the next draw, so the
	 * partitions match the new entry count; no redraw is requested here.
	 */
	public void setParam( CircleDataSummary gd, String title ) {
		GraphData = gd;
		id_circle = 0;
		mFirst = true;
		graph_title = title;
	}

	public void onDraw( Canvas canvas) {
		super.onDraw(canvas);
		mCanvas = canvas;

		if ( GraphData != null ) {
			if ( mFirst ) {
				setBaseParam();
				mFirst = false;
			}
			drawGraph( id_circle );
		}
	}

    /**
     * The hit box spans 5 units left and right and 10 units up and down around the handle center;
     * e.g. at 10 px per unit with the handle at (100, 918), x must lie in (50, 150) and y in (818,
     * 1018). On a hit it returns the index of the slider partition containing x, otherwise -1.
     */
    private int isHandleTouch( float x, float y ) {
        float span   = 5f;
		float x0 = pos_handle_x - corel2graph * span;
		float x1 = pos_handle_x + corel2graph * span;
		float y0 = pos_handle_y - 2*span*corel2graph;
		float y1 = pos_handle_y + 2*span*corel2graph;
		
		is_touched_handle = false;
		if ( y > y0 && y < y1 ) {
			if ( x > x0 && x < x1 ) {
				is_touched_handle = true;
			}
		}
		
		int r = -1;
		if ( is_touched_handle == true ) {
			// Partitions are contiguous, each starting at the previous one's right edge, so on a
			// hit one of the checks below always returns; with a single partition the first and
			// last checks test the same entry.
			int size = partition_of_handleRect.size();
			
			int i=0;
			RectF gh = partition_of_handleRect.get(i);
			x0 = gh.left;
			x1 = gh.right;
			// The first partition also takes any x left of its right edge, and the last one any x
			// from its left edge on, so a drag past either end still picks an end entry.
			if ( x < x1 ) {
				return i;
			}
			// Inner partitions include their left edge, so an x on a shared edge picks the partition
			// to its right.
			for ( i=1; i<size-1; ++i ) {
				gh = partition_of_handleRect.get(i);
				x0 = gh.left;
				x1 = gh.right;
				if ( x >= x0 && x < x1 ) {
					return i;
				}
			}
			i = size-1;
			gh = partition_of_handleRect.get(i);
			x0 = gh.left;
			x1 = gh.right;
			if ( x >= x0 ) {
				return i;
			}
		}
		return r;
    }
    
    /**
     * Always returns true so the view keeps receiving the move and up events of a gesture even
     * when the down missed the handle.
     */
    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        float DX = event.getX();
        float DY = event.getY();
    	int wk;

        switch ( event.getAction() ) {
	        // A release inside the hit box makes the partition under the finger the drawn entry;
	        // the handle stays where it was dropped rather than snapping to a partition.
	        case MotionEvent.ACTION_UP:
	        	wk = isHandleTouch( DX, DY );
	            if ( is_touched_handle == true ) {
	            	id_circle = wk;
	            	is_touched_handle = false;
	            	onMove = false;
	            	invalidate();
	            }
	            break;
	        // Down only records whether the handle was hit; no redraw is requested, so the pressed
	        // bitmap appears at the next draw.
	        case MotionEvent.ACTION_DOWN:
	        	isHandleTouch( DX, DY );
	        	onMove = false;
	            break;
	        case MotionEvent.ACTION_MOVE: //마우스를 누른 채 움직이는 경우
	        	// The hit box is centered on the handle's last position, so a drag continues only
	        	// while each move lands inside that box. The handle x is clamped to the track, but
	        	// onMove_id comes from the unclamped x, which the end partitions cover anyway.
	        	wk = isHandleTouch( DX, DY );
	            if ( is_touched_handle == true ) {
	            	if      ( DX > handle_move_Rect.right ) { DX = handle_move_Rect.right; }
	            	else if ( DX < handle_move_Rect.left  ) { DX = handle_move_Rect.left; }
	            	pos_handle_x = DX;
	            	onMove = true;
	            	onMove_id = wk;
	            	invalidate();
	            }
	            break;
        }
        return true;
    }

	/**
	 * Order matters: the background goes first so it does not cover the pie, and the handle goes
	 * last so it sits on top.
	 */
	private void drawGraph( int draw_id ) {
		_drawBitmap( bmp_back, 0, 0, null );
		
		drawCircle( draw_id );
		
		draw_title( graph_title_Rect, graph_title, paint_graph_title, paint_graph_title_center );
		
		// While dragging, the previewed entry's title uses the blue normal-weight paint; otherwise
		// the drawn entry's title uses the black bold one.
		if ( onMove == false ) {
			draw_title( titleRect, GraphData.circle.get(draw_id).title, paint_title, paint_title_center );
		}
		else {
			draw_title( titleRect, GraphData.circle.get(onMove_id).title, paint_title_move, paint_title_move_center );
		}
		// The total value follows the title: the entry under the finger while dragging, else the
		// drawn circle.
		draw_title( total_value_Rect, String.format( _total_format, GraphData.circle.get(onMove ? onMove_id : draw_id).total_value ), paint_total_value, paint_total_value_center );
		
		drawHandle();
	}
	
	private void drawHandle() {
		if ( is_touched_handle == true ) {
			_drawBitmap_center( handle_on, pos_handle_x, pos_handle_y );
		}
		else {
			_drawBitmap_center( handle_off, pos_handle_x, pos_handle_y );
		}
	}

	/**
	 * Slices start at -90 degrees, which on a Canvas is twelve o'clock, and run clockwise; e.g.
	 * ratios 0.25 and 0.5 give an arc from -90 sweeping 90, then one from 0 sweeping 180, with the
	 * rest left as background. useCenter closes each arc through the center into a wedge, and the
	 * legend shows each ratio as a percent with two decimals, e.g. 0.1234 gives "12.34%".
	 */
	private void drawCircle( int draw_id ) {
		CircleData circle = GraphData.circle.get(draw_id);
        float tmpx = -90;
        
		boolean useCenter = true;
		for ( int i=0; i<circle.num; ++i ) {
			paint_circle.setColor( Color.parseColor( circle_color[i] ) );

			float sweepX = (float)( circle.ratios[i]*360.0 );
			mCanvas.drawArc( circleRect, tmpx, sweepX, useCenter, paint_circle );
			tmpx+=sweepX;
			
			drawLegend_circle( legend_circle.get(i), paint_circle, circle.labels[i],
				"" + String.format( "%.2f", circle.ratios[i]*100 ) + "%",
				paint_legend, paint_legend_center, paint_legend_val, paint_legend_val_center, paint_legend_val_width );
		}
	}

	/**
	 * The label is left-aligned two units right of the swatch, with its middle one unit below the
	 * swatch top. The value paint is right-aligned, so anchoring it one " 99.99%" width further
	 * right makes every value end at the same x, with its middle on the swatch bottom.
	 */
	private void drawLegend_circle( RectF rect, Paint paint_rect, String text, String value,
		Paint paint_text, float center, Paint paint_text_val, float center_val, float width_val ) {
		mCanvas.drawRect( rect, paint_rect );

		float tx = rect.right + corel2graph*2;
		float ty = rect.top + 1.0f*corel2graph - center;
		mCanvas.drawText( text, tx, ty, paint_text );

		tx = rect.right + corel2graph*2 + width_val;
		ty = rect.bottom - 0.0f*corel2graph - center_val;
		mCanvas.drawText( value, tx, ty, paint_text_val );
	}

	/**
	 * The x anchor follows the paint's alignment so the text ends up centered, left- or
	 * right-aligned in rect. The y is the rect's middle corrected by the font offset; e.g. ascent
	 * -30 and descent 8 give an offset of -11, so the baseline lands 11 px below the middle.
	 */
	private void draw_title( RectF rect, String text, Paint paint_text, float center ) {
		Paint.Align al = paint_text.getTextAlign();
		float tx = (rect.left + rect.right)*0.5f;
		if      ( al == Paint.Align.RIGHT ) {
			tx = rect.right;
		}
		else if ( al == Paint.Align.LEFT ) {
			tx = rect.left;
		}
		float ty = (rect.top + rect.bottom)*0.5f - center;
		mCanvas.drawText( text, tx, ty, paint_text );
	}

	/**
	 * Builds all geometry once per setParam from the current width; it must run after GraphData is
	 * set, since the partitions divide the track by num_circle_date.
	 */
	private void setBaseParam() {
		float width = this.getWidth();

		corel2graph   = width/100.0f;

		// At 10 px per unit, for example, the pie box is centered at (280.11, 424.69) and is
		// 506.95 px square.
		circleRect  = make_legend_circle( 28.011f, 42.469f, 50.695f, 50.695f, corel2graph );
		
		legend_circle = new ArrayList<RectF>();
		legend_circle.add( new RectF(make_legend_circle( 64.275f, 19.861f, 10.000f, 5.000f, corel2graph )) );
		legend_circle.add( new RectF(make_legend_circle( 64.275f, 28.725998f, 10.000f, 5.000f, corel2graph )) );
		legend_circle.add( new RectF(make_legend_circle( 64.275f, 37.592f, 10.000f, 5.000f, corel2graph )) );
		legend_circle.add( new RectF(make_legend_circle( 64.275f, 46.458f, 10.000f, 5.000f, corel2graph )) );
		legend_circle.add( new RectF(make_legend_circle( 64.275f, 55.324f, 10.000f, 5.000f, corel2graph )) );
		legend_circle.add( new RectF(make_legend_circle( 64.275f, 64.190f, 10.000f, 5.000f, corel2graph )) );

		titleRect      = make_legend_circle( 51.063f, 78.519f, 32.525f, 11.161f, corel2graph );
		graph_title_Rect = make_legend_circle( 50.038f,  6.955f, 64.676f,  8.091f, corel2graph );
		handle_move_Rect = make_legend_circle( 50.666f, 91.800f, 81.332f,  1.853f, corel2graph );
		// Same center as circleRect, so the total is written in the middle of the pie.
		total_value_Rect = make_legend_circle( 28.011f, 42.469f, 25.095f,  7.241f, corel2graph );

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.bg_image_01);
		float wb = bmp.getWidth();
		float wh = bmp.getHeight();

		// One scale, the smaller of width/bitmapWidth and width/bitmapHeight, is used for both
		// axes so the image keeps its proportions; e.g. a 720x1280 bitmap in a 1080 px view scales
		// by 0.84375. The same matrix is reused for the handle bitmaps, so they keep their size
		// relative to the background.
		float scale_x = (width/wb);
		float scale_y = (width/wh);
		scale_x = (scale_x < scale_y) ? scale_x : scale_y;
		scale_y = scale_x;
		Matrix matrix = new Matrix();
		matrix.postScale(scale_x, scale_y);
		bmp_back = Bitmap.createBitmap(bmp, 0, 0, (int)wb, (int)wh, matrix, true);
		
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.hdl_on );
		wb = bmp.getWidth();
		wh = bmp.getHeight();
		handle_on = Bitmap.createBitmap(bmp, 0, 0, (int)wb, (int)wh, matrix, true);
		
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.hdl_off );
		wb = bmp.getWidth();
		wh = bmp.getHeight();
		handle_off = Bitmap.createBitmap(bmp, 0, 0, (int)wb, (int)wh, matrix, true);
		
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.hdl_date );
		wb = bmp.getWidth();
		wh = bmp.getHeight();
		handle_date = Bitmap.createBitmap(bmp, 0, 0, (int)wb, (int)wh, matrix, true);

		paint_circle = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_circle.setStyle(Paint.Style.FILL_AND_STROKE);

		paint_legend = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint_legend.setTextAlign( Paint.Align.LEFT );
		paint_legend.setTypeface( Typeface.create(Typeface.SERIF, Typeface.BOLD) );
        paint_legend.setColor( Color.BLACK );
        paint_legend.setTextSize( 3.4f*corel2graph );
        Paint.FontMetrics fm;
        fm = paint_legend.getFontMetrics();
        paint_legend_center = (fm.ascent + fm.descent) * 0.5f;

        paint_legend_val = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_legend_val.setTextAlign( Paint.Align.RIGHT );
        paint_legend_val.setTypeface( Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC) );
        paint_legend_val.setColor( Color.BLUE );
        paint_legend_val.setTextSize( 3.2490f*corel2graph );
        fm = paint_legend_val.getFontMetrics();
        paint_legend_val_center = (fm.ascent + fm.descent) * 0.5f;
        // Width of the widest expected value string, used by drawLegend_circle as the offset of
        // the right-aligned value column.
        String txt = " 99.99%";
        float[] ws = new float[txt.length()];
        paint_legend_val.getTextWidths( txt, ws );
        paint_legend_val_width = 0;
        for ( int i=0; i<txt.length(); ++i ) {
        	paint_legend_val_width += ws[i];
        }

        paint_title = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_title.setTextAlign( Paint.Align.CENTER );
        paint_title.setTypeface( Typeface.create(Typeface.SERIF, Typeface.BOLD) );
        paint_title.setColor( Color.BLACK );
        paint_title.setTextSize( 5.5f*corel2graph );
        fm = paint_title.getFontMetrics();
        paint_title_center = (fm.ascent + fm.descent) * 0.5f;

        paint_title_move = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_title_move.setTextAlign( Paint.Align.CENTER );
        paint_title_move.setTypeface( Typeface.create(Typeface.SERIF, Typeface.NORMAL) );
        paint_title_move.setColor( Color.BLUE );
        paint_title_move.setTextSize( 5.5f*corel2graph );
        fm = paint_title_move.getFontMetrics();
        paint_title_move_center = (fm.ascent + fm.descent) * 0.5f;

        paint_total_value = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_total_value.setTextAlign( Paint.Align.CENTER );
        paint_total_value.setTypeface( Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC) );
        paint_total_value.setColor( Color.CYAN );
        paint_total_value.setTextSize( 7.0f*corel2graph );
        fm = paint_total_value.getFontMetrics();
        paint_total_value_center = (fm.ascent + fm.descent) * 0.5f;

        paint_graph_title = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_graph_title.setTextAlign( Paint.Align.CENTER );
        paint_graph_title.setTypeface( Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC) );
        paint_graph_title.setColor( Color.DKGRAY );
        paint_graph_title.setTextSize( 5.0f*corel2graph );
        fm = paint_graph_title.getFontMetrics();
        paint_graph_title_center = (fm.ascent + fm.descent) * 0.5f;
        
        partition_of_handleRect = new ArrayList<RectF>();
        // Splits the track into num_circle_date equal partitions; e.g. at 10 px per unit the track
        // runs from 100 to 913.32 px, so 4 entries give 203.33 px each, and x = 400 falls in
        // partition 1.
        float span = (handle_move_Rect.right - handle_move_Rect.left)/GraphData.num_circle_date;
        float x1 = handle_move_Rect.left;
        float y0 = handle_move_Rect.top;
        float y1 = handle_move_Rect.bottom;
        for ( int i=0; i<GraphData.num_circle_date; ++i ) {
        	float x0 = x1;
        	x1 = x0 + span;
        	partition_of_handleRect.add( new RectF(x0, y0, x1, y1) );
        }
        
        // The handle starts at the track's left end, over partition 0, matching the id_circle of 0
        // set by setParam.
        pos_handle_x = handle_move_Rect.left;
        pos_handle_y = (handle_move_Rect.top + handle_move_Rect.bottom)*0.5f;
        
        // total_value is a double, so the whole-number format must be a floating one
        _total_format = "%1$,3.0f";
        // The default prints whole numbers with digit grouping, e.g. 1234567.0 as "1,234,567" in
        // an English locale. A positive _ketta instead gives that many decimals without grouping,
        // e.g. 2 gives "1234567.00".
        if ( GraphData._ketta > 0 ) {
        	_total_format = "%." + GraphData._ketta + "f";
        }
    }

	/**
	 * Converts a box given by its center and size in layout units to pixels by multiplying each
	 * edge by r; e.g. center 50, width 10 and r 10 give left 450 and right 550.
	 */
	private RectF make_legend_circle( float cx, float cy, float w, float h, float r ) {
		RectF rect = new RectF();
		rect.left   = (cx - w/2)*r;
		rect.top    = (cy - h/2)*r;
		rect.right  = (w/2 + cx)*r;
		rect.bottom = (h/2 + cy)*r;
		return rect;
	}
	
	/**
	 * Draws the bitmap with its center at the given point, which keeps the handle centered on
	 * pos_handle_x and pos_handle_y.
	 */
	private void _drawBitmap_center(Bitmap rst, float left, float top) {
		float left_pos = left - (rst.getWidth() * 0.5f);
		float top_pos = top - (rst.getHeight() * 0.5f);
		_drawBitmap(rst, left_pos, top_pos, null);
	}
	private void _drawBitmap(Bitmap rst, float left, float top, Paint p) {
		mCanvas.drawBitmap(rst, left, top, p);
	}
	
}
