/*
 * Stores one record per file, keyed by its full path, in a local SQLite table so a file's charset
 * and other details can be recalled later. open() must run before any query or register call,
 * because those use mDb, which is only set there. close() shuts both the database and its helper
 * and clears the helper, so a second close does nothing. Registering replaces any earlier row for
 * the same path and stamps the current time, and lookups return null when no row matches.
 */
package garronex.spreadsheet.file_exploler;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.nio.charset.Charset;
import java.util.Date;
import java.util.SortedMap;

public class TextViewerDB {
	public static final String DATABASE_NAME = "textviewer";
	private static final int DATABASE_VERSION = 1;
	private DatabaseHelper mDbHelper=null;
	private SQLiteDatabase mDb;
	private final Context mCtx;


	public TextViewerDB(Context ctx) {
        this.mCtx = ctx;
	}

	/**
	 * Opening a writable database makes the helper run onCreate the first time, which creates the
	 * file-info table.
	 */
	public TextViewerDB open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
	}
	
	public void close() {
		if(mDbHelper != null) {
	        mDb.close();
	        mDbHelper.close();
		}
		mDbHelper = null;
    }

	public SQLiteDatabase getSQLite() {
		return mDb;
	}
	
	/**
	 * Returns null both when the path has no row and when the stored charset name is not among
	 * this platform's available charsets.
	 */
	public Charset is_file_Charset_in_DB(String full_path){
		Charset ret=null;
		String cond="full_path = ?";
		Cursor cursor=mDb.query(true,Table_Fileinfo.table_name,Table_Fileinfo.table_column,cond,new String[]{full_path},null,null,null,null);
		if(cursor!=null){
			cursor.moveToFirst();
			if(cursor.getCount()>0){
				Table_Fileinfo fileInfo=new Table_Fileinfo(cursor);
				ret=get_Charset(fileInfo.charset_name);
			}
			cursor.close();
		}
		return(ret);
	}
	
	public void register_file_info_to_DB(Table_Fileinfo info){
		String cond="full_path = ?";
		// Deleting first and then inserting keeps at most one row per full_path, so the lookups,
		// which read only the first row, see the newest record.
		mDb.delete(Table_Fileinfo.table_name,cond,new String[]{info.full_path});
		Date date=new Date();
		// last_date is overwritten here with the current time in milliseconds, so any value the
		// caller set is discarded.
		info.last_date=date.getTime();
		mDb.insert(Table_Fileinfo.table_name,null,info.getDBValue());
	}
	
	public Table_Fileinfo is_file_info_in_DB(String full_path){
		Table_Fileinfo ret=null;
		String cond="full_path = ?";
		Cursor cursor=mDb.query(true,Table_Fileinfo.table_name,Table_Fileinfo.table_column,cond,new String[]{full_path},null,null,null,null);
		if(cursor!=null){
			cursor.moveToFirst();
			if(cursor.getCount()>0){
				ret=new Table_Fileinfo(cursor);
			}
			cursor.close();
		}
		return(ret);
	}
	
	/**
	 * The name must match a key of availableCharsets exactly, and a null name gives null without
	 * touching the map.
	 */
	private Charset get_Charset(String name){
		Charset ret=null;
		SortedMap<String,Charset> map=java.nio.charset.Charset.availableCharsets();
		if(name!=null && map.containsKey(name)){
			ret=map.get(name);
		}
		return(ret);
	}
	
	/**
     * データーベースのオープン・アップグレード
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        	db.execSQL(Table_Fileinfo.table_create_sql);
        }

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
    }	
}
