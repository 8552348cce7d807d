/*
 * Draws an interactive scatter plot of two columns of an AnalyticalData table with its
 * least-squares line, plus a draggable handle that reads off a predicted y for a chosen x.
 * setParam stores the data, fetches the regression coefficients and widens each column's min/max
 * into axis bounds. On the first onDraw, setBaseParam derives the plot geometry from the view size
 * and initProcess builds the handle bitmaps and paints. Every later draw reuses that state, and
 * onTouchEvent moves handle_x and calls invalidate. setParam must therefore run before the view is
 * first drawn.
 */
package garronex.common.statics.regression;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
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

public class GraphView extends View {

	private int mWidth, mHeight;
	private Canvas mCanvas;
	/**
	 * Pixel bounds of the plot area; y grows downward, so mCoodMaxY is the bottom edge where the x
	 * axis sits.
	 */
	private float mCoodMinX, mCoodMinY;
	private float mCoodMaxX, mCoodMaxY;
	/**
	 * Layout unit in pixels, one fifteenth of the view width, used for both directions so the plot
	 * area is square.
	 */
	private float mUnitX, mUnitY;

	private Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private DashPathEffect _effect = new DashPathEffect(GraphConst.bar_axis_scale_line_effect, 0);
	private Bitmap handle_on, handle_off;
	private boolean mFirst = true;
	/**
	 * Handle position in pixels: handle_x is the bitmap's horizontal centre and handle_y its top
	 * edge, below the x axis.
	 */
	float handle_x;
	float handle_y;
	float handle_width, handle_height;
	boolean handle_touch;
	Paint paint_handle, paint_handle_text;
	Paint paint_backgroud, paint_ydash,
			paint_yscale, paint_xscale, paint_header, paint_footer, paint_axes;
	Paint paint_least_squares_method, paint_scatter;

	private Context _ctx;

	float paint_yscale_center, paint_header_center, paint_footer_center, paint_handle_text_center;
	/**
	 * Data-space axis bounds from calc_scale_minmax; every data-to-pixel conversion maps these
	 * onto the plot bounds.
	 */
	float X_scale_max, X_scale_min, Y_scale_max, Y_scale_min;

	private AnalyticalData base_data;

	private int col_x, col_y;

	/**
	 * Regression coefficients: element 0 multiplies x and element 1 is added, as
	 * get_predicted_value uses them.
	 */
	private double[] calc_least_squares_method;

	public GraphView(Context context) {
		super(context);
		_ctx = context;
	}

	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_ctx = context;
	}

	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_ctx = context;
	}

	/**
	 * Needs mUnitX and mUnitY from setBaseParam, since the handle size and every text size scale
	 * with them.
	 */
	private void initProcess() {

		handle_width = mUnitX * 2;
		handle_height = mUnitY * 2;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_handle0_on);
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		// Uses one uniform factor, the smaller of the two ratios, so the bitmap fits the 2×2-unit
		// box without distortion.
		float scale = Math.min(handle_width / w, handle_height / h);
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		handle_on = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);

		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_handle0_off);
		handle_off = Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);
		// The handle starts at the horizontal centre of the plot, half a unit below the x axis:
		// with 1080 px width it sits at x 504, top 792.
		handle_x = (mCoodMinX + mCoodMaxX) * 0.5f;
		handle_y = mCoodMaxY + mUnitY * 0.5f;
		handle_touch = false;

		float fs = mUnitX * 0.6f;
		paint_handle_text = new Paint();
		paint_handle_text.setAntiAlias(true);
		paint_handle_text.setTextAlign(Paint.Align.LEFT);
		paint_handle_text.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
		paint_handle_text.setColor(Color.DKGRAY);
		paint_handle_text.setTextSize(fs);
		Paint.FontMetrics paint_metrics = _paint.getFontMetrics();
		paint_handle_text_center = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;

		paint_handle = new Paint();
		paint_handle.setAntiAlias(true);
		paint_handle.setStyle(Paint.Style.STROKE);
		paint_handle.setColor(Color.DKGRAY);
		paint_handle.setStrokeWidth(2f);

		paint_backgroud = new Paint();
		paint_backgroud.setAntiAlias(true);
		paint_backgroud.setColor(Color.parseColor("#F7F7F2"));
		paint_backgroud.setStyle(Paint.Style.FILL_AND_STROKE);

		paint_ydash = new Paint();
		paint_ydash.setAntiAlias(true);
		paint_ydash.setPathEffect(_effect);
		paint_ydash.setStyle(Paint.Style.STROKE);
		paint_ydash.setColor(Color.parseColor("#0F1247"));
		paint_ydash.setStrokeWidth(1f);

		fs = mUnitX * 0.6f;
		paint_yscale = new Paint();
		paint_yscale.setAntiAlias(true);
		paint_yscale.setTextAlign(Paint.Align.RIGHT);
		paint_yscale.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
		paint_yscale.setColor(Color.parseColor(GraphConst.color_yscale));
		paint_yscale.setTextSize(fs);
		paint_metrics = _paint.getFontMetrics();
		paint_yscale_center = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;

		fs = mUnitX * 0.6f * GraphConst.xscale_size / 100;
		paint_xscale = new Paint();
		paint_xscale.setAntiAlias(true);
		paint_xscale.setTextAlign(Paint.Align.RIGHT);
		paint_xscale.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
		paint_xscale.setColor(Color.parseColor(GraphConst.bar_xscale_color));
		paint_xscale.setTextSize(fs);

		paint_header = new Paint();
		paint_header.setAntiAlias(true);
		paint_header.setTextAlign(Paint.Align.CENTER);
		paint_header.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		paint_header.setColor(Color.parseColor(GraphConst.header_text_color));
		paint_header.setTextSize(mUnitX * 1.0f * GraphConst.header_text_size / 100);
		paint_metrics = _paint.getFontMetrics();
		paint_header_center = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;

		paint_footer = new Paint();
		paint_footer.setAntiAlias(true);
		paint_footer.setTextAlign(Paint.Align.CENTER);
		paint_footer.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		paint_footer.setColor(Color.parseColor(GraphConst.footer_text_color));
		paint_footer.setTextSize(mUnitX * 1.0f * GraphConst.footer_text_size / 100 * 0.5f);
		paint_metrics = _paint.getFontMetrics();
		paint_footer_center = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;

		paint_axes = new Paint();
		paint_axes.setAntiAlias(true);
		paint_axes.setColor(Color.parseColor("#0F1247"));
		paint_axes.setStyle(Paint.Style.STROKE);
		paint_axes.setStrokeWidth(2f);

		paint_scatter = new Paint();
		paint_scatter.setAntiAlias(true);
		paint_scatter.setStyle(Paint.Style.FILL_AND_STROKE);
		paint_scatter.setColor(Color.parseColor(GraphConst.color_bar_pole[0]));

		paint_least_squares_method = new Paint();
		paint_least_squares_method.setAntiAlias(true);
		paint_least_squares_method.setColor(0xFFFF00FF);
		paint_least_squares_method.setStyle(Paint.Style.STROKE);
		paint_least_squares_method.setStrokeWidth(5f);

	}

	/**
	 * The column indices select rows of static_value (min/max) and columns of vals, so they must
	 * be valid for ad.
	 */
	public void setParam(AnalyticalData ad, int ix, int iy) {
		base_data = ad;
		col_x = ix;
		col_y = iy;
		calc_least_squares_method = base_data.calc_least_squares_method(col_x, col_y);

		// Data fills the middle 80% of each axis, leaving 10% margins on both sides.
		float ratio = 0.8f;
		float[] ret = calc_scale_minmax((float) base_data.static_value[col_y][base_data.sv_min], (float) base_data.static_value[col_y][base_data.sv_max],
				ratio);
		Y_scale_min = ret[0];
		Y_scale_max = ret[1];

		ret = calc_scale_minmax((float) base_data.static_value[col_x][base_data.sv_min], (float) base_data.static_value[col_x][base_data.sv_max], ratio);
		X_scale_min = ret[0];
		X_scale_max = ret[1];

		GraphConst.header = _ctx.getString(R.string.regression_mes_04);

	}

	/**
	 * Example: dmin 10, dmax 50, ratio 0.8 gives whole 50 and delta 5, so the axis runs 5 to 55.
	 * If dmin equals dmax, both bounds equal that value.
	 */
	private float[] calc_scale_minmax(float dmin, float dmax, float ratio) {
		float whole = (dmax - dmin) / ratio;
		float delta = (1.0f - ratio) * whole * 0.5f;
		return new float[] { dmin - delta, dmax + delta };
	}

	private void setBaseParam() {

		int part = 15;

		mWidth = getWidth();
		mHeight = getHeight();
		// mWidth / part is integer division, so the unit is truncated: width 1080 gives 72, width
		// 1000 gives 66. The plot then spans x 144–864 and y 36–756 at 1080.
		mUnitX = mWidth / part;
		mUnitY = mUnitX;
		mCoodMinY = mUnitY * 0.5f;
		mCoodMaxY = mCoodMinY + mUnitY * 10;
		mCoodMinX = mUnitX * 2f;
		mCoodMaxX = mCoodMinX + mUnitX * 10;

		initProcess();
	}

	private void drawGraph() {
		drawBackground();
		drawAxis(true);
		drawScatter();
		drawHeadFoot();
	}

	/**
	 * Each row becomes a filled dot, then the fitted line is drawn across the full x range of the
	 * axis.
	 */
	private void drawScatter() {
		int row_num = base_data.number_row;

		// Dot radius is one fortieth of the plot width, e.g. 720/40 = 18 px.
		float span = (mCoodMaxX - mCoodMinX) / 40f;
		for (int row = 0; row < row_num; row++)
			_drawCircle(getGraphCoordinate((float) base_data.vals[row][col_x], (float) base_data.vals[row][col_y]), span, paint_scatter);

		//regression line
		_drawLine(getGraphCoordinate(X_scale_min, get_predicted_value(X_scale_min)), getGraphCoordinate(X_scale_max, get_predicted_value(X_scale_max)),
				paint_least_squares_method);

	}

	private float get_predicted_value(float x) {
		return (float) (calc_least_squares_method[0] * x + calc_least_squares_method[1]);
	}

	/**
	 * Maps data values to pixels linearly. x is offset from mCoodMinX, and y is measured up from
	 * mCoodMaxY so larger values sit higher. With x bounds 5–55 and a 720 px plot starting at 144,
	 * x = 30 maps to 504.
	 */
	private float[] getGraphCoordinate(float x, float y) {

		float x1 = (x - X_scale_min) / (X_scale_max - X_scale_min) * (mCoodMaxX - mCoodMinX) + mCoodMinX;
		float y1 = mCoodMaxY - ((y - Y_scale_min) / (Y_scale_max - Y_scale_min)) * (mCoodMaxY - mCoodMinY);
		return new float[] { x1, y1 };
	}

	private void drawHeadFoot() {
	}

	/**
	 * Draws a colour square to the right of the plot and its label beside it. flg selects row
	 * spacing of 2.5 or 1.5 legend sizes per item.
	 */
	private void drawLegend(String legend, int item, float bar_size, Paint pole, String text_color, boolean flg) {

		// 凡例マスの描画

		float x0 = mCoodMaxX + mUnitX * 0.1f;
		float y0;
		if (flg)
			y0 = mCoodMinY + 2.5f * bar_size * item;
		else
			y0 = mCoodMinY + 1.5f * bar_size * item;
		float x1 = x0 + mUnitX * 0.4f;
		float y1 = y0 + bar_size;
		_drawRect(x0, y0, x1, y1, pole);

		// 凡例テキストの描画
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setTextAlign(Paint.Align.LEFT);
		_paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
		_paint.setColor(Color.parseColor(text_color));
		_paint.setTextSize(bar_size);

		Paint.FontMetrics paint_metrics = _paint.getFontMetrics();
		float center = (paint_metrics.ascent + paint_metrics.descent) * 0.5f;

		// Subtracting the ascent/descent midpoint places the text's vertical centre on the
		// square's centre line.
		y0 = (y0 + y1) * 0.5f - center;
		_drawText(legend, 2 + x1, y0, _paint);
	}

	private void drawAxis(boolean flg) {

		// y軸の描画
		drawScale();
		_drawLine(mCoodMinX, mCoodMinY, mCoodMinX, mCoodMaxY, paint_axes);

		// x軸の項目名と項目値を表示
		drawScaleX();
		_drawLine(mCoodMinX, mCoodMaxY, mCoodMaxX, mCoodMaxY, paint_axes);
	}

	/**
	 * Labels only the minimum, middle and maximum of the x range, just below the axis line.
	 */
	private void drawScaleX() {

		float x0 = mCoodMinX;
		float y0 = mCoodMaxY + paint_xscale.getTextSize() * 1;
		paint_xscale.setTextAlign(Paint.Align.LEFT);
		_drawText(getScaleNumber(GraphConst.xscale_number_of_decimal_point, GraphConst.xaxis_scale_thousand_separator, X_scale_min), x0, y0, paint_xscale);

		x0 = mCoodMaxX;
		paint_xscale.setTextAlign(Paint.Align.RIGHT);
		_drawText(getScaleNumber(GraphConst.xscale_number_of_decimal_point, GraphConst.xaxis_scale_thousand_separator, X_scale_max), x0, y0, paint_xscale);

		// The midpoint label keeps the RIGHT alignment set above, so its text ends at the plot
		// centre.
		float v = (X_scale_min + X_scale_max) * 0.5f;
		x0 = (mCoodMinX + mCoodMaxX) * 0.5f;
		_drawText(getScaleNumber(GraphConst.xscale_number_of_decimal_point, GraphConst.xaxis_scale_thousand_separator, v), x0, y0, paint_xscale);

	}

	/**
	 * With fewer than 1 decimal place the value is cast to int, which truncates: 1234.7 gives
	 * "1234", or "1,234" with grouping. With 2 places it gives "1,234.70". Formatting follows the
	 * default locale.
	 */
	@SuppressLint("DefaultLocale")
	private String getScaleNumber(int number_of_decimal_point, boolean thousand_separator, float v) {

		String ret;
		if (number_of_decimal_point < 1) {
			if (thousand_separator)
				ret = String.format("%1$,d", (int) v);
			else
				ret = String.format("%d", (int) v);
		} else {
			if (thousand_separator) {
				String frm = "%1$,." + number_of_decimal_point + "f";
				ret = String.format(frm, v);
			} else {
				String frm = "%." + number_of_decimal_point + "f";
				ret = String.format(frm, v);
			}
		}
		return ret;
	}

	private String getScaleNumber(float v) {
		return getScaleNumber(0, false, v);
	}

	private void drawScale() {
		// Splits the y range into quarters: five labels at i = 0..4, right-aligned just left of
		// the y axis.
		float scale_span = (mCoodMaxY - mCoodMinY) / 4.0f;
		int display = 0;
		float val_span = (Y_scale_max - Y_scale_min) / 4.0f;
		float y0;

		// 横点線（目盛り線）&数値表記
		float x0 = mCoodMinX - 2;
		for (int i = 0; i <= 4; i++) {
			float v = i * val_span + Y_scale_min;
			// display is still 0 inside the loop, so the text-size term adds nothing and only the
			// half-height offset centres each label.
			y0 = mCoodMaxY - i * scale_span - paint_yscale_center + paint_yscale.getTextSize() * display * 1.0f;
			_drawText(getScaleNumber(v), x0, y0, paint_yscale);
		}
		display += 1;
		drawScaleLine(scale_span);
	}

	/**
	 * Draws only the three inner quarter lines; i = 0 would fall on the x axis.
	 */
	private void drawScaleLine(float span) {
		for (int i = 1; i < 4; i++) {
			float y0 = mCoodMaxY - i * span;
			_drawLine(mCoodMinX, y0, mCoodMaxX, y0, paint_ydash);
		}
	}

	private void drawBackground() {
		_drawRect(0, 0, mWidth, mHeight, paint_backgroud);
	}

	/**
	 * Draws the handle, then guide lines from the x axis up to the regression line and across to
	 * the y axis, each labelled to two decimals.
	 */
	private void drawHandle() {
		Bitmap bt = handle_off;
		if (handle_touch)
			bt = handle_on;
		_drawBitmap(bt, handle_x - handle_width * 0.5f, handle_y, null);

		// Inverse of the x mapping in getGraphCoordinate: converts the handle's pixel x back to a
		// data x before predicting y.
		float xval = (handle_x - mCoodMinX) / (mCoodMaxX - mCoodMinX) * (X_scale_max - X_scale_min) + X_scale_min;
		float yval = get_predicted_value(xval);

		float[] line_pos = getGraphCoordinate(xval, yval);

		_drawLine(handle_x, mCoodMaxY, handle_x, line_pos[1], paint_handle);
		_drawLine(mCoodMinX, line_pos[1], line_pos[0], line_pos[1], paint_handle);

		float hw = paint_handle_text.getTextSize() * 0.5f + paint_handle_text_center;
		_drawText(String.format("%.2f", xval), handle_x, mCoodMaxY - hw, paint_handle_text);

		_drawText(String.format("%.2f", yval), mCoodMinX, line_pos[1] - hw, paint_handle_text);
	}

	// 描画コードをシンプルにするためまとめておく
	private void _drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
		mCanvas.drawBitmap(bitmap, left, top, paint);
	}

	/**
	 * Swaps the corners if needed so callers may pass them in any order.
	 */
	private void _drawRect(float x0, float y0, float x1, float y1, Paint paint) {
		float tmp;
		if (x0 > x1) {
			tmp = x0;
			x0 = x1;
			x1 = tmp;
		}
		if (y0 > y1) {
			tmp = y0;
			y0 = y1;
			y1 = tmp;
		}
		mCanvas.drawRect(x0, y0, x1, y1, paint);
	}

	private void _drawLine(float[] cod0, float[] cod1, Paint paint) {
		_drawLine(cod0[0], cod0[1], cod1[0], cod1[1], paint);
	}

	private void _drawLine(float x0, float y0, float x1, float y1, Paint paint) {
		mCanvas.drawLine(x0, y0, x1, y1, paint);
	}

	private void _drawText(String mes, float x0, float y0, Paint paint) {
		mCanvas.drawText(mes, x0, y0, paint);
	}

	private void _drawCircle(float[] cod, float radius, Paint paint) {
		_drawCircle(cod[0], cod[1], radius, paint);
	}

	private void _drawCircle(float cx, float cy, float radius, Paint paint) {
		mCanvas.drawCircle(cx, cy, radius, paint);
	}

	private void _drawPath(Path path, Paint paint) {
		mCanvas.drawPath(path, paint);
	}

	private void _drawArc(RectF rect, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
		mCanvas.drawArc(rect, startAngle, sweepAngle, useCenter, paint);
	}

	private void _path_moveTo(Path path, float x0, float y0) {
		path.moveTo(x0, y0);
	}

	private void _path_lineTo(Path path, float x0, float y0) {
		path.lineTo(x0, y0);
	}

	/**
	 * Hit test against the handle's box, centred on handle_x with handle_y as the top. Points on
	 * the border do not count.
	 */
	private boolean isHandleTouch(float x, float y) {
		boolean result = false;
		float y0 = handle_y;
		float y1 = y0 + handle_height;
		float x0 = handle_x - handle_width * 0.5f;
		float x1 = x0 + handle_width;
		if (y > y0 && y < y1 && x > x0 && x < x1)
			result = true;
		return result;
	}

	/**
	 * Touch x from the previous event; each move shifts the handle by the difference, not to the
	 * finger's absolute x.
	 */
	float DX_old;

	/**
	 * Always returns true so the view keeps getting MOVE and UP after DOWN, even when the press
	 * misses the handle.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float DX = event.getX();
		float DY = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handle_touch = isHandleTouch(DX, DY);
			DX_old = DX;
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (handle_touch) {
				// Clamped to the plot's x bounds, so the predicted x stays within
				// X_scale_min..X_scale_max.
				handle_x += DX - DX_old;
				if (handle_x < mCoodMinX)
					handle_x = mCoodMinX;
				if (handle_x > mCoodMaxX)
					handle_x = mCoodMaxX;
				DX_old = DX;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			handle_touch = false;
			invalidate();
			break;
		}
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mCanvas = canvas;
		// Geometry is taken from the view size only on the first draw; later size changes keep the
		// first layout.
		if (mFirst) {
			setBaseParam();
			mFirst = false;
		}
		drawGraph();
		drawHandle();
	}
}
