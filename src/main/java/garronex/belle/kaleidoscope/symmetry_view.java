/*
 * Renders a square kaleidoscope: each shape draws its mirrored copies into a small offscreen
 * hexagon bitmap, which is then tiled around the centre of the view, with an overlay bitmap from
 * resources drawn on top. Shapes and the symmetry operation come from setParameter or
 * setParameter_element. Bitmaps, axes and tile lists are built on the first draw after creation or
 * after setParameter_element runs. Touch only causes a redraw when a finger lifts.
 */
package garronex.belle.kaleidoscope;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import garronex.belle.R;

public class symmetry_view extends View {
    
    public symmetry_view(Context context) {
        super(context);
     }
    
    public symmetry_view(Context context, AttributeSet attrs) {
        super(context, attrs);
   	}
    public symmetry_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
   	}
    
    /**
     * Forces a square view as wide as the width spec.
     */
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	int width = MeasureSpec.getSize(widthMeasureSpec);
    	int height = MeasureSpec.getSize(heightMeasureSpec);
    	setMeasuredDimension(width, width);
    }

   	private List<symmetry_object> _objects;
    private Bitmap _bmp_back ;
    private Bitmap _bmp_back01;
    private Bitmap _bmp_hexgon;
    private Canvas _canvas_hexgon;
    private Axis _axis;
    private Axis _axis_hexgon;
    public Axis _axis_making;
    private symmetry_operation _operation;
    private float _H = 30;
    /**
     * _YH = _H·sin60°, about 25.98 for _H=30, so the offsets below are (±45, ±25.98) and (0,
     * ±51.96).
     */
    private float _YH = (float)(_H*Math.sin(Math.PI / 3));
    private double _radius_limit;
    // 隣接する六角形の中心へのずれ (x, y) の並び
    private float[] _parallel = {     
            1.5F * _H, _YH,
            1.5F * _H, -_YH,
            -1.5F * _H, _YH,
            -1.5F * _H, -_YH,
            0f, 2*_YH,
            0f, -2*_YH };     

	public void setParameter(List<symmetry_object> ob, symmetry_operation operation) {
   		_objects = ob;
   		_operation = operation;
   	}
    
   	// this meathod. Making elemet in.
    public void setParameter_element(List<symmetry_object> ob, DBHandle.Table_index index) {
    	// Converts every shape of the passed list in place from the making axis to physical
    	// coordinates. It also sets _first, so the next draw rebuilds bitmaps and axes.
    	_axis_making = new Axis( index.width, index.pwidth, new coordinate(index.ox, index.oy));
    	_objects = ob;
    	for(symmetry_object obj : _objects){
    		obj.covert_coordinate_making_terminal_2_phisical(_axis_making);
    	}
		_first = true;
    	invalidate();
   	}
    
    /**
     * The background is scaled by the smaller of width/bitmapWidth and width/bitmapHeight so it
     * fits inside the view: a 540×720 image in a 1080-wide view scales by min(2, 1.5) = 1.5 to
     * 810×1080.
     */
    private void setInitParam(Canvas canvas) {
    	_axis = new Axis( (float)getWidth(),240F,new coordinate(120F,120F));
    	Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.back);
        float wb = bmp.getWidth();
        float wh = bmp.getHeight();
        float w1,w2;
        w1 = (float) getWidth()/wb;
        w2 = (float) getWidth()/wh;
        float max_w = Math.min(w1,w2);
        
        Matrix matrix = new Matrix();
        matrix.postScale(max_w, max_w);
                // create the new Bitmap object
        _bmp_back = Bitmap.createBitmap(bmp, 0, 0, (int)wb, (int)wh, matrix, true);
        bmp = BitmapFactory.decodeResource(getResources(), R.drawable.back02);
    
        _bmp_back01 = Bitmap.createBitmap(bmp, 0, 0, (int)wb, (int)wh, matrix, true);
        float ww = 60F;
        float hh = 51.961525F;
        // The tile bitmap's pixel size comes from converting the physical tile size through _axis,
        // and _axis_hexgon puts its origin at the tile centre.
        _bmp_hexgon = Bitmap.createBitmap( (int) _axis.phisics2terminal(ww)
        		,  (int) _axis.phisics2terminal(hh)
        		, Bitmap.Config.ARGB_8888);
        _canvas_hexgon = new Canvas(_bmp_hexgon); 
        _axis_hexgon = new Axis( (float)_axis.phisics2terminal(ww), (float)_axis.phisics2terminal(hh),_axis._corel2terminal, new coordinate(0.5F* ww,0.5F*hh));
        _collection_hexgon = new ArrayList<symmetry_hexgon>();
        _radius_limit = 120.0 ;
        _collection_hexgon_tmp = new ArrayList<symmetry_hexgon>();
        
    }

    private void drawMain(Canvas canvas) {
    	// Both surfaces are cleared so each frame repaints from scratch instead of layering on the
    	// last one.
    	_canvas_hexgon.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    	canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    	for(symmetry_object elm : _objects) {
    		elm.create_symmetry_hexgon(_canvas_hexgon, _operation, _axis_hexgon);    		
    	}
		// Tiles are the centre one at the origin, its six neighbours, then the neighbours of each
		// of those. A snapshot is iterated because adding to the list being iterated would throw
		// ConcurrentModificationException.
		_collection_hexgon.clear();
		_collection_hexgon.add( new symmetry_hexgon(new coordinate(0F, 0F),canvas, _bmp_hexgon, _axis, _radius_limit) );
    	draw_parallel_hexgon( _collection_hexgon,  new coordinate(0F, 0F), canvas, _bmp_hexgon, _axis, _radius_limit);
    	
    	_collection_hexgon_tmp.clear();
    	for(symmetry_hexgon hexgon :  _collection_hexgon){
    		_collection_hexgon_tmp.add( hexgon.duplicate());
    	}
    	for(symmetry_hexgon hexgon : 	_collection_hexgon_tmp ){
    		draw_parallel_hexgon( _collection_hexgon,  hexgon._center, canvas, _bmp_hexgon, _axis, _radius_limit);
    	}
    	// Drawn last so the overlay sits above every tile.
    	canvas.drawBitmap(_bmp_back01,0,0,null);
    }
    
    private List<symmetry_hexgon> _collection_hexgon;
    private List<symmetry_hexgon> _collection_hexgon_tmp;
    /**
     * Adds a tile at each of the six offsets from center unless a tile already sits there by
     * symmetry_hexgon.isDuplicate, so shared neighbours are built once.
     */
    private void draw_parallel_hexgon(List<symmetry_hexgon> all, coordinate center, Canvas canvas, Bitmap bitmap, Axis axis, double radius_limit) {
    	for(int i=0; i < _parallel.length; i+=2) {
    		float nx,ny;
    		nx = center.x + _parallel[i];
    		ny = center.y + _parallel[i+1];
    		if(!isDuplicate(all, nx, ny)) {
    			all.add( new symmetry_hexgon(new coordinate(nx, ny),canvas, bitmap, axis, radius_limit));
    		}
    	}
    }
    
    private boolean isDuplicate(List<symmetry_hexgon> all, double nx, double ny) {
    	for(symmetry_hexgon hex : all) {
    		if(hex.isDuplicate(nx, ny)){
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Returns true to keep receiving the gesture; only ACTION_UP redraws.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float downRightMarginX, downRightMarginY;
        downRightMarginX = event.getX();
        downRightMarginY = event.getY();
    	switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
            invalidate();
            break;
      }
    	return true;
    }
    
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (_objects == null) {
			return;
		}
		// Initialised here rather than in the constructors because getWidth is zero before layout.
		if( _first ) {
			setInitParam( canvas);
			_first = false;
		}
		drawMain(canvas);
	}
   	private boolean _first = true;
}
