/*
 * Draws a square circular dial with tick marks and a draggable handle, and turns the handle's
 * angle into an integer value out of a settable number of steps per turn. setHandle must run
 * first, giving the id, the listener and the step count. The first onDraw then sizes every radius
 * and paint from the view's width and scales the handle bitmap. Dragging moves the handle, whose
 * angle is kept in degrees clockwise from the top; each redraw converts it to input_value, and
 * lifting the finger reports that value. Tapping inside the circle instead opens CalcHandler00,
 * whose typed result sets the dial and is reported the same way.
 */
package garronex.com.time.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import garronex.com.calculator.CalcHandler00;
import garronex.common.resource.R;

public class InputAsCircleView extends View implements
        garronex.com.calculator.CalcHandler00.CalcHandler00Interface
{

    /**
     * Receives a dial's value tagged with the id passed to setHandle, so one listener can serve
     * several dials.
     */
    public interface InputAsCircleViewInterface {
        void InputAsCircleViewInterface_value(int id, int value);
    }

    /**
     * Used on touch release and in CalcHandler00Interface_dewa without a null check, so setHandle
     * must run before either can happen.
     */
    private InputAsCircleViewInterface handle;

	private Context _ctx;

    //ｘｙ原点
	private float _xorg,_yorg;
    /**
     * Center of the view; all drawing and hit tests are measured from it.
     */
    private float _xcenter,_ycenter;

    //大きさ

    private float _radius_base; //基本の円
    private float _radius_time; //現在値を示す円弧
    private float _radius_scale01; //目盛りの内側
    private float _radius_scale02; //短い目盛りの外側
    private float _radius_scale03; //長い目盛りの外側
    private float _scale_width;

    /**
     * Same factor as _radius_time, so the handle rides along the value arc.
     */
    private float _tap_radius01; //タップボタンが回る半径
    /**
     * Half the side of the scaled handle bitmap; it also sizes the touch area in searchPO.
     */
    private float _tap_radius02; //タップボタンの大きさＵＩ操作

    private Bitmap _hbutton;

	//line
    private Paint _paint_line01 = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String _color_line01="#54504F";
	private float _width_line01 =3.0f;

    private Paint _paint_line02 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String _color_line02="#54504F";

    private Paint _paint_line03= new Paint(Paint.ANTI_ALIAS_FLAG);
    private String _color_line03="#FF0000";

    private Paint _paint_line04= new Paint(Paint.ANTI_ALIAS_FLAG);
    private String _color_line04="#93328B";
    private float _width_line04 =4.0f;

    private Paint _paint_line05= new Paint(Paint.ANTI_ALIAS_FLAG);
    private String _color_line05="#65D5FF";
    private float _width_line05 =1.2f;

    //Text01
    private Paint _paint_text01 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String _color_text01="#54504F";
    private float _font_size01;
    private Paint.FontMetrics _paint_text01_metrics;
    private float _paint_text01_center;

    //Text02
    private Paint _paint_text02 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String _color_text02="#93328B";
    private float _font_size02;
    private Paint.FontMetrics _paint_text02_metrics;
    private float _paint_text02_center;

    //Text03
    private Paint _paint_text03 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String _color_text03="#44328B";
    private float _font_size03;
    private Paint.FontMetrics _paint_text03_metrics;


    //１目盛りの角度（ｘｙDirection）
    private float  angle_of_one_unit_of_value;

    //現在の角位置（ｘｙDirection)
    private float _tap_handle_now_angle;

    /**
     * Steps per full turn; replaced in setHandle, used once by initParam for the step angle and on
     * each draw by drawScale.
     */
    private int value_of_a_round = 24;
    /**
     * Value computed by the last drawNowTime; this, not the live angle, is what touch release
     * reports.
     */
    private int input_value;

    private int _id;


    /**
     * Value whose angle initParam applies on first draw; setInitValue only stores it.
     */
    private int InitValue=0;


    //方向フラグ
    private int _time_flg=0;
    private int _time_round=0;

    /**
     * Tolerance below which a touch offset from the center counts as lying on an axis in
     * calcAngle.
     */
    private float _ZERO=0.0001f;


    /**
     * Set on ACTION_DOWN when the touch lands on the handle; only then do moves turn the dial.
     */
    private boolean _isTap=false;
    private boolean _isTouchCenter;

    private CalcHandler00 _CalcHandler;

    /**
     * Stays true while the handle bitmap fails to decode, so setup is retried on every draw.
     */
    private boolean _first =true;
    private TextView _textview;


    public InputAsCircleView(Context context) {
        super(context);
        _ctx=context;


    }

    public InputAsCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _ctx=context;

    }

    public InputAsCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _ctx=context;
    }

    /**
     * Forces a square of the smaller available side so the circle fits; e.g. 600 by 400 becomes
     * 400 by 400.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    /**
     * The created CalcHandler00 gets this view as its callback, and _textview is a TextView not
     * added to any layout here that is passed to it.
     */
    public void setHandle(int id, InputAsCircleViewInterface hd, int value_of_a_round) {
        _id = id;
        handle=hd;

        this.value_of_a_round = value_of_a_round;

        _CalcHandler = new CalcHandler00(_ctx, 2, this);
        _textview = new TextView(_ctx);
    }


    public void setInitValue(int value) {
        InitValue=value;
    }

    /**
     * Moves the handle at once; before the first draw the step angle is still 0, but initParam
     * then recomputes the angle from InitValue, so the value still appears.
     */
    public void setInitValuePlus(int value) {
        InitValue=value;

        _tap_handle_now_angle = InitValue * angle_of_one_unit_of_value;

        invalidate();
    }


    private boolean initParam(){

        // E.g. 24 steps give 15° per step and 60 steps give 6°.
        angle_of_one_unit_of_value = 360f / value_of_a_round;
        _tap_handle_now_angle = InitValue * angle_of_one_unit_of_value;

        float _width =this.getWidth();
        float _height=this.getHeight();

        // Sizes scale from a twenty-second of the width: the base radius is 6.5 of these, about
        // 0.295 of the width, and the longest stretched tick reaches 1.6 base radii, about 0.47,
        // so everything stays inside the half-width.
        float _xpad = _width/22f;
        float _ypad = _height/22f;

        _xorg=_xpad;
        _yorg=_ypad;

        _xcenter=_width*0.5f;
        _ycenter=_height*0.5f;

        _radius_base=_xpad*6.5f;
        _radius_time=_radius_base*1.1f;
        _radius_scale01 =_radius_base*1.2f;
        _radius_scale02 =_radius_base*1.3f;
        _radius_scale03 =_radius_base*1.4f;
        _scale_width =1.5f;

        _tap_radius01 =_radius_base*1.1f;
        _tap_radius02 =_radius_base*0.3f; //UI操作:Buttonの大きさ


        //--------------------------------------

        _paint_line01.reset();
        _paint_line01.setAntiAlias(true);
        _paint_line01.setColor(Color.parseColor(_color_line01));
        _paint_line01.setStyle(Paint.Style.STROKE);
        _paint_line01.setStrokeWidth(_width_line01);

        //--------------------------------------

        _paint_line02.reset();
        _paint_line02.setAntiAlias(true);
        _paint_line02.setColor(Color.parseColor(_color_line02));
        _paint_line02.setStyle(Paint.Style.STROKE);
        _paint_line02.setStrokeWidth(_scale_width);


        //---------------------------------------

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


        //----------


        _paint_text01.reset();
        _paint_text01.setAntiAlias(true);
        _paint_text01.setColor(Color.parseColor(_color_text01));
        _paint_text01.setTextAlign(Paint.Align.CENTER);
        _paint_text01.setTypeface(Typeface.create(Typeface.SERIF,Typeface.BOLD_ITALIC));
        _font_size01 = _radius_base *0.3f;
        _paint_text01.setTextSize(_font_size01);
        _paint_text01_metrics = _paint_text01.getFontMetrics();
        // Half of ascent plus descent is the offset from the baseline to the glyph middle;
        // subtracting it from a y coordinate centers text vertically there.
        _paint_text01_center = (_paint_text01_metrics.ascent+_paint_text01_metrics.descent)*0.5f;


        //----------

        _paint_text02.reset();
        _paint_text02.setAntiAlias(true);
        _paint_text02.setColor(Color.parseColor(_color_text02));
        _paint_text02.setTextAlign(Paint.Align.CENTER);
        _paint_text02.setTypeface(Typeface.create(Typeface.SERIF,Typeface.BOLD_ITALIC));
        _font_size02 = _radius_base *0.6f;
        _paint_text02.setTextSize(_font_size02);
        _paint_text02_metrics = _paint_text02.getFontMetrics();
        _paint_text02_center = (_paint_text02_metrics.ascent+_paint_text02_metrics.descent)*0.5f;

        //---------

        _paint_text03.reset();
        _paint_text03.setAntiAlias(true);
        _paint_text03.setColor(Color.parseColor(_color_text03));
        _paint_text03.setTextAlign(Paint.Align.CENTER);
        _paint_text03.setTypeface(Typeface.create(Typeface.SERIF,Typeface.BOLD_ITALIC));
        _font_size03 = _radius_base *0.45f;
        _paint_text03.setTextSize(_font_size03);
        _paint_text03_metrics = _paint_text03.getFontMetrics();

        //-------------------------------
        Resources res=getResources();
        // The bitmap is scaled by the smaller factor so it fits a square of side 2×_tap_radius02
        // with its aspect ratio kept.
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.time_input_button);
        if(bmp!=null){

            int w=bmp.getWidth();
            int h=bmp.getHeight();

            float scaleWidth = (2.0f*_tap_radius02)/w;
            float scaleHeight = (2.0f*_tap_radius02)/h;

            float magnification = Math.min(scaleWidth, scaleHeight);

            //拡大率を設定
            Matrix matrix = new Matrix();
            matrix.postScale(magnification,magnification);

            _hbutton =Bitmap.createBitmap(bmp, 0, 0, w, h, matrix, true);


        }else{
            // A missing bitmap stops setup, and onDraw then draws nothing.
            return false;
        }

        return true;
    }

    /**
     * Order matters: circle, ticks and value arc first, the handle last so it lies on top.
     */
    private void drawMain(Canvas canvas){

        //円
        canvas.drawCircle(_xcenter, _ycenter, _radius_base, _paint_line01);

        //全体の目盛り表示----------------
        drawScale(canvas);

        //現在の時刻-----------------
        drawNowTime(canvas,_tap_handle_now_angle);

        //タップ位置
        drawTapHandle(canvas,_tap_handle_now_angle,_tap_radius01,_tap_radius02,_paint_line03);
    }

    private void drawNowTime(Canvas canvas, float timeik ){

        float left   = _xcenter-_radius_time;
        float top    = _ycenter-_radius_time;
        float right  = _xcenter+_radius_time;
        float bottom = _ycenter+_radius_time;
        RectF oval   = new RectF(left, top, right, bottom);

        // The arc starts at -90°, the top, and sweeps clockwise by the handle angle, matching the
        // handle's 0-at-top convention.
        canvas.drawArc(oval, -90f, timeik, false, _paint_line04);


        //内部表示
        float tx= _xcenter;
        float ty= _ycenter - _paint_text02_center;

        // Truncating division: on a 60-step dial a 94° handle gives 15.
        input_value=(int)(timeik / angle_of_one_unit_of_value);

        canvas.drawText(String.format("%d", input_value),tx,ty,_paint_text02);

    }

    private void drawTapHandle(Canvas canvas, float tik, float rl, float rs, Paint pnt){

        float rik;
        float tx,ty,tx1,ty1;

        // Degrees to radians; x uses sine and y minus cosine, so 0 is the top and angles grow
        // clockwise.
        rik= (float)(tik/180.0f*Math.PI);
        tx = (float) (rl * Math.sin(rik) + _xcenter);
        // Offsetting by rs puts the bitmap's center on the path when it is a square of side 2·rs.
        tx1 = tx - rs;
        ty = (float) (_ycenter - rl * Math.cos(rik));
        ty1 = ty - rs;

        canvas.drawBitmap(_hbutton, tx1, ty1, null);


    }

    /**
     * Unlike drawTapHandle, rik is already in radians; draws a radial line from radius rl out to
     * rs.
     */
    private void drawScaleBar(Canvas canvas, float rik, float rl, float rs, Paint pnt){

        float x0 = (float) (rl * Math.sin(rik) + _xcenter);
        float y0 = (float) (_ycenter - rl * Math.cos(rik));

        float x1 = (float) (rs * Math.sin(rik) + _xcenter);
        float y1 = (float) (_ycenter - rs * Math.cos(rik));

        canvas.drawLine(x0, y0, x1, y1, pnt);

    }

    private void drawScale(Canvas canvas){

        float tik;
        float rl;float rs;float rs3;
        float tx,ty;


        float ltck_unit =(float)(angle_of_one_unit_of_value/180.0f*Math.PI);

        float ltck_tap = (float)(_tap_handle_now_angle*Math.PI/180.0);
        // Ticks within four steps on either side of the handle are stretched.
        float ltck_2next = ltck_unit* 4.0f;//4 scale long bar
        float ltck_2next_rl = _radius_base *0.2f;

        float tik_b =ltck_tap - ltck_2next;
        float tik_f =ltck_tap + ltck_2next;

        // Quarter marks use integer division: 24 steps give 0, 6, 12 and 18, and 60 steps give 0,
        // 15, 30 and 45.
        int bar_tcik1=0;
        int bar_tcik2=value_of_a_round/4;
        int bar_tcik3=value_of_a_round/2;
        int bar_tcik4=value_of_a_round/4*3;

        for (int i = 0; i < value_of_a_round; i++) {
            tik = ltck_unit * (float) i;


            //長さを変える
            if ((tik > tik_b) && (tik < tik_f)) {
                //タップ位置の前後4目盛りが長い
                //0-1.0が広がり方・１が最大に広がったところ
                float tr = 1.0f-(Math.abs(tik - ltck_tap) / ltck_2next);
                // tr falls linearly from 1 at the handle to 0 four steps away; e.g. two steps off
                // gives 0.5, so the tick's outer end grows by 0.1 base radius and its stroke
                // becomes 1.5 times the normal width.
                rl = _radius_scale01;

                //タップ位置の前後数目盛りを長くする・更に太くする
                float r2 = tr*ltck_2next_rl;

                rs = _radius_scale02 + r2;

                float r3 = tr*ltck_2next_rl;

                rs3 = _radius_scale03 + r3;


                r2 = (1f+tr)*_scale_width;
                // The shared paint's width is set for every tick, so a stretched width never
                // carries over to the next tick.
                _paint_line02.setStrokeWidth(r2);

            } else {

                rl = _radius_scale01;
                rs = _radius_scale02;

                rs3 = _radius_scale03;

                _paint_line02.setStrokeWidth(_scale_width);

            }


            // Quarter marks reach the longer outer radius.
            if( (i==bar_tcik1) || (i==bar_tcik2) || (i==bar_tcik3) || (i==bar_tcik4)) {

                drawScaleBar(canvas, tik, rl, rs3, _paint_line02);



            }else{

                drawScaleBar(canvas, tik, rl, rs, _paint_line02);

            }



        }

        //最大表示
        tx= _xcenter;
        // The top label shows the full-turn count instead of 0; the other three show the quarter
        // values at bottom, right and left.
        ty= _ycenter - _radius_base+_font_size01*0.5f-_paint_text01_center;
        canvas.drawText(String.valueOf(value_of_a_round),tx,ty,_paint_text01);

        tx= _xcenter;
        ty= _ycenter + _radius_base-_font_size01*0.5f-_paint_text01_center;
        canvas.drawText(String.valueOf(bar_tcik3),tx,ty,_paint_text01);

        tx= _xcenter + _radius_base-_font_size01*0.7f;
        ty= _ycenter-_paint_text01_center;
        canvas.drawText(String.valueOf(bar_tcik2),tx,ty,_paint_text01);

        tx= _xcenter - _radius_base+_font_size01*0.7f;
        ty= _ycenter-_paint_text01_center;
        canvas.drawText(String.valueOf(bar_tcik4),tx,ty,_paint_text01);


    }

    //タップ位置が所望の位置にあるかの判断
    private boolean searchPO(float x,float y) {

        float xxxa,ltck;
        float x0,y0,R;

        float ltck_tap =(float)(_tap_handle_now_angle*Math.PI/180.0);


        xxxa=_tap_radius01;
        x0= (float) (xxxa * Math.sin(ltck_tap)+ _xcenter);
        y0= (float) ( _ycenter-xxxa * Math.cos(ltck_tap));

        // Squared distances avoid a square root: the hit radius is 2·_tap_radius02·√1.4, about
        // 2.37 times the bitmap's half-side, centered on the handle.
        R= _tap_radius02*_tap_radius02 *4.0f*1.4f;//1.4f系数
        ltck=(x0- x)*(x0-x)+(y0-y)*(y0-y);

        if(ltck<R){
            return true;
        }

        return false;

    }

    //円の内側がタッチされたかの判断
    private boolean isTouchCenter(float x,float y) {


        float xxxa,ltck;
        float x0,y0,R;


        xxxa=_radius_base;

        x0= _xcenter;
        y0= _ycenter;

        R= xxxa*xxxa;
        // True only strictly inside the base circle, again compared by squared distance.
        ltck=(x0- x)*(x0-x)+(y0-y)*(y0-y);

        if(ltck<R){
            return true;
        }

        return false;

    }




    /**
     * Turns a touch point into degrees clockwise from the top, flipping y because screen y grows
     * downward; points within _ZERO of an axis return 0, 90, 180 or 270 directly.
     */
    private float calcAngle(float xxx, float yyy) {

        float xx=xxx-_xcenter;
        float yy=_ycenter-yyy;

        float ret=0;

        if(Math.abs(xx)<_ZERO){
            if(yy>0){
                return 0;
            }else{
                return 180f;

            }
        }else if(Math.abs(yy)<_ZERO){
            if(xx>0){
                return 90f;
            }else{
                return 270f;
            }
        }else{

            float xa = Math.abs(xx);
            float ya = Math.abs(yy);

            // atan of |x|/|y| is the angle from the vertical axis; e.g. offsets x 30 and y -30
            // (below right) give 45, mapped to 135 by the next branch.
            ret = (float)(Math.atan((double) xa / (double) ya)*180.0/Math.PI);

            if( (xx>0) && (yy<0) ) {
                //1
                ret=180f  - ret;
                _time_flg=2;

            }else if( (xx<0) && (yy>=0) ) {
                //2
                ret=360f - ret;
                if(_time_flg==1) {
                    //by forward, then by backward "4"
                    if(_time_round>0){
                        _time_round--;
                    }else{
                        _time_round=0;
                    }

                }
                _time_flg=4;

            }else if( (xx<0) && (yy<0) ) {
                //3
                ret=180f + ret;
                _time_flg=3;

            }else {
                //4
                if(_time_flg==4){
                    _time_round++;
                }
                _time_flg=1;

            }

            //表示する角度はdegree
            return ret;

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float mDX = event.getX();
        float mDY = event.getY();

        // Returning true at the end claims the gesture, so MOVE and UP events keep arriving.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {

                // Both tests run on touch down; if a touch hits the handle and the inner circle,
                // the handle wins on release.
                _isTap=searchPO(mDX,mDY);
                _isTouchCenter = isTouchCenter(mDX,mDY);//central

                break;

            }
            case MotionEvent.ACTION_MOVE:
            {

                if(_isTap) {

                    // The handle jumps to the finger's angle; the displayed value follows on the
                    // next draw.
                    _tap_handle_now_angle = calcAngle(mDX, mDY);
                    invalidate();

                }


                break;
            }
            case MotionEvent.ACTION_UP: {


                if(_isTap){

                    // Reports input_value from the last drawn frame.
                    handle.InputAsCircleViewInterface_value(_id, input_value);

                }else{

                    if(_isTouchCenter) {

                        // The typed result comes back through CalcHandler00Interface_dewa, since
                        // this view was passed as the callback in setHandle.
                        _CalcHandler.calcShow( _textview, "Input value", Gravity.BOTTOM );

                    }

                }

                _isTap=false;


                //画面を再描画
                invalidate();


                break;

            }
        }

        return true;
    }


    /**
     * Same value that release reports, taken from the last draw.
     */
    public int getValue(){
        return input_value;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Setup waits until here because width and height are known only after layout.
        if(_first) {
            boolean isOK = initParam();
            if(!isOK) return;

            _first = false;
        }


        //時刻の拡大表示-------------------------------------------------
        drawMain(canvas);


    }

    @Override
    public void CalcHandler00Interface_dewa(View view, String dewa) {

        Log.v("CalcHandler00Interface_dewa", "dewa=" + dewa);

        // A non-integer string throws NumberFormatException; values are not clamped, so 30 on a
        // 24-step dial sets 450°, the arc is drawn full, the handle sits at the right and 30 is
        // shown.
        int value = Integer.parseInt(dewa);
        Log.v("CalcHandler00Interface_dewa", "value=" + value);


        this.setInitValuePlus(value);

        // The parsed value is reported directly, without waiting for a redraw.
        handle.InputAsCircleViewInterface_value(_id, value);


    }
}
