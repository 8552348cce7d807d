/*
 * Static file helpers: the suffix after a file name's last dot, a directory created under the
 * external storage root, the current time as formatted text, and existence checks and deletion by
 * path.
 */
package garronex.com.file;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileHandle {


	public static String getSuffix(String fileName) {

		// without a dot the whole name is returned
		String extension = fileName;

		if(fileName == null) {
			return extension;
		}

		// Only the last dot counts: "a.tar.gz" gives "gz" and "name." gives an empty string; null
		// input comes back as null.
		int point = fileName.lastIndexOf(".");
		if(point != -1){
			extension = fileName.substring(point + 1);
		}

		return extension;
	}


	public static File makeExternalStorageDir(String publicDirectory){
		File ff=null;

		ff=new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + publicDirectory);
		if (!ff.exists()) {
			// mkdirs also creates missing parents; on failure null is returned, while an existing
			// directory is returned unchanged.
			if (!ff.mkdirs()) {
				Log.d("execExportData", "failed to create directory");
				ff=null;
			}
		}
		return ff;
	}

	public static String getTimeStamp(String timestampFormat) {

		SimpleDateFormat sdf = new SimpleDateFormat(timestampFormat);
		String timestamp = sdf.format(new Date());
		return timestamp ;
	}

	public static boolean IsFileExist(String filename) {

		File file = new File(filename) ;
		return file.exists() ;
	}

	public static boolean file_delete(String filename) {

		File file = new File(filename) ;
		return file.delete() ;
	}
}
