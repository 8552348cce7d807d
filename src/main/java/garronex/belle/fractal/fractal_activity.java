/*
 * Runs the fractal drawing screen: it wires the button row and an attribute frame, then keeps
 * shared editing state (current shape, colour, iteration count, fractal type, polyline mode, copy
 * mode) and hands it to fractal_view. Adding or editing opens the frame and hides the button row.
 * The OK button then either starts a new element in the view or writes the values into the object
 * being edited. The view calls back through making_object_interface, and the selection dialog
 * calls select or delete, which read or remove records through DBHandle. Saving inserts a new
 * record or overwrites the one held in _target_index.
 */
package garronex.belle.fractal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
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
import garronex.belle.help.help_activity;
import garronex.belle.kaleidoscope.Axis;
import garronex.belle.kaleidoscope.DBHandle;
import garronex.belle.kaleidoscope.ElementFigure;
import garronex.belle.kaleidoscope.collection_of_element_object;
import garronex.belle.kaleidoscope.coordinate;
import garronex.belle.kaleidoscope.selectFigureDialog;
import garronex.belle.kaleidoscope.select_element_object_dialog;
import garronex.belle.kaleidoscope.symmetry_etc;
import garronex.belle.kaleidoscope.symmetry_object;
import garronex.com.calculator.CalcHandler00;
import garronex.com.color.ColorHandler00;
import garronex.com.color.OnSelectColorListener;

/**
 * Implements both callback interfaces so fractal_view and select_element_object_dialog can report
 * edits, new elements and record choices back to this activity.
 */
public class fractal_activity extends Activity implements
	symmetry_etc.making_object_interface,
	select_element_object_dialog.select_element_object_dialog_interface {
	// メンバ変数--------------
	private fractal_view _fractal_view;
	/**
	 * Attribute frame shown by cntl_attribute_frame(true, ...) and made invisible again by
	 * cntl_attribute_frame(false, ...).
	 */
	private LinearLayout _cntl_figure_attribute;
	/**
	 * Set only by edit_attribute; OK and delete act on it, and it keeps pointing at the last
	 * edited object after the frame closes.
	 */
	private symmetry_object _edit_target;
	/**
	 * Colour kept as a string because Color.parseColor turns it into the button background and the
	 * same string is handed to the view or target.
	 */
	private String _color_body=symmetry_etc.FIGURE_DEFAULT_COLOR;
	/**
	 * Iteration count; OK parses it from the finess button text and falls back to 5 when that text
	 * is not an integer.
	 */
	private int _fractal_limit_number=5;
	private boolean _is_close_curve=false;
	/**
	 * False while adding and true while editing; it decides whether the delete button shows and
	 * which branch OK takes.
	 */
	private boolean _isAttribueEdit;
	private ElementFigure _element_figure;
	List<symmetry_object> _objects;
	private OnSelectColorListener osc;
	private ColorHandler00 mColorHandler00;
	private Button _btn_figure_attribute_color;
	/**
	 * Calculator used by btn_finess to type the iteration count into _btn_finess.
	 */
	private static CalcHandler00 mCalcHandler00;
	private Button _btn_finess;
	private boolean _is_draw_fractal;
	private ElementFigure _fractal_type;
	/**
	 * Kept in a field so the dialog's own button listeners can dismiss it.
	 */
	private Dialog _save_dialog;
	// ボタン群
	private int[]   _collection_button={
			R.id.btn_add_figure,
			R.id.btn_select_object,
			R.id.btn_new_page,
			R.id.btn_save_fractal,
			R.id.btn_close_fractal,
			R.id.btn_add_oresen,
			R.id.show_help,
			R.id.btn_copy};
	/**
	 * Toggled by the copy button; while true, only the copy button stays visible.
	 */
	private boolean is_copy_mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fractal_activity_main);
		initProcess();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Hides the attribute frame and restores the button row on every resume.
		execProcess();
	}
	@Override
	public void onPause() {
		super.onPause();
		endProcess();
	}
	@Override
	public void onStop() {
		super.onStop();
		endProcess();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		endProcess();
	}
	// 戻るボタンのみ使用時の処理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		switch (keyCode) {
		   // Back closes the activity and returns false instead of passing the key to super.
		   case KeyEvent.KEYCODE_BACK://戻るボタンが押された場合は終了の処理を行う
			   finish();
			   result=false;
			   break;
		 default:
		        result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	// 各ハンドラ関係
	// 作図部品選択用ダイアログ
	private  selectFigureDialog _selectFigureDialog;
	// フラクタルタイプ選択用ダイアログ
	private  selectFigureDialog _selectFractalDialog;
	// 作図部品選択ハンドラ呼び出し
	private selectFigureDialog.selectFigureDialogInterface _select_figure=new selectFigureDialog.selectFigureDialogInterface(){
		@Override
		public void select(ElementFigure element) {
			// Stores the chosen shape and shows its icon on the shape button.
			_element_figure=element;
			Button btn=(Button)findViewById(R.id.figure_attribute_spinner);
			btn.setBackgroundResource(element.rd);
		}};
	// フラクタルタイプ選択ハンドラ呼び出し
	private selectFigureDialog.selectFigureDialogInterface _select_fractal_type=new selectFigureDialog.selectFigureDialogInterface(){
		@Override
		public void select(ElementFigure element) {
			_fractal_type=element;
			Button btn=(Button)findViewById(R.id.fractal_type);
			btn.setBackgroundResource(element.rd);
			// Closes the tree input frame, then reopens it only when the chosen type is one of the
			// two tree types.
			_fractal_tree_parameter.close_input_frame();
			if(
					element.rd==R.drawable.ic_fractal_tree ||
					element.rd==R.drawable.ic_fractal_ltree
					){
				_fractal_tree_parameter.display_input_frame();
			}
		}};
    /**
     * True from the first press of the polyline button until the second press, cancel, or the next
     * OK.
     */
    private boolean _is_oresen_mode;
	// 保存関連
	private TextView _save_title;
	private CheckBox _save_checkbox;
	/**
	 * Index of the record last saved or loaded. When it is non-null, the save dialog offers
	 * overwrite; set_init_value clears it.
	 */
	private DBHandle.Table_index _target_index;
    // フラクタルの木用のパラメター
    private fractal_tree_parameter _fractal_tree_parameter;
	/**
	 * 初期化処理
	 */
	private void initProcess() {
		// フラクタルViewの呼び出し
		_fractal_view=(fractal_view)this.findViewById(R.id.fractal_view);
		// 作図部品編集用の属性枠の表示/非表示ハンドラ
		_cntl_figure_attribute=
				(LinearLayout) findViewById(R.id.cntl_figure_attribute);
		// Each frame button forwards to a private handler below, so the listeners hold no logic of
		// their own.
		Button btn_ok=(Button)findViewById(R.id.btn_figure_attribute_ok);
		// 属性の変更ボタン
		btn_ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {btn_figure_attribute_ok();}
        });
		// 属性の削除ボタン
		Button btn_delete=(Button)findViewById (R.id.btn_figure_attribute_delete);
		btn_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {btn_figure_attribute_delete();}
        });
        // 属性の変更キャンセルボタン
		Button btn_cancel=(Button)findViewById(R.id.btn_figure_attribute_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {btn_figure_attribute_cancel();}
        });
		// 図形属性のスピナーボタン
		Button btn_figure_attribute_spinner=(Button)findViewById (R.id.figure_attribute_spinner);
		btn_figure_attribute_spinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {figure_attribute_spinner();}
        });
		// フラクタルタイプのスピナーボタン
		Button fractal_type=(Button)findViewById (R.id.fractal_type);
		fractal_type.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {fractal_type();}
        });
		// カラーハンドラ
		osc=new OnSelectColorListener(){public void colorSelected(int identity,String selected_color){
			_color_body=selected_color;
			_btn_figure_attribute_color.setBackgroundColor(Color.parseColor(_color_body));
		}};
		_btn_figure_attribute_color=(Button)findViewById(R.id.btn_figure_attribute_color);
		_btn_figure_attribute_color.setOnClickListener(
			new View.OnClickListener() {public void onClick(View v) {btn_figure_attribute_color();}}
		);
		_btn_figure_attribute_color.setBackgroundColor(Color.parseColor(_color_body));
		mCalcHandler00=new CalcHandler00(this,false,false,2);
		_btn_finess=(Button)findViewById(R.id.btn_finess);
		_btn_finess.setOnClickListener(
			new View.OnClickListener() {public void onClick(View v) {btn_finess();}});
		mColorHandler00=new ColorHandler00(this,osc);
		// 作図部品選択のパレットを作成
		_selectFigureDialog=new selectFigureDialog(this,_select_figure,symmetry_etc.figures_icon2);
		// フラクタルタイプ選択のパレットを作成
		_selectFractalDialog=new selectFigureDialog(this,_select_fractal_type,symmetry_etc.fractal_type);
		// デフォルトの読み込み
		_objects=set_default_objects();
		_fractal_view.setParam(_objects,this);
        _fractal_tree_parameter=new fractal_tree_parameter(getWindow().getDecorView());
        set_init_value();
	}
	/**
	 * Resets the add-mode state to a square, a Koch fractal type, no record index and copy mode
	 * off. Colour, iteration count and close-curve flag are left as they are.
	 */
	private void set_init_value(){
		_isAttribueEdit=false;
		_element_figure=new ElementFigure(R.drawable.ic_shape_square);
		_is_draw_fractal=false;
		_is_oresen_mode=false;
		_fractal_type=new ElementFigure(R.drawable.ic_fractal_koch);
		_target_index=null;
		is_copy_mode=false;
	}
	/**
	 * 実行処理
	 */
	private void execProcess(){
		cntl_attribute_frame(false,false);
	}
	/**
	 * 終了処理
	 */
	private void endProcess(){
	}
	/**
	 * 作図部品の属性編集枠の表示/非表示の処理
	 * @param flg true 表示、false 非表示
	 * @param oresen_flg true オレセン
	 */
	private void cntl_attribute_frame(boolean flg,boolean oresen_flg){
		// Opening the frame hides every button in _collection_button; the delete button is shown
		// only when an existing object is being edited.
		if(flg){
			_cntl_figure_attribute.setVisibility(View.VISIBLE);
			cntl_button_visibility(false, _collection_button);
			// 追加か編集処理かの分岐
			Button btn_delete=(Button)findViewById (R.id.btn_figure_attribute_delete);
			if(!_isAttribueEdit){
				btn_delete.setVisibility(View.GONE);}
			else{btn_delete.setVisibility(View.VISIBLE);}
			// オレセン
			LinearLayout cntl_checkbox=
				(LinearLayout) findViewById(R.id.cntl_checkbox);
			// スピナーの状態設定
			Button figure_attribute_spinner=(Button)findViewById(R.id.figure_attribute_spinner);
			// フラクタルタイプのボタンの表示
			Button fractal_type=(Button)findViewById (R.id.fractal_type);
			// Reflects _fractal_type, so the frame shows the type last chosen or loaded by
			// edit_attribute.
			fractal_type.setBackgroundResource(_fractal_type.rd);
			_fractal_tree_parameter.close_input_frame();
			if(
					_fractal_type.rd==R.drawable.ic_fractal_tree ||
					_fractal_type.rd==R.drawable.ic_fractal_ltree
					){
				// Shown only for the two tree types; closed above for any other type.
				_fractal_tree_parameter.display_input_frame();
			}
			// In polyline mode the shape cannot be changed; the spinner shows the polyline icon
			// and the close-curve checkbox is shown with the current flag.
			if(oresen_flg){
			figure_attribute_spinner.setEnabled(false);
			figure_attribute_spinner.setBackgroundResource(R.drawable.ic_line_oresen);
			cntl_checkbox.setVisibility(View.VISIBLE);
			CheckBox hand_line_checkbox=(CheckBox)findViewById(R.id.hand_line_checkbox);
			hand_line_checkbox.setChecked(_is_close_curve);
			} else{
				figure_attribute_spinner.setBackgroundResource(_element_figure.rd);
				figure_attribute_spinner.setEnabled(true);
				cntl_checkbox.setVisibility(View.GONE);
			}
		}
		else{
			// INVISIBLE keeps the frame's layout space, unlike the GONE used for the delete
			// button.
			_cntl_figure_attribute.setVisibility(View.INVISIBLE);
			cntl_button_visibility(true, _collection_button);
		}
	}
	/**
	 * ボタンの表示の有効無効処理
	 * @param flg	true 表示、false 非表示
	 * @param ress	ボタンリソースID
	 */
	private void cntl_button_visibility(boolean flg,int[] ress){
		// Every id in ress must belong to a Button in the current layout, because each one is cast
		// to Button.
		if(flg){
			for(int res:ress){
				Button btn=(Button)findViewById(res);
				btn.setVisibility(View.VISIBLE);
			}
		}else{
			for(int res:ress){
				Button btn=(Button)findViewById(res);
				btn.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * コピーボタンの表示の実行処理
	 * @param flg	表示/非表示
	 */
	private void cntl_copy_mode_button(boolean flg){
			// Turning copy on hides the whole row, then re-shows only the copy button with its
			// "on" background. Turning it off shows the row again and restores the normal
			// background.
			Button btn_copy=(Button)findViewById(R.id.btn_copy);
			if(flg){
				cntl_button_visibility(false, _collection_button);
				btn_copy.setVisibility(View.VISIBLE);
				btn_copy.setBackgroundResource(R.drawable.btn_copy_on);
			}
			else{
				cntl_button_visibility(true, _collection_button);
				btn_copy.setBackgroundResource(R.drawable.btn_copy);
			}
	}
	/**
	 * 各ボタンの処理
	 * @param v ボタン
	 */
	public void ViewCntlButtonListner(View v) {
		// Dispatches on the id of the view that was clicked; ids not listed below are ignored.
		int id=v.getId();
		// 画面右側のボタンの処理
		if(id==R.id.btn_close_fractal){
				finish();}
		else if(id==R.id.show_help){
				symmetry_etc.setMode(this,2);
				startActivity(new Intent(this,help_activity.class));}
		// コピーボタン
		else if(id==R.id.btn_copy){
				// Copy mode is refused with a message when there are no objects, and the view is
				// told of every change of mode.
				if(!is_copy_mode){
						if(_objects==null || _objects.size()<1){Toast.makeText(this,
								getString(R.string.belle_mes_03), Toast.LENGTH_LONG).show();}
						else{
							is_copy_mode=true;
							cntl_copy_mode_button(true);
							_fractal_view.set_copy_mode(true);
						}
				}
				else{
					is_copy_mode=false;
					cntl_copy_mode_button(false);
					_fractal_view.set_copy_mode(false);
				}
		}
		else if(id==R.id.btn_select_object){
				btn_select_object_for_fractal(this);}
		else if(id==R.id.btn_new_page){
				// Clears the list in place rather than replacing it, so any holder of the same
				// list sees it empty. Because set_init_value nulls _target_index, the next save
				// inserts a new record.
				_objects.clear();set_init_value();
				cntl_attribute_frame(false,false);
				_fractal_view.size_reset();}
		else if(id==R.id.btn_save_fractal){
				btn_save_object_for_fractal(this);}
		else if(id==R.id.btn_add_figure){	// 図形作成
				// Every press restarts from a square, even if another shape was picked earlier.
				_isAttribueEdit=false;
				_is_oresen_mode=false;
				_element_figure=new ElementFigure(R.drawable.ic_shape_square);
				cntl_attribute_frame(true,false);
		}
		// オレセンの処理の追加
		else if(id==R.id.btn_add_oresen){
				// The first press opens the frame in polyline mode; a second press, while the mode
				// is still on, ends it and asks the view to finish the polyline being entered.
				if(!_is_oresen_mode){
				_isAttribueEdit=false;
				_element_figure=new ElementFigure(R.drawable.ic_line_oresen);
				_is_close_curve=false;
				_is_oresen_mode=true;
				cntl_attribute_frame(true,true);
				}else{
					_is_oresen_mode=false;
					_fractal_view.exec_complete_oresen_input();
				}
		}
	}
	/**
	 * 属性編集枠のOKボタンの処理
	 */
	private void btn_figure_attribute_ok(){
		// Closing the frame first also brings the button row back; the polyline branch below hides
		// it again.
		cntl_attribute_frame(false,false);
		try{
			// For example, the text "7" gives 7, while "" or "abc" throws and resets the count to
			// 5.
			_fractal_limit_number=
			Integer.parseInt(_btn_finess.getText().toString());
		}catch(Exception ex){_fractal_limit_number=5;}
		// オレセンモードはクローズカーブの取得
		if(_is_oresen_mode || (_edit_target!=null && _edit_target._type==symmetry_etc.object_type.oresen)){
			CheckBox hand_line_checkbox=(CheckBox)findViewById(R.id.hand_line_checkbox);
			_is_close_curve=hand_line_checkbox.isChecked();
		}
		// When adding, the view receives every current setting. For a polyline, only the polyline
		// button is left visible, so its second press can complete the input.
		if(!_isAttribueEdit){
			_fractal_view.set_new_element_mode(
				_is_oresen_mode,_element_figure,_color_body,
				_fractal_limit_number, _is_close_curve,
				_fractal_type,_fractal_tree_parameter.get_value());
			if(!_is_oresen_mode){	Toast.makeText(this,
					getString(R.string.belle_mes_01), Toast.LENGTH_LONG).show();}
			else{
				cntl_button_visibility(false, _collection_button);
				Button btn_add_oresen=(Button)findViewById(R.id.btn_add_oresen);
				btn_add_oresen.setVisibility(View.VISIBLE);
				Toast.makeText(this,
						getString(R.string.belle_mes_12), Toast.LENGTH_LONG).show();
			}
		}
		else{
			// When editing, the new values go into the target, and the view is sent from edit mode
			// back to normal mode.
			_edit_target.setEditResult(
				_color_body,_fractal_limit_number,
				_is_close_curve,_fractal_type,_fractal_tree_parameter.get_value());
			_fractal_view.edit2normal_mode();
		}
	}
	/**
	 * 属性編集シートの削除ボタンの処理
	 */
	private void btn_figure_attribute_delete(){
		// Removes the target from the list and redraws from that list.
		_objects.remove(_edit_target);
		_fractal_view.draw_read_object(_objects);
		cntl_attribute_frame(false,false);
	}
	/**
	 *　属性編集シートのキャンセルボタンの処理
	 */
	private void btn_figure_attribute_cancel(){
		// Cancelling also drops polyline mode, so the next polyline press starts a new one.
		_is_oresen_mode=false;
		cntl_attribute_frame(false,false);
	}
	/**
	 * 属性編集シートの作図部品のスピナーの処理
	 */
	private void figure_attribute_spinner(){
		_selectFigureDialog.show();
	}

	/**
	 * フラタルタイプの処理
	 */
	private void fractal_type(){
		_selectFractalDialog.show();
	}
	/**
	 * 属性編集シートのカラー選択ボタンのカラー処理
	 */
	private void btn_figure_attribute_color(){
		mColorHandler00.showDialog(1, _color_body);
	}
	/**
	 * 属性編集シートのフラクタルのループ回数の処理
	 */
	private void btn_finess(){
		// Seeds the button text with the current count before opening the calculator; OK later
		// parses whatever text the button holds.
		_btn_finess.setText(String.valueOf(_fractal_limit_number));
	mCalcHandler00.calcShow(_btn_finess, false,80);
	}

	// インターフェース関係の処理
	/**
	 * 編集モードに入った時の処理
	 */
	@Override
	public void enter_edit_mode(symmetry_object target) {
		// The view is in edit mode, so the button row is hidden until exit_edit_mode.
		cntl_button_visibility(false, _collection_button);
	}
	/**
	 *　編集モードを終了したとき
	 * @param target    編集対象の図形
	 */
	@Override
	public void exit_edit_mode(symmetry_object target) {
		cntl_button_visibility(true, _collection_button);
	}
	/**
	 * 図形の属性編集モードに入った際の処理
	 * @param target	編集対象の図形
	 */
	@Override
	public void edit_attribute(symmetry_object target) {
		// Copies the target's attributes into the shared fields, so the frame shows them and OK
		// writes them back through setEditResult.
		_edit_target=target;
		_isAttribueEdit=true;
        // 共通の属性
		_is_close_curve= _edit_target._is_close_curve;
		_element_figure=target._figure_element;
		_color_body=target._color_string;
		_fractal_limit_number=target._fractal_limit_number;
		_fractal_type=target._fractal_type;
		_fractal_tree_parameter.set_value(target._fractal_tree_parameter_value);
		if(_edit_target._type==symmetry_etc.object_type.oresen){
			cntl_attribute_frame(true,true);
		}else{cntl_attribute_frame(true,false);}
		Button figure_attribute_spinner=(Button)findViewById(R.id.figure_attribute_spinner);
		figure_attribute_spinner.setBackgroundResource(_element_figure.rd);
		// Disabled for every edited object, even after cntl_attribute_frame enabled it for
		// non-polyline shapes: the shape of an existing object cannot be changed.
		figure_attribute_spinner.setEnabled(false);
		// フラクタルタイプのボタンの表示
		Button fractal_type=(Button)findViewById (R.id.fractal_type);
		// Shows the target's fractal type, loaded above.
		fractal_type.setBackgroundResource(_fractal_type.rd);
		_btn_figure_attribute_color.setBackgroundColor(
				Color.parseColor(_color_body));
		_btn_finess.setText(String.valueOf(_fractal_limit_number));
	}
	/**
	 * 新しい図形を追加したときの処理
	 */
	@Override
	public void add_new_element(symmetry_object element) {
		// The view has taken the new element, so the frame closes and the row returns.
		cntl_attribute_frame(false,false);
	}

	/**
	 * 図形をセーブする際の処理
	 * @param context    アクティビティ
	 */
	private void btn_save_object_for_fractal(Context context){
		// Saving an empty drawing is refused with a message.
		if(_objects==null || _objects.size()<=0){
			Toast.makeText(context,
			context.getString(R.string.belle_mes_03), Toast.LENGTH_LONG).show();
			return;
		}
		showFileSaveDialog(context);
	}
	/**
	 * セーブダイアログの表示の処理
	 * @param context   アクティビティ
	 */
	private void showFileSaveDialog(Context context){
		// A new dialog is built on every save. With a known record, the title is prefilled and the
		// overwrite box is checked and shown; without one, the box stays unchecked and hidden, so
		// the save inserts.
		_save_dialog=new Dialog(context);
		LayoutInflater inflater;
		inflater=LayoutInflater.from(context);
		View dialog_view=
			inflater.inflate(R.layout.flowfigure_file_dialog_fractal, null);
		_save_title=(TextView) dialog_view.findViewById(R.id.pmb_page_title);
		LinearLayout checkbox_cntl=
		(LinearLayout) dialog_view.findViewById(R.id.checkbox_cntl);
		_save_checkbox=(CheckBox) dialog_view.findViewById(R.id.pmb_page_checkbox);
		if(_target_index!=null){
		_save_title.setText(_target_index.title);
		_save_checkbox.setChecked(true);
		checkbox_cntl.setVisibility(View.VISIBLE);
		checkbox_cntl.setEnabled(true);
		}else{
			_save_title.setText("");
			_save_checkbox.setChecked(false);
			checkbox_cntl.setVisibility(View.INVISIBLE);
			checkbox_cntl.setEnabled(false);
		}
		_save_dialog.setContentView(dialog_view);
		Button btn_close;
		btn_close=(Button) dialog_view.findViewById(R.id.pmb_diag_save_file);
		btn_close.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The title and overwrite flag are read when Save is clicked, after the dialog is
				// dismissed.
				_save_dialog.dismiss();
				// 保存処理
				exec_save_file(fractal_activity.this,
					_objects,_target_index,_save_checkbox.isChecked(),
					_save_title.getText().toString());
			}
		});
		btn_close=(Button) dialog_view.findViewById(R.id.pmb_diag_save_cancel);
		btn_close.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				_save_dialog.dismiss();
			}
		});
		_save_dialog.show();
	}
	/**
	 * ファイルを保存する際のハンドラ
	 * @param context       アクティビティ
	 * @param obj           保存対象のオブジェクト群
	 * @param target        上書き保存か新規保存かの分岐のインデックス
	 * @param is_over_write 上書きモードフラグ
	 * @param title         保存タイトル
	 */
	private void exec_save_file(Context context,
			List<symmetry_object> obj, DBHandle.Table_index target,
			boolean is_over_write,String title){
		// Overwrites the record target._id or inserts a new one, together with the view's axis.
		// The index is then reloaded from the returned id, so a later save overwrites this record.
		DBHandle fd=new DBHandle(context);
		fd.open();
		long id=is_over_write ? fd.update_fractal_figures(target._id,obj,title,_fractal_view._axis)
				: fd.insert_fractal_figures(obj,title,_fractal_view._axis);
		_target_index=fd.get_Table_index(id);
		fd.close();
	}

	/**
	 * 図形を選択する際の処理
	 * @param context    アクティビティ
	 */
	private void btn_select_object_for_fractal(Context context){
		// A dialog opens only when the database holds records of kind 2; otherwise a message is
		// shown.
		if(!symmetry_etc.is_DB_object(context,2)){
			Toast.makeText(context,
			context.getString(R.string.belle_mes_04), Toast.LENGTH_LONG).show();}
		else{
			select_element_object_dialog selecter=new select_element_object_dialog(context,this,2);
			selecter.show();
		}
	}

	/**
	 *　図形を読み込むときの処理
	 * @param element   選択されたオブジェクトの作図部品
	 */
	@Override
	public void select(collection_of_element_object element) {
		// Replaces the list with the records read for the chosen index.
		DBHandle fd=new DBHandle(this);
		fd.open();
		_objects=fd.read_fractal_figures(element._index._id);
		fd.close();
		set_init_value();
		cntl_attribute_frame(false,false);
		// Must come after set_init_value, which would otherwise null the index and make the next
		// save insert instead of overwrite.
		_target_index=element._index;
		_fractal_view.draw_read_object(_objects);
	}
	/**
	 * 図形を削除するときの処理
	 * @param element   選択されたオブジェクトの作図部品
	 */
	@Override
	public void delete(collection_of_element_object element) {
		// Deletes only the stored record; the current list and _target_index are not touched.
		DBHandle fd=new DBHandle(this);
		fd.open();
		fd.delete_fractal_figures(element._index._id);
		fd.close();
	}
	/**
	 * 初期値を読み込む
	 */
	private List<symmetry_object> set_default_objects(){
		List<symmetry_object> objs=new ArrayList<symmetry_object>();
		// All three defaults share this one axis and this one tree parameter object.
		Axis axis=new Axis(500,800,1,new coordinate(0,0));
	    fractal_tree_parameter_value tree_paramets=new fractal_tree_parameter_value();
	    symmetry_object element;
	    boolean isclose=false;
	    //四角形
	    element=new symmetry_object(new ElementFigure(R.drawable.ic_shape_square), "#FF00FF", 5,
		    new ElementFigure(R.drawable.ic_fractal_koch),tree_paramets,axis);
	    // ボディーの設定
		element.set_skelton(173.48f, 298.47998f, 366.625f, 491.625f);
		// Fractal lines are computed after the skeleton is set, and only then is the object added
		// to the list.
		element.caluculate_fractal_lines();
		objs.add(element);
		//三角形
		element=new symmetry_object(new ElementFigure(R.drawable.ic_shape_triangle), "#0000FF", 5,
		    new ElementFigure(R.drawable.ic_fractal_gasket),tree_paramets,axis);
	    // ボディーの設定
		element.set_skelton(579.615f, 399.02002f, 893.145f, 712.55f);
		element.caluculate_fractal_lines();
		objs.add(element);
		// オレセン
		element=new symmetry_object(new ElementFigure(R.drawable.ic_line_oresen), "#663333", 7,
	    isclose,new ElementFigure(R.drawable.ic_fractal_tree),
	    tree_paramets,axis);
		// The polyline gets two points and is completed before its fractal lines are computed.
		element.addLine(new coordinate(448.53f, 670.465f));
		element.addLine(new coordinate(706.97504f, 222.825f));
		element.exec_complete_oresen_input();
		element.caluculate_fractal_lines();
		objs.add(element);
		return objs;
	}

	}
