/*
 * Runs the drawing editor screen and wires the top view's buttons to a list of symmetry_object
 * that the input view draws and edits. Adding a figure opens an attribute frame where the shape
 * and color are chosen; OK passes them to the view to be placed. The view's edit_attribute
 * callback reopens the same frame on an existing figure. Save and load go through DBHandle, and
 * _target_index remembers the last loaded or saved record so the save dialog can offer to
 * overwrite it. While the attribute frame is open or copy mode is on, the main toolbar buttons are
 * hidden.
 */
package garronex.belle.kaleidoscope;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import garronex.belle.R;
import garronex.com.color.ColorHandler00;
import garronex.com.color.OnSelectColorListener;

public class making_object implements 
selectFigureDialog.selectFigureDialogInterface,symmetry_etc.making_object_interface,select_element_object_dialog.select_element_object_dialog_interface{

	/**
	 * Used only to ask the hosting screen to close.
	 */
	private making_object_2_activity_interface _main;

	
	private symmetry_object_input_view _making_object_view;  // 入力ビュー
	private LinearLayout _cntl_figure_attribute;  // 図面属性コントロール
	private Button _btn_figure_attribute_color; //color選択
	private selectFigureDialog _selectFigureDialog; //figure選択
	
	private View _top_view;
	private Context _context;
	/**
	 * This is the same list instance that is handed to the view in initProcess, so clearing it or
	 * removing from it changes what the view draws. select() replaces it with a fresh list read
	 * from the database.
	 */
	List<symmetry_object> objects;
	/**
	 * Set only by edit_attribute. OK and delete read it only when _isAttribueEdit is true.
	 */
	private symmetry_object _edit_target;
	private ElementFigure _element_figure;  //選択中の基本図形
	/**
	 * Must be a string that Color.parseColor accepts, otherwise setting the button background
	 * throws IllegalArgumentException. It is shared by the new-figure path and the edit path.
	 */
	private String _color_body;   // 入力色（文字表現）
	private boolean _isAttribueEdit;
	/**
	 * Null until a drawing is loaded or saved. When it is non-null, the save dialog pre-fills the
	 * title and offers to overwrite.
	 */
	private DBHandle.Table_index _target_index;  //save or read 対象index
	
	private Dialog _save_dialog;
	private TextView _save_title;
	private CheckBox _save_checkbox;
	
	
	private boolean is_copy_mode;  //コピーモードフラグ
	
	private ColorHandler00 mColorHandler00;

    public making_object(Context context, View top, making_object_2_activity_interface main) {
        super();
        // This has to be set before initProcess, because initProcess parses it to color the color
        // button.
        _color_body = symmetry_etc.FIGURE_DEFAULT_COLOR;
    	_top_view = top;
    	_context = context;
    	_main = main;
        initProcess(context, top);
    }
	
	private void initProcess(Context context,View top) {

		
		_cntl_figure_attribute = (LinearLayout)top.findViewById(R.id.cntl_figure_attribute);
		
		_making_object_view = (symmetry_object_input_view)top.findViewById(R.id.making_object_view);
		

		
		// サイズ再設定
		Button btn = (Button)top.findViewById(R.id.btn_size_reset);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_size_reset();
			}
		});
		
		// 図面新規作成
		btn = (Button)top.findViewById(R.id.btn_add_page_for_making);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_add_page_for_making();
			}
		});
		
		// 図面コピー
		btn = (Button)top.findViewById(R.id.btn_copy_object_for_making);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_copy_object_for_making();
			}
		});
		
		// 図面読込
		btn = (Button)top.findViewById(R.id.btn_select_object_for_making);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_select_object_for_making(_context);
			}
		});
		
		// 図面保存
		btn = (Button)top.findViewById(R.id.btn_save_object_for_making);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_save_object_for_making(_context);
			}
		});
		
		// 図面登録
		btn = (Button)top.findViewById(R.id.btn_add_object_for_making);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_add_object_for_making();
			}
		});
		

		// 終了
		btn = (Button)top.findViewById(R.id.btn_close_making_object);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_close_making_object();
			}
		});


		
		//属性コントロール
		//ok
		btn = (Button)top.findViewById(R.id.btn_figure_attribute_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_figure_attribute_ok();
			}
		});
		//delete
		btn = (Button)top.findViewById(R.id.btn_figure_attribute_delete);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_figure_attribute_delete();
			}
		});
		//cancel
		btn = (Button)top.findViewById(R.id.btn_figure_attribute_cancel);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_figure_attribute_cancel();
			}
		});
		
		//図形選択spinner
		btn = (Button)top.findViewById(R.id.figure_attribute_spinner);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				figure_attribute_spinner();
			}
		});
		
		//色
		_btn_figure_attribute_color = (Button)top.findViewById(R.id.btn_figure_attribute_color);
		_btn_figure_attribute_color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_figure_attribute_color();
			}
		});
		_btn_figure_attribute_color.setBackgroundColor(Color.parseColor(_color_body));
		
		mColorHandler00 = new ColorHandler00(context,colorListener);
		
		// 基本図形選択操作
		_selectFigureDialog = new selectFigureDialog(context,
				this,symmetry_etc.figures_icon);
		
		objects = new ArrayList<symmetry_object>();
		// The view and this class now share one list, and the view reports edits back through the
		// interfaces implemented here.
		_making_object_view.setParam(objects,this);  //図面はobjects
		_isAttribueEdit = false;
		

		// The default shape for new figures, used until the picker dialog calls back with another
		// one.
		_element_figure = new ElementFigure(R.drawable.ic_shape_square);
		_target_index = null;
		is_copy_mode = false;

	}
	/**
	 * Call this after construction to reach the starting state: attribute frame hidden and toolbar
	 * visible.
	 */
	public void execProcess() {
		cntl_attribute_frame(false);   //属性入力欄(フレーム)非表示
	}
	/**
	 * 保存ファイル名指定ダイアログ表示
	 * @param context
	 */
	private void showFileSaveDialog(Context context) {
		// A new dialog is built on every call, so _save_title and _save_checkbox always refer to
		// the latest one.
		_save_dialog = new Dialog(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View layout1 = inflater.inflate(R.layout.flowfigure_file_dialog_fractal, null);
		_save_title = (TextView)layout1.findViewById(R.id.pmb_page_title);
		LinearLayout checkbox_cntl = (LinearLayout)layout1.findViewById(R.id.checkbox_cntl); 
		_save_checkbox = (CheckBox)layout1.findViewById(R.id.pmb_page_checkbox);
		// The checkbox is preset unchecked and hidden when nothing has been loaded or saved. This
		// keeps exec_save_file's overwrite branch from running without a target.
		if (_target_index!=null) {  //読み込んだ場合は上書き欄表示
			_save_title.setText(_target_index.title);
			_save_checkbox.setChecked(true);
			checkbox_cntl.setVisibility(View.VISIBLE);
			checkbox_cntl.setEnabled(true);
			
		} else {  //読み込んでいない場合は上書き欄を非表示
			_save_title.setText("");
			_save_checkbox.setChecked(false);
			checkbox_cntl.setVisibility(View.INVISIBLE);
			checkbox_cntl.setEnabled(false);
		}
		
		_save_dialog.setContentView(layout1);

		Button button = (Button)layout1.findViewById(R.id.pmb_diag_save_file);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_save_dialog.dismiss();
				// The checkbox, title and _target_index are read at click time, not when the
				// dialog was built.
				exec_save_file(_context,objects,_target_index,_save_checkbox.isChecked(),_save_title.getText().toString());
			}
		});
		
		button = (Button)layout1.findViewById(R.id.pmb_diag_save_cancel);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_save_dialog.dismiss();
			}
		});
		_save_dialog.show();
	}	
	
	
	//属性コントロール(無条件更新)
	private void cntl_attribute_frame(boolean flg) {
		// Opening the frame hides every toolbar button, so no load, save or copy can start while
		// attributes are being edited.
		if (flg) {
			_cntl_figure_attribute.setVisibility(View.VISIBLE);
			cntl_button_visibility(
					false
					,new int[] {
						R.id.btn_close_making_object		
					       ,R.id.btn_save_object_for_making
					       ,R.id.btn_select_object_for_making
					       ,R.id.btn_add_page_for_making
					       ,R.id.btn_size_reset
					       ,R.id.btn_copy_object_for_making
					       ,R.id.btn_add_object_for_making					     
							}
					);
			Button bt = (Button)_top_view.findViewById(R.id.btn_figure_attribute_delete);
			// Delete needs an existing target, so it is shown only in edit mode. Callers must set
			// _isAttribueEdit before calling this.
			if (!_isAttribueEdit) {  //新規登録
				bt.setVisibility(View.GONE);
			} else {  //編集モード
				bt.setVisibility(View.VISIBLE);
			}
		} else {
			_cntl_figure_attribute.setVisibility(View.INVISIBLE);
			cntl_button_visibility(
					true
					,new int[] {
						R.id.btn_close_making_object		 
						,R.id.btn_save_object_for_making
					    ,R.id.btn_select_object_for_making
					    ,R.id.btn_add_page_for_making
					    ,R.id.btn_size_reset
					    ,R.id.btn_copy_object_for_making
					    ,R.id.btn_add_object_for_making					     
							}
					);
		}

	}	
	
	//ボタン状態制御
	private void cntl_button_visibility(boolean flg,int[] ress) {
		//visible
		if (flg) {
			// Each id must resolve to a Button inside the top view.
			for (int res: ress) {
				Button btn = (Button)_top_view.findViewById(res);
				btn.setVisibility(View.VISIBLE);
			}
		} else {
			for (int res: ress) {
				Button btn = (Button)_top_view.findViewById(res);
				btn.setVisibility(View.INVISIBLE);
			}
		}

	}	
	
	// DBファイル保存
	private void exec_save_file(Context context,
								List<symmetry_object> obj,
								DBHandle.Table_index target,
								boolean is_over_write,
								String title) {
		DBHandle db = new DBHandle(context);
		db.open();
		long id;
		if (is_over_write) {  //上書き保存
			// Overwrites the record with the id of target, using the figures, the title and the
			// view's current axis.
			id = db.update_element_figures(target._id, obj, title, _making_object_view._axis);
		} else {  //新規保存(別名保存)
			id = db.insert_element_figures(obj, title, _making_object_view._axis);
		}
		// Re-reads the index from the returned id, so the next save dialog offers to overwrite the
		// record just written.
		_target_index = db.get_Table_index(id);
		db.close();
	}
	
	
	//サイズ再設定
	private void btn_size_reset() {
		_making_object_view.size_reset();
	}
	
	/**
	 * 編集画面内容をクリアする
	 */
	private void btn_add_page_for_making() {
		// This empties the list shared with the view. _target_index is kept, so a later save still
		// offers to overwrite the previously loaded record.
		objects.clear();
		_making_object_view.invalidate();
	}
	
	/**
	 * 編集画面のDB読込
	 * @param context
	 */
	private void btn_select_object_for_making(Context context) {
		// The same argument 1 is given to this check and to the dialog below.
		if (!symmetry_etc.is_DB_object(context,1)) {  //部品コンテンツなし
			Toast.makeText(context,context.getString(R.string.belle_mes_04),Toast.LENGTH_LONG).show();
		} else {
			 select_element_object_dialog select_element_object_dialog1 = new select_element_object_dialog
					(
					  context,
					  making_object.this,
					  1
					  );
			select_element_object_dialog1.show();    //DB読込モード
			
		}
		
		
	}
	
	/**
	 * 選択された図面をDBから読み込む
	 */
	@Override
	public void select(collection_of_element_object element) { //DB読込設定(対象のindexのidを渡す)
		DBHandle db = new DBHandle(_context);
		db.open();
		// This rebinds objects to a new list. draw_read_object passes that list to the view.
		objects = db.read_element_figures(element._index._id);
		db.close();
		// Later saves default to overwriting this record.
		_target_index = element._index;
		_making_object_view.draw_read_object(objects);
		
	}

	/**
	 * 選択された図面をDBから削除する
	 */
	@Override
	public void delete(collection_of_element_object element) {
		// Removes only the database record. The figures being edited and _target_index are left
		// unchanged.
		DBHandle db = new DBHandle(_context);
		db.open();
		db.delete_element_figures(element._index._id);
		db.close();
	}
	
	private void btn_save_object_for_making(Context context) {
		// With no figures, the save dialog is never shown.
		if ((objects==null)||(objects.size()<=0)) {  //図形ない場合
			Toast.makeText(context,context.getString(R.string.belle_mes_03),Toast.LENGTH_LONG).show();
		} else {
			showFileSaveDialog(context);  //保存ダイアログ
		}
		
	}


	private void btn_add_object_for_making() {
		// The flag must be cleared before the frame opens, because cntl_attribute_frame reads it
		// to hide the delete button.
		_isAttribueEdit = false;  //新規モード
		cntl_attribute_frame(true);
	}
	
	private void btn_copy_object_for_making() {
		// Copy mode is entered only when there is at least one figure. It can always be left.
		if (!is_copy_mode) {
			if ((objects==null)||(objects.size()<1)) {  //図形ない場合
				Toast.makeText(_context,_context.getString(R.string.belle_mes_03),Toast.LENGTH_LONG).show();
			} else {
				is_copy_mode = true;  //コピーモード
				cntl_copy_mode_button(is_copy_mode);
				_making_object_view.set_copy_mode(is_copy_mode);  //by view
			}
		} else {
			is_copy_mode = false;		
			cntl_copy_mode_button(is_copy_mode);
			_making_object_view.set_copy_mode(is_copy_mode);  //by view
		}
	}
	
	//コピーモードボタン表示制御
	private void cntl_copy_mode_button(boolean flg) {
		Button btn = (Button)_top_view.findViewById(R.id.btn_copy_object_for_making);
		if (flg) {
			// The copy button itself is not in this list, so it stays visible and can switch copy
			// mode off again.
			cntl_button_visibility(false,new int[] {
						R.id.btn_close_making_object		
					    ,R.id.btn_save_object_for_making
					    ,R.id.btn_select_object_for_making
					    ,R.id.btn_add_page_for_making
					    ,R.id.btn_size_reset
					    ,R.id.btn_add_object_for_making					     
							});
			btn.setBackgroundResource(R.drawable.btn_copy_on);
		} else {
			cntl_button_visibility(true,new int[] {
					R.id.btn_close_making_object		 
					,R.id.btn_save_object_for_making
				    ,R.id.btn_select_object_for_making
				    ,R.id.btn_add_page_for_making
				    ,R.id.btn_size_reset
				    ,R.id.btn_add_object_for_making					     
						});
			btn.setBackgroundResource(R.drawable.btn_copy);
		}
	}
	
	
	private void btn_close_making_object() {  //画面クローズ
		_main.close();
	}
	

	/*******
	 * 属性コントロール
	 *******/
	//属性
	private void btn_figure_attribute_ok() {
		// The frame is hidden first in both branches. The view then either starts placing a new
		// figure with the chosen shape and color, or the edit target takes the new color.
		cntl_attribute_frame(false);  //属性入力欄(フレーム)非表示
		if (!_isAttribueEdit) {  //新規登録の場合(図面に追加）
			_making_object_view.set_new_element_mode(_element_figure,_color_body);
			Toast.makeText(_context,_context.getString(R.string.belle_mes_01),Toast.LENGTH_LONG).show();
		} else {   //既存の対象に編集結果を反映
			// Only the color is applied to an existing figure, because figure_attribute_spinner
			// refuses to change the shape in edit mode.
			_edit_target.setEditResult(_color_body);
			_making_object_view.invalidate();
		}
		
	}


	//属性
	private void btn_figure_attribute_delete() {
		// Only reachable in edit mode, where _edit_target has been set. The view is then redrawn
		// from the shortened list.
		objects.remove(_edit_target);
		_making_object_view.draw_read_object(objects);
		cntl_attribute_frame(false);  //属性入力欄非表示
	}
	//属性
	private void btn_figure_attribute_cancel() {
		cntl_attribute_frame(false);  //属性入力欄非表示
	}
	
	//属性
	private void figure_attribute_spinner() {
		// In edit mode the shape is fixed and a message is shown instead of the picker.
		if (_isAttribueEdit) {  //編集モードの場合

			String mes = _context.getString(R.string.belle_mes_02); 
			Toast.makeText(_context,mes,Toast.LENGTH_LONG).show();
		} else {
			_selectFigureDialog.show();
		}

	}
	//属性
	private void btn_figure_attribute_color() {
		// The identity 1 is passed to the handler. colorListener ignores identity and only stores
		// the color.
		mColorHandler00.showDialog(1,_color_body);  //dialog表示
	}


	/**
	 * コールバック用ダイアログイベント（基本図選択)
	 */

	@Override
	public void select(ElementFigure element) {
		// The picker's own ElementFigure instance is stored here and its icon is shown on the
		// shape button.
		_element_figure = element;
		Button btn = (Button)_top_view.findViewById(R.id.figure_attribute_spinner);
		btn.setBackgroundResource(element.rd);
	}
	
	
	/**
	 * 色選択後のコールバック
	 */
	private OnSelectColorListener colorListener = new OnSelectColorListener() {
		@Override
		public void colorSelected(int identity, String selected_color) {
			// This becomes the color for the next OK, whether the figure is new or being edited.
			_color_body = selected_color;
			_btn_figure_attribute_color.setBackgroundColor(Color.parseColor(_color_body));
		}
	};


	@Override
	public void edit_attribute(symmetry_object target) {
		// The edit target and the mode are set before the frame opens, so the delete button is
		// shown.
		_edit_target = target;  //編集対象
		_isAttribueEdit = true; //編集モードへ
		cntl_attribute_frame(true );  //属性入力欄(フレーム)をVisible
		// The frame loads the target's shape and color. They stay as the defaults for a later new
		// figure.
		_element_figure = target._figure_element;
		Button btn = (Button)_top_view.findViewById(R.id.figure_attribute_spinner);
		btn.setBackgroundResource(_element_figure.rd);
		_color_body = target._color_string;
		_btn_figure_attribute_color.setBackgroundColor(Color.parseColor(_color_body));
	}

	@Override
	public void enter_edit_mode(symmetry_object target) {
	}



	@Override
	public void exit_edit_mode(symmetry_object target) {
	}


	@Override
	public void add_new_element(symmetry_object element) {
	}

	
	/**
	 * Implemented by the hosting screen so the editor can close itself.
	 */
	public interface making_object_2_activity_interface {  //view切り替えインターフェース
		abstract void close();
	}
	
}
