/*
 * Draws an interactive prediction panel for a multiple regression: one vertical slider per
 * independent variable, an arrow on a horizontal scale marking the predicted dependent value, and
 * the formula. setParam must be called first; it stores the data and the fixed slider tracks,
 * given as percentages of the view width. On the first draw with data, setBaseParam reads the
 * width, scales the bitmaps and paints, and builds a GraphHandle for each column. Touches pick a
 * slider and drag it vertically within its track, and each redraw computes the prediction again as
 * the constant plus the sum of each coefficient times its slider value.
 */
package garronex.common.statics.multi_regression;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import garronex.common.statics.R;
import garronex.common.statics.data.AnalyticalData;

public class MultiRegressionGraphView extends View
{
	/**
	 * Canvas of the draw in progress, set at the start of onDraw. The _draw helpers use it, so
	 * they work only during onDraw.
	 */
	private Canvas mCanvas;
	private Bitmap bmp_back;
	private Bitmap handle_off;
	private Bitmap handle_on;
	private Bitmap arrow;

	Paint paint_formula_text;
	float paint_formula_text_center;
	Paint paint_depend_text;
	float paint_depend_text_center;
	Paint paint_depend_name;
	float paint_depend_name_center;
	Paint paint_independ_value;
	float paint_independ_value_center;
	Paint paint_independ_name;
	float paint_independ_name_center;
	
	private AnalyticalData AnalyticalData = null;
	private handle_metrics[] handle_shape;
	/**
	 * Horizontal scale for the dependent variable, at the same height at both ends, running from
	 * right (92.49) to left (7.99) in percent of width.
	 */
	private handle_metrics depend_val_shape = new handle_metrics(
			92.49f,81.484f,
			 7.99f,81.484f);
	private boolean mFirst = true;
	private int mWidth;
	private GraphHandle[] GraphHandles;
	/**
	 * Index of the slider being dragged, or -1. It starts at 0, so the first slider is drawn
	 * highlighted until a touch arrives.
	 */
	private int touched_handle;
	private GraphHandle GraphValue;
	private float depend_variable_text_top;
	private float depend_variable_name_text_x;
	private float depend_variable_name_text_y;
	private float formula_text_x;
	private float formula_text_y;
	
	public MultiRegressionGraphView(Context context)
	{
		super(context);
	}
	public MultiRegressionGraphView(Context context, AttributeSet attrs )
	{
		super( context, attrs);
	}
	public MultiRegressionGraphView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	private void initProcess()
	{
		Bitmap tmp;
		int w, h;
		tmp = BitmapFactory.decodeResource(getResources(),  R.drawable.ic_back);
		w = tmp.getWidth();
		h = tmp.getHeight();
		// The smaller of the two ratios fits the background inside a square whose side is the view
		// width. The same matrix scales the other bitmaps, so they keep their size relative to the
		// background.
		float scale = Math.min( (float)mWidth / (float)w, (float)mWidth / (float)h);
		// 拡縮が完了した行列
		Matrix matrix = new Matrix();
		matrix.postScale( scale, scale);
		bmp_back = Bitmap.createBitmap( tmp, 0, 0, w, h, matrix, true);
		
		tmp = BitmapFactory.decodeResource(getResources(),  R.drawable.ic_handle);
		w = tmp.getWidth(); h = tmp.getHeight();
		handle_off = Bitmap.createBitmap( tmp, 0, 0, w, h, matrix, true);
		
		tmp = BitmapFactory.decodeResource(getResources(),  R.drawable.ic_handle_on);
		w = tmp.getWidth(); h = tmp.getHeight();
		handle_on = Bitmap.createBitmap( tmp, 0, 0, w, h, matrix, true);
		
		tmp = BitmapFactory.decodeResource(getResources(),  R.drawable.ic_arrow);
		w = tmp.getWidth(); h = tmp.getHeight();
		arrow = Bitmap.createBitmap( tmp, 0, 0, w, h, matrix, true);
		
		float fs;
		Paint.FontMetrics paint_metrics;
		// 計算式用文字
		{
			// Text sizes are fractions of the width, so the panel scales with the view.
			fs = 0.03f * mWidth;
			paint_formula_text = new Paint();
			paint_formula_text.setAntiAlias(true);
			paint_formula_text.setTextAlign(Paint.Align.CENTER);
			paint_formula_text.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC)); 
			paint_formula_text.setColor( Color.BLUE);
			paint_formula_text.setTextSize( fs);
			paint_metrics = paint_formula_text.getFontMetrics();
			// Half of ascent plus descent is negative. Subtracting it from a baseline y centres
			// the text vertically on that y, which is how every draw method places text.
			paint_formula_text_center = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;
		}
		
		// 独立変数の値用文字
		{
			fs = 0.03f * mWidth;
			paint_independ_value = new Paint();
			paint_independ_value.setAntiAlias(true);
			paint_independ_value.setTextAlign(Paint.Align.CENTER);
			paint_independ_value.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC)); 
			paint_independ_value.setColor( Color.MAGENTA);
			paint_independ_value.setTextSize( fs);
			paint_metrics = paint_independ_value.getFontMetrics();
			paint_independ_value_center = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;
		}
		
		// 独立変数の名前用文字
		{
			fs = 0.04f * mWidth;
			paint_independ_name = new Paint();
			paint_independ_name.setAntiAlias(true);
			paint_independ_name.setTextAlign(Paint.Align.CENTER);
			paint_independ_name.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC)); 
			paint_independ_name.setColor( Color.MAGENTA);
			paint_independ_name.setTextSize( fs);
			paint_metrics = paint_independ_name.getFontMetrics();
			paint_independ_name_center = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;
		}
		
		// 従属変数の名前用文字
		{
			fs = 0.05f * mWidth;
			paint_depend_name = new Paint();
			paint_depend_name.setAntiAlias(true);
			paint_depend_name.setTextAlign(Paint.Align.CENTER);
			paint_depend_name.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC)); 
			paint_depend_name.setColor( Color.GREEN);
			paint_depend_name.setTextSize( fs);
			paint_metrics = paint_depend_name.getFontMetrics();
			paint_depend_name_center = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;
		}
		
		// 従属変数の値用文字
		{
			fs = 0.04f * mWidth;
			paint_depend_text = new Paint();
			paint_depend_text.setAntiAlias(true);
			paint_depend_text.setTextAlign(Paint.Align.CENTER);
			paint_depend_text.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC)); 
			paint_depend_text.setColor( Color.GREEN);
			paint_depend_text.setTextSize( fs);
			paint_metrics = paint_depend_text.getFontMetrics();
			paint_depend_text_center = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;
		}
	}
	
	/**
	 * Coordinates are stored in percent of the view width. The four-float constructor takes y
	 * measured from the bottom and flips it to screen orientation (100 − y). The flagged
	 * constructor stores values unchanged, so cnv can scale without flipping a second time.
	 */
	private class handle_metrics
	{
		public float top_x;
		public float top_y;
		public float bottom_x;
		public float bottom_y;
		
		public handle_metrics( float x0, float y0, float x1, float y1)
		{
			this.top_x = x0;
			this.top_y = 100f - y0;
			this.bottom_x = x1;
			this.bottom_y = 100f - y1;
		}
		
		public handle_metrics( float x0, float y0, float x1, float y1, boolean flg)
		{
			this.top_x = x0;
			this.top_y = y0;
			this.bottom_x = x1;
			this.bottom_y = y1;
		}
		
		public handle_metrics cnv( float width)
		{
			// x and y are both scaled by width/100, so the layout is square in width units. With
			// width 1000, a y of 61.124 becomes 100 − 61.124 = 38.876, then 388.76 px.
			float ratio = width / 100f;
			return new handle_metrics( top_x * ratio, top_y * ratio, bottom_x * ratio, bottom_y * ratio, true);
		}
	}
	
	public void setParam( AnalyticalData ad)
	{
		AnalyticalData = ad;
		
		// There are five track entries, and setBaseParam uses one per independent column, so the
		// data may hold at most five independent variables.
		handle_shape = new handle_metrics[5];
		handle_shape[0] = new handle_metrics( 12.849f,61.124f, 12.849f, 8.124f);
		handle_shape[1] = new handle_metrics( 32.449f, 61.124f, 32.449f, 8.124f);
		handle_shape[2] = new handle_metrics( 51.849f, 61.124f, 51.849f, 8.124f);
		handle_shape[3] = new handle_metrics( 71.049f, 61.124f, 71.049f, 8.124f);
		handle_shape[4] = new handle_metrics( 90.549f, 61.124f, 90.549f, 8.124f);
	}
	
	private void setBaseParam()
	{
		mWidth = this.getWidth();
		initProcess();
		
		// Column 0 is the dependent variable. Columns 1 to number_colum−1 each get a slider using
		// track i = col−1 and that column's average and standard deviation.
		int size = AnalyticalData.number_colum-1;
		GraphHandles = new GraphHandle[size];
		
		int col;
		for ( int i = 0; i < size; i++)
		{
			col = i+1;
			GraphHandle gh = new GraphHandle(
					handle_shape[i].cnv(mWidth),
					AnalyticalData.colum_labels[col],
					AnalyticalData.static_value[col][AnalyticalData.sv_average],
					AnalyticalData.static_value[col][AnalyticalData.sv_standard_deviation]);
			GraphHandles[i] = gh;
		}
		
		col = 0;
		{
			GraphHandle gh = new GraphHandle(
					depend_val_shape.cnv(mWidth),
					AnalyticalData.colum_labels[col],
					AnalyticalData.static_value[col][AnalyticalData.sv_average],
					AnalyticalData.static_value[col][AnalyticalData.sv_standard_deviation],
					true);
			GraphValue = gh;
		}
		
		// Text anchors are also percentages of the width, matching the tracks.
		depend_variable_text_top = 23.057f * mWidth / 100f;
		depend_variable_name_text_x = 50f * mWidth / 100f;
		depend_variable_name_text_y = 10.101997f * mWidth / 100f;
		
		formula_text_x = 50f * mWidth / 100f;
		formula_text_y = 31.344002f * mWidth / 100f;
	}
	
	// ====================================================================
	
	
	
	
	private void drawGraph()
	{
		// The background is drawn first so that the arrow, sliders and text appear over it.
		_drawBitmap( bmp_back, 0f, 0f, null);
		
		drawDependVariable();
		drawHandle();
		drawFormula();
	}
	
	private void drawFormula()
	{
		int size = AnalyticalData.number_colum;
		String text;
		double val;
		
		int col = 0;
		{
			val = AnalyticalData.partial_regression_coefficient[col];
			text = "(" + AnalyticalData.colum_labels[col] + ") = "
					+ getSign(val) + String.format("%.2f", Math.abs(val));
		}
		
		for ( col++; col < size; col++)
		{
			val = AnalyticalData.partial_regression_coefficient[col];
			text += getSign(val) + String.format("%.2f", Math.abs(val))+ " \u00D7 " + "(" + AnalyticalData.colum_labels[col] + ") ";
		}
		
		float tx = formula_text_x;
		// The baseline is shifted so the formula's text is centred vertically on formula_text_y.
		float ty = formula_text_y - paint_formula_text_center;
		_drawText( text, tx, ty, paint_formula_text);
	}
	
	private String getSign( double val)
	{
		return (val>0)? "＋" : " － ";
	}
	
	private void drawHandle()
	{
		int size = AnalyticalData.number_colum-1;
		
		for ( int i = 0; i < size; i++)
		{
			GraphHandle gh = GraphHandles[i];
			
			if ( i == touched_handle)
				_drawBitmap_center( handle_on, gh.px, gh.py);
			else
				_drawBitmap_center( handle_off, gh.px, gh.py);
			
			float tx, ty;
			
			tx = gh.px;
			// The value is printed one text size above the top of the track, and the name one text
			// size below the bottom, both centred on the slider's x.
			ty = gh.hm.top_y - paint_independ_value.getTextSize() * 1f - paint_independ_value_center;
			_drawText( String.format("%.2f", gh.get_value()), tx, ty, paint_independ_value);
			
			ty = gh.hm.bottom_y + paint_independ_name.getTextSize() * 1f - paint_independ_name_center;
			_drawText( gh.name, tx, ty, paint_independ_name);
		}
	}
	
	private void drawDependVariable()
	{
		double value = getDependVariable();
		// The predicted value is turned into an x on the dependent scale. The arrow is centred
		// there, with the value printed below it.
		float center[] = GraphValue.getCoordinateFromValue( value);
		_drawBitmap_center( arrow, center);
		
		float tx, ty;
		tx = center[0];
		ty = depend_variable_text_top + paint_depend_text.getTextSize() * 1f - paint_depend_text_center;
		_drawText( String.format("%.2f", value), tx, ty, paint_depend_text);
		
		tx = depend_variable_name_text_x;
		ty = depend_variable_name_text_y - paint_depend_name_center;
		_drawText( GraphValue.name, tx, ty, paint_depend_name);		
	}
	
	/**
	 * Computes the constant term plus the sum of coefficient times slider value. With coefficients
	 * [1, 2, −0.5] and slider values 3 and 4, the result is 1 + 6 − 2 = 5.
	 */
	private double getDependVariable()
	{
		int size = AnalyticalData.number_colum-1;
		double value = AnalyticalData.partial_regression_coefficient[0];
		for ( int i = 0; i < size; i++)
		{
			GraphHandle gh = GraphHandles[i];
			value += gh.get_value() * AnalyticalData.partial_regression_coefficient[i+1];
		}
		return value;
	}
	
	
	
	/**
	 * Maps between a slider position in pixels and a data value. The track length always covers 8
	 * standard deviations, so each end is 4 standard deviations from the average, which sits at
	 * the midpoint.
	 */
	private class GraphHandle
	{
		public float px,py;
		public handle_metrics hm;
		public String name;
		public double average;
		public double standard_deviation;
		public GraphHandle( handle_metrics h, String n, double ave, double sdev)
		{
			hm = h;
			name = n;
			average = ave;
			standard_deviation = sdev;
			px = hm.top_x;
			// A vertical slider keeps its x and starts at the midpoint of its track, so its first
			// value is the column average.
			py = (hm.top_y + hm.bottom_y) * 0.5f;
			// Value per pixel: with a 530 px track and a standard deviation of 2, this is 16/530 ≈
			// 0.0302.
			unit_value = standard_deviation * 8.0 / Math.abs( hm.bottom_y - hm.top_y);
		}
		public GraphHandle( handle_metrics h, String n, double ave, double sdev, boolean flg)
		{
			hm = h;
			name = n;
			average = ave;
			standard_deviation = sdev;
			// A horizontal scale: its centre x stands for the average, and its y stays fixed at
			// the track height.
			px = (hm.top_x + hm.bottom_x) * 0.5f;
			py = hm.top_y;
			unit_value = standard_deviation * 8.0 / Math.abs( hm.top_x - hm.bottom_x);
		}
		public double get_value()
		{
			// A smaller py (higher on screen) gives a larger value. At the top of a 530 px track
			// the offset is 265 px, so the value is average + 0.0302 × 265 ≈ average + 8.
			double val = (hm.top_y + hm.bottom_y) * 0.5f - py;
			return average + unit_value * val;
		}
		
		private double unit_value;
		public float[] getCoordinateFromValue( double value)
		{
			// The inverse mapping along x: the average lands at the centre of the scale, and each
			// standard deviation moves the arrow by track length / 8.
			float x = (float)((value - average) / unit_value + (hm.top_x + hm.bottom_x) * 0.5f);
			return new float[]{x,py};
		}
	}
	
	private void _drawBitmap_center( Bitmap bitmap, float center[])
	{
		_drawBitmap_center( bitmap, center[0], center[1]);
	}
	
	/**
	 * Shifts by half the bitmap's size so that (cx, cy) becomes its centre.
	 */
	private void _drawBitmap_center( Bitmap bitmap, float cx, float cy)
	{
		float x, y;
		x = cx - (bitmap.getWidth() * 0.5f);
		y = cy - (bitmap.getHeight() * 0.5f);
		_drawBitmap( bitmap, x, y, null);
	}
	
	private void _drawBitmap( Bitmap bitmap, float x, float y, Paint paint)
	{
		mCanvas.drawBitmap( bitmap, x, y, paint);
	}
	
	private void _drawRect( float x0, float y0, float x1, float y1,Paint paint)
	{
		float tmp;
		if ( x0 > x1)
		{
			tmp = x0; x0 = x1; x1 = tmp;
		}
		if ( y0 > y1)
		{
			tmp = y0; y0 = y1; y1 = tmp;
		}
		mCanvas.drawRect( x0, y0, x1, y1, paint);
	}
	
	private void _drawLine( float cod0[], float cod1[], Paint paint)
	{
		_drawLine( cod0[0], cod0[1], cod1[0], cod1[1], paint);
	}
	
	private void _drawLine( float x0, float y0, float x1, float y1, Paint paint)
	{
		mCanvas.drawLine( x0, y0, x1, y1, paint);
	}
	
	private void _drawText( String mes, float x0, float y0, Paint paint)
	{
		mCanvas.drawText( mes, x0, y0, paint);
	}
	
	private void _drawCircle( float cod[], float radius, Paint paint)
	{
		_drawCircle( cod[0], cod[1], radius, paint);
	}
	
	private void _drawCircle( float cx, float cy, float radius, Paint paint)
	{
		mCanvas.drawCircle( cx, cy, radius, paint);
	}
	
	private void _drawPath( Path path, Paint paint)
	{
		mCanvas.drawPath( path, paint);
	}
	
	private void _drawArc( RectF oval,float startAngle, float sweepAngle,boolean useCenter, Paint paint)
	{
		mCanvas.drawArc( oval, startAngle, sweepAngle, useCenter, paint);
	}
	
	private void _path_moveTo( Path path,float x0, float y0)
	{
		path.moveTo( x0, y0);
	}
	
	private void _path_lineTo( Path path, float x0, float y0)
	{
		path.lineTo( x0, y0);
	}
	
	
	/**
	 * Hit box: a square reaching 10% of the width to each side of the slider centre, with open
	 * bounds. Neighbouring tracks are about 19.5% apart, so the boxes overlap slightly and the
	 * lower index wins.
	 */
	private int isHandleTouch( float x, float y)
	{
		// no handles exist until the first draw with data
		if ( GraphHandles == null)
			return -1;
		float span = mWidth * 0.1f;
		float x0,x1,y0,y1;
		int size = this.AnalyticalData.number_colum-1;
		GraphHandle gh;
		for ( int i = 0; i < size; i ++)
		{
			gh = GraphHandles[i];
			x0 = gh.px - span; x1 = gh.px + span;
			y0 = gh.py - span; y1 = gh.py + span;
			if ( y > y0 && y < y1)
			{
				if ( x > x0 && x < x1)
				{
					return i;
				}
				
			}
		}
		return -1;
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event)
	{
		float DX = event.getX();
		float DY = event.getY();
		switch ( event.getAction() )
		{
		case MotionEvent.ACTION_DOWN:
			// This picks the slider under the finger, or -1, and redraws to update the highlight.
			touched_handle = isHandleTouch( DX, DY);
			this.invalidate();
			break;
		case MotionEvent.ACTION_UP:
			touched_handle = -1;
			this.invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if ( touched_handle != -1)
			{
				// top_y is the smaller screen y after the flip, so this clamps DY to the track.
				// Only py changes, so the slider moves vertically only.
				if ( DY > GraphHandles[touched_handle].hm.bottom_y)
					DY = GraphHandles[touched_handle].hm.bottom_y;
				else if ( DY < GraphHandles[touched_handle].hm.top_y)
					DY = GraphHandles[touched_handle].hm.top_y;
				
				GraphHandles[touched_handle].py = DY;
				this.invalidate();
			}
			break;
		}
		// Returning true keeps the view receiving the move and up events of the same gesture.
		return true;
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		mCanvas = canvas;
		
		if (AnalyticalData != null)
		{
			// setBaseParam needs the laid-out width, which is known by the first draw. It runs
			// only once.
			if ( mFirst)
			{
				setBaseParam();
				mFirst = false;
			}
			
			drawGraph();
		}
	}
	
	
}
