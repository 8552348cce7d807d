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
 * Stores one row per recorded color string; counts come from grouping identical strings, so
 * repeated inserts of the same value raise its count.
 */
public class ColorArrangeDB {

	public static String _table_name = "color_arrange";
	public static String _table_create_sql = "create table "
			+ _table_name
			+ " (_id integer primary key autoincrement, colors text);";
	public static String[] _table_column = { "_id", "colors" };

	/**
	 * The database file is named after the table, so each of these classes owns its own file with
	 * a single table.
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
	public ColorArrangeDB(Context ctx) {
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
	public ColorArrangeDB open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		// Must be called before insert or getSortElements, since mDb stays null until here.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Calling close before open throws, because mDbHelper is only assigned in open.
		mDbHelper.close();
	}

	public SQLiteDatabase getSQLite() {
		return mDb;
	}

	public long insert(String colors) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("colors", colors);

		// Returns the new row id, or -1 if the insert fails.
		return mDb.insert(_table_name, null, initialValues);
	}

	public List<SortElement> getSortElements() throws SQLException {

		List<SortElement> ret = new ArrayList<SortElement>();
		// Groups by colors so count(*) gives how often each string was inserted; two inserts of
		// "a" and one of "b" give (2,"a") and (1,"b"), in no guaranteed order.
		Cursor mCursor = mDb.query(false, //
				_table_name, //
				new String[] { "count(*)", "colors" }, //
				null, //
				null, //
				"colors", null, null, null);

		ret.clear();
		// With zero rows the cursor is left open and an empty list is returned.
		if (mCursor != null && mCursor.getCount() > 0) {
			mCursor.moveToFirst();
			do {
				ret.add(new SortElement(mCursor.getLong(0), mCursor
						.getString(1)));
			} while (mCursor.moveToNext());
			mCursor.close();
		}
		return ret;
	}

	/**
	 * Version 1 with an empty onUpgrade, so raising DATABASE_VERSION would keep the old schema
	 * untouched.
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
