/*
 * Browses the device file system one directory at a time, lists subdirectories first and then
 * files, and lets the user open a text-type file in the spreadsheet screen. Opening a file saves
 * the current directory and the file path in the "file_exploler_share_key" preferences, and
 * records the path in the file_info table that HistoryActivity lists. Each onResume opens the
 * database and redraws the directory that readStatus returns, and onPause closes the database.
 * Non-text files only raise a toast, and the back key starts the spreadsheet screen.
 */
package garronex.spreadsheet.file_exploler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

import garronex.core.spreadsheet.R;
import garronex.spreadsheet.SpreadSheetMainActivity;
import garronex.spreadsheet.file_exploler.FileExplolerHandle.FileExplolerData;
import garronex.spreadsheet.file_exploler.FileExplolerHandle.file_type_def;

/**
 * <p>
 * 
 * ファイルエキスプローラメインアクティビティ.
 */
public class MainActivity extends Activity {

	/** テキスト/ファイル処理. */
	private FileExplolerHandle _FileExplolerHandle;
	/** テキスト/ファイルエキスプローラのリストビュー. */
	private ListView _file_exploler_view;
	/** テキスト/ファイルエキスプローラのディレクトリ名. */
	private TextView _file_exploler_dir_name;
	/** テキスト/ファイルエキスプローラリスト. */
	private List<FileExplolerData> _file_list;
	/** テキスト/ファイルエキスプローラリストアダプタ. */
	private FileAdapter _ListAdapter;

	/** テキスト/ファイルエキスプローラのスタートdir. */
	private File _start_dir = new File("/");
	/** テキスト/ファイルエキスプローラの現在のdir. */
	private File _dir_now = null;

	/** テキスト/ファイルエキスプローラDB管理. */
	private TextViewerDB _TextViewerDB = null;
	/** DB. */
	private SQLiteDatabase _db;

	// A:共通キー値
	private String _share_key = "file_exploler_share_key";
	// AbsolutePath:Shared Preferenceに保存するデータのキーバリュー
	private String _item_key = "AbsolutePath";
	// FilePath:Shared Preferenceに保存するデータのキーバリュー
	private String _file_key = "FilePath";

	
	/**
	 * テキスト/ファイルエキスプローラのリストのアイテムクリック.
	 * <p>
	 * <ul>
	 * <li>ファイルの場合異なるActivityへ遷移</li>
	 * <li>ディレクトリの場合は次のディレクトリのテキスト/ファイルリスト作成</li>
	 * </ul>
	 * 
	 */
	private OnItemClickListener _OnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent,
				View v, int position, long id) {
			// position indexes _file_list, which display_view replaces together with the adapter,
			// so a tap maps to the row shown.
			FileExplolerData data = _file_list.get(position);

			// Directories open in place: this screen is redrawn without starting another activity.
			if (data.file_type == file_type_def.dir) {
				// ディレクトリのテキスト/ファイルリスト画面にする
				display_view(data.file);
			} else {
				// テキスト以外の場合はメッセージを出して終了する
				if(data.file_type == file_type_def.text){
					exec_textviewer(data.file);
				}else{
					// メッセージ
					not_text_file_message();
				}
			}
		}
	};

	/**
	 * コンストラクタ.
	 * <ul>
	 * <li>各IDの取得</li>
	 * <li>処理の初期化設定</li>
	 * </ul>
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_exploler);

		initProcess();
	}
	
	/**
	 * 再開時処理.
	 * <ul>
	 * <li>各スレッド、メモリの状態復帰</li>
	 * </ul>
	 */
	@Override
	public void onResume(){
		super.onResume();
		execProcess();
	}
	
	/**
	 * 一時停止時処理.
	 * <ul>
	 * <li>各スレッド、メモリの状態退避</li>
	 * </ul> 
	 */
	@Override
	public void onPause(){
		super.onPause();
		endProcess();
	}
	
	/**
	 * このActivity終了.
	 * @param keyCode
	 * @param event
	 * @return
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res;
		// Back does not close this screen through super; it starts the spreadsheet activity
		// instead and returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// TextViewerへ
			Intent intent = new Intent(MainActivity.this,SpreadSheetMainActivity.class);
			startActivity(intent);
			res = false;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * 初期化設定.
	 * <ul>
	 * </ul>
	 * 
	 */
	private void initProcess() {
		// ListView取得
		_file_exploler_view = (ListView) findViewById(R.id.file_exploler_view);
		_file_exploler_dir_name = (TextView) findViewById(R.id.file_exploler_dir_name);

		_FileExplolerHandle = new FileExplolerHandle();
	}

	/**
	 * 常駐プロセスを開始.
	 * <ul>
	 * </ul>
	 */
	private void execProcess() {

		// The database is opened on every resume and closed in endProcess on pause, so
		// _TextViewerDB can be used only between the two.
		_TextViewerDB = new TextViewerDB(this);
		_TextViewerDB.open();
		_db = _TextViewerDB.getSQLite();

		// 保存してあるディレクトリ名を読み出す
		File dir_name = readStatus();
		// 画面表示
		display_view(dir_name);
	}

	/**
	 * 常駐プロセスを終了.
	 * <ul>
	 * <li>各プロセスを破棄</li>
	 * </ul>
	 */
	private void endProcess(){
		// DB切断、DB開放
		if(_TextViewerDB != null){
			_TextViewerDB.close();
		}
		_TextViewerDB = null;
	}
	
	/**
	 * 画面表示.
	 * @param dir
	 */
	public void display_view(File dir) {
		// ディレクトリ名表示
		_file_exploler_dir_name.setText(dir.getAbsolutePath());
		// 設定
		_dir_now = dir;
		// ファイルエキスプローラリスト作成
		_file_list = _FileExplolerHandle.get_file_list_at_dir(dir);

		// ファイルアダプタ
		_ListAdapter = new FileAdapter(this, R.layout.file_exploler_row,_file_list);
		// A new adapter is built over the fresh list on each directory change, rather than the old
		// one being updated.
		_file_exploler_view.setAdapter(_ListAdapter);
		_file_exploler_view.setOnItemClickListener(_OnItemClickListener);

	}

	/**
	 * Tool用ボタンリスナー.
	 * <ul>
	 * <li>IDに応じた処理の実行</li>
	 * </ul>
	 * 
	 * @param view
	 * 
	 */
	public void OptionButtonListner(View view) {

		int viewId = view.getId();
		// Only the to_parent and to_history_list ids have actions; any other view id does nothing.
		if (viewId == R.id.to_parent) {
			exec_go_parent();
		} else if (viewId == R.id.to_history_list) {
			exec_go_history_list();
		}
	}

	/**
	 * 親ディレクトリの画面に遷移.
	 */
	private void exec_go_parent() {
		// _dir_now is null only before the first display_view, and getParent returns null at the
		// root "/", so at the top level the button has no effect.
		if (_dir_now != null) {
			String parent = _dir_now.getParent();
			if (parent != null) {
				display_view(new File(parent));
			}
		}
	}

	/**
	 * ファイル履歴リスト画面に遷移.
	 */
	private void exec_go_history_list() {
		// Leaving for history does not save the current directory, so on return readStatus yields
		// the start directory "/".
		Intent intent = new Intent(MainActivity.this, HistoryActivity.class);
		startActivity(intent);
	}

	/**
	 * TextViewerに遷移.
	 * @param file
	 */
	private void exec_textviewer(File file) {
		// 現在のディレクトリ名を保存
		writeStatus(_dir_now);
		// 最後にアクセスしたファイルのパスを保存
		write_file_path(file.getAbsolutePath());
		// データベースにファイルパスを登録
		Table_Fileinfo tf = _TextViewerDB.is_file_info_in_DB(file.getAbsolutePath());
		// When the lookup returns null, a new record is made with a null charset, rowid -1, a zero
		// view count and last date, and its registration flag set to false, which stores 0 in
		// regist_flg_db.
		if (tf == null) {
			tf = new Table_Fileinfo(file.getAbsolutePath(),null);
			tf.setregist_flg(false);
		}
		// The record, found or new, is handed to register_file_info_to_DB before leaving;
		// HistoryActivity's query reads all rows of this table whatever their flag.
		_TextViewerDB.register_file_info_to_DB(tf);
		
		// View Activityへ遷移
		Intent intent = new Intent(MainActivity.this,
				SpreadSheetMainActivity.class);
		// The directory was committed above, so the next readStatus here returns the directory the
		// file came from.
		startActivity(intent);
	}

	/**
	 * ディレクトリ名をフレームワークに保存.
	 * 
	 * @param dir
	 */
	private void writeStatus(File dir) {
		SharedPreferences sp = getSharedPreferences(_share_key,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		// Saves the absolute path as a string, and readStatus turns it back into a File.
		ed.putString(_item_key, dir.getAbsolutePath()); // str
		ed.commit();
	}

	/**
	 * 読み込みファイルのパスをフレームワークに保存.
	 * 
	 * @param filepath
	 */
	private void write_file_path(String filepath) {
		SharedPreferences sp = getSharedPreferences(_share_key,Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(_file_key, filepath); // str
		// commit writes synchronously, so the path is in place before exec_textviewer starts the
		// spreadsheet activity.
		ed.commit();
	}

	// 読み込みファイルのパスをフレームワークから読み出す
	@SuppressWarnings("unused")
	private String read_file_path() {
		SharedPreferences sp = getSharedPreferences(_share_key,Context.MODE_PRIVATE);
		String value = sp.getString(_file_key, null);
		return value;
	}

	/**
	 * ディレクトリ名をフレームワークから読み出す.
	 * 
	 * @return File
	 */
	private File readStatus() {

		File dir_name;
		SharedPreferences sp = getSharedPreferences(_share_key,Context.MODE_PRIVATE);
		String value = sp.getString(_item_key, null);
		// A stored directory is returned once and then replaced by "/". For example, after opening
		// a file in /sdcard/docs, the next resume shows /sdcard/docs and stores "/", so the resume
		// after that starts at "/".
		if (value != null) {
			// 1リターン後は初期値を読み出す
			writeStatus(_start_dir);
			dir_name = new File(value);
		} else {
			// With nothing stored, as on first launch, browsing starts at the file system root.
			dir_name = _start_dir;
		}
		return dir_name;
	}

	/**
	 * テキストファイルでなかった場合のメッセージ.
	 */
	private void not_text_file_message() {
		// Shown for rows tagged other, meaning their lowercased suffix is not in the text suffix
		// table.
		Toast.makeText(this, getString(R.string.file_message_01),Toast.LENGTH_LONG).show();// トースト表示
	}

	/**
	 * 
	 * テキスト/ファイルエキスプローラのアダプタ.
	 * List add List del
	 * 
	 */
	private class FileAdapter extends ArrayAdapter<FileExplolerData> {
		private List<FileExplolerData> items;
		private LayoutInflater inflater;
		private int resourceId;

		/**
		 * Constractor.
		 * 
		 * @param context
		 * @param resourceId
		 * @param cat
		 */
		public FileAdapter(Context context, int resourceId,
				List<FileExplolerData> cat) {
			super(context, resourceId, cat);
			this.items = cat;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.resourceId = resourceId;
		}

		/**
		 * getView
		 * 
		 * @param position
		 * @param convertView
		 * @param parent
		 * 
		 * @return View
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			FileExplolerData data = items.get(position);
			if (v == null) {
				// Inflates with a null parent only when no recycled view is given; otherwise the
				// old row is refilled.
				v = inflater.inflate(resourceId, null);
			}

			TextView file_list_icon = (TextView) v.findViewById(R.id.file_list_icon);
			int resid = R.drawable.ic_file;

			if (data.file_type == file_type_def.dir) {
				resid = R.drawable.ic_dir;
			}
			file_list_icon.setBackgroundResource(resid);
			// テキスト接尾辞
			if(data.file_type == file_type_def.text){
				// Text rows draw their suffix on the icon; for example, "notes.txt" shows "txt".
				// Directories get ic_dir as background and everything else gets ic_file.
				file_list_icon.setText(_FileExplolerHandle.getSuffix(data.file.getName()));
			}

			// 時刻
			TextView file_list_time = (TextView) v.findViewById(R.id.file_list_time);
			file_list_time.setText(_FileExplolerHandle.getTimeStamp(data.file));
			// ファイル名
			TextView menu_list_name = (TextView) v.findViewById(R.id.menu_list_name);
			menu_list_name.setText(data.file.getName());

			return v;
		}
	}
	
}
