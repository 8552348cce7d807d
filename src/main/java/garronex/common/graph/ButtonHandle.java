/*
 * Draws a rectangular button on a canvas, with an optional name to its right, and cycles it
 * through a fixed number of states when it is touched. The edge colour shows the current state,
 * taken from the colour array given to setLineAttribute. setLineAttribute must therefore run
 * before drawHandle. isTouchMe advances the state on a hit. The listener is told only when
 * exec_callback is called, so the caller decides when the change is reported.
 */
package garronex.common.graph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.Typeface;

public class ButtonHandle {
	private RectF _frame;
	
	private Paint _button_paint_body;
	private Paint _button_paint_edge;
	private Paint _text_paint;
	
	private float _text_paint_center;
	private String _name = null;
	
	private int _status;
	private int _related_id;
	private int _number_of_status;
	
	/**
	 * Indexed by _status, so it needs at least _number_of_status entries.
	 */
	private int[] _edge_colors;
	
	private ButtonHandle_Interface _callback;
	
	public interface ButtonHandle_Interface {
		void ButtonHandle_Interface_OnChangeStatus(int id, int _status);
	}
	
	public ButtonHandle(RectF frame, int id, String name, ButtonHandle_Interface callback, int number_of_status) {
		_name = name;
		_frame = frame;
		_status = 0;
		_related_id = id;
		_callback = callback;
		_number_of_status = number_of_status;
		
		_button_paint_body = new Paint();
		_button_paint_edge = new Paint();
		_text_paint = new Paint();
	}
	
	public void setLineAttribute(int base_color, int[] colors, float width) {
		_edge_colors = colors;
        _button_paint_body.setAntiAlias(true);
        _button_paint_body.setStyle(Style.FILL);
        _button_paint_body.setColor(base_color);
        _button_paint_edge.setAntiAlias(true);
        _button_paint_edge.setStyle(Style.STROKE);
        _button_paint_edge.setColor(_edge_colors[0]);
        _button_paint_edge.setStrokeWidth(width);
	}
	
	public void setLabelAttribute(int color, float size) {
		float fs = size;
		// フォントのペイントをセット
		_text_paint.setAntiAlias(true);
		_text_paint.setTextAlign(Align.LEFT);
		_text_paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC)) ;
		_text_paint.setColor(color);
		_text_paint.setTextSize(fs);
		Paint.FontMetrics paint_metrics = _text_paint.getFontMetrics();
		_text_paint_center = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;
	}
	
	/* drawHandle(canvas)
	 * ハンドルを書き込み
	 *	params
	 *  canvas
	 *  Return value
	 *  none
	 */
	public void drawHandle(Canvas canvas) {
		canvas.drawRect(_frame, _button_paint_body);
		_button_paint_edge.setColor(_edge_colors[_status]);
		canvas.drawRect(_frame, _button_paint_edge);
		if (_name != null) {
			float x = _frame.right;
			// The name starts at the frame's right edge and is vertically centred on the frame.
			float y = (_frame.top + _frame.bottom) * 0.5f - _text_paint_center;
			canvas.drawText(_name, x, y, _text_paint);
		}
	}
	
	public boolean isTouchMe(float dx, float dy) {
		boolean touched;
		// Strict comparisons mean a touch exactly on the border is not a hit.
		if ( (dx > _frame.left && dx < _frame.right) && (dy > _frame.top && dy < _frame.bottom)) {
			set_status();
			touched = true;
		} else {
			touched = false;
		}
		return touched;
	}
	
	private void set_status() {
		 _status++;
		 // Wraps to zero, e.g. with 3 states the sequence is 0, 1, 2, 0.
		 if (_status >= _number_of_status) {
			 _status = 0;
		 }
	}
	
	public void exec_callback() {
		_callback.ButtonHandle_Interface_OnChangeStatus(_related_id, _status);
	}
	
	public boolean isThisId(int id) {
		return (id == _related_id) ? true : false;
	}
	
	public void reset_status() {
		_status = 0;
	}
}
