/*
 * Paints analysis results as a grid of text cells on a canvas and lets the user pan it by dragging
 * and zoom it by pinching. setParam supplies the data; on the first onDraw that has data,
 * setBaseParam sizes the cells from the view width, and only then does initProcess build the
 * paints, because text sizes depend on that cell height. Each draw then stacks sections downward
 * using the running offset d_y0: an optional regression block, the basic statistics table, and the
 * correlation matrix. Touch moves go through moveBoard, which clamps the scroll position to limits
 * taken from the drawn height and the current zoom.
 */
package garronex.common.statics.correlation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import garronex.common.statics.R;
import garronex.common.statics.data.AnalyticalData;

//####################################################################
//相関係数行列 画面描画処理
//####################################################################
public class CorrelationMatrixView extends View {
    /**
     * Cell width in pixels, equal to the view width split into _part_num columns.
     */
    private float _unit;                    //ユニット(セルの幅)
    private float _scaleFactor = 1.0f;      //拡大係数
    /**
     * With 5 columns per screen, a 1000 px wide view gives cells 200 px wide.
     */
    private int _part_num = 5;              //1画面に表示する列数
    private Canvas mCanvas;
    float DX;
    float DY;
    float old_DX;			//この二つの変数は移動量の算出に用いる。
    float old_DY;
    float moveX;			//移動量
    float moveY;
    /**
     * Total scroll offset applied through scrollTo; it is added to touch coordinates so that drag
     * distances are measured in content space.
     */
    private float mTotalDX = 0.0f;
    private float mTotalDY = 0.0f;
    private int _width, _height;			//画面の幅と高さ

    private float mMinX;
    private float mMinY;
    /**
     * The main data must be non-null for anything to be drawn; the prediction data is read only in
     * the multiple-regression block.
     */
    private AnalyticalData AnalyticalData = null; //解析結果データ
    private AnalyticalData AnalyticalData_prediction = null; //予測用解析結果データ
    /**
     * Set to 1 by the two-argument setParam; only the value 2 selects the single-regression
     * layout.
     */
    private int disp_type = 1; // 表示タイプ（2:単回帰、それ以外:重回帰）
    private boolean isScroll;			//スクロールしていたかどうか
    /**
     * Cell sizes and paints are computed once, on the first draw that has data, and never
     * recomputed after that.
     */
    private boolean mFirst = true;	//最初に記述処理が呼ばれたかどうか

    /**
     * d_y0 is the top of the next row to draw; each section function reads it and moves it down as
     * it lays out rows.
     */
    private float d_x0, d_y0;
    int number_colums, number_rows;
    /**
     * Scroll limits; the minimums stay at 0 and the maximums are recomputed on every moveBoard
     * call.
     */
    private float mMaxX;			//上、下、右、左端でのスクロールし得る最大のマージンを算出する
    private float mMaxY;
    private float x_unit, y_unit;
    private String number_format_double, number_format_int;

    //値表示ペイント
    private Paint paint_vals;
    /**
     * Vertical offset that centres text on a point: ascent is negative, so subtracting this
     * half-sum from a cell's mid-line places the glyphs centred in the cell.
     */
    private float center_paint_vals;

    //タイトル用ペイント
    private Paint paint_title;
    private float center_paint_title;

    // セルフレーム用ペイント
    private Paint paint_cell_frame;

    // ヘッダセルカラム用ペイント
    private Paint paint_colum_label;
    private float center_paint_colum_label;


    // セル描画色ペイント（OFF）
    private Paint paint_cell_body_off;

    // セル描画色ペイント（ON)
    private Paint paint_cell_body_on1;
    private Paint paint_cell_body_on2;


    /**GestureDetector*/
    private ScaleGestureDetector _gestureDetector;
    /**SimpleOnScaleGestureListener*/
    private ScaleGestureDetector.SimpleOnScaleGestureListener _simpleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            invalidate();

            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // The gesture's last factor is multiplied in again at the end of the gesture, on top
            // of the updates already made in onScale.
            _scaleFactor *= detector.getScaleFactor();
            invalidate();

            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The zoom is cumulative: two pinches with factors 1.5 and 2.0 give a total scale of
            // 3.0, which drawAnalyticalData applies to the whole canvas.
            _scaleFactor *= detector.getScaleFactor();
            invalidate();
            return true;
        }
    };

    //--------------------------------------------------------------------
    // コンストラクタ
    //--------------------------------------------------------------------
    public CorrelationMatrixView(Context context) {
        super(context);
        _gestureDetector = new ScaleGestureDetector(context, _simpleListener);
    }

    //--------------------------------------------------------------------
    // コンストラクタ
    //--------------------------------------------------------------------
    public CorrelationMatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _gestureDetector = new ScaleGestureDetector(context, _simpleListener);
    }

    //--------------------------------------------------------------------
    // コンストラクタ
    //--------------------------------------------------------------------
    public CorrelationMatrixView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _gestureDetector = new ScaleGestureDetector(context, _simpleListener);
    }

    //--------------------------------------------------------------------
    // 初期化処理
    //--------------------------------------------------------------------
    private void initProcess() {
        number_format_double = "%.3f";
        number_format_int = "%d";
        _scaleFactor = 1.0f;

        // セルフレーム用ペイント設定
        paint_cell_frame = new Paint();
        paint_cell_frame.setAntiAlias(true);
        paint_cell_frame.setColor(Color.parseColor("#D9E483"));
        paint_cell_frame.setStyle(Paint.Style.STROKE);
        paint_cell_frame.setStrokeWidth(1);

        // セル描画色ペイント設定
        paint_cell_body_off = new Paint();
        paint_cell_body_off.setAntiAlias(true);
        paint_cell_body_off.setColor(Color.LTGRAY);
        paint_cell_body_off.setStyle(Paint.Style.FILL);

        paint_cell_body_on1 = new Paint();
        paint_cell_body_on1.setAntiAlias(true);
        paint_cell_body_on1.setColor(Color.MAGENTA);
        paint_cell_body_on1.setStyle(Paint.Style.FILL);

        paint_cell_body_on2 = new Paint();
        paint_cell_body_on2.setAntiAlias(true);
        paint_cell_body_on2.setColor(Color.GRAY);
        paint_cell_body_on2.setStyle(Paint.Style.FILL);

        // 値表示ペイント設定
        paint_vals = new Paint();
        paint_vals.setAntiAlias(true);
        paint_vals.setTextAlign(Paint.Align.RIGHT);
        paint_vals.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
        paint_vals.setColor(Color.BLUE);
        // y_unit must already be set by setBaseParam; with 50 px cells, value text is 30 px tall
        // and titles are 50 px.
        paint_vals.setTextSize(y_unit * 0.6f);
        Paint.FontMetrics metrics = paint_vals.getFontMetrics();
        center_paint_vals = (metrics.ascent + metrics.descent) * 0.5f;

        //タイトル用ペイント設定
        paint_title = new Paint();
        paint_title.setAntiAlias(true);
        paint_title.setTextAlign(Paint.Align.LEFT);
        paint_title.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
        paint_title.setColor(Color.MAGENTA);
        paint_title.setTextSize(y_unit * 1.0f);
        metrics = paint_title.getFontMetrics();
        center_paint_title = (metrics.ascent + metrics.descent) * 0.5f;

        // ヘッダセルカラム用ペイント設定
        paint_colum_label = new Paint();
        paint_colum_label.setAntiAlias(true);
        paint_colum_label.setTextAlign(Paint.Align.CENTER);
        paint_colum_label.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
        paint_colum_label.setColor(Color.WHITE);
        paint_colum_label.setTextSize(y_unit * 0.6f);
        metrics = paint_colum_label.getFontMetrics();
        center_paint_colum_label = (metrics.ascent + metrics.descent) * 0.5f;
    }

    //--------------------------------------------------------------------
    // 解析結果データの受け渡し
    //--------------------------------------------------------------------
    public void setParam(AnalyticalData dat, int type) {
        this.AnalyticalData = dat;
        disp_type = type;
    }

    /**
     * Always selects display type 1; the prediction data is used only for the extra
     * multiple-regression row.
     */
    public void setParam(AnalyticalData dat, AnalyticalData prediction) {
        this.AnalyticalData  = dat;
        this.AnalyticalData_prediction = prediction;
        disp_type = 1;
    }

    //--------------------------------------------------------------------
    // 画面パラメータセット
    //--------------------------------------------------------------------
    private void setBaseParam() {
        _width = this.getWidth();
        _height = this.getHeight();
        // _width and _part_num are both ints, so the division truncates before conversion: a 1003
        // px view gives _unit 200, not 200.6.
        _unit = _width / _part_num;
        x_unit = _unit;
        // Cells are four times wider than tall: a 200 px cell width gives 50 px rows.
        y_unit = _unit * 0.25f;

        number_colums = AnalyticalData.number_colum;
        // The row count is taken from the column count, since the correlation matrix it sizes is
        // square.
        number_rows = AnalyticalData.number_colum;

        // The upper limits are set by moveBoard at the current zoom.
        mMinY = 0;
        mMinX = 0;
    }

    //--------------------------------------------------------------------
    // 解析結果データを画面へ描画
    //--------------------------------------------------------------------
    private void drawAnalyticalData() {
        // Scaling is applied before any drawing, so every cell coordinate below is in unscaled
        // units and zoom affects only how it appears.
        mCanvas.scale(_scaleFactor, _scaleFactor);
        if (disp_type==2) {
            drawAnalyticalData_type02();
        } else {
            drawAnalyticalData_type01();
        }
    }

    private void drawAnalyticalData_type02() {
        d_y0 = 0;
        // The regression block is drawn only when regression coefficients exist; otherwise the
        // statistics table starts at the top.
        if (AnalyticalData.partial_regression_coefficient!=null) {
            drawAnalyticalData_regression(); // 単回帰分析
        }
        drawAnalyticalData_base_statics_value(); // 基本統計量表示
        drawAnalyticalData_correlation_matrix(); // 相関係数行列
    }

    private void drawAnalyticalData_type01() {
        d_y0 = 0;
        if (AnalyticalData.partial_regression_coefficient!=null) {
            drawAnalyticalData_multi_regression(); // 重回帰分析
        }
        drawAnalyticalData_base_statics_value(); // 基本統計量表示
        drawAnalyticalData_correlation_matrix(); // 相関係数行列
    }

    private void drawAnalyticalData_multi_regression() {
        int i;
        String[] vals = new String[number_colums];
        drawTitle(getResources().getString(R.string.menu_01_3));
        // The title takes one row of height, and the label and value rows follow below it.
        d_y0 += y_unit;
        drawAnalyticalData_label01(number_colums, AnalyticalData.colum_labels);
        for (i=0;i<number_colums;i++) {
            vals[i] = String.format(number_format_double, AnalyticalData.partial_regression_coefficient[i]);
        }
        drawAnalyticalData_statics(getResources().getString(R.string.regression_mes_13), number_colums, vals);
        if (AnalyticalData.is_multiple_regression_analysis) {
            // Only vals[0] is overwritten here, and the count passed is 1, so just one value cell
            // is drawn beside the label.
            vals[0] = String.format(number_format_double, AnalyticalData_prediction.Rxy[0][1]);
            drawAnalyticalData_statics(getResources().getString(R.string.regression_mes_20), 1, vals);
        }
        d_y0 += y_unit;
    }

    private void drawAnalyticalData_regression() {
        int i;
        String[] vals = new String[number_colums];
        drawTitle(getResources().getString(R.string.menu_01_2));
        d_y0 += y_unit;
        drawAnalyticalData_label01(number_colums, AnalyticalData.colum_labels);
        for (i=0;i<number_colums;i++) {
            vals[i] = String.format(number_format_double, AnalyticalData.partial_regression_coefficient[i]);
        }
        drawAnalyticalData_statics(getResources().getString(R.string.regression_mes_15), number_colums, vals);
        // Reuses the array: vals[0] now holds the correlation between the first two variables, and
        // only that one cell is drawn.
        vals[0] = String.format(number_format_double, AnalyticalData.Rxy[0][1]);
        drawAnalyticalData_statics(getResources().getString(R.string.regression_mes_19), 1, vals);
        d_y0 += y_unit;
    }


    private void drawAnalyticalData_correlation_matrix() {
        // Leaves one blank row between the statistics table and the matrix title.
        d_y0 += y_unit;
        drawTitle(getResources().getString(R.string.correlation_mes_01));
        d_y0 += y_unit;
        drawAnalyticalData_label(number_colums, AnalyticalData.colum_labels, true);
        drawAnalyticalData_vals(number_colums,AnalyticalData.Rxy);
    }

    private void drawAnalyticalData_base_statics_value() {
        int i, j;
        String[] vals = new String[number_colums];
        String[] title = getResources().getStringArray(R.array.statics_title);
        drawTitle(getResources().getString(R.string.regression_mes_02));
        d_y0 += y_unit;
        drawAnalyticalData_label(number_colums, AnalyticalData.colum_labels, false);
        j=0;
        for (i=0;i<number_colums;i++) {
            // Every column shows the same row count, because the data set has one row total shared
            // by all its variables.
            vals[i] = String.format(number_format_int, AnalyticalData.number_row);
        }
        // j is incremented before each call, so the five rows take their labels from title[1] to
        // title[5].
        j++;drawAnalyticalData_statics(title[j], number_colums, vals);
        for (i=0;i<number_colums;i++) {
            vals[i] = String.format(number_format_double, AnalyticalData.static_value[i][AnalyticalData.sv_min]);
        }
        j++;drawAnalyticalData_statics(title[j], number_colums, vals);
        for (i=0;i<number_colums;i++) {
            vals[i] = String.format(number_format_double, AnalyticalData.static_value[i][AnalyticalData.sv_max]);
        }
        j++;drawAnalyticalData_statics(title[j], number_colums, vals);
        for (i=0;i<number_colums;i++) {
            vals[i] =String.format(number_format_double, AnalyticalData.static_value[i][AnalyticalData.sv_average]);
        }
        j++;drawAnalyticalData_statics(title[j], number_colums, vals);
        for (i=0;i<number_colums;i++) {
            vals[i] =String.format(number_format_double, AnalyticalData.static_value[i][AnalyticalData.sv_standard_deviation]);
        }
        j++;drawAnalyticalData_statics(title[j], number_colums, vals);
    }

    private void drawTitle(String title) {
        float x0 = 0;
        float y0 = d_y0;
        float xt,yt;
        // The title starts half a cell in from the left edge, its baseline placed so the text is
        // vertically centred in the row at d_y0.
        xt = x0 + x_unit * 0.5f; yt = y0 + y_unit * 0.5f - center_paint_title;
        mCanvas.drawText(title, xt,yt,paint_title);
    }

    private void drawAnalyticalData_statics(String title, int num_cols, String[] vals) {
        int j;
        float x0 = 0;
        float y0 = d_y0;
        float xt,yt;
        drawCellFrame(x0,y0, CELL_TYPE_ITEM01);
        xt = x0 + x_unit * 0.5f; yt = y0 + y_unit * 0.5f - center_paint_colum_label;
        mCanvas.drawText(title, xt,yt,paint_colum_label);
        for (j=0;j<num_cols;j++) {
            // Column 0 holds the row label, so value j sits in the cell starting at x_unit*(j+1).
            x0 = x_unit*(j+1);
            // The value paint is right-aligned, so anchoring at 0.9 of the cell width
            // right-justifies numbers with a small gap before the next border.
            xt = x0 + x_unit * 0.9f; yt = y0 + y_unit * 0.5f - center_paint_vals;
            drawCellFrame(x0,y0,CELL_TYPE_ITEM02);
            mCanvas.drawText(vals[j], xt,yt,paint_vals);
        }
        d_y0 += y_unit;
    }

    private void drawAnalyticalData_vals(int num_cols, double[][] vals) {
        int i,j;
        float x_unit = this.x_unit;
        // The matrix body starts one row below d_y0 because the header row drawn by
        // drawAnalyticalData_label occupies d_y0; d_y0 is not advanced here, and moveBoard relies
        // on that in its height limit.
        float y0 = d_y0 + y_unit;
        float x0,xt,yt;
        for (i=0;i<num_cols;i++) {
            for (j=0;j<num_cols;j++) {
                x0 = x_unit*(j+1);
                // Cell (i, j) of a 3×3 matrix with 50 px rows lands at y = d_y0 + 50*(i+1), so row
                // 0 sits directly under the header.
                y0 = d_y0 + y_unit*(i+1);
                xt = x0 + x_unit * 0.9f; yt = y0 + y_unit * 0.5f - center_paint_vals;
                drawCellFrame(x0,y0, CELL_TYPE_ITEM02);
                mCanvas.drawText(String.format(number_format_double,vals[i][j]), xt,yt,paint_vals);
            }
        }
    }


    private void drawAnalyticalData_label01(int num_cols, String[] labels) {
        int i;
        float x0 = 0;
        float y0 = d_y0;
        float xt,yt;
        drawCellFrame(x0,y0, CELL_TYPE_ITEM00);
        // The empty corner cell is skipped so that labels line up with the value columns.
        x0 += x_unit;
        for (i=0;i<num_cols;i++) {
            drawCellFrame(x0,y0,CELL_TYPE_ITEM01);
            xt = x0 + x_unit * 0.5f; yt = y0 + y_unit * 0.5f - center_paint_colum_label;
            // The first header shows a fixed resource string in place of labels[0].
            if (i==0) {
                mCanvas.drawText(getResources().getString(R.string.regression_mes_14), xt,yt,paint_colum_label);
            } else {
                mCanvas.drawText(labels[i], xt,yt,paint_colum_label);
            }
            x0 += x_unit;
        }
        d_y0 += y_unit;
    }

    private void drawAnalyticalData_label(int num_cols, String[] labels, boolean idDraw_X) {
        int i;
        float x0 = 0;
        float y0 = d_y0;
        float xt,yt;
        drawCellFrame(x0,y0, CELL_TYPE_ITEM00);
        x0 += x_unit;
        for (i=0;i<num_cols;i++) {
            drawCellFrame(x0,y0,CELL_TYPE_ITEM01);
            xt = x0 + x_unit * 0.5f; yt = y0 + y_unit * 0.5f - center_paint_colum_label;
            mCanvas.drawText(labels[i], xt,yt,paint_colum_label);
            x0 += x_unit;
        }
        // Without row labels the header is a normal row and d_y0 moves down; with them, d_y0 stays
        // on the header row so the matrix body can be placed relative to it.
        if (!idDraw_X) {
            d_y0 += y_unit;
        } else {
            // Row labels run down column 0, starting one row below the header, level with each
            // matrix row.
            x0 = 0;
            y0 = d_y0 + y_unit;
            for (i=0;i<num_cols;i++) {
                drawCellFrame(x0,y0,CELL_TYPE_ITEM01);
                xt = x0 + x_unit * 0.5f; yt = y0 + y_unit * 0.5f - center_paint_colum_label;
                mCanvas.drawText(labels[i], xt,yt,paint_colum_label);
                y0 += y_unit;
            }
        }
    }

    // セルフレーム項目種別
    static final int CELL_TYPE_ITEM00 = 0;
    static final int CELL_TYPE_ITEM01 = 1;
    static final int CELL_TYPE_ITEM02 = 2;

    // セルフレーム + 色描画処理
    private void drawCellFrame(float x0, float y0, int type) {
        // Every cell is one unit wide and one row tall; the fill is drawn first and the stroked
        // border on top, so the border stays visible.
        float x1 = x0 + x_unit;
        float y1 = y0 + y_unit;
        switch (type) {
            case CELL_TYPE_ITEM00:
                mCanvas.drawRect(x0, y0, x1, y1, paint_cell_body_on2);
                break;
            case CELL_TYPE_ITEM01:
                mCanvas.drawRect(x0, y0, x1, y1, paint_cell_body_on2);
                break;
            case CELL_TYPE_ITEM02:
                mCanvas.drawRect(x0, y0, x1, y1, paint_cell_body_off);
                break;
        }
        mCanvas.drawRect(x0, y0, x1, y1, paint_cell_frame);
    }

    //====================================================================
    // スクロール処理
    //====================================================================
    /**
     * 移動範囲内に収まるように画面をスクロールする
     * @param downLeftMargin
     * 横方向の移動量
     * @param downTopMargin
     * 縦方向の移動量
     */
    public void moveBoard(float downLeftMargin, float downTopMargin) {
        // The limits follow the zoom, so a zoomed-in sheet scrolls to its far edge.
        mMaxX = Math.max(0, (int) ((x_unit * _scaleFactor * (number_colums + 1)) - _width));
        // The content extends number_colums+1 cells across and from d_y0 through number_rows+1
        // rows down, scaled by the zoom. Example: 200 px cells, 6 columns, zoom 1 and a 1000 px
        // view give mMaxX = 1400−1000 = 400; content smaller than the view gives 0.
        mMaxY = Math.max(0, (int) (((d_y0 + y_unit * (number_rows + 1)) * _scaleFactor) - _height));
        //移動後の位置が範囲外なら端に合わせる
        float wkY = mTotalDY + downTopMargin;
        float wkX = mTotalDX + downLeftMargin;

        // Each axis is judged separately: an in-range axis takes the whole move, and an
        // out-of-range axis is pinned to its nearer limit, giving the nine branches below.
        if ((wkY <= mMaxY && wkY >= mMinY)
                && (wkX <= mMaxX && wkX >= mMinX)) {

            mTotalDY = mTotalDY + downTopMargin;
            mTotalDX = mTotalDX + downLeftMargin;
            // scrollTo moves the view's content origin, so later touch coordinates are offset by
            // the same totals.
            scrollTo((int) mTotalDX, (int) mTotalDY);
        } else if (wkY < mMinY
                && (wkX <= mMaxX && wkX >= mMinX)) { //上端での移動
            mTotalDY = mMinY;
            mTotalDX = mTotalDX + downLeftMargin;
            scrollTo((int) mTotalDX, (int) mTotalDY);
        } else if (wkY > mMaxY
                && (wkX <= mMaxX && wkX >= mMinX)) { //下端での移動
            mTotalDY = mMaxY;
            mTotalDX = mTotalDX + downLeftMargin;
            scrollTo((int) mTotalDX, (int) mTotalDY);
        } else if ((wkY <= mMaxY && wkY >= mMinY)
                && wkX < mMinX) { //左端での移動
            mTotalDX = mMinX;
            mTotalDY = mTotalDY + downTopMargin;
            scrollTo((int) mTotalDX, (int) mTotalDY);
        } else if ((wkY <= mMaxY && wkY >= mMinY)
                && wkX > mMaxX) { //右端での移動
            mTotalDY = mTotalDY + downTopMargin;
            mTotalDX = mMaxX;
            scrollTo((int) mTotalDX, (int) mTotalDY);
        } else if (wkY < mMinY && wkX < mMinX) { //左上端での移動
            mTotalDY = mMinY;
            mTotalDX = mMinX;
            scrollTo((int) mTotalDX, (int) mTotalDY);
        } else if (wkY < mMinY && wkX > mMaxX) { //右上端での移動
            mTotalDY = mMinY;
            mTotalDX = mMaxX;
            scrollTo((int) mTotalDX, (int) mTotalDY);
        } else if (wkY > mMaxY && wkX < mMinX) { //左下端での移動
            mTotalDY = mMaxY;
            mTotalDX = mMinX;
            scrollTo((int) mTotalDX, (int) mTotalDY);
        } else if (wkY > mMaxY && wkX > mMaxX) { //右下端での移動
            mTotalDY = mMaxY;
            mTotalDX = mMaxX;
            scrollTo((int) mTotalDX, (int) mTotalDY);
        }

    }

    //--------------------------------------------------------------------
    //タッチイベント処理
    //--------------------------------------------------------------------
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The scale detector sees every event first, so a pinch updates the zoom while the same
        // events still drive panning below.
        _gestureDetector.onTouchEvent(e);
        // Adding the scroll totals turns screen positions into content positions, so the drag is
        // measured against the point where the finger went down.
        DX = e.getX() + mTotalDX;
        DY = e.getY() + mTotalDY;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press position is kept as the reference for all later move events of this
                // gesture; isScroll is cleared for the new gesture.
                old_DX = DX;
                old_DY = DY;
                isScroll = false;
                break;
            case MotionEvent.ACTION_MOVE:
                //moveX, moveYは画面の移動量を格納する変数。
                moveX = DX - old_DX;
                moveY = DY - old_DY;

                // Any horizontal change pans at once, but vertical change must pass 1% of the
                // height, for example 8 px on an 800 px view, before it pans.
                if (Math.abs(moveX) > 0 || Math.abs(moveY) > _height * 0.01) {
                    //横方向の移動、または縦方向に画面の高さの1%を超える移動で画面スクロールさせる
                    //指の移動方向とスクロール方向は逆になるため符号を反転する
                    //画面外への移動は moveBoard で制御する
                    moveBoard(-moveX, -moveY);
                    isScroll = true;
                }

                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // The view always consumes the event, so it keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    //--------------------------------------------------------------------
    //画面表示処理
    //--------------------------------------------------------------------
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is kept in a field because all drawing helpers paint through it and are valid
        // only during this call.
        mCanvas = canvas;
        if(this.AnalyticalData!=null) {
            // setBaseParam must run before initProcess because the paint text sizes are derived
            // from y_unit.
            if (mFirst) {
                // 基本パラメータセット
                setBaseParam();
                // 初期化処理
                initProcess();
                mFirst = false;
            }
            drawAnalyticalData();
        }
    }


}
