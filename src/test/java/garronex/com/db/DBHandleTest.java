/*
 * Exercises DBHandle's static helpers on a SQLite file the test creates itself, and what happens
 * when no database can be opened.
 */
package garronex.com.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DBHandleTest {

	private static final String[] COLS = { "_id", "title", "body" };

	/** A caller's database opened by path: insert, fetch, update and delete by _id. */
	@Test
	public void openByPathAndWorkByRowId() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		File f = a.getDatabasePath("memo.db");
		// openOrCreateDatabase needs the parent directory to exist.
		f.getParentFile().mkdirs();
		SQLiteDatabase mk = SQLiteDatabase.openOrCreateDatabase(f, null);
		mk.execSQL("create table memo (_id integer primary key autoincrement, title text, body text)");
		mk.close();

		SQLiteDatabase db = DBHandle.open_Database(a, f.getPath());
		long id1 = DBHandle.insert(db, "memo", COLS, new String[] { "t1", "b1" });
		ContentValues cv = new ContentValues();
		cv.put("title", "t2");
		long id2 = DBHandle.insert(db, "memo", cv);
		Cursor c = DBHandle.fetchByRowid(db, "memo", COLS, id1);
		assertEquals("t1 b1", c.getString(1) + " " + c.getString(2));
		c.close();
		assertEquals(true, DBHandle.updateByRowid(db, "memo", COLS, new String[] { "t1x", "b1x" }, id1));
		cv.put("title", "t2x");
		assertEquals(true, DBHandle.update(db, "memo", id2, cv));
		assertEquals(true, DBHandle.deleteByRowid(db, "memo", id2));
		// The row is already gone, so the second delete reports false.
		assertEquals(false, DBHandle.deleteByRowid(db, "memo", id2));
		c = DBHandle.fetchAll(db, "memo", COLS);
		assertEquals(1, c.getCount());
		assertEquals("t1x b1x", c.getString(1) + " " + c.getString(2));
		c.close();
		assertEquals(true, DBHandle.deleteAll(db, "memo"));
		db.close();
	}

	/** No path, or a path with no database: null, and the user is told why. */
	@Test
	public void missingDatabaseGivesNullAndMessage() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A null path gives null and a toast.
		assertNull(DBHandle.open_Database(a, null));
		assertEquals("Database path is not specified (null)", ShadowToast.getTextOfLatestToast());
		String p = new File(a.getFilesDir(), "none.db").getPath();
		// A path to a file that does not exist also gives null, with a message naming the path, so
		// open_Database does not create the file.
		assertNull(DBHandle.open_Database(a, p));
		assertEquals("Cannot open database " + p, ShadowToast.getTextOfLatestToast());
	}
}
