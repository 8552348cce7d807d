/*
 * Lets the user draw and edit figures on an Android View: shapes, text, images, SVG, freehand,
 * bezier and oresen lines, connectors, groups and symmetry_object fractal elements. onTouchEvent
 * dispatches on mMode, then on _fractal_mode, to a handler that maps the touch to board
 * coordinates in setCoordinate and updates mWorkObj or the lists mOB, mCB and mGP before
 * invalidating. onDraw scales the canvas and draws the grid, the figure in progress, each stored
 * figure with its marks and handles, the connectors and the fractal parts. Handles drawn there go
 * into mHpos for the next touch to hit-test. Connectors and groups hold indexes into mOB, so
 * removals and reorders renumber them.
 */
package garronex.flowfigure;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import garronex.belle.fractal.fractal_tree_parameter_value;
import garronex.belle.kaleidoscope.Axis;
import garronex.belle.kaleidoscope.ElementFigure;
import garronex.belle.kaleidoscope.coordinate;
import garronex.belle.kaleidoscope.symmetry_etc;
import garronex.belle.kaleidoscope.symmetry_object;
import garronex.common.flowfigure.R;
import garronex.draw.Coord2D;
import garronex.draw.DrawFunction;
import garronex.draw.bezier.BezierElement;
import garronex.draw.bezier.BezierHandle;
import garronex.draw.bezier.BezierLine;
import garronex.draw.connector.ConnectHandle;
import garronex.draw.connector.ConnectObject;
import garronex.draw.handwriter.HandData;
import garronex.draw.handwriter.HandPath;
import garronex.draw.oresen.OresenLine;
import garronex.flowfigure.dialog.FigureAttributeDialog;
import garronex.flowfigure.dialog.LineAttributeDialog;
import garronex.layout.inputTextDialog;
import garronex.svg.SvgHandler;

public class DrawBoard extends View 
{
	public	float	mWidth;
	public	float	mHeight;
	/**
	 * Float value of pi; changeObject_rotate multiplies it by half the ratio of drag length to
	 * handle distance to get the rotation angle of a corner handle.
	 */
	private static final float PI = 3.1415927f;
	//	Gestureを使ったscale
	
	private float 	_scaleFactor = 1.0f;
	/**
	 * Set whenever a scale callback fires during the current touch event; onTouchEvent clears it
	 * first and returns early when it is set, so a pinch neither moves figures nor pans the board.
	 */
	private	boolean	_scaleFlg = false;
    private ScaleGestureDetector.SimpleOnScaleGestureListener _simpleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Only marks the event as part of a scale gesture and redraws; the factor itself changes
        // in onScale and onScaleEnd.
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
        	_invalidate( "onScaleBegin");
        	_scaleFlg = true;
        	return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // The previous factor lets scaleDiff shift the pan so the view centre stays on the
            // same board point.
            float old = _scaleFactor;
            
            _scaleFactor *= detector.getScaleFactor();

            // The factor is cumulative and clamped to 0.2..5.0; for example 4.0 times a gesture
            // factor of 1.5 gives 6.0, which is cut back to 5.0.
            if ( _scaleFactor < 0.2 ) {
            	_scaleFactor = 0.2f;
            }
            else if ( _scaleFactor > 5.0f ) {
            	_scaleFactor = 5.0f;
            }

            scaleDiff( old );
        	_scaleFlg = true;
        	_invalidate("onScaleEnd");
        	super.onScaleEnd(detector);
        }
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Same update as onScaleEnd, run on each intermediate step of the pinch; returning
            // true makes the next getScaleFactor relative to this step, which is why the factor is
            // multiplied in each time.
            float old = _scaleFactor;
            
            _scaleFactor *= detector.getScaleFactor();

            if ( _scaleFactor < 0.2 ) {
            	_scaleFactor = 0.2f;
            }
            else if ( _scaleFactor > 5.0f ) {
            	_scaleFactor = 5.0f;
            }

            // Runs after the clamp so the pan correction uses the factor actually applied.
            scaleDiff( old );

            _scaleFlg = true;
        	_invalidate( "onScale");
        	return true;
        }
	};
	
	/**
	 * Shifts the pan so the board point at the view centre does not move. That point is
	 * mWidth*0.5/scale + mTotalDX, so the pan changes by mWidth*(0.5/old - 0.5/new). Example:
	 * width 1000, factor 1 to 2: ff = 0.25-0.5 = -0.25, mTotalDX grows by 250, and the centre
	 * stays at board x 500 (1000*0.5/2 + 250).
	 */
	private	void scaleDiff( float old ) {
        float ff = (0.5f/_scaleFactor)-(0.5f/old );
        mTotalDX -= mWidth*ff;
        mTotalDY -= mHeight*ff;
	}
	/**
	 * _paint to _paint03 are shared by all drawing helpers; most helpers reset them before use, so
	 * settings left by one helper should not be relied on by the next.
	 */
	private	Paint _paint;
	private	Paint _paint01;
	private	Paint _paint02;
	private	Paint _paint03;
	/**
	 * Dash pattern of 2 on, 2 off, used for the grid, the selection box and the blue preview
	 * outlines.
	 */
	private DashPathEffect _effect;
	private	Context	mCtx;
	/**
	 * Canvas from the latest onDraw; the drawing helpers and outputSVG draw on it, so outputSVG
	 * uses whatever canvas the last draw received.
	 */
	private	Canvas	mCanvas;
	
	/**
	 * One Path shared by every path builder; a path returned by a builder is only valid until the
	 * next builder call.
	 */
	Path	_path;
	/**
	 * Number of grid spans across the view width; -1 until setInitParam sets 20.
	 */
	private	float	mPartColumn;
	/**
	 * Pan offset in board units: a stored coordinate minus mTotalDX/mTotalDY gives the canvas
	 * coordinate before scaling, and setCoordinate adds the pan back to touches.
	 */
	private	float	mTotalDX;
	private	float	mTotalDY;
	/**
	 * mWidth/mPartColumn, the base unit for grid spacing, handle sizes and hit radii; a view 1080
	 * pixels wide with 20 columns gives 54.
	 */
	private	float	mSpanSize;
	private	FlowfigureActivity	mMain;
	
	/**
	 * Figure template from setMode(FigureObject); the shape tools pass it to setVal for every new
	 * figure.
	 */
	public FigureObject	mCondition;
	/**
	 * Current tool or editing state, one of the common FIGURE_* values; -1 until setInitParam.
	 */
	private	int		mMode;
	/**
	 * Connector template from setMode(int, ConnectObject), passed into each ConnectObject created
	 * in add-connection mode.
	 */
	private	ConnectObject	mWorkCB;
	/**
	 * Raw screen coordinates of the last touch, before scale and pan are applied.
	 */
	private	float	mDX;
	private	float	mDY;
	/**
	 * Stored figure whose text, attributes or points are being edited; set by onTouchEvent_EDIT
	 * and read by setDataFromEdit and the point-edit handlers.
	 */
	private	FigureObject	mEditObject;
	private ScaleGestureDetector _gestureDetector;
	
	/**
	 * The three constructors do the same setup. mWorkObj stays null here, and onDraw draws nothing
	 * until clearIndex, run by setInitParam, setMode and the page loaders, creates it.
	 */
	public DrawBoard( Context ctx ) {
        super(ctx);
        _paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        _paint01 = new Paint( Paint.ANTI_ALIAS_FLAG );
        _paint02 = new Paint( Paint.ANTI_ALIAS_FLAG );
        _paint03 = new Paint( Paint.ANTI_ALIAS_FLAG );
        _effect = new DashPathEffect( new float[]{ 2.0f, 2.0f }, 0 );
        this.mCtx = ctx;
        _path = new Path();
        
        mPartColumn = -1.0f;
    	mTotalDX = 0.0f;
    	mTotalDY = 0.0f;
    	mMode = -1;
    	mWorkObj = null;
    	mOB = new ArrayList<FigureObject>();
    	mCB = new ArrayList<ConnectObject>();
    	mGP = new ArrayList<GroupData>();
    	BR = System.getProperty("line.separator");
        _rect = new RectF();
        mHpos = new ArrayList<HandlePosition>();
    	mIpo = -1;
    	mIpo_old = -1;
    	mIhp = -1;
    	mOresenLineFlg = false;
    	mOresenLineFlgCNTL = false;
    	mOresenLine = null;
    	crd_down = new Coord2D();
    	crd_up = new Coord2D();
    	wk_mIpo = -1;
    	mSVG = false;
    	_first = true;
    	
    	// The detector feeds _simpleListener; onTouchEvent passes events to it only in modes that
    	// have no dedicated handler.
    	_gestureDetector = new ScaleGestureDetector( ctx, _simpleListener );
    }
	 public DrawBoard(Context ctx, AttributeSet attrs) {
	        super(ctx, attrs);
	        _paint = new Paint( Paint.ANTI_ALIAS_FLAG );
	        _paint01 = new Paint( Paint.ANTI_ALIAS_FLAG );
	        _paint02 = new Paint( Paint.ANTI_ALIAS_FLAG );
	        _paint03 = new Paint( Paint.ANTI_ALIAS_FLAG );
	        _effect = new DashPathEffect( new float[]{ 2.0f, 2.0f }, 0 );
	        this.mCtx = ctx;
	        _path = new Path();
	        
	        mPartColumn = -1.0f;
	    	mTotalDX = 0.0f;
	    	mTotalDY = 0.0f;
	    	mMode = -1;
	    	mWorkObj = null;
	    	mOB = new ArrayList<FigureObject>();
	    	mCB = new ArrayList<ConnectObject>();
	    	mGP = new ArrayList<GroupData>();
	    	BR = System.getProperty("line.separator");
	        _rect = new RectF();
	        mHpos = new ArrayList<HandlePosition>();
	    	mIpo = -1;
	    	mIpo_old = -1;
	    	mIhp = -1;
	    	mOresenLineFlg = false;
	    	mOresenLineFlgCNTL = false;
	    	mOresenLine = null;
	    	crd_down = new Coord2D();
	    	crd_up = new Coord2D();
	    	wk_mIpo = -1;
	    	mSVG = false;
	    	_first = true;
	        
	    	_gestureDetector = new ScaleGestureDetector( ctx, _simpleListener );
	    }
	public DrawBoard( Context ctx, AttributeSet attrs, int def ) {
        super(ctx, attrs, def);
        _paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        _paint01 = new Paint( Paint.ANTI_ALIAS_FLAG );
        _paint02 = new Paint( Paint.ANTI_ALIAS_FLAG );
        _paint03 = new Paint( Paint.ANTI_ALIAS_FLAG );
        _effect = new DashPathEffect( new float[]{ 2.0f, 2.0f }, 0 );
        this.mCtx = ctx;
        _path = new Path();

        mPartColumn = -1.0f;
    	mTotalDX = 0.0f;
    	mTotalDY = 0.0f;
    	mMode = -1;
    	mWorkObj = null;
    	mOB = new ArrayList<FigureObject>();
    	mCB = new ArrayList<ConnectObject>();
    	mGP = new ArrayList<GroupData>();
    	BR = System.getProperty("line.separator");
        _rect = new RectF();
        mHpos = new ArrayList<HandlePosition>();
    	mIpo = -1;
    	mIpo_old = -1;
    	mIhp = -1;
    	mOresenLineFlg = false;
    	mOresenLineFlgCNTL = false;
    	mOresenLine = null;
    	crd_down = new Coord2D();
    	crd_up = new Coord2D();
    	wk_mIpo = -1;
    	mSVG = false;
    	_first = true;
        
    	_gestureDetector = new ScaleGestureDetector( ctx, _simpleListener );
    }
	
	//	入力Parameterの初期化
	public void setInitParam( FlowfigureActivity fc, boolean rflg ) {
    	// Resets to an empty page in blank mode and stores the activity that edit-mode switches,
    	// deletes and dialogs call back into; _scaleFactor is left as it is, while setNewPage and
    	// setReadPage reset or load it.
    	mPartColumn = 20.0f;
    	mMain = fc;
    	clearIndex();
    	mOB.clear();
    	mCB.clear();
    	mGP.clear();
    	mMode = common.FIGURE_SHAPE_BLANK;
    	mRotateFlg = rflg;
    	mTotalDX = 0.0f;
    	mTotalDY = 0.0f;
	}
	
	/**
	 * When set, dragging handles of shapes other than hand, oresen and bezier lines rotates or
	 * skews the figure instead of resizing it, and the handles are drawn red instead of green.
	 */
	private	boolean		mRotateFlg;
	public	void	setRotateFlg( boolean rflg ) {
		mRotateFlg = rflg;
    	_invalidate( "setRotateFlg");
	}
	
	//	flowfigureの終了時の返値
	public	String	getGraphParam() {
		// Saved as scale, pan x and pan y; Locale.US keeps a decimal point that setReadPage parses
		// back. Example: factor 1.5 with pan 20, -10 gives 1.500000,20.000000,-10.000000.
		return String.format( java.util.Locale.US, "%f,%f,%f", _scaleFactor, mTotalDX, mTotalDY );
	}
	
	public	void	setReadPage( String graph_cond ) {
		String[] cols = graph_cond.split(",");
		// Fewer than three fields resets to scale 1 and no pan; a field that is not a number makes
		// Float.parseFloat throw NumberFormatException.
		if ( cols.length < 3 ) {
			_scaleFactor = 1.0f;
			mTotalDX = 0.0f;
			mTotalDY = 0.0f;
		}
		else {
			// getGraphParam writes the numbers with a decimal point, so the split on "," keeps
			// them whole.
			_scaleFactor = Float.parseFloat(cols[0] );
			mTotalDX = Float.parseFloat(cols[1] );
			mTotalDY = Float.parseFloat(cols[2] );
		}
		// The figure lists are not touched here; only the selection and in-progress state are
		// cleared.
		clearIndex();
	}
	
	public	void	setNewPage() {
		// Empties figures, connectors and groups and restores scale 1 with zero pan; the fractal
		// elements in _fractal_objects are kept.
		_scaleFactor = 1.0f;
		clearIndex();
		mTotalDX = 0.0f;
		mTotalDY = 0.0f;
		mOB.clear();
    	mCB.clear();
    	mGP.clear();
    	_invalidate("setNewPage");
	}
	public	void	setDataFromEdit( String text, String text_color ) {
		// Valid only after onTouchEvent_EDIT has set mEditObject to a text figure; the text may
		// hold several lines, which drawTextData splits on the line separator.
		mEditObject.text = text;
		mEditObject.text_color = text_color;
		_invalidate("setDataFromEdit");
	}
	public	void	setDataFromEdit( float hand_wide, String hand_color, int color_body_flg, String color_body ) {
		// Applies the values from the curve dialog; color_body_flg 1 makes the draw code fill the
		// body with color_body.
		mEditObject.hand_wide = hand_wide;
		mEditObject.hand_color = hand_color;
		mEditObject.color_body_flg = color_body_flg;
		mEditObject.color_body = color_body;
		
		// Hand, bezier and oresen figures are drawn with the colour and width held on their inner
		// line objects, so the new values are copied there too.
		if ( mEditObject.shape == common.FIGURE_SHAPE_HAND ) {
			mEditObject.hand.color = hand_color;
			mEditObject.hand.line_wide = hand_wide;
		}
		else if ( mEditObject.shape == common.FIGURE_SHAPE_BEZIERLINE ) {
			mEditObject.bezier_line.line_color = hand_color;
			mEditObject.bezier_line.line_wide = hand_wide;
		}
		else if ( mEditObject.shape == common.FIGURE_SHAPE_ORESEN ) {
			mEditObject.oresen_line.line_color = hand_color;
			mEditObject.oresen_line.line_wide = hand_wide;
		}
		_invalidate("setDataFromEdit");
	}
	public	void	setMode( int md ) {
		// clearIndex also drops any half-built hand, bezier or oresen line, so switching tools
		// discards it without storing it.
		clearIndex();
		mMode = md;
		// Group mode collects taps into a fresh GroupData that closeGroup later stores.
		if ( mMode == common.FIGURE_GROUP ) {
			mGroupData = new GroupData();
		}
		_invalidate("setMode");
	}
	public	int	getMode() {
		return mMode;
	}
	public	void	setMode( FigureObject fo ) {
		clearIndex();
		mCondition = fo;
		// mMode takes fo.shape before the checks below, so a shape that only gets the toast still
		// stays the active tool and builds its figures from mCondition.
		mMode = fo.shape;
		// Only hand mode needs HandData, because onTouchEvent_HAND appends each finished stroke to
		// it.
		if ( mMode == common.FIGURE_SHAPE_HAND ) {
			mHandData = new HandData( mCondition.hand_color, mCondition.hand_wide );
			mWorkObj.setVal( mMode, mCondition, 9.9E11f, 9.9E11f, -999.0f, -999.0f, true );
		}
		else if ( mMode == common.FIGURE_SHAPE_BEZIERLINE ) {
			mWorkObj.setVal( mMode, mCondition, 9.9E11f, 9.9E11f, -999.0f, -999.0f, true );
		}
		else if ( mMode == common.FIGURE_SHAPE_ORESEN ) {
			mWorkObj.setVal( mMode, mCondition, 9.9E11f, 9.9E11f, -999.0f, -999.0f, true );
		}
		else
			Toast.makeText( mCtx, getResources().getText( R.string.flowfigure_title_30), Toast.LENGTH_SHORT ).show();
		_invalidate("setMode");
	}
	public	void	setMode( int md, ConnectObject cb ) {
    	// mMode is set before clearIndex, which leaves mMode unchanged.
    	mMode = md;
    	mWorkCB = cb;
    	clearIndex();
	}
	
	//	状態をクリアする
	private	void	clearIndex() {
		mIpo = -1;
		/*		mIpo_old	はクリアしない		*/
		mTarget = -1;
		// mIpo_old survives so the two-tap selection rule in onTouchEvent still sees the figure
		// tapped last.
		mIhp = -1;
    	// A fresh work object whose shape -1 marks that nothing is being drawn; the preview code
    	// and the release handler test for -1.
    	mWorkObj = new FigureObject( common.FIGURE_SHAPE_SQUARE );
    	mWorkObj.shape = -1;
    	mBezierLine = null;
    	mBezierLineFlg = false;
    	mBezierLineCNTL = false;
    	mBezierLineWK = null;
    	mBezierLineFlgWK = false;
    	mOresenLineFlg = false;
    	mOresenLineFlgCNTL = false;
    	mOresenLine = null;
    	clearHand();
		clearGroup();
	}
	
	//	各種パラメータを計算(共通的な計算中心に）
	private	void	setBaseParam() {
		// Read again on every draw so a size change takes effect at once; mSpanSize depends on
		// mPartColumn having been set by setInitParam.
		mWidth = getWidth();
    	mHeight = getHeight();
    	mSpanSize = mWidth/mPartColumn;
	}
	
	//	作業ボードの背景と補助線を描画
	private	void	drawWorkBoard() {
		// The canvas is already scaled, so dividing by _scaleFactor makes the floor and grid fill
		// the whole view; at factor 2 a 1000-pixel view is 500 units wide. The grid ignores the
		// pan, so it stays fixed on screen while the figures move.
		float wide = mWidth/_scaleFactor;
		float height = mHeight/_scaleFactor;
		float x0 = 0.0f;
		float y0 = 0.0f;
		float x1 = wide;
		float y1 = height;
		
		_paint01.reset();
		_paint01.setAntiAlias(true);
		_paint01.setColor( getResources().getColor( R.color.wkbd_floor ) );
		mCanvas.drawRect( x0, y0, x1, y1, _paint01 );
		
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor( getResources().getColor( R.color.wkbd_line ) );
		_paint.setStrokeWidth( 1.0f );
		_paint.setStyle( Style.STROKE );
		_paint.setPathEffect( _effect );
		
		// Grid lines every three spans. Example: span 50 gives 150; num = (int)(1000/150)+1 = 7,
		// and each loop draws lines at 150, 300 ... 900, six in all.
		float span = mSpanSize*3.0f;
		
		//	縦線
		int num = (int)(wide/span)+1;
		y0 = 0.0f;
		y1 = height;
		x0 = 0.0f;
		for ( int i=1; i<num; i++ ) {
			x0 += span;
			mCanvas.drawLine( x0, y0, x0, y1, _paint );
		}
		
		//	横線
		num = (int)(height/span)+1;
		x0 = 0.0f;
		x1 = wide;
		y0 = 0.0f;
		for ( int j=1; j<num; j++ ) {
			y0 += span;
			mCanvas.drawLine( x0, y0, x1, y0, _paint );
		}
	}
	
	//	引数なしの呼び出し
    public void onDraw( Canvas c ) {
    	super.onDraw(c);
        // mPNG is passed as the export flag, so while a PNG export is pending the board is drawn
        // without the grid.
        if ( mWorkObj != null )
	    	onDraw( c, mPNG );
	}
    
    //	引数付きの呼び出し　svg/pngを引数とする
    private boolean	_first = true;
    @SuppressLint("NewApi")
	private void onDraw( Canvas c, boolean export_flg ) {
    	// mSVG is forced false for screen drawing; only outputSVG sets it true for its own pass.
    	mCanvas = c;
    	mSVG = false;	//	通常モードの描画
    	
    	// The fractal axis needs the view size, which is known once drawing starts, so it is built
    	// on the first draw only.
    	if ( _first ) {
    		setInitParam_fractal();
    		_first = false;
    	}

    	/* 拡大率の変更 */
    	mCanvas.scale( _scaleFactor, _scaleFactor );
    	// Everything after the scale call, including DrawFunction drawing on this canvas, follows
    	// the zoom.
    	DrawFunction.init( c, mSVG );
    	setBaseParam();
    	
    	if ( !export_flg ) {
    		drawWorkBoard();
    	}
    	drawObject();
    	// Connectors are drawn after the figures so they lie on top of them.
    	ConnectHandle.drawConnector( c, mSVG, 1.0f, mTotalDX, mTotalDY, -1, mSpanSize, mOB, mCB );
    	// While a connector is being dragged, a temporary line runs from figure mIpo to the finger
    	// position with the pan removed.
    	if ( mLinkLine_pos_selected )
    		ConnectHandle.drawLinkLineTmp( c, mIpo, downX-mTotalDX, downY-mTotalDY );
    	// Connector end handles are shown only in the connector edit and delete modes, the modes
    	// whose touch handler hit-tests them.
    	if ( mMode == common.FIGURE_EDIT_CONNECTOR || mMode == common.FIGURE_DELETE_CONNECTOR )
    		drawConnector();
    }
    
    //	既存のCanvasを使って（掛け合わせて）出力する。
    //	パラメータチェックは済
    @SuppressLint("NewApi")
	public	void	outputSVG() {
    	// Draws figures and connectors again on the canvas from the last onDraw with mSVG set, and
    	// without the grid, the temporary link line or connector handles. mSVG stays true until
    	// the next onDraw clears it.
    	mSVG = true;
    	DrawFunction.init( mCanvas, mSVG );
    	setBaseParam();
    	drawObject();
    	ConnectHandle.drawConnector( mCanvas, mSVG, 1.0f, mTotalDX, mTotalDY, -1, mSpanSize, mOB, mCB );
    }
    
    //	パラメータチェック済
    private	boolean	mSVG;
    /**
     * When true, onDraw treats each pass as an export and leaves out the grid; it stays set until
     * outputPNG(false).
     */
    private	boolean	mPNG;
    public	void	outputPNG( boolean flg ) {
    	// Only a true flag requests a redraw; clearing it takes effect on the next draw requested
    	// elsewhere.
    	mPNG = flg;
    	if ( mPNG )
    		_invalidate( "outputPNG" );
    }
    
	//	表示位置を書く
	private	void	drawRuler() {
	    _paint.reset();
	    _paint.setAntiAlias(true);
	    float ts = mSpanSize;
	    _paint.setTextSize(ts);
	    _paint.setColor( Color.BLACK);
	    _paint.setTextAlign( Paint.Align.LEFT);
	    _paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
	    float tx = mTotalDX;
	    float ty = mTotalDY+ts;
	    mCanvas.drawText( String.format( "%d,%d", mTotalDX, mTotalDY ), tx, ty, _paint );
	}
	
	/**
	 * Figure being built by a shape tool; shape -1 means none. It becomes a stored figure through
	 * addObjList.
	 */
	private	FigureObject	mWorkObj = null;
	/**
	 * Draw order is list order, so later figures cover earlier ones; connectors and groups refer
	 * to figures by their index here.
	 */
	public	List<FigureObject>	mOB;	//	描画対象の図形
	public	List<ConnectObject>	mCB;	//	接続線
	public	List<GroupData>		mGP;	//	グループ
	/**
	 * Platform line separator, used to split text figures into lines.
	 */
	private	String	BR;
	private	RectF	_rect;
	/**
	 * Handle hit zones recorded while drawing, in canvas coordinates with the pan removed; most
	 * registering helpers clear it first, so it holds the handles of the last draw.
	 */
	private List<HandlePosition> mHpos;
	private	int		mIpo = -1;					//	複数の図形の内一つ:図形に対する処理（移動・拡大縮小等）
	/**
	 * Figure tapped on the previous release in blank mode; a second release on the same figure
	 * enters edit mode.
	 */
	private	int		mIpo_old = -1;				//	チェック用
	/**
	 * Index into mHpos of the handle grabbed at ACTION_DOWN, or -1.
	 */
	private	int		mIhp = -1;					//	handle位置
	/**
	 * Group being assembled in group mode; null outside it.
	 */
	private	GroupData	mGroupData;
	/**
	 * mOresenLineFlg marks that the line already has its first segment; mOresenLineFlgCNTL turns
	 * on the preview segment while the finger moves.
	 */
	private	boolean		mOresenLineFlg = false;
	private	boolean		mOresenLineFlgCNTL = false;
	private	OresenLine	mOresenLine = null;
	private	boolean		mBezierLineFlg = false;
	private	boolean		mBezierLineFlgWK = false;		//	near_pointの計算用
	private	boolean		mBezierLineCNTL = false;
	/**
	 * mBezierLine is the line being built; mBezierLineWK is a scratch line recreated on each
	 * release and reshaped while dragging to preview the next segment.
	 */
	public	BezierLine	mBezierLine = null;
	public	BezierLine	mBezierLineWK = null;
	/**
	 * Board points of the current press and of the latest release or drag position, shared by the
	 * bezier and oresen tools.
	 */
	private	Coord2D		crd_down = new Coord2D();
	private	Coord2D		crd_up = new Coord2D();
	/**
	 * Figure under the finger at ACTION_DOWN in edit mode, before it replaces mIpo.
	 */
	private	int			wk_mIpo = -1;
	/**
	 * Second index: the figure under the finger while a new connector is dragged, or the connector
	 * picked in connector edit or delete mode.
	 */
	private	int			mTarget = -1;
	
    /**
     * The label is ignored; every caller ends in a plain invalidate.
     */
    private	void _invalidate( @SuppressWarnings("unused") String lab ) {
    	invalidate();
    }
	
    
    //	全体の表示状態を動かす。
	public void moveBoard( float dx, float dy ) {
		// Adds to the pan and redraws. onTouchEvent calls it with downX0-downX; since downX
		// already contains the pan, the pan tracks the finger without drift. Example: pan 0, press
		// at 100, finger at 130: the pan becomes -30; on the next move downX is 130-30 = 100, so
		// nothing more is added.
		mTotalDY += dy;
		mTotalDX += dx;
		invalidate();
	}
	
	
	/**
	 * The figure in progress is drawn first, then the stored figures over it, then the fractal
	 * elements; a tool other than the round and line shapes listed falls to drawWorkState, which
	 * previews the outline held in mWorkObj.
	 */
	private	void	drawObject() {
    	//	画面の描画(作成中の図形のみ）
    	if ( mMode == common.FIGURE_SHAPE_CIRCLE ) {	//	○
    		drawWorkState_CIRCLE();
    	}
    	else if ( mMode == common.FIGURE_SHAPE_OVAL ) {	//	○
    		drawWorkState_OVAL();
    	}
    	else if ( mMode == common.FIGURE_SHAPE_HAND ) {
    		drawWorkState_HAND();
   		}
    	else if ( mMode == common.FIGURE_SHAPE_BEZIERLINE ) {
    		drawWorkState_BEZIERLINE();
    	}
    	else if ( mMode == common.FIGURE_SHAPE_ORESEN ) {
    		drawWorkState_ORESEN();
   		}
    	else {
    		drawWorkState();
    	}
    	//	これまでに登録された図形の描画
    	drawData();
    	
    	//	フラクタル表示
    	draw_fractal_parts( mCanvas );
	}
	
	
	//	保存されている条件の描画：
	private	void 	drawData() {
		// Dispatch on each figure's shape; any shape not listed, such as the squares, triangles,
		// arrows and flow shapes, is drawn from its px/py outline.
		int i = 0;
		int size = mOB.size();
		FigureObject po;
		for ( i=0; i<size; i++ ) {
			po = mOB.get(i);
			// Shapes from CURVE01 up to but not including CURVE99 are drawn the same way as SVG
			// figures.
			if ( po.shape == common.FIGURE_SHAPE_CIRCLE )
				drawData_CIRCLE( po, i );
			else if ( po.shape == common.FIGURE_SHAPE_OVAL )
				drawData_OVAL( po, i );
			else if ( po.shape == common.FIGURE_SHAPE_TEXT )
				drawTextData( po, i );
			else if ( po.shape == common.FIGURE_SHAPE_SVG || (  po.shape >= common.FIGURE_SHAPE_CURVE01 && po.shape < common.FIGURE_SHAPE_CURVE99 ) )
				drawSVGData( po, i );
			else if ( po.shape == common.FIGURE_SHAPE_IMAGE )
				drawData_IMAGE( po, i );
			else if ( po.shape == common.FIGURE_SHAPE_HAND )
				drawData_HAND( po, i, mSVG );
			else if ( po.shape == common.FIGURE_SHAPE_BEZIERLINE )
				drawData_BEZIERLINE( po, i );
			else if ( po.shape == common.FIGURE_SHAPE_ORESEN )
				drawData_ORESEN( po, i );
			else {
				drawData( po, i );
			}
		}
	}
	
	private	void	drawData_ORESEN( FigureObject po, int ip ) {
		// Needs at least one point; the selection box comes from the figure bounds x0..y1, not
		// from the points themselves.
		if ( po.oresen_line != null && po.oresen_line.line.size() >= 1 ) {
			drawOresenLine( po.oresen_line, po.color_body_flg, po.color_body );
			drawMark( ip, po.x0-mTotalDX, po.y0-mTotalDY, po.x1-mTotalDX, po.y1-mTotalDY );
		}
	}
	/**
	 * Shows the line so far and, while the finger moves, a preview segment from the last point to
	 * the finger.
	 */
	private	void	drawWorkState_ORESEN() {
		
		if ( mOresenLine != null )
			drawOresenLine( mOresenLine );
		
		if ( mOresenLineFlgCNTL ) {
			drawBezierHandleLine( crd_down, crd_up );
		}
	}
	/**
	 * Line in progress: in oresen edit mode it gets point handles, otherwise plain segments.
	 */
	private	void	drawOresenLine( OresenLine ol ) {
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor( Color.parseColor( ol.line_color ) );
		_paint.setStrokeWidth( ol.line_wide );
		_paint.setStyle( Style.STROKE );
		
		if ( mMode == common.FIGURE_EDIT_ORESEN )
			drawOresenLineEdit( _paint, ol );
		else
			drawOresenLine( _paint, ol );
	}
	/**
	 * Stored line: only the figure being point-edited gets handles; the others are drawn as one
	 * path and filled when body_flg is 1.
	 */
	private	void	drawOresenLine( OresenLine ol, int body_flg, String color_body ) {
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor( Color.parseColor( ol.line_color ) );
		_paint.setStrokeWidth( ol.line_wide );
		_paint.setStyle( Style.STROKE );
		
		_paint01.reset();
		_paint01.setAntiAlias(true);
		_paint01.setColor( Color.parseColor( color_body ) );
		_paint01.setStyle( Style.FILL_AND_STROKE );
		
		if ( mMode == common.FIGURE_EDIT_ORESEN && ol == mEditObject.oresen_line )
			drawOresenLineEdit( _paint, ol );
		else
			drawOresenLine( _paint, ol, body_flg, _paint01 );
	}
	
	/**
	 * Draws segment i to i+1 for each pair, so n points give n-1 segments and a single point draws
	 * nothing.
	 */
	private	void	drawOresenLine( Paint paint, OresenLine  ol) {
		Coord2D p1, p2;
		int size = ol.line.size()-1;
		int i = 0;
		
		for ( i=0; i<size; i++ ) {
			p1 = ol.line.get(i);
			p2 = ol.line.get(i+1);
			DrawFunction._drawLine( p1.x-mTotalDX, p1.y-mTotalDY, p2.x-mTotalDX, p2.y-mTotalDY, paint );
		}
	}
	/**
	 * Builds one path through all points in order.
	 */
	private	void	drawOresenLine( Paint paint_line, OresenLine ol, int body_flg, Paint paint_body ) {
		_path.reset();
		_paint.setAntiAlias(true);
		int size = ol.line.size();
		
		int i = 0;
		
		Coord2D p1 = ol.line.get(i);
		DrawFunction._path_moveTo( _path, p1.x-mTotalDX, p1.y-mTotalDY );
		for ( i=1; i<size; i++ ) {
			Coord2D p2 = ol.line.get(i);
			DrawFunction._path_lineTo( _path, p2.x-mTotalDX, p2.y-mTotalDY);
		}
		// The path returns to the first point and is filled before it is stroked, so the outline
		// stays visible over the fill.
		if ( body_flg == 1 ) {
			//	LINEを閉じる
			DrawFunction._path_lineTo( _path, p1.x-mTotalDX, p1.y-mTotalDY );//	最初の点に戻す
			DrawFunction._drawPath( _path, paint_body );
			DrawFunction._drawPath( _path, paint_line );
		}
		else
			DrawFunction._drawPath( _path, paint_line );
	}
	/**
	 * Rebuilds mHpos with one handle per point whose type is the point index, which
	 * onTouchEvent_EDIT_ORESEN uses to pick the point to move. Needs at least two points. Example:
	 * three points register 0 and 1 from the first segment, then 2 from the segment 1 to 2.
	 */
	private	void	drawOresenLineEdit( Paint paint, OresenLine ol ) {
		mHpos.clear();
		
		Coord2D p1, p2, p11, p21;
		int size = ol.line.size()-1;
		int i = 0;
		
		p1 = ol.line.get(i);
		p2 = ol.line.get(1);
		mCanvas.drawLine( p1.x-mTotalDX, p1.y-mTotalDY, p2.x-mTotalDX, p2.y-mTotalDY, paint );
		drawOresenHandle( i, p1.x-mTotalDX, p1.y-mTotalDY, p2.x-mTotalDX, p2.y-mTotalDY, true );
		
		// Later segments register only their end point, since their start is already registered.
		for ( i=1; i<size; i++ ) {
			p11 = ol.line.get(i);
			p21 = ol.line.get(i+1);
			mCanvas.drawLine( p11.x-mTotalDX, p11.y-mTotalDY, p21.x-mTotalDX, p21.y-mTotalDY, paint );
			drawOresenHandle( i, p11.x-mTotalDX, p11.y-mTotalDY, p21.x-mTotalDX, p21.y-mTotalDY, false );
		}
	}
	
	//	順序ラインのハンドルを描画
	private	void	drawOresenHandle(int pos, float xs, float ys, float xe, float ye, boolean flg ) {

		//	フレームの作成
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor( Color.BLACK );
		_paint.setStrokeWidth( 1.0f );
		_paint.setStyle( Style.STROKE );
		
		//	フレームの内部の色
		_paint01.reset();
		_paint01.setAntiAlias(true);
		_paint01.setColor( Color.CYAN );
		_paint01.setStyle( Style.FILL_AND_STROKE );
		
		// unit is 0.3 span and drawHandleCircle uses radius 2*unit, so a span of 54 gives a radius
		// of 32.4.
		float unit = mSpanSize * 0.3f;
		// flg is set only for the first segment, which also registers its start point.
		if ( flg ) {
			drawHandleCircle( xs, ys, unit, pos, _paint01, _paint );
			drawHandleCircle( xe, ye, unit, (pos+1), _paint01, _paint );
		}
		else {
			drawHandleCircle( xe, ye, unit, (pos+1), _paint01, _paint );
		}
	}
	
	private	void	drawData_BEZIERLINE( FigureObject po, int ip ) {
		// Same rule as oresen figures: at least one element, and the selection box from the stored
		// bounds.
		if ( po.bezier_line != null && po.bezier_line.line.size() >= 1 ) {
			drawBezierLine( po.bezier_line, po.color_body_flg, po.color_body );
			drawMark( ip, po.x0-mTotalDX, po.y0-mTotalDY, po.x1-mTotalDX, po.y1-mTotalDY );
		}
	}
	/**
	 * Lines in progress are drawn with fill flag 0, so only the stroke shows.
	 */
	private	void	drawBezierLine( BezierLine bezier ) {
		drawBezierLine( bezier, 0, "#000000" );
	}
	/**
	 * For the line being edited in bezier edit mode the fill is suppressed (flag 0) and the control
	 * points are registered as handles.
	 */
	private	void	drawBezierLine( BezierLine bezier, int body_flg, String color_body ) {
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor( Color.parseColor( bezier.line_color ) );
		_paint.setStrokeWidth( bezier.line_wide );
		_paint.setStyle( Style.STROKE );
		
		_paint01.reset();
		_paint01.setAntiAlias(true);
		_paint01.setColor( Color.parseColor( color_body ) );
		_paint01.setStyle( Style.FILL_AND_STROKE );
		
		double para = 20.0;
		if ( mMode == common.FIGURE_EDIT_BEZIER && bezier == mEditObject.bezier_line ) {
			BezierHandle.drawBezierLine( _paint, bezier, para, mTotalDX, mTotalDY, 0, _paint01 );
			mHpos.clear();
			drawBezierPoint( bezier, true );
		}
		else {
			BezierHandle.drawBezierLine( _paint, bezier, para, mTotalDX, mTotalDY, body_flg, _paint01 );
		}
	}
	/**
	 * While dragging, or once a scratch line exists, shows the bar from the press point to the
	 * finger and the bar to the point BezierHandle.calcBackward derives from the same pair, with
	 * red squares at all three points.
	 */
	private	void	drawWorkState_BEZIERLINE() {
		if ( mBezierLineCNTL || mBezierLineWK != null ) {
			Coord2D up_backward = BezierHandle.calcBackward( crd_down, crd_up );
			drawBezierHandleLine( crd_down, crd_up );
			drawBezierHandleLine( crd_down, up_backward );
			drawBezierHandlePoint( crd_down, Color.RED );
			drawBezierHandlePoint( crd_up, Color.RED );
			drawBezierHandlePoint( up_backward, Color.RED );
		}
		
		// Scratch preview of the segment under construction, then the line built so far, each with
		// its control points.
		if ( mBezierLineWK != null ) {
			drawBezierLine( mBezierLineWK );
			drawBezierPoint( mBezierLineWK, false );
		}
		
		if ( mBezierLine != null ) {
			drawBezierLine( mBezierLine );
			drawBezierPoint( mBezierLine, false );
		}
	}
	/**
	 * Each element is read as four points: the bars run from 0 to 1 and from 3 to 2, and 0 and 3
	 * are the bar ends. With flg the points are also registered as handles for
	 * onTouchEvent_EDIT_BEZIER; without it they are only drawn.
	 */
	private	void	drawBezierPoint( BezierLine bl, boolean flg ) {//	flgがtrueの時、編集用ハンドルとして登録する
		int size = bl.line.size();
		if ( flg ) {
			for ( int i=0; i<size; i++ ) {
				BezierElement elm = bl.line.get(i);
				int no = elm.point.size();
				for ( int j=0; j<no; j++ ) {
					drawBezierHandlePoint( i, j, elm.point.get(j) );
				}
				drawBezierHandleLine( elm.point.get(0), elm.point.get(1) );
				drawBezierHandleLine( elm.point.get(3), elm.point.get(2) );
			}
		}
		else {
			for ( int i=0; i<size; i++ ) {
				BezierElement elm = bl.line.get(i);
				int no = elm.point.size();
				for ( int j=0; j<no; j++ ) {
					drawBezierHandlePoint( elm.point.get(j), Color.RED );
				}
				drawBezierHandleLine( elm.point.get(0), elm.point.get(1) );
				drawBezierHandleLine( elm.point.get(3), elm.point.get(2) );
			}
		}
	}
	//	controll点を結ぶ線を表示
	private	void	drawBezierHandleLine( Coord2D from, Coord2D to ) {
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor( Color.parseColor( common.BEZIERLINE_TRANS_COLOR ) );
		_paint.setStrokeWidth( common.BEZIERLINE_TRANS_WIDE );
		_paint.setStyle( Style.STROKE );
		mCanvas.drawLine( from.x-mTotalDX, from.y-mTotalDY, to.x-mTotalDX, to.y-mTotalDY, _paint );
	}
	//	control点を表示
	private	void	drawBezierHandlePoint( int line, int elm, Coord2D cd ) {
		int color = Color.RED;
		// Point 0 of each element after the first is skipped because editBezier moves it together
		// with point 3 of the previous element, so one handle serves both.
		if ( line > 0 && elm == 0 )	;//	2本目以降の線の起点はDrawしない
		else {
			if ( elm == 0 || elm == 3 ) {	//	バーの起点・終点
				color = Color.CYAN;
			}
			else {	//	control点
				color = Color.RED;
			}
			
			drawBezierHandlePoint( cd, color );
			// type holds the element index and sub_type the point index, the pair editBezier
			// expects.
			mHpos.add( new HandlePosition( cd.x-mTotalDX, cd.y-mTotalDY, line, elm ) );
		}
	}
	//	詳細control点を表示
	private	void	drawBezierHandlePoint( Coord2D cd, int color ) {
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor( color );
		_paint.setStrokeWidth( 1.0f );
		_paint.setStyle( Style.FILL_AND_STROKE );
		
		// A filled square one span wide centred on the point.
		float unit = mSpanSize * 1.0f;
		float x0 = cd.x-unit*0.5f;
		float x1 = cd.x+unit*0.5f;
		float y0 = cd.y-unit*0.5f;
		float y1 = cd.y+unit*0.5f;
		
		mCanvas.drawRect( x0-mTotalDX, y0-mTotalDY, x1-mTotalDX, y1-mTotalDY, _paint );
	}
	
	/**
	 * Draws the strokes already finished in mHandData and the stroke still being drawn; mHandData
	 * comes from setMode(FigureObject) in hand mode.
	 */
	private	void	drawWorkState_HAND() {
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor( Color.parseColor( mHandData.color ) );
		_paint.setStrokeWidth( mHandData.line_wide );
		_paint.setStyle( Style.STROKE );
		
		if ( mHandData != null ) {
			int size = mHandData.line.size();
			if ( size > 0 ) {
				for ( int i=0; i<size; i++ ) {
					HandPath po = mHandData.line.get(i);
					// createPath returns the shared _path, so each stroke is drawn before the next
					// one is built.
					Path p = createPath( po );
					if ( p != null )
						mCanvas.drawPath(p, _paint);
				}
			}
		}
		if ( mHandPath != null ) {
			Path p = createPath( mHandPath );
			if ( p != null )
				mCanvas.drawPath( p, _paint );
		}
	}
	private	void	drawData_HAND( FigureObject po, int ip, boolean flg ) {
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor( Color.parseColor( po.hand.color ) );
		_paint.setStrokeWidth( po.hand.line_wide );
		_paint.setStyle( Style.STROKE );
		
		_paint01.reset();
		_paint01.setAntiAlias(true);
		_paint01.setColor( Color.parseColor( po.color_body ) );
		_paint01.setStyle( Style.FILL_AND_STROKE );
		
		// Three ways to draw: with body_flg 1 all strokes join into one filled outline; for SVG
		// output (flg) each stroke goes through SvgHandler; otherwise each stroke is drawn on the
		// canvas.
		int body_flg = po.color_body_flg;
		int i, size = po.hand.line.size();
		if ( size >= 1 ) {
			/*	bodycolourがあるときはテクスチャ作成
			 *  bodycolour=0の時はそれぞれの線を書く
			 */
			
			if ( body_flg == 1 )
				drawData_HAND( po.hand, _paint, _paint01, flg );
			else if ( flg ) {
				for ( i=0; i<size; i++ ) {
					HandPath hp = po.hand.line.get(i);
					createPathSVG( hp );
					SvgHandler.drawPath( _paint );
				}
			}
			else{
				Path p;
				for ( i=0; i<size; i++ ) {
					HandPath hp = po.hand.line.get(i);
					p = createPath( hp );
					if ( p != null )
						mCanvas.drawPath( p, _paint );
				}
			}
			// Point handles appear only for the figure being point-edited in hand edit mode.
			if ( mMode == common.FIGURE_EDIT_HAND && po == mEditObject ) {
				drawHandleForEdit( po.hand );	//	マーカー表示
			}
			
			drawMark( ip, po.x0-mTotalDX, po.y0-mTotalDY, po.x1-mTotalDX, po.y1-mTotalDY );
		}
	}
	
	/**
	 * Joins every stroke of the hand data into one path and returns to the very first point, so
	 * the fill covers the whole outline. DrawFunction selects canvas drawing or SVG output.
	 */
	private	void	drawData_HAND( HandData hand, Paint paint_line, Paint paint_body, boolean flg ) {
	    
		int no, size = hand.line.size();
		_path.reset();
		
		//	bodyを作るためにPATHを全て追加（閉じた面として扱う：終点＝始点）
		int i=0, j=0;
		// The first point of the first stroke is read before the loops, so this needs at least one
		// stroke with at least one point.
		HandPath hp = hand.line.get(i);
		int num = hp.point.size();
		Coord2D cd = hp.point.get(j);
		float x0 = cd.x-mTotalDX;
		float y0 = cd.y-mTotalDY;
		DrawFunction._path_moveTo( _path, x0, y0 );
		for ( j=1; j<num; j++ ) {
			Coord2D cd1 = hp.point.get(j);
			DrawFunction._path_lineTo( _path, cd1.x-mTotalDX, cd1.y-mTotalDY );
		}
		// Later strokes continue with lineTo from the end of the previous stroke, so the gaps
		// between strokes become edges of the filled outline.
		for ( i=1; i<size; i++ ) {
			HandPath hp1 = hand.line.get(i);
			no = hp1.point.size();
			for ( j=0; j<no; j++ ) {
				Coord2D cd1 = hp1.point.get(j);
				DrawFunction._path_lineTo( _path, cd1.x-mTotalDX, cd1.y-mTotalDY );
			}
		}
		DrawFunction._path_lineTo( _path, x0, y0 );//	最初の点に戻す
		
		DrawFunction._drawPath( _path, paint_body );
		DrawFunction._drawPath( _path, paint_line );
	}
	
	private	void	drawHandleForEdit( HandData hand ) {
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor( Color.BLACK );
		_paint.setStrokeWidth( 1.0f );
		_paint.setStyle( Style.STROKE );
		
		//	フレームの内部の色
		_paint01.reset();
		_paint01.setAntiAlias(true);
		_paint01.setColor( Color.CYAN );
		_paint01.setStyle( Style.FILL_AND_STROKE );
		
		float unit = mSpanSize * 0.6f;
		float cx, cy;
		
		// Registers one circle handle per point, radius 0.6 span, with the stroke index as type
		// and the point index as sub_type for setEditRezult.
		mHpos.clear();
		Coord2D cd;
		int i, j;
		
		int size = hand.line.size();
		for ( i=0; i<size; i++ ) {
			HandPath hp = hand.line.get(i);
			int num = hp.point.size();
			for ( j=0; j<num; j++ ) {
				cd = hp.point.get(j);
				cx = cd.x-mTotalDX;
				cy = cd.y-mTotalDY;
				mCanvas.drawCircle( cx, cy, unit, _paint01 );
				mCanvas.drawCircle( cx, cy, unit, _paint );
				mHpos.add( new HandlePosition( cx, cy, i, j ) );
			}
		}
	}
	/**
	 * Returns the shared _path for a stroke, or null when the stroke is null or has no points; the
	 * next call overwrites it.
	 */
	private	Path	createPath( HandPath po ) {
		Path path = null;
		if ( po != null ) {
			_path.reset();
			int i, num = po.point.size();
			if ( num > 0 ) {
				Coord2D cd = po.point.get(0);
				_path.moveTo( cd.x-mTotalDX, cd.y-mTotalDY );
				for ( i=1; i<num; i++ ) {
					Coord2D cd1 = po.point.get(i);
					_path.lineTo( cd1.x-mTotalDX, cd1.y-mTotalDY );
				}
				path = _path;
			}
		}
		return path;
	}
	/**
	 * Sends the stroke's points to SvgHandler in order, the first with 0 and the rest with 1;
	 * drawData_HAND then calls SvgHandler.drawPath with the stroke paint.
	 */
	private	void	createPathSVG( HandPath po ) {
		int i, num = po.point.size();
		if ( num > 0 ) {
			Coord2D cd = po.point.get(0);
			SvgHandler.setmPath( 0, cd.x-mTotalDX, cd.y-mTotalDY );
			for ( i=1; i<num; i++ ) {
				Coord2D cd1 = po.point.get(i);
				SvgHandler.setmPath( 1, cd1.x-mTotalDX, cd1.y-mTotalDY );
			}
		}
	}
	
	private	void	drawData_IMAGE( FigureObject po, int ip ) {
		File file = new File( po.image_file_full_path );
		
		// A missing file draws nothing, not even the selection box; otherwise the bitmap is
		// stretched to the figure bounds.
		if ( file.isFile() ) {
		    float w0 = po.x1-po.x0;
		    float h0 = po.y1-po.y0;
		    DrawFunction._drawBitmap( po.image_file_full_path, po.x0-mTotalDX, po.y0-mTotalDY, w0, h0 );
		    drawMark( ip, po.x0-mTotalDX, po.y0-mTotalDY, po.x1-mTotalDX, po.y1-mTotalDY );
		}
	}
	private	void	drawSVGData( FigureObject po, int ip ) {
		// Figures without SVG data are skipped, selection box included.
		if ( po.svg != null ) {
			DrawFunction._drawSVG( po.svg, po.x0-mTotalDX, po.y0-mTotalDY, po.x1-mTotalDX, po.y1-mTotalDY );
			drawMark( ip, po.x0-mTotalDX, po.y0-mTotalDY, po.x1-mTotalDX, po.y1-mTotalDY );
		}
	}
	private	void	drawTextData( FigureObject po, int ip ) {
		String elm[] = po.text.split( BR );
		int len = elm.length;
		
		// Each line of text gets an equal band of the figure height and a text size equal to that
		// band.
		float ts0 = (po.y1-po.y0)/len;
		_paint.reset();
	    _paint.setAntiAlias(true);
	    float ts = ts0;
	    _paint.setTextSize(ts);
	    _paint.setColor( Color.parseColor( po.text_color) );
	    FontMetrics fontMetrics = _paint.getFontMetrics();
	    _paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
	    
	    float center = 0.5f * (fontMetrics.ascent + fontMetrics.descent);
	    for ( int i=0; i<len; i++ ) {
		    float tx = po.x0-mTotalDX;
		    float ty = po.y0+i*ts0+0.5f*ts0-mTotalDY-center;
	    	DrawFunction._drawText( elm[i], tx, ty, _paint );
	    }
	    drawMark( ip, po.x0-mTotalDX, po.y0-mTotalDY, po.x1-mTotalDX, po.y1-mTotalDY );
	}
    
	/**
	 * Closed outline through the num points of px/py, built in the shared _path; null when num is
	 * 0.
	 */
	private	Path	createPath( FigureObject po ) {
		_path.reset();
		_paint.setAntiAlias(true);
		
		int num = po.num;
		if ( num > 0 ) {
			DrawFunction._path_moveTo( _path, po.px[0]-mTotalDX, po.py[0]-mTotalDY );
			for ( int i=1; i<(num-1); i++ ) {
				_path.lineTo( po.px[i]-mTotalDX, po.py[i]-mTotalDY );
				DrawFunction._path_lineTo( _path, po.px[i]-mTotalDX, po.py[i]-mTotalDY);
			}
			DrawFunction._path_lineToZ( _path, po.px[num-1]-mTotalDX, po.py[num-1]-mTotalDY, po.px[0]-mTotalDX, po.py[0]-mTotalDY );//	最初の点に戻すと閉じた線になる
			return _path;
		}
		else
			return null;
	}
	private	void	drawMark( int ip, float xs, float ys, float xe, float ye ) {
		
		// Selection box rules: the figure at mIpo or mTarget, figures in the group being built in
		// group mode, and figures that belong to any stored group in ungroup mode.
		if ( ip == mIpo || ip == mTarget ) { //	選択されている（複数）
			drawMark_base( ip, xs, ys, xe, ye );
		}
		else if ( mMode == common.FIGURE_GROUP && searchGroup( mGroupData, ip ) ) {//	グループ貼り付けの時
			drawMark_base( ip, xs, ys, xe, ye );
		}
		else if ( mMode == common.FIGURE_GROUP_STOP && searchGroup( ip ) != -1 ) {	//	グループ解除モードの時
			drawMark_base( ip, xs, ys, xe, ye );
		}
	}
	
	private void drawMark_base( int ip, float xs, float ys, float xe, float ye ) {
		int sp = mOB.get(ip).shape;
		
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor( getResources().getColor(R.color.red ) );
		_paint.setStrokeWidth( 2.0f );
		_paint.setStyle( Style.STROKE );
		_paint.setPathEffect( _effect);
		
		mCanvas.drawRect( xs, ys, xe, ye, _paint );
		
		// In edit mode the resize handles are added too, which clears and refills mHpos.
		if ( mMode == common.FIGURE_EDIT ) {
			drawHandle( sp, xs, ys, xe, ye );
		}
}
	
	private	void	drawData_CIRCLE( FigureObject po, int ip ) {
		float xs = po.x0 - mTotalDX;
		float ys = po.y0 - mTotalDY;
		float xe = po.x1 - mTotalDX;
		// Height is forced equal to width, so the circle sits in a square from the top-left
		// corner. Example: x0 10, x1 70, y0 20 give radius 30 and centre (40, 50) before the pan.
		float ye = po.y0 - mTotalDY + (xe-xs);
		
		float radius = 0.5f*(xe-xs);
		float cx = (xe+xs)*0.5f;
		float cy = (ye+ys)*0.5f;
		
		_paint.reset();
		_paint.setAntiAlias(true);
		
		// Fill first, then outline, so the line stays on top; a line width of zero draws no
		// outline.
		if ( po.color_body_flg == 1 ) {	//	中を塗る
			_paint.setColor( Color.parseColor( po.color_body ) );
			_paint.setStyle( Style.FILL );
			DrawFunction._drawCircle( cx, cy, radius, _paint );
		}
		
		if ( po.line_wide > 0.0f ) {	//	線がある場合
			_paint.setColor( Color.parseColor( po.line_color ) );
			_paint.setStyle( Style.STROKE );
			_paint.setStrokeWidth( po.line_wide );
			DrawFunction._drawCircle( cx, cy, radius, _paint );
		}
		drawMark( ip, xs, ys, xe, ye );
	}

	private	void	drawData_OVAL( FigureObject po, int ip ) {
		float xs = po.x0 - mTotalDX;
		float ys = po.y0 - mTotalDY;
		float xe = po.x1 - mTotalDX;
		// Unlike the circle, the oval uses both stored corners, so its height is free.
		float ye = po.y1 - mTotalDY;
		
		_rect.set( xs, ys, xe, ye );
		_paint.reset();
		_paint.setAntiAlias(true);
		
		if ( po.color_body_flg == 1 ) {	//	中を塗る
			_paint.setColor( Color.parseColor( po.color_body ) );
			_paint.setStyle( Style.FILL );
			DrawFunction._drawOval( _rect, _paint );
		}
		
		if ( po.line_wide > 0.0f ) {	//	線がある場合
			_paint.setColor( Color.parseColor( po.line_color ) );
			_paint.setStyle( Style.STROKE );
			_paint.setStrokeWidth( po.line_wide );
			DrawFunction._drawOval( _rect, _paint );
		}
		drawMark( ip, xs, ys, xe, ye );
	}
	
	private	void	drawWorkState_CIRCLE() {
		float xs = mWorkObj.x0 - mTotalDX;
		float ys = mWorkObj.y0 - mTotalDY;
		float xe = mWorkObj.x1 - mTotalDX;
		float ye = mWorkObj.y0 - mTotalDY + (xe-xs);
		// Shape -1 means no drag has happened since the tool was chosen, so there is nothing to
		// preview.
		if ( mWorkObj.shape != -1 ) {
			float radius = 0.5f*(xe-xs);
			float cx = (xe+xs)*0.5f;
			float cy = (ye+ys)*0.5f;
			_paint.reset();
			_paint.setAntiAlias(true);
			_paint.setColor( Color.BLUE );
			_paint.setStrokeWidth( 1.0f );
			_paint.setStyle( Style.STROKE );
			_paint.setPathEffect( _effect);
			mCanvas.drawCircle( cx, cy, radius, _paint );
		}
	}

	private	void	drawWorkState_OVAL() {
		float xs = mWorkObj.x0 - mTotalDX;
		float ys = mWorkObj.y0 - mTotalDY;
		float xe = mWorkObj.x1 - mTotalDX;
		float ye = mWorkObj.y1 - mTotalDY;
		
		if ( mWorkObj.shape != -1 ) {
			_rect.set( xs, ys, xe, ye );
			_paint.reset();
			_paint.setAntiAlias(true);
			_paint.setColor( Color.BLUE );
			_paint.setStrokeWidth( 1.0f );
			_paint.setStyle( Style.STROKE );
			_paint.setPathEffect( _effect);
			mCanvas.drawOval( _rect, _paint );
		}
	}

	private	void	drawData( FigureObject po, int ip ) {
		// Same fill-then-stroke order as the round shapes, on the closed outline from createPath.
		Path path = createPath( po );
		
		_paint.reset();
		_paint.setAntiAlias(true);
		if ( po.color_body_flg == 1 ) {	//	中を塗る
			_paint.setColor( Color.parseColor( po.color_body ) );
			_paint.setStyle( Style.FILL );
			DrawFunction._drawPath( path, _paint );
		}
		
		if ( po.line_wide > 0.0f ) {	//	線がある場合
			_paint.setColor( Color.parseColor( po.line_color ) );
			_paint.setStyle( Style.STROKE );
			_paint.setStrokeWidth( po.line_wide );
			DrawFunction._drawPath( path, _paint );
		}
		drawMark( ip, po.x0-mTotalDX, po.y0-mTotalDY, po.x1-mTotalDX, po.y1-mTotalDY );
	}
	
	private	void	drawWorkState() {
		if ( mWorkObj.shape != -1 ) {
			Path path = createPath( mWorkObj );
			drawWorkFigure( path );
		}
	}
	
	private	void	drawWorkFigure( Path path ) {
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor( Color.BLUE );
		_paint.setStrokeWidth( 1.0f );
		_paint.setStyle( Style.STROKE );
		_paint.setPathEffect( _effect);
		mCanvas.drawPath(path, _paint);
	}
	
	/**
	 * Registers nine handles around the box, each 3*unit outside it (unit 0.3 span, so a span of
	 * 54 puts them 48.6 out), with the common.HANDLE_* position as type.
	 */
	private	void	drawHandle( int shape, float xs, float ys, float xe, float ye ) {
		//	ハンドルの作成
		_paint.reset();
		_paint.setAntiAlias(true);
		if ( mRotateFlg )
			_paint.setColor( Color.RED );
		else
			_paint.setColor( Color.GREEN );
		_paint.setStyle( Style.FILL_AND_STROKE );
		
		//	フレームの作成
		_paint01.reset();
		_paint01.setAntiAlias(true);
		_paint01.setColor( Color.BLACK );
		_paint01.setStrokeWidth( 1.0f );
		_paint01.setStyle( Style.STROKE );
		
		//	フレームの内部の色
		_paint02.reset();
		_paint02.setAntiAlias(true);
		_paint02.setColor( Color.CYAN );
		_paint02.setStyle( Style.FILL_AND_STROKE );
		
		//	中央ハンドルの色
		_paint03.reset();
		_paint03.setAntiAlias(true);
		_paint03.setColor( Color.MAGENTA );
		_paint03.setStyle( Style.FILL_AND_STROKE );
		
		mHpos.clear();
		
		float unit = mSpanSize * 0.3f;
		float x0, y0;
		//	上下・左右・四角の中央に位置記号
		x0 = (xs+xe)*0.5f;
		y0 = (ys+ye)*0.5f;
		
		// Images and SVG get no centre handle, the handle that opens attribute dialogs in
		// onTouchEvent_EDIT.
		if ( shape == common.FIGURE_SHAPE_IMAGE || shape == common.FIGURE_SHAPE_SVG ) {
		}
		else {
			drawHandleCircle( x0, y0, unit, common.HANDLE_CENTER_CENTER, _paint03, _paint01 );
		}
		
		x0 = xs-3.0f*unit;
		y0 = ys-3.0f*unit;
		drawHandleRect( x0, y0, unit, common.HANDLE_TOP_LEFT, _paint, _paint01 );	//	左上
		
		x0 = (xs+xe)*0.5f;
		y0 = ys-3.0f*unit;
		// For hand, oresen and bezier figures the side handles are cyan circles; releasing on one
		// in onTouchEvent_EDIT enters point editing.
		if ( shape == common.FIGURE_SHAPE_ORESEN
				|| shape == common.FIGURE_SHAPE_BEZIERLINE
				|| shape == common.FIGURE_SHAPE_HAND)
			drawHandleCircle( x0, y0, unit, common.HANDLE_TOP_CENTER, _paint02, _paint01 );	//	上
		else
			drawHandleRect( x0, y0, unit, common.HANDLE_TOP_CENTER, _paint, _paint01 );	//	上
		
		x0 = xe+3.0f*unit;
		y0 = ys-3.0f*unit;
		drawHandleRect( x0, y0, unit, common.HANDLE_TOP_RIGHT, _paint, _paint01 );	//	右上

		x0 = xs-3.0f*unit;
		y0 = (ye+ys)*0.5f;
		if ( shape == common.FIGURE_SHAPE_ORESEN
				|| shape == common.FIGURE_SHAPE_BEZIERLINE
				|| shape == common.FIGURE_SHAPE_HAND)
			drawHandleCircle( x0, y0, unit, common.HANDLE_CENTER_LEFT, _paint02, _paint01 );	//	左
		else
			drawHandleRect( x0, y0, unit, common.HANDLE_CENTER_LEFT, _paint, _paint01 );	//	左
		
		x0 = xe+3.0f*unit;
		y0 = (ye+ys)*0.5f;
		if ( shape == common.FIGURE_SHAPE_ORESEN
				|| shape == common.FIGURE_SHAPE_BEZIERLINE
				|| shape == common.FIGURE_SHAPE_HAND)
			drawHandleCircle( x0, y0, unit, common.HANDLE_CENTER_RIGHT, _paint02, _paint01 );	//	右
		else
			drawHandleRect( x0, y0, unit, common.HANDLE_CENTER_RIGHT, _paint, _paint01 );	//	右
		
		x0 = xs-3.0f*unit;
		y0 = ye+3.0f*unit;
		drawHandleRect( x0, y0, unit, common.HANDLE_BOTTOM_LEFT, _paint, _paint01 );	//	左下
		
		x0 = (xs+xe)*0.5f;
		y0 = ye+3.0f*unit;
		if ( shape == common.FIGURE_SHAPE_ORESEN
				|| shape == common.FIGURE_SHAPE_BEZIERLINE
				|| shape == common.FIGURE_SHAPE_HAND)
			drawHandleCircle( x0, y0, unit, common.HANDLE_BOTTOM_CENTER, _paint02, _paint01 );	//	下
		else
			drawHandleRect( x0, y0, unit, common.HANDLE_BOTTOM_CENTER, _paint, _paint01 );	//	下
		
		x0 = xe+3.0f*unit;
		y0 = ye+3.0f*unit;
		drawHandleRect( x0, y0, unit, common.HANDLE_BOTTOM_RIGHT, _paint, _paint01 );	//	右下
	}
	private	void	drawHandleRect( float cx, float cy, float unit, int type, Paint paint, Paint paint_line ) {
		float x0 = cx-unit;
		float x1 = cx+unit;
		float y0 = cy-unit;
		float y1 = cy+unit;
		// The hit zone is the handle centre; searchHandlePosition uses a radius of two spans,
		// wider than the drawn square.
		mHpos.add( new HandlePosition( cx, cy, type ) );
		mCanvas.drawRect( x0, y0, x1, y1, paint  );
		mCanvas.drawRect( x0, y0, x1, y1, paint_line  );
	}
	private	void	drawHandleCircle( float cx, float cy, float unit, int type, Paint paint, Paint paint_line ) {
		mHpos.add( new HandlePosition( cx, cy, type ) );
		mCanvas.drawCircle( cx, cy, 2.0f*unit, paint );
		mCanvas.drawCircle( cx, cy, 2.0f*unit, paint_line );
	}
	
	/**
	 * Draws a circle at both ends of each connector at its anchor points; these are not registered
	 * in mHpos, since searchConnector recomputes the anchors.
	 */
	private	void	drawConnector() {
		if ( mCB == null )
			return;
		
		_paint.reset();
		_paint.setAntiAlias(true);
		_paint.setColor( Color.BLACK );
		_paint.setStrokeWidth( 1.0f );
		_paint.setStyle( Style.STROKE );
		
		//	ハンドルの作成
		_paint01.reset();
		_paint01.setAntiAlias(true);
		_paint01.setColor( Color.CYAN );
		_paint01.setStyle( Style.FILL_AND_STROKE );
		
		float unit = mSpanSize * 0.4f;
		Coord2D pos;
		
		ConnectObject co;
		
		int size = mCB.size();
		for ( int i=0; i<size; i++ ) {
			co = mCB.get(i);
			pos = getCoordByAnchor( co.start, co.start_anchor );
			drawHandleCircle( pos.x-mTotalDX, pos.y-mTotalDY, unit, _paint01, _paint );
			
			pos = getCoordByAnchor( co.end, co.end_anchor );
			drawHandleCircle( pos.x-mTotalDX, pos.y-mTotalDY, unit, _paint01, _paint );
		}
	}
	
	/**
	 * 回転・移動
	 * @param ip : target
	 * @param ih : handle
	 * @param dx : (downX-downX0)
	 * @param dy : (downY-downY0)
	 */
	private	void	changeObject_rotate( int ip, int ih, float dx, float dy ) {
		//	向きが変わる系の処理：
		int type = mHpos.get(ih).type;

		// Rotation centre is the figure's cx, cy; hx, hy is the grabbed handle back in board
		// coordinates.
		float cx = mOB.get(ip).cx;
		float cy = mOB.get(ip).cy;
		float hx = mHpos.get(ih).x + mTotalDX;	// handles are stored with the pan offset taken off
		float hy = mHpos.get(ih).y + mTotalDY;
		int i, num;
		
		// The centre handle neither rotates nor skews.
		if ( type == common.HANDLE_CENTER_CENTER ) {
			return;
		}
		else if ( type == common.HANDLE_CENTER_LEFT ) {	//	左のハンドルを動かしたとき（y軸は正方向がプラス）
			//	左右の回転
			num = mOB.get(ip).num;
			// Side handles skew: each point moves vertically by dy scaled by its horizontal
			// distance from the centre over the handle's. Example: handle 100 left of centre, dy
			// 10: a point 50 left moves down 5 and a point 50 right moves up 5.
			float dd;
			
			for ( i=0; i<num; i++ ) {
				float xr = mOB.get(ip).px[i]-cx;
				float yr = mOB.get(ip).py[i]-cy;
				
				//	中心を０座標に変換
				float xh = hx-cx;
				float yh = hy-cy;
				//	相対移動距離Jの中心までの距離
				if ( xr < 0 ) {
					dd = Math.abs(xr/xh)*dy;
				}
				else {
					dd = Math.abs(xr/xh)*(-dy);
				}
				mOB.get(ip).py[i] = mOB.get(ip).py[i]+dd;
			}
		}
		else if ( type == common.HANDLE_CENTER_RIGHT ) {	//	右のハンドルを動かしたとき
			//	左右の回転
			num = mOB.get(ip).num;
			float dd;
			for ( i=0; i<num; i++ ) {
				float xr = mOB.get(ip).px[i]-cx;
				float yr = mOB.get(ip).py[i]-cy;
				
				//	中心を０座標に変換
				float xh = hx-cx;
				float yh = hy-cy;
				//	相対移動距離Jの中心までの距離
				if ( xr < 0 ) {
					dd = Math.abs(xr/xh)*(-dy);
				}
				else {
					dd = Math.abs(xr/xh)*dy;
				}
				mOB.get(ip).py[i] = mOB.get(ip).py[i]+dd;
			}
		}
		else if ( type == common.HANDLE_TOP_CENTER ) {	//	上のハンドルを動かしたとき
			//	左右の回転
			num = mOB.get(ip).num;
			float dd;
			// Top and bottom handles skew the same way horizontally, by dx scaled with the
			// vertical distance from the centre.
			for ( i=0; i<num; i++ ) {
				float xr = mOB.get(ip).px[i]-cx;
				float yr = mOB.get(ip).py[i]-cy;
				
				//	中心を０座標に変換
				float xh = hx-cx;
				float yh = hy-cy;
				//	相対移動距離Jの中心までの距離
				if ( yr < 0 )
					dd = Math.abs(yr/yh)*(dx);
				else
					dd = Math.abs(yr/yh)*(-dx);
				mOB.get(ip).px[i] = mOB.get(ip).px[i]+dd;
			}
		}
		else if ( type == common.HANDLE_BOTTOM_CENTER ) {	//	下のハンドルを動かしたとき
			//	左右の回転
			num = mOB.get(ip).num;
			float dd;
			for ( i=0; i<num; i++ ) {
				float xr = mOB.get(ip).px[i]-cx;
				float yr = mOB.get(ip).py[i]-cy;
				
				//	中心を０座標に変換
				float xh = hx-cx;
				float yh = hy-cy;
				//	相対移動距離Jの中心までの距離
				if ( yr < 0 ) {
					dd = Math.abs(yr/yh)*(-dx);
				}
				else {
					dd = Math.abs(yr/yh)*dx;
				}
				mOB.get(ip).px[i] = mOB.get(ip).px[i]+dd;
			}
		}
		else {	//	回転
			double r0 = (hx-cx)*(hx-cx)+(hy-cy)*(hy-cy);
			// Corner handles rotate each point about the centre by pi/2 times the drag length over
			// the handle's distance from the centre. Example: handle 100 away, drag of 10: angle =
			// pi/2 * 0.1, about 0.157 rad.
			double angle = PI * Math.sqrt( (dx*dx+dy*dy)/r0 )*0.5;
			
			// The angle is negated only when the drag direction matches the combination listed for
			// that corner; other directions keep it positive.
			if ( type == common.HANDLE_TOP_LEFT ) {
				if ( dy < 0 && dx > 0 )
					angle = -angle;
			}
			else if ( type == common.HANDLE_TOP_RIGHT ) {
				if ( dy > 0 && dx > 0 )
					angle = -angle;
			}	
			else if ( type == common.HANDLE_BOTTOM_LEFT ) {
				if ( dx < 0 && dy < 0 )
					angle = -angle;
			}
			else if ( type == common.HANDLE_BOTTOM_RIGHT ) {
				if ( dx < 0 && dy > 0 )
					angle = -angle;
			}
			
			num = mOB.get(ip).num;
			for ( i=0; i<num; i++ ) {
				float xr = mOB.get(ip).px[i]-cx;
				float yr = mOB.get(ip).py[i]-cy;
				
				// Standard 2D rotation of the offset from the centre, then shifted back.
				mOB.get(ip).px[i] = (float) ( Math.cos(angle)*xr-Math.sin(angle)*yr ) + cx;
				mOB.get(ip).py[i] = (float) ( Math.sin(angle)*xr+Math.cos(angle)*yr ) + cy;
			}
		}
		// Circle and oval keep their bounds; other shapes take new bounds from their points.
		if ( mOB.get(ip).shape != common.FIGURE_SHAPE_CIRCLE && mOB.get(ip).shape != common.FIGURE_SHAPE_OVAL ) 
			calcRange( ip );
	}
	
	/**
	 * Recomputes the bounding box from the outline points. The seeds are the extreme float
	 * values, so every point, wherever it lies on the board, replaces them.
	 */
	private	void	calcRange( int ip ) {
		float xmin = Float.MAX_VALUE;
		float xmax = -Float.MAX_VALUE;
		float ymin = Float.MAX_VALUE;
		float ymax = -Float.MAX_VALUE;
		
		// With num 0 the loop does not run and the bounds keep the extreme seeds.
		int to = mOB.get(ip).num;
		for ( int i=0; i<to; i++ ) {
			if ( mOB.get(ip).px[i] > xmax ) xmax = mOB.get(ip).px[i];
			if ( mOB.get(ip).px[i] < xmin ) xmin = mOB.get(ip).px[i];
			if ( mOB.get(ip).py[i] > ymax ) ymax = mOB.get(ip).py[i];
			if ( mOB.get(ip).py[i] < ymin ) ymin = mOB.get(ip).py[i];
		}
		mOB.get(ip).x0 = xmin;
		mOB.get(ip).x1 = xmax;
		mOB.get(ip).y0 = ymin;
		mOB.get(ip).y1 = ymax;
	}
	
	//	移動・拡大縮小
	private	void	changeObject( int ip, int ih, float dx, float dy ) {
		// Resizes or, in rotate mode, rotates figure ip through handle ih by one drag step dx, dy
		// in board units, then recomputes its anchor points. Hand, oresen and bezier figures
		// always resize.
		int type = mHpos.get(ih).type;
		int shape = mOB.get(ip).shape;
		float ox, bx, oy, by, mx, my;
		
		if ( mRotateFlg && (shape != common.FIGURE_SHAPE_HAND && shape != common.FIGURE_SHAPE_ORESEN && shape != common.FIGURE_SHAPE_BEZIERLINE ) ) {
			//	回転・移動
			changeObject_rotate( ip, ih, dx, dy );
		}
		else {
		
			// Resizing moves the grabbed edge or edges by the drag, then scales each point from
			// the opposite edge by new size over old size. Example: top-left handle, x0 0, x1 100,
			// dx 20: x0 becomes 20, mx = 80/100 = 0.8, and calcLarge maps a point at 0 to 100 -
			// 100*0.8 = 20 while x1 stays at 100.
			if ( type == common.HANDLE_TOP_LEFT ) {
				ox = Math.abs( mOB.get(ip).x0-mOB.get(ip).x1 );
				oy = Math.abs( mOB.get(ip).y0-mOB.get(ip).y1 );
				mOB.get(ip).x0 = mOB.get(ip).x0 + dx;
				mOB.get(ip).y0 = mOB.get(ip).y0 + dy;
				
				bx = Math.abs( mOB.get(ip).x0-mOB.get(ip).x1 );
				by = Math.abs( mOB.get(ip).y0-mOB.get(ip).y1 );
				mx = (bx/ox);
				my = (by/oy);
				
				calcLarge( ip, mOB.get(ip).x1, mx, -1.0f, true );	//	-1は原点からMXの位置へ向かうのでマイナス方向
				calcLarge( ip, mOB.get(ip).y1, my, -1.0f, false );
			}
			else if ( type == common.HANDLE_TOP_CENTER ) {
				oy = Math.abs( mOB.get(ip).y0-mOB.get(ip).y1 );
				mOB.get(ip).y0 = mOB.get(ip).y0 + dy;
				by = Math.abs( mOB.get(ip).y0-mOB.get(ip).y1 );
				my = (by/oy);
				calcLarge( ip, mOB.get(ip).y1, my, -1.0f, false );
			}
			else if ( type == common.HANDLE_TOP_RIGHT ) {
				// Handles on the right or bottom scale from x0 or y0 with sign +1, since the
				// points lie at or past that base.
				ox = Math.abs( mOB.get(ip).x1-mOB.get(ip).x0 );
				oy = Math.abs( mOB.get(ip).y0-mOB.get(ip).y1 );
				mOB.get(ip).x1 = mOB.get(ip).x1 + dx;
				mOB.get(ip).y0 = mOB.get(ip).y0 + dy;
				
				bx = Math.abs( mOB.get(ip).x1-mOB.get(ip).x0 );
				by = Math.abs( mOB.get(ip).y0-mOB.get(ip).y1 );
				mx = (bx/ox);
				my = (by/oy);
				
				calcLarge( ip, mOB.get(ip).x0, mx, 1.0f, true );
				calcLarge( ip, mOB.get(ip).y1, my, -1.0f, false );
			}
			else if ( type == common.HANDLE_CENTER_LEFT ) {
				ox = Math.abs( mOB.get(ip).x0-mOB.get(ip).x1 );
				mOB.get(ip).x0 = mOB.get(ip).x0 + dx;
				bx = Math.abs( mOB.get(ip).x0-mOB.get(ip).x1 );
				mx = (bx/ox);
				
				calcLarge( ip, mOB.get(ip).x1, mx, -1.0f, true );
			}
			else if ( type == common.HANDLE_CENTER_RIGHT ) {
				ox = Math.abs( mOB.get(ip).x1-mOB.get(ip).x0 );
				mOB.get(ip).x1 = mOB.get(ip).x1 + dx;
				bx = Math.abs( mOB.get(ip).x1-mOB.get(ip).x0 );
				mx = (bx/ox);
				
				calcLarge( ip, mOB.get(ip).x0, mx, 1.0f, true );
			}
			if ( type == common.HANDLE_BOTTOM_LEFT ) {
				ox = Math.abs( mOB.get(ip).x0-mOB.get(ip).x1 );
				oy = Math.abs( mOB.get(ip).y1-mOB.get(ip).y0 );
				mOB.get(ip).x0 = mOB.get(ip).x0 + dx;
				mOB.get(ip).y1 = mOB.get(ip).y1 + dy;
				
				bx = Math.abs( mOB.get(ip).x0-mOB.get(ip).x1 );
				by = Math.abs( mOB.get(ip).y1-mOB.get(ip).y0 );
				mx = (bx/ox);
				my = (by/oy);
				
				calcLarge( ip, mOB.get(ip).x1, mx, -1.0f, true );
				calcLarge( ip, mOB.get(ip).y0, my, 1.0f, false );
			}
			if ( type == common.HANDLE_BOTTOM_CENTER ) {
				oy = Math.abs( mOB.get(ip).y0-mOB.get(ip).y1 );
				mOB.get(ip).y1 = mOB.get(ip).y1 + dy;
				
				by = Math.abs( mOB.get(ip).y0-mOB.get(ip).y1 );
				my = (by/oy);
				
				calcLarge( ip, mOB.get(ip).y0, my, 1.0f, false );
			}
			if ( type == common.HANDLE_BOTTOM_RIGHT ) {
				ox = Math.abs( mOB.get(ip).x0-mOB.get(ip).x1 );
				oy = Math.abs( mOB.get(ip).y1-mOB.get(ip).y0 );
				mOB.get(ip).x1 = mOB.get(ip).x1 + dx;
				mOB.get(ip).y1 = mOB.get(ip).y1 + dy;
				
				bx = Math.abs( mOB.get(ip).x0-mOB.get(ip).x1 );
				by = Math.abs( mOB.get(ip).y1-mOB.get(ip).y0 );
				mx = (bx/ox);
				my = (by/oy);
				
				calcLarge( ip, mOB.get(ip).x0, mx, 1.0f, true );
				calcLarge( ip, mOB.get(ip).y0, my, 1.0f, false );
			}
			if ( mOB.get(ip).shape != common.FIGURE_SHAPE_CIRCLE && mOB.get(ip).shape != common.FIGURE_SHAPE_OVAL )
				calcRange( ip );
		}
		// Anchor points follow every change so connectors stay attached to the moved edges.
		mOB.get(ip).calcAnchoPoint();
	}
	
	/**
	 * Maps each coordinate c to base + sign*|c-base|*m, along x when flg is set and along y
	 * otherwise, for the outline and for any hand, oresen or bezier points, so curves scale with
	 * their box. The absolute value relies on all points lying on one side of base, which holds
	 * when base is the fixed edge.
	 */
	private	void	calcLarge( int ip, float base, float m, float sign, boolean flg ) {
		float o, b;
		int i;
		int num = mOB.get(ip).num;
		if ( flg ) {
			for ( i=0; i<num; i++ ) {
				o = Math.abs(mOB.get(ip).px[i]-base);
				b = o*m;
				mOB.get(ip).px[i] = sign*b+base;
			}
		}
		else {
			for ( i=0; i<num; i++ ) {
				o = Math.abs(mOB.get(ip).py[i]-base);
				b = o*m;
				mOB.get(ip).py[i] = sign*b+base;
			}
		}
		
		calcLargeHand( mOB.get(ip).hand, base, m, sign, flg );
		calcLargeOresen( mOB.get(ip).oresen_line, base, m, sign, flg );
		calcLargeBezier( mOB.get(ip).bezier_line, base, m, sign, flg );
	}
	/**
	 * Same mapping applied to each oresen point; a null line is skipped.
	 */
	private	void	calcLargeOresen( OresenLine ol, float base, float m, float sign, boolean flg ) {
		if ( ol != null ) {
			int line=0, no = ol.line.size();
			Coord2D	po;
			float o, b;
			
			if ( flg ) {
				for ( line=0; line<no; line++ ) {
					po = ol.line.get(line);
					o = Math.abs( po.x-base );
					b = o*m;
					o=base+sign*b;
					po.x = o;
				}
			}
			else {
				for ( line=0; line<no; line++ ) {
					po = ol.line.get(line);
					o = Math.abs( po.y-base );
					b = o*m;
					o=base+sign*b;
					po.y = o;
				}
			}
		}
	}
	/**
	 * Same mapping applied to all four points of every bezier element; a null line is skipped.
	 */
	private	void	calcLargeBezier( BezierLine bl, float base, float m, float sign, boolean flg ) {
		if ( bl != null ) {
			int line=0, no = bl.line.size();
			int i;
			BezierElement	po;
			float o, b;
			Coord2D cd;
			
			if ( flg ) {
				for ( line=0; line<no; line++ ) {
					po = bl.line.get(line);
					int size = po.point.size();
					for ( i=0; i<size; i++ ) {
						cd = po.point.get(i);
						o = Math.abs( cd.x-base );
						b = o*m;
						o=base+sign*b;
						cd.x = o;
					}
				}
			}
			else {
				for ( line=0; line<no; line++ ) {
					po = bl.line.get(line);
					int size = po.point.size();
					for ( i=0; i<size; i++ ) {
						cd = po.point.get(i);
						o = Math.abs( cd.y-base );
						b = o*m;
						o=base+sign*b;
						cd.y = o;
					}
				}
			}
		}
	}
	/**
	 * Same mapping applied to every point of every stroke; null hand data is skipped.
	 */
	private	void	calcLargeHand( HandData hand, float base, float m, float sign, boolean flg ) {
		if ( hand != null ) {
			int line=0, no = hand.line.size();
			int i;
			HandPath	po;
			float o, b;
			Coord2D cd;
			
			if ( flg ) {
				for ( line=0; line<no; line++ ) {
					po = hand.line.get(line);
					int size = po.point.size();
					for ( i=0; i<size; i++ ) {
						cd = po.point.get(i);
						o = Math.abs( cd.x-base );
						b = o*m;
						o=base+sign*b;
						cd.x = o;
					}
				}
			}
			else {
				for ( line=0; line<no; line++ ) {
					po = hand.line.get(line);
					int size = po.point.size();
					for ( i=0; i<size; i++ ) {
						cd = po.point.get(i);
						o = Math.abs( cd.y-base );
						b = o*m;
						o=base+sign*b;
						cd.y = o;
					}
				}
			}
		}
	}
	
	//	図形を配列に代入
	private	void	addObjList() {
		// Stores the object copyObject returns and marks the work object empty, so the next drag
		// starts a new figure.
		FigureObject po = mWorkObj.copyObject(mWorkObj);
		mOB.add( po );
		mWorkObj.shape = -1;
	}
	
	//	SEARCHPO
	private	int	searchPO( float x, float y ) {
		// Hit test on bounding boxes in board coordinates, edges included; the lowest index wins,
		// which is the figure drawn underneath when boxes overlap. Returns -1 when no box contains
		// the point.
		int i=-1, size;
		FigureObject po;
		
		size = mOB.size();
		for ( i=0; i<size; i++ ) {
			po = mOB.get(i);
			if ( x >= po.x0 && x <= po.x1 ) {
				if ( y >= po.y0 && y <= po.y1 ) {
					return i;
				}
			}
		}
		return -1;
	}
	
	private	int	searchHandlePosition( float x, float y ) {
		// Touch points carry the pan but handles were stored without it, so the pan is taken off
		// first.
		x = x - mTotalDX;
		y = y - mTotalDY;
		int i=-1, size;
		float cx, cy, rr;
		size = mHpos.size();
		/* unitサイズとx,yを比較してInか調べる */
		float radius = mSpanSize * 2.0f;
		// Squared radius of two spans, compared with the squared distance to avoid a square root;
		// a span of 54 gives 108 squared, 11664. The first registered handle in range wins.
		radius = radius * radius;
		
		for ( i=0; i<size; i++ ) {
			cx = mHpos.get(i).x-x;
			cy = mHpos.get(i).y-y;
			rr = cx*cx+cy*cy;
			if ( rr <= radius ) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Finds a connector with an end within two spans of the point; anchors are board coordinates
	 * like the touch, so no pan is removed. Each connector's start is checked before its end.
	 */
	private	int	searchConnector( float x, float y ) {
		int i=-1, size;
		ConnectObject co;
		size = mCB.size();

		Coord2D pos;
		for ( i=0; i<size; i++ ) {
			co = mCB.get(i);
			pos = getCoordByAnchor( co.start, co.start_anchor );
			if ( judgeConnectorPosition( pos, x, y ) )
				return i;
			pos = getCoordByAnchor( co.end, co.end_anchor );
			if ( judgeConnectorPosition( pos, x, y ) )
				return i;
		}
		return -1;
	}
	/**
	 * Draw-only handle used for connector ends.
	 */
	private	void	drawHandleCircle( float cx, float cy, float unit, Paint paint, Paint paint_line ) {
		mCanvas.drawCircle( cx, cy, 2.0f*unit, paint );
		mCanvas.drawCircle( cx, cy, 2.0f*unit, paint_line );
	}
	private	boolean	judgeConnectorPosition( Coord2D pos, float x, float y ) {
		/* unitサイズとx,yを比較してInか調べる */
		float radius = mSpanSize * 2.0f;
		radius = radius * radius;
		float cx = pos.x-x;
		float cy = pos.y-y;
		float rr = cx*cx+cy*cy;
		if ( rr <= radius ) {
			return true;
		}
		return false;
	}
	private	Coord2D	getCoordByAnchor( int ip, int anc ) {
		FigureObject obj = mOB.get(ip);
		// Any anchor value other than bottom, top or left yields the right anchor.
		return (  anc == common.ANCHOR_BOTTOM ) ? obj.bottom : ( anc == common.ANCHOR_TOP ) ? obj.top : ( anc == common.ANCHOR_LEFT ) ? obj.left : obj.right;
	}
	/**
	 * The copy goes to the end of the list and becomes the selection, so the drag that follows
	 * moves the copy and leaves the original in place.
	 */
	private	void	createCopyObject() {
		FigureObject pp = mOB.get( mIpo ).copyObject( mOB.get( mIpo ) );
		mOB.add( pp );
		mIpo = mOB.size()-1;
	}
	//	grep変更処理－－－－－－－－－－－－－－－－－－－－－－－－－－－
	public	void	execGrep(int type ) {
		// Moves the selection to another figure by list position; the figures themselves are not
		// reordered.
		if ( mIpo != -1 ) {
			exec_change_grep( type );
		}
		else
			Toast.makeText( mCtx, R.string.flowfigure_title_40, Toast.LENGTH_SHORT).show();
	}
	
	
	//	選択対象の変更処理－－－－－－－－－－－－－－－－－－－－－－－－
	private	void	exec_change_grep( int id1 ) {
        // 変更処理
		int from = mIpo;
		int to = 0;
		int num = mOB.size();
		// With fewer than two figures nothing changes. Top selects the last figure, bottom the
		// first, up and down step by one; a step past either end leaves the selection as it is.
		if ( num >= 2 ) {
			if ( id1 == R.id.btn_fig_grep_top ) {
				to = num-1;
				if ( from == to ) {	//	エラー処理
					return;
				}
			}
			else if ( id1 == R.id.btn_fig_grep_up ) {
				to = from+1;
				if ( to >= num )
					return;
			}
			else if ( id1 == R.id.btn_fig_grep_down ) {
				to = from-1;
				if ( to < 0 )
					return;
			}
			else if ( id1 == R.id.btn_fig_grep_bottom ) {
				to = 0;
				if ( from == to ) {	//	エラー処理
					return;
				}
			}
			mIpo = to;
			
			_invalidate( "exec_change_grep" );
		}
	}
	//	レイヤー変更処理－－－－－－－－－－－－－－－－－－－－－－－－－－－
	public	void	execLayer(int type ) {
		// Reorders the selected figure in the draw list; needs a selection, otherwise a toast is
		// shown.
		if ( mIpo != -1 ) {
			judge_change_Layer( type );
		}
		else
			Toast.makeText( mCtx, R.string.flowfigure_title_40, Toast.LENGTH_SHORT).show();
	}
	
	
	//	レイヤー変更の判定処理－－－－－－－－－－－－－－－－－－－－－－－－
	private	void	judge_change_Layer( int id1 ) {
        // 変更処理
		int from = mIpo;
		int to = 0, i;
		int num = mOB.size();
		// index maps each old position to its new one for the move, starting as the identity.
		int[] index = new int[num];
		for ( i=0; i<num; i++ )
			index[i] = i;
		
		if ( num >= 2 ) {
			
			if ( id1 == R.id.btn_fig_layer_top ) {
				to = num-1;
				if ( from == to ) {	//	エラー処理
					return;
				}
				// Top sends from to the end and shifts each later figure down one. Example with
				// four figures and from 1: index becomes [0, 3, 1, 2].
				index[from] = to;
				for ( i=(from+1); i<num; i++ )
					index[i] = i-1;
			}
			else if ( id1 == R.id.btn_fig_layer_up ) {
				to = from+1;
				if ( to >= num )
					return;
				
				// Up and down swap two neighbours.
				index[from] = to;
				index[to] = from;
			}
			else if ( id1 == R.id.btn_fig_layer_down ) {
				to = from-1;
				if ( to < 0 )
					return;
				
				index[from] = to;
				index[to] = from;
			}
			else if ( id1 == R.id.btn_fig_layer_bottom ) {
				to = 0;
				if ( from == to ) {	//	エラー処理
					return;
				}
	
				// Bottom sends from to 0 and shifts each earlier figure up one; from 2 of four
				// gives [1, 2, 0, 3].
				index[from] = to;
				for ( i=0; i<from; i++ )
					index[i] = i+1;
			}
			// The last index is drawn last, so moving to the top brings a figure in front of all
			// others.
			exec_change_Layer( from, to, index );
			
			_invalidate( "judge_change_Layer" );
		}
	}
	
	private	void	exec_change_Layer( int from, int to, int[] index ) {
		FigureObject obj = mOB.get(from);
		FigureObject copy_from = obj.copyObject( obj );
		
		// Connectors and groups are renumbered with the map before the list changes; after
		// removing from and inserting at to, each figure sits at index[old].
		rename_connector_point( index );
		rename_group_point( index );
		mOB.remove(from);
		mOB.add( to, copy_from );
		mIpo = to;
	}
	/**
	 * Rewrites both ends of each connector through the map.
	 */
	private	void	rename_connector_point( int[] index ) {
		int i, size = mCB.size();
		for ( i=0; i<size; i++ ) {
			ConnectObject con = mCB.get(i);
			con.start = index[con.start];
			con.end = index[con.end];
		}
	}
	/**
	 * Applies the map to the members of each stored group.
	 */
	private	void	rename_group_point( int[] index ) {
		GroupData gd;
		
		int i, size = mGP.size();
		for ( i=0; i<size; i++ ) {
			gd = mGP.get(i);
			rename_group_point( gd, index );
		}
	}
	private	void	rename_group_point( GroupData gd, int[] index ) {
		int j, num = gd.figs.size();
		GroupElement elm;
		for ( j=0; j<num; j++ ) {
			elm = gd.figs.get(j);
			elm.id = index[ elm.id ];
		}
	}
	
	//	図形削除処理－－－－－－－－－－－－－－－－－－－－－－－－－－－
	public	void	deleteFigure() {
		// Needs a selected figure; removal happens only after the user confirms in askDelete.
		if ( mIpo != -1 ) {
			askDelete( 1 );
		}
		else
			Toast.makeText( mCtx, R.string.flowfigure_title_40, Toast.LENGTH_SHORT).show();
	}
	
	//	接続線削除処理－－－－－－－－－－－－－－－－－－－－－－－－－－－
	public	void	deleteConnector() {
		// Needs a connector picked in connector edit or delete mode.
		if ( mTarget >= 0 ) {
			askDelete( 2 );
		}
		else
			Toast.makeText( mCtx, R.string.flowfigure_title_40, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Remembers which delete askDelete is confirming, because the dialog listener runs later and
	 * reads it then.
	 */
	private	int delete_type;
	
	//	図形削除処理－－－－－－－－－－－－－－－－－－－－－－－－－－－
	private	void	askDelete(int type ) {
		delete_type = type;
		// The dialog cannot be cancelled by back or outside touches, so it ends only through Yes
		// or No.
		new AlertDialog.Builder(mCtx)
	       	// ダイアログのメッセージを設定
	       .setMessage( R.string.flowfigure_title_41 )
	       .setCancelable(false)
	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	               // Yesの場合の処理
        			dialog.cancel();

		    		// Figure delete removes mIpo with its connectors and group entries, then
		    		// leaves edit mode.
		    		if ( delete_type == 1 ) {
				    	deleteFigure( mIpo );
				    	
				    	mMode = common.FIGURE_SHAPE_BLANK;
						mMain.setEditMode( false );
						mIpo = -1;
						_invalidate( "UP   FIGURE_DELETE");
		    		}
		    		else if ( delete_type == 2 ) {
				    	// Connector delete removes index mTarget from mCB.
				    	mCB.remove( mTarget );
				    	
				    	mMode = common.FIGURE_SHAPE_BLANK;
						// ends the connector edit as a second press of its button does, toolbar shown
						mMain.PushButtonListner( mMain.findViewById( R.id.pmb_modify_connector ) );
				    	mTarget = -1;
						_invalidate( "UP   FIGURE_DELETE");
		    		}
	           }
	       })
	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog, int id) {
	               // Noの場合の処理
	                dialog.cancel();
	           }
	       }).show();
	}
	
	//	図形削除処理－－－－－－－－－－－－－－－－－－－－－－－－－－－
	private	void	deleteFigure( int ip ) {
		
		//	draw_board	接続線
		int i, size = mCB.size();
		// Connectors touching the figure are removed, walking backwards so each removal leaves the
		// unvisited indexes unchanged.
		for ( i=size-1; i>=0; i-- ) {
			ConnectObject obj = mCB.get(i);
			if ( obj.end == ip || obj.start == ip )
				mCB.remove(i);
		}
		
		// Remaining connector ends above ip move down one to match the list after the figure is
		// removed.
		size = mCB.size();
		for ( i=0; i<size; i++ ) {
			ConnectObject obj = mCB.get(i);
			if ( obj.start > ip )
				obj.start--;
			if ( obj.end > ip )
				obj.end--;
		}
		
		//	draw_groupに登録されているものを解除
		int group = searchGroup( ip );
		// The figure's entries leave its group; num holds the size before removal, so a group of
		// two, which would keep a single figure, is dropped.
		if ( group != -1 ) {
			GroupData gd = mGP.get(group);
			int num = gd.figs.size();
			for ( i=num-1; i>=0; i-- ) {
				GroupElement ge = gd.figs.get(i);
				if ( ge.id == ip )
					gd.figs.remove(i);
			}
			if ( num == 2 )
				mGP.remove( group );
		}
		// Group members above ip move down one as well.
		size = mGP.size();
		for ( i=0; i<size; i++ ) {
			GroupData gd = mGP.get(i);
			int j, num = gd.figs.size();
			for ( j=0; j<num; j++ ) {
				GroupElement ge = gd.figs.get(j);
				if ( ge.id > ip )
					ge.id--;
			}
		}
		// The figure leaves mOB last, so the loops above compare against the old indexes. Example:
		// deleting figure 2 turns a connector from 3 to 4 into 2 to 3.
		mOB.remove( ip );
	}
	/**
	 * True when figure ip is a member of gp.
	 */
	private	boolean	searchGroup( GroupData gp, int ip ) {
		int j, num = gp.figs.size();
		for ( j=0; j<num; j++ ) {
			int v = gp.figs.get(j).id;
			if ( v == ip )
				return true;
		}
		return false;
	}
	/**
	 * Index of the first stored group holding figure ip, or -1.
	 */
	private	int searchGroup( int ip ) {
		int i, size = mGP.size();
		for ( i=0; i<size; i++ )
			if ( searchGroup( mGP.get(i), ip ) )
				return i;
		return -1;
	}
	private	void	moveFigures( GroupData gp, float dx, float dy ) {
		int j, num = gp.figs.size();
		for ( j=0; j<num; j++ ) {
			int v = gp.figs.get(j).id;
			mOB.get(v).move( dx, dy );
		}
	}
	/**
	 * Dragging a grouped figure moves every member of its group by the same step.
	 */
	private	void	moveFigures( int ip, float dx, float dy ) {
		int group = searchGroup( ip );
		if ( group != -1 ) {
			moveFigures( mGP.get(group), dx, dy );
		}
		else {
			mOB.get(ip).move( dx, dy );
		}
	}
	/**
	 * Dissolves the whole group that contains ip; its figures stay on the board.
	 */
	private	void	deleteGroupFigure( int ip ) {
		int group = searchGroup( ip );
		if ( group != -1 ) {
			mGP.remove( group );
		}
	}
	//--------------------------------------------------
	//	イベント処理
	//-------------------------------------------------------------------------
	private	symmetry_object		_edit_target;					//	編集対象オブジェクト
	private	symmetry_object		_edit_target_cand;				//	編集対象候補
	private	symmetry_object		_edit_target_cand_old;			//	直前の編集対象候補
	/**
	 * Fractal tool state, one of the symmetry_etc modes; onTouchEvent checks it only when mMode
	 * has no handler of its own.
	 */
	private	int _fractal_mode;
	
	/**
	 * Press and release points for fractal oresen input, used as crd_down and crd_up are for the
	 * figure tools.
	 */
	private	coordinate	_fcrd_down;
	private	coordinate	_fcrd_up;
	private	boolean		_fmOresenLineFlg;
	private	boolean		_fmOresenLineFlgCNTL;
	/**
	 * Built on the first draw from the view size and handed to each new symmetry_object.
	 */
	public	Axis		_axis;
	private	List<symmetry_object>			_fractal_objects;
	private	symmetry_object					_new_element;	//	選択されたものを一時的に保持する
	private Paint	_paint_oresen;
	/**
	 * Current touch in board coordinates, set by setCoordinate.
	 */
	private	float	downX, downY;
	/**
	 * Previous touch in board coordinates; most drag handlers reset it after each step so their
	 * dx, dy are per-event steps, while panning keeps the press point.
	 */
	private	float	downX0, downY0;
	
	/**
	 * Receives new elements and edit-mode entry and exit; set by setParam.
	 */
	private	symmetry_etc.making_object_interface _callback;
	private symmetry_object.HandlePosition			_touched_handle;				//	編集対象ハンドル
	
	private void setCoordinate( MotionEvent event ) {
		mDX = event.getX(); 
		mDY = event.getY();
		// Screen to board: divide by the zoom, then add the pan. Example: factor 2, pan 100, touch
		// x 300 gives 300/2 + 100 = 250.
		downX = mDX/_scaleFactor + mTotalDX;
		downY = mDY/_scaleFactor + mTotalDY;
	}
	
	@Override
    public boolean onTouchEvent( MotionEvent event ) {
		// Cleared on each event so only a scale callback fired by this event makes the method
		// return early.
		_scaleFlg = false;
		// mMode handlers take priority, then the fractal modes; pinch zoom and the default
		// handling below run only in the remaining modes, such as blank, copy and the shape tools.
		if ( mMode == common.FIGURE_EDIT )
			return onTouchEvent_EDIT( event );
		else if ( mMode == common.FIGURE_EDIT_ORESEN )
			return onTouchEvent_EDIT_ORESEN( event );
		else if ( mMode == common.FIGURE_EDIT_HAND )
			return onTouchEvent_EDIT_HAND( event );
		else if ( mMode == common.FIGURE_EDIT_BEZIER )
			return onTouchEvent_EDIT_BEZIER( event );
		else if ( mMode == common.FIGURE_ADD_CONNECTOR )
			return onTouchEvent_ADD_CONNECTION( event );
		else if ( mMode == common.FIGURE_GROUP )
			return onTouchEvent_GROUP( event );
		else if ( mMode == common.FIGURE_GROUP_STOP )
			return onTouchEvent_GROUP_STOP( event );
		else if ( mMode == common.FIGURE_SHAPE_BEZIERLINE )
			return onTouchEvent_BEZIERLINE( event );
		else if ( mMode == common.FIGURE_SHAPE_ORESEN )
			return onTouchEvent_ORESEN( event );
		else if ( mMode == common.FIGURE_SHAPE_HAND )
			return onTouchEvent_HAND( event );
		else if ( mMode == common.FIGURE_EDIT_CONNECTOR )
			return onTouchEvent_EDIT_CONNECTION( event );
		else if ( mMode == common.FIGURE_DELETE_CONNECTOR )
			return onTouchEvent_EDIT_CONNECTION( event );
		else if ( _fractal_mode == symmetry_etc.FIGURE_NEW_ELEMENT )
			return onTouchEvent_NEW_ELEMENT( event );
		else if ( _fractal_mode == symmetry_etc.FIGURE_NEW_ORESEN )
			return onTouchEvent_FRACTAL_ORESEN( event );
		else if ( _fractal_mode == symmetry_etc.FIGURE_EDIT )
			return onTouchEvent_FRACTAL_EDIT( event );
		
    	_gestureDetector.onTouchEvent( event );
    	
    	if ( _scaleFlg ) return true;
    	
    	setCoordinate( event );
    	
        switch ( event.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                // Press picks the first figure under the finger and also a fractal element as
                // candidate.
                mIpo = searchPO( downX, downY );	//	IPOはつかみな大きさで、該当IDについて判断
                _edit_target_cand = isTouched( downX, downY );
                
                _edit_target_cand = isTouched( downX, downY );
                if ( mIpo != -1 ) {
                	// In copy mode the press duplicates the figure, or else the fractal element,
                	// under the finger, and the drag then moves the duplicate.
                	if ( mMode == common.FIGURE_COPY ) {
                		createCopyObject();
                	}
                	_invalidate( "FIGURE_COPY");
                }
                else
                	if ( _edit_target_cand != null ) {
                		if ( mMode == common.FIGURE_COPY ) {
                			copy_object( _edit_target_cand );
                		}
                		invalidate();
                	}
                // Press point for the drag steps and for the shape preview.
                downX0 = downX;
                downY0 = downY;
                break;
            case MotionEvent.ACTION_MOVE:
            	
            	
            	// Shape tools rebuild the work object from the press point to the finger on each
            	// move, so the preview follows the drag.
            	if ( mMode == common.FIGURE_SHAPE_STAR ) {	//	五角形
            		mWorkObj.setVal( mMode, mCondition, downX0, downY0, downX, downY, true );
            		mWorkObj.set_STAR();
    		    	_invalidate( "FIGURE_SHAPE_STAR");
    		    }
            	else if ( mMode == common.FIGURE_SHAPE_CIRCLE ) {	//	○
            		mWorkObj.setVal( mMode, mCondition, downX0, downY0, downX, downY, true );
    		    	_invalidate( "FIGURE_SHAPE_CIRCLE");
    		    }
    		    else if ( mMode == common.FIGURE_SHAPE_OVAL ) {	//	○
    		    	mWorkObj.setVal( mMode, mCondition, downX0, downY0, downX, downY, false );
    		    	_invalidate( "FIGURE_SHAPE_OVAL");
    		    }
    		    else if (
					mMode == common.FIGURE_SHAPE_SQUARE || mMode == common.FIGURE_SHAPE_TRIANGLE
					|| mMode == common.FIGURE_SHAPE_TRIANGLE_DOWN || mMode == common.FIGURE_SHAPE_TRIANGLE_LEFT
					|| mMode ==  common.FIGURE_SHAPE_TRIANGLE_RIGHT || mMode == common.FIGURE_SHAPE_TEXT
					|| mMode == common.FIGURE_SHAPE_SVG || mMode == common.FIGURE_SHAPE_IMAGE
					|| mMode ==  common.FIGURE_SHAPE_ARROW_RIGHT || mMode == common.FIGURE_SHAPE_ARROW_LEFT
					|| mMode == common.FIGURE_SHAPE_ARROW_UP || mMode == common.FIGURE_SHAPE_ARROW_DOWN
					|| mMode == common.FIGURE_SHAPE_HEXAGON || mMode == common.FIGURE_SHAPE_PENTAGON01
					|| mMode == common.FIGURE_SHAPE_PENTAGON02
					|| mMode == common.FIGURE_SHAPE_FLOW01 || mMode == common.FIGURE_SHAPE_FLOW02
					|| mMode == common.FIGURE_SHAPE_FLOW03
					) {
    			mWorkObj.setVal( mMode, mCondition, downX0, downY0, downX, downY, true );
    			// set_FIGURE receives the common.ds entry keyed by the mode number as a string.
    			mWorkObj.set_FIGURE( common.ds.get( String.valueOf(mMode) ) );
    			_invalidate( "FIGURE_SHAPE_SQUARE");
    		    }
    		    else if ( mMode >= common.FIGURE_SHAPE_CURVE01 && mMode < common.FIGURE_SHAPE_CURVE99 ) {
    		    	mWorkObj.setVal( mMode, mCondition, downX0, downY0, downX, downY, false );
    		    	mWorkObj.set_FIGURE( common.ds.get( String.valueOf(mMode) ) );
    		    	_invalidate( "FIGURE_SHAPE_CURVE01");
    		    }
    		    else if ( mMode == common.FIGURE_COPY && mIpo != -1 ) {
    		    	// Copy mode moves only the duplicated figure, even when it belongs to a group.
    		    	mOB.get(mIpo).move( (downX-downX0), (downY-downY0) );
    		    	downX0 = downX;
    		    	downY0 = downY;
    		    	_invalidate( "FIGURE_COPY");
    		    }
    		    else if ( mMode != common.FIGURE_COPY && mIpo != -1 ) {
    		    	// Other modes move the pressed figure together with its group.
    		    	moveFigures( mIpo, (downX-downX0), (downY-downY0) );
    		    	downX0 = downX;
    		    	downY0 = downY;
    		    	_invalidate( "!!FIGURE_COPY");
    		    }
                else if ( _edit_target_cand != null ) {
    		    	_edit_target_cand.move( (downX-downX0), (downY-downY0) );
    		    	downX0 = downX;
    		    	downY0 = downY;
    		    	invalidate();
    		    }
    		    else {
    		    	// Dragging on empty space pans the board; downX0 stays at the press point
    		    	// because downX includes the pan.
    		    	moveBoard( (downX0-downX), (downY0-downY) );
    		    }
    		    break;
    		case MotionEvent.ACTION_UP:
    			if ( mMode == common.FIGURE_SHAPE_SQUARE
    					|| mMode == common.FIGURE_SHAPE_TRIANGLE
    					|| mMode == common.FIGURE_SHAPE_TRIANGLE_DOWN
    					|| mMode == common.FIGURE_SHAPE_TRIANGLE_LEFT
    					|| mMode == common.FIGURE_SHAPE_TRIANGLE_RIGHT
    					|| mMode == common.FIGURE_SHAPE_STAR
    					|| mMode == common.FIGURE_SHAPE_CIRCLE
    					|| mMode == common.FIGURE_SHAPE_OVAL
    					|| mMode == common.FIGURE_SHAPE_ARROW_RIGHT
    					|| mMode == common.FIGURE_SHAPE_ARROW_LEFT
    					|| mMode == common.FIGURE_SHAPE_ARROW_UP
    					|| mMode == common.FIGURE_SHAPE_ARROW_DOWN
    					|| mMode == common.FIGURE_SHAPE_TEXT
    					|| mMode == common.FIGURE_SHAPE_SVG
    					|| mMode == common.FIGURE_SHAPE_IMAGE
    					|| mMode == common.FIGURE_SHAPE_HEXAGON
    					|| mMode == common.FIGURE_SHAPE_PENTAGON01
    					|| mMode == common.FIGURE_SHAPE_PENTAGON02
    					|| mMode == common.FIGURE_SHAPE_FLOW01
    					|| mMode == common.FIGURE_SHAPE_FLOW02
    					|| mMode == common.FIGURE_SHAPE_FLOW03
    					|| (  mMode >= common.FIGURE_SHAPE_CURVE01 && mMode < common.FIGURE_SHAPE_CURVE99) ) {	//	作成中の図形を確定
					// Releasing commits the shape and returns to blank mode, so each shape tool
					// draws one figure. A tap without a drag built no shape and adds nothing.
					if ( mWorkObj.shape != -1 ) addObjList();
    				mMode = common.FIGURE_SHAPE_BLANK;
					_invalidate( "UP   FIGURE_SHAPE_SQUARE" );
    			}
    			else if ( mMode == common.FIGURE_SHAPE_BLANK ) {	//	無選択状態
    				// Blank-mode selection takes two separate taps on the same figure: the first
    				// release records it in mIpo_old and clears mIpo, the second enters edit mode
    				// and tells the activity.
    				if ( mIpo != -1 ) {
    					if ( mIpo != mIpo_old ) {	//	チェック用
    						mIpo_old = mIpo;
    						mIpo = -1;
    					}
    					else {
    						//	状態を変える
		    				mMode = common.FIGURE_EDIT;
		    				mMain.setEditMode( true );
		    				_invalidate( "UP   FIGURE_SHAPE_BLANK");
	    					}
    				}
    				else
    				{	//	mIpo = -1
    					//	何もないところで離した場合は、図形表示を初期状態にリセット
    					mIpo_old = -1;
    				}
    			}

    			// In copy mode the dragged fractal copy is let go here, skipping the two-tap check
    			// below.
    			if ( _edit_target_cand != null && mMode == common.FIGURE_COPY ) {
    				_edit_target_cand = null;
    				invalidate();
    				break;
				}
				
    			//	フラクタル要素：同じ要素を2回選択すると編集モードへ
    			if ( _fractal_mode == symmetry_etc.FIGURE_SHAPE_BLANK ) {
    				// Fractal elements follow the same two-tap rule: a different candidate is
    				// remembered, and the same one again enters edit mode through the callback.
    				if ( _edit_target_cand != null ) {
    					if ( !_edit_target_cand.equals( _edit_target_cand_old ) ) {
    						_edit_target_cand_old = _edit_target_cand;
    						_edit_target_cand = null;
    						break;
    					}
    					_fractal_mode = symmetry_etc.FIGURE_EDIT;
    					_edit_target = _edit_target_cand;
    					_edit_target_cand = null;
    					_edit_target_cand_old = null;
    					_callback.enter_edit_mode( _edit_target );
    					invalidate();
    					break;
    				}
    				// Releasing with no candidate forgets the previous one.
    				_edit_target_cand_old = null;
    			}
    			break;
            default:
                break;
        }
        // 戻り値では常にtrueを返します
        return true;
    }
	
	private	HandData	mHandData;
	private	HandPath	mHandPath;
	/**
	 * Drops every half-built hand, bezier and oresen line.
	 */
	private	void	clearHand() {
		mHandData = null;
		mHandPath = null;
		mBezierLine = null;
		mOresenLine = null;
	}
	
	private	void	clearGroup() {
		mGroupData = null;
	}
	
	//	グループ確定処理－－－－－－－－－－－－－－－－－－－－－－－－－－－
	public	void	closeGroup() {
		if  ( mGroupData != null ) {
			// Groups of one figure or none are discarded; setMode then clears mGroupData through
			// clearIndex.
			if ( mGroupData.figs.size() > 1 ) {
				mGP.add( mGroupData );
			}
		}
		setMode( common.FIGURE_SHAPE_BLANK );
	}
	//	手書き蓋閉じ処理－－－－－－－－－－－－－－－－－－－－－－－－－－－
	public	void	closeCurve() {
		// The curve in progress is attached to the work object and stored only when it has at
		// least one stroke, element or point; in every case the tool ends and the board returns to
		// blank mode.
		if  ( mMode == common.FIGURE_SHAPE_HAND && mHandData != null && mHandData.line != null && mHandData.line.size() > 0 ) {
			mWorkObj.hand = mHandData;
			addObjList();
		}
		else if  ( mMode == common.FIGURE_SHAPE_BEZIERLINE && mBezierLine != null && mBezierLine.line != null && mBezierLine.line.size() > 0 ) {
			mWorkObj.bezier_line = mBezierLine;
			addObjList();
		}
		else if  ( mMode == common.FIGURE_SHAPE_ORESEN && mOresenLine != null && mOresenLine.line != null && mOresenLine.line.size() > 0 ) {
			mWorkObj.oresen_line = mOresenLine;
			addObjList();
		}
		setMode( common.FIGURE_SHAPE_BLANK );
	}
	
	/**
	 * True while a connector is being dragged, so onDraw shows the temporary link line.
	 */
	private boolean	mLinkLine_pos_selected;
	
	/**
	 * Grows the work object's bounds to take in the point.
	 */
	private	void	setHandRange( FigureObject obj, float x, float y ) {
		if ( x < obj.x0 ) obj.x0 = x;
		if ( x > obj.x1 ) obj.x1 = x;
		if ( y < obj.y0 ) obj.y0 = y;
		if ( y > obj.y1 ) obj.y1 = y;
		obj.set_SQUARE();
	}
	
	/**
	 * Each press and release adds points: the first release creates the line from the press point
	 * to the release point, and each later release appends the release point. Example: a drag from
	 * A to B gives [A, B]; a later tap released at C gives [A, B, C].
	 */
	public	boolean onTouchEvent_ORESEN( MotionEvent event ) {
		setCoordinate( event );
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_DOWN:
		    	// After the first segment a press only moves crd_up, so crd_down stays on the last
		    	// point and the preview segment starts there.
		    	if ( mOresenLineFlg )
		    		crd_up.setVal( downX, downY );
		    	else
		    		crd_down.setVal( downX, downY );
		    	setHandRange( mWorkObj, downX, downY );
		        break;
		        
		    case MotionEvent.ACTION_UP:
		    	crd_up.setVal( downX, downY );
		    	
		    	setHandRange( mWorkObj, downX, downY );
		    	if ( !mOresenLineFlg ) {
		    		mOresenLine = new OresenLine( mWorkObj.hand_color, mWorkObj.hand_wide );
		    		mOresenLine.addLine( crd_down, crd_up );
		    		mOresenLineFlg = true;
		    		crd_down.setVal( crd_up.x, crd_up.y );
		    	}
		    	else {
		    		mOresenLine.addLine( crd_up );
		    		crd_down.setVal( crd_up.x, crd_up.y );
		    	}
		    	invalidate();
		    	break;
		    case MotionEvent.ACTION_MOVE:
		    	// Moving shows a preview segment from the last point to the finger.
		    	crd_up.setVal( downX, downY );
		    	mOresenLineFlgCNTL = true;
		    	invalidate();
		    	break;
		}
		return true;	
	}
	
	/**
	 * Each press and release pair gives crd_down and crd_up to BezierHandle: the first release
	 * starts mBezierLine with firstPoint, later ones extend it with nextPoint from the previous
	 * element.
	 */
	public	boolean onTouchEvent_BEZIERLINE( MotionEvent event ) {
		setCoordinate( event );
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_DOWN:
		    	crd_down.setVal( downX, downY );
		    	setHandRange( mWorkObj, downX, downY );
		    	mBezierLineCNTL = false;
		        break;
		        
		    case MotionEvent.ACTION_UP:
		    	crd_up.setVal( downX, downY );
		    	
		    	setHandRange( mWorkObj, downX, downY );
		    	// A new scratch line and element are made on every release; while dragging,
		    	// nextPointWK reshapes them for the preview.
		    	if ( !mBezierLineFlgWK ) {
		    		elm_wkWK = BezierHandle.firstPoint( crd_down, crd_up );
		    		mBezierLineWK = new BezierLine( common.BEZIERLINE_DEFAULT_COLOR, common.BEZIERLINE_DEFAULT_WIDE );
		    		mBezierLineFlgWK = true;
		    	}
		    	else {
		    		elm_wkWK = BezierHandle.firstPoint( crd_down, crd_up );
		    		mBezierLineWK = new BezierLine( common.BEZIERLINE_DEFAULT_COLOR, common.BEZIERLINE_DEFAULT_WIDE );
		    	}
		    	
		    	if ( !mBezierLineFlg ) {
		    		elm_wk = BezierHandle.firstPoint( crd_down, crd_up );
		    		mBezierLine = new BezierLine( mWorkObj.hand_color, mWorkObj.hand_wide );
		    		mBezierLineFlg = true;
		    	}
		    	else
		    		elm_wk = BezierHandle.nextPoint( mBezierLine, elm_wk, crd_down, crd_up );
		    	mBezierLineCNTL = false;
		    	invalidate();
		    	break;
		    case MotionEvent.ACTION_MOVE:
		    	crd_up.setVal( downX, downY );
		    	if ( mBezierLineFlgWK )
		    		BezierHandle.nextPointWK( mBezierLineWK, elm_wkWK, crd_down, crd_up );
		    	mBezierLineCNTL = true;
		    	invalidate();
		    	break;
		}
		return true;	
	}
	private	BezierElement	elm_wk;
	private	BezierElement	elm_wkWK;
	
	/**
	 * Press starts a stroke, moves extend it and release appends it to mHandData, which must come
	 * from setMode(FigureObject); the bounds grow with every point.
	 */
	public	boolean onTouchEvent_HAND( MotionEvent event ) {
		
		setCoordinate( event );
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_DOWN:
		    	mHandPath = new HandPath();
		    	mHandPath.moveTo( downX, downY );
		    	setHandRange( mWorkObj, downX, downY );
		        break;
		    case MotionEvent.ACTION_MOVE:
		    	mHandPath.lineTo( downX, downY );
		    	setHandRange( mWorkObj, downX, downY );
		    	invalidate();
		    	break;
		        
		    case MotionEvent.ACTION_UP:
		    	mHandPath.lineTo( downX, downY );
		    	setHandRange( mWorkObj, downX, downY );
		        
		        //	mHandDataに新しく作ったPATHを追加
		    	mHandData.line.add( mHandPath );
		    	invalidate();
		        break;
		}
		return true;	
	}
	
	/**
	 * Edit mode for the selected figure mIpo. A press on a figure selects it; a press off every
	 * figure and handle leaves edit mode. Handles lie outside the box, so a press on one that
	 * misses every figure keeps the selection.
	 */
	public	boolean onTouchEvent_EDIT( MotionEvent event ) {
		setCoordinate( event );
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_DOWN:
		    	mIhp = searchHandlePosition( downX, downY );
		    	wk_mIpo = searchPO( downX, downY );
		    	if ( wk_mIpo != -1 ) {
		    		mIpo = wk_mIpo;
		    		invalidate();
		    	}
		    	else {
			    	if ( mIhp == -1) {
			    		mMode = common.FIGURE_SHAPE_BLANK;
				    	mMain.setEditMode( false );
			    		mIpo = -1;
			    		invalidate();
			    	}
		    	}
		    	downX0 = downX;
		    	downY0 = downY;
		    	break;
		    case MotionEvent.ACTION_MOVE:
		    	// Dragging a handle other than the centre resizes or rotates; dragging inside a
		    	// figure with no handle hit moves that figure alone, not its group.
		    	if ( mIpo != -1 && mIhp != -1 && mHpos.get(mIhp).type != common.HANDLE_CENTER_CENTER) {
		    		//	ハンドルは中間のRectにある
		    		changeObject( mIpo, mIhp, downX-downX0, downY-downY0 );
			    	downX0 = downX;
			    	downY0 = downY;
		    	} else if ( mIpo != -1 && mIhp == -1 ) {
		    		mOB.get(mIpo).move( (downX-downX0), (downY-downY0) );
			    	downX0 = downX;
			    	downY0 = downY;
		    	}
		        
		    	invalidate();
		    	break;
		        
		    case MotionEvent.ACTION_UP:
		    	// Release on the centre handle opens the attribute editor for the figure type;
		    	// release on a side handle of a curve figure switches to point editing of that
		    	// figure.
		    	if ( mIpo != -1 && mIhp != -1 ) {
		    		//	画面情報の編集用ダイアログが必要
		    		int type = mHpos.get(mIhp).type;
		    		int shape = mOB.get(mIpo).shape;
		    		if ( type == common.HANDLE_CENTER_CENTER ) {
		    			// Text figures open the text dialog; its result comes back through
		    			// setDataFromEdit(String, String).
		    			if ( mOB.get(mIpo).shape ==  common.FIGURE_SHAPE_TEXT ) {
		    				mEditObject = mOB.get(mIpo);
		    				mMain.mAddTextFlg = true;
		    				inputTextDialog.show( mEditObject.text, mEditObject.text_color );
		    			}
		    			else if ( shape == common.FIGURE_SHAPE_HAND || shape == common.FIGURE_SHAPE_BEZIERLINE || shape == common.FIGURE_SHAPE_ORESEN) {
		    				mEditObject = mOB.get(mIpo);
		    				mMain.mAddCurveFlg = true;
		    				LineAttributeDialog.editCurve( mEditObject );
		    			}
		    			else {
		    				if ( mOB.get(mIpo).shape != common.FIGURE_SHAPE_SVG && mOB.get(mIpo).shape !=  common.FIGURE_SHAPE_IMAGE ) {
		    					//	imageとSVGは色と線の設定を許可しない
		    					mMain.mAddCurveFlg = false;	// the figure panel's buttons go to FigureAttributeDialog
		    					FigureAttributeDialog.editFigure( mOB.get(mIpo) );
		    				}
		    			}
		    		}
		    		else if ( type == common.HANDLE_TOP_CENTER || type == common.HANDLE_BOTTOM_CENTER || type == common.HANDLE_CENTER_LEFT || type == common.HANDLE_CENTER_RIGHT ) {
		    			if ( shape == common.FIGURE_SHAPE_ORESEN ) {
		    				mMode = common.FIGURE_EDIT_ORESEN;
		    				mEditObject = mOB.get(mIpo);
		    				invalidate();
		    			}
		    			else if ( shape == common.FIGURE_SHAPE_BEZIERLINE ) {
		    				mMode = common.FIGURE_EDIT_BEZIER;
		    				mEditObject = mOB.get(mIpo);
		    				invalidate();
		    			}
		    			else if ( shape == common.FIGURE_SHAPE_HAND ) {
		    				mMode = common.FIGURE_EDIT_HAND;
		    				mEditObject = mOB.get(mIpo);
		    				invalidate();
		    			}
		    		}
		    	}
    	    	break;
		}
		return true;
	}
	private	void	editBezier( BezierLine bezier, int line, int elm, float downX, float downY ) {
		int size = bezier.line.size();
		BezierElement e1, e2;
		Coord2D cd1, cd2;
		
		if ( elm == 3 && line < (size-1) ) {
			e1 = bezier.line.get(line);
			cd1 = e1.point.get(3);
			cd1.x = downX;
			cd1.y = downY;
			
			e2 = bezier.line.get(line+1);
			cd2 = e2.point.get(0);
			cd2.x = downX;
			cd2.y = downY;
		}
		else {
			e1 = bezier.line.get(line);
			cd1 = e1.point.get(elm);
			cd1.x = downX;
			cd1.y = downY;
		}
	}
	public	boolean onTouchEvent_EDIT_BEZIER( MotionEvent event ) {
		setCoordinate( event );
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_DOWN:
		    	mIhp = searchHandlePosition( downX, downY );
		    	// A press away from every handle ends point editing, recomputes the figure's range
		    	// and returns to edit mode.
		    	if ( mIhp == -1 ) {
		    		mMode = common.FIGURE_EDIT;
			    	mEditObject.getBezierRange();
			    	mEditObject = null;
		    		invalidate();
		    	}
		    	downX0 = downX;
		    	downY0 = downY;
		        break;
		    case MotionEvent.ACTION_MOVE:
		    	if ( mIhp != -1 ) {
		    		// type and sub_type carry the element and point indexes set by
		    		// drawBezierHandlePoint; the grabbed point is placed at the finger, not moved
		    		// by a step.
		    		editBezier( mEditObject.bezier_line, mHpos.get(mIhp).type, mHpos.get(mIhp).sub_type, downX, downY );
			    	downX0 = downX;
			    	downY0 = downY;
		    		invalidate();
		    	}
		    	break;
		        
		    case MotionEvent.ACTION_UP:
		        break;
		}
		
		return true;
	}
	
	public	boolean onTouchEvent_EDIT_ORESEN( MotionEvent event ) {
		setCoordinate( event );
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_DOWN:
		    	mIhp = searchHandlePosition( downX, downY );
		    	// A press away from every handle ends point editing, recomputes the range and
		    	// returns to edit mode.
		    	if ( mIhp == -1) {
		    		mMode = common.FIGURE_EDIT;
			    	mEditObject.getOresenRange();
			    	mEditObject = null;
		    		invalidate();
		    	}
		    	downX0 = downX;
		    	downY0 = downY;
		        break;
		    case MotionEvent.ACTION_MOVE:
		    	if ( mIhp != -1) {
		    		// The handle type is the point index set by drawOresenLineEdit.
		    		Coord2D cd = mEditObject.oresen_line.line.get(mHpos.get(mIhp).type);
		    		cd.x = downX;
		    		cd.y = downY;
			    	downX0 = downX;
			    	downY0 = downY;
		    		invalidate();
		    	}
		    	break;
		        
		    case MotionEvent.ACTION_UP:
		        break;
		}
		
		return true;
	}
	
	/**
	 * Moves point sub_type of stroke type, as registered by drawHandleForEdit, to x, y.
	 */
	private	void	setEditRezult( int mIhp, float x, float y ) {
		HandPath hp = mEditObject.hand.line.get(mHpos.get(mIhp).type);
		int ll = mHpos.get(mIhp).sub_type;
		
		Coord2D cd = hp.point.get(ll);
		cd.x = x;
		cd.y = y;
	}
	public	boolean onTouchEvent_EDIT_HAND( MotionEvent event ) {
		setCoordinate( event );
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_DOWN:
		    	mIhp = searchHandlePosition( downX, downY );
		    	if ( mIhp == -1) {
		    		mMode = common.FIGURE_EDIT;
			    	// A press away from every handle ends point editing and recomputes the range
			    	// from the moved points.
			    	mEditObject.getHandRange();
			    	mEditObject = null;
		    		invalidate();
		    	}
		    	downX0 = downX;
		    	downY0 = downY;
		        break;
		    case MotionEvent.ACTION_MOVE:
		    	if ( mIhp != -1) {
		    		setEditRezult( mIhp, downX, downY );
			    	downX0 = downX;
			    	downY0 = downY;
		    		invalidate();
		    	}
		    	break;
		        
		    case MotionEvent.ACTION_UP:
		        break;
		}
		
		return true;
	}
	/**
	 * Press on a source figure, drag, release on a target figure to create a connector from the
	 * template mWorkCB; the release may land on the source itself. Any release clears the drag
	 * state.
	 */
	private	boolean onTouchEvent_ADD_CONNECTION( MotionEvent event ) {
		setCoordinate( event );
		int target;
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_DOWN:
		    	mIpo = searchPO( downX, downY );	//	IPOはつかみな大きさで、該当IDについて判断
	    		invalidate();
		    	break;
		    case MotionEvent.ACTION_UP:
		    	if ( mIpo >= 0 ) {
			    	target = searchPO( downX, downY );
			    	if ( target >= 0 ) {	//	行先が選択できる
			    		ConnectObject pl = new ConnectObject( mIpo, target, mWorkCB );
			    		mCB.add( pl );
			    	}
			    	mIpo = -1;
			    	mTarget = -1;
			    	mLinkLine_pos_selected = false;
		    		invalidate();
		    	}
		    	else {
			    	mIpo = -1;
			    	mTarget = -1;
			    	mLinkLine_pos_selected = false;
		    	}
		    	break;
		    case MotionEvent.ACTION_MOVE:
		    	if ( mIpo >= 0 ) {
		    		mLinkLine_pos_selected = true;
		    		mTarget = searchPO( downX, downY );
		    		invalidate();
		    	}
		    	break;
		}
		return true;
	}
	
	/**
	 * A tap adds the figure to the group being built unless it already belongs to a stored group,
	 * in which case a toast is shown.
	 */
	private	boolean onTouchEvent_GROUP( MotionEvent event ) {
		setCoordinate( event );
		int target;
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_UP:
		    	target = searchPO( downX, downY );
		    	if ( target >= 0 ) {	//	IPOが存在
		    		//	未登録の時：o.k.
		    		
		    		//	すでに登録されている時の処理：
		    		if ( searchGroup( target ) == -1 ) {
				    	mGroupData.add( target );
				    	invalidate();
		    		}
		    		else
			    		Toast.makeText( mCtx, R.string.flowfigure_title_31, Toast.LENGTH_SHORT).show();
		    	}
		    	break;
		}
		return true;
	}
	
	/**
	 * A tap dissolves the group that holds the tapped figure.
	 */
	private	boolean onTouchEvent_GROUP_STOP( MotionEvent event ) {
		setCoordinate( event );
		int target;
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_UP:
		    	target = searchPO( downX, downY );
		    	if ( target >= 0 ) {	//	IPOが存在する時
		    		deleteGroupFigure( target );
		    		invalidate();
		    	}
		    	break;
		}
		return true;
	}
	
	private	boolean onTouchEvent_EDIT_CONNECTION( MotionEvent event ) {
		setCoordinate( event );
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_UP:
		    	// Release picks the connector with an end near the finger; in edit mode its editor
		    	// opens, in delete mode it is only remembered for deleteConnector.
		    	mTarget = searchConnector( downX ,downY );
		    	if ( mTarget >= 0 ) {
		    		if ( mMode == common.FIGURE_EDIT_CONNECTOR ) {	//	位置変更モード
		    			mMain.mAddLineFlg = true;
		    			FigureHandler.editConnection( mCB.get( mTarget ) );
		    		}
		    	}
		    	break;
		}
		return true;
	}
	
    //	フラクタルセクション
    /**
     * @param	oo				: フラクタル要素
     * @param	callback		: 新規、編集、フラクタルの初期値を受け取る
     */
	public void setParam( List<symmetry_object> oo, symmetry_etc.making_object_interface callback ) {
		// Must be called before the first draw, because draw_fractal_parts iterates
		// _fractal_objects on every draw.
		this._fractal_objects	= oo;
		_callback	= callback;
	}
	
  	private	void setInitParam_fractal() {
  		// The axis takes the current view size.
  		_axis	= new Axis( this.getWidth(), this.getHeight(), 1.0f, new coordinate(0, 0) );
		ini_value_fractal();		
  		_paint_oresen = new Paint();
  		_paint_oresen.setAntiAlias(true);
  		_paint_oresen.setColor( 0xFF444444 );	//	dark gray
  		_paint_oresen.setStrokeWidth( 2 );
  		_paint_oresen.setStyle( Paint.Style.STROKE );
  	}
    
    /**
     * Clears fractal input and selection state; the element list itself is kept.
     */
    private	void	ini_value_fractal() {
    	_new_element = null;
    	_edit_target =  null;				//	編集対象オブジェクト
    	_edit_target_cand = null;			//	編集対象候補
    	_edit_target_cand_old = null;		//	直前の編集対象候補
    	_touched_handle = null;				//	編集対象ハンドル
    	_fractal_mode = symmetry_etc.FIGURE_SHAPE_BLANK;
		_fmOresenLineFlg = false;
		_fmOresenLineFlgCNTL = false;
		_fcrd_down = new coordinate();
		_fcrd_up = new coordinate();
    }	
  	
    /**
     * Stored elements first, then the element being created, the copy or selection candidate, and
     * the element in edit, each with its own frame type.
     */
    private	void	draw_fractal_parts( Canvas canvas ) {
    	for ( symmetry_object elm:_fractal_objects ) {
    		elm._fractal_element.draw( canvas, mTotalDX, mTotalDY, mSVG );
    	}
    	if ( _new_element != null ) {
    		if ( _fractal_mode == symmetry_etc.FIGURE_NEW_ORESEN ) {
    			_new_element.draw_oresen_line( canvas, mTotalDX, mTotalDY );
    			if ( _fmOresenLineFlgCNTL )
    				draw_oresen_handle( canvas, _fcrd_down, _fcrd_up );
    		}
    		else {
    			_new_element.draw_element( canvas, symmetry_etc.element_frame_type.add, mTotalDX, mTotalDY );
    		}
    	}
    	if ( _edit_target_cand != null ) {
    		_edit_target_cand.draw_element( canvas, symmetry_etc.element_frame_type.add, mTotalDX, mTotalDY );
    	}
    	if ( _edit_target != null ) {
    		_edit_target.draw_element( canvas, symmetry_etc.element_frame_type.edit, mTotalDX, mTotalDY );
    	}
    }                
    
    /**
     * 作成中Oresen補助線の表示
     * @param from
     * @param to
     */
    private	void draw_oresen_handle( Canvas canvas, coordinate from, coordinate to ) {
    	canvas.drawLine( from.x-mTotalDX, from.y-mTotalDY, to.x-mTotalDX, to.y-mTotalDY, _paint_oresen );
    }
    
    /**
     * @param		is_oresen_mode	: oresen入力モード（それ以外はelement）
     * @param		element			: 直接入力の時はParts, Oresen indirectの時はfigureとして保存
     * @param		color
     * @param		fractal_limit_number
     * @param		is_close_curve
     * @param		ftype
     * @param		fp
     */
    public	void set_new_element_mode( boolean is_oresen_mode, ElementFigure element, String color, int fractal_limit_number, boolean is_close_curve, ElementFigure ftype, fractal_tree_parameter_value fp ) {
    	// Oresen mode collects points through onTouchEvent_FRACTAL_ORESEN until
    	// exec_complete_oresen_input; element mode builds the element from a single drag in
    	// onTouchEvent_NEW_ELEMENT.
    	if ( is_oresen_mode ) {
    		_fractal_mode = symmetry_etc.FIGURE_NEW_ORESEN;
    		_new_element = new symmetry_object( element, color, fractal_limit_number, is_close_curve, ftype, fp, _axis );
    		_fmOresenLineFlg = false;
    		_fmOresenLineFlgCNTL = false;
    	}
    	else {
    		_fractal_mode = symmetry_etc.FIGURE_NEW_ELEMENT;
    		_new_element = new symmetry_object( element, color, fractal_limit_number, ftype, fp, _axis );
    	}
    }
    
    /**
     * framing mode ->normal mode
     */
    public	void edit2normal_mode() {
    	// Drops the edited element without recalculating its lines, unlike leaving edit mode by a
    	// touch.
    	_edit_target	= null;
    	_fractal_mode	= symmetry_etc.FIGURE_SHAPE_BLANK;
    	invalidate();
    	return;
    }
    /***
     * Big change of reading status
     */
    public	void	size_reset() {
      	ini_value_fractal();		
      	invalidate();
    }
    
    /**
     * Replaces the element list and clears the fractal state.
     */
    public void draw_read_object( List<symmetry_object> oo ) {
    	_fractal_objects = oo;
      	ini_value_fractal();		
      	invalidate();
    }
    
    /**
     * Needs an element started by set_new_element_mode in oresen mode. The element joins
     * _fractal_objects only when its own completion check passes, but the callback is told in both
     * cases.
     */
    public	void		exec_complete_oresen_input() {
    	_fractal_mode = symmetry_etc.FIGURE_SHAPE_BLANK;
    	if ( _new_element.exec_complete_oresen_input() ) {
    		_new_element.caluculate_fractal_lines();
    		_fractal_objects.add( _new_element );
    	}
    	_callback.add_new_element( _new_element );
    	_new_element = null;
    	invalidate();
    }
    
    //	客体を調べる
	private symmetry_object isTouched( float dx, float dy ) {
		// First element in list order that reports a hit, or null.
		for ( symmetry_object elm: _fractal_objects ) {
			if ( elm.isTouched( dx, dy ) ) {
				return elm;
			}
		}
		return null;
	}
	/**
	 * The drag from press to finger sets the element's skeleton; release commits it and returns to
	 * blank mode.
	 */
	public	boolean	onTouchEvent_NEW_ELEMENT( MotionEvent event ) {
		setCoordinate( event );
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_DOWN:
		    	downX0 = downX;
		    	downY0 = downY;
		        break;
		    case MotionEvent.ACTION_MOVE:
		    	_new_element.set_skelton( downX0, downY0, downX, downY );
		    	invalidate();
		    	break;
		        
		    case MotionEvent.ACTION_UP:
		    	exec_complete_new_element();
		    	_fractal_mode = symmetry_etc.FIGURE_SHAPE_BLANK;
    			invalidate();
		        break;
		}
		return true;	
	}
	/**
	 * The element goes to the list and the callback, then is forgotten here.
	 */
	private	void	exec_complete_new_element() {
			_new_element.caluculate_fractal_lines();
    		_fractal_objects.add( _new_element );
    		_callback.add_new_element( _new_element );
    		_new_element	= null;
    }
	/**
	 * Same point-collecting rules as onTouchEvent_ORESEN, applied to _new_element with _fcrd_down
	 * and _fcrd_up.
	 */
	public	boolean	onTouchEvent_FRACTAL_ORESEN( MotionEvent event ) {
		setCoordinate( event );
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_DOWN:
		    	if ( _fmOresenLineFlg )
		    		_fcrd_up.setVal( downX, downY );
		    	else
		    		_fcrd_down.setVal( downX, downY );
		    	_fmOresenLineFlgCNTL = false;
		        break;
		        
		    case MotionEvent.ACTION_UP:
		    	_fcrd_up.setVal( downX, downY );
		    	if ( !_fmOresenLineFlg ) {
		    		_new_element.addLine( _fcrd_down, _fcrd_up );
		    		_fmOresenLineFlg = true;
		    		_fcrd_down.setVal( _fcrd_up.x, _fcrd_up.y );
		    	}
		    	else {
		    		_new_element.addLine( _fcrd_up );
		    		_fcrd_down.setVal( _fcrd_up.x, _fcrd_up.y );
		    	}
		    	invalidate();
		    	break;
		    case MotionEvent.ACTION_MOVE:
		    	_fcrd_up.setVal( downX, downY );
		    	_fmOresenLineFlgCNTL = true;
		    	invalidate();
		    	break;
		}
		return true;	
	}
	
	public	boolean	onTouchEvent_FRACTAL_EDIT( MotionEvent event ) {
		setCoordinate( event );
		
		switch ( event.getAction() ) {
		    case MotionEvent.ACTION_DOWN:
		    	// A press away from every handle of the edited element ends editing: lines are
		    	// recalculated, the callback is told and the mode returns to blank.
		    	_touched_handle = _edit_target.whichHandleTouched( downX, downY );
		    	if ( _touched_handle == null ) {
		    		_edit_target.re_caluculate_fractal_lines();
		    		_callback.exit_edit_mode( _edit_target );
		    		_edit_target = null;
		    		_fractal_mode = symmetry_etc.FIGURE_SHAPE_BLANK;
		    		invalidate();
		    	}
		    	downX0 = downX;
		    	downY0 = downY;
		        break;
		        
		    case MotionEvent.ACTION_UP:
		    	// Release on the centre handle asks the callback to edit the element's attributes.
		    	if ( _touched_handle != null ) {
		    		if ( _touched_handle.type == symmetry_etc.HANDLE_CENTER_CENTER ) {
		    			_callback.edit_attribute( _edit_target );
		    		}
		    	}
		        break;
		    case MotionEvent.ACTION_MOVE:
		    	if ( _touched_handle != null ) {
		    		// Point-edit handles move one vertex by the drag step; other non-centre
		    		// handles change the whole element.
		    		if ( _touched_handle.type == symmetry_etc.HANDLE_POINT_EDIT ) {
		    			_edit_target.changeVertex( _touched_handle, downX-downX0, downY-downY0 );
		    			downX0 = downX;
		    			downY0 = downY;
		    			invalidate();
		    		}
		    		else if ( _touched_handle.type != symmetry_etc.HANDLE_CENTER_CENTER && _touched_handle.type != symmetry_etc.HANDLE_POINT_EDIT ) {
		    			_edit_target.changeObject( _touched_handle, downX-downX0, downY-downY0 );
		    			downX0 = downX;
		    			downY0 = downY;
		    			invalidate();
		    		}
		    	}
		    	break;
		}
		return true;	
	}
	/**
	 * The copy joins the list and becomes the candidate, so the current drag moves it.
	 */
	private	void	copy_object( symmetry_object src ) {
		this._edit_target_cand = src.copy_fractal();
		_fractal_objects.add( _edit_target_cand );
		return;
	}
	
	//	class
	/**
	 * handleの位置情報
	 * @param	type	: canvas上の位置
	 * @param	sub_type: 線の順
	 */
	private class HandlePosition {
		/**
		 * Handle hit zone in canvas coordinates with the pan removed. type is a common.HANDLE_*
		 * value for resize handles, a point index for oresen lines, and an element or stroke index
		 * for bezier and hand lines, where sub_type holds the point index.
		 */
		float			x, y;		//	画面上の位置
		int				type;		//	ハンドルの位置
		int				sub_type;	//	ハンドルの位置以外の配列情報
		
		HandlePosition( float x, float y, int t ) {
			this.x = x;
			this.y = y;
			this.type = t;
		}
		HandlePosition( float x, float y, int t, int s ) {
			this.x = x;
			this.y = y;
			this.type = t;
			this.sub_type = s;
		}
	}
}
