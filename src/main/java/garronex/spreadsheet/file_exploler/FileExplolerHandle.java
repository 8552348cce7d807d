/*
 * Builds the row lists for the file explorer screens, either from a directory on disk or from the
 * file_info table, and tags each File as dir, text or other. A file counts as text when its
 * lower-cased name suffix matches the fixed suffix table. The list adapters also call getSuffix
 * and getTimeStamp to fill each row.
 */
package garronex.spreadsheet.file_exploler;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 
 *
 *	ファイルエキスプローラ処理
 */
public class FileExplolerHandle {
	
	// テキスト接尾辞テーブル:Media file suffix
	private String[] _text_uffix_list ={
			"ics","ifb",						// Calendar file:MIME Type:text/calendar
			"css",								// Style seet:MIME Type:text/css
			"html","htm",						// Hyper Text Markup Language:MIME Type:text/html
			"asc","txt","rtx","sgml","sgm",		// Tex:MIME Type:text/plain rtx:text/rtx sgm:text/sgml
			"tsv",								// tab-separated value:MIME Type:text/tab-separated-values
			"rt",								// Real-time text:MIME Type:text/vnd.rn-realtext
			"jad",								// OTA install JAD file:MIME Type:text/vnd.sun.j2me.app-descriptor
			"wml","wmls",						// WML mobile web application:MIME Type:text/vnd.wap.wml wmls:text/vnd.wap.wmlscript
			"hdml",								// HDML:MIME Type:text/x-hdml
			"etx",								// Text stracture enhanced:MIME Type:text/x-setext
			"xml","xsl",						// Extensible markup language xsl:text/xml
			"csv","log"							// Comma separate value
	};
	
	// 拡張子のみを抽出(拡張子がなければファイル名をそのまま返す)
	public String getSuffix(String fileName) {
	    if (fileName == null)
	        return null;
	    // Uses the last dot only: "data.csv" gives "csv", "a.tar.gz" gives "gz", "name." gives an
	    // empty string, and a name with no dot such as "log" is returned whole.
	    int point = fileName.lastIndexOf(".");
	    if (point != -1) {
	        return fileName.substring(point + 1);
	    }
	    return fileName;
	}	

	// ファイルフォルダタイプ
	public enum file_type_def {
		dir,
		text,
		other,
	}
	
	// ファイルエキスプローラデータ
	public class FileExplolerData{
		public file_type_def file_type;
		public File file;
		public FileExplolerData(file_type_def _file_type,File _file){
			file_type = _file_type;
			file = _file;
		}
	}
	
	/**
	 *  ファイルコンパレータ
	 */
	private class FileComparator implements Comparator<File> {
		  public int compare(File file1,File file2) {
		    String name1 = file1.getName();
		    String name2 = file2.getName();
		    return name1.compareTo(name2);
		  }
	}
	
	// 時刻取得
	public String getTimeStamp(File file){
		long time = file.lastModified();

		// Formats the modification time in the default time zone; lastModified gives 0 for a
		// missing file, which formats as the epoch start.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String s = formatter.format(time);
		return s;
	}
	
	/**
	 * ファイルエキスプローラリスト作成
	 * @param dir_path
	 * @return
	 */
	public List<FileExplolerData> get_file_list_at_dir(File dir_path){

		List<FileExplolerData> list = new ArrayList<FileExplolerData>();
		list.clear();
		
		File[] files = dir_path.listFiles();
		int num;
		
		FileExplolerData data;
		File file;
		file_type_def file_type;

		// listFiles returns null when the path is not a readable directory, and in that case the
		// empty list is returned.
		if( files != null ){
			List<File> files_list = Arrays.asList(files);
			// Arrays.asList is backed by the array, so sorting it reorders the listing in place;
			// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
			Collections.sort(files_list, new FileComparator());

			num = files_list.size();
			// ディレクトリ
			for(int i = 0 ; i< num; ){
				file = files_list.get(i);
				file_type = getFileType(file);

				if(file_type == file_type_def.dir){
					data = new FileExplolerData(file_type,file);
					list.add(data);
				}
				i++;
			}
			// ファイル
			for(int i = 0 ; i< num; ){
				file = files_list.get(i);
				file_type = getFileType(file);

				if(file_type != file_type_def.dir){
					data = new FileExplolerData(file_type,file);
					list.add(data);
				}
				i++;
			}
			
			return list;
		}else{
			return list;
		}
	}

	/**
	 * ファイルタイプ判定
	 * @param f
	 * @return
	 */
	private file_type_def getFileType(File f){
		if( f.isDirectory() ){
			return file_type_def.dir;
		}else{
			// Because getSuffix returns a dot-less name whole, a file named "CSV" lowercases to
			// "csv" and is tagged text, while "README" becomes "readme" and is tagged other.
			String suffix = getSuffix(f.getName()).toLowerCase(Locale.getDefault());
			
			boolean text_flg = false;
			int tergatListNum = _text_uffix_list.length;
			for(int i=0;i<tergatListNum;i++){
				if(suffix.equals(_text_uffix_list[i])){
					text_flg = true;
					break;
				}
			}
			if(text_flg){
				return file_type_def.text;
			}else{
				return file_type_def.other;
			}
		}
	}
	
	/**
	 * 履歴ファイルリスト作成
	 * @return
	 */
	public List<FileExplolerData> get_file_list_from_DB(boolean flg,SQLiteDatabase db){
		List<FileExplolerData> file_list = new ArrayList<FileExplolerData>();
		
		Cursor cur = null;
		 // With flg true every row is read; otherwise only rows whose regist_flg_db is 1 are read.
		 // Both queries are distinct and put the newest last_date first.
		 if(flg){
			 cur = db.query(true, Table_Fileinfo.table_name,Table_Fileinfo.table_column,null,        
				null,null,null,"last_date DESC",null);
		}else{
			cur = db.query(true, Table_Fileinfo.table_name,Table_Fileinfo.table_column,"regist_flg_db=?",
					new String[] {"1"},null,null,"last_date DESC",null);
		}
		file_list.clear();
		if(cur != null){
			int num = cur.getCount();
			if(num > 0){
				cur.moveToFirst();
				do{
					// The Table_Fileinfo cursor constructor reads columns by position, which works
					// because the projection passed above is table_column in that same order.
					Table_Fileinfo tf_data = new Table_Fileinfo(cur);
					// Each history entry is tagged text whatever its stored path is, so the
					// adapter shows its suffix in the icon.
					file_list.add(new FileExplolerData(file_type_def.text,new File(tf_data.full_path)));
				}while(cur.moveToNext());
			}
			cur.close();
		}
		return file_list;
	}
}
