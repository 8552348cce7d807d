/*
 * Keeps a single SQLite table of pages and offers insert, query, update and delete calls on it.
 * The nested SQLiteOpenHelper creates the table when the database file is first made. Callers must
 * call open() before any other method, because mDb is assigned only there; close() then closes the
 * helper. The query methods sort by _id descending and move the cursor to its first row when there
 * is one. They leave closing the cursor to the caller, except getTitleByRowid, which reads one
 * column and closes its own cursor.
 */
package garronex.flowfigure.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter
{
	private static final String DATABASE_NAME = "flowfigure";
	private static final int DATABASE_VERSION = 1;

	/**
	 * title and filename are NOT NULL, so an insert with a null title or filename fails and
	 * createPages returns -1 rather than a row id.
	 */
	private static final String DATABASE_CREATE_PAGES =
			"create table pages (_id integer primary key autoincrement, type integer, title text not null, " +
					"filename text not null, date text, memo text);";

	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL(DATABASE_CREATE_PAGES);
		}

		/**
		 * Runs when DATABASE_VERSION is raised above the version stored in the file; its body is
		 * empty, so the existing pages table stays as it is.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}

	/**
	 * Stays null until open() runs, which lets close() before open() do nothing.
	 */
	private DatabaseHelper mDbHelper = null;
	private SQLiteDatabase mDb;

	public DBAdapter(Context ctx)
	{
		this.mCtx = ctx;
	}

	public DBAdapter open() throws SQLException
	{
		mDbHelper = new DatabaseHelper(mCtx);
		// Creates or opens the file; on first use this is what triggers onCreate and the table
		// creation.
		mDb = mDbHelper.getWritableDatabase();
		// Returning this lets callers chain new DBAdapter(ctx).open().
		return this;
	}

	public void close()
	{
		if (mDbHelper != null)
		{
			mDbHelper.close();
		}
	}

	// create page
	public long createPages(
			long type,
			String title,
			String filename,
			String date,
			String memo)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("type", type);
		initialValues.put("title", title);
		initialValues.put("filename", filename);
		initialValues.put("date", date);
		initialValues.put("memo", memo);

		// SQLiteDatabase.insert returns the new _id, or -1 if the insert fails.
		return mDb.insert("pages", null, initialValues);
	}

	// fetch page by row
	public Cursor fetchPageByRowid(long rowid) throws SQLException
	{
		// The row id is written straight into the WHERE text, e.g. rowid 7 gives "_id = 7".
		String cond = "_id = " + rowid;

		// The column order fixes the read indexes: 0 _id, 1 type, 2 title, 3 filename, 4 date, 5
		// memo.
		Cursor mCursor =
				mDb.query(true, "pages", new String[]{
								"_id",
								"type",
								"title",
								"filename",
								"date",
								"memo"}, cond, null,
						null, null, "_id desc", null);
		if (mCursor != null)
		{
			// moveToFirst returns false on an empty result and leaves the cursor off any row, so
			// callers must check getCount before reading.
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// fetch title by row
	public String getTitleByRowid(long rowid) throws SQLException
	{
		String cond = "_id = " + rowid;
		String title = "";

		Cursor mCursor =
				mDb.query(true, "pages", new String[]{
								"_id",
								"type",
								"title",
								"filename",
								"date",
								"memo"}, cond, null,
						null, null, "_id desc", null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
			// With no matching row, title keeps its initial value instead of becoming null.
			if (mCursor.getCount() != 0)
			{
				// Index 2 is title in the projection above.
				title = mCursor.getString(2);
			}
			
			mCursor.close();
		}
		return title;
	}
	// fetch page by type
	public Cursor fetchPageByType() throws SQLException
	{
		// No selection is passed, so this returns every page in the same order as fetchAllPages.
		Cursor mCursor =
				mDb.query(true, "pages", new String[]{
								"_id",
								"type",
								"title",
								"filename",
								"date",
								"memo"}, null, null,
						null, null, "_id desc", null);
		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// fetch all pages
	public Cursor fetchAllPages() throws SQLException
	{
		Cursor mCursor =
				mDb.query(true, "pages", new String[]{
								"_id",
								"type",
								"title",
								"filename",
								"date",
								"memo"}, null, null,
						null, null, "_id desc", null);

		if (mCursor != null)
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// update title by id
	public boolean updatePageByRowidAtTitle(long rowId, String title, String graph_cond, long fractal_id)
	{
		ContentValues args = new ContentValues();
		// type is taken from fractal_id and memo from graph_cond; filename and date keep their
		// stored values.
		args.put("type", fractal_id);
		args.put("title", title);
		args.put("memo", graph_cond);
		// True when at least one row changed; an unknown id gives false.
		return mDb.update("pages", args, "_id=" + rowId, null) > 0;
	}

	// delete a record by id
	public boolean deletePageByRowid(long rowId) throws SQLException
	{
		return mDb.delete("pages", "_id=" + rowId, null) > 0;
	}

	public boolean deleteAllPage() throws SQLException
	{
		// A null WHERE removes every row; the result is false when the table was already empty.
		return  mDb.delete("pages", null, null) > 0;
	}
}
