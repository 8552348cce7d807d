/*
 * Shows a list of files read from the file_info table, newest first, and opens the spreadsheet
 * screen for the tapped one. Before switching, it saves the file's absolute path under the
 * "FilePath" key of the "file_exploler_share_key" preferences, the same preference file and key
 * that MainActivity writes. The database is opened in onResume and closed in onPause, and each
 * resume rebuilds the list and adapter, so rows added while the screen was away appear on return.
 * A toolbar button switches to the directory browser in MainActivity.
 */
package garronex.spreadsheet.file_exploler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import garronex.core.spreadsheet.R;
import garronex.spreadsheet.SpreadSheetMainActivity;
import garronex.spreadsheet.file_exploler.FileExplolerHandle.FileExplolerData;
import garronex.spreadsheet.file_exploler.FileExplolerHandle.file_type_def;

/**
 * 
 * <p>
 * 
 * ファイル履歴リスト.
 */
public class HistoryActivity extends Activity {
	/** テキスト/ファイルエキスプローラのリストビュー. */
	private ListView _file_history_listview;
	/** テキスト/ファイルエキスプローラ名のテキストビュー. */
	private TextView _file_history_list_name;
	/** リストビューが空の時のビュー. */
	private View _empty_view;
	/** ファイルエキスプローラ処理. */
	private FileExplolerHandle _FileExplolerHandle;
	/** ファイルエキスプローラリスト. */
	private List<FileExplolerData> _file_list;
	/** ファイルエキスプローラリストアダプタ. */
	private FileAdapter _ListAdapter;

	/** フォルダ変更のフラッグ true:その他(外部ファイル履歴)に変更. */
	private boolean _changer_flg;

	/** テキスト/ファイルエキスプローラDB管理. */
	private TextViewerDB _TextViewerDB = null;
	/** DB. */
	private SQLiteDatabase _db;

	/**
	 * 
	 * テキスト/ファイルエキスプローラのリストのアイテムクリック.
	 * <p>
	 * <ul>
	 * <li>異なるActivityへ遷移</li>
	 * </ul>
	 * 
	 */
	private OnItemClickListener _OnItemClickListener = new OnItemClickListener() {
		// position indexes _file_list, the same list the adapter was built on in display_view, so
		// the two stay aligned while both are replaced together.
		@Override
		public void onItemClick(AdapterView<?> parent,
				View v, int position, long id) {
			FileExplolerData data = _file_list.get(position);

			exec_textviewer(data.file);
		}
	};

	// A：Shared Preferenceに保存するキー値
	private String _share_key = "file_exploler_share_key";
	// FilePath:Shared Preferenceに保存するデータのキーバリュー
	private String _file_key = "FilePath";

	/**
	 * コンストラクタ.
	 * <ul>
	 * <li>処理の初期化設定</li>
	 * </ul>
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		// 処理の初期化設定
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
		// The database is opened here rather than in onCreate so that it pairs with the close in
		// onPause on every visible cycle.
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
	 * 初期化設定.
	 * <ul>
	 * <li>各IDの取得</li>
	 * </ul>
	 * 
	 */
	private void initProcess() {
		// 画面項目IDの取得
		_file_history_listview = (ListView) findViewById(R.id.file_history_listview);
		_file_history_list_name = (TextView) findViewById(R.id.file_history_list_name);
		// The empty view is fetched here and attached to the list in display_view, so it shows
		// when the query returns no rows.
		_empty_view = (TextView) findViewById(R.id.empty_view);

		_FileExplolerHandle = new FileExplolerHandle();
	}
	
	/**
	 * 常駐プロセスを開始.
	 * <ul>
	 * </ul>
	 */
	private void execProcess(){
		_TextViewerDB = new TextViewerDB(this);
		_TextViewerDB.open();
		_db = _TextViewerDB.getSQLite();
		
		// Always true here, so get_file_list_from_DB reads every row rather than only the rows
		// with the registration flag set.
		_changer_flg = true;
		display_view(_changer_flg);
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
		// Nulling the reference after close means a second onPause without a resume skips the
		// close.
		_TextViewerDB = null;
	}

	/**
	 * tool用ボタンリスナー.
	 * <ul>
	 * <li>IDに応じた処理の実行</li>
	 * </ul>
	 * 
	 * @param view
	 * 
	 */
	public void OptionButtonListner(View view) {

		// Public and taking one View, the form Android needs for a method named in a layout
		// onClick attribute; only the to_file_explorer id has an action, and any other id is
		// ignored.
		int viewId = view.getId();
		if (viewId == R.id.to_file_explorer) {
			exec_file_explorer();
		}
	}

	/**
	 * ファイルエキスプローラへ遷移.
	 */
	private void exec_file_explorer() {
		// ファイルエキスプローラへ
		Intent intent = new Intent(HistoryActivity.this, MainActivity.class);
		startActivity(intent);
	}

	/**
	 * 画面表示.
	 * @param flg
	 */
	public void display_view(boolean flg) {
		String message = getString(R.string.file_message_02);
		if (flg) {
			message = getString(R.string.file_message_02);
		}
		_file_history_list_name.setText(message);

		// Needs the _db that execProcess sets, so this runs only after the database has been
		// opened in onResume.
		_file_list = _FileExplolerHandle.get_file_list_from_DB(flg, _db);

		_ListAdapter = new FileAdapter(this, R.layout.file_exploler_row,_file_list);
		_file_history_listview.setAdapter(_ListAdapter);
		// setEmptyView hides the list and shows _empty_view whenever the adapter holds zero items.
		_file_history_listview.setEmptyView(_empty_view);
		_file_history_listview.setOnItemClickListener(_OnItemClickListener);
	}

	/**
	 * View Activityへ遷移.
	 * 
	 * @param file
	 */
	private void exec_textviewer(File file) {
		// 最後にアクセスしたファイルのパスを保存
		write_file_path(file.getAbsolutePath());
		// View Activityへ遷移
		Intent intent = new Intent(HistoryActivity.this,
				SpreadSheetMainActivity.class);
		// Unlike the explorer screen, opening a file from history does not touch the database;
		// only the shared preference path is updated before the switch.
		startActivity(intent);
	}
	
	/**
	 * 読み込みファイルのパスをフレームワークに保存.
	 * 
	 * @param filepath
	 */
	private void write_file_path(String filepath) {
		SharedPreferences sp = getSharedPreferences(_share_key, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(_file_key, filepath); // str
		// commit writes synchronously, so the path is stored before exec_textviewer starts the
		// next activity.
		ed.commit();
	}

	// <!---- ファイルアダプタ --------------------------------------------------->
	/**
	 * テキスト/ファイルエキスプローラのリストのアダプタ.
	 * <p>
	 * <ul>
	 * <li>List add</li>
	 * <li>List del</li>
	 * </ul>
	 * 
	 */
	private class FileAdapter extends
			ArrayAdapter<FileExplolerData> {
		private List<FileExplolerData> items;
		private LayoutInflater inflater;
		private int resourceId;

		/**
		 * コンストラクタ.
		 * 
		 * @param context
		 * @param resourceId
		 * @param cat
		 */
		public FileAdapter(Context context,
				int resourceId, List<FileExplolerData> cat) {
			super(context, resourceId, cat);
			this.items = cat;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.resourceId = resourceId;
		}

		/**
		 * リストビュー取得.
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
				// A row layout is inflated only when no recycled view is offered; otherwise
				// convertView is refilled.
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
				// Only text-tagged rows get the suffix drawn on the icon; for example, "data.csv"
				// shows "csv".
				file_list_icon.setText(_FileExplolerHandle.getSuffix(data.file.getName()));
			}

			// 時刻
			TextView file_list_time = (TextView) v.findViewById(R.id.file_list_time);
			// Reads the file's modification time on each bind, so a path no longer on disk shows
			// the epoch start.
			file_list_time.setText(_FileExplolerHandle.getTimeStamp(data.file));
			// ファイル名
			TextView menu_list_name = (TextView) v.findViewById(R.id.menu_list_name);
			menu_list_name.setText(data.file.getName());

			return v;
		}
	}

	// !---- ファイルアダプタ --------------------------------------------------->

}
