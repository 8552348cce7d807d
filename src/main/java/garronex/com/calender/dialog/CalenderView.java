/*
 * Custom view that draws a one-month calendar as a 6 by 7 grid and lets the user pick a day by
 * tapping. setCalender must be called first: it fills the grid with the chosen month plus trailing
 * days of the previous month and leading days of the next, marks the given day as selected and
 * turns drawing on. Each onDraw recomputes the cell size from the view's current size, paints the
 * title, weekday header and day cells, and records every cell's center. Touch-down hit-tests those
 * centers to move the selection, touch-up repaints, and getSelectDate reports the selected cell as
 * year/month/day text.
 */
package garronex.com.calender.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import garronex.com.calender.CommonCalender;

public class CalenderView extends View {

    /**
     * One grid cell; flg is true only for days of the displayed month, and x and y hold the cell
     * center in view pixels, staying 0 until a draw fills them.
     */
    private class CalenderDate{
        float x, y;
        int year, month, day;
        boolean flg;
        CalenderDate(int y, int m, int d, boolean f){
            year = y;
            month = m;
            day = d;
            flg = f;
        }
    }

    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * Year and month of a neighbouring month while the grid is filled, read back after Calendar
     * has handled any year rollover.
     */
    private int wk_year;
    private int wk_month;

    private int mWidth;
    private int mHeight;
    /**
     * Side of one square cell in pixels, recomputed on every draw.
     */
    private float mSpanSize;

    /**
     * Position of the most recent touch event.
     */
    private float mDX;
    private float mDY;
    /**
     * Left edge of the grid, centring seven cells horizontally, and top of the weekday header row.
     */
    private float mBaseX;
    private float mBaseY;

    /**
     * Row-major grid; six weeks suffice because a month spans at most 37 cells (six leading cells
     * plus 31 days) out of 42.
     */
    private CalenderDate[][] mCD = new CalenderDate[6][7];

    /**
     * Selected cell; -1 in either field means no cell is selected, and getSelectDate then falls
     * back to mYear, mMonth and mDay.
     */
    private int mRow;
    private int mCol;

    /**
     * Canvas of the current onDraw pass, used by drawCalender.
     */
    private Canvas mCanvas;

    /**
     * Stays false until setCalender has filled mCD; onDraw skips calendar drawing while it is
     * false, since the grid cells are still null.
     */
    private boolean isLive = false;

    public CalenderView(Context context) {
        super(context);
        mRow = -1;
        mCol = -1;
    }

    public CalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = -1;
        mCol = -1;
    }

    public CalenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRow = -1;
        mCol = -1;
    }

    /**
     * Picks the cell size as the smaller of width/8 and height/8 (integer division), leaving one
     * cell of height for the title above a header row and six week rows. Example: 800 by 1000
     * gives 100 and 125, so the span is 100, mBaseX is (800 - 700) / 2 = 50 and mBaseY is 100.
     */
    private void setBaseParam(){

        float x, y;
        mWidth = this.getWidth();
        mHeight = this.getHeight();

        x = mWidth / 8;
        y = mHeight /8;
        if(y > x){
            mSpanSize = x;
        } else {
            mSpanSize = y;
        }

        mBaseX = (mWidth - mSpanSize * 7) * 0.5f;
        mBaseY = mSpanSize;
    }

    /**
     * Returns the selected cell's date, or the date given to setCalender when nothing is selected,
     * as after a tap outside every cell; the year is space-padded to width 4, while month and day
     * are zero-padded.
     */
    public String getSelectDate(){
        String ret;
        if(mRow == -1 || mCol == -1){
            ret = String.format("%4d/%02d/%02d", mYear, mMonth, mDay);
        } else {
            ret = String.format("%4d/%02d/%02d", mCD[mRow][mCol].year, mCD[mRow][mCol].month, mCD[mRow][mCol].day);
        }
        return  ret;
    }

    /**
     * Rebuilds the whole grid for month m (1-based) of year y and selects day d; if d is not a day
     * of that month, mRow and mCol stay -1.
     */
    public void setCalender(int y, int m, int d){
        isLive = true;
        mRow = -1;
        mCol = -1;

        mYear = y;
        mMonth = m;
        mDay = d;

        Calendar calendar = Calendar.getInstance();
        calendar.clear();

        //---------------------------------------------------------------------------
        // set selected
        calendar.set(y, m - 1, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so dow - 1 puts Sunday in column 0 and
        // equals the number of leading cells taken by the previous month.
        int dow = calendar.get(Calendar.DAY_OF_WEEK);
        // Moving to the first of the next month and back one day yields the length of month m,
        // leap years included.
        calendar.add(Calendar.MONTH, 1);
        calendar.add(Calendar.DATE, -1);
        int Lastday = calendar.get(Calendar.DATE);
        int i = 0;
        int j = dow - 1;
        int sj = j;
        for (int day = 1; day <= Lastday; day++) {
            mCD[i][j] = new CalenderDate(y, m, day, true);
            if (day == d) {
                mRow = i;
                mCol = j;
            }
            if (j == 6) {
                i++;
                j = 0;
            } else {
                j++;
            }
        }
        // i and j now point at the first cell after the month's last day, where filling with the
        // next month resumes.
        int ej = j;
        int ei = i;

        //---------------------------------------------------------------------------
        // set previous month
        calendar.set(y, m - 1, 1);
        // Stepping back from the first of month m lands on the previous month's last day, crossing
        // into the previous year when m is 1.
        calendar.add(Calendar.DATE, -1);
        Lastday = calendar.get(Calendar.DATE);
        wk_year  = calendar.get(Calendar.YEAR);
        wk_month = calendar.get(Calendar.MONTH) + 1;
        i = 0;
        for (j = 0; j < sj; j++) {
            // Fills columns 0 to sj-1 with the final sj days of the previous month: with sj = 3
            // and a 30-day month, columns 0, 1 and 2 get 28, 29 and 30.
            mCD[i][j] = new CalenderDate(wk_year, wk_month, Lastday - sj + j + 1, false);
        }

        //---------------------------------------------------------------------------
        // set next month
        i = ei;
        j = ej;
        // Zero-based month index m is the month after m; the lenient Calendar turns index 12 into
        // January of the next year.
        calendar.set(y, m, 1);
        wk_year  = calendar.get(Calendar.YEAR);
        wk_month = calendar.get(Calendar.MONTH) + 1;
        // Fills the remaining cells row by row until row 5 is complete; at most 14 cells remain
        // (42 minus 28), so the 20-day bound is never reached.
        for(int day = 1; day < 21; day ++){
            mCD[i][j] = new CalenderDate(wk_year, wk_month, day, false);
            if(j == 6) {
                i++;
                j = 0;
            } else {
                j++;
            }
            if(i > 5){
                break;
            }
        }

    }

    /**
     * Paints the background, the year/month title centred in the top band, the weekday header and
     * the 42 day cells, and stores each cell's center for hit-testing. Sunday and Saturday columns
     * take their own fill colours, the selected cell's colour overrides them, and days outside the
     * month get a separate text colour.
     */
    private void drawCalender(){

        String lab;
        float x0, y0, x1, y1, tx0, ty0;
        float paint_text_label_wide;

        Paint paint_floor = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_floor));
        paint_floor.setStyle(Paint.Style.FILL_AND_STROKE);

        Paint paint_line = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_line.setColor(Color.parseColor(CommonCalender.color_cal_line));
        paint_line.setStrokeWidth(1f);
        paint_line.setStyle(Paint.Style.STROKE);

        Paint paint_text_label = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_text_label.setTextAlign(Paint.Align.CENTER);
        paint_text_label.setColor(Color.BLUE);
        paint_text_label.setTextSize(mSpanSize * 0.4f);
        Paint.FontMetrics paint_text_label_metrics = paint_text_label.getFontMetrics();
        // Full text height of the small font, used to place day numbers near each cell's top edge.
        float paint_text_label_hight = paint_text_label_metrics.bottom - paint_text_label_metrics.top;
        paint_text_label.measureText("123");
        paint_text_label.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));

        Paint paint_text_label9 = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint_text_label9.setTextAlign(Paint.Align.CENTER);
        paint_text_label9.setColor(Color.BLUE);
        paint_text_label9.setTextSize(mSpanSize * 0.7f);
        Paint.FontMetrics paint_text_label9_metrics = paint_text_label9.getFontMetrics();
        float paint_text_label9_hight = paint_text_label9_metrics.bottom - paint_text_label9_metrics.top;
        paint_text_label9.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));

        //----------------------------------------------------------------------------
        // draw floor
        x0 = 0;
        y0 = 0;
        x1 = mWidth;
        y1 = mHeight;
        mCanvas.drawRect(x0, y0, x1, y1, paint_floor);

        lab = String.format("%04d/%d", mYear, mMonth );
        tx0 = mWidth * 0.5f;
        // Baseline that puts the top of the large title about 0.1 cell below the top of the view.
        ty0 = paint_text_label9_hight + mSpanSize*0.1f - paint_text_label9_metrics.descent;
        mCanvas.drawText(lab, tx0, ty0, paint_text_label9);

        //----------------------------------------------------------------------------
        // draw DOW
        for(int j = 0; j < 7; j++){
            x0 = mBaseX + j * mSpanSize;
            y0 = mBaseY;
            x1 = x0 + mSpanSize;
            y1 = y0 + mSpanSize;

            // Header labels come from CommonCalender.dow2 indexed by column, so index 0 must be
            // the Sunday label to match the grid built in setCalender.
            lab = CommonCalender.dow2[j];

            switch(j){
                case 0:
                    paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_text_sunday));
                    break;
                case 1:
                    paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_floor_weekday));
                    break;
                case 2:
                    paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_floor_weekday));
                    break;
                case 3:
                    paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_floor_weekday));
                    break;
                case 4:
                    paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_floor_weekday));
                    break;
                case 5:
                    paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_floor_weekday));
                    break;
                case 6:
                    paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_text_satday));
                    break;
            }

            mCanvas.drawRect(x0, y0, x1, y1, paint_floor);
            mCanvas.drawRect(x0, y0, x1, y1, paint_line);

            paint_text_label.setColor(Color.parseColor(CommonCalender.color_cal_text_weekday));

            paint_text_label_wide = paint_text_label.measureText(lab);
            tx0 = x0 + mSpanSize * 0.5f  - 0.0f * paint_text_label_wide;
            ty0 = y0 + mSpanSize * 0.5f  + paint_text_label_metrics.descent;

            mCanvas.drawText(lab, tx0, ty0, paint_text_label);

        }

        //----------------------------------------------------------------------------
        // draw DAY
        for(int i = 0; i < 6; i++){
            y0 = mBaseY + mSpanSize * (i+1);
            y1 = y0 + mSpanSize;

            for(int j = 0; j < 7; j++){
                x0 = mBaseX + j * mSpanSize;
                x1 = x0 + mSpanSize;

                switch(j){
                    case 0:
                        paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_text_sunday));
                        break;
                    case 1:
                        paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_floor));
                        break;
                    case 2:
                        paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_floor));
                        break;
                    case 3:
                        paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_floor));
                        break;
                    case 4:
                        paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_floor));
                        break;
                    case 5:
                        paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_floor));
                        break;
                    case 6:
                        paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_text_satday));
                        break;
                }

                // The selection colour is applied after the column colour so that it wins for the
                // selected cell.
                if(mRow == i && mCol == j){
                    paint_floor.setColor(Color.parseColor(CommonCalender.color_cal_floor_select));
                }

                if(!mCD[i][j].flg){
                    paint_text_label.setColor(Color.parseColor(CommonCalender.color_cal_floor_other));
                } else {
                    paint_text_label.setColor(Color.parseColor(CommonCalender.color_cal_text_weekday));
                }

                mCanvas.drawRect(x0, y0, x1, y1, paint_floor);
                mCanvas.drawRect(x0, y0, x1, y1, paint_line);

                paint_text_label_wide = paint_text_label.measureText(String.format("%d",mCD[i][j].day));
                tx0 = x0 + mSpanSize * 0.5f  - 0.0f * paint_text_label_wide;
                // Puts the top of the day number's text box 0.1 cell below the cell top.
                ty0 = y0 + mSpanSize*0.1f + paint_text_label_hight - paint_text_label_metrics.descent;

                mCanvas.drawText(String.format("%d",mCD[i][j].day), tx0, ty0, paint_text_label);
                // searchHandle tests the centers recorded here, so taps register only after at
                // least one draw.
                mCD[i][j].x = (x0 + x1) * 0.5f;
                mCD[i][j].y = (y0 + y1) * 0.5f;
            }
        }
    }

    /**
     * Selects the first cell whose center lies within half a cell of the touch, comparing squared
     * distances so no square root is needed. With a span of 100, radius squared is 2500: a touch
     * 30 right and 40 below a center gives 900 + 1600 = 2500 and hits, while a cell corner (50 and
     * 50 away, 5000) misses, leaving mRow and mCol at -1.
     */
    private void searchHandle(float x, float y){
        float cx, cy, rr, radius;
        mRow = -1;
        mCol = -1;
        radius = mSpanSize * 0.5f;
        radius = radius * radius;
        for(int i = 0; i < 6; i++ ){
            for(int j = 0; j < 7; j++){
                cx = mCD[i][j].x - x;
                cy = mCD[i][j].y - y;
                rr = cx * cx + cy * cy;
                if(rr <= radius){
                    mRow = i;
                    mCol = j;
                    return;
                }
            }
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        mDX = event.getX();
        mDY = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                searchHandle(mDX, mDY);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                break;
            }

            case MotionEvent.ACTION_UP: {
                invalidate();
                break;
            }
        }

        return true;
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        mCanvas = canvas;
        if(isLive) {
            setBaseParam();
            drawCalender();
        }
    }

}
