/*
 * Draws a scrollable, pinch-zoomable grid of an AnalyticalData table and lets the user pick
 * columns by tapping them. Each tap cycles the column's selection colour, and the getters return
 * the chosen column indices in the shape each analysis expects. setParam supplies the data and the
 * number of selection states. The first onDraw then sizes cells from the view width, builds one
 * selection state per drawn column and creates the paints, and every onDraw redraws the label row
 * and value rows from the top. Touches feed the scale detector first, drags go through moveBoard,
 * which clamps the scroll offset, and a release without a drag cycles a column.
 */
package garronex.common.statics.regression;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.SimpleOnScaleGestureListener;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import garronex.common.statics.data.AnalyticalData;

public class DataTableView extends View {

	private Paint paint_cell_frame;
	private Paint paint_cell_body_off;
	private Paint paint_cell_body_on1;
	private Paint paint_cell_body_on2;
	private Paint paint_vals;
	private Paint paint_colum_label;
	private int _width;
	private int _height;
	private float _unit;
	private float x_unit;
	private float y_unit;
	/**
	 * Zoom applied to the canvas and also multiplied into hit testing and scroll limits so they
	 * match the drawn size; initProcess resets it to 1 on the first draw.
	 */
	private float _scaleFactor = 1.f;
	/**
	 * Number of cells that fit across the view at zoom 1; the cell width is the view width divided
	 * by it.
	 */
	private int _part_num = 5;
	private garronex.common.statics.data.AnalyticalData AnalyticalData;
	private Canvas mCanvas;
	private boolean mFirst;
	/**
	 * Current scroll offset in pixels, kept by moveBoard within its limits and added to touch
	 * coordinates to map them onto the content.
	 */
	private float mTotalDX = 0;
	private float mTotalDY = 0;
	private float d_x0;
	/**
	 * Top edge of the next row to draw; set to 0 at the start of each draw and advanced one row
	 * height by each row helper.
	 */
	private float d_y0;
	private float mMaxX;
	private float mMaxY;
	private float mMinX;
	private float mMinY;
	private float center_paint_vals;
	private float center_paint_colum_label;
	private int num_column;
	private int _state_max;

	/**
	 * One selection state per drawn column, the row label column included, indexed by view column;
	 * the getters read it, so it must exist (first draw done) before they are called.
	 */
	private selectStatus[] select_colm;

	/**
	 * Status counts 0, 1, ..., state_max and then wraps to 0, e.g. with state_max 2 a column goes
	 * 0, 1, 2, 0 on successive taps.
	 */
	private class selectStatus {
		public int status = 0;
		public int state_max;
		public selectStatus(int smax){
			state_max = smax;
		}
		public void add(){
			status++;
			if ( status > state_max){
				status = 0;
			}			
		}
	}
	
	private boolean isScroll;
	public DataTableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		_gestureDetector = new ScaleGestureDetector(context, _simpleListener);
		mFirst = true;
	}

	public DataTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	
		_gestureDetector = new ScaleGestureDetector(context, _simpleListener);
		mFirst = true;
	}

	public DataTableView(Context context) {
		super(context);

		_gestureDetector = new ScaleGestureDetector(context, _simpleListener);
		mFirst = true;
	}

	/**
	 * Must run after setBaseParam because both text sizes come from y_unit, which is still 0
	 * before that.
	 */
	private void initProcess() {

		_scaleFactor = 1.0f;
		
		paint_cell_frame = new Paint();
		paint_cell_frame.setAntiAlias(true);
		paint_cell_frame.setColor(Color.DKGRAY);
		paint_cell_frame.setStyle(Paint.Style.STROKE);
		paint_cell_frame.setStrokeWidth(1.0f);
		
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
		paint_cell_body_on2.setColor(Color.GREEN);
		paint_cell_body_on2.setStyle(Paint.Style.FILL);
		
		paint_vals = new Paint();
		paint_vals.setAntiAlias(true);
		paint_vals.setTextAlign(Align.RIGHT);
		paint_vals.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
		paint_vals.setColor(Color.BLUE);
		paint_vals.setTextSize(y_unit * 0.6f);
		FontMetrics font_met = paint_vals.getFontMetrics();
		// Ascent is negative and descent positive, so half their sum is the offset that centres
		// text vertically; ascent -30 and descent 8 give -11, putting the baseline 11 px below the
		// cell middle.
		center_paint_vals = (font_met.ascent + font_met.descent) * 0.5f;
		
		paint_colum_label = new Paint();
		paint_colum_label.setAntiAlias(true);
		paint_colum_label.setTextAlign(Align.CENTER);
		paint_colum_label.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
		paint_colum_label.setColor(Color.BLUE);
		paint_colum_label.setTextSize(y_unit * 0.6f);
		Paint.FontMetrics font_met_colum_label = paint_colum_label.getFontMetrics();
		center_paint_colum_label = (font_met_colum_label.ascent + font_met_colum_label.descent) * 0.5f;

	}
	
	/**
	 * Column count and state count are read only on the first draw, so calls after that change the
	 * drawn data but not the selection array.
	 */
	public void setParam(
			garronex.common.statics.data.AnalyticalData dat,
			int num_state
			) {
		
		AnalyticalData = dat;
		_state_max = num_state;
		
	}
		
	private void setBaseParam() {

		int num_column_org;
		_width = this.getWidth();
		_height = this.getHeight();
		// Both operands are int, so the width is truncated before becoming float: 1080 or 1082 px
		// across 5 parts both give 216, and rows are then 54 px high.
		_unit = _width / _part_num;
		x_unit = _unit;
		y_unit = _unit * 0.25f;
		garronex.common.statics.data.AnalyticalData org = AnalyticalData;
		num_column_org = org.number_colum;
		// A row label adds one extra leftmost column. moveBoard sets the scroll limits from the
		// drawn rows and columns at the current zoom.
		if (AnalyticalData.existence_row_label){
			num_column_org = num_column_org + 1;
		}
		
		mMinX = 0.f;
		mMinY = 0.f;
		
		num_column = num_column_org;
		// Every column starts unselected (status 0).
		select_colm = new selectStatus[num_column];
		for (int j = 0; j < num_column; j++) {
			select_colm[j] = new selectStatus(_state_max);
		}
		
		
	}
	
	private void drawAnalyticalData() {
		
		garronex.common.statics.data.AnalyticalData org = AnalyticalData;

		// Scaling applies to everything drawn afterwards, so cell coordinates below stay in
		// unscaled units.
		this.mCanvas.scale(_scaleFactor, _scaleFactor);
		
		int num_column_org = org.number_colum;
		if (org.existence_row_label){
			num_column_org = num_column_org + 1;
		}
		
		d_x0 = 0;
		d_y0 = 0;
		
		// draw colum labels
		if (org.existence_colum_label){
			drawAnalyticalData_colum_label(num_column_org, org.colum_labels, org.existence_row_label);			
		}

		// draw mesh
		String[] rec;
		// One buffer is reused for every row; each slot is overwritten per row, with the row label
		// in slot 0 and data column i in slot i + 1 when labels exist.
		rec = new String[num_column_org];
		for (int line = 0; line < org.number_row; line++) {
			if (org.existence_row_label){
				rec[0] = org.row_labels[line];
				for (int i=0; i < org.number_colum; i++){
					rec[i + 1] = org.getDisplayVals(line, i);
				}				
			} else {
				for (int i=0; i < org.number_colum; i++){
					rec[i] = org.getDisplayVals(line, i);
				}				
			}
			drawAnalyticalData_vals(num_column_org, rec, org.existence_row_label);
		}

	}
	
	/**
	 * Draws one row at d_y0 and moves d_y0 down one row height, so rows stack in the order they
	 * are drawn.
	 */
	private void drawAnalyticalData_vals(
			int num_column,
			String[] rec,
			boolean existence_row_label
			){
		
		float x0;
		float y0;
		int i0;
		x0 = 0.f;
		y0 = d_y0;
		i0 = 0;
		if (existence_row_label) {
			drawCellFrame( x0, y0, select_colm[i0]);
			this.mCanvas.drawText(
					rec[0], 
					x0 + x_unit * 0.5f, 
					y0 + y_unit * 0.5f - center_paint_colum_label, 
					paint_colum_label);
			x0 = x0 + x_unit;
			i0 = 1;
		}
		for (int i = i0; i < num_column; i++) {
			drawCellFrame( x0, y0, select_colm[i]);
			// Values are right-aligned at 90% of the cell width, leaving a margin: with 216 px
			// cells the text ends 194.4 px into the cell.
			this.mCanvas.drawText(
					rec[i], 
					x0 + x_unit * 0.9f, 
					y0 + y_unit * 0.5f - center_paint_vals, 
					paint_vals);
			x0 = x0 + x_unit;
		}
		y0 = y0 + y_unit;
		d_y0 = y0;
		
	}
	
	
	/**
	 * In the header row the row label column gets an empty frame, and label k lands in view column
	 * k + 1 when a row label column is present (index i - i0).
	 */
	private void drawAnalyticalData_colum_label(
			int num_column,
			String[] colum_labels,
			boolean existence_row_label
			){
		
		float x0;
		float y0;
		int i0;
		x0 = 0.f;
		y0 = d_y0;
		i0 = 0;
		if (existence_row_label) {
			drawCellFrame( x0, y0, select_colm[i0]);
			x0 = x0 + x_unit;
			i0 = 1;
		}
		for (int i = i0; i < num_column; i++) {
			drawCellFrame( x0, y0, select_colm[i]);
			this.mCanvas.drawText(
					colum_labels[i - i0], 
					x0 + x_unit * 0.5f, 
					y0 + y_unit * 0.5f - center_paint_colum_label, 
					paint_colum_label);
			x0 = x0 + x_unit;
		}
		y0 = y0 + y_unit;
		d_y0 = y0;
	}
	
	/**
	 * Fill colour follows the column's status; a status outside 0 to 2 gets no fill, only the
	 * outline.
	 */
	private void drawCellFrame(
			float x0,
			float y0,
			selectStatus select_flg
			){
		float x1;
		float y1;
		
		x1 =  x0 + x_unit;
		y1 =  y0 + y_unit;
		
		switch(select_flg.status){
		case 0: // unselected state
			this.mCanvas.drawRect(x0, y0, x1, y1, paint_cell_body_off);
			break;
    	case 1: // select state
        	this.mCanvas.drawRect(x0, y0, x1, y1, paint_cell_body_on1);
    		break;
    	case 2: // select state
        	this.mCanvas.drawRect(x0, y0, x1, y1, paint_cell_body_on2);
    		break;
    	}
		
    	// Outline is drawn after the fill so the fill does not cover it.
    	this.mCanvas.drawRect(x0, y0, x1, y1, paint_cell_frame);
    	
	}

	/**
	 * Adds the offset per axis; an axis that would leave its range is pinned at the limit it
	 * crossed while the other axis still moves. The nine branches cover every in-range/below/above
	 * combination, so each call ends in scrollTo. Example: max X 216, current X 200, offset +50
	 * gives X 216.
	 */
	public void moveBoard(float downLeftMargin, float downTopMargin) {
		
		// The scroll limit is the content size at the current zoom minus the view size, clamped to
		// 0 so content smaller than the view cannot scroll; the rows are the drawn ones, the column
		// label row included.
		mMaxX = Math.max(0.f, (int) (x_unit * _scaleFactor * num_column - _width));
		mMaxY = Math.max(0.f, (int) (y_unit * _scaleFactor
				* (AnalyticalData.number_row + (AnalyticalData.existence_colum_label ? 1 : 0)) - _height));
		float wkY = mTotalDY + downTopMargin;
		float wkX = mTotalDX + downLeftMargin;
		
		if (
				(wkY <= mMaxY)
				&& (wkY >= mMinY)
				&& (wkX <= mMaxX)
				&& (wkX >= mMinX)
			) { // ok
				mTotalDY = mTotalDY + downTopMargin;
				mTotalDX = mTotalDX + downLeftMargin;
				scrollTo((int) mTotalDX, (int) mTotalDY);
		} else if (
				(wkY < mMinY)
				&& (wkX <= mMaxX)
				&& (wkX >= mMinX)
			) { // y-miss
				mTotalDY = mMinY;
				mTotalDX = mTotalDX + downLeftMargin;
				scrollTo((int) mTotalDX, (int) mTotalDY);
		} else if (
				(wkY > mMaxY)
				&& (wkX <= mMaxX)
				&& (wkX >= mMinX)
			) { // y-miss
				mTotalDY = mMaxY;
				mTotalDX = mTotalDX + downLeftMargin;
				scrollTo((int) mTotalDX, (int) mTotalDY);
		} else if (
				(wkY <= mMaxY)
				&& (wkY >= mMinY)
				&& (wkX < mMinX)
			) { // x-miss
				mTotalDX = mMinX;
				mTotalDY = mTotalDY + downTopMargin;
				scrollTo((int) mTotalDX, (int) mTotalDY);
		} else if (
				(wkY <= mMaxY)
				&& (wkY >= mMinY)
				&& (wkX > mMaxX)
			) { // x-miss
				mTotalDY = mTotalDY + downTopMargin;
				mTotalDX = mMaxX;
				scrollTo((int) mTotalDX, (int) mTotalDY);
		} else if (
				wkY < mMinY
				&& wkX < mMinX
			) { // x-y-miss
				mTotalDY = mMinY;
				mTotalDX = mMinX;
				scrollTo((int) mTotalDX, (int) mTotalDY);
		} else if (
				wkY < mMinY
				&& wkX > mMaxX
			) { // x-y-miss
				mTotalDY = mMinY;
				mTotalDX = mMaxX;
				scrollTo((int) mTotalDX, (int) mTotalDY);
		} else if (
				wkY > mMaxY
				&& wkX < mMinX
			) { // x-y-miss
				mTotalDY = mMaxY;
				mTotalDX = mMinX;
				scrollTo((int) mTotalDX, (int) mTotalDY);
		} else if (
				wkY > mMaxY
				&& wkX > mMaxX
			) { // x-y-miss
				mTotalDY = mMaxY;
				mTotalDX = mMaxX;
				scrollTo((int) mTotalDX, (int) mTotalDY);
		}	
	}
	
	/**
	 * Only the horizontal position matters, so a tap on any row cycles the whole column. XX
	 * already includes the scroll offset: with 216 px cells at zoom 1, XX 500 hits column 2
	 * because 500 < 648. A tap right of the last column changes nothing.
	 */
	private void set_select_colm(
			float XX,
			float YY
			){
		
		int i = 0;
		boolean flg = false;
		for(i=0; i < num_column; i++){
			if ( XX < x_unit * _scaleFactor * (i+1) ) {
				flg = true;
				break;
			}
		}
		// 行見出しの列は選択対象外とする処理
		if (flg){
			if (AnalyticalData.existence_row_label && i == 0){
				
			} else {
				select_colm[i].add();
			}
			// Redraw only when a column was hit, so the new selection colour appears.
			this.invalidate();
		}
		
	}
	
	/**
	 * Needs exactly one status-2 and one status-1 column, else null; returns {status-2 index,
	 * status-1 index} in view columns, e.g. statuses 0,2,1,0 give {1, 2}.
	 */
	public int[] get_select_colm_for_regression(){
		int[] colm_num = null;
		int status_max = 3;
		int[] cnt = new int[status_max];
		for(int i=0; i< status_max; i++) cnt[i] = 0;
		// Uses the status as an array index, so every status must be below 3, as when the state
		// count given to setParam is at most 2.
		for(int i=0; i < num_column; i++) cnt[select_colm[i].status] = cnt[select_colm[i].status] + 1; 
		if (cnt[1] == 1 && cnt[2] == 1){
			colm_num = new int[2];
			for(int i=0; i < num_column; i++) {
				if (select_colm[i].status == 2){
					colm_num[0] = i;
				} else if (select_colm[i].status == 1){
					colm_num[1] = i; 					
				}
			}
		}
		
		return colm_num;
	}
	
	/**
	 * Returns every column with a non-zero status in ascending order, or null when fewer than two
	 * are selected.
	 */
	public int[] get_select_colm_for_correlation_matrix(){
		List<String> list = new ArrayList<String>();
		int[] colm_num = null;
		for(int i=0; i < num_column; i++){
			if (select_colm[i].status != 0){
				list.add(String.valueOf(i));
			}
		}
		int size = list.size();
		if (size >= 2){
			colm_num = new int[size];
			for(int i=0; i < size; i++){
				colm_num[i] = Integer.parseInt((list.get(i))); 
			}
		}
		return colm_num;
	}
	
	/**
	 * Accepts 1 to 5 status-1 columns and at most one status-2 column; slot 0 holds the status-2
	 * index, the rest the status-1 indices in ascending order.
	 */
	public int[] get_select_colm_for_graph_oresen(){
		List<String> list = new ArrayList<String>();
		int[] colm_num = null;
		int status_max = 3;
		int[] cnt = new int[status_max];
		for(int i=0; i< status_max; i++) cnt[i] = 0;
		for(int i=0; i < num_column; i++) cnt[select_colm[i].status] = cnt[select_colm[i].status] + 1; 
		if (cnt[1] >= 1 && cnt[1] <= 5  && cnt[2] <= 1){
			colm_num = new int[cnt[1]+1];
			// Stays -99 when no status-2 column exists, e.g. statuses 0,1,0,1 give {-99, 1, 3}.
			colm_num[0] = -99;
			int j = 1;
			for(int i=0; i < num_column; i++) {
				if (select_colm[i].status == 2){
					colm_num[0] = i;
				} else if (select_colm[i].status == 1){
					colm_num[j] = i;
					j = j + 1;
				}
			}
		}
		return colm_num;
	}
	
	/**
	 * The count array has two slots, so statuses must be only 0 or 1; at least one selected column
	 * is required and slot 0 is always -99.
	 */
	public int[] get_select_colm_for_graph_circle(){
		List<String> list = new ArrayList<String>();
		int[] colm_num = null;
		int status_max = 2;
		int[] cnt = new int[status_max];
		for(int i=0; i< status_max; i++) cnt[i] = 0;
		for(int i=0; i < num_column; i++) cnt[select_colm[i].status] = cnt[select_colm[i].status] + 1; 
		if (cnt[1] >= 1 ){
			colm_num = new int[cnt[1]+1];
			colm_num[0] = -99;
			int j = 1;
			for(int i=0; i < num_column; i++) {
				if (select_colm[i].status == 1){
					// Each index is reduced by one, which equals the data column index when a row
					// label occupies view column 0: view column 2 gives 1.
					colm_num[j] = i - 1;
					j = j + 1;
				}
			}
		}
		return colm_num;
	}
	
	/**
	 * Requires exactly one status-2 column and 1 to 5 status-1 columns; slot 0 is the status-2
	 * index, followed by the status-1 indices ascending.
	 */
	public int[] get_select_colm_for_multi_regression(){
		List<String> list = new ArrayList<String>();
		int[] colm_num = null;
		int status_max = 3;
		int[] cnt = new int[status_max];
		for(int i=0; i< status_max; i++) cnt[i] = 0;
		for(int i=0; i < num_column; i++) cnt[select_colm[i].status] = cnt[select_colm[i].status] + 1; 
		if (
				cnt[1] >= 1  
				&& cnt[2] == 1
				&& cnt[1] <= 5
			){
			colm_num = new int[cnt[1]+ cnt[2]];
			int j = 1;
			for(int i=0; i < num_column; i++) {
				if (select_colm[i].status == 2){
					colm_num[0] = i;
				} else if (select_colm[i].status == 1){
					colm_num[j] = i; 
					j = j + 1;
				}
			}
		}
		return colm_num;
	}

	float DX;
	float DY;
	float old_DX;
	float old_DY;
	float moveX;
	float moveY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		_gestureDetector.onTouchEvent(event);
		// Touch position plus scroll offset gives content coordinates, which set_select_colm
		// compares against cell edges.
		DX = event.getX() + mTotalDX;
		DY = event.getY() + mTotalDY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			old_DX = DX;
			old_DY = DY;
			isScroll = false;
			break;
		// A tap selects on release; a release that ends a drag does not.
		case MotionEvent.ACTION_UP:
			if (!isScroll) set_select_colm(DX, DY);
			break;
		case MotionEvent.ACTION_MOVE:
			// old_DX is fixed at the press while DX includes the scroll, so scrolling tracks the
			// finger: press at x 100, finger at 90 gives moveX -10 and scroll 10; a further event
			// still at 90 gives DX 100 and no move.
			moveX = DX - old_DX;
			moveY = DY - old_DY;
			// Any horizontal change scrolls, but vertical change must exceed 1% of the view
			// height; below that the case falls through to the empty cancel case and nothing
			// happens.
			if (Math.abs(moveX) > 0 || Math.abs(moveY) > _height * 0.01) {
				moveBoard(
						-moveX,
						-moveY);
				isScroll = true;
				break;
			}
		case MotionEvent.ACTION_CANCEL:
		}

		// Returning true keeps this view receiving the rest of each touch sequence.
		return true;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Stored so the draw helpers can reach the canvas; it is only valid during this call.
		mCanvas = canvas;

		if (AnalyticalData != null) {
			// Setup waits for the first draw because the cell size comes from the view width,
			// which is known only after layout.
			if (mFirst){
				setBaseParam();
				initProcess();			
				mFirst = false;
			}
			drawAnalyticalData();
		}
	}

	private ScaleGestureDetector _gestureDetector;

	private SimpleOnScaleGestureListener _simpleListener = new SimpleOnScaleGestureListener() {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			invalidate();
			return super.onScaleBegin(detector);
		}
		
		// Each gesture step multiplies the zoom by its own factor.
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

}
