/*
 * Static helpers wrap SQLiteDatabase for tables keyed by an _id column: a database is opened
 * read-write by path, and rows are then inserted, fetched, updated and deleted by _id. The
 * array-based variants pair each value in in[] with the column one position later in colums[], and
 * the fetch methods return a cursor already moved to its first row.
 */
package garronex.com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.widget.Toast;

import garronex.com.R;

public class DBHandle {

	/**
	 * Returns null both for a null path and when opening throws SQLiteException, after a toast in
	 * each case, so callers must check for null.
	 */
	public static SQLiteDatabase open_Database(Context cont, String pathName) {
		SQLiteDatabase db = null ;

		if(pathName == null){
			Toast.makeText(cont, cont.getString(R.string.dbhandle_mes_01, pathName), Toast.LENGTH_LONG).show();
			return null ;
		} else {
			try {
				db = SQLiteDatabase.openDatabase(pathName, null, SQLiteDatabase.OPEN_READWRITE);
				return db ;
			} catch(SQLiteException e) {
				Toast.makeText(cont, cont.getString(R.string.dbhandle_mes_02, pathName), Toast.LENGTH_LONG).show();

				return db ;
			}
		}
	}

	/**
	 * Returns the new row ID, or -1 if the insert failed.
	 */
	public static long insert(SQLiteDatabase db, String tableName, ContentValues values){
		long ret = db.insert(tableName, null, values);
		return ret ;
	}

	public static long insert(SQLiteDatabase db, String tableName, String[] colums, String[] in){

		ContentValues initialValues = new ContentValues();
		int cnum = 0;
		int max = colums.length;

		// the first column is skipped; in[] holds the values for the remaining columns
		for(int i = 1; i < max; i++){
			// in[k] goes to colums[k + 1], so in needs at least colums.length - 1 entries; for
			// colums {"_id","name","age"} and in {"a","3"} the row gets name=a and age=3.
			initialValues.put(colums[i], in[cnum++]);
		}
		return db.insert(tableName, null, initialValues);
	}

	public static Cursor fetchByRowid(SQLiteDatabase db, String tableName, String [] colums, long rowId){

		String whereQuery;

		// A negative rowId drops the filter and returns every row, highest _id first.
		if(rowId < 0){
			whereQuery = null;
		} else {
			whereQuery = "_id = " + rowId;
		}

		Cursor mCursor = db.query(true, tableName, colums, whereQuery, null, null, null, "_id desc", null);
		if(mCursor != null){
			// On an empty result there is no row to move to, so the cursor's count tells whether
			// anything was found.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public static Cursor fetchAll(SQLiteDatabase db, String tableName, String [] colums){
		Cursor mCursor = db.query(true, tableName, colums, null, null, null, null, "_id asc", null);
		if(mCursor != null){
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public static boolean updateByRowid(SQLiteDatabase db, String tableName, String[] colums, String[] in, long rowId){

		ContentValues initialValues = new ContentValues();
		int cnum = 0;
		int max = colums.length;

		// the first column is skipped; in[] holds the values for the remaining columns
		for(int i = 1; i < max; i++){
			initialValues.put(colums[i], in[cnum++]);
		}

		int ret = db.update(tableName, initialValues, " _id = " + rowId, null) ;
		// True when a row with this _id was changed; values pair with columns as in insert.
		return ret > 0 ? true : false ;
	}

	public static boolean deleteByRowid(SQLiteDatabase db, String tableName, long rowId){

		int ret = db.delete(tableName, "_id=" + rowId, null) ;
		return ret > 0 ? true : false ;
	}

	public static boolean deleteAll(SQLiteDatabase db, String tableName){

		// A null where clause removes every row; the result is false when the table was already
		// empty.
		return db.delete(tableName, null, null) > 0 ? true : false ;
	}

	public static boolean update(SQLiteDatabase db, String tableName, long rowId, ContentValues values)
	{

		int ret = db.update(tableName, values, "_id=" + rowId, null) ;
		return ret > 0 ? true : false ;
	}
}
