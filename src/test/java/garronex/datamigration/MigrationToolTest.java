/*
 * Tests migration_tool under Robolectric, using the external storage directory: copying files out
 * and back by extension, and dumping a table to CSV and reading it back. ItemCsv is the CsvHandler
 * handed to WriteCSV and ReadCSV. It names the file, formats each cursor row and inserts one row
 * per line, returning the name with its new row id. The second test writes three times to check
 * the numbered backups before it imports.
 */
package garronex.datamigration;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MigrationToolTest {

	/**
	 * The platform line separator: rows end with it and one name contains it, so the expected file
	 * text depends on the platform.
	 */
	private static final String BR = System.getProperty("line.separator");

	/** The caller's table "item" (name, qty), one CSV line per row. */
	private static class ItemCsv implements CsvHandler {
		public File setFileName(File dir) { return new File(dir, "item.csv"); }
		/**
		 * Field 0 is the name and field 1 is parsed as an int qty. The returned MapElement pairs
		 * that name with the row id from db.insert, and the map lookup by name in the second test
		 * relies on this pairing.
		 */
		public MapElement insertDB(SQLiteDatabase db, String line) {
			String[] f = line.split(",");
			ContentValues cv = new ContentValues();
			cv.put("name", f[0]);
			cv.put("qty", Integer.parseInt(f[1]));
			return new MapElement(f[0], db.insert("item", null, cv));
		}
		public Cursor fetchAll(SQLiteDatabase db) {
			// Rows come out in _id order, so pen comes before the two-line name in the file.
			Cursor c = db.query("item", new String[] { "name", "qty" }, null, null, null, null, "_id");
			c.moveToFirst();
			return c;
		}
		public void clear(SQLiteDatabase db) { db.delete("item", null, null); }
		public String setWriteFromat(Cursor c) { return c.getString(0) + "," + c.getInt(1) + BR; }
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private static void write(File f, String s) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(s);
		w.close();
	}

	/** Files with the given extensions are copied out to a new folder and back in; others stay. */
	@Test
	public void exportAndImportByExtension() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		// out is not created here, so the test expects execExportFile to make it.
		File src = new File(root, "app"), out = new File(root, "SkAndDev/export"), back = new File(root, "restore");
		src.mkdirs();
		back.mkdirs();
		write(new File(src, "a.csv"), "1,2");
		write(new File(src, "b.txt"), "text");
		write(new File(src, "c.bak"), "old");
		migration_tool.execExportFile(src.getPath(), out, new String[] { "csv", "txt" });
		String[] names = out.list();
		Arrays.sort(names);
		assertEquals("[a.csv, b.txt]", Arrays.toString(names));
		migration_tool.execImportFile(out.getPath(), back.getPath(), new String[] { "csv" });
		assertEquals("[a.csv]", Arrays.toString(back.list()));
		assertEquals("1,2", read(new File(back, "a.csv")));
	}

	/** Table to CSV (line breaks inside a field kept on one line, earlier files kept as .bakNN) and back. */
	@Test
	public void tableToCsvWithBackupsAndBack() throws Exception {
		File dir = Environment.getExternalStorageDirectory();
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("create table item (_id integer primary key autoincrement, name text, qty integer)");
		db.execSQL("insert into item (name, qty) values (?, ?)", new Object[] { "pen", 3 });
		ItemCsv csv = new ItemCsv();
		migration_tool.WriteCSV(db, dir, csv);
		db.execSQL("insert into item (name, qty) values (?, ?)", new Object[] { "two" + BR + "lines", 5 });
		migration_tool.WriteCSV(db, dir, csv);
		// Backups shift so that .bak01 is always the newest: the second write keeps the pen-only
		// file as .bak01, and the third moves it to .bak02 and keeps the two-row file as .bak01.
		migration_tool.WriteCSV(db, dir, csv);
		assertEquals("pen,3" + BR + "two!=!lines,5" + BR, read(new File(dir, "item.csv")));
		assertEquals("pen,3" + BR + "two!=!lines,5" + BR, read(new File(dir, "item.csv.bak01")));
		assertEquals("pen,3" + BR, read(new File(dir, "item.csv.bak02")));

		// Zeroing qty shows that the 5 read below comes from the file. The count of 2 after the
		// import shows the rows were replaced rather than added.
		db.execSQL("update item set qty = ?", new Object[] { 0 });
		HashMap<String, Long> map = migration_tool.ReadCSV(db, dir, csv);
		assertEquals(2, map.size());
		Cursor c = db.rawQuery("select qty from item where _id = ?", new String[] { String.valueOf(map.get("two" + BR + "lines")) });
		c.moveToFirst();
		assertEquals(5, c.getInt(0));
		c.close();
		assertEquals(2, db.rawQuery("select * from item", null).getCount());
		db.close();
	}
}
