/*
 * Drives a panel for figure and fractal attributes that sits over a DrawBoard, and keeps a list of
 * symmetry_object shapes shared with that board. init wires the panel's buttons to handlers and
 * builds the pickers for figure, fractal type, colour and detail number. It then passes the same
 * _objects list to the board through setParam. The board calls back through the interface methods
 * to open the panel for a new or an existing object. OK either hands the chosen settings to the
 * board for a new element or writes them into the edited object. The list is saved to and read
 * from the database through DBHandle, and the id of a temporary copy is kept in SharedPreferences.
 */
package garronex.flowfigure;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import garronex.belle.fractal.fractal_tree_parameter;
import garronex.belle.kaleidoscope.DBHandle;
import garronex.belle.kaleidoscope.ElementFigure;
import garronex.belle.kaleidoscope.selectFigureDialog;
import garronex.belle.kaleidoscope.symmetry_etc;
import garronex.belle.kaleidoscope.symmetry_object;
import garronex.com.calculator.CalcHandler00;
import garronex.com.color.ColorHandler00;
import garronex.com.color.OnSelectColorListener;
import garronex.common.flowfigure.R;

public class cntl_fractal_for_layout implements symmetry_etc.making_object_interface {

	private LinearLayout _cntl_figure_attribute;
	private selectFigureDialog _selectFigureDialog;
	private selectFigureDialog _selectFractalDialog;
	private symmetry_object _edit_target;
	private Context _context;
	private View _top_view;
	private DrawBoard _fractal_view;
	private ColorHandler00 mColorHandler00;
	private Button _btn_figure_attribute_color;
	/**
	 * True while the panel edits the existing _edit_target rather than setting up a new element.
	 * It picks the branch in btn_figure_attribute_ok and decides whether the delete button is
	 * shown.
	 */
	private boolean _isAttribueEdit;
	private boolean _is_draw_fractal;
	/**
	 * Set by the first press of fractal_add_oresen. It is cleared by the second press, by cancel,
	 * or by set_init_value.
	 */
	private boolean _is_oresen_mode;

	private ElementFigure _element_figure;
	private ElementFigure _fractal_type;
	private String _color_body = symmetry_etc.FIGURE_DEFAULT_COLOR;
	private boolean _is_close_curve = false;
	private boolean is_copy_mode;
	/**
	 * Detail limit given to each fractal element. 5 is also the fallback when the detail button's
	 * text is not a number.
	 */
	private int _fractal_limit_number = 5;

	private Button _btn_finess;
	private CalcHandler00 mCalcHandler00;

	private fractal_tree_parameter _fractal_tree_parameter;

	public cntl_fractal_for_layout(Context context, View top,
			DrawBoard fractal_view) {
		_context = context;
		_top_view = top;
		_fractal_view = fractal_view;
		init();
	}

	/**
	 * The tree parameter frame is always closed first and reopened only for the two tree icons, so
	 * switching to any other fractal type hides it.
	 */
	private selectFigureDialog.selectFigureDialogInterface _select_fractal_type = new selectFigureDialog.selectFigureDialogInterface() {
		public void select(ElementFigure selectfigure) {
			_fractal_type = selectfigure;
			Button _fractal_type_instance = (Button) _top_view
					.findViewById(R.id.fractal_type);
			_fractal_type_instance.setBackgroundResource(selectfigure.rd);

			_fractal_tree_parameter.close_input_frame();
			if (selectfigure.rd == R.drawable.ic_fractal_tree
					|| selectfigure.rd == R.drawable.ic_fractal_ltree) {
				_fractal_tree_parameter.display_input_frame();
			}
		}
	};

	private selectFigureDialog.selectFigureDialogInterface _select_figure = new selectFigureDialog.selectFigureDialogInterface() {
		public void select(ElementFigure selectfigure) {
			_element_figure = selectfigure;
			Button figure_attribute_spinner = (Button) _top_view
					.findViewById(R.id.figure_attribute_spinner);
			figure_attribute_spinner
					.setBackgroundResource(selectfigure.rd);

		}
	};

	/**
	 * _objects is created before setParam so the board and this class share one list.
	 * set_init_value then runs before the panel is hidden and the main buttons are shown, because
	 * cntl_attribute_frame reads the reset figure state.
	 */
	private void init() {

		_cntl_figure_attribute = (LinearLayout) _top_view
				.findViewById(R.id.cntl_figure_attribute);

		Button btn = (Button) _top_view
				.findViewById(R.id.btn_figure_attribute_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_figure_attribute_ok();
			}
		});

		btn = (Button) _top_view.findViewById(R.id.btn_figure_attribute_delete);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_figure_attribute_delete();
			}
		});

		btn = (Button) _top_view.findViewById(R.id.btn_figure_attribute_cancel);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_figure_attribute_cancel();
			}
		});

		btn = (Button) _top_view.findViewById(R.id.figure_attribute_spinner);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				figure_attribute_spinner();
			}
		});

		btn = (Button) _top_view.findViewById(R.id.fractal_type);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				fractal_type();
			}
		});

		_btn_figure_attribute_color = (Button) _top_view
				.findViewById(R.id.btn_figure_attribute_color);
		_btn_figure_attribute_color.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						btn_figure_attribute_color();
					}
				});
		_btn_figure_attribute_color.setBackgroundColor(Color
				.parseColor(_color_body));

		mCalcHandler00 = new CalcHandler00(_context, false, false, 2);
		_btn_finess = (Button) _top_view.findViewById(R.id.btn_finess);

		_btn_finess.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btn_finess();
			}
		});

		mColorHandler00 = new ColorHandler00(_context, osc);
		_selectFigureDialog = new selectFigureDialog(_context, _select_figure,
				symmetry_etc.figures_icon2);
		_selectFractalDialog = new selectFigureDialog(_context,
				_select_fractal_type, symmetry_etc.fractal_type);
		_objects = new ArrayList<symmetry_object>();
		_fractal_view.setParam(_objects, this);

		_fractal_tree_parameter = new fractal_tree_parameter(_top_view);

		set_init_value();

		cntl_attribute_frame(false, false);

	}

	/**
	 * The picked colour string replaces _color_body and tints the colour button. It is used only
	 * when OK is pressed.
	 */
	private OnSelectColorListener osc = new OnSelectColorListener() {
		public void colorSelected(int item, String result_color) {
			_color_body = result_color;
			_btn_figure_attribute_color.setBackgroundColor(Color
					.parseColor(_color_body));
		}
	};

	/**
	 * The panel is hidden first. The detail number is then read back from the button text that the
	 * calculator filled in, so text such as "abc" falls back to 5.
	 */
	private void btn_figure_attribute_ok() {
		cntl_attribute_frame(false, false);
		try {
			_fractal_limit_number = Integer.parseInt(_btn_finess.getText()
					.toString());
		} catch (Exception er) {
			_fractal_limit_number = 5;
		}
		// The closed-curve checkbox is read only for polylines, which are a new polyline in
		// progress or an edited object of type oresen. Other figures keep the previous
		// _is_close_curve.
		if (_is_oresen_mode
				|| (_edit_target != null && _edit_target._type == symmetry_etc.object_type.oresen)) {
			CheckBox hand_line_checkbox = (CheckBox) _top_view
					.findViewById(R.id.hand_line_checkbox);
			_is_close_curve = hand_line_checkbox.isChecked();
		}

		if (!_isAttribueEdit) {
			_fractal_view.set_new_element_mode(_is_oresen_mode, _element_figure,
					_color_body, _fractal_limit_number, _is_close_curve,
					_fractal_type, _fractal_tree_parameter.get_value());
			// For a new polyline, the main buttons are hidden except fractal_add_oresen. Pressing
			// that button again reaches the else branch of fractal_add_oresen, which finishes the
			// input.
			if (!_is_oresen_mode) {
				Toast.makeText(_context,
						_context.getString(R.string.belle_mes_01),
						Toast.LENGTH_LONG).show();
			} else {
				cntl_button_visibility(false, _collection_button);
				Button fractal_add_oresen = (Button) _top_view
						.findViewById(R.id.fractal_add_oresen);
				fractal_add_oresen.setVisibility(View.VISIBLE);
				Toast.makeText(_context,
						_context.getString(R.string.belle_mes_12),
						Toast.LENGTH_LONG).show();
			}
		} else {
			// Editing writes the settings into the selected object, which stays in the shared
			// list, and returns the board to its normal mode.
			_edit_target.setEditResult(_color_body, _fractal_limit_number,
					_is_close_curve, _fractal_type,
					_fractal_tree_parameter.get_value());
			_fractal_view.edit2normal_mode();
		}
	}

	/**
	 * Removes the edited object from the list shared with the board and redraws it. This is
	 * reachable only while editing, because the delete button is hidden for new elements.
	 */
	private void btn_figure_attribute_delete() {
		_objects.remove(_edit_target);
		_fractal_view.draw_read_object(_objects);
		cntl_attribute_frame(false, false);
	}

	/**
	 * Clearing polyline mode makes the next press of the polyline button open the panel again
	 * instead of completing an input.
	 */
	private void btn_figure_attribute_cancel() {
		_is_oresen_mode = false;
		cntl_attribute_frame(false, false);
	}

	private void figure_attribute_spinner() {
		_selectFigureDialog.show();
	}

	private void fractal_type() {
		_selectFractalDialog.show();
	}

	private void btn_figure_attribute_color() {
		mColorHandler00.showDialog(1, _color_body);
	}

	/**
	 * Writes the current limit into the button before the calculator opens, so the calculator
	 * starts from it and leaves its result as the button text.
	 */
	private void btn_finess() {
		_btn_finess.setText(String.valueOf(_fractal_limit_number));
		mCalcHandler00.calcShow(_btn_finess, false, 80);
	}

	/**
	 * Resets the selection state to a new square with a Koch fractal type. Colour and detail limit
	 * are not reset and carry over to the next element.
	 */
	private void set_init_value() {

		_isAttribueEdit = false;
		_element_figure = new ElementFigure(R.drawable.ic_shape_square);
		_edit_target = null;
		_is_draw_fractal = false;
		_is_oresen_mode = false;
		_fractal_type = new ElementFigure(R.drawable.ic_fractal_koch);
		_target_index = null;
		is_copy_mode = false;
		_is_close_curve = false;

	}

	public void button_visibility(boolean flg) {
		cntl_button_visibility(flg, _collection_button);
	}

	/**
	 * flg true shows the panel and hides the main buttons. oresen_flg then locks the figure picker
	 * to the polyline icon and shows the closed-curve checkbox with its current value. flg false
	 * hides the panel as INVISIBLE, which keeps its layout space, and shows the main buttons
	 * again.
	 */
	private void cntl_attribute_frame(boolean flg, boolean oresen_flg) {
		if (flg) {

			_cntl_figure_attribute.setVisibility(View.VISIBLE);
			cntl_button_visibility(false, _collection_button);

			Button delete = (Button) _top_view
					.findViewById(R.id.btn_figure_attribute_delete);
			if (!_isAttribueEdit) {
				delete.setVisibility(View.GONE);
			} else {
				delete.setVisibility(View.VISIBLE);
			}

			LinearLayout cntl_checkbox = (LinearLayout) _top_view
					.findViewById(R.id.cntl_checkbox);
			Button figure_attribute_spinner = (Button) _top_view
					.findViewById(R.id.figure_attribute_spinner);
			Button fractal_type = (Button) _top_view
					.findViewById(R.id.fractal_type);
			fractal_type.setBackgroundResource(_fractal_type.rd);

			// The tree parameter frame is only ever opened here, never closed. Closing happens in
			// the fractal-type picker.
			if (_fractal_type.rd == R.drawable.ic_fractal_tree
					|| _fractal_type.rd == R.drawable.ic_fractal_ltree) {
				_fractal_tree_parameter.display_input_frame();
			}

			if (!oresen_flg) {
				figure_attribute_spinner
						.setBackgroundResource(_element_figure.rd);
				figure_attribute_spinner.setEnabled(true);
				cntl_checkbox.setVisibility(View.GONE);
			} else {
				figure_attribute_spinner.setEnabled(false);
				figure_attribute_spinner
						.setBackgroundResource(R.drawable.ic_line_oresen);
				cntl_checkbox.setVisibility(View.VISIBLE);
				CheckBox hand_line_checkbox = (CheckBox) _top_view
						.findViewById(R.id.hand_line_checkbox);
				hand_line_checkbox.setChecked(_is_close_curve);
			}

		} else {
			_cntl_figure_attribute.setVisibility(View.INVISIBLE);
			cntl_button_visibility(true, _collection_button);

		}
	}

	/**
	 * Main toolbar ids that are hidden together while the panel or the board's edit mode is
	 * active.
	 */
	private int[] _collection_button = { R.id.pmb_help, R.id.pmb_graph,
			R.id.pmb_add_page, R.id.pmb_read2file, R.id.pmb_save2file,
			R.id.pmb_add_figure, R.id.add_curve, R.id.pmb_add_text,
			R.id.pmb_add_image, R.id.fractal_add_figure,
			R.id.fractal_add_oresen, R.id.btn_rotate, R.id.pmb_copy,
			R.id.pmb_group, R.id.pmb_gstop, R.id.pmb_add_line,
			R.id.pmb_modify_connector, R.id.pmb_svg, R.id.pmb_png };

	private void cntl_button_visibility(boolean flg, int[] ress) {
		for (int rs : ress) {
			cntl_button_visibility_unit(flg, rs);
		}
	}

	/**
	 * Ids not found in _top_view are skipped, so the list can name buttons that a given layout
	 * lacks.
	 */
	private void cntl_button_visibility_unit(boolean flg, int res) {
		Button btn = (Button) _top_view.findViewById(res);
		if (btn != null)
			if (flg) {
				btn.setVisibility(View.VISIBLE);
			} else {
				btn.setVisibility(View.INVISIBLE);
			}
	}

	public void fractal_add_figure() {
		_isAttribueEdit = false;
		_element_figure = new ElementFigure(R.drawable.ic_shape_square);
		cntl_attribute_frame(true, false);
	}

	/**
	 * Works as a toggle. The first press opens the panel for a new polyline. A press after OK asks
	 * the board to complete the polyline input.
	 */
	public void fractal_add_oresen() {
		if (!_is_oresen_mode) {
			_isAttribueEdit = false;
			_element_figure = new ElementFigure(R.drawable.ic_line_oresen);
			_is_close_curve = false;
			_is_oresen_mode = true;
			cntl_attribute_frame(true, true);
		} else {
			_is_oresen_mode = false;
			_fractal_view.exec_complete_oresen_input();
		}
	}

	/**
	 * Shared with the board. The read methods replace this reference and hand the new list to the
	 * board through draw_read_object.
	 */
	List<symmetry_object> _objects;
	/**
	 * Index row of the drawing last read or saved. An overwrite save uses its _id.
	 */
	private DBHandle.Table_index _target_index;
	private String _SHARE_NAME = "cntl_fractal_temp";
	private String _SHARE_FRACTAL_ID = "fractal_id";

	/**
	 * Keeps one temporary record. The previous record, if its stored id is not negative, is
	 * deleted before a new one is inserted, and the new id is then stored.
	 */
	public void save_temp_fractal_to_DB() {
		// Before the first draw the board has no axis and nothing new to keep; the earlier
		// temporary copy stays.
		if (_fractal_view._axis == null) return;
		String title = "fractal_part";
		DBHandle dbh = new DBHandle(_context);
		dbh.open();
		long fractal_id = get_shared_value(); // こっちは読み込み
		if (fractal_id >= 0) {
			dbh.delete_fractal_figures(fractal_id);
		}

		fractal_id = dbh.insert_fractal_figures(_objects, title,
				_fractal_view._axis);
		set_shares_value(fractal_id); // こっちは書き込み
		dbh.close();
	}

	/**
	 * Does nothing when no temporary id is stored. Otherwise it replaces the list, resets the
	 * panel state and redraws.
	 */
	public void read_temp_fractal_from_DB() {
		long fractal_id = get_shared_value(); // 一時格納のIDを取得
		if (fractal_id >= 0) {
			DBHandle dbh = new DBHandle(_context);
			dbh.open();
			_objects = dbh.read_fractal_figures(fractal_id);
			dbh.close();
			set_init_value();
			cntl_attribute_frame(false, false);
			_fractal_view.draw_read_object(_objects);
		}
	}

	/**
	 * -99 is stored after deleting, and any negative id counts as "none" in the other methods.
	 */
	public void delete_temp_fractal_from_DB() {
		long id = get_shared_value(); // 一時格納のIDを取得
		if (id >= 0) {
			delete_fractal_from_DB(id);
			set_shares_value(-99);
		}
	}

	/**
	 * Returns -1 when the key has never been written. Mode 0 opens the preferences as private to
	 * the app.
	 */
	private long get_shared_value() {
		SharedPreferences mSettings = _context.getSharedPreferences(
				_SHARE_NAME, 0);
		long fractal_id = mSettings.getLong(_SHARE_FRACTAL_ID, -1);
		return fractal_id;

	}

	private void set_shares_value(long fractal_id) {
		SharedPreferences mSettings = _context.getSharedPreferences(
				_SHARE_NAME, 0);
		SharedPreferences.Editor editor = mSettings.edit();
		editor.putLong(_SHARE_FRACTAL_ID, fractal_id);
		// apply writes to disk in the background, while later reads in this process already see
		// the new value.
		editor.apply();
	}

	/**
	 * Also loads _target_index, so a later save_fractal_to_DB(true) updates this same record.
	 */
	public void read_fractal_from_DB(long fractal_id) {
		DBHandle dbh = new DBHandle(_context);
		dbh.open();
		_objects = dbh.read_fractal_figures(fractal_id);
		_target_index = dbh.get_Table_index(fractal_id);
		dbh.close();
		set_init_value();
		cntl_attribute_frame(false, false);
		_fractal_view.draw_read_object(_objects);
	}

	public void delete_fractal_from_DB(long id) {
		DBHandle dbh = new DBHandle(_context);
		dbh.open();
		dbh.delete_fractal_figures(id);
		dbh.close();
	}

	/**
	 * An overwrite needs _target_index set by an earlier read or save; otherwise a new record is
	 * inserted. In both cases the index is then re-read from the returned id.
	 */
	public long save_fractal_to_DB(boolean is_over_write) {
		String title = "fractal_part";
		DBHandle dbh = new DBHandle(_context);
		dbh.open();

		long fractal_id;
		if (is_over_write) {
			fractal_id = dbh.update_fractal_figures(_target_index._id,
					_objects, title, _fractal_view._axis);
		} else {
			fractal_id = dbh.insert_fractal_figures(_objects, title,
					_fractal_view._axis);
		}
		// 指定IDのインデックスを取得して、_target_indexを書き換え
		_target_index = dbh.get_Table_index(fractal_id);
		dbh.close();
		return fractal_id;
	}

	/**
	 * Clears the list in place, so the board, which holds the same list, sees it empty.
	 */
	public void page_clear() {
		_objects.clear();
		set_init_value();
		cntl_attribute_frame(false, false);
		_fractal_view.size_reset();
	}

	/**
	 * Hides the main buttons while the board is in edit mode, so toolbar actions cannot start
	 * during an edit.
	 */
	@Override
	public void enter_edit_mode(symmetry_object target_object) {
		cntl_button_visibility(false, _collection_button);
	}

	@Override
	public void exit_edit_mode(symmetry_object target_object) {
		cntl_button_visibility(true, _collection_button);
	}

	/**
	 * Copies the object's attributes into the panel state and opens the panel in polyline or
	 * figure layout. The figure picker is then disabled, so an existing object's shape cannot be
	 * changed here, only its colour, detail, fractal type and curve setting.
	 */
	@Override
	public void edit_attribute(symmetry_object target_object) {
		_edit_target = target_object;
		_isAttribueEdit = true;
		_is_close_curve = _edit_target._is_close_curve;
		_element_figure = target_object._figure_element;
		_color_body = target_object._color_string;
		_fractal_limit_number = target_object._fractal_limit_number;

		_fractal_tree_parameter.set_value(target_object._fractal_tree_parameter_value);

		_fractal_type = _edit_target._fractal_type;

		if (_edit_target._type == symmetry_etc.object_type.oresen) {
			cntl_attribute_frame(true, true);
		} else {
			cntl_attribute_frame(true, false);
		}
		Button figure_attribute_spinner = (Button) _top_view
				.findViewById(R.id.figure_attribute_spinner);
		figure_attribute_spinner.setBackgroundResource(_element_figure.rd);
		figure_attribute_spinner.setEnabled(false);
		Button fractal_type = (Button) _top_view
				.findViewById(R.id.fractal_type);
		fractal_type.setBackgroundResource(_fractal_type.rd);
		_btn_figure_attribute_color.setBackgroundColor(Color
				.parseColor(target_object._color_string));
		_btn_finess.setText(String
				.valueOf(target_object._fractal_limit_number));
	}

	/**
	 * Called by the board after it adds an element. It closes the panel and shows the main buttons
	 * again.
	 */
	@Override
	public void add_new_element(symmetry_object make_object) {
		cntl_attribute_frame(false, false);
	}

}
