/*
 * Draws a square chart (bar, line, scatter, mixed or pie) from the static GraphData tables onto
 * the view's canvas, and can mirror every primitive to SvgHandler for SVG export. Each draw
 * rebuilds a list of rectangular hit regions (titles, legend swatches, scale buttons), and
 * onTouchEvent runs a small mode machine over that list to open attribute dialogs or step an
 * item's scale limits. Positions come from a 15-by-15 grid of unit sizes, with the plot area
 * spanning units 2 to 12 across and 3 to 13 down. onDraw must run before onDraw_SVG because all
 * helpers draw through the canvas it stores.
 */
package garronex.spreadsheet.graph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import garronex.flowfigure.common;
import garronex.spreadsheet.SpreadSheetMainActivity;
import garronex.spreadsheet.graph.dialog.AttrDialog;
import garronex.spreadsheet.graph.dialog.TextAttributeDialog;
import garronex.svg.SvgHandler;

@SuppressLint("DefaultLocale")
public class GraphView extends View {
	/**
	 * Canvas captured in onDraw; every drawing helper writes to it, so none may run before the
	 * first onDraw.
	 */
	Canvas mCanvas;
	private SpreadSheetMainActivity _main;
	/**
	 * View size in pixels, refreshed by setBaseParam on each draw.
	 */
	private int mHeight, mWidth;
	/**
	 * One fifteenth of the width and height, truncated to whole pixels; all layout positions are
	 * multiples of these.
	 */
	private float mUnitX, mUnitY; 

	/**
	 * Shared paint that most helpers reset and reconfigure; drawLegend resets it too, so callers
	 * must set its colour again after each legend call.
	 */
	private Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Separate stroke paint for mixed-chart lines, so a line stroke width never carries over to
	 * the fill paint used for bars and dots.
	 */
	private Paint _paint01 = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Pixel bounds of the plot area, set in setBaseParam; maxY is the baseline because screen y
	 * grows downward.
	 */
	private float mCoodMinX, mCoodMaxX;
	private float mCoodMinY, mCoodMaxY;
	private DashPathEffect _effect = new DashPathEffect(GraphData.bar_axis_scale_line_effect, 0);
	/**
	 * Same array objects as GraphData's per-item scale limits, so execMaxMin's edits are seen on
	 * the next draw.
	 */
	private float[] mScaleMax;
	private float[] mScaleMin;
	private Path _path = new Path();
	/**
	 * When true, every underscore-prefixed draw helper also records its primitive in SvgHandler.
	 */
	private boolean _svg_flg;
	/**
	 * Overlay colours in eight-digit ARGB form with 0x66 alpha, so highlights stay translucent
	 * over the chart.
	 */
	private String _color_disp = "#6639E756";  
	private String _color_off = "#66E73956";
	private String _color_on = "#6633FF56";
	/**
	 * Hit regions rebuilt on every draw; searchPO scans them in insertion order.
	 */
	private List<defPos> mPosObj = new ArrayList<>();
	/**
	 * Touch state: none, button (touch regions shown), max_min (editing one item's scale).
	 */
	private defMode _mode = defMode.none;

	/**
	 * Region under the last touch-up, whatever its type.
	 */
	private defPos mPos;
	/**
	 * Last touch-up region that passed a type filter (text parts or scale arrows).
	 */
	private defPos mPos_up;
	/**
	 * Arrow pressed on touch-down, drawn once in the highlight colour and then cleared.
	 */
	private defPos mPos_push;
	/**
	 * Legend swatch of the item whose scale is being edited; stays highlighted until max_min mode
	 * ends.
	 */
	private defPos mPos_column;
	/**
	 * Text region pressed on touch-down, drawn once as a highlight and then cleared.
	 */
	private defPos mPos_trans;
	/**
	 * Item index whose scale limits the arrow buttons and AttrDialog act on.
	 */
	private int _no;
	
	/**
	 * Kinds of hit region; the touch handlers filter regions by these through judge_decision.
	 */
	public enum defType {
		text_header,text_footer,column_text,column,max_down,max_up,min_down,min_up,scale_attr
	}

	public enum defMode {
		none,button,text,max_min
	}

	/**
	 * Axis-aligned hit box built from a centre and half-extents, plus an optional item index for
	 * legend entries.
	 */
	private class defPos {
		float x0,y0;
		float x1,y1;
		float cx,cy;
		int no;
		defType type;

		/**
		 * Box spans cx minus dx to cx plus dx and likewise in y; for example centre (100,50) with
		 * half-sizes (20,10) gives x 80..120 and y 40..60.
		 */
		defPos(defType t,float x,float y,float dx,float dy) {
			cx = x; cy = y; type = t;
			y0 = cy - dy; y1 = y0 + 2 * dy;
			x0 = cx - dx; x1 = x0 + 2 * dx;
		}
		defPos(defType t,int n,float x,float y,float dx,float dy) {
			cx = x; cy = y; type = t; no = n;
			y0 = cy - dy; y1 = y0 + 2 * dy;
			x0 = cx - dx; x1 = x0 + 2 * dx;
		}
	}

	public GraphView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public GraphView(Context context) {
		super(context);
	}

	/**
	 * Must be called before any touch-up reaches the dialog branches, since they write a flag on
	 * the activity.
	 */
	public void setParam(SpreadSheetMainActivity main) {
		_main = main;
		clearMode();
	}
	/**
	 * Leaving edit mode also drops the selected swatch so its highlight is not redrawn.
	 */
	public void clearMode() {
		_mode = defMode.none;
		mPos_column = null;
	}

	/**
	 * Forces a square view by using the measured width for both sides, so the 15-unit grid has
	 * equal steps when the grid is square.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
		super.onMeasure(widthMeasureSpec,heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width,width);
	}
	
	/**
	 * Returns the first region whose box strictly contains the point, or null; a touch exactly on
	 * an edge misses, and overlapping regions resolve to the one added earliest.
	 */
	private defPos searchPO(float x,float y) {
		defPos ret = null;
		int i;
		int nums = mPosObj.size();
		defPos dp;
		
		for (i = 0; i < nums; i++) {
			dp = mPosObj.get(i);
			if (y > dp.y0 && y < dp.y1) {
				if (x > dp.x0 && x < dp.x1) {
					ret = dp;
					break;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Paints the translucent touch overlays after the chart: all text and legend regions while in
	 * button mode, the selected swatch, and the pressed text region, which is then cleared so it
	 * shows for one frame only.
	 */
	private void drawTransButton() {
		int i,nums;
		
		if (_mode == defMode.button) {
			nums = mPosObj.size();
			for (i = 0; i < nums; i++) {
				defPos dp = mPosObj.get(i);
				switch (dp.type){
				case text_header:
				case text_footer:
				case column_text:
				case column:
					drawTransButton(dp,_color_disp);
					break;
				default:
					break;
				}
			}
		}

		if (mPos_column != null) {
			drawTransButton(mPos_column,_color_off);
		}
		if (mPos_trans != null) {
			drawTransButton(mPos_trans,_color_off);
			mPos_trans = null;
		}
	}
	/**
	 * Highlight size is always one unit each side of the region centre, independent of the
	 * region's own half-extents.
	 */
	private void drawTransButton(defPos dp,String color) {
		if (dp != null) {
			float y0 = dp.cy - mUnitY,y1 = y0 + mUnitY * 2;
			float x0 = dp.cx - mUnitX,x1 = x0 + mUnitX * 2;
			_paint.reset();
			_paint.setAntiAlias(true);
			_paint.setColor(Color.parseColor(color));
			_paint.setStyle(Style.FILL_AND_STROKE);
			mCanvas.drawRect(x0,y0,x1,y1,_paint);
		}
	}
	
	/**
	 * Only in max_min mode: draws the four arrow buttons and the scale-attribute button and
	 * registers their hit regions, which are centred boxes two units each side, so each tap target
	 * exceeds the drawn arrow. These regions are added after drawGraph cleared the list, so they
	 * stay live until the next draw.
	 */
	private void drawMaxMinButton() {
		if (_mode == defMode.max_min) {
			drawButton(defType.max_down,_color_off);
			mPosObj.add(new defPos(defType.max_down,mUnitX * 2, mUnitY * 3, mUnitX * 2,mUnitY * 2));
			drawButton(defType.max_up,_color_off);
			mPosObj.add(new defPos(defType.max_up,mUnitX * 5, mUnitY * 3, mUnitX * 2,mUnitY * 2));
			drawButton(defType.min_down,_color_off);
			mPosObj.add(new defPos(defType.min_down,mUnitX * 2, mUnitY * 13, mUnitX * 2,mUnitY * 2));
			drawButton(defType.min_up,_color_off);
			mPosObj.add(new defPos(defType.min_up,mUnitX * 5, mUnitY * 13, mUnitX * 2,mUnitY * 2));
			
			drawButton(mUnitX * 1, mUnitY * 7, mUnitX * 2,mUnitY * 2,_color_off);
			mPosObj.add(new defPos(defType.scale_attr,mUnitX * 1, mUnitY * 7, mUnitX * 2,mUnitY * 2));

			// Repaints the arrow pressed on touch-down in the "on" colour over its normal copy,
			// then clears it so the highlight lasts one frame.
			if (mPos_push != null) {
				drawButton(mPos_push.type,_color_on);
				mPos_push = null;
			}
		}
		
	}
	/**
	 * Maps a button type to its fixed grid position; the down and up arrows share shape tables,
	 * with max at grid row 2 and min at row 12.
	 */
	private void drawButton(defType type,String color) {
		switch (type) {
		case max_down:
			drawArrowButton(mUnitX,mUnitY * 2,2 * mUnitX,2 * mUnitY,common.xp_07,common.yp_07,color);
			break;
		case max_up:
			drawArrowButton(mUnitX * 4,mUnitY * 2,2 * mUnitX,2 * mUnitY,common.xp_08,common.yp_08,color);
			break;
		case min_down:
			drawArrowButton(mUnitX,mUnitY * 12,2 * mUnitX,2 * mUnitY,common.xp_07,common.yp_07,color);
			break;
		case min_up:
			drawArrowButton(mUnitX * 4,mUnitY * 12,2 * mUnitX,2 * mUnitY,common.xp_08,common.yp_08,color);
			break;
		case scale_attr:
			drawButton(mUnitX * 1, mUnitY * 13, 2 * mUnitX,2 * mUnitY,color);
			break;
		default:
			break;
		}
	}	
	/**
	 * Corner-plus-extent rectangle; swapping corners lets a negative dx or dy still produce a
	 * valid rectangle.
	 */
	private void drawButton(float x0,float y0,float dx,float dy,String color) {
		float x1 = x0 + dx,y1 = y0 + dy;
		float w;
		
		if (x0 > x1) {w = x0; x0 = x1; x1 = w;}
		if (y0 > y1) {w = y0; y0 = y1; y1 = w;}
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor(Color.parseColor(color));
		_paint.setStyle(Style.FILL_AND_STROKE);
		mCanvas.drawRect(x0,y0,x1,y1,_paint);
	}
	/**
	 * xp and yp hold vertex positions as fractions of the box, scaled by dx and dy from the corner
	 * x0,y0; the arrays must have at least one entry and equal length.
	 */
	private void drawArrowButton(float x0,float y0,float dx,float dy,float[] xp,float[] yp,String color) {
		float x,y;
		int i,size;
		
		size = xp.length;
		_path.reset();
		i = 0;
		x = x0 + xp[i] * dx;y = y0 + yp[i] * dy;
		_path.moveTo(x,y);
		for (i = 1;i < size;i++) {
			x = x0 + xp[i] * dx;
			y = y0 + yp[i] * dy;
			_path.lineTo(x,y);
		}
		// Ends with a line back to the first vertex so the outline is closed before filling.
		i = 0;
		x = x0 + xp[i] * dx;
		y = y0 + yp[i] * dy;
		_path.lineTo(x,y);

		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor(Color.parseColor(color));
		_paint.setStyle(Style.FILL_AND_STROKE);
		mCanvas.drawPath(_path,_paint);

	}

	/**
	 * Returns dp unchanged when its type appears in dts, otherwise null; a null dp yields null, so
	 * the callers can chain straight from searchPO.
	 */
	private defPos judge_decision(defPos dp,defType[] dts) {
		defPos ret = null;
		
		if (dp != null){
			int i,size = dts.length;
			for (i = 0; i < size; i++) {
				if (dp.type == dts[i]) {
					ret = dp;
					break;
				}
			}
		}
		
		return ret;		
	}

	/**
	 * Recomputes the grid from the current view size on every draw so a resized view lays out
	 * correctly.
	 */
	private void setBaseParam() {
		int part = 15; 
		mWidth = getWidth(); mHeight = getHeight();
		// Integer division happens before conversion to float, so a 1000-pixel width gives a unit
		// of 66, not 66.67, and the right-hand margin absorbs the remainder.
		mUnitX = mWidth / part; mUnitY = mHeight / part;
		
		// Plot spans ten units each way: rows 3 to 13 vertically and columns 2 to 12 horizontally,
		// leaving room for the title, scales and legend.
		mCoodMinY = mUnitY * 3; mCoodMaxY = mCoodMinY + mUnitY * 10; 
		mCoodMinX = mUnitX * 2; mCoodMaxX = mCoodMinX + mUnitX * 10;

		mScaleMax = GraphData.mScaleMax;
		mScaleMin = GraphData.mScaleMin;
		
	}
	/**
	 * Normalises the corners before drawing so bars whose top is above or below the baseline both
	 * work.
	 */
	private void _drawRect(float x0,float y0,float x1,float y1,Paint paint) {
		float w;
		
		if (x0 > x1) {w = x0;x0 = x1;x1 = w;} 
		if (y0 > y1) {w = y0;y0 = y1;y1 = w;}

		mCanvas.drawRect(x0, y0, x1, y1, paint);
		if (_svg_flg) SvgHandler.drawRect(x0, y0, x1, y1, paint);
	}
	private void _drawLine(float x0,float y0,float x1,float y1,Paint paint) {
		mCanvas.drawLine(x0, y0, x1, y1, paint);
		if (_svg_flg) SvgHandler.drawLine(x0, y0, x1, y1, paint);
	}
	private void _drawText(String mes,float x0,float y0,Paint paint) {
		mCanvas.drawText(mes, x0, y0, paint);
		if (_svg_flg) SvgHandler.drawText(mes, x0, y0, paint);
	}
	private void _drawCircle(float cx,float cy,float radius,Paint paint) {
		mCanvas.drawCircle(cx, cy, radius, paint);
		if (_svg_flg) SvgHandler.drawCircle(cx, cy, radius, paint);
	}
	/**
	 * SvgHandler receives only the paint here; the path geometry reaches it through _path_moveTo
	 * and _path_lineTo, so SVG paths must be built with those wrappers.
	 */
	private void _drawPath(Path path,Paint paint) {
		mCanvas.drawPath(path, paint);
		if (_svg_flg) SvgHandler.drawPath(paint);
	}
	private void _drawArc(RectF rect,float startAngle,float sweepAngle,boolean useCenter,Paint paint){
		mCanvas.drawArc(rect, startAngle, sweepAngle, useCenter, paint);
		if (_svg_flg) SvgHandler.drawArc(rect, startAngle, sweepAngle, useCenter, paint);
	}
	/**
	 * Code 0 records a move and code 1 a line segment in SvgHandler's path.
	 */
	private void _path_moveTo(Path path,float x0,float y0){
		path.moveTo(x0, y0);
		if (_svg_flg) SvgHandler.setmPath(0, x0, y0);
	}
	private void _path_lineTo(Path path,float x0,float y0){
		path.lineTo(x0, y0);
		if (_svg_flg) SvgHandler.setmPath(1, x0, y0);
	}
	private void drawBackground() {
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor(Color.parseColor("#F7F7F2"));
		_paint.setStyle(Style.FILL_AND_STROKE);
		_drawRect(0,0,mWidth,mHeight,_paint);
	}

	/**
	 * Draws the value labels for every item whose scale is switched on, then the dashed grid. Each
	 * item's range is split into bar_axis_scale_patition steps, so with 5 steps and limits 0..100
	 * the labels read 0, 20, 40, 60, 80, 100 from the baseline up.
	 */
	private void drawScale() {
		float fs = mUnitX * 0.6f;
		
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setTextAlign(Align.RIGHT);
		Typeface tf = Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
		_paint.setTypeface(tf);
		_paint.setTextSize(fs);
		Paint.FontMetrics paint_metrics = _paint.getFontMetrics(); 
		float f = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;
        
        // Pixel height of one scale step, shared by all items since every scale spans the full
        // plot height.
        float wide,lwide = mCoodMaxY - mCoodMinY;
        wide = lwide / GraphData.bar_axis_scale_patition;
        float wminy;
        int cnt = 0,i,j;
        float x0,y0,w2;
        
		for (i = 0; i < GraphData.bar_item_number; i++){
			if (GraphData.display_scale_switch[i]) {
				wminy = (mScaleMax[i] - mScaleMin[i]) / GraphData.bar_axis_scale_patition;
				_paint.setColor(Color.parseColor(GraphData.color_bar_scale[i]));
				// Per-item text size is a percentage of the base size, so 100 keeps the base size
				// of 0.6 units.
				_paint.setTextSize(GraphData.bar_scale_size[i] * fs / 100.0f);
		        paint_metrics = _paint.getFontMetrics(); 
				// Half of ascent plus descent is negative, so subtracting it moves the baseline
				// down and centres the label on its tick.
				w2 = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;
				// Labels are right-aligned two pixels left of the y axis.
				x0 = mCoodMinX - 2;
				for (j = 0; j <= GraphData.bar_axis_scale_patition; j++) {
					String value = getScaleNumber(i,mScaleMin[i] + (wminy * j));
					// each displayed scale is shifted down one text line
					y0 = mCoodMaxY - (wide * j) - w2 + cnt * fs * 1.0f;
					_drawText(value,x0,y0,_paint);				
				}	
				// Counts only displayed scales, so hidden items do not leave a gap in the stacked
				// labels.
				cnt++;
			}
		}

		// Grid lines reuse the step height so they line up with the labels.
		drawScaleLine(wide);	
	}
	/**
	 * Labels the x axis at its minimum, midpoint and maximum using GraphData's x range and format
	 * settings, one text line below the baseline.
	 */
	private void drawScaleX() {
		float fs = mUnitX * 0.6f * GraphData.xscale_size / 100.0f;
		
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setTextAlign(Align.RIGHT);
		Typeface tf = Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC);
		_paint.setTypeface(tf);
		_paint.setColor(Color.parseColor(GraphData.bar_xscale_color));
		_paint.setTextSize(fs);
        
        float x0,y0,value;
        
		x0 = mCoodMinX;
		y0 = mCoodMaxY + 1.0f * fs;
		// Minimum is left-aligned at the axis origin so it starts there; the maximum below is
		// right-aligned so it ends at the axis tip.
		_paint.setTextAlign(Align.LEFT);
		String sv = getScaleNumber(GraphData.xscale_number_of_decimal_point,
				GraphData.xaxis_scale_thousand_separator,GraphData.mScaleMinX);
		_drawText(sv,x0,y0,_paint);
		x0 = mCoodMaxX;
		_paint.setTextAlign(Align.RIGHT);
		sv = getScaleNumber(GraphData.xscale_number_of_decimal_point,
				GraphData.xaxis_scale_thousand_separator,GraphData.mScaleMaxX);
		_drawText(sv,x0,y0,_paint);

		// The midpoint label keeps the right alignment set for the maximum, so its text ends at
		// the centre of the axis.
		value = (GraphData.mScaleMinX + GraphData.mScaleMaxX) * 0.5f;
		x0 = ( mCoodMinX + mCoodMaxX) * 0.5f;
		sv = getScaleNumber(GraphData.xscale_number_of_decimal_point,
				GraphData.xaxis_scale_thousand_separator,value);
		_drawText(sv,x0,y0,_paint);

	}

	/**
	 * Formats a scale value. With fewer than one decimal place the value is truncated toward zero
	 * to an int, so 12.9 gives "12"; otherwise it uses fixed decimals, e.g. 1234.567 with 2 places
	 * and grouping gives "1,234.57". Formatting uses the default locale, so separators follow the
	 * device setting.
	 */
	@SuppressLint("DefaultLocale")
	private String getScaleNumber(int number_of_decimal_point,boolean thousand_separator,float value) {
		String ret;
		String frm ;
		
		if (number_of_decimal_point < 1){
			if (thousand_separator) {
				ret = String.format("%1$,d",(int)value);
			} else {
				ret = String.format("%d",(int)value);
			}
		} else {
			if (thousand_separator) {
				frm = "%1$,." + number_of_decimal_point + "f";
				ret = String.format(frm,value);
			} else {
				frm = "%." + number_of_decimal_point + "f";
				ret = String.format(frm,value);
			}
			
		}

		return ret;
	}
	/**
	 * Looks up the decimal count and grouping flag for one item's y scale.
	 */
	private String getScaleNumber(int item,float value) {
		return getScaleNumber(GraphData.bar_axis_scale_number_of_decimal_point[item],
				GraphData.bar_axis_scale_thousand_separator[item],value);

	}
	/**
	 * Draws dashed lines only at interior divisions, 1 to partition minus 1, since the axes
	 * already mark the bottom and the top is open.
	 */
	private void drawScaleLine(float span) {
        float y0,x0,x1;
        
        _paint.reset();
		_paint.setAntiAlias(true);
		_paint.setPathEffect(_effect);
		_paint.setStyle(Style.STROKE);
		_paint.setColor(Color.parseColor("#0F1247"));
        _paint.setStrokeWidth(1);
        
		for (int i = 1; i < GraphData.bar_axis_scale_patition; i++) {
			y0 = mCoodMaxY - (span * i);
			x0 = mCoodMinX;
			x1 = mCoodMaxX;
			_drawLine(x0, y0, x1, y0, _paint);			
		}
	}
	/**
	 * Draws the y axis, its labels and grid, then the x axis; x labels appear only when rows carry
	 * numeric x values or the caller forces them, and the x-scale switch is on.
	 */
	private void drawAxis(boolean flg) {
		float x0,y0,x1,y1;
		
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor(Color.parseColor("#0F1247"));
		_paint.setStyle(Style.STROKE);
        _paint.setStrokeWidth((float) 2.0); 

        x0 = mCoodMinX; y0 = mCoodMinY;
        x1 = x0;y1 = mCoodMaxY;
        _drawLine(x0,y0,x1,y1,_paint);

        // Scale labels and dashed grid are drawn between the two axes, so the x axis is painted
        // over the grid.
        drawScale();

        x0 = mCoodMinX; x1 = mCoodMaxX;
        y1 = y0 = mCoodMaxY;       
        _drawLine(x0,y0,x1,y1,_paint);
        if ((GraphData.row_name_flg || flg) && GraphData.xscale_display_switch )drawScaleX();
       
	}
	/**
	 * Draws grouped bars: each row gets a group of width span divided into one slot per item, and
	 * each bar fills 80% of its slot with a 10% margin either side.
	 */
	private void drawBar() {
		int i,j,item_num,row_num;
		float span,x0,x1,y0,y1,wide ;
		String cstr;
		item_num = GraphData.getItemNumber(); row_num = GraphData.getDataRowNumber();
		float value,xv,xb;
		
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setStyle(Style.FILL_AND_STROKE);

		// With numeric x values, span is pixels per x unit, so each group is one x unit wide
		// starting at the row's mapped x; otherwise the width is split evenly across rows.
		if (GraphData.row_name_flg) {
			span = (this.mCoodMaxX - this.mCoodMinX) / (GraphData.mScaleMaxX - GraphData.mScaleMinX);
		} else {
			span = (this.mCoodMaxX - this.mCoodMinX) / row_num;
		}
		// Legend swatch and text height, one eighteenth of the plot width.
		float lwide = (this.mCoodMaxX - this.mCoodMinX) / 18; 
		
		float wide2,wide3;
		float blank;
		wide2 = span / item_num;
		blank = 0.2f;
		// Evaluates to blank / 2, i.e. 0.1, the left margin as a fraction of a slot.
		wide3 = (1f - (1f - blank)) / 2;
		wide = wide2 * (1f - blank);
		wide3 = wide2 * wide3;
		
		// Example for the categorical branch: plot width 660, 3 rows, 2 items gives span 220, slot
		// 110, bar width 88, margin 11, so row 1 item 1 starts at 220 + 110 + 11 pixels from the
		// plot's left edge.
		if (GraphData.row_name_flg) {
			y0 = mCoodMaxY;
			for (i = 0; i < row_num; i++) {
				xv = GraphData.getValueX(i);
				xb = ((xv - GraphData.mScaleMinX) / (GraphData.mScaleMaxX - GraphData.mScaleMinX)) * (mCoodMaxX - mCoodMinX) + mCoodMinX;
				for (j = 0; j < item_num; j++) {
					value = GraphData.getValue(i, j);
					x0 = wide2 * j + xb + wide3;
					x1 = x0 + wide;
					// Maps the value linearly between the item's own min and max onto the plot
					// height: min lands on the baseline, max on the top, and values outside the
					// range extend past the plot.
					y1 = (mCoodMaxY - ((value - mScaleMin[j]) / (mScaleMax[j] - mScaleMin[j])) * (mCoodMaxY - mCoodMinY));
					_paint.setColor(Color.parseColor(GraphData.color_bar_pole[j]));
					_drawRect(x0,y0,x1,y1,_paint);
				}
			}
			
		} else {
			y0 = mCoodMaxY;
			for (i = 0; i < row_num; i++) {
				
				for (j = 0; j < item_num; j++) {
					value = GraphData.getValue(i, j);
					x0 = (i * span) + (j * wide2) + wide3 + mCoodMinX; 
					x1 = x0 + wide;
					y1 = (mCoodMaxY - ((value - mScaleMin[j]) / (mScaleMax[j] - mScaleMin[j])) * (mCoodMaxY - mCoodMinY));
					_paint.setColor(Color.parseColor(GraphData.color_bar_pole[j]));
					_drawRect(x0,y0,x1,y1,_paint);
				}
			}
		}

		// Legend entries also register the swatch and text hit regions used for editing.
		for (i = 0; i < item_num; i++) {
			_paint.setColor(Color.parseColor(GraphData.color_bar_pole[i]));
			cstr = GraphData.data_title[i];
			
			drawLegend(cstr,i,lwide,_paint,"#0F1247",true);
		}
	}
	/**
	 * Draws a pie of the first item's column only, one slice per row in the palette from
	 * GraphConst, with a legend showing each share.
	 */
	private void drawCircle() {
		float value;
		int i,row_num,item=0;
		
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setStyle(Style.FILL_AND_STROKE);

		row_num = GraphData.getDataRowNumber();
		
		float tot_value = 0;
		for (i = 0; i < row_num; i++) {
			value = GraphData.getValue(i, item);
			tot_value = tot_value + value;
		}
		
		// Slices start at 12 o'clock (minus 90 degrees) and run clockwise, each sweeping its share
		// of 360 degrees.
		float start_angle = -90,current_angle;
		boolean use_center = true; 

		RectF rect = new RectF();
		rect.left = mCoodMinX;
		rect.top = mCoodMinY;
		rect.right = mCoodMaxX;
		rect.bottom = mCoodMaxY;

		// Legend row height, matching the other chart types.
		float dx = (mCoodMaxX - mCoodMinX) / 18;
		
		String cstr,cdata;
		for (i = 0; i < row_num; i++) {
			_paint.setColor(Color.parseColor(GraphConst.get_circle_color(i)));
			value = GraphData.getValue(i, item);
			current_angle = (value / tot_value) * 360;

			// Percentage is truncated and padded to two digits, so a share of 0.057 shows as "05".
			cdata = String.format("%02d", (int)((value / tot_value) * 100));
			_drawArc(rect,start_angle,current_angle,use_center,_paint);
			start_angle = start_angle + current_angle;
			
			cstr = cdata + "% " +  GraphData.getNameValue(i);
			// Passing false spaces legend rows 1.5 heights apart and registers no hit regions, so
			// pie legends cannot be tapped for editing.
			drawLegend(cstr,i,dx,_paint,"#0F1247",false);
		}
		
	}
	/**
	 * Draws one polyline per item through its row values, coloured and stroked per item, then the
	 * legend.
	 */
	private void drawLineGraph() {
		int i,item_num,row_num;
		float span,x0,y0,lwide;
		String cstr = "";
		item_num = GraphData.getItemNumber(); row_num = GraphData.getDataRowNumber();
		float value,xv;
		
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setStyle(Style.STROKE);
		
		span =  (mCoodMaxX - mCoodMinX) / row_num;
		lwide = (mCoodMaxX - mCoodMinX) / 18; 
		
		_path.reset();

		// Without numeric x values each point sits at the centre of its row's slot, e.g. row 2
		// with span 100 is at 250 pixels from the plot's left edge.
		float paw = span * 0.5f;
		if (GraphData.row_name_flg) {
			for (int item = 0; item < item_num; item++) {
				_path.reset();
				for (int row = 0; row < row_num; row++) {
					xv = GraphData.getValueX(row);
					// Numeric x values are mapped linearly from the x scale range onto the plot
					// width.
					x0 = ((xv - GraphData.mScaleMinX) / (GraphData.mScaleMaxX - GraphData.mScaleMinX)) * (mCoodMaxX - mCoodMinX) + mCoodMinX;
					value = GraphData.getValue(row, item);
					y0 = mCoodMaxY - (value - mScaleMin[item]) / (mScaleMax[item] - mScaleMin[item]) * (mCoodMaxY - mCoodMinY);
					if (row == 0) {	
						_path_moveTo(_path,x0, y0);
					} else {
						_path_lineTo(_path,x0, y0);
					}
				}
				_paint.setColor(Color.parseColor(GraphData.color_bar_pole[item]));						
				_paint.setStrokeWidth(GraphData.line_graph_wide[item]);
				_drawPath(_path,_paint);

			}
		} else {
			for (int item = 0; item < item_num; item++) {
				_path.reset();
				for (int row = 0; row < row_num; row++) {
					value = GraphData.getValue(row, item);
					x0 = row * span + paw + mCoodMinX;
					y0 = mCoodMaxY - (value - mScaleMin[item]) / (mScaleMax[item] - mScaleMin[item]) * (mCoodMaxY - mCoodMinY);
					if (row == 0) {	
						_path_moveTo(_path,x0, y0);
					} else {
						_path_lineTo(_path,x0, y0);
					}
				}
				_paint.setColor(Color.parseColor(GraphData.color_bar_pole[item]));						
				_paint.setStrokeWidth(GraphData.line_graph_wide[item]);
				_drawPath(_path,_paint);
			}

		}

		// Legend swatches are filled, so the stroke style set for lines is switched back first.
		_paint.setStyle(Style.FILL_AND_STROKE);
        for (i=0; i<item_num; i++) 
        {
            _paint.setColor(Color.parseColor(GraphData.color_bar_pole[i]));
            cstr = GraphData.data_title[i];
            drawLegend(cstr,i,lwide,_paint,"#0F1247",true);
        } 
	}
	/**
	 * Plots every row of every item as a filled dot at its mapped x and y positions, using
	 * GraphData's x range, then the legend.
	 */
	private void drawScatter() {
		int i,j,item_num,row_num;
		float x0,y0,wide,lwide;
		String cstr = "";
		item_num = GraphData.getItemNumber(); row_num = GraphData.getDataRowNumber();
		float value,xv;
		
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setStyle(Style.FILL_AND_STROKE);
		
		lwide = (mCoodMaxX - mCoodMinX) / 18; 
		// Dot radius is one fortieth of the plot width.
		wide = (mCoodMaxX - mCoodMinX) / 40; 
		
		for (i = 0; i < item_num; i++) 
        {
            _paint.setColor(Color.parseColor(GraphData.color_bar_pole[i]));
            for (j=0; j<row_num; j++) {
                xv = GraphData.getValueX(j);
    			x0 = ((xv - GraphData.mScaleMinX) / (GraphData.mScaleMaxX - GraphData.mScaleMinX)) * (mCoodMaxX - mCoodMinX) + mCoodMinX;
    	        value = GraphData.getValue(j, i);
    			y0 = mCoodMaxY - (value - mScaleMin[i]) / (mScaleMax[i] - mScaleMin[i]) * (mCoodMaxY - mCoodMinY);
    			
    			_drawCircle(x0,y0,wide,_paint);
    			
    		}
        } 
		
		for (i = 0; i < item_num; i++) {
			_paint.setColor(Color.parseColor(GraphData.color_bar_pole[i]));
			cstr = GraphData.data_title[i];
			
			drawLegend(cstr,i,lwide,_paint,"#0F1247",true);
		}
	}
	/**
	 * Draws each item in its own style chosen by GraphData.graph_type, laying out bars, lines and
	 * dots with the same maths as the single-type charts so they line up.
	 */
	private void drawMixture(){
	
		int i,j,item_num,row_num;
		float span,x0,x1,y0,y1,wide,lwide;
		String cstr = "";
		item_num = GraphData.getItemNumber(); row_num = GraphData.getDataRowNumber();
		float value,xv;
		
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setStyle(Style.FILL_AND_STROKE);

		_paint01.reset();
		_paint01.setAntiAlias(true);
		_paint01.setStyle(Style.FILL_AND_STROKE);

		if (GraphData.row_name_flg) {
			span = (this.mCoodMaxX - this.mCoodMinX) / (GraphData.mScaleMaxX - GraphData.mScaleMinX);
		} else {
			span = (this.mCoodMaxX - this.mCoodMinX) / row_num;
		}
		float radius = (mCoodMaxX - mCoodMinX) / 40;
		lwide = (mCoodMaxX - mCoodMinX) / 18; 	
		
		float wide2,wide3;
		float blank;
		wide2 = span / item_num;
		blank = 0.2f;
		wide3 = (1f - (1f - blank)) / 2;
		wide = wide2 * (1f - blank);
		wide3 = wide2 * wide3;

		// graph_type per item: 100 bar, 200 line, 400 scatter
		_path.reset();
		// With numeric x values, types 100, 200 and 400 are drawn; in the categorical branch only
		// 100 and 200 are, and any other type draws nothing for that item.
		for (i = 0; i < item_num; i++) 
        {
			if (GraphData.row_name_flg) {
				if (GraphData.graph_type[i] == 100) {
					y0 = mCoodMaxY;
					for (j = 0; j < row_num; j++) {
						xv = GraphData.getValueX(j);
						x0 = ((xv - GraphData.mScaleMinX) / (GraphData.mScaleMaxX - GraphData.mScaleMinX)) * (mCoodMaxX - mCoodMinX) + mCoodMinX;
						value = GraphData.getValue(j, i);
						// Each item's bar is offset by its slot inside the group, as in drawBar,
						// so bars of different items stand side by side.
						x0 = x0 + wide2 * i + wide3;
						x1 = x0 + wide;
						y1 = (mCoodMaxY - ((value - mScaleMin[i]) / (mScaleMax[i] - mScaleMin[i])) * (mCoodMaxY - mCoodMinY));
						_paint.setColor(Color.parseColor(GraphData.color_bar_pole[i]));
						_paint.setStyle(Style.FILL_AND_STROKE);
						_drawRect(x0,y0,x1,y1,_paint);
					}
					
				} else if (GraphData.graph_type[i] == 200) {
					_path.reset();
					for (j = 0; j < row_num; j++) {
						xv = GraphData.getValueX(j);
						x0 = ((xv - GraphData.mScaleMinX) / (GraphData.mScaleMaxX - GraphData.mScaleMinX)) * (mCoodMaxX - mCoodMinX) + mCoodMinX;
						value = GraphData.getValue(j, i);
						y0 = mCoodMaxY - (value - mScaleMin[i]) / (mScaleMax[i] - mScaleMin[i]) * (mCoodMaxY - mCoodMinY);
			            if (j == 0) {	
							_path_moveTo(_path,x0, y0);
						} else {
							_path_lineTo(_path,x0, y0);
						}
			            
					}
					_paint01.setColor(Color.parseColor(GraphData.color_bar_pole[i]));
					_paint01.setStyle(Style.STROKE);
					_paint01.setStrokeWidth(GraphData.line_graph_wide[i]);
					_drawPath(_path,_paint01);
				} else if (GraphData.graph_type[i] == 400) {
					_paint.setColor(Color.parseColor(GraphData.color_bar_pole[i]));
					_paint.setStyle(Style.FILL_AND_STROKE);
					for (j = 0; j < row_num; j++) {
	                    xv = GraphData.getValueX(j);
	        			x0 = ((xv - GraphData.mScaleMinX) / (GraphData.mScaleMaxX - GraphData.mScaleMinX)) * (mCoodMaxX - mCoodMinX) + mCoodMinX;
	    	        	value = GraphData.getValue(j, i);
	        			y0 = mCoodMaxY - (value - mScaleMin[i]) / (mScaleMax[i] - mScaleMin[i]) * (mCoodMaxY - mCoodMinY);
	        			_drawCircle(x0,y0,radius,_paint);

					}
				}
			} else {
				if (GraphData.graph_type[i] == 100) {
					y0 = mCoodMaxY;
					for (j = 0; j < row_num; j++) {
						value = GraphData.getValue(j, i);
						x0 = (j * span) + (i * wide2) + wide3 + mCoodMinX; 
						x1 = x0 + wide;
						y1 = (mCoodMaxY - ((value - mScaleMin[i]) / (mScaleMax[i] - mScaleMin[i])) * (mCoodMaxY - mCoodMinY));
						_paint.setColor(Color.parseColor(GraphData.color_bar_pole[i]));
						_paint.setStyle(Style.FILL_AND_STROKE);
						_drawRect(x0,y0,x1,y1,_paint);
					}
				} else if (GraphData.graph_type[i] == 200) {
					_path.reset();
					for (j = 0; j < row_num; j++) {
						value = GraphData.getValue(j, i);
						// Line points sit at slot centres, matching drawLineGraph.
						x0 = j * span + 0.5f * span + mCoodMinX;
						y0 = mCoodMaxY - (value - mScaleMin[i]) / (mScaleMax[i] - mScaleMin[i]) * (mCoodMaxY - mCoodMinY);
	                    if (j == 0) {	
							_path_moveTo(_path,x0, y0);
						} else {
							_path_lineTo(_path,x0, y0);
						}
					}
					_paint01.setColor(Color.parseColor(GraphData.color_bar_pole[i]));
					_paint01.setStyle(Style.STROKE);
					_paint01.setStrokeWidth(GraphData.line_graph_wide[i]);
					_drawPath(_path,_paint01);
				}
			}	
        } 
		
		
		for (i = 0; i < item_num; i++) {
			_paint.setColor(Color.parseColor(GraphData.color_bar_pole[i]));
			cstr = GraphData.data_title[i];
			
			drawLegend(cstr,i,lwide,_paint,"#0F1247",true);
		}
	}
	
	/**
	 * Draws one legend row to the right of the plot: a swatch in the pole paint, then text centred
	 * on it. pole is usually _paint itself, so the swatch must be drawn before _paint is reset for
	 * the text.
	 */
	private void drawLegend(String legend,int item,float bar_size,Paint pole, String text_color,boolean flg) {
		float x0,y0,x1,y1;
		x0 = mCoodMaxX + mUnitX * 0.1f;
		
		// Editable legends register a swatch region and a text region, both one unit each side of
		// their centre and tagged with the item index.
		if (flg) {
			y0 = mCoodMinY + bar_size * 2.5f * item;
			mPosObj.add(new defPos(defType.column,item,x0 + mUnitX * 0.2f,y0 + 0.5f * bar_size, mUnitX,mUnitY));
			mPosObj.add(new defPos(defType.column_text,item,x0 + mUnitX * 2.2f,y0 + 0.5f * bar_size, mUnitX,mUnitY));
		} else {
			y0 = mCoodMinY + bar_size * 1.5f * item;
		}
		x1 = x0 +mUnitX * 0.4f;y1 = y0 + bar_size;
		_drawRect(x0,y0,x1,y1,pole);

		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setTextAlign(Align.LEFT);
		Typeface tf = Typeface.create(Typeface.SERIF, Typeface.NORMAL);
		_paint.setTypeface(tf);
		_paint.setColor(Color.parseColor(text_color));
		_paint.setTextSize(bar_size);
		Paint.FontMetrics paint_metrics = _paint.getFontMetrics(); 
		float f = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;
        // Puts the text baseline so the glyphs are vertically centred on the swatch.
        y0 = (y0 + y1) * 0.5f - f;
 
        _drawText(legend,2 + x1,y0,_paint);
	}
	/**
	 * Draws the header above the plot and the footer below it, both centred horizontally on the
	 * plot, and registers a tap region for each.
	 */
	private void drawHeadFoot() {
		float x0,y0;
		
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setTextAlign(Align.CENTER);
		Typeface tf = Typeface.create(Typeface.SERIF, Typeface.BOLD);
		_paint.setTypeface(tf);
		_paint.setColor(Color.parseColor(GraphData.header_text_color));
		_paint.setTextSize(mUnitX * 1.0f * GraphData.header_text_size / 100.0f);
		Paint.FontMetrics paint_metrics = _paint.getFontMetrics(); 
		float f = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;
        // Plot runs from unit 2 to 12, so 2 + 5 is its horizontal centre.
        x0 = mCoodMinX + mUnitX * 5;
        y0 = mUnitY * 1.5f - f;
 
        _drawText(GraphData.header,x0,y0,_paint);
        // Region is centred on the text's baseline point, not the glyph box, one unit each side.
        mPosObj.add(new defPos(defType.text_header,x0,y0, mUnitX,mUnitY));

		_paint.setColor(Color.parseColor(GraphData.footer_text_color));
		_paint.setTextSize(mUnitX * 0.8f * GraphData.footer_text_size / 100.0f);
		paint_metrics = _paint.getFontMetrics(); 
		f = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;
        x0 = mCoodMinX + mUnitX * 5;
        y0 = mCoodMaxY + mUnitY - f;
 
        _drawText(GraphData.footer,x0,y0,_paint);
        mPosObj.add(new defPos(defType.text_footer,x0,y0, mUnitX,mUnitY));

		
	}
	
	/**
	 * Rebuilds hit regions from scratch each draw, so a region exists only for parts drawn in the
	 * latest frame. Background goes first and titles last so nothing covers them.
	 */
	private void drawGraph() {
		mPosObj.clear();
		drawBackground();

		if (GraphData.type == GraphConst.type_bar) {
			drawAxis(false);
			drawBar();
			drawHeadFoot();
		} else if (GraphData.type == GraphConst.type_line) {
			drawAxis(false);
			drawLineGraph();
			drawHeadFoot();
		} else if (GraphData.type == GraphConst.type_scatter) {
			drawAxis(true);
			drawScatter();
			drawHeadFoot();
		} else if (GraphData.type == GraphConst.type_mixture) {
			drawAxis(true);
			drawMixture();
			drawHeadFoot();	
		} else if (GraphData.type == GraphConst.type_circle) {
			// Pie charts draw no axes or scales.
			drawCircle();
			drawHeadFoot();
		}
	}

	/**
	 * Replays the whole chart with SVG recording on; it draws through the canvas from the last
	 * onDraw, so it needs onDraw to have run first. The flag stays on until the next onDraw clears
	 * it.
	 */
	public void onDraw_SVG() {
		_svg_flg = true;
		SvgHandler.init();
		setBaseParam();
		drawGraph();
	}

	private defPos judgeTextParts (defPos dp) {
		return judge_decision(dp,new defType[] {defType.text_header,defType.text_footer,defType.column_text});
	}
	private defPos judgeTransParts (defPos dp) {
		return judge_decision(dp,new defType[] {
				defType.text_header,defType.text_footer,defType.column,defType.column_text
				});
	}
	private defPos judgeMaxMinParts (defPos dp) {
		return judge_decision(dp,new defType[] {defType.max_down,defType.max_up,defType.min_down,defType.min_up});
	}
	/**
	 * In max_min mode all touches go to onTouchEvent_max_min; otherwise touch-down highlights a
	 * pressed text part and touch-up advances the mode.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		if (_mode == defMode.max_min) {
			ret = onTouchEvent_max_min(event);
		} else {
			float mDX = event.getX();
			float mDY = event.getY();
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Highlights the header, footer or legend text under the finger for the next
				// frame; other regions give null and no highlight.
				mPos_trans = judgeTextParts(searchPO(mDX,mDY));
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				// First tap only switches into button mode so the tappable regions become visible.
				if (_mode == defMode.none) {
					_mode = defMode.button;
					invalidate();
				} else {
					// In button mode a tap on text opens its attribute dialog, a tap on a legend
					// swatch starts editing that item's scale, and anything else returns to mode
					// none.
					mPos = searchPO(mDX,mDY);
					mPos_up = judgeTextParts(mPos);
					if (mPos_up != null) {
						// Tells the activity which dialog is open; 1 marks the text-attribute
						// dialog.
						_main._color_flg = 1;
						TextAttributeDialog.show(mPos_up.type,mPos_up.no);
						_mode = defMode.none;
					} else if (mPos != null && mPos.type == defType.column) {
						// Remembers the item and keeps its swatch highlighted while its scale is
						// edited.
						_mode = defMode.max_min;
						_no = mPos.no;
						mPos_column = mPos;
						invalidate();
					} else {
						_mode = defMode.none;
						invalidate();
					}		
				}
				break;
			default:
				break;
			}

		}
		
		return ret;
	}
	/**
	 * Steps the chosen limit of item _no by exactly 1.0 in GraphData's arrays; nothing here keeps
	 * min below max.
	 */
	private void execMaxMin(defPos pos) {
		int no = _no;
		switch (pos.type) {
		case max_down:
			GraphData.mScaleMax[no] -= 1.0f;
			break;
		case max_up:
			GraphData.mScaleMax[no] += 1.0f;
			break;
		case min_down:
			GraphData.mScaleMin[no] -= 1.0f;
			break;
		case min_up:
			GraphData.mScaleMin[no] += 1.0f;
			break;
		default:
			break;
		}		
	}
	/**
	 * Handles touches while editing one item's scale. Down highlights the arrow pressed, up on an
	 * arrow applies one step, and dragging across an arrow applies a step on every move event, so
	 * holding and sliding changes the value quickly.
	 */
	public boolean onTouchEvent_max_min(MotionEvent event) {
		float mDX = event.getX();
		float mDY = event.getY();
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mPos_push = judgeMaxMinParts(searchPO(mDX,mDY));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			mPos = searchPO(mDX,mDY);
			mPos_up = judgeMaxMinParts(mPos);
			if (mPos_up != null) {
				execMaxMin(mPos_up);
				invalidate();
			} else if (mPos != null && mPos.type == defType.scale_attr) {
				// 2 marks the scale-attribute dialog for the current item.
				_main._color_flg = 2;
				AttrDialog.show(_no);
			} else if (mPos != null && mPos.type == defType.column) {
				// Tapping the same item's swatch leaves edit mode; tapping another item's swatch
				// moves editing to that item.
				if (mPos.no == _no) {
					_mode = defMode.none;
					mPos_column = null;
					invalidate();
				} else {
					_no = mPos.no;
					mPos_column = mPos;
					invalidate();
				}
				
			}
			break;
		case MotionEvent.ACTION_MOVE:
			mPos_up = judgeMaxMinParts(searchPO(mDX,mDY));
			if (mPos_up != null) {
				execMaxMin(mPos_up);
				invalidate();
			}

			break;
		default:
			break;
		}
		
		return true;
	}
	
	/**
	 * Each frame draws the chart, then the overlays on top; nothing is drawn until GraphData.data
	 * is set.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Stored for the helpers, which take no canvas argument.
		mCanvas = canvas;
    	
		// Clears any SVG recording left on by onDraw_SVG so screen redraws are not recorded.
		_svg_flg = false;
		if (GraphData.data != null) {
			setBaseParam();
			drawGraph();
			// Overlays come after drawGraph so they sit on top, and the max/min regions are added
			// after the list was cleared.
			drawTransButton();
			drawMaxMinButton();
		}
		
	}

}
