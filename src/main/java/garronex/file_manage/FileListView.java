/*
 * Draws a square preview of either an SVG document or an image file. A setter picks the content,
 * and onDraw then runs both helpers, each of which does nothing while its field is null. An image
 * is read from its path again on every draw, scaled to fit, centred horizontally and aligned to
 * the top.
 */
package garronex.file_manage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import garronex.com.toolbox.function;
import garronex.svg.SvgData;
import garronex.svg.SvgHandler;

public class FileListView extends View {

	private SvgData mSD = null;
	private Bitmap mBmap = null;
    private String mBmap_path = null;
	
	public FileListView(Context context) {
		super(context);
	}
    
	public FileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FileListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured width is used for both sides, which makes the view square.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
	}

	public void setBitmap(String path, boolean flg) {
		mBmap_path = path;
		mSD = null;
	}
	
	public void setSvgData(SvgData sd) {
		mSD = sd;
		mBmap_path = null;
	}
	
	@SuppressLint("WrongCall")
	private void onDrawForSVG(Canvas canvas) {
		if (mSD != null) {
			SvgHandler.onDraw (canvas, mSD, getWidth(), getHeight());
			// Each setter clears the other content, so an SVG and an image are never both drawn.
			mBmap = null;
		}
	}
	
	private void onDrawForIMG(Canvas canvas) {
		if (mBmap_path != null)  {
			mBmap = function.readBitmap(mBmap_path, getWidth(), getHeight());
	        int w = mBmap.getWidth(), h = mBmap.getHeight();
	        // The smaller ratio lets the whole bitmap fit. In a 300x300 view, a 600x400 bitmap
	        // gives min(0.5, 0.75) = 0.5, so 300x200 is drawn at x = 0. A 200x400 bitmap gives
	        // min(1.5, 0.75) = 0.75, so 150x300 is drawn at x = (300 - 150) * 0.5 = 75.
	        float scale = Math.min((float)getWidth() / w, (float)getHeight() / h);
		    Matrix matrix = new Matrix();
	        matrix.postScale(scale, scale);
	        Bitmap nn = Bitmap.createBitmap(mBmap, 0 , 0, w, h, matrix, true);
		        canvas.drawBitmap(nn, (getWidth() - nn.getWidth())*0.5f, 0, null);
			mSD = null;
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		onDrawForSVG(canvas);
		onDrawForIMG(canvas);
	}
	

}
