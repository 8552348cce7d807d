/*
 * Draws a draggable value bar on a graph canvas and tracks its touch state and position, for one
 * of two orientations fixed at construction: X is a horizontal line moved up and down, Y is a
 * vertical line moved left and right. The constructor places the bar midway along the relevant
 * axis, and setLineAttribute and setScaleAttribute must be called before drawing, because they
 * supply the arrow bitmap and configure the paints. drawHandle picks the "on" or "off" paints from
 * the touch flag and then draws the line, the arrow and the value text. isTouchMe sets that flag
 * from a hit test on the arrow, moveHandle clamps the new position to the axis ends, and
 * releaseHandle clears the flag.
 */
package garronex.common.graph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

// 値表示バーのハンドルを描き、接触判定、移動などの処理を行う
public class ValueBarHandle
{
	// 縦方向に動く横ライン(X)
	// 横方向に動く縦ライン(Y)
	public def_enum.xy_axis isXY;
	
	// 軸
	private Axis _x_axis;
	/**
	 * For orientation X only _y_axis bounds the movement, with _x_axis giving the line's length;
	 * for Y the roles swap.
	 */
	private Axis _y_axis;
	
	// ハンドルの矢印アイコン
	private Bitmap _arrow;
	
	// タッチ中か
	private boolean _is_touch;
	
	// 点の位置
	private float _handle_position;
	
	// 軸の長さに対する範囲
	private float _limit;
	
	// 値表示バーの移動可能端
	private float _move_limit_min;
	/**
	 * Copied from the moving axis's _terminal_min and _terminal_max at construction, so later
	 * changes to the axis are not seen by moveHandle.
	 */
	private float _move_limit_max;
	
	// 線の属性
	private Paint _line_paint;
	/**
	 * Only _line_paint_on and _line_paint_off are configured; drawHandle points _line_paint at one
	 * of them on each draw.
	 */
	private Paint _line_paint_on;
	private Paint _line_paint_off;
	
	// 目盛の文字
	private float _text_paint_center;
	/**
	 * Vertical offset from the baseline to the middle of the glyphs, (ascent + descent) / 2;
	 * ascent is negative, so for ascent -20 and descent 5 it is -7.5.
	 */
	private float _text_paint_on_center;
	private float _text_paint_off_center;
	private float _text_size;
	private Paint _text_paint;
	private Paint _text_paint_on;
	private Paint _text_paint_off;

	// 線の属性
	public void setLineAttribute(int line_color_off , int line_color_on , float line_w , Bitmap arrow)
	{
		// The arrow is also read by isTouchMe for its hit box, so this must run before any touch
		// test or draw.
		_arrow = arrow;
		
		_line_paint_off.setAntiAlias(true);
		_line_paint_off.setStyle(Paint.Style.STROKE);
		_line_paint_off.setColor(line_color_off);
		_line_paint_off.setStrokeWidth(line_w);
		
		_line_paint_on.setAntiAlias(true);
		_line_paint_on.setStyle(Paint.Style.STROKE);
		_line_paint_on.setColor(line_color_on);
		_line_paint_on.setStrokeWidth(line_w);
	}

	// 線の目盛
	public void setScaleAttribute(int fontcolor_off , int fontcolor_on , float fontsize)
	{
		_text_size = fontsize;
		
		_text_paint_on.setAntiAlias(true);
		_text_paint_on.setTextAlign(Paint.Align.CENTER);
		_text_paint_on.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
		_text_paint_on.setColor(fontcolor_on);
		_text_paint_on.setTextSize(fontsize);
		
		Paint.FontMetrics paint_metrics = _text_paint_on.getFontMetrics();
		// Worked out once here, so drawScale can centre the text on a line without measuring the
		// font on every frame.
		_text_paint_on_center = (paint_metrics.ascent + paint_metrics.descent) * 0.5F;

		_text_paint_off.setAntiAlias(true);
		_text_paint_off.setTextAlign(Paint.Align.CENTER);
		_text_paint_off.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
		_text_paint_off.setColor(fontcolor_off);
		_text_paint_off.setTextSize(fontsize);

		paint_metrics 				= _text_paint_off.getFontMetrics(); 
		_text_paint_off_center 		= (paint_metrics.ascent + paint_metrics.descent) * 0.5F;		
	}
	
	public ValueBarHandle(def_enum.xy_axis isXY , Axis x_axis , Axis y_axis)
	{
		this.isXY 			= isXY;
		this._x_axis		= x_axis;
		this._y_axis		= y_axis;
		
		_line_paint_on 		= new Paint();
		_text_paint_on		= new Paint();
		_line_paint_off		= new Paint();
		_text_paint_off		= new Paint();
		_is_touch			= false;
		
		// 点位置の初期化
		switch(this.isXY) 
		{
			case X:	// 横ライン
			{
				// Starts the bar halfway along the moving axis; for terminals 100 and 500 the
				// position is 300.
				_handle_position	= (this._y_axis._terminal_max + this._y_axis._terminal_min) * 0.5F;
				_limit				= (this._y_axis._terminal_max - this._y_axis._terminal_min) * (float)0.1;
				
				_move_limit_min		= this._y_axis._terminal_min;
				_move_limit_max		= this._y_axis._terminal_max;
				break;
			}
			case Y: // 縦ライン
			{
				_handle_position	= (this._x_axis._terminal_max + this._x_axis._terminal_min) * 0.5F;
				_limit				= (this._x_axis._terminal_max - this._x_axis._terminal_min) * (float)0.05;

				_move_limit_min		= this._x_axis._terminal_min;
				_move_limit_max		= this._x_axis._terminal_max;
				break;
			}
			default:
		}
	}

	// 点を中心にして矢印を書く
	private void drawArrow(final Canvas canvas , float center_x , float center_y , final Bitmap arrow) 
	{
		// Shifts the top-left corner by half the bitmap size so that the bitmap is centred on the
		// given point.
		final float point_x = center_x - ((float) arrow.getWidth() * 0.5F);
		final float point_y = center_y - ((float) arrow.getHeight() * 0.5F);
		
		canvas.drawBitmap(arrow, point_x, point_y, null);
	}

	// ハンドル位置の値を描く
	private void drawScale(final Canvas canvas)
	{
		String text_em;
		float gx = 0.0F;
		float gy = 0.0F;
		
		switch(this.isXY) 
		{
			case X:	// 横ライン
			{
				// Right alignment ends the text at the left end of the horizontal line, so the
				// value sits just outside the plot.
				_text_paint.setTextAlign(Paint.Align.RIGHT);
				gx = this._x_axis._terminal_min;
				// Subtracting the negative centre offset lowers the baseline, so the text is
				// centred on the line; a position of 300 with offset -7.5 gives a baseline of
				// 307.5.
				gy = _handle_position - _text_paint_center;
				// Shows the axis's get_ph_value for the pixel position with grouping and two
				// decimals, so 1234.5 prints as "1,234.50" in the default locale.
				text_em = String.format("%1$,.2f" , this._y_axis.get_ph_value(_handle_position));
				canvas.drawText(text_em, gx, gy, _text_paint);
				break;
			}
			case Y: // 縦ライン
			{
				_text_paint.setTextAlign(Paint.Align.CENTER);
				gx = _handle_position;
				// Places the text one font size beyond _terminal_max of the y axis, centred under
				// the vertical line.
				gy = this._y_axis._terminal_max + (_text_size * (float)1.0) - _text_paint_center;
				text_em = String.format("%1$,.2f" , this._x_axis.get_ph_value(_handle_position));
				canvas.drawText(text_em, gx, gy, _text_paint);
				break;
			}
			default:
		}
	}

	
	// 値表示バーを描く
	public void drawHandle(final Canvas canvas)
	{
		//状態により、色などを変える
		if (_is_touch)
		{
			//選択中
			_line_paint = _line_paint_on;
			// drawScale reads _text_paint and _text_paint_center, so they must be set here before
			// it is called at the end of this method.
			_text_paint = _text_paint_on;
			_text_paint_center = _text_paint_on_center;
		}
		else
		{
			//未選択
			_line_paint = _line_paint_off;
			_text_paint = _text_paint_off;
			_text_paint_center = _text_paint_off_center;
		}
		
		Path path = new Path();		
		
		float center_x = 0.0F;
		float center_y = 0.0F;
		
		switch(this.isXY) 
		{
			case X:	// 横ライン
			{
				// パスを設定
				final float _y = _handle_position;
				path.moveTo(_x_axis._terminal_min, _y);
				path.lineTo(_x_axis._terminal_max, _y);
				
				// 矢印の中心
				center_y = _handle_position;
				// The arrow sits at the _terminal_max end of the horizontal line, which is the
				// same point isTouchMe tests.
				center_x = _x_axis._terminal_max;
				break;
			}
			
			case Y: // 縦ライン
			{
				final float _x = _handle_position;
				path.moveTo(_x, _y_axis._terminal_min);
				path.lineTo(_x, _y_axis._terminal_max);
				
				// 矢印の中心
				center_y = _y_axis._terminal_min;
				center_x = _handle_position;
				break;
			}
			default:
		}
		
		// 点のラインを書く
		canvas.drawPath(path, _line_paint);

		// 矢印を書く
		drawArrow(canvas , center_x , center_y , _arrow);
		
		// 値を書く
		drawScale(canvas);
	}

	// 値表示バーのタッチ判定（矢印アイコンの範囲内か）
	public boolean isTouchMe(float x, float y) 
	{
		
		float _left; 
		float _right; 
		float _top; 
		float _bottom;
		
		// The hit box is the arrow bitmap's own rectangle, centred where drawHandle draws it.
		final float arrow_x = (float) _arrow.getWidth() 	* (float)0.5;
		final float arrow_y = (float) _arrow.getHeight() 	* (float)0.5;

		_left 		= 0.0F;
		_right 		= 0.0F;
		_top 		= 0.0F;
		_bottom 	= 0.0F;

		switch(this.isXY) 
		{
			case X:	// 横ライン
				_top 		= _handle_position - arrow_y;
				_bottom 	= _handle_position + arrow_y;
				_left 		= _x_axis._terminal_max - arrow_x;
				_right 		= _x_axis._terminal_max + arrow_x;
				break;

			case Y: // 縦ライン
				_left 		= _handle_position - arrow_x;
				_right 		= _handle_position + arrow_x;
				_top 		= _y_axis._terminal_min - arrow_y;
				_bottom 	= _y_axis._terminal_min + arrow_y;
				break;
				
			default:
		}
		
        // The comparisons are strict, so a touch exactly on the box edge is a miss. A miss also
        // clears _is_touch, which deselects a bar that had been selected.
        if(x > _left && x < _right && y > _top && y < _bottom) 
        {
			_is_touch = true;
			return true;
		}
		else
		{
			_is_touch = false;
			return false;
		}
	}
	
	// 値を移動する
	public void moveHandle(float x , float y)
	{
		// If the orientation matches neither case, the x coordinate is used.
		float _pos = x;
		
		switch(this.isXY) 
		{
			case X:	// 横ライン
			{
				_pos = y; // 横ラインの移動の場合、Y
				break;
			}
			case Y: // 縦ライン
			{
				_pos = x; // 縦ラインの移動の場合、X
				break;
			}
			default:
		}
		
		// 移動可能範囲に収める
		if(_pos < _move_limit_min)
			_handle_position = _move_limit_min;
		else if(_pos > _move_limit_max)
			_handle_position = _move_limit_max;
		else  
			_handle_position = _pos;
	}

	//タッチ判定解除
	public void releaseHandle()
	{
		// Only the colour state is reset here; the position stays where moveHandle last put it.
		_is_touch = false;
	}
}
