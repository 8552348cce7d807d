/*
 * Draws a list of symmetry_object shapes on an Android View with pinch zoom and panning, and turns
 * touches into creating, selecting, dragging, copying and editing those shapes. setParam supplies
 * the list and a callback, and nothing is drawn until the list is set. The first onDraw then
 * builds the Axis, the pan limits and the paint from the view size. onTouchEvent feeds the zoom
 * detector and then routes each event by _mode to a handler, and these handlers switch _mode
 * between blank, new element, polyline ("oresen"), edit and copy. Handlers map screen points to
 * content coordinates through setCoordinate, which inverts the scale and translate applied in
 * onDraw.
 */
package garronex.belle.fractal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import garronex.belle.R;
import garronex.belle.kaleidoscope.Axis;
import garronex.belle.kaleidoscope.ElementFigure;
import garronex.belle.kaleidoscope.coordinate;
import garronex.belle.kaleidoscope.symmetry_etc;
import garronex.belle.kaleidoscope.symmetry_object;

// メイン画面のviewコントロール用
public class fractal_view extends View{
	/**
	 * Held by reference from setParam, so shapes added here also appear in the caller's list.
	 */
	private List<symmetry_object> _objects;
	/**
	 * Rebuilt by draw_fractal; it is created only in setInitParam, so it is null until the first
	 * onDraw that runs with _objects set.
	 */
	private List<fractal_element> figure_fractal;
	private String _Tag = "fractal_view" ;
	
	// 編集モード系の各種の定数値 （symmetry_etc.java）

	// 編集中の図形　編集モード系の時（対称化作業中）
	private symmetry_object _new_element;
	/**
	 * Set by a second tap on the same shape in blank mode and drawn with the edit frame; cleared
	 * when edit mode ends through a missed handle, edit2normal_mode or ini_value.
	 */
	private symmetry_object _edit_target;	// タッチ後の編集対象
	private symmetry_object _edit_target_cand;	// 	タッチ後の編集対象の候補
	/**
	 * The shape picked by the previous tap; a release on a shape equal to this one enters edit
	 * mode.
	 */
	private symmetry_object _edit_target_cand_old;	// タッチ後の編集対象の候補（ひとつ前）
	/**
	 * Handle hit by the latest press in edit mode; null means the press missed every handle.
	 */
	private symmetry_object.HandlePosition _touched_handle;

    /**
     * Pan limits for mTotalDX/mTotalDY, derived from the width only: a 1000 px wide view allows
     * -300 to 1500 on both axes.
     */
    private float MinY;
    private float MaxY;
    private float MinX;
    private float MaxX;

    // 平行移動用
    private float downX0;
    private float downY0;
    /**
     * Accumulated pan offset in content units; onDraw translates by its negative and setCoordinate
     * adds it back.
     */
    private float mTotalDX;
    private float mTotalDY;
    /**
     * Current touch point in content coordinates; downX0/downY0 is the last reference point, so
     * drags apply downX - downX0 and then move the reference forward.
     */
    private float downX;
    private float downY;
    /**
     * Raw screen coordinates of the current event.
     */
    private float mDX;
    private float mDY;
    
    /**
     * Cumulative zoom; onDraw scales the canvas by it and setCoordinate divides by it.
     */
    private float _scaleFactor = 1f;
    private ScaleGestureDetector _gestureDetector;
	
    /**
     * Each onScale step multiplies the cumulative factor by that step's ratio, e.g. 1.0 then 1.1
     * gives 1.1, then 0.9 gives 0.99, and redraws.
     */
    private ScaleGestureDetector.SimpleOnScaleGestureListener _simpleListener
    = new ScaleGestureDetector.SimpleOnScaleGestureListener(){
        public boolean onScaleBegin(ScaleGestureDetector detector){
        	fractal_view.this.invalidate();
        	
        	return super.onScaleBegin(detector);
        }
        
        public void onScaleEnd(ScaleGestureDetector detector){
        	
            _scaleFactor *= detector.getScaleFactor();
        	fractal_view.this.invalidate();
        	
        	super.onScaleEnd(detector);
        }  	
        
        @Override
        public boolean onScale(ScaleGestureDetector detector){
        	
            _scaleFactor *= detector.getScaleFactor();
            
            fractal_view.this.invalidate();
            return true;
        }  	
    	
    };
	
	
	
    // 対称化フレームのコンストラクタ関係
    // 対称中心の座標値
    public Axis _axis;
    

	// 新規直交線作成用フラグ
    private Paint _paint_oresen;
    /**
     * mOresenLineFlg turns true once the first polyline segment is placed, after which each
     * release extends from the last end point; mOresenLineFlgCNTL is true during a drag so
     * drawMain shows the pending segment.
     */
    private boolean mOresenLineFlg = false;
    private boolean mOresenLineFlgCNTL = false;
    /**
     * crd_down is the start of the segment being drawn (the previous end point after the first
     * segment), crd_up the finger position.
     */
    private coordinate crd_down = new coordinate();
    private coordinate crd_up = new coordinate();

    // 作画モード
    private int _mode;

	private symmetry_etc.making_object_interface _callback;
    
	/**
	 * Makes onDraw call setInitParam once, on the first draw that has a list.
	 */
	private boolean _first = true;

    // 再表示用
    private boolean is_draw_fractal;
    
    /**
     * Run by every constructor so the detector exists before any touch arrives.
     */
    private void init(Context context){
        _scaleFactor = 1f;
        _gestureDetector = new ScaleGestureDetector(context, _simpleListener);
    }
    
    public fractal_view(Context context) {
        super(context);
        init(context);
    }

    public fractal_view(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public fractal_view(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    // 呼び出し側（メインプログラムから呼び出される）
    public void setParam(List<symmetry_object> oo,
    		symmetry_etc.making_object_interface callback){
    	// The reference is stored as given; onDraw draws nothing while it is null.
    	this._objects = oo; 
    	
       	// メインスレッドのメインプログラムへの参照を保存
    	this._callback = callback;
    } 
    
    // 呼び出し側（onDraw内の_firstの時のみ実行）
    private void setInitParam(Canvas canvas){
    	float w = this.getWidth();

    	// Built once at zoom 1 with origin (0,0); set_new_element_mode hands this Axis to new
    	// shapes, so that call relies on onDraw having run.
    	this._axis = new Axis(this.getWidth(), 
    			this.getHeight(), 1f, new coordinate(0f ,0f));

		figure_fractal = new ArrayList<fractal_element>();

  		MinY = -w * 0.30f;
  		MaxY =  w * 1.5f;
  		MinX = -w * 0.30f;
  		MaxX =  w * 1.5f;
  		
  		ini_value(); 

  		// オレセンモード用
		_paint_oresen = new Paint(); 
		_paint_oresen.setAntiAlias(true);
		_paint_oresen.setColor( Color.DKGRAY ); 
		_paint_oresen.setStrokeWidth(2f);
		_paint_oresen.setStyle(Paint.Style.STROKE ); 

    }

    // 呼び出し元：setInitParam
    private void ini_value(){
    	
  		// Resets selection, pan, zoom, mode and polyline state, but keeps _objects, _axis and the
  		// Paint, so size_reset redraws the same shapes at the default view.
  		_new_element = null;
  		this._edit_target = null;
  		this._edit_target_cand = null;
  		this._edit_target_cand_old = null;
  		this._touched_handle = null;
  		
  		mTotalDX = 0f;
        mTotalDY = 0f;
        _scaleFactor = 1f;
        
        // フラクタル表示フラグ
        this.is_draw_fractal = false;
	  	// set mode
  		_mode = symmetry_etc.FIGURE_SHAPE_BLANK;
  		this.mOresenLineFlg = false;
        this.mOresenLineFlgCNTL = false;
        this.crd_down = new coordinate();
        this.crd_up = new coordinate();    	
    }
    
    // 初期値に戻して再描画
    public void size_reset(){
    	this.ini_value();
    	this.invalidate();
    }
    
    // ｵﾌﾞｼﾞｪｸﾄを読み込んだ際の描画
    public void draw_read_object(List<symmetry_object> oo){
    	// The list is replaced first, then view and mode are reset so loaded shapes start unzoomed
    	// and unpanned.
    	_objects = oo;
    	
    	// 初期値に戻す
    	this.size_reset();
    }
    
    /**
     * Copy mode persists across touches until this is called with false.
     */
    public void set_copy_mode(boolean flg){
    	if( flg ) _mode = symmetry_etc.FIGURE_COPY;
    	else _mode = symmetry_etc.FIGURE_SHAPE_BLANK;
    }
    

    /**
     * Rebuilds figure_fractal from _objects by comparing each shape's fractal type drawable id
     * with five known ids; a shape matching none is left out, and the two tree kinds also receive
     * the tree parameter. Needs figure_fractal, so the first onDraw must have run.
     */
    public void draw_fractal(){
    	// フラクタル表示に切り替え
    	
    	// erase 
    	figure_fractal.clear();
    	
    	// add
    	for( symmetry_object elm : this._objects){
    		if( elm._fractal_type.rd == R.drawable.ic_fractal_koch ){
    			figure_fractal.add( new fractal_element(new fractal_koch
					(elm._fig_points, elm._color_string,
							elm._fractal_limit_number , elm._is_close_curve)));
    		}
    		else if( elm._fractal_type.rd == R.drawable.ic_fractal_tree ){
    			figure_fractal.add( new fractal_element(new fractal_tree 
    				(elm._fig_points, elm._color_string,
    						elm._fractal_limit_number , elm._is_close_curve,
    						elm._fractal_tree_parameter_value)));
    		}
    		else if( elm._fractal_type.rd == R.drawable.ic_fractal_dragon ){
    			figure_fractal.add( new fractal_element(new fractal_dragon 
    				(elm._fig_points, elm._color_string,
    						elm._fractal_limit_number , elm._is_close_curve)));
    		}
    		else if( elm._fractal_type.rd == R.drawable.ic_fractal_gasket ){
    			figure_fractal.add( new fractal_element(new fractal_gasket 
    				(elm._fig_points, elm._color_string,
    						elm._fractal_limit_number , elm._is_close_curve)));
    		}
    		else if( elm._fractal_type.rd == R.drawable.ic_fractal_ltree ){
    			figure_fractal.add( new fractal_element(new fractal_Ltree 
    				(elm._fig_points, elm._color_string,
    						elm._fractal_limit_number , elm._is_close_curve,
    						elm._fractal_tree_parameter_value)));
    		}
    	}
    	
    	this.is_draw_fractal = true;
    	this.invalidate();
    }
    
    public void draw_element(){
    	// fractal表示フラグを解除
    	this.is_draw_fractal = false;
    	
    	this.invalidate();
    }
    
    /**
     * Leaves edit mode without the recalculation and exit callback that a missed press in
     * onTouchEvent_EDIT performs.
     */
    public void edit2normal_mode(){
        this._edit_target = null;
        _mode = symmetry_etc.FIGURE_SHAPE_BLANK;
        this.invalidate();
    }
    
    // 画面再表示（draw関数内から呼び出される）
    private void drawMain(Canvas canvas){
		
		// Draw order sets stacking: stored shapes first, then the shape being created, the
		// selection candidate, and the edit target on top.
		for( symmetry_object elm : this._objects){
			elm._fractal_element.draw(canvas);
		}
		
        // 作画途中のオブジェクト
        if( this._new_element != null ){
        	// In polyline mode the pending segment from crd_down to the finger is drawn only while
        	// a drag is in progress.
        	if( this._mode == symmetry_etc.FIGURE_NEW_ORESEN){
                this._new_element.draw_oresen_line(canvas);
            	if( this.mOresenLineFlgCNTL ){
                    this.draw_oresen_handle(canvas, crd_down, crd_up);
            	}
        	}
        	else{
                this._new_element.draw_element(canvas, symmetry_etc.element_frame_type.add);
        	}
        }
        
        // 編集作業対象
        if( this._edit_target_cand != null)
        	this._edit_target_cand.draw_element(canvas, symmetry_etc.element_frame_type.add);
        
		if( this._edit_target != null)
			this._edit_target.draw_element(canvas, symmetry_etc.element_frame_type.edit);

    }
    

    // オレセンラインの描画
    private void draw_oresen_handle(Canvas canvas,
    		coordinate from, coordinate to){
    	canvas.drawLine(from.x, from.y, to.x, to.y, this._paint_oresen);
    }
    
    

    /**
     * Prepares _new_element for the next touches: polyline mode resets the segment flags and
     * passes is_close_curve, while rectangle mode uses the constructor without it; both receive
     * the current _axis.
     */
    public void set_new_element_mode(boolean is_oresen_mode, 
    		ElementFigure element, String color,
    		int fractal_limit_number , boolean is_close_curve,
    		ElementFigure ftype, fractal_tree_parameter_value fp){
    	
    	// 新規図形作成用解析オブジェクト作成
    	if( is_oresen_mode ){
    		this._mode = symmetry_etc.FIGURE_NEW_ORESEN;
    		
        	this._new_element = new symmetry_object(
        			element,
        			color,
        			fractal_limit_number ,
        			is_close_curve, ftype, fp,
        			this._axis);
        	
            this.mOresenLineFlg = false;
            this.mOresenLineFlgCNTL = false;
    	}
    	else{
    		this._mode = symmetry_etc.FIGURE_NEW_ELEMENT;
        	this._new_element = new symmetry_object(
        			element,
        			color,
        			fractal_limit_number ,
        			ftype, fp,
        			this._axis);
    	}
    }
    
    /**
     * The shape joins _objects only when its own completion check returns true, but the callback
     * is told either way and _new_element is cleared; a prior polyline set_new_element_mode must
     * have created _new_element.
     */
    public void exec_complete_oresen_input(){
    	// オレセンでラインを作成完了した際の処理
    	this._mode = symmetry_etc.FIGURE_SHAPE_BLANK;
    	if( this._new_element.exec_complete_oresen_input()){
        	this._new_element.caluculate_fractal_lines();
    		this._objects.add(this._new_element);
    	}
    	
    	// 図形追加完了をメインプログラムに通知
    	this._callback.add_new_element(this._new_element );
    	this._new_element = null;
    	
    	this.invalidate();
    }
    
    // 追加状態完了
    private void exec_complete_new_element(){
    	// Runs on release in rectangle mode, even when no move came between press and release.
    	this._new_element.caluculate_fractal_lines(); 
		this._objects.add(this._new_element);
    	// 図形追加完了をメインプログラムに通知
    	this._callback.add_new_element(this._new_element );
    	this._new_element = null;    	
    }
    
    /**
     * Moves the pan offset by 0.4 of the motion and clamps each axis separately: with mTotalDX
     * 1480, motion 100 and MaxX 1500, 1480 + 40 exceeds the limit so mTotalDX becomes 1500.
     */
    public void moveBoard(float motionX, float motionY) {
    	// 移動量調整係数
    	float e = 0.4f;
    	
    	float wotalDX = motionX * e;
    	float wotalDY = motionY * e;
    	
    	// 上下左右制限
    	float wkX = mTotalDX + motionX * e;
    	float wkY = mTotalDY + motionY * e;
    	if (wkX < MinX) {
    		mTotalDX = MinX;
    	} 
    	else if (wkX > MaxX) {
    		mTotalDX = MaxX;
    	} 
    	else {
    		mTotalDX += wotalDX;
    	}

    	if (wkY < MinY) {
    		mTotalDY = MinY;
		} 
    	else if (wkY > MaxY) {
    		mTotalDY = MaxY;
    	} 
    	else {
    		mTotalDY += wotalDY;
    	}
    	
    	this.invalidate();
    }
    
    /**
     * Returns the first shape in list order whose own hit test accepts the content point, or null
     * when none does or the list is empty.
     */
    private symmetry_object isTouched(float x, float y){
    	symmetry_object elm = null;
    	for( symmetry_object mm : _objects ){
    		if( mm.isTouched(x, y) ){
    			elm = mm;
    			break;
    		}
    	}
    	return elm;
    }
    
    /**
     * Inverse of onDraw's transform: with zoom 2 and pan 100, screen x 300 becomes 300 / 2 + 100 =
     * 250.
     */
    private void setCoordinate(MotionEvent event){
		mDX = event.getX();
		mDY = event.getY();
		
		downX = (mDX / _scaleFactor) + mTotalDX; 
		downY = (mDY / _scaleFactor) + mTotalDY; 

    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {  
    	boolean is_return = true;
    	
    	// The zoom detector sees every event first; its result is ignored and the mode handler
    	// decides the return value.
    	this._gestureDetector.onTouchEvent(event);
    	
    	// 動作モードに応じて切り替え実行する関数の切り替え
 
    	if( this._mode == symmetry_etc.FIGURE_NEW_ELEMENT ){
    		is_return = this.onTouchEvent_NEW_ELEMENT(event);
    	}
    	else if( this._mode == symmetry_etc.FIGURE_NEW_ORESEN ){
    		is_return = this.onTouchEvent_ORESEN(event);
    	}
    	else if( this._mode == symmetry_etc.FIGURE_EDIT ){
    		is_return = this.onTouchEvent_EDIT(event);
    	}
    	else if( this._mode == symmetry_etc.FIGURE_COPY ){
    		is_return = this.onTouchEvent_COPY(event);
    	}
    	
    	else{
    		// ブランクモードのon touch event 処理
    		this.setCoordinate(event);
    		// Blank mode: a press picks a candidate shape; a drag moves it, or pans the board when
    		// the press hit nothing.
    		switch (event.getAction()) {               
    			case MotionEvent.ACTION_DOWN: 
    				// タッチされたポイントのエッジポイント探索
    				_edit_target_cand = this.isTouched(this.downX, this.downY);
    				this.invalidate();
                    downX0 = downX; 
                    downY0 = downY;
    				break;
                    
    			case MotionEvent.ACTION_UP: 
    				if( _mode == symmetry_etc.FIGURE_SHAPE_BLANK ){
    					if(_edit_target_cand != null){
    						// A first release on a shape only remembers it and drops the
    						// highlight; a later press and release on that same shape enters edit
    						// mode and notifies the callback.
    						if(!_edit_target_cand.equals(_edit_target_cand_old)){
    							// 最初にタッチした図形の編集の開始へ
    							this._edit_target_cand_old = _edit_target_cand;
    							_edit_target_cand = null;
    						}
    						else{
    							// 一度タッチしたオブジェクトを再度タッチすると編集に入る
    							_mode = symmetry_etc.FIGURE_EDIT;
    							_edit_target = _edit_target_cand;
    							_edit_target_cand = null;
    							_edit_target_cand_old = null;
    							
    							// メインプログラムに編集開始を通知
    							this._callback.enter_edit_mode(_edit_target);
    							this.invalidate();
    						} 
    					}
    					else{
    						// 候補をヌルにして、タッチ対象の編集に行く
    						_edit_target_cand_old = null;
    					}
    				}
    				break;
                    
    			case MotionEvent.ACTION_MOVE:
    				// Shape drags apply the step since the last event, while panning passes
    				// moveBoard the offset from the press point.
    				if( _edit_target_cand != null ){
    					// タッチした図形の移動
    					_edit_target_cand.move(downX - downX0, downY - downY0);
    					downX0 = downX; 
    					downY0 = downY;
    					this.invalidate();
    				}
    				else{
    					// 背景の移動
    					this.moveBoard(downX0 - downX , downY0 - downY);
    				}
    				break;
    		}
    	}
    	
        return is_return;
    }
    
    
    //******************************************************
    
    // コピー処理
    private void copy_object(symmetry_object src){
    	// The copy is added to the list and becomes the candidate, so the same press drags the
    	// copy and leaves the source in place.
    	this._edit_target_cand = src.copy_fractal();
    	this._objects.add(this._edit_target_cand);
    	
    }
    
    
	/**
	 * A release only clears the candidate; the view stays in copy mode.
	 */
	public boolean onTouchEvent_COPY(MotionEvent event){
		this.setCoordinate(event);
		switch (event.getAction()) {               
			case MotionEvent.ACTION_DOWN: 
                // タッチされたポイントのエッジポイント探索
                _edit_target_cand = this.isTouched(this.downX, this.downY);
                if( _edit_target_cand != null  ){
                	// コピー実施
                	this.copy_object(_edit_target_cand);
                }
                this.invalidate();
                downX0 = downX; 
                downY0 = downY;
				break;
				
			case MotionEvent.ACTION_MOVE:
				if( _edit_target_cand != null ){
					// タッチした図形の移動
					_edit_target_cand.move(downX - downX0, downY - downY0);
					downX0 = downX; 
					downY0 = downY;
					this.invalidate();
				}
				break;


				
    		case MotionEvent.ACTION_UP:
    			_edit_target_cand = null;
    			this.invalidate();
				break;
				
    	}	
		return true;
	}
    
    //******************************************************
    
    public boolean onTouchEvent_ORESEN(MotionEvent event){
		this.setCoordinate(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The first release adds a segment from the press point; each later release
				// appends the release point to the shape and makes it the next start, so the line
				// continues from the last end.
				if( this.mOresenLineFlg ){
					crd_up.setVal(downX, downY);
				}
				else{
					crd_down.setVal(downX, downY);
				}
				this.mOresenLineFlgCNTL = false;
				break;
			case MotionEvent.ACTION_UP:
				crd_up.setVal(downX, downY);
				if( !this.mOresenLineFlg ){
					this._new_element.addLine(crd_down, crd_up);
					this.mOresenLineFlg = true;
					this.crd_down.setVal(crd_up.x, crd_up.y);
				}
				else{
					this._new_element.addLine(crd_up);
					this.crd_down.setVal(crd_up.x, crd_up.y);
				}
				this.invalidate();
				break;
			// Dragging only moves crd_up and raises the control flag so drawMain shows the pending
			// segment; nothing is added until release.
			case MotionEvent.ACTION_MOVE:
				this.crd_up.setVal(downX, downY);
				this.mOresenLineFlgCNTL = true;
				this.invalidate();
				break;
		}
		return true;
    }
    
    
    
    //////////////////////////////////////
    
    // 編集モード（対象として選択された時）
    public boolean onTouchEvent_EDIT(MotionEvent event){
		this.setCoordinate(event);;
		
		switch (event.getAction()) {               
			case MotionEvent.ACTION_DOWN: 
                // A press that misses every handle recalculates the shape's fractal lines, reports
                // exit to the callback and returns to blank mode.
                _touched_handle = this._edit_target.whichHandleTouched(downX, downY);
                if( _touched_handle == null ){
                	// 何も無いところをタッチすると編集終了
                	this._edit_target.re_caluculate_fractal_lines();
                	// メインプログラムに編集終了を通知
                	this._callback.exit_edit_mode(_edit_target);
                	this._edit_target = null;
                	_mode = symmetry_etc.FIGURE_SHAPE_BLANK;
                	
                	this.invalidate();
                }
                downX0 = downX;
                downY0 = downY;
				break;
			// Releasing the centre handle asks the callback to edit the shape's attributes;
			// dragging it moves nothing.
			case MotionEvent.ACTION_UP:
				// センターハンドルをタッチして指をおろした際
				if( _touched_handle != null && 
						_touched_handle.type == symmetry_etc.HANDLE_CENTER_CENTER ){
					
	            	// メインプログラムに属性編集を通知
					this._callback.edit_attribute(this._edit_target);
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				// Vertex handles reshape one point through changeVertex; every other handle type
				// except the centre goes to changeObject.
				if( _touched_handle != null && 
				_touched_handle.type == symmetry_etc.HANDLE_POINT_EDIT ){
					this._edit_target.changeVertex(
							this._touched_handle, downX - downX0, downY - downY0);
					downX0 = downX;
					downY0 = downY;
					this.invalidate();
				}
				else if( _touched_handle != null && 
						_touched_handle.type != symmetry_etc.HANDLE_CENTER_CENTER && 
						_touched_handle.type != symmetry_etc.HANDLE_POINT_EDIT ){
					// センターハンドルを編集中はオブジェクトの移動を実行しない
					// 頂点編集中もオブジェクトの移動は実行しない。
					this._edit_target.changeObject(
							this._touched_handle, downX - downX0, downY - downY0);
					downX0 = downX;
					downY0 = downY;
					this.invalidate();
				}
				break;
		}
		return true;
	}
    
    /**
     * A press sets the anchor, each move resizes the skeleton to the rectangle from anchor to
     * finger, and release stores the shape and returns to blank mode.
     */
    public boolean onTouchEvent_NEW_ELEMENT(MotionEvent event){
		this.setCoordinate(event);
		switch (event.getAction()) {               
			case MotionEvent.ACTION_DOWN: 
	            downX0 = downX;
	            downY0 = downY;
				break;
			case MotionEvent.ACTION_UP: 
				// 状態完了
				this.exec_complete_new_element();
				// ノーマルモードに
				this._mode = symmetry_etc.FIGURE_SHAPE_BLANK;
				this.invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
	            // 画面座標として(x0,y0)と(x1,y1)で囲われた矩形を2点間の間隔に比例して描画
				this._new_element.set_skelton(downX0, downY0, downX, downY);
				this.invalidate();
				break;
		}
		return true;
	}

    
	@Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if( this._objects != null ){
        	
	        if( this._first ){
	            setInitParam(canvas);
	            this._first = false;
	        }
	        
	        // Scale comes before translate, so the pan offset is in content units.
	        canvas.scale(_scaleFactor, _scaleFactor);
			canvas.translate(-mTotalDX, -mTotalDY);
	   
	        drawMain(canvas);

        }      
    	
    }
}
