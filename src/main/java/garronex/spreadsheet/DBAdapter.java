/*
 * Keeps page records (type, title, file name, date, memo) in one SQLite table, pages, inside the
 * database "spreadsheet". open must be called first, since it creates the helper and the writable
 * database that every other method reaches through mDb; close releases them. The fetch methods
 * return cursors already moved to their first row and leave closing to the caller, while
 * isPageByFname closes its own cursor. Updates and deletes report whether at least one row
 * changed.
 */
package garronex.spreadsheet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ページ管理データベースのためのアダプター。
 *
 */
public class DBAdapter {

	private static final String DATABASE_NAME     = "spreadsheet";
	private static final int    DATABASE_VERSION  = 1;

	/**
	 * _id is filled in automatically on each insert. title and filename are NOT NULL, so an insert
	 * with either one null fails.
	 */
	private static final String DATABASE_CREATE_PAGES =
			"create table pages (_id integer primary key autoincrement, "
			+ "type integer, title text not null, filename text not null, date text, memo text"
			+ ");";

	private final Context      mCtx;

	private DatabaseHelper     mDbHelper;
	private SQLiteDatabase     mDb;

    public DBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

	/**
	 * データベースのコンテキストを開く
	 * @return
	 * @throws SQLException
	 */
	public DBAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        // On first use this runs DatabaseHelper.onCreate, which builds the pages table.
        mDb = mDbHelper.getWritableDatabase();
        // Returns this so construction and open can be chained.
        return this;
    }

	/**
	 * データベースのコンテキストを閉じる
	 */
    public void close () {
        // Calling close before open throws NullPointerException, because mDbHelper is still null.
        mDbHelper.close();
    }

    /**
     * Pages テーブルにレコードを追加
     */
    public long createPages (
    		int		 type,
    		String  title,
    		String  filename,
    		String  date,
    		String  memo
    		) {

        ContentValues initialValues = new ContentValues();

        initialValues.put("type",      type);
        initialValues.put("title",      title);
        initialValues.put("filename",   filename);
        initialValues.put("date",       date);
        initialValues.put("memo",       memo);

        // Returns the new row's _id, or -1 when the insert fails, for example with a null title.
        return mDb.insert("pages", null, initialValues);

    }

    /**
     * Pages テーブルを rowid で選択
     * @param rowid
     * @return Cursor over the database
     * @throws SQLException if task could not be found/retrieved
     */
    public Cursor fetchPageByRowid(long rowid) throws SQLException {

    	String cond = null;

    	// The id is a long appended as a number, so it needs no quoting.
    	cond = "_id = " + rowid;

        // _id is unique, so at most one row matches; "_id desc" puts the newest rows first in the
        // queries that can match several.
        Cursor mCursor =
            mDb.query(true,
            		"pages",
            		new String[] {"_id",
            						"type",
            						"title",
            						"filename",
            						"date",
            						"memo"
            		},
            		 cond,
                    null, null, null, "_id desc", null);

        if(mCursor != null) {
            // moveToFirst returns false on an empty result, but the cursor is still returned.
            // Callers must check getCount and must close it.
            mCursor.moveToFirst();
        }

        return mCursor;

    }

    /**
     * 指定したファイル名のページが Pages テーブルに存在するか否か。
     * @param fname ファイル名
     * @return
     * @throws SQLException
     */
    public boolean isPageByFname(String fname) throws SQLException {

    	String cond = null;
    	String[] selection = null;
    	boolean result = false;

    	cond = "filename=?";
    	// The file name is bound as a ? argument, so quotes or other SQL characters in it match
    	// literally.
    	selection = new String[] { fname };

        Cursor mCursor =
            mDb.query(true,
            		"pages",
            		new String[] {"_id", "type", "title", "filename",
                            "date", "memo" },
            		 cond,
                     selection,
                     null, null, "_id desc", null);

        if(mCursor != null) {
        	if ( mCursor.getCount() > 0 ) {
        		result = true;
        	}
        	// Closed here because only the row count is needed.
        	mCursor.close();
        }

        return result;

    }

    /**
     * Pages テーブルを type で選択
     * @param type
     * @return Cursor over the database
     * @throws SQLException if task could not be found/retrieved
     */
    public Cursor fetchPageByType(int type) throws SQLException {

    	String cond = null;

    	cond = "type = " + type;

        Cursor mCursor =
            mDb.query(true,
            		"pages",
            		new String[] {"_id", "type", "title", "filename",
                            "date", "memo" },
            		 cond,
                     null, null, null, "_id desc", null);

        if(mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;

    }

    /**
     * Pages テーブルの全レコードを取得
     * @return  Cursor over the database
     * @throws SQLException if task could not be found/retrieved
     */
    public Cursor fetchAllPages() throws SQLException {

    	String cond = null;

        Cursor mCursor = mDb.query(true,
                		"pages",
                		new String[] {"_id", "type", "title", "filename",
                                "date", "memo" },
                		 cond,
                         null, null, null, "_id desc", null);

        if(mCursor != null) {
            mCursor.moveToFirst();
        }

        return mCursor;

    }

    /**
     * Pagesテーブルレコードのタイトル更新
     * @param rowId
     * @param title
     * @return
     */
    public boolean updatePageByRowidAtTitle(long rowId, String title) {

        ContentValues args = new ContentValues();
        args.put("title", title);

        // True when at least one row matched; an unknown id changes nothing and gives false.
        return mDb.update("pages", args, "_id=" + rowId, null) > 0;

    }

    /**
     * Pagesテーブルレコード更新
     * @param rowId
     * @param title
     * @param filename
     * @param memo
     * @return
     */
    public boolean updatePageByRowid(
    		long rowId,
    		String title,
    		String filename,
    		String memo) {

        ContentValues args = new ContentValues();

        args.put("title", title);
        args.put("filename", filename);
        // type and date are left unchanged.
        args.put("memo", memo);

        return mDb.update("pages", args, "_id=" + rowId, null) > 0;

    }

    /**
     * Pages テーブルのレコードを ID 指定で削除
     * @param rowId
     * @return
     * @throws SQLException
     */
    public boolean deletePageByRowid(long rowId) throws SQLException {

    	return mDb.delete("pages",  "_id=" + rowId,    null) > 0;

    }


    /**
     * Pages テーブルの全レコードを削除
     * @return
     * @throws SQLException
     */
    public boolean deleteAllPage() throws SQLException {

    	// A null where clause deletes every row. On an already empty table the count is 0, so the
    	// method returns false.
    	return mDb.delete("pages",  null,    null) > 0;

    }

    /**
     * DBは、アプリが使用するデータベースの複雑な操作をすべてのオブジェクトから隠す。
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet.
            db.execSQL(DATABASE_CREATE_PAGES);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }

}
