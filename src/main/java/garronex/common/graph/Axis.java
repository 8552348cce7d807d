/*
 * Maps data values to screen coordinates along one graph axis and draws the axis line, its min and
 * max numbers and an optional label. The value range comes from setScaleRange or setAutoRange. The
 * pixel range comes from setTerminalRange, which takes the left and right edges of the drawing
 * rectangle for X, or its top and bottom for Y. calc_position and get_ph_value convert between the
 * two by linear interpolation, with Y inverted so larger values sit higher on screen. drawAxis
 * reads the rectangle stored by setTerminalRange and the paints set by the attribute setters.
 */
package garronex.common.graph;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;

public class Axis {
	private def_enum.xy_axis isXY;
	private Paint _line_paint;
	private Paint _text_paint;
	private Paint _label_paint;
	
	private int _line_color = Color.BLACK;
	private float _line_width = 2;
	private int _text_color;
	private float _text_size;
	private String _scale_label = null;
	
	/**
	 * Half of ascent plus descent; ascent is negative, so subtracting this from a y value makes
	 * the glyphs sit vertically centred on that y.
	 */
	private float _text_paint_center;
	private float _label_paint_center;
	private RectF _draw_range;
	private coordinate _scale_label_position;
	
	public float _value_max;
	public float _value_min;
	
	/**
	 * These copies of the padded range are written only by setAutoRange and are not read anywhere
	 * in this class.
	 */
	public float _value_max_init;
	public float _value_min_init;
	
	/**
	 * Pixel positions of the axis ends: right and left edges for X, bottom and top edges for Y.
	 */
	public float _terminal_max;
	public float _terminal_min;
	
	private int type;
	
	public Axis(def_enum.xy_axis xy) {
		isXY = xy;
		
		_line_paint = new Paint();
		_text_paint = new Paint();
		_label_paint = new Paint();
	}
	
	/*	setLineAttribute(base_color, width)
	 *  軸の太さ、色を指定し、軸の描画線のペイントを設定する
	 *  @params
	 *  int color  軸の色（packedインテジャー）
	 *  float  width 線の太さ
	 *  retval
	 *  none
	 */
	public void setLineAttribute(int color, float width) {
		_line_color = color;
		_line_width = width;
		_line_paint.setAntiAlias(true);
		_line_paint.setStyle(Style.STROKE);
		_line_paint.setColor(_line_color);
		_line_paint.setStrokeWidth(_line_width);
	}
	
	/*	setScaleAttribute(color, size)
	 *  目盛の文字の色、大きさを指定し、目盛文字のペイントを設定する
	 *  @params
  	 *
	 *  int color  文字の色（packedインテジャー）
	 *  float  size 文字の大きさ
	 *  retval
	 *  none
	 */
	public void setScaleAttribute(int color, float size) {
		_text_color = color;
		_text_size = size;
		float fs = _text_size;
		// フォントのペイントをセット
		_text_paint.setAntiAlias(true);
		_text_paint.setTextAlign(Align.CENTER);
		_text_paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC)) ;
		_text_paint.setColor(_text_color);
		_text_paint.setTextSize(fs);
		Paint.FontMetrics paint_metrics = _text_paint.getFontMetrics();
		_text_paint_center = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;
	}
	
	/*	setScaleLabel(color, size)
	 *  軸の説明文を入れる
	 *  @params
	 *  String label 説明文
	 *  coordinate pos 説明文をいれる位置
	 *  int color  文字の色（packedインテジャー）
	 *  float  size 文字の大きさ
	 *  Align align 描き込み位置
	 *  retval
	 *  none
	 */
	public void setScaleLabel(String label, coordinate pos, int color, float size, Align align) {
		_scale_label = label;
		_scale_label_position = pos;
		// フォントのペイントをセット
		_label_paint.setAntiAlias(true);
		_label_paint.setTextAlign(align);
		_label_paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC)) ;
		_label_paint.setColor(color);
		_label_paint.setTextSize(size);
		Paint.FontMetrics paint_metrics = _label_paint.getFontMetrics();
		_label_paint_center = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;
	}
	
	/*	setScaleRange(max, min)
	 *  軸の数値幅を指定する
	 *  @params
	 *
	 *  float  max 最大値
	 *  float  min 最小値
	 *  retval
	 *  none
	 */
	public void setScaleRange(float max, float min) {
		_value_max = max;
		_value_min = min;
	}
	
	// データの最大値・最小値に余白を加えて軸の数値幅と初期値を設定する
	public void setAutoRange(float max, float min) {
		float dd;
		switch (isXY) {
		case X:
			// X is padded by an eighth of the data span on each side, e.g. max 10 and min 2 give
			// span 8, dd 1 and a range of 1 to 11.
			dd = Math.abs(max-min)/8f;
			// When max equals min the span is zero, so padding uses the size of max (at least 1);
			// this keeps max and min apart, e.g. max = min = 0 gives dd 0.125 and a range of
			// -0.125 to 0.125.
			if (dd == 0) dd = Math.max(Math.abs(max), 1f)/8f;
			_value_max = max + dd;
			_value_min = min - dd;
			_value_max_init = _value_max;
			_value_min_init = _value_min;
			break;
		case Y:
			// Y is padded by a twentieth instead, e.g. data from 0 to 100 give dd 5 and a range of
			// -5 to 105.
			dd = Math.abs(max-min)/20f;
			if (dd == 0) dd = Math.max(Math.abs(max), 1f)/20f;
			_value_max = max + dd;
			_value_min = min - dd;
			_value_max_init = _value_max;
			_value_min_init = _value_min;
			break;
		default:
			break;
		}
	}
	
	/*	setTerminalRange(draw_range)
	 *  軸の端の位置を指定する
	 *  @params
	 *  draw_range 軸作成に使うグラフデータ描画矩形
	 *  retval
	 *  none
	 */
	public void setTerminalRange(RectF draw_range) {
		_draw_range = draw_range;
		switch (isXY) {
		case X:
			_terminal_max = _draw_range.right;
			_terminal_min = _draw_range.left;
			break;
		case Y:
			// For Y the max terminal is the bottom edge, the larger screen y, which matches the
			// inverted formula in calc_position.
			_terminal_max = _draw_range.bottom;
			_terminal_min = _draw_range.top;
			break;
		default:
			break;
		}
	}
	
	/*	calc_position(value)
	 *  数値に対応した目盛位置を求める
	 *  @params
	 *  value 数値
	 *  retval
	 *  float 数値に対応した位置
	 */
	public float calc_position(float value) {
		float ret = 0;
		switch (isXY) {
		case X:
			// Linear map, e.g. range 0 to 10 onto pixels 100 to 300 sends 5 to 5/10*200+100 = 200.
			ret = (value - _value_min)/(_value_max - _value_min)*(_terminal_max - _terminal_min) + _terminal_min;
			break;
		case Y:
			// Measured up from the bottom: with range 0 to 10, top 50 and bottom 250, value 10
			// gives 250-200 = 50, the top edge.
			ret = _terminal_max - (value - _value_min)/(_value_max - _value_min)*(_terminal_max - _terminal_min);
			break;
		default:
			break;
		}
		return ret;
	}
	
	/*	get_ph_value(pos)
	 *  位置に対応した数値を求める
	 *  @params
	 *  pos 位置
	 *  retval
	 *  float 位置に対応した軸の値
	 */
	public float get_ph_value(float pos) {
		float value = 0;
		switch (isXY) {
		case X:
			// Inverse of the X mapping, e.g. pixel 200 with pixels 100 to 300 and range 0 to 10
			// gives (200-100)*10/200+0 = 5.
			value = (pos - _terminal_min)*(_value_max - _value_min)/(_terminal_max - _terminal_min) + _value_min;
			break;
		case Y:
			// Inverse of the Y mapping, e.g. pixel 50 with top 50, bottom 250 and range 0 to 10
			// gives (250-50)*10/200 = 10.
			value = (_terminal_max - pos)*(_value_max - _value_min)/(_terminal_max - _terminal_min) + _value_min;
			break;
		default:
			break;
		}
		return value;
	}
	
	/*	getPath()
	 *  軸の描画線のPathを作成する
	 *  @params
	 *  none
	 *  retval
	 *  軸の描画線のPath情報
	 */
	private Path getPath() {
		Path path = new Path();
		switch (isXY) {
		case X:
			// The X axis runs along the bottom edge of the drawing rectangle and the Y axis along
			// its left edge.
			path.moveTo(_terminal_min, _draw_range.bottom);
			path.lineTo(_terminal_max, _draw_range.bottom);
			break;
		case Y:
			path.moveTo(_draw_range.left, _terminal_min);
			path.lineTo(_draw_range.left, _terminal_max);
			break;
		default:
			break;
		}
		return path;
	}
	
	/*	drawAxis(canvas)
	 *  軸線、目盛、説明文を描画する
	 *  @params
	 *  canvas
	 *  retval
	 *  none
	 */
	public void drawAxis(Canvas canvas) {
		Path path = getPath();
		canvas.drawPath(path, _line_paint);
		drawScale(canvas);
		drawLabel(canvas);
	}
	
	/*	drawLabel(canvas)
	 *  説明文を描画する
	 *  @params
	 *  canvas
	 *  retval
	 *  none
	 */
	private void drawLabel(Canvas canvas) {
		if (_scale_label != null) {
			// Drawn only once setScaleLabel has set a label, vertically centred on the stored
			// position.
			canvas.drawText(_scale_label, _scale_label_position.x, _scale_label_position.y - _label_paint_center, _label_paint);
		}
	}
	
	/*	drawScale(canvas)
	 *  目盛を描画する
	 *  @params
	 *  canvas
	 *  retval
	 *  none
	 */
	private void drawScale(Canvas canvas) {
		float x, y;
		switch (isXY) {
		case X:
			// Min is left-aligned at the left end and max right-aligned at the right end, so both
			// stay within the axis span; these alignments replace the CENTER set in
			// setScaleAttribute and remain on the paint.
			_text_paint.setTextAlign(Align.LEFT);
			x = _terminal_min;
			// Numbers are centred one text size below the bottom edge.
			y = _draw_range.bottom + _text_size * 1.0f - _text_paint_center;
			// Two decimals with grouping separators in the default locale, e.g. 12345.678 prints
			// as 12,345.68 where commas group digits.
			canvas.drawText(String.format("%1$,.2f", _value_min), x, y, _text_paint);
			_text_paint.setTextAlign(Align.RIGHT);
			x = _terminal_max;
			canvas.drawText(String.format("%1$,.2f", _value_max), x, y, _text_paint);
			break;
		case Y:
			_text_paint.setTextAlign(Align.RIGHT);
			x = _draw_range.left;
			// Y numbers are right-aligned against the left edge, with max centred on the top end
			// and min on the bottom end.
			y = _terminal_min - _text_paint_center;
			canvas.drawText(String.format("%1$,.2f", _value_max), x, y, _text_paint);
			y = _terminal_max - _text_paint_center;
			canvas.drawText(String.format("%1$,.2f", _value_min), x, y, _text_paint);
			break;
		default:
			break;
		}
	}
}
