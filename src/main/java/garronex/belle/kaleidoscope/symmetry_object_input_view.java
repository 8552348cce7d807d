/*
 * A square Android view for drawing and arranging shapes kept in a list shared with the caller,
 * or, in grid mode, only displaying a stored collection. setParam or setParam_gridview must supply
 * the list first; the first onDraw then builds the display axis, pan limits and a dashed triangle
 * frame. Each touch passes through a pinch detector and is then routed by _mode to the
 * new-element, edit, copy or default select/drag/pan handler. Those handlers convert screen points
 * into drawing space using the same zoom and pan that onDraw applies. A callback is told when edit
 * mode starts, ends or attribute editing is requested.
 */
package garronex.belle.kaleidoscope;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.List;

public class symmetry_object_input_view extends View {
	/* スケール、右下視点の座標、最終的に複写する座標 */

	public symmetry_object_input_view(Context context) {
		super(context);
		init(context);
	}

	public symmetry_object_input_view(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public symmetry_object_input_view(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private ScaleGestureDetector _gestureDetector;

	private void init(Context context) {
		_scaleFactor = 1.0f;
		/* スケールパターン検出 */
		_gestureDetector = new ScaleGestureDetector(context, _simpleListener);
	}

	/**
	 * Reports a square as wide as the width spec; the height spec is ignored.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, width);
	}

	private List<symmetry_object> _objects;
	public Axis _axis;
	public Axis _axis_making;
	private float _pwidth;

	private symmetry_etc.making_object_interface _callback;

	/**
	 * Interactive kaleidoscope mode; the list is kept by reference, so shapes added here appear in
	 * the caller's list.
	 */
	public void setParam(List<symmetry_object> oo, symmetry_etc.making_object_interface callback) {
		_objects = oo;
		_callback = callback;
		_is_gridview = false;
		_which_figure = symmetry_etc._which_figure_is_kaleidoscope;
	}

	private boolean _is_gridview;
	private int _which_figure;

	/**
	 * Grid mode: touches are refused, and _first forces the next draw to rebuild the axis and
	 * convert the collection's shapes from their making axis.
	 */
	public void setParam_gridview(collection_of_element_object elm, int which_figure) {
		_which_figure = which_figure;
		_pwidth = elm._index.pwidth;
		_axis_making = new Axis(elm._index.width, elm._index.pwidth, new coordinate(elm._index.ox, elm._index.oy));
		_objects = elm._objects;
		_is_gridview = true;
		_collection = elm;
		_first = true;
	}

	private collection_of_element_object _collection;

	/**
	 * The kaleidoscope axis maps the view width onto 30 units; the fractal axis uses the width
	 * stored by setParam_gridview.
	 */
	private void setInitParam(Canvas canvas) {
		float w;
		w = getWidth();
		if (_which_figure == symmetry_etc._which_figure_is_kaleidoscope) {
			_axis = new Axis((float) getWidth(), 30f, new coordinate(0f, 0f));
		} else if (_which_figure == symmetry_etc._which_figure_is_fractal) {
			_axis = new Axis((float) getWidth(), _pwidth, new coordinate(0f, 0f));
		}

		// The flag, kept on the collection, stops the objects from being converted a second time
		// when a cell is drawn again or the collection is bound to another cell.
		if (_is_gridview) {
			if (!_collection._is_covesion_finish) {
				for (symmetry_object obj : _objects) {
					obj.covert_coordinate_making_terminal_2_display_terminal(_axis_making, _axis);
				}
				_collection._is_covesion_finish = true;
			}
		}
		// 移動範囲を設定。初期点 (0,0) から MAX(X,Y)
		MinY = 0f;
		// Pan offsets are kept between 0 and ten times the width; in a 1000 px view, 0 to 10000.
		MinX = 0f;
		MaxX = w * 10.0F;
		MaxY = w * 10.0F;  //  10倍
		DashPathEffect pathEffect;
		// Dash pattern of 4 px drawn, then a 4 px gap.
		float intervals[] = { 4f, 4f };
		pathEffect = new DashPathEffect(intervals, 0);
		_paint_frame = new Paint();
		_paint_frame.setAntiAlias(true);
		_paint_frame.setStyle(Paint.Style.STROKE);
		_paint_frame.setStrokeWidth(1f);
		_paint_frame.setColor(Color.MAGENTA);
		_paint_frame.setPathEffect(pathEffect);
		// 0,1--> 1,1
		// 0.5,1.866 0,1
		_triangle_frame = new Path();
		_triangle_frame.moveTo(0, w);
		_triangle_frame.lineTo(w, w);
		_triangle_frame.lineTo(w / 2, (float) (w - w * Math.sin(Math.PI / 3)));
		_triangle_frame.lineTo(0, w);
		// Running ini_value here discards any zoom, pan or selection made before the rebuild.
		ini_value();
	}

	// 各ハンドルの状態を初期化する
	private void ini_value() {
		// Besides the handles, this also resets pan to 0, zoom to 1 and the mode to blank,
		// dropping a shape still being drawn.
		_new_element = null;
		_edit_target = null;
		_edit_target_cand = null;
		_edit_target_cand_old = null;
		_touched_handle = null;
		mTotalDX = 0f;
		mTotalDY = 0f;
		_scaleFactor = 1.0f;
		_mode = symmetry_etc.FIGURE_SHAPE_BLANK;
	}

	/**
	 * false drops back to the blank mode whatever mode was active, including edit.
	 */
	public void set_copy_mode(boolean flg) {
		if (flg) {
			_mode = symmetry_etc.FIGURE_COPY;
		} else {
			_mode = symmetry_etc.FIGURE_SHAPE_BLANK;
		}
	}

	/* 以下は、その他ハンドリング *** start *** */
	public void size_reset() {
		ini_value();
		invalidate();
	}

	/**
	 * Replaces the list and resets zoom and pan, but keeps the axis built on the first draw.
	 */
	public void draw_read_object(List<symmetry_object> oo) {
		_objects = oo;
		size_reset();
	}

	/* 以下は個別画面描画処理 *** start *** */
	private void drawMain(Canvas canvas) {
		// Stored shapes are drawn first, so the new element, the candidate and the edit target
		// appear above them with their own frame types.
		for (symmetry_object elm : _objects) {
			elm.draw_element(canvas, symmetry_etc.element_frame_type.none);
		}
		if (_new_element != null) {
			_new_element.draw_element(canvas, symmetry_etc.element_frame_type.add);
		}
		if (_edit_target_cand != null) {
			_edit_target_cand.draw_element(canvas, symmetry_etc.element_frame_type.add);
		}
		if (_edit_target != null) {
			_edit_target.draw_element(canvas, symmetry_etc.element_frame_type.edit);
		}
		if (_which_figure == symmetry_etc._which_figure_is_kaleidoscope){
			canvas.drawPath(_triangle_frame, _paint_frame);
		}
	}

	private float mTotalDX;
	private float mTotalDY;

	private float MinX;
	private float MinY;
	private float MaxX;
	private float MaxY;

	/**
	 * Each delta is scaled by 0.4 before clamping, and an out-of-range sum snaps to the limit:
	 * from offset 0, a delta of -50 gives -20, clamped to 0; a delta of 100 moves the offset to
	 * 40.
	 */
	public void moveBoard(float downLeftMargin, float downTopMargin) {
		/* 移動量を設定 */
		float local = 0.4f;
		float dx = downLeftMargin * local;
		float dy = downTopMargin * local;
		float wkX = mTotalDX + dx;
		float wkY = mTotalDY + dy;
		// 最低Xより小さくないか？
		if (wkX < MinX) {
			mTotalDX = MinX;
			// 最大Xよりも大きくないか？
		} else if (wkX > MaxX) {
			mTotalDX = MaxX;
		} else {
			mTotalDX += dx;
		}

		// 最低Yより小さくないか？
		if (wkY < MinY) {
			mTotalDY = MinY;
			// 最大Yよりも大きくないか？
		} else if (wkY > MaxY) {
			mTotalDY = MaxY;
		} else {
			mTotalDY += dy;
		}
		invalidate();
	}

	/* 以下はタッチ処理 *** start *** */
	private float downX, downY, downX0, downY0, mDX, mDY;
	private Paint _paint_frame;

	/**
	 * Inverse of onDraw's scale-then-translate: touch x 300 at zoom 2 and pan 100 gives 300/2+100
	 * = 250 in drawing space.
	 */
	private void setCoordinate(MotionEvent event) {
		mDX = event.getX();
		mDY = event.getY();

		// 座標を保持する
		downX = mDX / _scaleFactor + mTotalDX;
		downY = mDY / _scaleFactor + mTotalDY;
	}

	// ノーマルモードの時、新しい要素を作変えて、描画を開始するモードにする
	public void set_new_element_mode(ElementFigure element, String color) {
		// Needs _axis, which exists only after the first onDraw.
		_mode = symmetry_etc.FIGURE_NEW_ELEMENT;
		_new_element = new symmetry_object(element, color, _axis);
	}

	private symmetry_object _new_element;
	private symmetry_object _edit_target;
	// 対象のエレメントにタッチした場合、その要素を保持する。
	// 同じエレメントを2回連続にタッチされた場合は、編集モードに変える
	private symmetry_object _edit_target_cand;
	private symmetry_object _edit_target_cand_old;
	private symmetry_object.HandlePosition _touched_handle;

	/**
	 * Returns the first hit in list order, which is the earliest-drawn shape, or null if nothing
	 * is hit.
	 */
	private symmetry_object isTouched(float downX, float downY) {
		for (symmetry_object elm : _objects) {
			if (elm.isTouched(downX, downY)) {
				return elm;
			}
		}
		return null;
	}

	private String _Tag = "symmetry_object_input_view";

	private int _mode;

	// モードに応じてタッチ処理を振り分ける
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Returning false leaves the touch unconsumed in grid mode.
		if (_is_gridview) {
			return false;
		}
		// The scale detector sees every event. Multi-finger events stop here so a pinch does not
		// reach the mode handlers below as ordinary moves.
		_gestureDetector.onTouchEvent(event);
		if (_gestureDetector.isInProgress() || event.getPointerCount() > 1) {
			return true;
		}

		if (_mode == symmetry_etc.FIGURE_NEW_ELEMENT) {
			return onTouchEvent_NEW_ELEMENT(event);
		} else if (_mode == symmetry_etc.FIGURE_EDIT) {
			return onTouchEvent_EDIT(event);
		} else if (_mode == symmetry_etc.FIGURE_COPY) {
			return onTouchEvent_COPY(event);
		}

		// Default mode: a press picks a candidate; moves then drag it by the step since the last
		// event, or pan the board when nothing was hit.
		setCoordinate(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			_edit_target_cand = isTouched(downX, downY);
			invalidate();
			downX0 = downX;
			downY0 = downY;
			break;

		case MotionEvent.ACTION_MOVE:
			if (_edit_target_cand != null) {
				_edit_target_cand.move(downX - downX0, downY - downY0);
				downX0 = downX;
				downY0 = downY;
				invalidate();
			} else {
				// The argument is the negative of the finger motion, so dragging right lowers the
				// pan offset, which stops at 0.
				moveBoard(downX0 - downX, downY0 - downY);
			}
			break;

		// A press and release on a shape records it; a second one on the same shape, compared with
		// equals, enters edit mode. Releasing over empty space clears the record, so the two
		// presses must be consecutive. A press that also dragged the shape still counts.
		case MotionEvent.ACTION_UP:
			if (_mode == symmetry_etc.FIGURE_SHAPE_BLANK) {
				if (_edit_target_cand != null) {
					if (_edit_target_cand.equals(_edit_target_cand_old)) {
						// 同じオブジェクトが連続で選択された場合は、編集モードに変える
						_mode = symmetry_etc.FIGURE_EDIT;
						_edit_target = _edit_target_cand;
						_edit_target_cand = null;
						_edit_target_cand_old = null;
						_callback.enter_edit_mode(_edit_target);
						invalidate();
					} else {
						_edit_target_cand_old = _edit_target_cand;
						_edit_target_cand = null;
					}
				} else {
					_edit_target_cand_old = null;
				}
			}
			break;
		}
		return true;
	}

	/* 以下はコピー処理 *** start *** */

	private void copy_object(symmetry_object src) {
		// The copy goes to the end of the list and becomes the candidate, so the following drag
		// moves the copy and leaves the original in place.
		_edit_target_cand = src.copy();
		_objects.add(_edit_target_cand);
	}

	/**
	 * Copy mode persists after release; every press on a shape adds one more copy.
	 */
	public boolean onTouchEvent_COPY(MotionEvent event) {
		int action = event.getAction();
		setCoordinate(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			_edit_target_cand = isTouched(downX, downY);
			if (_edit_target_cand != null) {
				copy_object(_edit_target_cand);
			}
			invalidate();
			downX0 = downX;
			downY0 = downY;
			break;

		case MotionEvent.ACTION_MOVE:
			if (_edit_target_cand != null) {
				_edit_target_cand.move(downX - downX0, downY - downY0);
				downX0 = downX;
				downY0 = downY;
				invalidate();
			}
			break;

		case MotionEvent.ACTION_UP:
			_edit_target_cand = null;
			invalidate();
			break;
		}
		return true;
	}

	/* 以下は編集処理 *** start *** */

	public boolean onTouchEvent_EDIT(MotionEvent event) {
		// Requires _edit_target, set on entering edit mode. Point handles reshape one vertex,
		// other handles except the centre change the whole shape, and a release on the centre asks
		// for attribute editing.
		int action = event.getAction();
		setCoordinate(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// どのハンドルをタッチしたか判定して、そのエレメントを取り出す
			// 図形がタッチされたのかどうかがまずは先決
			// どのハンドルをタッチされたかもチェックする
			_touched_handle = _edit_target.whichHandleTouched(downX, downY);
			// A press off every handle leaves edit mode; the moves of that same gesture then reach
			// the default handler and pan the board.
			if (_touched_handle == null) {
				_callback.exit_edit_mode(_edit_target);
				_edit_target = null;
				_mode = symmetry_etc.FIGURE_SHAPE_BLANK;
				invalidate();
			}
			downX0 = downX;
			downY0 = downY;
			break;

		case MotionEvent.ACTION_MOVE:
			if (_touched_handle != null
					&& _touched_handle.type == symmetry_etc.HANDLE_POINT_EDIT) {
				_edit_target.changeVertex(_touched_handle, downX - downX0, downY - downY0);
				downX0 = downX;
				downY0 = downY;
				invalidate();
			} else if (_touched_handle != null
					&& _touched_handle.type != symmetry_etc.HANDLE_CENTER_CENTER
					&& _touched_handle.type != symmetry_etc.HANDLE_POINT_EDIT) {
				_edit_target
						.changeObject(_touched_handle, downX - downX0, downY - downY0);
				downX0 = downX;
				downY0 = downY;
				invalidate();
			}
			break;

		case MotionEvent.ACTION_UP:
			if (_touched_handle != null
					&& _touched_handle.type == symmetry_etc.HANDLE_CENTER_CENTER) {
				// 属性入力モードへ遷移する
				_callback.edit_attribute(_edit_target);
			}
			break;
		}
		return true;
	}

	/* 以下は その他処理 *** start *** */

	public boolean onTouchEvent_NEW_ELEMENT(MotionEvent event) {
		// The skeleton always spans from the press point to the current point, since downX0/downY0
		// stay fixed during the drag; on release the shape is appended and the mode returns to
		// blank.
		int action = event.getAction();
		setCoordinate(event);
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX0 = downX;
			downY0 = downY;
			break;

		case MotionEvent.ACTION_MOVE:
			// 移動した点の座標を追加する
			_new_element.set_skelton(downX0, downY0, downX, downY);
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			// 要素を全体のリストに保存する
			_objects.add(_new_element);
			_new_element = null;
			_mode = symmetry_etc.FIGURE_SHAPE_BLANK;
			invalidate();
			break;
		}
		return true;
	}

	/* 以下は、ズーム処理 */
	private float _scaleFactor = 1.0f;
	private ScaleGestureDetector.SimpleOnScaleGestureListener _simpleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Zoom accumulates by multiplication: factors 1.1 then 1.2 from 1.0 give 1.32.
			_scaleFactor *= detector.getScaleFactor();
			invalidate();
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			invalidate();
			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			_scaleFactor *= detector.getScaleFactor();
			invalidate();
			super.onScaleEnd(detector);
		}
	};

	private Path _triangle_frame;

	/* 以下は 描画処理 *** start *** */
	private boolean _first = true;

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a list is supplied.
		if (_objects == null) {
			return;
		}
		// Set up here because getWidth is only meaningful after layout.
		if (_first) {
			setInitParam(canvas);
			_first = false;
		}
		// 拡大を描画に反映させる
		canvas.scale(_scaleFactor, _scaleFactor);
		// Scale then translate places a drawing-space point p at (p − pan) × zoom on screen.
		canvas.translate(-mTotalDX,-mTotalDY);

		drawMain(canvas);
	}

}
