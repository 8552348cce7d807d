/*
 * Draws a help image that the user can pinch-zoom and drag. The image is picked by mode and locale
 * and scaled to fit the view. Touches go to the scale detector, which updates _scaleFactor, and to
 * setCoordinate, which maps the finger into image coordinates. On a move, moveBoard clamps the pan
 * offset. onDraw then applies the scale and the offset.
 */
package garronex.belle.help;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import garronex.belle.R;

public class help_view extends View {
	Bitmap _bmp_back;
	String _local;
	
	private int _mode;
	
/////////////for Hand Operation////////////////////
	private ScaleGestureDetector _gestureDetector;
	/**
	 * This is a running product: each scale step multiplies it, starting from 1.
	 */
	private float _scaleFactor = 1.f;
	/**
	 * Pan offset in image units, kept within MinX..MaxX and MinY..MaxY and applied as a negative
	 * translate in onDraw.
	 */
	private float mTotalDX;
	private float mTotalDY;
	private float mDX;
	private float mDY;
	private float MaxX;
	private float MinX;
	private float MinY;
	private float MaxY;
	
	private float downX0;
	private float downY0;
	private float downX;
	private float downY;

	private ScaleGestureDetector.SimpleOnScaleGestureListener _simpleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			
			invalidate();
			return super.onScaleBegin(detector);
		}
        
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        	_scaleFactor *= detector.getScaleFactor();
 			invalidate();
 			super.onScaleEnd(detector);
        }
		
        @Override
		public boolean onScale(ScaleGestureDetector detector) {
			
			_scaleFactor *= detector.getScaleFactor();
			invalidate();
			return true;
		}
	};
/////////////for Hand Operation////////////////////

    private boolean _first = true;

	public help_view(Context context) {
		super(context);
		init(context);
	}

	public help_view(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public help_view(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		_local = getResources().getConfiguration().locale.getCountry().toLowerCase();
		
		_scaleFactor = 1.f;
		_gestureDetector = new ScaleGestureDetector(context, _simpleListener);
	}
	
	public void setMode(int mode) {
		_mode = mode;
	}

	/**
	 * Mode 2 picks help_01 and mode 1 picks help_02, with the Japanese image when the country is
	 * "jp" or "ja" and the _en image otherwise. The mode must be 1 or 2.
	 */
	private void setInitParam(Canvas canvas) {
		Bitmap bmp = null;
		
		if (_mode == 2) {
			if (_local.equals("jp") || _local.equals("ja")) {
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.help_01);					
			}
			else {
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.help_01_en);
			}
		}
		else if (_mode == 1) {
			if (_local.equals("jp") || _local.equals("ja")) {
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.help_02);
			}
			else {
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.help_02_en);
			}
		}

		float bmpWidth  = (float) bmp.getWidth();
		float bmpHeight = (float) bmp.getHeight();
		
		// fit the help image into the view
		float scale = Math.min(getWidth() / bmpWidth, getHeight() / bmpHeight);
		
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		_bmp_back = Bitmap.createBitmap(
				bmp, 0, 0, (int) bmpWidth, (int)bmpHeight, matrix, true);

	    mTotalDX = 0.f;
	    mTotalDY = 0.f;

	    // The pan limits are a fixed ±100 image units, whatever the size of the image.
	    MinX = -100.f;
	    MinY = -100.f;
	    MaxX = 100.f;
	    MaxY = 100.f;
	}
	
	private void drawMain(Canvas canvas) {
		canvas.drawBitmap(_bmp_back, 0.f, 0.f, null);
	}

	public void moveBoard(float downLeftMargin, float downTopMargin) {
		// damp the drag distance
		downLeftMargin *= 0.4f;
		downTopMargin  *= 0.4f;

	    // Example: mTotalDX 90 and a raw drag of 50, damped to 20, give 110, which is above MaxX,
	    // so the offset stops at 100.
	    float wkX = mTotalDX + downLeftMargin;
	    float wkY = mTotalDY + downTopMargin;

	    if (wkX < MinX) {
	        mTotalDX = MinX;
	    }
	    else if (wkX > MaxX) {
	        mTotalDX = MaxX;
	    }
	    else {
	        mTotalDX = mTotalDX + downLeftMargin;
	    }
	    if (wkY < MinY) {
	        mTotalDY = MinY;
	    }
	    else if (wkY > MaxY) {
	        mTotalDY = MaxY;
	    }
	    else {
	        mTotalDY = mTotalDY + downTopMargin;
	    }

		// リフレッシュ
		invalidate();
	}

	private void setCoordinate(MotionEvent event) {
		mDX = event.getX();
		mDY = event.getY();
		
		// Turns the screen position into image coordinates: divide by the zoom, then add the
		// current pan offset.
		downX = mDX / _scaleFactor + mTotalDX;
		downY = mDY / _scaleFactor + mTotalDY;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		_gestureDetector.onTouchEvent(event);
		
		setCoordinate(event);

	    switch (event.getAction()) {
	    	case MotionEvent.ACTION_DOWN:
	    		// Stores the anchor that each later move is measured from.
	    		downX0 = downX;
	    		downY0 = downY;
	    		break;

	    	case MotionEvent.ACTION_UP:
	    		break;

	    	case MotionEvent.ACTION_MOVE:
	    		// The delta is measured from the down anchor, not from the previous move event.
	    		// Dragging the finger right makes the delta negative, which lowers the offset.
	    		moveBoard(downX0 - downX, downY0 - downY);
	    		break;

	    	default:
	    		break;
	    }
		
		// Returning true keeps move and up events coming after the down.
		return true;
	}
	
	@Override 
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The bitmap is built on the first draw, because getWidth and getHeight are zero before
		// layout.
		if (_first) {
    		setInitParam(canvas);
			_first = false;
		}
		
		// Scaling before the translate keeps the offset in image units, which matches the division
		// by _scaleFactor in setCoordinate.
		canvas.scale(_scaleFactor, _scaleFactor);
		canvas.translate(-mTotalDX, -mTotalDY);
		drawMain(canvas);
	}
}
