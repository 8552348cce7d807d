/*
 * Paints scroll-hint arrows over a horizontal scroll view. The constructors decode two arrow
 * bitmaps. On each draw, the arrows are scaled to the view's height. One goes at the visible left
 * edge while content is hidden on the left, the other at the visible right edge while content is
 * hidden on the right.
 */
package garronex.com.toolbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import garronex.com.R;

public class MyHorizontalScrollView extends HorizontalScrollView {

	 protected final int borderWidth = 4 ;

	private Bitmap larrowBitmap;
	private Bitmap rarrowBitmap;
	
	 public MyHorizontalScrollView(Context context)
	 {
	  super(context);
	  larrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tag_arrow_right);
	  rarrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tag_arrow_left);
	 }

	 public MyHorizontalScrollView(Context context, AttributeSet attrs)
	 {
	  super(context, attrs);
	  larrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tag_arrow_right);
	  rarrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tag_arrow_left);
	 }

	 public MyHorizontalScrollView(Context context, AttributeSet attrs,
	   int defStyle)
	 {
	  super(context, attrs, defStyle);
	  larrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tag_arrow_right);
	  rarrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tag_arrow_left);
	  attrs.getAttributeValue("skanddev", "size");
	 }

	 @SuppressLint("WrongCall")
	 @Override
	 public void draw(Canvas canvas)
	 {
	  super.draw(canvas);
	  // Calling onDraw after super.draw paints the arrows over the children that super.draw has
	  // already drawn.
	  onDraw(canvas);

	 }

	 @Override
	 public void onDraw(Canvas canvas)
	 {
	  super.onDraw(canvas);
	  
	  int offset = computeHorizontalScrollOffset();
	  int scrollRange = computeHorizontalScrollRange();
	  int width = getWidth();
	  int height = getHeight();
	  int size;
	  
	  // If either resource failed to decode, no arrows are drawn at all.
	  if(larrowBitmap==null || rarrowBitmap==null)
		  return;
	  size = larrowBitmap.getWidth();
	  int h = larrowBitmap.getHeight();
	  // scale the arrows to the height of the view
	  float scale = (float)height/(float)h;
	  Matrix matrix = new Matrix();
	  matrix.postScale(scale, scale);
	  // Crops the leftmost size-3 columns at full height, then scales them; e.g. a 20x40 arrow in
	  // an 80 px tall view gives scale 2 and about 34x80.
	  Bitmap b_left = Bitmap.createBitmap(larrowBitmap, 0,0,size-3,h, matrix, true);
	  Bitmap b_right = Bitmap.createBitmap(rarrowBitmap, 0,0,size-3,h, matrix, true);
	  int bitmapPos;
	  int toend=0;
	  
		  // Pixels of content still past the right edge; e.g. range 1000, width 300, offset 200
		  // gives 500.
		  toend = scrollRange - (width + offset);
		  
	  // The 10 px margin hides each arrow near its end; x = offset is the visible left edge
	  // because the canvas uses content coordinates.
	  if(10<offset){
		  bitmapPos = offset;
		  canvas.drawBitmap(b_left, bitmapPos, 0, null);
	  }
	  if(10<toend && b_right!=null){
		  bitmapPos = offset+width-b_right.getWidth();
		  canvas.drawBitmap(b_right, bitmapPos, 0, null);
	  }
	 }	
	 
}
