package garronex.spreadsheet.file_exploler;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 
 *
 *	DBテーブルクラス.
 */
public class Table_Fileinfo {
	public static String table_name = "file_info";
	/**
	 * Column order here, table_column and both cursor and ContentValues mappings must stay
	 * identical.
	 */
	public static String table_create_sql = "create table "+table_name
			+ " ("
			+ "_id integer primary key autoincrement, "
			+ "full_path text, "	// save
			+ " charset_name text, " // save
			+ "regist_flg_db integer, " // save
			+ "view_count long, "	// save
			+ "last_date long"		// save
			+");";
	/**
	 * Queries select these columns in this order; the Cursor constructor reads them by position.
	 */
	public static String[] table_column={
		"_id",
		"full_path",
		"charset_name",
		"regist_flg_db",
		"view_count",
		"last_date"
	};

	/**
	 * ROW ID.
	 */
	public long rowid;
	/**
	 * ファイルパス.
	 */
	public String 	full_path;
	/**
	 * ファイルの文字セット.
	 */
	public String   charset_name;
	/**
	 * リスト登録フラッグ　DB格納用.
	 */
	private int regist_flg_db;
	/**
	 * ファイル読み込み回数.
	 */
	public long view_count;
	/**
	 * 最後の読み込み(unixタイムスタンプ).
	 */
	public long last_date;
	/**
	 * リスト登録フラッグ　Application使用用.
	 */
	public boolean regist_flg;
	
	
	/**
	 * Constructor.
	 * 
	 * @param path File path
	 * @param code Charset name
	 */
	public Table_Fileinfo(String path,String code){
		// Fresh row: rowid -1 marks it as not yet stored, with zero views and no last access time.
		super();
		rowid 		= -1;
		full_path 	= path;
		charset_name = code;
		regist_flg_db = 0;
		regist_flg = false;
		view_count = 0;
		last_date = 0;
	}
	/**
	 * Constructor.
	 * 
	 * @param c cursor
	 */
	public Table_Fileinfo(Cursor c){
		super();
		// Reads by position, so the cursor must come from a query using table_column in this
		// order.
		int num = 0;
		rowid 		= c.getLong(num);num++;
		full_path 	= c.getString(num);num++;
		charset_name = c.getString(num);num++;
		regist_flg_db   = c.getInt(num);num++;
		view_count  = c.getLong(num);num++;
		last_date  = c.getLong(num);num++;
		// Any stored value other than 1 counts as not registered.
		regist_flg = get_regist_flg();
	}

	/**
	 * 履歴登録フラッグ設定.
	 * @param flg regist_flg
	 */
	public void setregist_flg(boolean flg){
		// Keeps the boolean and its integer column value in step; setting regist_flg directly
		// leaves regist_flg_db stale.
		regist_flg = flg;
		regist_flg_db = get_regist_flg_db();
	}
	/**
	 * Application領域の履歴登録フラッグ返却.
	 * @return true:登録あり false:登録なし
	 */
	private boolean get_regist_flg(){
		boolean flg;
		if(regist_flg_db == 1){
			flg = true;
		}else{
			flg = false;
		}
		return flg;
	}
	/**
	 * DBの履歴登録フラッグ返却.
	 * @return 1:登録あり 0:登録なし
	 */
	private int get_regist_flg_db(){
		int i;
		if(regist_flg == true){
			i = 1;
		}else{
			i = 0;
		}
		return i;
	}

	/**
	 * Get database value.
	 * @return Content values
	 */
	public ContentValues getDBValue(){
		// "_id" is assigned by the database, so start at the second column
		int num = 1;
        // Index 0 is skipped, so rowid is never written and the database assigns _id on insert.
        ContentValues values = new ContentValues();
		values.put(table_column[num], full_path);num++;
		values.put(table_column[num], charset_name);num++;
		values.put(table_column[num], regist_flg_db);num++;
		values.put(table_column[num], view_count);num++;
		values.put(table_column[num], last_date);num++;
		return values;
	}
}
