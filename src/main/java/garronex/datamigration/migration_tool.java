/*
 * Copies files with matching extensions between directories, and moves rows between an SQLite
 * database and a CSV file through a CsvHandler. Both file copiers build their list with
 * getFileList, which matches the text after the last dot, then copy each file by channel transfer
 * under the same file name. ReadCSV clears the handler's table before reading, inserts each line,
 * and gathers the key/value pairs the handler returns. WriteCSV first shifts the numbered backups
 * up by one and renames the current file to .bak01, then rewrites the file from the handler's
 * cursor.
 */
package garronex.datamigration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import garronex.com.toolbox.function;

public class migration_tool {
	
	/////////////////////////////////////////////////////////////////////////////////
		//フォルダをサーチして指定拡張子のファイルをディレクトリにコピーする
		//srcdir=srouce dir
		//mediaStorageDir=dest dir
		public static void execExportFile(String srcdir , File mediaStorageDir, String[] exts) {
			// Creates the destination directory when it is absent. If that fails, only a log line
			// is written and nothing is copied. Each target path is the destination's absolute
			// path plus the source file name, so an existing file of that name is truncated and
			// replaced by FileOutputStream.
			String srcname;
			String dstname;
			List<String> mFileList;		//ファイルリスト
			
			mFileList = getFileList(srcdir, exts);
			
			//存在しない場合は作成する
			if( !mediaStorageDir.exists() && !mediaStorageDir.mkdirs() ){

				Log.d( "execExportData", "failed to create directory" );
			}else {
				int size = mFileList.size();
				for (int i = 0; i < size; i++) {
					srcname = mFileList.get(i);
					File file = new File(srcname);
					dstname = mediaStorageDir.getAbsolutePath() + "/" + file.getName();
					copyTransfer(srcname, dstname);
				}
			}
		}
		
		// ファイルをコピー
		public static void execImportFile(String dirpath, String dstdir, String[] exts) {
			// Unlike the export path, this does not create dstdir, so dstdir must already exist.
			// Otherwise opening each target fails, and copyTransfer catches that and only prints
			// it.
			String srcname;
			String dstname;
			List<String> mFileList;		//ファイルリスト
			
			mFileList = getFileList(dirpath, exts);
			
			int size = mFileList.size();
			for (int i = 0; i < size; i++) {
				srcname = mFileList.get(i);
				File file = new File(srcname);
				dstname = dstdir + "/" + file.getName();
				copyTransfer(srcname,dstname);
			}
		}
		
		// ファイルのコピー（直接的なのでエラーが出やすい）
		private static void copyTransfer(String in, String out) {
			// Copies the whole file in one transferTo call, from position 0 for src.size() bytes.
			// Any exception is printed and swallowed, so the callers cannot tell whether a copy
			// failed.
			FileChannel src;
			FileChannel dst;
			try {
				src = new FileInputStream(in).getChannel();
				dst = new FileOutputStream(out).getChannel();
				src.transferTo(0, src.size(), dst);
				src.close();
				dst.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		////////////指定拡張子ファイルリストの作成 /////////////
		//ret=List(String)
		private static List<String> getFileList(String dirpath, String[] exts) {
			
			// Returns the absolute paths of regular files directly inside dirpath; subdirectories
			// are not searched. A path is kept when its suffix exactly and case-sensitively equals
			// an entry of exts, given without the dot. A missing or unreadable directory gives a
			// null listFiles result and so an empty list. A repeated entry in exts adds the same
			// path once per repeat.
			List<String> mFileList = new ArrayList<String>();				//ファイルリスト
			mFileList.clear();

			File dir = new File(dirpath);
			File[] files = dir.listFiles();
			if (files != null) {
				int f_length = files.length;
				int num = exts.length;
				for (int i = 0; i < f_length; i++) {
					File file = files[i];
					String f = file.getAbsolutePath();
					if (file.isFile()) {
						String fext = getSuffix(f);
						if (fext != null) {
							for ( int j = 0;j < num;j++ ){
								String target = exts[j];
								if (fext.equals(target)) {
									mFileList.add(f);
								}
							}
						}
					}
				}
			}
			return mFileList;
		}
		
		private static String getSuffix(String fileName) {
		    // The suffix is taken after the last dot of the whole path, e.g. "/d/data.csv" gives
		    // "csv" but "/d.v2/file" gives "v2/file". A path with no dot is returned whole, so it
		    // matches only an ext equal to the full path.
		    if (fileName == null)
		        return null;
		    int point = fileName.lastIndexOf(".");
		    if (point != -1) {
		        return fileName.substring(point + 1);
		    }
		    return fileName;
		}

		/////////////////////////////////////////////////////////////////////////////////
		// 本体
		/////////////////////////////////////////////////////////////////////////////////
		public static HashMap<String,Long> ReadCSV(SQLiteDatabase db, File dir, CsvHandler ff){
			// The table is cleared before the file is checked. A missing file therefore still
			// empties the table, and the method returns null instead of a map. A null element from
			// insertDB adds nothing, and a repeated key keeps its last value. On an I/O error the
			// trace is printed and the map built so far is returned.
			HashMap<String,Long> map=new HashMap<String,Long>();map.clear();
	        BufferedReader br;
	        int end = 0;
	        String line;
	        try {
				ff.clear(db);	//DBのクリア
	        	File csv=ff.setFileName(dir);	//ファイル名の受け取り
				if (csv.exists()){
					br = new BufferedReader(new FileReader(csv));
					while(true){
						line = br.readLine();
						if (line==null){ end=1; }
						if (end==1){ break; }
						// Each raw line is converted by function.SPLIT2BR before the handler
						// parses it. WriteCSV applies function.BR2SPLIT_mod when writing.
						String col = function.SPLIT2BR(line);
						//DBに書き込み
						MapElement elm = ff.insertDB(db, col);
						if ( elm!=null ){
							map.put( elm.key , elm.val);			//書き込んだ要素をHashMapに登録する
						}
					}
					br.close();
				}else{
					map = null;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	        return( map );
		}

		/////////////////////////////////////////////////////////////////////////////////
		// DB全部の読み込みWrite
		/////////////////////////////////////////////////////////////////////////////////
		public static void WriteCSV(SQLiteDatabase db, File dir, CsvHandler ff) {
			Cursor ret;
			// The shift runs before the current file is renamed, so .bak01 is already free when
			// the rename needs it.
			File csv=ff.setFileName(dir);	//ファイル名の受け取り
			BufferedWriter bw;
			
			//ファイルの移動
			renameBackFile(csv);
			
			if (csv.exists()){
				File back = new File(csv.getPath() + ".bak01");
				Log.v("WriteCSV", "rename=" + back.getPath() );
				csv.renameTo(back);
			}
			ret=ff.fetchAll(db);
			if ( ret!=null ){
				try {
					// The first setWriteFromat call comes before any move. fetchAll must therefore
					// return a cursor already on its first row. A null or empty cursor writes no
					// new file, leaving only the backups.
					if (ret.getCount() != 0) {
						bw = new BufferedWriter(new FileWriter(csv,false));
						String buf = null;
						do{
							buf=ff.setWriteFromat(ret); //データの受け渡し
							bw.write(function.BR2SPLIT_mod(buf));
						}while (ret.moveToNext());
						bw.close();
					}
					ret.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		
		//バックアップファイルを一つずつ後にシフトする
		private static void renameBackFile(File csv) {
			// Counts down so each rename targets a slot already vacated: .bak04 goes to .bak05
			// first, then .bak03 to .bak04, down to .bak01 to .bak02. Counting up would move
			// .bak01 onto .bak02 before .bak02 had moved.
			for ( int i=4;i>0;i-- ) {
				File back = new File(csv.getPath() + ".bak"+String.format("%02d", i));
				File back2 = new File(csv.getPath() + ".bak"+String.format("%02d", i+1));
				if (back.exists()){
					back.renameTo(back2);
				}
			}
		}
}
