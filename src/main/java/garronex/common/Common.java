/*
 * Holds shared settings: relative storage folders, a trial-version message and a version string.
 */
package garronex.common;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Common {
	public static String home_dir = "SkAndDev"+File.separator+"SpreadSheet";
	public static String file_manage_home_dir = "SkAndDev"+File.separator+"SpreadSheet"+File.separator+"SVG";
	
	public static String[] message= new String[]{
	"This function cannot be used with the trial version.",
	};
	
	/**
	 * Appends local time as yyyyMMdd_HHmmss after an underscore.
	 */
	public static String getFileName(String type){
		String name = type+"_"+new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		return name;
	}

	public static String version = "Version=1";

}
