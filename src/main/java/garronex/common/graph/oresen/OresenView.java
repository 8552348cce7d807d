/*
 * Draws up to five Oresen lines against an x and a y axis, with two draggable value bars and a set
 * of buttons, in a view that is always half as tall as it is wide. setDrawData must supply the
 * lines, axes and callback before the first draw. The first onDraw runs setInitParam, which lays
 * everything out in units of one hundredth of the view height. Every draw after that paints lines,
 * axes, bars and buttons. Touches drag a value bar or fire a button, and button callbacks come
 * back through ButtonHandle_Interface as either scale requests or line changes.
 */
package garronex.common.graph.oresen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import garronex.common.graph.Axis;
import garronex.common.graph.ButtonHandle;
import garronex.common.graph.ValueBarHandle;
import garronex.common.graph.coordinate;
import garronex.common.graph.def_enum;
import garronex.common.statics.R;

public class OresenView extends View implements ButtonHandle.ButtonHandle_Interface{
    private Axis _x_axis;
    private Axis _y_axis;
    /**
     * setInitParam reads element 0 and indexes five-slot color and slot arrays by position, so
     * this list is expected to hold one to five lines.
     */
    private List<Oresen> _oresen_lines;
    private List<ValueBarHandle> _value_handle_list;
    // ベースになる %
    private float _corelratio;
    /**
     * The value bar picked on touch down and dragged by later moves. It is null when the touch
     * started on no bar.
     */
    private ValueBarHandle _now_value_handle;
    private ButtonHandle _now_button_handle;
    private List<ButtonHandle> _button_handle_list;
    private coordinate _x_axis_label_position;
    private boolean _first=true; // 初回描写時のみ初期設定を行う
    /**
     * Receives both scale requests and curve-condition requests, so it must be set before any
     * button fires.
     */
    private OresenView_Interface _callback_scale;
    public interface OresenView_Interface {
        void OresenView_Interface_scale(int sw);  // 軸スケール変更
        void OresenView_Interface_curve_condition(Oresen dt); //曲線条件
    }

    public OresenView(Context c) {
        super(c);
    }

    public OresenView(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public OresenView(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int x = MeasureSpec.getSize(widthMeasureSpec);
        int y = MeasureSpec.getSize(heightMeasureSpec);
        // The height spec is ignored: the height is always half the measured width.
        y = x/2;
        setMeasuredDimension(x, y);
    }

    /**
     * The list is stored by reference. All four values are dereferenced on the first draw, so this
     * call has to come before the view is drawn.
     */
    public void setDrawData( List<Oresen> olines, Axis xa, Axis ya, OresenView_Interface call){
        _oresen_lines = olines;
        _x_axis = xa;
        _y_axis = ya;
        _callback_scale = call;
    }

    private void setInitParam(Canvas g){
        float w = getWidth();
        float h = getHeight();
        // Every position below is given in layout units and multiplied by this ratio.
        _corelratio = h/100;
        // ターミナルレンジ指定
        RectF terminal_range = getRectF(35,10,160,80,_corelratio);
        _x_axis.setTerminalRange(terminal_range);
        _y_axis.setTerminalRange(terminal_range);
        _x_axis.setLineAttribute(Color.BLACK, 2);
        _x_axis.setScaleAttribute(Color.BLACK, 4*_corelratio);
        _y_axis.setLineAttribute(Color.BLACK, 2);
        _y_axis.setScaleAttribute(Color.BLACK,4*_corelratio);
        // x 軸の説明
        _x_axis.setScaleLabel(_oresen_lines.get(0)._x_value_name, new coordinate(115,95,_corelratio), Color.BLACK, 4*_corelratio, Paint.Align.CENTER);
        // オレーセンライン
        int[] line_colors = new int[]{Color.BLACK,Color.BLUE,Color.GREEN,Color.RED,Color.CYAN};
        int i = 0;
        // Each line is bound to the shared axes and takes the next color by its list position.
        for(Oresen od : _oresen_lines){
            // ラインの色設定
            od.setAxis(_x_axis, _y_axis);
            od.setAttribute(line_colors[i++],2);
        }
        // 代理 X座標
        Bitmap map_x = BitmapFactory.decodeResource(getResources(), R.drawable.handle_x);
        // ---------サイズ補正---------------------------
        int w1 = map_x.getWidth();
        int h1 = map_x.getHeight();
        // Scales the bitmap so its height becomes 15.064 layout units. The same matrix is reused
        // for the y handle, so both images get one factor.
        float h_ratio = _corelratio * (float)15.064 / h1;
        Matrix matrix = new Matrix();
        matrix.postScale(h_ratio, h_ratio);
        Bitmap handle_x = Bitmap.createBitmap(map_x, 0, 0, w1, h1, matrix, true);
        // 代理 y座標
        map_x = BitmapFactory.decodeResource(getResources(), R.drawable.handle_y);
        // ---------サイズ補正（X座標と同じ倍率）---------------------------
        w1 = map_x.getWidth();
        h1 = map_x.getHeight();
        Bitmap handle_y = Bitmap.createBitmap(map_x, 0, 0, w1, h1, matrix, true);
        // ---------選択 代理設置--------------------------
        _value_handle_list = new ArrayList<ValueBarHandle>();
        // The X bar is given the handle_y image and the Y bar the handle_x image. Both bars share
        // the two axes.
        ValueBarHandle vh = new ValueBarHandle(def_enum.xy_axis.X, _x_axis, _y_axis);
        vh.setLineAttribute(Color.BLUE,Color.RED,2, handle_y);
        vh.setScaleAttribute(Color.BLUE,Color.RED,4*_corelratio);
        _value_handle_list.add(vh);
        vh = new ValueBarHandle(def_enum.xy_axis.Y, _x_axis, _y_axis);
        vh.setLineAttribute(Color.BLUE,Color.RED,2, handle_x);
        vh.setScaleAttribute(Color.BLUE,Color.RED,4*_corelratio);
        _value_handle_list.add(vh);
        // -----------ラインメニュー---------------------------
        ButtonHandle bt;
        // Five slots, 10 units apart, one per line button. Their ids are the line indexes plus 10
        // (10 to 14), clear of the scale button ids 1 to 4.
        RectF[] but_f = new RectF[5];
        i = 0;
        // Slots sit at x = 1 unit with tops at 20, 30, 40, 50 and 60, each 6 by 6 units.
        but_f[i++] = getRectF(1,20,6,6,_corelratio);
        but_f[i++] = getRectF(1,30,6,6,_corelratio);
        but_f[i++] = getRectF(1,40,6,6,_corelratio);
        but_f[i++] = getRectF(1,50,6,6,_corelratio);
        but_f[i++] = getRectF(1,60,6,6,_corelratio);
        int[] button_status_color = new int[]{Color.parseColor("#00000000"),Color.parseColor("#ffCCEEF0"),Color.parseColor("#ffff0000")};
        _button_handle_list = new ArrayList<ButtonHandle>();
        i = 0;
        float bs = 10;
        for(Oresen dt : _oresen_lines) {
            // The id is the line index plus 10, which is how ButtonHandle_Interface_OnChangeStatus
            // and get_handle_from_button_handle_list_by_id find the line again. The last argument
            // is 3, matching the three status colors.
            bt = new ButtonHandle(but_f[i],i+10,dt.name,this,3);
            bt.setLineAttribute(line_colors[i], button_status_color,bs);
            bt.setLabelAttribute(line_colors[i], 4*_corelratio);
            _button_handle_list.add(bt);
            i++;
        }
        int cc = Color.parseColor("#00000000");
        // No1
        bt = new ButtonHandle(getRectF(22,10,12,6,_corelratio),1,null,this,1);
        bt.setLineAttribute(cc,new int[]{cc} ,bs);
        _button_handle_list.add(bt);
        // No2
        bt = new ButtonHandle(getRectF(22,84,12,6,_corelratio),2,null,this,1);
        bt.setLineAttribute(cc,new int[]{cc},bs);
        _button_handle_list.add(bt);
        // No4
        bt = new ButtonHandle(getRectF(35,91,12,6,_corelratio),4,null,this,1);
        bt.setLineAttribute(cc,new int[]{cc},bs);
        _button_handle_list.add(bt);
        // No3
        bt = new ButtonHandle(getRectF(183,91,12,6,_corelratio),3,null,this,1);
        bt.setLineAttribute(cc,new int[]{cc},bs);
        _button_handle_list.add(bt);
    }

    /**
     * Takes an origin and a size in layout units. For example, getRectF(1,20,6,6,4) gives the
     * rectangle 4,80 to 28,104 in pixels.
     */
    private RectF getRectF(float x, float y, float x2, float y2, float ratio ){
        return new RectF(x*ratio,y*ratio,(x+x2)*ratio,(y+y2)*ratio);
    }
    //######################################################################
    // 描写処理
    //######################################################################
    private void drawGraph(Canvas g){
        // Drawing order sets stacking: lines first, then axes over them, then value bars, then
        // buttons on top.
        for(Oresen dt : _oresen_lines)dt.drawGraph(g);
        // 前面でこれを実行する重要
        _x_axis.drawAxis(g);
        _y_axis.drawAxis(g);
        // 代理 軸移動
        for(ValueBarHandle vh : _value_handle_list)vh.drawHandle(g);
        // 軸スケールメニューなど
        for(ButtonHandle bh : _button_handle_list)bh.drawHandle(g);
    }

    //######################################################################
    // 代理　検索
    //######################################################################
    private ValueBarHandle search_value_handle(float x, float y){
        ValueBarHandle wk = null;
        // The first bar that reports a hit wins, and the X bar is checked before the Y bar.
        for(ValueBarHandle dt : _value_handle_list) if(dt.isTouchMe(x, y)){
            wk = dt;
            break;
        }
        return wk;
    }
    //######################################################################
    // ボタン代理　検索
    //######################################################################
    private ButtonHandle search_button_handle(float x, float y){
        ButtonHandle wk = null;
        // The line buttons are in the list before the scale buttons, so they are checked first.
        for(ButtonHandle dt : _button_handle_list) if(dt.isTouchMe(x, y)){
            wk = dt;
            break;
        }
        return wk;
    }

    //######################################################################
    // ボタン代理からのコールバック処理
    //######################################################################
    @Override
    public void ButtonHandle_Interface_OnChangeStatus(int id, int code) {
        // Ids 1 to 4 are reported to the caller as scale requests. Every other id is a line button,
        // whose id is its line index plus 10.
        switch (id){
            case 1://縦軸スケール -------------------------
                _callback_scale.OresenView_Interface_scale(id);
                break;
            case 2://縦軸スケール -------------------------
                _callback_scale.OresenView_Interface_scale(id);
                break;
            case 3://横軸スケール -------------------------
                _callback_scale.OresenView_Interface_scale(id);
                break;
            case 4://横軸スケール -------------------------
                _callback_scale.OresenView_Interface_scale(id);
                break;
            default://Oresenグラフ制御：　ボタン代理要素ID：10,11,12,....
                exec_oresen_attribute(id-10,code);
                break;
        }
    }

    /**
     * The id here is a line index. Code 0 shows the line and code 1 hides it. Code 2 shows it,
     * resets its button and passes the line to the caller. Any other code does nothing.
     */
    private void exec_oresen_attribute(int id, int code){
        Oresen or = _oresen_lines.get(id);
        switch (code){
            case 0:
                or.setVisible(true);
                break;
            case 1:
                or.setVisible(false);
                break;
            case 2://変換条件をセット
                or.setVisible(true);
                // Converts the line index back into its button id by adding 10.
                ButtonHandle hd = get_handle_from_button_handle_list_by_id(id+10);
                if(hd!=null)hd.reset_status();
                _callback_scale.OresenView_Interface_curve_condition(or);
                break;
        }
    }

    /**
     * Returns the first button with a matching id, or null if none matches.
     */
    private ButtonHandle get_handle_from_button_handle_list_by_id(int id){
        ButtonHandle hd = null;
        for(ButtonHandle bh : _button_handle_list)if(bh.isThisId(id)){
            hd = bh;
            break;
        }
        return hd;
    }
    //####################################################################################
    // 画面操作 OnTouch 制御処理
    //##################################################################################
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float DX = event.getX();
        float DY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://最初のタッチ
                // Picks the bar that will take the following MOVE events. A touch that misses
                // every bar leaves this null, and the moves are then ignored.
                _now_value_handle = search_value_handle(DX, DY);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if(_now_value_handle!=null){
                    // The bar follows the finger, and the view is redrawn on each move.
                    _now_value_handle.moveHandle(DX, DY);
                    invalidate(); // 再描写なのでGUIから発行
                }
                break;
            case MotionEvent.ACTION_UP:
                // The bar stays selected after release until the next touch down replaces it.
                if(_now_value_handle!=null)_now_value_handle.releaseHandle();
                // The button is found at the lift position, so a touch that starts elsewhere and
                // ends over a button also fires it.
                _now_button_handle = search_button_handle(DX, DY);
                if(_now_button_handle!=null)_now_button_handle.exec_callback();
                invalidate();
                break;// 移動できる状態を解除するのが主動作（シングルタッチ）
        }
        // Returning true keeps the MOVE and UP events coming to this view.
        return true;
    }


    //######################################################################
    // 描写　OVERRIDE
    //######################################################################
    @Override
    public void onDraw(Canvas g){
        super.onDraw(g);
        // Layout waits for the first draw because setInitParam needs the view's final width and
        // height.
        if(_first){
            setInitParam(g);
            _first = false;
        }
        drawGraph(g);
    }
}
