/*
 * Draws a hue and saturation colour wheel and turns touches on it into opaque colours of full
 * brightness. onSizeChanged fixes the radius and builds the two shaders. onDraw layers the hue
 * sweep, a white fade over it and a small disc of the current colour. onTouchEvent maps the touch
 * point back to hue and saturation, redraws and notifies. initColorSelectView sets the listener
 * and the starting colour; before it is called, touches still change the colour but nobody is
 * told.
 */
package garronex.com.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel: the angle of a touch gives the hue and its distance from the centre the
 * saturation. Each touch and drag reports the colour to the listener.
 */
public class ColorSelectView extends View {

	/**
	 * Red sits at both ends so the sweep closes without a seam; with no positions given, the seven
	 * colours are spread evenly, one every 60 degrees.
	 */
	private static final int[] HUES = {
		Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.RED };

	private OnColorChangedListener mListener;
	private int mColor = Color.BLACK;
	private Paint mPaint_wheel = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaint_white = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaint_mark = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRadius;

	public ColorSelectView(Context context) {
		super(context);
	}

	public ColorSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ColorSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initColorSelectView(OnColorChangedListener listener, int color) {
		mListener = listener;
		mColor = color;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The wheel fits the shorter side: a 300 by 200 view gets radius 100. A zero size leaves
		// the radius at 0, which makes onDraw and onTouchEvent do nothing.
		mRadius = Math.min(w, h) / 2f;
		if (mRadius <= 0) return;
		mPaint_wheel.setShader(new SweepGradient(w / 2f, h / 2f, HUES, null));
		// Opaque white at the centre fading to transparent white at the rim, so over the sweep the
		// colours wash out toward the middle, as sat = distance / radius does in onTouchEvent.
		mPaint_white.setShader(new RadialGradient(w / 2f, h / 2f, mRadius,
				Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mRadius <= 0) return;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, mRadius, mPaint_wheel);
		canvas.drawCircle(cx, cy, mRadius, mPaint_white);
		// The marker disc, a sixth of the radius, shows the last chosen colour at the centre.
		mPaint_mark.setColor(mColor);
		canvas.drawCircle(cx, cy, mRadius / 6f, mPaint_mark);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before layout the gesture is still consumed, but no colour is chosen.
		if (mRadius <= 0) return true;
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		// SweepGradient runs clockwise from 3 o'clock: red, magenta, blue, cyan, green, yellow.
		float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
		// atan2 gives -180 to 180 degrees with y growing downward, so after this step the angle
		// runs clockwise from 3 o'clock, 0 to 360.
		if (angle < 0) angle += 360f;
		// HSV hue runs the other way round, so it is 360 minus the angle; a touch straight below
		// the centre gives angle 90 and hue 270, between blue and magenta. The % keeps angle 0 at
		// hue 0 rather than 360.
		float hue = (360f - angle) % 360f;
		// Touches outside the circle clamp to full saturation: distance 150 with radius 100 gives
		// 1.
		float sat = Math.min(1f, (float) Math.hypot(dx, dy) / mRadius);
		mColor = Color.HSVToColor(new float[] { hue, sat, 1f });
		invalidate();
		if (mListener != null) mListener.colorChanged(mColor);
		// Returning true claims the whole gesture, so the moves after the down keep arriving here.
		return true;
	}
}
