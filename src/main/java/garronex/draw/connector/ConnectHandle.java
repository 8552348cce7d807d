/*
 * Draws the connector lines between figures. Each ConnectObject names a start and an end figure by
 * index into the figure list, plus an anchor side on each, and is drawn as a straight line, an
 * orthogonal hook-shaped polyline or a Bézier curve, with optional arrowheads. The public
 * drawConnector overloads store the lists, zoom factor and scroll offset in static fields, then
 * drawConnector_base walks the connector list and dispatches on each type. For hook and Bézier
 * types, drawLinkLine_sub02 picks an anchor-pair calculator that fills the shared wk_CP_X/wk_CP_Y
 * work arrays in figure coordinates, and calcPower then turns them into screen coordinates in
 * place. All state is static and shared, so drawing runs one call at a time, and drawLinkLineTmp
 * depends on an earlier drawConnector call.
 */
package garronex.draw.connector;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

import garronex.draw.Coord2D;
import garronex.draw.DrawFunction;
import garronex.draw.bezier.BezierHandle;
import garronex.flowfigure.CurveData;
import garronex.flowfigure.FigureObject;
import garronex.flowfigure.common;

import static garronex.flowfigure.common.ANCHOR_BOTTOM;
import static garronex.flowfigure.common.ANCHOR_LEFT;
import static garronex.flowfigure.common.ANCHOR_RIGHT;
import static garronex.flowfigure.common.ANCHOR_TOP;

/**
 * Never instantiated: every member is static, and the route calculators pass results only through
 * the static work fields below, so each calculator call overwrites the previous route.
 */
public class ConnectHandle {

    /**
     * Connector list from the latest drawConnector call; it is stored even when the list is empty.
     */
    private static List<ConnectObject> mPLL;
    /**
     * Figure list from the latest drawConnector call; ConnectObject.start and end are indexes into
     * it. drawLinkLineTmp reads it as well, so it stays null until drawConnector has run once.
     */
    private static List<FigureObject> mPO;
    /**
     * Index of the connector being edited, or -1 for none; it is only updated when the connector
     * list is non-empty.
     */
    private static int mIpll;
    /**
     * Grid cell pitch in pixels; a quarter of it sets the detour distance and 0.6 of it the arrow
     * size. Like mIpll, it keeps its old value when an empty list is drawn.
     */
    private static float mSpanSize;
    /**
     * Zoom factor; every figure coordinate is multiplied by it before the offset is subtracted.
     */
    private static float mPower;
    /**
     * Offsets subtracted after scaling, for x and y respectively; the overload without offsets
     * resets both to zero.
     */
    private static float mTotalDX;
    private static float mTotalDY;
    /**
     * Stroke width for the highlighted redraw of the connector being edited, replacing that
     * connector's own width.
     */
    private static int mLineWide = 3;

    /*
     * 接続情報の描画
     */
    public static void drawConnector(
            Canvas   canvas,
            boolean  svg,
            float    pw,
            float    tdx,
            float    tdy,
            int      mip,
            float    msp,
            List<FigureObject> figure_list,
            List<ConnectObject> connect_list
    ){
        // The offset is stored first because drawConnector_base and every helper read it from the
        // static fields rather than from parameters. A screen x is figure x * pw - tdx, e.g. 100 *
        // 1.5 - 20 = 130.
        mTotalDX = tdx;
        mTotalDY = tdy;
        drawConnector_base(canvas, svg, pw, mip, msp, figure_list, connect_list);
    }
    /**
     * Same as the other overload but with no offset, so screen coordinates are figure coordinates
     * times pw. The reset is required, otherwise an offset left by an earlier call would still be
     * applied.
     */
    public static void drawConnector(
            Canvas canvas,
            boolean svg,
            float   pw,
            int     mip,
            float   msp,
            List<FigureObject> figure_list,
            List<ConnectObject> connect_list
    ){
        mTotalDX = 0.0f;
        mTotalDY = 0.0f;
        drawConnector_base(canvas, svg, pw, mip, msp, figure_list, connect_list);
    }

    /**
     * 接続情報の描画(ベース)
     *
     * @param canvas        Canvas用
     * @param svg           SVGファイル出力用のオプション
     * @param pw            拡大率
     * @param mip           現在作業中の接続線番号
     * @param msp           セルのピッチサイズ（pixel）
     * @param figure_list   接続対象の図形配列
     * @param connect_list  接続線配列
     */
    private static void drawConnector_base(Canvas canvas, boolean svg, float pw,
                                                                     int    mip,
                                                                     float  msp,
                                                                     List<FigureObject> figure_list,
                                                                     List<ConnectObject> connect_list){
        // The lists and zoom are stored before the size check, so drawLinkLineTmp can use them
        // even after an empty list was drawn. mSpanSize and mIpll are only set further down.
        mPO = figure_list;                  // 図形一覧を設定
        mPLL = connect_list;                // 接続線一覧を設定
        mPower = pw;                        // 拡大・縮小率を設定
        int size = mPLL.size();             // 現在の接続線一覧のサイズを取得

        if(size > 0) {                      // データサイズ > 0
            // Initialised only when there is something to draw; all later drawing in this class
            // goes through DrawFunction except drawLinkLineTmp.
            DrawFunction.init(canvas, svg); // 描画初期処理

            mSpanSize = msp;                // セル幅
            mIpll = mip;                    // 作業中の接続線番号

            // One Paint is reused for every connector, with colour and width reset for each one.
            // The stroke style also applies to the arrowheads, so they are drawn as outlines.
            Paint paint_line = new Paint();
            paint_line.setStyle(Paint.Style.STROKE);         // 塗りつぶし無し
            for (int i = 0; i < size; i++) {
                // line_color goes through Color.parseColor, which throws IllegalArgumentException
                // for a string it cannot parse, ending the whole drawing pass.
                paint_line.setColor(Color.parseColor(mPLL.get(i).line_color));
                paint_line.setStrokeWidth(mPLL.get(i).line_wide);
                drawLinkLine_sub01(paint_line, mPLL.get(i));
            }
            // The connector being edited is drawn a second time after the loop, so its red,
            // fixed-width copy lies on top of every other line. mip must be -1 or a valid index
            // into connect_list, otherwise get throws.
            if (mIpll != -1) {
                paint_line.setColor(Color.RED);
                paint_line.setStrokeWidth(mLineWide);
                drawLinkLine_sub01(paint_line, mPLL.get(mIpll));
            }
        }
    }

    /**
     * 図形間の接続線の描画処理（下請け）
     *
     * @param paint     Paint
     * @param PLL       接続線情報
     */
    private static void drawLinkLine_sub01(Paint paint,
                                           ConnectObject PLL) {

        // Dispatches on the connector type; a type other than the three constants draws nothing.
        int line_type = PLL.type;               // 接続線の種類を取得

        if (line_type == common.CONNECTOR_STRAIGHT) {
            drawLinkLine_STRAIGHT(paint, PLL);

        } else if (line_type == common.CONNECTOR_HOOKSHAPE) {
            drawLinkLine_HOOKSHAPE(paint, PLL);

        } else if (line_type == common.CONNECTOR_BEZIER) {
            drawLinkLine_BEZIER(paint, PLL);
        }
    }

    /*
     * 拡大/縮小処理
     */
    private static void calcPower(){
        // Converts the first wk_CP_NUM route points from figure to screen coordinates in place,
        // e.g. x 200 with power 0.5 and offset 10 becomes 90. Running it twice on one route would
        // scale twice, so each drawer calls it once, after copying the arrow endpoints.
        for(int i=0;i<wk_CP_NUM;i++) {
            wk_CP_X[i] = (wk_CP_X[i] * mPower) - mTotalDX;
            wk_CP_Y[i] = (wk_CP_Y[i] * mPower) - mTotalDY;
        }
    }

    /*
     * 線分紐づけ--線-線間
     */
    private static float wk_CP_BAR;
    /**
     * Number of valid points in wk_CP_X/wk_CP_Y for the current route, 3 to 6. wk_CP_BAR, set in
     * drawLinkLine_sub02 to a quarter cell, is how far a route detours past a figure edge, e.g. 10
     * for a 40-pixel cell.
     */
    private static int   wk_CP_NUM;
    /**
     * Route point coordinates: a calcCntlPoint method fills them in figure coordinates, then
     * calcPower rewrites them in place. Six slots match the longest route any calculator builds.
     */
    private static double[] wk_CP_X = new double[6];
    private static double[] wk_CP_Y = new double[6];
    /**
     * Scratch connector holding the current connector with start and end, and their anchors,
     * swapped, so a calculator written for one anchor order can also route the reversed pair.
     */
    private static ConnectObject wk_PLL = new ConnectObject( -1, -1, -1, -1, -1, -1,"#000000");
    /**
     * True when the route was built from wk_PLL and so runs from the connector's end figure to its
     * start figure. The drawers then give the start arrow the route's last segment and the end
     * arrow its first.
     */
    private static boolean arrow_direction = false;
    /**
     * Draws the route as a polyline through every point of wk_CP_X/wk_CP_Y.
     */
    private static void drawLinkLine_HOOKSHAPE(Paint paint, ConnectObject PLL){
        drawLinkLine_sub02(PLL);
        // The two points at each end are copied before calcPower because drawArrow applies zoom
        // and offset itself; copying after would scale them twice. In a 3-point route, p2 and p3
        // are the same middle point.
        Coord2D p1 = new Coord2D((float) wk_CP_X[0],          (float) wk_CP_Y[0]);
        Coord2D p2 = new Coord2D((float) wk_CP_X[1],          (float) wk_CP_Y[1]);
        Coord2D p3 = new Coord2D((float) wk_CP_X[wk_CP_NUM-2],(float) wk_CP_Y[wk_CP_NUM-2]);
        Coord2D p4 = new Coord2D((float) wk_CP_X[wk_CP_NUM-1],(float) wk_CP_Y[wk_CP_NUM-1]);
        calcPower();
        // hookshape path...
        Path path = new Path();
        // Each point the calculators produce shares one coordinate with the point before it, so
        // every segment of this polyline is horizontal or vertical.
        DrawFunction._path_moveTo(path, (float) wk_CP_X[0], (float) wk_CP_Y[0]);
        for (int i = 1; i < wk_CP_NUM; i++) {
            DrawFunction._path_lineTo(path, (float) wk_CP_X[i], (float) wk_CP_Y[i]);
        }
        DrawFunction._drawPath(path, paint);
        // Without a swap, the route begins at the start figure, so the start arrow is given the
        // first segment ending at p1. With a swap, that end of the route belongs to the end
        // figure, so the start arrow takes the last segment ending at p4 instead.
        if(PLL.start_arrow){
            if(!arrow_direction){
                drawArrow(p2, p1, paint);
            }else{
                drawArrow(p3, p4, paint);
            }
        }
        if(PLL.end_arrow){
            if(!arrow_direction){
                drawArrow(p3, p4, paint);
            }else{
                drawArrow(p2, p1, paint);
            }
        }
    }

    // Bezier...
    private static void drawLinkLine_BEZIER(Paint paint, ConnectObject PLL){
        // Builds the same route as the hook shape, copies its end segments for the arrows, scales
        // it, and hands the points and their count to BezierHandle as control points.
        drawLinkLine_sub02(PLL);
        Coord2D p1 = new Coord2D((float) wk_CP_X[0], (float) wk_CP_Y[0]);
        Coord2D p2 = new Coord2D((float) wk_CP_X[1], (float) wk_CP_Y[1]);
        Coord2D p3 = new Coord2D((float) wk_CP_X[wk_CP_NUM - 2], (float) wk_CP_Y[wk_CP_NUM - 2]);
        Coord2D p4 = new Coord2D((float) wk_CP_X[wk_CP_NUM - 1], (float) wk_CP_Y[wk_CP_NUM - 1]);
        calcPower();
        BezierHandle.drawBezier(paint, wk_CP_NUM, wk_CP_Y, wk_CP_X, 20.0);
        // Arrow placement follows the same arrow_direction rule as the hook shape.
        if(PLL.start_arrow){
            if(!arrow_direction){
                drawArrow(p2, p1, paint);
            }else{
                drawArrow(p3, p4, paint);
            }
        }
        if(PLL.end_arrow){
            if(!arrow_direction){
                drawArrow(p3, p4, paint);
            }else{
                drawArrow(p2, p1, paint);
            }
        }
    }

    /**
     * Fills wk_CP_X, wk_CP_Y and wk_CP_NUM for a hook or Bézier route. The ten forward pairs plus
     * six reversed ones cover every combination of the four anchor constants. A reversed pair,
     * such as start RIGHT with end TOP, is routed by the TOP-RIGHT calculator on wk_PLL, from the
     * end figure to the start figure.
     */
    private static void drawLinkLine_sub02(ConnectObject PLL){
        // The swapped copy is prepared before the anchor tests because the reversed branches below
        // pass wk_PLL instead of the connector.
        wk_PLL.start = PLL.end;
        wk_PLL.end = PLL.start;
        wk_PLL.type = PLL.type;
        wk_PLL.start_anchor = PLL.end_anchor;
        wk_PLL.end_anchor = PLL.start_anchor;
        // The detour distance and arrow flag are reset on every call, so values from the previous
        // connector never carry over.
        wk_CP_BAR = mSpanSize * 0.25f;
        arrow_direction = false;
        // Pairs matched in the first group are routed in the connector's own order; the later
        // group tests end_anchor first and routes the swapped copy. In all calculators y grows
        // downward, so "above" means a smaller y.
        if (PLL.start_anchor == ANCHOR_TOP    && PLL.end_anchor == ANCHOR_TOP   ) calcCntlPoint_TopTop    (PLL);
        else
        if (PLL.start_anchor == ANCHOR_TOP    && PLL.end_anchor == ANCHOR_RIGHT ) calcCntlPoint_TopRight  (PLL);
        else
        if (PLL.start_anchor == ANCHOR_TOP    && PLL.end_anchor == ANCHOR_LEFT  ) calcCntlPoint_TopLeft   (PLL);
        else
        if (PLL.start_anchor == ANCHOR_TOP    && PLL.end_anchor == ANCHOR_BOTTOM) calcCntlPoint_TopBottom (PLL);
        else
        if (PLL.start_anchor == ANCHOR_RIGHT  && PLL.end_anchor == ANCHOR_BOTTOM) calcCntlPoint_RightBottom(PLL);
        else
        if (PLL.start_anchor == ANCHOR_RIGHT  && PLL.end_anchor == ANCHOR_RIGHT ) calcCntlPoint_RightRight (PLL);
        else
        if (PLL.start_anchor == ANCHOR_RIGHT  && PLL.end_anchor == ANCHOR_LEFT  ) calcCntlPoint_RightLeft  (PLL);
        else
        if (PLL.start_anchor == ANCHOR_LEFT   && PLL.end_anchor == ANCHOR_BOTTOM) calcCntlPoint_LeftBottom (PLL);
        else
        if (PLL.start_anchor == ANCHOR_BOTTOM && PLL.end_anchor == ANCHOR_BOTTOM) calcCntlPoint_BottomBottom(PLL);
        else
        if (PLL.start_anchor == ANCHOR_LEFT   && PLL.end_anchor == ANCHOR_LEFT  ) calcCntlPoint_LeftLeft    (PLL);
        else
        if (PLL.end_anchor == ANCHOR_TOP      && PLL.start_anchor == ANCHOR_TOP   ){calcCntlPoint_TopTop    (wk_PLL);arrow_direction=true;}
        else
        if (PLL.end_anchor == ANCHOR_TOP      && PLL.start_anchor == ANCHOR_RIGHT ){calcCntlPoint_TopRight  (wk_PLL);arrow_direction=true;}
        else
        if (PLL.end_anchor == ANCHOR_TOP      && PLL.start_anchor == ANCHOR_LEFT  ){calcCntlPoint_TopLeft   (wk_PLL);arrow_direction=true;}
        else
        if (PLL.end_anchor == ANCHOR_TOP      && PLL.start_anchor == ANCHOR_BOTTOM){calcCntlPoint_TopBottom (wk_PLL);arrow_direction=true;}
        else
        if (PLL.end_anchor == ANCHOR_RIGHT    && PLL.start_anchor == ANCHOR_BOTTOM){calcCntlPoint_RightBottom(wk_PLL);arrow_direction=true;}
        else
        if (PLL.end_anchor == ANCHOR_RIGHT    && PLL.start_anchor == ANCHOR_RIGHT ){ calcCntlPoint_RightRight (wk_PLL);}
        else
        if (PLL.end_anchor == ANCHOR_RIGHT    && PLL.start_anchor == ANCHOR_LEFT  ){ calcCntlPoint_RightLeft  (wk_PLL);arrow_direction=true;}
        else
        if (PLL.end_anchor == ANCHOR_LEFT     && PLL.start_anchor == ANCHOR_BOTTOM){ calcCntlPoint_LeftBottom (wk_PLL);arrow_direction=true;}
        else
        if (PLL.end_anchor == ANCHOR_BOTTOM   && PLL.start_anchor == ANCHOR_BOTTOM){ calcCntlPoint_BottomBottom(wk_PLL);arrow_direction=true;}
        else
        if (PLL.end_anchor == ANCHOR_LEFT     && PLL.start_anchor == ANCHOR_LEFT  ){ calcCntlPoint_LeftLeft    (wk_PLL);arrow_direction=true;}
    }

    /**
     *　制御点座標算出（左上端点線分、右下塔座標線分）
     *
     * @param joint_info
     */
    private static void calcCntlPoint_LeftBottom(ConnectObject joint_info){
        // Routes from the start figure's left anchor to the end figure's bottom anchor, with the
        // last segment vertical into the anchor.
        float xs  = mPO.get(joint_info.start).left.x;
        float ys  = mPO.get(joint_info.start).left.y;
        float xe  = mPO.get(joint_info.end).bottom.x;
        float ye  = mPO.get(joint_info.end).bottom.y;
        float xRe = mPO.get(joint_info.end).right.x;
        float yBs = mPO.get(joint_info.start).bottom.y;
        float yTs = mPO.get(joint_info.start).top.y;
        // End anchor lower than the start's top: go left of both figures, at the smaller of xs and
        // xRe minus the detour, drop below the lower of ye and yBs, then come back up into the
        // anchor. E.g. xs 100, xRe 80 and bar 10 give x 70.
        if(ye>yTs){
            wk_CP_NUM   = 5;                                        // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;          wk_CP_Y[0] = ys;             //1:始点
            wk_CP_X[1]  = xs<xRe ? xs-wk_CP_BAR : xRe-wk_CP_BAR;    //    制御点1
            wk_CP_Y[1]  = wk_CP_Y[0];
            wk_CP_X[2]  = wk_CP_X[1];                               //   制御点2
            wk_CP_Y[2]  = ye>yBs ? ye+wk_CP_BAR : yBs+wk_CP_BAR;
            wk_CP_X[3]  = xe;                                       // 制御点3
            wk_CP_Y[3]  = wk_CP_Y[2];
            wk_CP_X[4]  = xe;          wk_CP_Y[4] = ye;             //5:終点
            // [0] - [1]
            //       |
            //       [2]ーー[3]
            //              |
            //              [4]
        }else if(xe>xs) {
            // End anchor at or above the start's top and right of xs: step left, turn at the
            // height halfway between yTs and ye (e.g. yTs 200 and ye 100 give 150), and go up into
            // the anchor.
            wk_CP_NUM   = 5;                            // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;    wk_CP_Y[0] = ys;       //1:始点
            wk_CP_X[1]  = xs-wk_CP_BAR;                 // 制御点1
            wk_CP_Y[1]  = wk_CP_Y[0];
            wk_CP_X[2]  = wk_CP_X[1];                   // 制御点2
            wk_CP_Y[2]  = (0.5f*(yTs-ye))+ye;
            wk_CP_X[3]  = xe;                           // 制御点3
            wk_CP_Y[3]  = wk_CP_Y[2];
            wk_CP_X[4]  = xe;    wk_CP_Y[4] = ye;       // 終点
            // [0]ーー[1]
            //        |
            //        |
            //        |
            // [3]ーー[2]
            // |
            // [4]
        }else{
            // Otherwise the end lies up and to the left, so one corner is enough: across to xe at
            // the start's height, then straight to ye.
            wk_CP_NUM   = 3;                            // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;    wk_CP_Y[0] = ys;       //1:始点
            wk_CP_X[1]  = xe;                           // 制御点1
            wk_CP_Y[1]  = wk_CP_Y[0];
            wk_CP_X[2]  = xe;    wk_CP_Y[2] = ye;       //終点
            // [0]ーー[1]
            //        |
            //        |
            //        [2]
        }
    }

    /**
     * 算出（右下端点線分、左下端点座標線分）
     *
     * @param joint_info
     */
    private static void calcCntlPoint_RightBottom(ConnectObject joint_info){
        // Mirror of calcCntlPoint_LeftBottom for a right start anchor: the detours pass right of
        // the figures instead of left.
        float xs  = mPO.get(joint_info.start).right.x;
        float ys  = mPO.get(joint_info.start).right.y;
        float xe  = mPO.get(joint_info.end).bottom.x;
        float ye  = mPO.get(joint_info.end).bottom.y;
        float xRe = mPO.get(joint_info.end).right.x;
        float yBs = mPO.get(joint_info.start).bottom.y;
        float yTs = mPO.get(joint_info.start).top.y;
        if(ye>yTs){
            wk_CP_NUM = 5;                                      // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0] = xs;         wk_CP_Y[0] = ys;           //1:始点
            // The larger of xs and xRe, plus the detour, clears both figures on the right, e.g. xs
            // 100, xRe 140 and bar 10 give 150.
            wk_CP_X[1] = xs>xRe ? xs+wk_CP_BAR : xRe+wk_CP_BAR; //    制御点1
            wk_CP_Y[1] = wk_CP_Y[0];
            wk_CP_X[2] = wk_CP_X[1];                            //   制御点2
            wk_CP_Y[2] = ye>yBs ? ye+wk_CP_BAR : yBs+wk_CP_BAR;
            wk_CP_X[3] = xe;                                     // 制御点3
            wk_CP_Y[3] = wk_CP_Y[2];
            wk_CP_X[4] = xe;           wk_CP_Y[4] = ye;         //5:終点
            // [0] - [1]
            //       |
            //       [2]ーー[3]
            //              |
            //              [4]
        }else if(xe<xs){
            // End at or above the start's top and left of xs: step right, turn halfway between yTs
            // and ye, then go across to xe and up.
            wk_CP_NUM   = 5;                                 // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;        wk_CP_Y[0] = ys;        //1:始点
            wk_CP_X[1]  = wk_CP_BAR+xs;                      // 制御点1
            wk_CP_Y[1]  = wk_CP_Y[0];
            wk_CP_X[2]  = wk_CP_X[1];                        // 制御点2
            wk_CP_Y[2]  = (0.5f*(yTs-ye))+ye;
            wk_CP_X[3]  = xe;                                // 制御点3
            wk_CP_Y[3]  = wk_CP_Y[2];
            wk_CP_X[4]  = xe;        wk_CP_Y[4] = ye;        //5:終点
            // [0]ーー[1]
            //        |
            //        |
            //        |
            // [3]ーー[2]
            // |
            // [4]
        }else{                                                //3: special case
            // Remaining case, with the end up and to the right: a single corner at (xe, ys).
            wk_CP_NUM  = 3;                                 // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0] = xs;         wk_CP_Y[0] = ys;        //1:始点
            wk_CP_X[1] = xe;                                 // 制御点1
            wk_CP_Y[1] = wk_CP_Y[0];
            wk_CP_X[2] = xe;         wk_CP_Y[2] = ye;        //3:終点
            // [0]ーー[1]
            //        |
            //        |
            //        [2]
        }
    }

    /**
     * 算出（右下端点線分、左上端点座標線分）
     *
     * @param joint_info
     */
    private static void calcCntlPoint_RightLeft(ConnectObject joint_info){
        // Routes from the start's right anchor to the end's left anchor; in every branch the last
        // segment enters the anchor horizontally.
        float xs  = mPO.get(joint_info.start).right.x;
        float ys  = mPO.get(joint_info.start).right.y;
        float xe  = mPO.get(joint_info.end).left.x;
        float ye  = mPO.get(joint_info.end).left.y;
        float xLs = mPO.get(joint_info.start).left.x;
        float yBs = mPO.get(joint_info.start).bottom.y;
        float yTe = mPO.get(joint_info.end).top.y;
        // End to the right of the start: a Z shape with its vertical at the midpoint, e.g. xs 100
        // and xe 200 give x 150.
        if (xs < xe) {
            // さらに短くできないか？
            wk_CP_NUM = 4;                                      // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0] = xs;          wk_CP_Y[0] = ys;          //1
            wk_CP_X[1] = 0.5f * (xe - xs) + xs;                 //2制御点1
            wk_CP_Y[1] = wk_CP_Y[0];
            wk_CP_X[2] = wk_CP_X[1];                            //3 制御点2
            wk_CP_Y[2] = ye;
            wk_CP_X[3] = xe;          wk_CP_Y[3] = ye;          //4
            // [0]ーー[1]
            //        |
            //        [2]ーー[3]
        } else if (xe <= xs && yTe > yBs) {
            // さらに短くできないか？
            wk_CP_NUM = 6;                                      // X,Y配列のINDEX最大値(1-BASE)
            // End to the left but with its top below the start's bottom: step right, run left
            // along the gap midway between yBs and yTe, then descend at xe minus the detour.
            wk_CP_X[0] = xs;         wk_CP_Y[0] = ys;           //1
            wk_CP_X[1] = wk_CP_BAR + xs;                        //2制御点1
            wk_CP_Y[1] = wk_CP_Y[0];
            wk_CP_X[2] = wk_CP_X[1];                            //3 制御点2
            wk_CP_Y[2] = 0.5f * (yTe - yBs) + yBs;
            wk_CP_X[3] = xe-wk_CP_BAR;                         //4 制御点3
            wk_CP_Y[3] = wk_CP_Y[2];
            wk_CP_X[4] = wk_CP_X[3];                            //5
            wk_CP_Y[4] = ye;
            wk_CP_X[5] = xe;          wk_CP_Y[5]=ye;            //6
            // [0]ーー[1]
            //        |
            //        [2]
            //         |
            // [5]ーー[4]
            // |
            // [6]
        } else {
            // Otherwise the figures overlap vertically. The route passes above the end figure when
            // its anchor is lower than the start's, and below the start figure when it is not.
            if (ye > ys) {
                // 5
                wk_CP_NUM = 6;                                  // X,Y配列のINDEX最大値(1-BASE)
                wk_CP_X[0] = xs;            wk_CP_Y[0] = ys;        //1
                wk_CP_X[1] = wk_CP_BAR + xs;                        //2  制御点1
                wk_CP_Y[1] = wk_CP_Y[0];
                wk_CP_X[2] = wk_CP_X[1];                            //3
                wk_CP_Y[2] = yTe - wk_CP_BAR;
                // The descent runs left of the end anchor and of the start's left edge, at
                // whichever is smaller minus the detour.
                wk_CP_X[3] = (xe < xLs)
                        ? xe - wk_CP_BAR : xLs - wk_CP_BAR;   //4
                wk_CP_Y[3] = wk_CP_Y[2];
                wk_CP_X[4] = wk_CP_X[3];                            //5
                wk_CP_Y[4] = ye;
                wk_CP_X[5] = xe;            wk_CP_Y[5] = ye;        //6
                // [0]ーー[1]
                //        |
                //        [2]
                //         |
                // [5]ーー[4]
                // |
                // [6]
            } else {
                wk_CP_NUM = 6;                                      // X,Y配列のINDEX最大値(1-BASE)
                wk_CP_X[0] = xs;            wk_CP_Y[0] = ys;        //1
                wk_CP_X[1] = wk_CP_BAR + xs;                        //2
                wk_CP_Y[1] = wk_CP_Y[0];
                wk_CP_X[2] = wk_CP_X[1];                            //3
                wk_CP_Y[2] = wk_CP_BAR + yBs;
                wk_CP_X[3] = (xe < xLs)
                        ? xe - wk_CP_BAR : xLs - wk_CP_BAR;   //4
                wk_CP_Y[3] = wk_CP_Y[2];
                wk_CP_X[4] = wk_CP_X[3];                            //5
                wk_CP_Y[4] = ye;
                wk_CP_X[5] = xe;            wk_CP_Y[5] = ye;        //6
                // [0]ーー[1]
                //        |
                //        [2]
                //         |
                // [5]ーー[4]
                // |
                // [6]
            }
        }
    }

    /**
     * 算出（右下端点線分、右下端点座標線分）
     */
    private static void calcCntlPoint_RightRight(ConnectObject joint_info){
        // Routes between two right anchors; xRs equals xs here because both are read from the
        // start's right anchor.
        float xs = mPO.get(joint_info.start).right.x;
        float ys = mPO.get(joint_info.start).right.y;
        float xe = mPO.get(joint_info.end).right.x;
        float ye = mPO.get(joint_info.end).right.y;
        float xRs = mPO.get(joint_info.start).right.x;
        float yBs = mPO.get(joint_info.start).bottom.y;
        float yTs = mPO.get(joint_info.start).top.y;
        // End left of the start and level with it (ye strictly between the start's top and
        // bottom): loop out right, pass under the start, come up at the midpoint between xe and
        // the start's right edge (e.g. xe 40 and xRs 100 give 70), then go left into the anchor.
        if(xe<xs && ye>yTs && ye<yBs){
            wk_CP_NUM   = 6;                                      // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;              wk_CP_Y[0] = ys;       //1
            wk_CP_X[1]  = wk_CP_BAR   + xs;                       //2
            wk_CP_Y[1]  = wk_CP_Y[0];
            wk_CP_X[2]  = wk_CP_X[1];                           //3
            wk_CP_Y[2]  = wk_CP_BAR + yBs;
            wk_CP_X[3]  = (0.5f*(xRs-xe))+xe;                  //4
            wk_CP_Y[3]  = wk_CP_Y[2];
            wk_CP_X[4]  = wk_CP_X[3];                           //5
            wk_CP_Y[4]  = ye;
            wk_CP_X[5]  = xe;              wk_CP_Y[5] = ye;       //6
            // [0]ーー[1]
            //        |
            // [5]ーー[2]
            // |       |
            // [4]ーー[3]
        }else{
            // Otherwise a single vertical at the larger of xs and xe plus the detour, so both
            // horizontal legs lie right of both anchors.
            wk_CP_NUM   = 4;                                      // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;               wk_CP_Y[0] = ys;      //1
            wk_CP_X[1]  = xs>xe ? wk_CP_BAR+xs   : wk_CP_BAR+xe;  //2
            wk_CP_Y[1]  = wk_CP_Y[0];
            wk_CP_X[2]  = wk_CP_X[1];                           //3
            wk_CP_Y[2]  = ye;
            wk_CP_X[3]  = xe;               wk_CP_Y[3] = ye;      //4
            // [0]ーー[1]
            //        |
            //        [2]ーー[3]
        }
    }

    /**
     * 算出（左上端点線分、左上端点座標線分）
     */
    private static void calcCntlPoint_LeftLeft(ConnectObject joint_info){
        // Mirror of calcCntlPoint_RightRight for two left anchors, looping above the start figure
        // rather than below it.
        float xs  = mPO.get(joint_info.start).left.x;
        float ys  = mPO.get(joint_info.start).left.y;
        float xe  = mPO.get(joint_info.end).left.x;
        float ye  = mPO.get(joint_info.end).left.y;
        float xRs = mPO.get(joint_info.start).right.x;
        float yBs = mPO.get(joint_info.start).bottom.y;
        float yTs = mPO.get(joint_info.start).top.y;
        // End anchor right of the start's right edge and level with the start: go out left, over
        // the top at yTs minus the detour, then down at the midpoint between xRs and xe.
        if (xe>xRs && ye>yTs && ye<yBs){
            wk_CP_NUM   = 6;                                    // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;              wk_CP_Y[0] = ys;     //1
            wk_CP_X[1]  = xs-wk_CP_BAR;                         //2
            wk_CP_Y[1]  = wk_CP_Y[0];
            wk_CP_X[2]  = wk_CP_X[1];                           //3
            wk_CP_Y[2]  = yTs - wk_CP_BAR;
            wk_CP_X[3]  = (0.5f*(xe-xRs))+xRs;                      //4
            wk_CP_Y[3]  = wk_CP_Y[2];
            wk_CP_X[4]  = wk_CP_X[3];                           //5
            wk_CP_Y[4]  = ye;
            wk_CP_X[5]  = xe;              wk_CP_Y[5] = ye;     //6
            // [0]ーー[1]
            //        |
            // [5]ーー[2]
            // |       |
            // [4]ーー[3]
        }else{
            // Otherwise a single vertical at the smaller of xs and xe minus the detour.
            wk_CP_NUM  = 4;                                     // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0] = xs;               wk_CP_Y[0] = ys;     //1
            wk_CP_X[1] = xs > xe? xe-wk_CP_BAR: xs-wk_CP_BAR;   //2
            wk_CP_Y[1] = wk_CP_Y[0];
            wk_CP_X[2] = wk_CP_X[1];                            //3
            wk_CP_Y[2] = ye;
            wk_CP_X[3] = xe;               wk_CP_Y[3] = ye;     //4
            // [0]ーー[1]
            //        |
            //        [2]ーー[3]
        }
    }

    /**
     * 算出（上端余分線分、下端点線分）
     */
    private static void calcCntlPoint_TopBottom(ConnectObject joint_info){
        // Routes from the start's top anchor to the end's bottom anchor. The branches cover every
        // input: ye < ys first, then, for ye >= ys, whether the end figure overlaps the start
        // horizontally or lies clear to its right or left.
        float xs = mPO.get(joint_info.start).top.x;
        float ys = mPO.get(joint_info.start).top.y;
        float xe = mPO.get(joint_info.end).bottom.x;
        float ye = mPO.get(joint_info.end).bottom.y;
        float xRs= mPO.get(joint_info.start).right.x;
        float xLs= mPO.get(joint_info.start).left.x;
        float xRe= mPO.get(joint_info.end).right.x;
        float xLe= mPO.get(joint_info.end).left.x;
        float yBs= mPO.get(joint_info.start).bottom.y;
        float yTe= mPO.get(joint_info.end).top.y;
        // End's bottom above the start's top: rise to halfway between them (e.g. ys 300 and ye 100
        // give 200), go across to xe, and go up.
        if(ye<ys){
            wk_CP_NUM  = 4;      // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0] = xs;           wk_CP_Y[0] = ys;     //1
            wk_CP_X[1] = xs;                                //2 制御点1
            wk_CP_Y[1] = ys-(0.5f*(ys-ye));
            wk_CP_X[2] = xe;                                //3 制御点2
            wk_CP_Y[2] = wk_CP_Y[1];
            wk_CP_X[3] = wk_CP_X[2];           wk_CP_Y[3] = ye;//4 終点
            // [1]ーー[2]
            // |       |
            // [0]     [3]
            //          |
            //          [4]
        }else if(ye>=ys && xe>xs && xLe<=xRs){
            // End lower and overlapping the start on the right: go up by the detour, out past the
            // start's right edge, down below the lower of yBs and ye, then left to xe and up into
            // the anchor.
            wk_CP_NUM  = 6;      // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0] = xs;                   wk_CP_Y[0] = ys; //1
            wk_CP_X[1] = xs;                                    // 制御点1
            wk_CP_Y[1] = ys - wk_CP_BAR;
            wk_CP_X[2] = wk_CP_BAR + xRs;                       // 制御点2
            wk_CP_Y[2] = wk_CP_Y[1];
            wk_CP_X[3] = wk_CP_X[2];                            // 制御点3
            wk_CP_Y[3] = yBs>ye ?
                    yBs + wk_CP_BAR: ye + wk_CP_BAR;
            wk_CP_X[4] = xe;                                    // 制御点4
            wk_CP_Y[4] = wk_CP_Y[3];
            wk_CP_X[5] = xe;                   wk_CP_Y[5] = ye; //6 終点
            // [1]   [2]
            // |     |
            // [0]ーー[5]
            //  |
            //  [4]ーー[3]
            //         |
            //         [6]
        }else if(ye>=ys && xLe>xRs){
            // End figure wholly right of the start: the vertical leg runs down the middle of the
            // gap between xRs and xLe, e.g. 100 and 160 give 130.
            wk_CP_NUM   = 6;                                    // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;               wk_CP_Y[0] = ys;    //1
            wk_CP_X[1]  = xs;                                   // 制御点1
            wk_CP_Y[1]  = ys - wk_CP_BAR;
            wk_CP_X[2]  = 0.5f*(xLe-xRs) + xRs;                 //2 制御点2
            wk_CP_Y[2]  = wk_CP_Y[1];
            wk_CP_X[3]  = wk_CP_X[2];                           //3 制御点3
            wk_CP_Y[3]  = wk_CP_BAR + ye;
            wk_CP_X[4]  = xe;                                   //4 制御点4
            wk_CP_Y[4]  = wk_CP_Y[3];
            wk_CP_X[5]  = xe;               wk_CP_Y[5] = ye;    //5 終点
            // [1]ーー[2]
            // |       |
            // [0]     |
            //          |
            //          [3]ーー[4]
            //                 |
            //                 [5]
        }else if(ye>=ys && xs>=xe && xLs<xRe){
            // End lower, to the left and overlapping: the top leg clears whichever of ys and yTe
            // is higher before going round the start's right side.
            wk_CP_NUM  = 6;                                // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0] = xs;          wk_CP_Y[0] = ys;     //1
            wk_CP_X[1] = xs;                               // 制御点1
            wk_CP_Y[1] = yTe>ys? ys-wk_CP_BAR: yTe-wk_CP_BAR;
            wk_CP_X[2] = wk_CP_BAR+xRs;                    // 制御点2
            wk_CP_Y[2] = wk_CP_Y[1];
            wk_CP_X[3] = wk_CP_X[2];                       // 制御点3
            wk_CP_Y[3] = wk_CP_BAR+ye;
            wk_CP_X[4] = xe;                               // 制御点4
            wk_CP_Y[4] = wk_CP_Y[3];
            wk_CP_X[5] = xe;         wk_CP_Y[5] = ye;      // 終点
            // [1]--[2]
            // |      |
            // [0]    |
            //         |
            //         [3]ーー[4]
            //                |
            //                [5]
        }else if(ye>=ys && xLs>=xRe){
            // End figure wholly left of the start: the vertical leg runs midway between xRe and
            // xLs.
            wk_CP_NUM  = 6;                                    // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0] = xs;         wk_CP_Y[0] = ys;          // 始点
            wk_CP_X[1] = xs;                                   // 制御点1
            wk_CP_Y[1] = ys-wk_CP_BAR;
            wk_CP_X[2] = 0.5f*(xLs-xRe)+xRe;                   // 制御点2
            wk_CP_Y[2] = wk_CP_Y[1];
            wk_CP_X[3] = wk_CP_X[2];                           // 制御点3
            wk_CP_Y[3] = wk_CP_BAR + ye;
            wk_CP_X[4] = xe;                                   // 制御点4
            wk_CP_Y[4] = wk_CP_Y[3];
            wk_CP_X[5] = xe;         wk_CP_Y[5] = ye;          // 終点
            //     [2]
            //      |
            // [1]--[3]ーー[4]
            // |     |       |
            // [0]   |       |
            //        |       |
            //        [6]ーー[5]
        }
    }

    /**
     * 算出（上端線分、右端点線分）
     */
    private static void calcCntlPoint_TopRight(ConnectObject joint_info){
        // Routes from the start's top anchor to the end's right anchor; every branch enters the
        // anchor with a horizontal segment.
        float xs = mPO.get(joint_info.start).top.x ;
        float ys = mPO.get(joint_info.start).top.y ;
        float xe = mPO.get(joint_info.end).right.x;
        float ye = mPO.get(joint_info.end).right.y;
        float xRs= mPO.get(joint_info.start).right.x;
        float xLs= mPO.get(joint_info.start).left.x;
        float yTe= mPO.get(joint_info.end).top.y;
        // End up and to the left, or level: one corner at (xs, ye).
        if (xs>=xe && ye<=ys){
            wk_CP_NUM  = 3;             // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0] = xs;          wk_CP_Y[0] = ys;//1
            wk_CP_X[1] = wk_CP_X[0];                    //2 制御点1
            wk_CP_Y[1] = ye;
            wk_CP_X[2] = xe;          wk_CP_Y[2] = wk_CP_Y[1];//3
            // [0]ーー[1]
            //        |
            //        [2]
        }else if(xe<xLs && ye>ys){
            // End lower and left of the start's left edge: go up by the detour, across to the
            // midpoint between xe and xLs, down to ye, then left into the anchor.
            wk_CP_NUM  = 5;                                 // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0] = xs;                   wk_CP_Y[0] = ys;//1
            wk_CP_X[1] = xs;                                // 制御点1
            wk_CP_Y[1] = ys - wk_CP_BAR;
            wk_CP_X[2] = (xLs-xe)*0.5f + xe;
            wk_CP_Y[2] = wk_CP_Y[1];                        // 制御点2
            wk_CP_X[3] = wk_CP_X[2];                        // 制御点3
            wk_CP_Y[3] = ye;
            wk_CP_X[4] = xe;                   wk_CP_Y[4] = wk_CP_Y[3];//4
            // [0]ーー[1]
            //        |
            //        [2]
            //         |
            //         [3]ーー[4]
        }else{
            // The remaining cases go above both figures and round the right. y is the higher of ys
            // and yTe minus the detour, and x is the larger of xRs and xe plus the detour, e.g.
            // yTe 50, ys 80 and bar 10 give y 40.
            float x = 0.0f;
            float y = 0.0f;
            if(ys<yTe){                                     // 制御点1のY座標計算
                y = ys - wk_CP_BAR;
            }
            else{
                y = yTe - wk_CP_BAR;
            }
            if(xRs>xe){                                  // 制御点2のX座標計算
                x = wk_CP_BAR + xRs;
            }else{
                x = wk_CP_BAR + xe;
            }

            wk_CP_NUM  = 5;                                 // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0] = xs;                   wk_CP_Y[0] = ys;//1
            wk_CP_X[1] = wk_CP_X[0];                        // 制御点1
            wk_CP_Y[1] = y;
            wk_CP_X[2] = x;                                 // 制御点2
            wk_CP_Y[2] = wk_CP_Y[1];
            wk_CP_X[3] = wk_CP_X[2];                        // 制御点3
            wk_CP_Y[3] = ye;
            wk_CP_X[4] = xe;                   wk_CP_Y[4] = wk_CP_Y[3];//4
            // [0]ーー[1]
            //        |
            //        [2]ーー[3]
            //               |
            //               [4]
        }
    }

    /**
     * 座標算出（上端線分、左上端点線分）
     */
    private static void calcCntlPoint_TopLeft(ConnectObject joint_info){
        // Routes from the start's top anchor to the end's left anchor; every branch enters the
        // anchor with a horizontal segment.
        float xs  = mPO.get(joint_info.start).top.x;
        float ys  = mPO.get(joint_info.start).top.y;
        float xe  = mPO.get(joint_info.end).left.x;
        float ye  = mPO.get(joint_info.end).left.y;
        float xRs = mPO.get(joint_info.start).right.x;
        float xLs = mPO.get(joint_info.start).left.x;
        float yBe = mPO.get(joint_info.end).bottom.y;

        // End up and to the right: one corner at (xs, ye).
        if(xe>=xs && ye<=ys){
            wk_CP_NUM   = 3;                       // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;      wk_CP_Y[0]  = ys;//1:始点
            wk_CP_X[1]  = wk_CP_X[0];           //2:制御点1
            wk_CP_Y[1]  = ye;
            wk_CP_X[2]  = xe;      wk_CP_Y[2]  = wk_CP_Y[1];//3:終点
            // [0]ーー[1]
            //        |
            //        [2]
        }else if(xe>xRs && ye>ys){
            // End lower and right of the start's right edge: go up by the detour, over to the
            // midpoint between xRs and xe, down to ye, and into the anchor.
            wk_CP_NUM   = 5;                               // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;                 wk_CP_Y[0] = ys;//1
            wk_CP_X[1]  = xs;                               // 制御点1
            wk_CP_Y[1]  = ys - wk_CP_BAR;
            wk_CP_X[2]  = (0.5f*(xe-xRs))+xRs;
            wk_CP_Y[2]  = wk_CP_Y[1];                       //2
            wk_CP_X[3]  = wk_CP_X[2];                       //3
            wk_CP_Y[3]  = ye;
            wk_CP_X[4]  = xe;                 wk_CP_Y[4] = wk_CP_Y[3]; //4
            // [0]
            // |
            // [1]-[2]
            //      |
            //      [3]-[4]
        }else if(ye>ys){
            // End lower but not clear to the right: the descent runs left of both the start's left
            // edge and xe, at the smaller of the two minus the detour.
            wk_CP_NUM  = 5;                                 // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0] = xs;                   wk_CP_Y[0] = ys;//1
            wk_CP_X[1] = wk_CP_X[0];            // 制御点1
            wk_CP_Y[1] = ys - wk_CP_BAR;            //2
            wk_CP_X[2] = (xLs>xe)
                    ? xe - wk_CP_BAR : xLs - wk_CP_BAR;
            wk_CP_Y[2] = wk_CP_Y[1];            //3
            wk_CP_X[3] = wk_CP_X[2];
            wk_CP_Y[3] = ye;                    //4
            wk_CP_X[4] = xe;                   wk_CP_Y[4] = wk_CP_Y[3];//5
            // [0]
            // |
            // [1]-[2]
            //      |
            //      [3]-[4]
        }else{
            // Here ye is at or above ys and xe is left of xs: rise to halfway between ys and the
            // end figure's bottom (e.g. ys 300 and yBe 200 give 250), step left of the smaller of
            // xe and xRs, then run vertically to ye.
            float yc1;
            float xc1;
            wk_CP_NUM   = 5;                           // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;                          // 始点
            wk_CP_Y[0]  = ys;
            yc1 = ys - (0.5f*(ys-yBe));
            wk_CP_X[1]  = wk_CP_X[0];                  // 制御点1
            wk_CP_Y[1]  = yc1;
            xc1 = (xRs>xe)
                    ? xe - wk_CP_BAR : xRs - wk_CP_BAR;
            wk_CP_X[2]  = xc1;                         // 制御点2
            wk_CP_Y[2]  = wk_CP_Y[1];
            wk_CP_X[3]  = xc1;                         // 制御点3
            wk_CP_Y[3]  = ye;
            wk_CP_X[4]  = xe;                          // 終点
            wk_CP_Y[4]  = wk_CP_Y[3];
            // [0]--
            // |
            // [1]-[2]
            //      |
            //      [3]-[4]
        }
    }

    /*
     * 線分紐づけ--線-線間
     */
    private static void calcCntlPoint_TopTop(ConnectObject joint_info){
        // Routes between two top anchors; every branch ends with a vertical leg into the end
        // anchor.
        float xs = mPO.get(joint_info.start).top.x;
        float ys = mPO.get(joint_info.start).top.y;
        float xe = mPO.get(joint_info.end).top.x;
        float ye = mPO.get(joint_info.end).top.y;
        float xRs= mPO.get(joint_info.start).right.x;
        float xRe= mPO.get(joint_info.end).right.x;
        float xLs= mPO.get(joint_info.start).left.x;
        float yBe= mPO.get(joint_info.end).bottom.y;
        float yBs= mPO.get(joint_info.start).bottom.y;
        // End anchor within the start's width and the end figure wholly above the start: rise to
        // halfway between ys and yBe (e.g. 300 and 200 give 250), go right past the end figure's
        // right edge, up over its top, and onto the anchor.
        if(xe<xRs && xe>xLs && ys>yBe) {
            wk_CP_NUM   = 6;                          // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;      wk_CP_Y[0]  = ys;  //1 始点
            wk_CP_X[1]  = xs;                         // 制御点1
            wk_CP_Y[1]  = (0.5f*(yBe-ys))+ys;
            wk_CP_X[2]  = wk_CP_BAR+xRe;                     // 制御点2
            wk_CP_Y[2]  = wk_CP_Y[1];
            wk_CP_X[3]  = wk_CP_X[2];                 // 制御点3
            wk_CP_Y[3]  = ye-wk_CP_BAR;
            wk_CP_X[4]  = xe;                         // 制御点4
            wk_CP_Y[4]  = wk_CP_Y[3];
            wk_CP_X[5]  = xe;      wk_CP_Y[5]  = ye;  //5 終点
            // [0]
            // |
            // [1]ーー[2]
            //        |
            //        [3]ーー[4]
            //               |
            //               [5]
        }else if(xe<xRs && xe>xLs && ye>yBs) {
            // End anchor within the start's width and the end figure wholly below: go over the
            // start's top, down its right side to halfway between yBs and ye, then left to xe and
            // down.
            wk_CP_NUM  = 6;                                   // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0] = xs;                      wk_CP_Y[0] = ys;//1
            wk_CP_X[1] = xs;                                     // 制御点1
            wk_CP_Y[1] = ys - wk_CP_BAR;
            wk_CP_X[2] = wk_CP_BAR + xRs;                        // 制御点2
            wk_CP_Y[2] = wk_CP_Y[1];
            wk_CP_X[3] = wk_CP_X[2];                             // 制御点3
            wk_CP_Y[3] = (0.5f*(ye-yBs))+yBs;
            wk_CP_X[4] = xe;                                     // 制御点4
            wk_CP_Y[4] = wk_CP_Y[3];
            wk_CP_X[5] = xe;                      wk_CP_Y[5] = ye;//5
            // [1]ーー[2]          [0]ーー[5]
            // |      |            |        |
            // [0]    |            [1]      |
            //        |            |        |
            //        [3]ーー[4]     [2]ーー[4]
            //               |     or      |
            //               [5]           [3]
        }else{
            // Otherwise a bridge above the higher anchor, at its y minus the detour, e.g. ys 120,
            // ye 80 and bar 10 give 70.
            wk_CP_NUM   = 4;                          // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;      wk_CP_Y[0]  = ys;  //1 始点
            wk_CP_X[1]  = xs;                         // 制御点1
            if(ye<ys){
                wk_CP_Y[1] = ye-wk_CP_BAR;
            }else{
                wk_CP_Y[1] = ys-wk_CP_BAR;
            }
            wk_CP_X[2]  = xe;                         // 制御点2
            wk_CP_Y[2]  = wk_CP_Y[1];
            wk_CP_X[3]  = xe;      wk_CP_Y[3]  = ye;  //3 終点
            // [1]ーー[2]
            // |      |
            // [0]    |
            //        |
            //        [3]
        }
    }

    /*
     * 算出処理
     */
    private static void calcCntlPoint_BottomBottom(ConnectObject joint_info){
        // Mirror of calcCntlPoint_TopTop for two bottom anchors, with the routes passing below and
        // ending with a vertical leg into the anchor.
        float xs = mPO.get(joint_info.start).bottom.x;
        float ys = mPO.get(joint_info.start).bottom.y;
        float xe = mPO.get(joint_info.end).bottom.x;
        float ye = mPO.get(joint_info.end).bottom.y;
        float xRs= mPO.get(joint_info.start).right.x;
        float xLs= mPO.get(joint_info.start).left.x;
        float yTs= mPO.get(joint_info.start).top.y;
        // End anchor within the start's width and above the start's top: drop below the start, go
        // round its right side, rise to halfway between ye and yTs, then go left to xe and up.
        if (xe<xRs && xe>xLs && ye<yTs){
            wk_CP_NUM   = 6;                                  // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;                        wk_CP_Y[0] = ys;//1
            wk_CP_X[1]  = xs;                                    // 制御点1
            wk_CP_Y[1]  = wk_CP_BAR + ys;
            wk_CP_X[2]  = wk_CP_BAR+xRs;                  // 制御点2
            wk_CP_Y[2]  = wk_CP_Y[1];
            wk_CP_X[3]  = wk_CP_X[2];                   // 制御点3
            wk_CP_Y[3]  = (0.5f*(yTs-ye)) + ye;
            wk_CP_X[4]  = xe;                           // 制御点4
            wk_CP_Y[4]  = wk_CP_Y[3];
            wk_CP_X[5]  = xe;                           wk_CP_Y[5] = ye;//5
            // [1]ーー[2]           [0]ーー[5]
            // |      |            |        |
            // [0]    |            [1]      |
            //        |            |        |
            //        [3]ーー[4] or [2]ーー[4]
            //               |            |
            //               [5]          [3]
        }else{
            // Otherwise a bridge below the lower anchor, at its y plus the detour.
            wk_CP_NUM   = 4;                                  // X,Y配列のINDEX最大値(1-BASE)
            wk_CP_X[0]  = xs;                        wk_CP_Y[0] = ys;//1
            wk_CP_X[1]  = xs;                                    // 制御点1
            if(ye<ys){
                wk_CP_Y[1]  = wk_CP_BAR+ys;
            }else{
                wk_CP_Y[1]  = wk_CP_BAR+ye;
            }
            wk_CP_X[2]  = xe;                           // 制御点2
            wk_CP_Y[2]  = wk_CP_Y[1];
            wk_CP_X[3]  = xe;                           wk_CP_Y[3] = ye;//3
            // [1]ーー[2]
            // |      |
            // [0]    |
            //        |
            //        [3]
        }
    }


    /**
     * 座標算出（線分、共通線分）
     *
     * @param n
     * @param anchor_type
     * @return
     */
    private static Coord2D getAnchorPosition(int n, int anchor_type){
        // Maps an anchor constant to the matching point of figure n; any other value falls back to
        // the right anchor.
        return (anchor_type == common.ANCHOR_BOTTOM) ? mPO.get(n).bottom
                :(anchor_type == common.ANCHOR_TOP)     ? mPO.get(n).top
                :(anchor_type == common.ANCHOR_LEFT)    ? mPO.get(n).left
                :(anchor_type == common.ANCHOR_RIGHT)   ? mPO.get(n).right
                :mPO.get(n).right;
    }

    /*
     * 算出（直線）
     */
    private static void drawLinkLine_STRAIGHT(Paint paint, ConnectObject PLL){
        // The anchor points stay in figure coordinates: the line is scaled here, and drawArrow
        // scales the arrowheads itself.
        Coord2D cd0 = getAnchorPosition(PLL.start, PLL.start_anchor);
        Coord2D cd1 = getAnchorPosition(PLL.end, PLL.end_anchor);
        DrawFunction._drawLine(
                cd0.x * mPower - mTotalDX,
                cd0.y * mPower - mTotalDY,
                cd1.x * mPower - mTotalDX,
                cd1.y * mPower - mTotalDY,
                paint);
        // The start arrow is given cd1 then cd0, and the end arrow the reverse, the same ordering
        // the routed drawers use with their end segments.
        if(PLL.start_arrow){
            drawArrow(cd1, cd0, paint);
        }
        if(PLL.end_arrow){
            drawArrow(cd0, cd1, paint);
        }
    }

    /*
     * アローヘッド描写処理
     */
    private static void drawArrow(Coord2D s, Coord2D e, Paint paint) {
        // Builds an arrowhead from the three points returned by CurveData.createArrow, sized at
        // 0.6 of a cell (24 for a 40-pixel cell), and scales and offsets each point the way
        // calcPower does.
        Path path = new Path();
        Coord2D p[] = CurveData.createArrow(mSpanSize * 0.6f, s, e);
        DrawFunction._path_moveTo(path, p[0].x * mPower - mTotalDX, p[0].y * mPower - mTotalDY);    //1
        DrawFunction._path_lineTo(path, p[1].x * mPower - mTotalDX, p[1].y * mPower - mTotalDY);
        DrawFunction._path_lineTo(path, p[2].x * mPower - mTotalDX, p[2].y * mPower - mTotalDY);
        // The path is left open, so with the caller's stroke style the head is drawn as two
        // strokes joined at the middle point.
        DrawFunction._drawPath(path, paint);
    }

    /**
     * 描画（仮線）
     * @param canvas
     * @param ip
     * @param x1
     * @param y1
     */
    public static void drawLinkLineTmp(Canvas canvas, int ip, float x1, float y1) {

        // Draws a dashed blue guide line from the centre of figure ip to a point already in screen
        // coordinates; only the figure end is scaled and offset. It reads mPO, mPower and the
        // offsets left by the last drawConnector call, so that call must come first.
        Paint paint_line = new Paint();
        paint_line.setColor(Color.BLUE);
        paint_line.setStrokeWidth(4);        // 仮線の線幅
        paint_line.setStyle(Paint.Style.STROKE);
        // Dash pattern of 2 on and 4 off, repeated, starting at phase 0.
        paint_line.setPathEffect(
                new DashPathEffect(new float[]{2f, 4f, 2f, 4f}, 0));
        float x0 = mPO.get(ip).cx * mPower - mTotalDX;
        float y0 = mPO.get(ip).cy * mPower - mTotalDY;

        // Drawn on the canvas directly rather than through DrawFunction.
        canvas.drawLine(x0, y0, x1, y1, paint_line);
    }
}
