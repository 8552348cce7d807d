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
 * 利用されたtargetの集計DB freqカラムを使わない。 type毎に利用されたtarget名を記録しておく。
 */
public class ReuseDB {

	public static String _table_name = "reuse_database";
	public static String _table_create_sql = "create table " + _table_name
			+ " (" + "_id integer primary key autoincrement, "
			+ " type integer, target text);";
	public static String[] _table_column = new String[] { "_id", "type",
			"target" };

	/**
	 * The file name equals the table name, so this database is separate from ReuseDB2 and
	 * ColorArrangeDB.
	 */
	private static final String DATABASE_NAME = _table_name;
	private static final int DATABASE_VERSION = 1;
	private final Context mCtx;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	public ReuseDB(Context ctx) {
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
	public ReuseDB open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// Must run before insert or getSortElements, which use mDb directly.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Throws if open was never called, since mDbHelper is unset until then.
		mDbHelper.close();
	}

	public SQLiteDatabase getSQLite() {
		return mDb;
	}

	public long insert(int type, String target) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("type", type);
		initialValues.put("target", target);
		// Returns the new row id, or -1 on failure.
		return mDb.insert(_table_name, null, initialValues);
	}

	public List<SortElement> getSortElements(int type) throws SQLException {

		List<SortElement> ret = new ArrayList<SortElement>();
		// Counts uses per target within one type; three inserts of (1,"x") yield (3,"x") for type
		// 1 and nothing for type 2. Row order is not specified.
		Cursor mCursor = mDb.query(false, _table_name, new String[] {
				"count(*)", "target" }, // 関数を使う場合"で囲む
				"type=?", new String[] { String.valueOf(type) }, "target", null,
				null, null);

		ret.clear();
		// If no rows match, the cursor is not closed and the list is empty.
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			do {
				ret.add(new SortElement(mCursor.getLong(0), //
						mCursor.getString(1)));
			} while (mCursor.moveToNext());
			mCursor.close();
		}
		return ret;
	}

	/**
	 * onUpgrade does nothing, so a schema change needs a new version handling step there.
	 */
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

}
