/*
 * Stores symmetry figures in a local SQLite database named "Belle" and in private app files, and
 * reads them back. Each saved figure is one index row holding its title, its axis sizes and
 * origin, and a which_figure value: 1 for element figures, 2 for fractal figures. Each object in
 * the figure is a contents row that points to that index id. Path-like objects add one path row
 * per point, and fractal figures add parameter rows plus a serialized file of fractal lines named
 * after the contents id. open must be called before any other method, since every query goes
 * through mDb, and an update is a delete followed by a fresh insert that returns a new index id.
 */
package garronex.belle.kaleidoscope;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import garronex.belle.R;
import garronex.belle.fractal.Table_fractal_line;

public class DBHandle {
	
	public final String DATABASE_NAME = "Belle";
	private final int DATABASE_VERSION = 1;
	
	/**
	 * Set by open(); both stay null until then, so reads and writes made before open() have no
	 * database to use.
	 */
	private DatabaseHelper	mDbHelper;
	private SQLiteDatabase	mDb;
	
	/**
	 * Used both to build the open helper and to open, read and delete the per-contents fractal
	 * line files.
	 */
	private final Context mCtx;

	//////////////////////////////////////////////////////////////////////////
	private String _table_name_index = "table_index";
	/**
	 * Index table schema: one row per saved figure; which_figure defaults to 1 and delete_flg to 0
	 * when left out.
	 */
	private String _table_create_sql_index = "create table " + _table_name_index + " ("
											+ "_id integer primary key autoincrement, "
											+ "title text not null, "
											+ "width real, "
											+ "pwidth real, "
											+ "ox real, "
											+ "oy real, "
											+ "which_figure integer not null default 1, "
											+ "delete_flg integer not null default 0); ";
	/**
	 * Column order must match the positional reads in the Table_index constructor, since every
	 * index query passes this array.
	 */
	private String _table_column_index[] = { "_id", "title", "width", "pwidth", "ox", "oy", "which_figure", "delete_flg" };
	
	public class Table_index {					// typeetcのそれぞれの要素ごとの配置
		public long	_id;					//図形ID(連番)
		public String title;				//図形題名
		float	width;						//純粋に図形としてのサイズ alphaなど図形以外の要素は除く
		float	pwidth;				//座標変換用のキャンバス幅
		float ox;							//図形原点x
		float oy;							//図形原点y
		int which_figure;					//element:1 fractal:2
		int delete_flg;						//削除対応用 delete_flg=99は削除
	
		/**
		 * Reads columns 0 to 7 by position from the current cursor row, so the cursor must come
		 * from a query using _table_column_index.
		 */
		public Table_index(Cursor cc) {
			int i=0;
			_id = cc.getLong(i++);
			title = cc.getString(i++);
			width = cc.getFloat(i++);
			pwidth = cc.getFloat(i++);
			ox = cc.getFloat(i++);
			oy = cc.getFloat(i++);
			which_figure = cc.getInt(i++);
			delete_flg = cc.getInt(i++);
		}
	}
	
	//////////////////////////////////////////////////////////////////////////
	private String _table_name_contents = "table_contents";
	/**
	 * Contents schema: one row per object of a figure; type holds the object_type ordinal, num the
	 * point count, and cx, cy and radius the circle data.
	 */
	private String _table_create_sql_contents = "create table " + _table_name_contents + " ("
											+ "_id integer primary key autoincrement, "
											+ "index_id integer not null,  "
											+ "type integer not null, "
											+ "resource integer not null, "
											+ "color text not null, "
											+ "num integer, "
											+ "cx real, "
											+ "cy real, "
											+ "radius real, "
											+ "delete_flg integer not null default 0); ";
	/**
	 * Order must match the positional reads in Table_contents, in the same way as the index
	 * columns.
	 */
	private String _table_column_contents[] = { "_id", "index_id", "type", "resource", "color", "num", "cx", "cy", "radius", "delete_flg" };
	public class Table_contents {				// typeetcのそれぞれの要素ごとの配置
		long	_id;							// ID(連番)
		long	index_id;				// index_tableのID
		int	type;								//　symmetry_etc.object_type の序数
		int	resource;					//　リソーステキストへのリファレンス(図形名称, 'なし'など)
		String color;					//　線色
		int	num;								// 座標数
		float cx,cy,radius;			// circle情報あれば
		int delete_flg;					// 削除対応用 delete_flg=99は削除
		public Table_contents(Cursor cc) {
			int i=0;
			_id = cc.getLong(i++);
			index_id = cc.getLong(i++);
			type = cc.getInt(i++);
			resource = cc.getInt(i++);
			color = cc.getString(i++);
			num = cc.getInt(i++);
			cx = cc.getFloat(i++);
			cy = cc.getFloat(i++);
			radius = cc.getFloat(i++);
			delete_flg = cc.getInt(i++);
		}
	}

	//////////////////////////////////////////////////////////////////////////
	private String _table_name_fractal = "table_fractal";
	/**
	 * Fractal parameter schema: one row per parameter, keyed by contents_id and kind; which_value
	 * says which value column carries the data (insert_fractal writes 2 for integer and 3 for
	 * float).
	 */
	private String _table_create_sql_fractal = "create table " + _table_name_fractal + " ("
											+ "_id integer primary key autoincrement, "
											+ "contents_id integer not null,  "
											+ "kind integer not null, "
											+ "which_value integer, "
											+ "value_string text,  "
											+ "value_integer integer, "
											+ "value_float real, "
											+ "draw_ready_flg integer, "
											+ "delete_flg integer not null default 0); ";
	/**
	 * Column order must match the positional reads in the Table_fractal constructor.
	 */
	private String _table_column_fractal[] = { "_id", "contents_id", "kind", "which_value", "value_string", "value_integer","value_float", "draw_ready_flg", "delete_flg" };
	public class Table_fractal {							// typeetcのそれぞれの要素ごとの配置
		long	_id;									// ID(連番)
		long	contents_id;							// contents_tableのID
		int kind;										// パラメータ種別 (R.id)
		int which_value;							// 値の型 (2:整数 3:浮動小数点)
		public String value_string;			// 種類に寄って文字列のとき
		public int value_integer;				// 〃 整数値のとき
		public float value_float;				// 〃 浮動小数点のとき
		public int draw_ready_flg;			// 描画可能フラグ
		int	delete_flg;							// 削除対応用 delete_flg=99は削除
		public Table_fractal(Cursor cc) {
			int i=0;
			_id = cc.getLong(i++);
			contents_id = cc.getLong(i++);
			kind = cc.getInt(i++);
			which_value = cc.getInt(i++);
			value_string = cc.getString(i++);
			value_integer = cc.getInt(i++);
			value_float = cc.getFloat(i++);
			draw_ready_flg = cc.getInt(i++);
			delete_flg = cc.getInt(i++);
		}
		/**
		 * Lets a caller find one parameter row in a list by its R.id key, comparing it with kind.
		 */
		public boolean is_kind_here(int id) {
			return (id == kind);
		}
	}
	//////////////////////////////////////////////////////////////////////////
	private String _table_name_fractal_line = "table_fractal_line";
	/**
	 * Fractal line schema, created in onCreate; the read and write methods below keep fractal
	 * lines in per-contents files.
	 */
	private String _table_create_sql_fractal_line = "create table " + _table_name_fractal_line + " ("
											+ "_id integer primary key autoincrement, "
											+ "contents_id integer not null, "
											+ "x0 real not null, "
											+ "y0 real not null, "
											+ "x1 real not null, "
											+ "y1 real not null, "
											+ "delete_flg integer not null default 0); ";
	private String _table_column_fractal_line[] = { "_id", "contents_id", "x0", "y0", "x1", "y1", "delete_flg" };
	//////////////////////////////////////////////////////////////////////////
	private String _table_name_path = "table_path";
	/**
	 * Path schema: ord is the point's position in the object's point array, which restores the
	 * point order on read.
	 */
	private String _table_create_sql_path = "create table " + _table_name_path + " ("
											+ "_id integer primary key autoincrement, "
											+ "contents_id integer not null, "
											+ "ord integer not null, "
											+ "cox real not null, "
											+ "coy real not null, "
											+ "delete_flg integer not null default 0); ";
	private String _table_column_path[] = { "_id", "contents_id", "ord", "cox", "coy", "delete_flg" };
	/**
	 * Filled by db2val rather than a constructor, so one instance can be reused for every row of a
	 * cursor.
	 */
	public class Table_path {										// typeetcのそれぞれの要素ごとの配置
		long	_id;									// ID(連番)
		long	contents_id;							// contents_tableのID
		int	ord;									// 通番
		float cox;
		float coy;							// ここは本番図形の生座標
		int	delete_flg;						// 削除対応用 delete_flg=99は削除
		/**
		 * Overwrites every field from the current cursor row by position, in _table_column_path
		 * order.
		 */
		public void db2val(Cursor cc) {
			int i=0;
			_id = cc.getLong(i++);
			contents_id = cc.getLong(i++);
			ord = cc.getInt(i++);
			cox = cc.getFloat(i++);			// cox,coy - real
			coy = cc.getFloat(i++);
			delete_flg = cc.getInt(i++);
		}
	}		
	
	//////////////////////////////////////////////////////////////////////////
	
	private class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Opens or creates the "Belle" database at version 1 with the default cursor factory.
		 */
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(_table_create_sql_index);
			db.execSQL(_table_create_sql_contents);
			db.execSQL(_table_create_sql_path);
			db.execSQL(_table_create_sql_fractal);
			db.execSQL(_table_create_sql_fractal_line);

		}
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
		
	}
	
	// define
	private int _delete_record = 99;
	/**
	 * Every insert in this class writes _active_record (0) into delete_flg; 99 is the value
	 * documented as meaning deleted.
	 */
	private int _active_record = 0;

	/**
	 * Only keeps the context; no database work happens until open().
	 */
	public DBHandle(Context ctx) {
		mCtx = ctx;
	}
	
	/**
	 * Getting the writable database runs onCreate on first use. Returns this so a call can be
	 * chained, e.g. new DBHandle(ctx).open(); it throws SQLException if the database cannot be
	 * opened.
	 */
	public DBHandle open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}
	public void close() {
		// Closing the helper also closes the database obtained from it, so mDb must not be used
		// afterwards until open() is called again.
		mDbHelper.close();
	}
	/**
	 * Exposes the shared database handle so callers can run their own queries on it.
	 */
	public SQLiteDatabase getSqlite() {
		return mDb;
	}
	public void dump() {
		List<Table_contents> tcs = new ArrayList<Table_contents>();
		
		// Uses a distinct query with no condition, so it reads every contents row, and the text
		// from DatabaseUtils is held only in a local variable.
		Cursor mCursor = mDb.query(
				true,
				_table_name_contents,
		        _table_column_contents,
				null,
		        null,
		        null,
		        null,
		        null,
		        null);
		
		if (mCursor != null && mCursor.getCount() > 0){
			String dmp = DatabaseUtils.dumpCursorToString(mCursor);
			mCursor.close();
		}
	}
	
	/**
	 *	読込：基本要素図形
	 */
	public List<symmetry_object> read_element_figures(long index_id) {
		// Turns each contents row of one index id into a symmetry_object. Circle rows use only the
		// row, path rows also load their points, and rows of any other type are left out.
		List<symmetry_object> objects = new ArrayList<symmetry_object>();
		// Maps the stored ordinal back to its enum constant. A stored type at or beyond the enum's
		// length would throw ArrayIndexOutOfBoundsException.
		symmetry_etc.object_type[] type_values = symmetry_etc.object_type.values();
		// contents read
		List<Table_contents> conts = get_Table_contents(index_id);
		
		for(Table_contents tc : conts) {		// for each contents
			symmetry_etc.object_type type = type_values[tc.type];
			if(type == symmetry_etc.object_type.circle) {
				objects.add(new symmetry_object(tc));
			}
			else if(type == symmetry_etc.object_type.path) {
				// The num stored with the contents row sizes the point array.
				coordinate[] points = get_Table_path(tc._id, tc.num);
				objects.add(new symmetry_object(tc, points));
			}
		}
		return objects;
	}

	private coordinate[] get_Table_path(long contents_id, int num) {
		// The array is sized from the stored count rather than from the row count. With num 3 and
		// rows of ord 0, 1 and 2, all three slots are filled; with fewer rows the tail stays null,
		// and with more rows the loop runs past the end and throws.
		coordinate ret[] = new coordinate[num];
		String cond = "contents_id=" + contents_id;
		String order = "ord asc";
		
		// The arguments are distinct, table, columns, selection, selectionArgs, groupBy, having,
		// orderBy and limit; "ord asc" returns points in insert order.
		Cursor mCursor = mDb.query(
				true,
				_table_name_path,
		        _table_column_path,
		        cond,
		        null,
		        null,
		        null,
		        order,
		        null);
		int i=0;
		// A single Table_path is reused for every row; its float fields are passed to each
		// coordinate before the next row overwrites them.
		Table_path tp = new Table_path();
		// When no rows match, the method returns an array of num null slots.
		if (mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			do {
				tp.db2val(mCursor);
				ret[i] = new coordinate(tp.cox, tp.coy);
				i++;
			} while (mCursor.moveToNext());
			mCursor.close();
		}
		return ret;
	}

	/**
	 * Returns every contents row of the index in SQLite's order, since no orderBy is given, or an
	 * empty list when there are none.
	 */
	private List<Table_contents> get_Table_contents(long index_id) {
		String cond = "index_id=" + index_id;
		List<Table_contents> tcs = new ArrayList<Table_contents>();
		
		Cursor mCursor = mDb.query(
				true,
				_table_name_contents,
		        _table_column_contents,
				cond,
		        null,
		        null,
		        null,
		        null,
		        null);
		
		if (mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			do {
				tcs.add(new Table_contents(mCursor));
			} while (mCursor.moveToNext());
			mCursor.close();
		}
		return tcs;
	}
	/**
	 * Returns every parameter row of one contents id, or an empty list when there are none.
	 */
	private List<Table_fractal> get_Table_fractal(long contents_id) {
		String cond = "contents_id=" + contents_id;
		List<Table_fractal> tfs = new ArrayList<Table_fractal>();
		
		Cursor mCursor = mDb.query(
				true,
				_table_name_fractal,
		        _table_column_fractal,
				cond,
		        null,
		        null,
		        null,
		        null,
		        null);
		
		if (mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			do {
				tfs.add(new Table_fractal(mCursor));
			} while (mCursor.moveToNext());
			mCursor.close();
		}
		return tfs;
	}
	private List<Table_fractal_line> get_Table_fractal_line(long contents_id) {
		// Fractal lines come from the serialized file, so this returns an empty list when the file
		// is missing or unreadable.
		return read_fractal_line_from_file(contents_id);
	}
	/**
	 * 	読込：フラクタル要素図形
	 */
	public List<symmetry_object> read_fractal_figures(long index_id) {
		// Loads points, parameters and lines for every contents row, whatever its type. For a
		// circle row with num 0, this gives a zero-length point array, and its missing line file
		// gives an empty list.
		List<symmetry_object> objects = new ArrayList<symmetry_object>();
		// contents read
		List<Table_contents> conts = get_Table_contents(index_id);
		
		for(Table_contents tc : conts) {		// for each contents
			coordinate[] points = get_Table_path(tc._id, tc.num);
			List<Table_fractal> fractal_parameters = get_Table_fractal(tc._id);
			List<Table_fractal_line> fractal_lines = get_Table_fractal_line(tc._id);
			objects.add(new symmetry_object(tc, points, fractal_parameters, fractal_lines));
		}
		return objects;
	}
	
	/**
	 * index tableからlist<Table_index>を得る
	 * @param which_figure:element:1　fractal:2
	 */
	public List<Table_index> get_Table_index(int which_figure) {
		// Returns all index rows of one figure kind; for example, 2 lists every saved fractal
		// figure.
		String cond = "which_figure=" + which_figure;
		List<Table_index> tis = new ArrayList<Table_index>();
		
		Cursor mCursor = mDb.query(
				true,
				_table_name_index,
		        _table_column_index,
				cond,
		        null,
		        null,
		        null,
		        null,
		        null);
		
		if (mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			do {
				tis.add(new Table_index(mCursor));
			} while (mCursor.moveToNext());
			mCursor.close();
		}
		return tis;
	}
	
	/**
	 * index tableからTable_indexを得る(ID)
	 * @param id:index tableのID
	 * @return 該当なしのときnull
	 */
	public Table_index get_Table_index(long id) {
		// Returns the row with this _id, or null when no row matches; which_figure is not checked
		// here.
		String cond = "_id=" + id;
		
		Cursor mCursor = mDb.query(
				true,
				_table_name_index,
		        _table_column_index,
				cond,
		        null,
		        null,
		        null,
		        null,
		        null);
		Table_index ret = null;
		if (mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			ret = new Table_index(mCursor);
			mCursor.close();
		}
		return ret;
	}

	/**
	 * write基本要素図形
	 */
	public long insert_element_figures(List<symmetry_object> objects, String title, Axis axis) {
		
		// The index row is written first because its new row id keys every contents row.
		// SQLiteDatabase.insert returns -1 when an insert fails.
		long index_id = mDb.insert(_table_name_index, null,
				get_index_value(title, axis._width, axis._pwidth, axis._origin.x, axis._origin.y, 1, _active_record));	// write index table 
		
		// Objects are written in list order, and each one gets its own contents row.
		for(symmetry_object fig: objects)									// write contents,path tables
			insert_element_fig(index_id, fig);
		return index_id;
	}

	/**
	 * write フラクタル要素図形
	 */
	public long insert_fractal_figures(List<symmetry_object> objects, String title, Axis axis) {
		
		// Same as the element insert, but writes which_figure 2 so get_Table_index(2) finds it.
		long index_id = mDb.insert(_table_name_index, null, 
				get_index_value(title, axis._width, axis._pwidth, axis._origin.x, axis._origin.y, 2, _active_record));	// write index table 
		for(symmetry_object fig: objects)									// write contents,path tables
			insert_fractal_fig(index_id, fig);
		return index_id;
	}


	/**
	 * 再write図形(基本要素)
	 */
	public long update_element_figures(long index_id, List<symmetry_object> objects, String title, Axis axis) {
		// The old rows are removed and new rows inserted, so autoincrement gives a new index id;
		// callers must keep the returned id, not the one they passed in.
		delete_element_figures(index_id);
		return insert_element_figures(objects, title, axis);
	}

	/**
	 * 再write図形(フラクタル要素)
	 * @return 新しいindex tableのID
	 */
	public long update_fractal_figures(long index_id, List<symmetry_object> objects, String title, Axis axis) {
		// Also deletes the old line files through delete_fractal_figures before the new ones are
		// written under new contents ids.
		delete_fractal_figures(index_id);
		long id = insert_fractal_figures(objects, title, axis);
		return id;
	}
	/**
	 * 削除：基本要素図形
	 */
	public void delete_element_figures(long index_id) {
		List<long_id> contents_ids;
		// Contents ids are collected before the contents rows are deleted, because path rows are
		// found by contents id and could no longer be reached afterwards.
		contents_ids = get_contents_id(index_id);						// get content id
		for(long_id content : contents_ids)
			delete_path(content.id);									// delete pathtable record
		delete_contents(index_id);											// delete contentstable record
		// The index row is removed only if its which_figure is 1, so passing a fractal figure's id
		// leaves that index row in place.
		delete_index(index_id, 1);											// delete indextable record
	}
	
	/**
	 * 削除：フラクタル要素図形
	 */
	public void delete_fractal_figures(long index_id) {
		List<long_id> contents_ids;
		contents_ids = get_contents_id(index_id);						// get content id
		// For each object, this clears its points, its parameter rows and its line file, all keyed
		// by the same contents id.
		for(long_id content : contents_ids) {
			delete_path(content.id);									// delete pathtable record
			delete_fractal(content.id);									// delete fractal table record
			delete_fractal_line(content.id);						// delete fractal line file
		}
		delete_contents(index_id);											// delete contentstable record
		delete_index(index_id, 2);											// delete indextable record
	}

	
	/**
	 * 内部関数　indexテーブル削除(図形種別どちらも)
	 */
	private boolean delete_index(long index_id, int which_figure) throws SQLException {
		// Matches both the id and the kind; returns true when at least one row was deleted.
		String cond = "_id=" + index_id + " and which_figure=" + which_figure;
		return mDb.delete(_table_name_index, cond, null) > 0;		// index テーブルからの削除
	}
	
	private boolean delete_contents(long index_id) throws SQLException {
		String cond = "index_id=" + index_id;
		// Deletes every contents row of the figure; returns true when any row was removed.
		return mDb.delete(_table_name_contents, cond, null) > 0;		// contents table から削除
	}
	
	private boolean delete_path(long contents_id) throws SQLException {
		String cond = "contents_id=" + contents_id;
		// Deletes every point row of one object; returns true when any row was removed.
		return mDb.delete(_table_name_path, cond, null) > 0;		// path テーブルからの削除
	}

	private boolean delete_fractal(long contents_id) throws SQLException {
		String cond = "contents_id=" + contents_id;
		// Deletes every parameter row of one object; returns true when any row was removed.
		return mDb.delete(_table_name_fractal, cond, null) > 0;		// fractal テーブルからの削除
	}
	private boolean delete_fractal_line(long contents_id) throws SQLException {
		// Returns Context.deleteFile's result, which is false when no such file exists.
		return file_delete(contents_id);
	}
	
	/**
	 * Holds one contents _id so a list of ids can be gathered before deletion.
	 */
	private class long_id {		// class for record _id 
		long id;
		public long_id(long in) {
			id = in;
		}
	}

	private List<long_id> get_contents_id(long index_id) {
		String cond = "index_id=" + index_id;
		List<long_id> ret = new ArrayList<long_id>();
		
		// Asks only for the _id column, which is why column 0 is read below.
		Cursor mCursor = mDb.query(
				true,
				_table_name_contents,
		        new String[]{"_id"},
				cond,
		        null,
		        null,
		        null,
		        null,
		        null);
		
		if (mCursor != null && mCursor.getCount() > 0){
			mCursor.moveToFirst();
			do {
				ret.add(new long_id(mCursor.getLong(0)));	// column 0 is _id
			} while (mCursor.moveToNext());
			mCursor.close();
		}
		return ret;
	}

	/**
	 * A path becomes a contents row with num set to the point count and -99 in cx, cy and radius,
	 * followed by its point rows under the new contents id. A circle stores num 0 and its center
	 * and radius, with no point rows. Other types write nothing.
	 */
	private void insert_element_fig(long index_id, symmetry_object fig) {
		ContentValues cnt;
		long contents_id;
		
		switch(fig._type) {
		case path:
			cnt = get_contents_value(index_id,												// write content table
					symmetry_etc.object_type.path.ordinal(),
					fig._figure_element.rd,
					fig._color_string,
					fig._fig_points.length,
					-99.0, -99.0, -99.0,
					_active_record);
			contents_id = mDb.insert(_table_name_contents, null,cnt);
			insert_path(contents_id, fig._fig_points);					// write path table
			break;
		case circle:
			cnt = get_contents_value(index_id,												// write content table
					symmetry_etc.object_type.circle.ordinal(),
					fig._figure_element.rd,
					fig._color_string,
					0,
					fig._center.x, fig._center.y, fig._radius,
					_active_record);
			mDb.insert(_table_name_contents, null,cnt);
			break;
		}
	}
	
	/**
	 * Works like insert_element_fig but also writes parameter rows for every listed type. Path and
	 * oresen also write a line file; circle gets parameters only, with no points or lines.
	 */
	private void insert_fractal_fig(long index_id, symmetry_object fig) {
		ContentValues cnt;
		long contents_id;
		
		switch(fig._type) {
		case path:
			cnt = get_contents_value(index_id,
					symmetry_etc.object_type.path.ordinal(),
					fig._figure_element.rd,
					fig._color_string,
					fig._fig_points.length,
					-99.0, -99.0, -99.0,
					_active_record);
			contents_id = mDb.insert(_table_name_contents, null,cnt);		// write content table
			insert_path(contents_id, fig._fig_points);						// write path table
			insert_fractal(contents_id, fig);
			insert_fractal_line(contents_id, fig);
			break;
		case circle:
			cnt = get_contents_value(index_id,												// write content table
					symmetry_etc.object_type.circle.ordinal(),
					fig._figure_element.rd,
					fig._color_string,
					0,
					fig._center.x, fig._center.y, fig._radius,
					_active_record);
			contents_id = mDb.insert(_table_name_contents, null,cnt);
			insert_fractal(contents_id, fig);
			break;
		// An oresen is stored like a path, but under its own ordinal, so read_element_figures
		// leaves it out while read_fractal_figures loads it.
		case oresen:
			cnt = get_contents_value(index_id,
					symmetry_etc.object_type.oresen.ordinal(),
					fig._figure_element.rd,
					fig._color_string,
					fig._fig_points.length,
					-99.0, -99.0, -99.0,
					_active_record);
			contents_id = mDb.insert(_table_name_contents, null,cnt);		// write content table
			insert_path(contents_id, fig._fig_points);						// write path table
			insert_fractal(contents_id, fig);
			insert_fractal_line(contents_id, fig);
			break;
		}
	}

	/**
	 * ord counts from 0 in array order; for example, three points become ord 0, 1 and 2, which
	 * "ord asc" later reads back in the same order.
	 */
	private void insert_path(long contents_id, coordinate[] points) {
		ContentValues cnt;
		int i = 0;
		for(coordinate pp :points) {
			cnt = get_path_value(contents_id, i, pp.x, pp.y,_active_record);
			mDb.insert(_table_name_path, null, cnt);
			i++;
		}
	}
	
	private void insert_fractal(long contents_id, symmetry_object fig) {
		ContentValues cnt;
		// for trees
		cnt = get_fractal_value(contents_id,R.id.value_fractal_parameter_tree_stem, 3, "", -1,
					fig._fractal_tree_parameter_value.STEM_RATIO, fig._draw_ready_flg, _active_record);
		mDb.insert(_table_name_fractal, null, cnt);
		cnt = get_fractal_value(contents_id, R.id.value_fractal_parameter_tree_branch, 3, "", -1,
				fig._fractal_tree_parameter_value.BRANCH_RATIO, fig._draw_ready_flg, _active_record);
		mDb.insert(_table_name_fractal, null, cnt);
		cnt = get_fractal_value(contents_id, R.id.value_fractal_parameter_tree_angle_left, 3, "", -1,
				fig._fractal_tree_parameter_value._angle1, fig._draw_ready_flg, _active_record);
		mDb.insert(_table_name_fractal, null, cnt);
		cnt = get_fractal_value(contents_id, R.id.value_fractal_parameter_tree_angle_right, 3, "", -1,
						fig._fractal_tree_parameter_value._angle2, fig._draw_ready_flg, _active_record);
		mDb.insert(_table_name_fractal, null, cnt);
		// for others
		cnt = get_fractal_value(contents_id, R.id.btn_finess, 2, "", fig._fractal_limit_number, -1, 
				fig._draw_ready_flg, _active_record);
		mDb.insert(_table_name_fractal, null, cnt);
		// The closed-curve flag is stored as 99 for true and -99 for false in value_integer.
		cnt = get_fractal_value(contents_id, R.id.hand_line_checkbox, 2, "",
				fig._is_close_curve ? 99 : -99, (float)-1, 
				fig._draw_ready_flg, _active_record);
		mDb.insert(_table_name_fractal, null, cnt);
		// The fractal type is stored through its rd value, not its ordinal.
		cnt = get_fractal_value(contents_id, R.id.fractal_type, 2, "",
				fig._fractal_type.rd, (float)-1, 
				fig._draw_ready_flg, _active_record);
		mDb.insert(_table_name_fractal, null, cnt);
	}
	
	private void insert_fractal_line(long contents_id, symmetry_object fig) {	// all fractal lines
		// The object's whole line list is written as one serialized object in a single file.
		List<Table_fractal_line> lines = fig._fractal_element.get_fractal_lines();
		write_fractal_line_2_file(contents_id, lines);
	}
	////////////////////////////////////////////////////////  fractal line file
	
	private void write_fractal_line_2_file(long contents_id, List<Table_fractal_line> lines) {
		String fname = get_file_name(contents_id);
		try {
            // Mode 0 is Context.MODE_PRIVATE, which replaces any existing file of the same name.
            // Any exception, including one from a non-serializable element, is printed and
            // swallowed, so the caller sees no failure.
            FileOutputStream outFile = mCtx.openFileOutput(fname, 0);
            ObjectOutputStream out = new ObjectOutputStream(outFile);
            out.writeObject(lines);
            out.close();
            outFile.close();
        } catch (Exception ex) {
            ex.printStackTrace();
       }
	}
	@SuppressWarnings("resource")
	private List<Table_fractal_line> read_fractal_line_from_file(long contents_id) {
	    // Starts with an empty list and keeps it if opening, reading or casting fails, so a
	    // missing file gives no lines instead of an error.
	    String fname = get_file_name(contents_id);
		List<Table_fractal_line> ret = new ArrayList<Table_fractal_line>();
        try {
			FileInputStream inFile = mCtx.openFileInput(fname);
			ObjectInputStream in = new ObjectInputStream(inFile);
			// The cast to a list of lines is unchecked; elements are not checked until they are
			// used.
			ret = (List<Table_fractal_line>)in.readObject();
			in.close();
			inFile.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        return ret;
	}
	private boolean file_delete(long contents_id) {
		String fname = get_file_name(contents_id);
		return mCtx.deleteFile(fname);
	}
	private String get_file_name(long contents_id) {
		// Builds the file name from the contents id in decimal; for example, 42 gives "42.fldat".
		// Autoincrement ids are not reused, so each contents row maps to its own file.
		return String.format("%d", contents_id) + ".fldat";
	}
	////////////////////////////////////////////////////////	
	
	/**
	 * path table用の値を作る (private function)
	 */
	private ContentValues get_path_value(long contents_id, int ord, double cox, double coy, int delete_flg) {
		// Keys are column names of the path table, and the double coordinates go into its real
		// columns.
		ContentValues values = new ContentValues();
		values.put("contents_id", contents_id);
		values.put("ord", ord);
		values.put("cox", cox);
		values.put("coy", coy);
		values.put("delete_flg", delete_flg);
		return values;
	}

	/**
	 * contents table用の値を作る (private function)
	 */
	private ContentValues get_contents_value(long index_id, int type, int resource, String color, int num,
			double cx, double cy, double radius, int delete_flg) {

		// Builds one contents row from the given values; callers pass the object_type ordinal as
		// type and -99 where circle data does not apply.
		ContentValues values = new ContentValues();	
		values.put("index_id", index_id);
		values.put("type", type);
		values.put("resource", resource);
		values.put("color", color);
		values.put("num", num);
		values.put("cx", cx);
		values.put("cy", cy);
		values.put("radius", radius);
		values.put("delete_flg", delete_flg);
		return values;
		
	}
	private ContentValues get_index_value(String title, double width, double pwidth, double ox, double oy, int which_figure, int delete_flg) {
		// which_figure 1 or 2 is passed in by the two insert methods, and delete_flg comes from
		// _active_record.
		ContentValues values = new ContentValues();	
		values.put("title", title);
		values.put("width", width);
		values.put("pwidth", pwidth);
		values.put("ox", ox);
		values.put("oy", oy);
		values.put("which_figure", which_figure);
		values.put("delete_flg", delete_flg);
		return values;
		
	}
	private ContentValues get_fractal_value(long contents_id, int kind, int which_value, 
			String value_string, int value_integer, float value_float,
			int draw_ready_flg, int delete_flg) {
		// value_integer and value_float are both written every time; which_value tells readers
		// which one is meaningful.
		ContentValues values = new ContentValues();	
		values.put("contents_id", contents_id);
		values.put("kind", kind);
		values.put("which_value", which_value);
		values.put("value_string", value_string);
		values.put("value_integer", value_integer);
		values.put("value_float", value_float);
		values.put("draw_ready_flg", draw_ready_flg);
		values.put("delete_flg", delete_flg);
		return values;
	}
	private ContentValues get_fractal_line_value(long contents_id, float x0, float y0, float x1, float y1, int delete_flg) {
		// Keys match the fractal line table's columns.
		ContentValues values = new ContentValues();
		values.put("contents_id", contents_id);
		values.put("x0", x0);
		values.put("y0", y0);
		values.put("x1", x1);
		values.put("y1", y1);
		values.put("delete_flg", delete_flg);
		return values;
	}

}
