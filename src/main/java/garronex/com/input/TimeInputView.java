/*
 * Draws a square dial of 100 ticks with a draggable handle and turns the handle's position into a
 * number. Geometry and paints are computed once, on the first draw after setHandle, when the
 * view's size is known. A press on the handle starts a drag; each move turns the touch point into
 * a clockwise angle from 12 o'clock, counting turns as the handle passes the top, and redraws.
 * Drawing computes input_value from the angle, the turns and the owning TimeInputDialog's base,
 * sign and factor, and the last such value goes to the listener when the finger lifts.
 */
package garronex.com.input;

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

import garronex.common.resource.R;

public class TimeInputView extends View {

    TimeInputDialog dialog;
    /**
     * Set by drawNowTime on each draw; ACTION_UP reports whatever was drawn most recently.
     */
    private double input_value;
	private TimeInputDialog.TimeInputDialogInterface handle = null;

	private float _xcenter;
	private float _ycenter;

	private float _xorg;
	private float _yorg;

	private Paint _paint_line01 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String _color_line01 = "#54504F";
	private float _width_line01 = 3f;
	private float _radius_base;

	private Paint _paint_line02 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String _color_line02 = "#54504F";
	private float _scale_width;
	private float _radius_scale01;
	private float _radius_scale02;
	private float _radius_scale03;

	private Paint _paint_line03 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String _color_line03 = "#FF0000";
	private float _tap_radius01;
	private float _tap_radius02;
	private float _tap_handle_now_angle;

	private Paint _paint_line04 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String _color_line04 = "#93328B";
	private float _radius_time;
	private float _width_line04 = 4f;

	private Paint _paint_line05 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String _color_line05 = "#65D5FF";
	private float _width_line05 = 1.2f;

	private Paint _paint_text01 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String _color_text01 = "#54504F";
	private Paint.FontMetrics _paint_text01_metrics;
	private float _paint_text01_center;
	private float _font_size01;

	private Paint _paint_text02 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String _color_text02 = "#93328B";
	private Paint.FontMetrics _paint_text02_metrics;
	private float _paint_text02_center;
	private float _font_size02;

	private Paint _paint_text03 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String _color_text03 = "#44328B";
	private Paint.FontMetrics _paint_text03_metrics;
	private float _paint_text03_center;
	private float _font_size03;

	private Bitmap _hbutton;
	private float angle_of_one_minute;

	/**
	 * Units per full turn; with 100, each tick is one unit and 3.6 degrees.
	 */
	private int value_of_a_round = 100;
	private long _interval;
	/**
	 * Quadrant of the last touch (1 upper right, 2 lower right, 3 lower left, 4 upper left, 0 none
	 * yet), used to detect crossings of 12 o'clock.
	 */
	private int _time_flg = 0;
	/**
	 * Completed clockwise turns, never below 0.
	 */
	private int _time_round = 0;
	/**
	 * Touch offsets from the centre smaller than this, in pixels, count as lying on an axis.
	 */
	private float _ZERO = 0.0001f;
	/**
	 * True only while a drag that began on the handle is in progress.
	 */
	private boolean _isTap = false;
	private boolean _first = true;

	public TimeInputView(Context context) {
		super(context);
	}
	public TimeInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeInputView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Uses the smaller side for both dimensions so the circular dial fits either way.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

	public void setHandle(TimeInputDialog dlg, TimeInputDialog.TimeInputDialogInterface h)	{
		handle = h;
		dialog = dlg;
	}

	private void initParam() {

		_interval = 0;

        value_of_a_round = 100 ;
		angle_of_one_minute = 360.0f / (float)value_of_a_round ;

		float _width = (float)getWidth();
		float _height = (float)getHeight();
		// Everything scales from a padding of one 22nd of the width: for a 440 px view the padding
		// is 20, the base radius 100, the value arc and handle orbit 110, the tick rings 120, 130
		// and 140, and the handle image radius 30.
		float _xpad = _width / 22;
		float _ypad = _height / 22;
		_xorg = _xpad;
		_yorg = _ypad;
		_xcenter = (0.5f * _width);
		_ycenter = (0.5f * _height);

		_radius_base = 5.0f * _xpad;
		_radius_time = _radius_base * 1.1f ;
		_radius_scale01 = _radius_base * 1.2f;
		_radius_scale02 = _radius_base * 1.3f;
		_radius_scale03 = _radius_base * 1.4f;
		_scale_width = 1.5f;
		_tap_radius01 = _radius_base * 1.1f;
		_tap_radius02 = _radius_base * 0.3f;
		_tap_handle_now_angle = 0.0f;

		_paint_line01.reset();
		_paint_line01.setAntiAlias(true);
		_paint_line01.setColor(Color.parseColor(_color_line01));
		_paint_line01.setStyle(Paint.Style.STROKE);
		_paint_line01.setStrokeWidth(_width_line01);

		_paint_line02.reset();
		_paint_line02.setAntiAlias(true);
		_paint_line02.setColor(Color.parseColor(_color_line02));
		_paint_line02.setStyle(Paint.Style.STROKE);
		_paint_line02.setStrokeWidth(_scale_width);

		_paint_line03.reset();
		_paint_line03.setAntiAlias(true);
		_paint_line03.setColor(Color.parseColor(_color_line03));
		_paint_line03.setStyle(Paint.Style.FILL_AND_STROKE);

		_paint_line04.reset();
		_paint_line04.setAntiAlias(true);
		_paint_line04.setColor(Color.parseColor(_color_line04));
		_paint_line04.setStyle(Paint.Style.STROKE);
		_paint_line04.setStrokeWidth(_width_line04);

		_paint_line05.reset();
		_paint_line05.setAntiAlias(true);
		_paint_line05.setColor(Color.parseColor(_color_line05));
		_paint_line05.setStyle(Paint.Style.STROKE);
		_paint_line05.setStrokeWidth(_width_line05);

		_paint_text01.reset();
		_paint_text01.setAntiAlias(true);
		_paint_text01.setColor(Color.parseColor(_color_text01));
		_paint_text01.setTextAlign(Paint.Align.CENTER);
		_paint_text01.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC | Typeface.BOLD));
		_font_size01 = _radius_base *0.3f ;
		_paint_text01.setTextSize(_font_size01);
		_paint_text01_metrics = _paint_text01.getFontMetrics();
		// Half of ascent plus descent is the baseline offset that centres text vertically on a
		// given y; ascent is negative, so subtracting the offset moves the baseline down.
		_paint_text01_center = (_paint_text01_metrics.ascent + _paint_text01_metrics.descent) * 0.5f;

		_paint_text02.reset();
		_paint_text02.setAntiAlias(true);
		_paint_text02.setColor(Color.parseColor(_color_text02));
		_paint_text02.setTextAlign(Paint.Align.CENTER);
		_paint_text02.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC | Typeface.BOLD));
		_font_size02 = _radius_base *0.45f ;
		_paint_text02.setTextSize(_font_size02);
		_paint_text02_metrics = _paint_text02.getFontMetrics();
		_paint_text02_center = (_paint_text02_metrics.ascent + _paint_text02_metrics.descent) * 0.5f;

		_paint_text03.reset();
		_paint_text03.setAntiAlias(true);
		_paint_text03.setColor(Color.parseColor(_color_text03));
		_paint_text03.setTextAlign(Paint.Align.CENTER);
		_paint_text03.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC | Typeface.BOLD));
		_font_size03 = _radius_base *0.45f ;
		_paint_text03.setTextSize(_font_size03);
		_paint_text03_metrics = _paint_text03.getFontMetrics();
		_paint_text03_center = (_paint_text03_metrics.ascent + _paint_text03_metrics.descent) * 0.5f;

		Bitmap bp = BitmapFactory.decodeResource(this.getResources(), R.drawable.time_input_button);
		int images_width = bp.getWidth();
		int images_height = bp.getHeight();
		// Scales the button image uniformly to fit a square twice _tap_radius02 wide, keeping its
		// aspect ratio.
		float hbutton_scale_width = 2.0f * _tap_radius02 / (float)images_width;
		float hbutton_scale_height = 2.0f * _tap_radius02 / (float)images_height;
		float hbutton_scale = Math.min(hbutton_scale_width, hbutton_scale_height);
		Matrix matrix = new Matrix();
		matrix.postScale(hbutton_scale, hbutton_scale);
		_hbutton = Bitmap.createBitmap(bp, 0, 0, images_width, images_height, matrix, true);
	}

	private void drawTime(Canvas canvas){
		canvas.drawCircle(_xcenter, _ycenter, _radius_base, _paint_line01);
		drawScale(canvas);
		drawNowTime(canvas, _tap_handle_now_angle);
		// The handle is drawn last so it sits on top of the ticks and the arc.
		drawTapHandle(canvas, _tap_handle_now_angle, _tap_radius01, _tap_radius02, _paint_line03);
	}

	private void drawNowTime(Canvas canvas, float angle){

		float left = _xcenter - _radius_time;
		float top = _ycenter - _radius_time;
		float right = _xcenter + _radius_time;
		float bottom = _ycenter + _radius_time;

		// drawArc puts 0 degrees at 3 o'clock, so -90 starts the sweep at 12 o'clock and a
		// positive angle sweeps clockwise, matching calcAngle.
		canvas.drawArc(new RectF(left, top, right, bottom), -90.0f, angle, false, _paint_line04);
		for(int i = 0; i < _time_round; i++) {
			// One inner circle per completed turn, each 5% of the base radius further in: 0.95,
			// 0.90 and so on.
			float lim = (float)(_radius_base * (1.0 - 0.05 * (i + 1)));
			canvas.drawCircle(_xcenter, _ycenter, lim, _paint_line05);
		}

		float xtext = _xcenter;
		float ytext = _ycenter + _radius_base * 1.80f - _paint_text03_center;

		canvas.drawText(String.format("%10.2f", dialog.time_input_base_value), xtext, ytext, _paint_text03);

		ytext = _ycenter - _radius_base * 1.80f - _paint_text02_center;
		// Example: base 10, sign -1, factor 0.1, one full turn and the handle at 90 degrees give
		// 10 - 0.1 × (100 + 25) = -2.5.
		input_value = dialog.time_input_base_value + dialog.time_input_sign * dialog.time_input_factor_value * (_time_round * value_of_a_round + (angle / angle_of_one_minute));
		canvas.drawText(String.format("%10.2f", input_value), xtext, ytext, _paint_text02);
	}

	private void drawTapHandle(Canvas canvas, float rotat, float radius, float imageRadius, Paint p)	{

		// x grows with sin and y shrinks with cos, so 0 degrees is 12 o'clock and angles grow
		// clockwise on the y-down screen.
		float seta = (float)(rotat / 180.0f * Math.PI);

		float x = (float)(radius * Math.sin(seta) + _xcenter);
		// Offsetting by imageRadius centres a bitmap 2 × imageRadius wide on the orbit point.
		float left = (x - imageRadius);

		float y = (float)(_ycenter - radius * Math.cos(seta));
		float top = (y - imageRadius);

		canvas.drawBitmap(_hbutton, left, top, null);
	}

	private void drawScaleBar(Canvas canvas, float angle, float lim1, float lim2, Paint p)	{
		// Unlike drawTapHandle, angle is already in radians here; the line runs radially from
		// radius lim1 to lim2.
		float x = (float)(lim1 * Math.sin(angle) + _xcenter);
		float y = (float)(_ycenter - lim1 * Math.cos(angle));

		float x2 = (float)(lim2 * Math.sin(angle) + _xcenter);
		float y2 = (float)(_ycenter - lim2 * Math.cos(angle));

		canvas.drawLine(x, y, x2, y2, p);
	}

	private void drawScale(Canvas canvas)	{

		float scale_theda_baseR = (float)(angle_of_one_minute / 180.0f * Math.PI);
		float tap_theda_bace = (float)(_tap_handle_now_angle * Math.PI / 180.0);
		// The bulge spans four ticks, 14.4 degrees, on either side of the handle.
		float taplope_theda = scale_theda_baseR * 4.0f ;
		float draw_width_c = _radius_base * 0.2f ;
		float tap_lope_min = tap_theda_bace - taplope_theda;
		float tap_lope_max = tap_theda_bace + taplope_theda;

		int lim00 = 0;
		int lim15 = (value_of_a_round / 4) ;
		int lim30 = (value_of_a_round / 2) ;
		int lim45 = (value_of_a_round / 4) * 3 ;

		for(int i = 0; i < value_of_a_round ; i++){
			float theda = scale_theda_baseR * i;
			float radius1 = _radius_scale01;
			float radius2 = _radius_scale02;
			float radius3 = _radius_scale03;
			float l_width = _scale_width;

			// ticks near the handle are drawn longer and thicker
			if(theda > tap_lope_min && theda < tap_lope_max) {
				float lope_radius = Math.abs(theda - tap_theda_bace);
				// The ratio falls linearly from 1 at the handle to 0 four ticks away: at the
				// handle the stroke doubles to 3 and the tick grows by 0.2 × base radius; two
				// ticks away the stroke is 2.25 and the growth 0.1 × base radius.
				float lope_ratio = 1.0f - (lope_radius / taplope_theda);
				float draw_width = draw_width_c * lope_ratio;
				l_width *= (1.0f + lope_ratio);
				radius2 += draw_width;
				radius3 += draw_width;
				_paint_line02.setStrokeWidth(l_width);
			} else {
				// The paint is shared, so the width is set on every tick to stop a bulged width
				// carrying over.
				_paint_line02.setStrokeWidth(l_width);
			}

			// Ticks 0, 25, 50 and 75 are major and reach the outer ring.
			if(i == lim00 || i == lim15 || i == lim30 || i == lim45){
				drawScaleBar(canvas, theda, radius1, radius3, _paint_line02);
			} else {
				drawScaleBar(canvas, theda, radius1, radius2, _paint_line02);
			}
		}

		float xtext = _xcenter;
		float ytext = _ycenter - _radius_base + (_font_size01 * 0.5f) - _paint_text01_center;
		// Labels sit just inside the base circle: 100 at the top, where zero and a full turn meet,
		// 50 at the bottom, 25 on the right and 75 on the left.
		canvas.drawText(String.valueOf(value_of_a_round), xtext, ytext, _paint_text01);

		xtext = _xcenter;
		ytext = _ycenter + _radius_base - (_font_size01 * 0.5f) - _paint_text01_center;
		canvas.drawText(String.valueOf(lim30), xtext, ytext, _paint_text01);

		xtext = _xcenter + _radius_base - _font_size01 * 0.7f;
		ytext = _ycenter - _paint_text01_center;
		canvas.drawText(String.valueOf(lim15), xtext, ytext, _paint_text01);

		xtext = _xcenter - _radius_base + (_font_size01 * 0.7f);
		ytext = _ycenter - _paint_text01_center;
		canvas.drawText(String.valueOf(lim45), xtext, ytext, _paint_text01);
	}

	private boolean searchPO(float x, float y){

		float theda = (float)(_tap_handle_now_angle * Math.PI / 180.0);

		float x2 = (float)(_tap_radius01 * Math.sin(theda) + _xcenter);
		float y2 = (float)(_ycenter - _tap_radius01 * Math.cos(theda));

		// 4 × r² × 1.4 is the square of 2r × √1.4, so the hit area is a circle of about 2.37 image
		// radii around the handle; with r = 30 the threshold is 5040, about 71 px.
		float lope = 4.0f * _tap_radius02 * _tap_radius02 * 1.4f ;

		return ((((x2 - x) * (x2 - x)) + ((y2 - y) * (y2 - y))) < (lope)) ;
	}

	// angle is measured clockwise from 12 o'clock; _time_flg remembers the last quadrant
	// so that passing 12 o'clock counts full turns up or down in _time_round
	private float calcAngle(float x, float y) {

		float theda = 0.0f ;

		float ax = x - _xcenter;
		float ay = _ycenter - y;

		// Points on an axis return 0, 180, 90 or 270 without touching _time_flg, so a crossing is
		// judged from the quadrants on either side.
		if(Math.abs(ax) < _ZERO) {
			if(ay > 0.0f){
				theda = 0.0f ;
			} else {
				theda = 180.0f;
			}
		} else if(Math.abs(ay) < _ZERO) {
			if(ax > 0.0f){
				theda = 90.0f ;
			} else {
				theda = 270.0f;
			}
		} else {
			float fx = Math.abs(ax);
			float fy = Math.abs(ay);
			// atan(|ax|/|ay|) is the angle from the vertical axis, which each quadrant maps onto
			// the full circle: (cx+10, cy-10) gives 45 and (cx-10, cy-10) gives 315.
			theda = (float)(Math.atan(fx / fy) * 180.0 / Math.PI) ;

			if(ax > 0.0f && ay < 0.0f) {
				theda = 180.0f - theda ;
				_time_flg = 2 ;
			} else if(ax < 0.0f && ay >= 0.0f) {
				theda = 360.0f - theda ;
				// Going from upper right into upper left crosses 12 o'clock counter-clockwise and
				// takes back a turn.
				if(_time_flg == 1){
					if(_time_round > 0){
						_time_round--;
					} else {
						_time_round = 0 ;
					}
				}
				_time_flg = 4 ;
			} else if(ax < 0.0f && ay < 0.0f) {
				theda = 180.0f + theda ;
				_time_flg = 3 ;
			} else {
				// Going from upper left into upper right crosses 12 o'clock clockwise and adds a
				// turn.
				if(_time_flg == 4){
					_time_round++;
				}
				_time_flg = 1 ;
			}
		}
		return theda ;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float mDX = 0;
		float mDY = 0;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDX = event.getX();
				mDY = event.getY();
				// Only a press on the handle arms the drag.
				_isTap = searchPO(mDX, mDY);
				break;
			case MotionEvent.ACTION_UP:
				if(_isTap == true) {
					handle.TimeInputDialogInterface_value(input_value);
				}
				_isTap = false;
				this.invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				if(_isTap == true) {
					mDX = event.getX();
					mDY = event.getY();
					_tap_handle_now_angle = calcAngle(mDX, mDY);
					this.invalidate();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			default:
				break;
		}
		// Returning true for every action keeps the gesture's later move and up events coming to
		// this view.
		return true;
	}

	public void init_value(){
		// Called from TimeInputDialog.show, so each showing starts at 0 degrees with no turns.
		_time_flg = 0;
		_time_round = 0;
		_tap_handle_now_angle = 0.0f;
		_isTap = false;
		this.invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		// Nothing is drawn until setHandle has supplied the dialog, whose fields drawNowTime
		// reads.
		if (handle != null) {
			if(_first) {
				// Runs once, on the first draw, because it needs getWidth and getHeight.
				initParam();
				_first = false;
			}
			drawTime(canvas);
		}
	}
}
