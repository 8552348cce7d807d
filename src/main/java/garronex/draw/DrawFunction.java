/*
 * Sends each drawing call either to an Android Canvas or to SvgHandler, as chosen by the flag
 * given to init. init stores the canvas and the flag in static fields that every call shares. It
 * must therefore run before any draw call, and its choice holds until the next init. In SVG mode
 * the path helpers build SvgHandler.mPath rather than the Path passed in: a moveTo resets that
 * string, and _drawPath hands SvgHandler only the paint.
 */
package garronex.draw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import garronex.svg.SvgData;
import garronex.svg.SvgHandler;

public class DrawFunction {

	/**
	 * Used only when mSVG is false, so it may be null while drawing to SVG.
	 */
	private static Canvas mCanvas;
	private static boolean mSVG;
	
	public static void init(Canvas c, boolean flg){
		mCanvas=c;
		mSVG=flg;
	}
	
	public static void _drawOval(RectF rf, Paint paint) {
		if (mSVG == true){
			SvgHandler.drawOval(rf,paint);
		}else{
			mCanvas.drawOval(rf, paint);
		}
	}

	public static void _drawRect(float x0, float y0, float x1, float y1, Paint paint) {
		if (mSVG == true){
			SvgHandler.drawRect(x0,y0,x1,y1,paint);
		}else{
			mCanvas.drawRect(x0,y0,x1,y1,paint);
		}
	}

	////////////////////////////////////////////////////////////////
	//// SVGの時と2D描画の時の切り替え
	////
	////////////////////////////////////////////////////////////////
	
	public static void _drawSVG(SvgData svg, float x0, float y0, float x1, float y1) {
		if (mSVG == true){
			SvgHandler.onDrawForSVG( svg, x0, y0, x1, y1 );
		}else{
			SvgHandler.onDraw( mCanvas, svg, x0, y0, x1, y1 );
		}
	}

	public static void _drawBitmap(String file, float x0, float y0, float w0, float h0) {
		if (mSVG == true){
			SvgHandler.drawBitmap(file, x0, y0, w0 , h0 );
		}else{
			
			// Decoded and scaled each call; a file that cannot be decoded is not drawn.
			Bitmap bitmap = BitmapFactory.decodeFile(file);			
			if (bitmap == null) return;
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			
			Matrix matrix = new Matrix();
			// Scales to the requested size, e.g. a 200x100 bitmap drawn at w0=100, h0=100 gives
			// factors 0.5 and 1.0.
			float scaleWidht  = w0 / w;
			float scaleHeight = h0 / h;
			matrix.postScale(scaleWidht, scaleHeight);
			
			Bitmap nn = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			mCanvas.drawBitmap(nn, x0, y0, null);
		}
	}

	public static void _drawLine(float x0,float y0, float x1, float y1, Paint paint) {
		if (mSVG == true){
			SvgHandler.drawLine(x0,y0,x1,y1,paint);
		}else{
			mCanvas.drawLine(x0, y0, x1, y1, paint);
		}
	}

	public static void _drawText(String mes, float x0, float y0, Paint paint) {
		if (mSVG == true){
			SvgHandler.drawText(mes, x0, y0, paint );
		}else{
			mCanvas.drawText(mes, x0, y0, paint);
		}
	}

	public static void _drawCircle(float cx, float cy, float radius, Paint paint) {
		if (mSVG == true){
			SvgHandler.drawCircle(cx,cy,radius,paint);
		}else{
			mCanvas.drawCircle(cx, cy, radius, paint);
		}
	}

	/**
	 * In SVG mode the path argument is ignored, because the points were already recorded into
	 * SvgHandler.mPath by the _path_ helpers.
	 */
	public static void _drawPath(Path path, Paint paint_line) {
		if (mSVG == true){
			SvgHandler.drawPath(paint_line);
		}else{
			mCanvas.drawPath(path, paint_line);
		}
		
	}

	public static void _path_moveTo(Path path, float x, float y) {
		if (mSVG == true){
			// Clearing first makes each moveTo start a new recorded path (code 0); _path_lineTo
			// appends segments with code 1.
			SvgHandler.mPath = "";
			SvgHandler.setmPath(0 , x,y );
		}else{
			path.moveTo(x, y);
		}
	}

	public static void _path_lineTo(Path path, float x, float y) {
		if (mSVG == true){
			SvgHandler.setmPath(1,x,y);
		}else{
			path.lineTo(x, y);
		}
	}

	/**
	 * In SVG mode only (x1,y1) is recorded, with code 2, while canvas mode draws lines to both
	 * points.
	 */
	public static void _path_lineToZ(Path path, float x1, float y1, float x2, float y2) {
		if (mSVG == true){
			SvgHandler.setmPath(2,x1,y1);
		}else{
			path.lineTo(x1, y1);
			path.lineTo(x2, y2);
		}
	}
	
}
