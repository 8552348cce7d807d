/*
 * Declares the callbacks through which migration_tool.ReadCSV and WriteCSV pick a CSV file, clear
 * and fill a table, and format its rows.
 */
package garronex.datamigration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public interface CsvHandler{
	abstract File setFileName(File dir);
	abstract MapElement insertDB(SQLiteDatabase db, String line);
	abstract Cursor fetchAll(SQLiteDatabase db);
	abstract void clear(SQLiteDatabase db);
	abstract String setWriteFromat(Cursor ret);
}
