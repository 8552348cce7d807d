package garronex.common.input.reuse.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import garronex.common.input.reuse.SortElement;

/**
 * 利用されたtargetの集計DB type毎に利用されたtarget名と利用回数を記録しておく。
 */
public class ReuseDB2 {

	public static String _table_name = "reuse_database2";
	public static String _table_create_sql = "create table " + _table_name
			+ " (" + "_id integer primary key autoincrement, "
			+ " type integer, freq integer, target text);";
	public static String[] _table_column = new String[] { "_id", "type",
			"freq", "target" };

	/**
	 * Separate database file named after this table.
	 */
	private static final String DATABASE_NAME = _table_name;
	private static final int DATABASE_VERSION = 1;
	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public ReuseDB2(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the SQLite database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public ReuseDB2 open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public SQLiteDatabase getSQLite() {
		return mDb;
	}

	public void register(int type, String target) {

		// すでにtargetが登録されている場合はfreqを1増やす。
		Cursor mCursor = mDb.query(false, _table_name, // from
				_table_column, //
				"type=? and target=?", // where
				new String[] { String.valueOf(type), target }, // args
				null, null, null, null); // group by, having,order

		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("target", target);

		// Only the first matching row is updated, so one row per (type, target) holds only while
		// register is the only writer.
		if (mCursor != null && mCursor.getCount() > 0) { // データが存在していれば
			mCursor.moveToFirst();
			Table_reuse dat = new Table_reuse(mCursor);
			// The cursor is closed only on this branch; with no match it stays open.
			mCursor.close();
			// An existing freq of 4 becomes 5; type and target are rewritten with the same values.
			values.put("freq", dat.freq + 1);
			// The id comes from the database as a long, so concatenating it into the where clause
			// yields a plain number.
			mDb.update(_table_name, values, //
					" _id = " + dat.id, null); // where

		} else { // データがなければ新規レコード追加
			// The first use of a (type, target) pair starts at 1.
			values.put("freq", 1);
			mDb.insert(_table_name, null, values);

		}
	}

	public List<SortElement> getSortElements(int type) throws SQLException {

		List<SortElement> ret = new ArrayList<SortElement>();
		// Reads stored freq directly with no grouping, so each (type, target) row gives one
		// element.
		Cursor mCursor = mDb.query(false, //
				_table_name, //
				new String[] { "freq", "target" }, //
				"type=?", new String[] { String.valueOf(type) }, null, null,
				null, null);

		ret.clear();
		if (mCursor != null && mCursor.getCount() > 0) { // データが存在していれば
			mCursor.moveToFirst();
			do {
				ret.add(new SortElement(mCursor.getLong(0), //
						mCursor.getString(1)));
			} while (mCursor.moveToNext());
			mCursor.close();
		}
		return ret;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(_table_create_sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Reads columns by position, so the cursor must list _id, type, freq, target in that order.
	 */
	private class Table_reuse {
		public long id;
		public String target;
		public int type;
		public long freq;

		public Table_reuse(Cursor cc) {
			int idx = 0;
			id = cc.getLong(idx);
			idx++;
			type = cc.getInt(idx);
			idx++;
			freq = cc.getLong(idx);
			idx++;
			target = cc.getString(idx);
			idx++;
		}

	}
}
