/*
 * Keeps the file helpers for the browser: icon export, home-directory lookup, toast-reporting
 * delete, move and copy, and directory listing. getFileList builds a FileListData through
 * setBaseAttrib for the listed path, then adds its children, typing each through getFileType and
 * getSuffix. Only directories and files ending in svg, bmp or jpg reach a listing. Every member is
 * static and no state is shared between calls.
 */
package garronex.file_manage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Locale;

import garronex.com.file.FileHandle;
import garronex.common.file_manage.R;

public class Common {
	
	/**
	 * parent marks the up entry that getFileList adds first, and other marks files that
	 * getFileList leaves out.
	 */
	public enum defFileType {
		directory,
		parent,
		svg,
		bmp,
		jpg,
		other,
	}
	
	/**
	 * figures_icon and names_icon are read in step by index, so an icon added to one must go at
	 * the same position in the other. Index 0 also serves as the marker that set_icon_image
	 * checks.
	 */
	public static int[] figures_icon = {
		R.drawable.mark_default,
		R.drawable.mark_star_01,
		R.drawable.mark_star_02,
		R.drawable.mark_star_03,
		R.drawable.mark_star_04,
		R.drawable.mark_star_05,
		R.drawable.mark_star_06,
		R.drawable.mark_darrow_01,
		R.drawable.mark_darrow_02,
		R.drawable.mark_darrow_03,
		R.drawable.mark_darrow_04,
		R.drawable.mark_darrow_05,
		R.drawable.mark_darrow_06,
		R.drawable.mark_circle_01,
		R.drawable.mark_circle_02,
		R.drawable.mark_circle_03,
		R.drawable.mark_circle_04,
		R.drawable.mark_circle_05,
		R.drawable.mark_circle_06,
		R.drawable.mark_etc_01,
		R.drawable.mark_etc_02,
		R.drawable.mark_pin_01,
		R.drawable.mark_pin_02,
		R.drawable.mark_pin_03,
		R.drawable.mark_pin_04,
		R.drawable.mark_arrow_01,
		R.drawable.mark_arrow_02,
		R.drawable.mark_arrow_03,
		R.drawable.mark_arrow_04,
		R.drawable.mark_fig_01,
		R.drawable.mark_fig_02,
		R.drawable.mark_fig_03,
		R.drawable.mark_fig_04,
		R.drawable.mark_fig_05,
		R.drawable.mark_fig_06,
		R.drawable.mark_fig_07,
		R.drawable.mark_fig_08,
		R.drawable.mark_fig_09,
		R.drawable.mark_fig_10,
		R.drawable.mark_fig_11,
		R.drawable.mark_fig_12,
		R.drawable.mark_fig_13,
		R.drawable.mark_fig_14,
		R.drawable.mark_fig_15,
		R.drawable.mark_fig_16,
		R.drawable.mark_fig_17,
		R.drawable.mark_fig_18,
		R.drawable.mark_fig_19,
		R.drawable.mark_fig_20,
		R.drawable.mark_fig_21,
		R.drawable.mark_fig_22,
		R.drawable.mark_fig_23,
		R.drawable.mark_fig_24,
		R.drawable.mark_fig_25,
		R.drawable.mark_fig_26};
		
	public static String[] names_icon = {
		"mark_default",
		"mark_star_01",
		"mark_star_02",
		"mark_star_03",
		"mark_star_04",
		"mark_star_05",
		"mark_star_06",
		"mark_darrow_01",
		"mark_darrow_02",
		"mark_darrow_03",
		"mark_darrow_04",
		"mark_darrow_05",
		"mark_darrow_06",
		"mark_circle_01",
		"mark_circle_02",
		"mark_circle_03",
		"mark_circle_04",
		"mark_circle_05",
		"mark_circle_06",
		"mark_etc_01",
		"mark_etc_02",
		"mark_pin_01",
		"mark_pin_02",
		"mark_pin_03",
		"mark_pin_04",
		"mark_arrow_01",
		"mark_arrow_02",
		"mark_arrow_03",
		"mark_arrow_04",
		"mark_fig_01",
		"mark_fig_02",
		"mark_fig_03",
		"mark_fig_04",
		"mark_fig_05",
		"mark_fig_06",
		"mark_fig_07",
		"mark_fig_08",
		"mark_fig_09",
		"mark_fig_10",
		"mark_fig_11",
		"mark_fig_12",
		"mark_fig_13",
		"mark_fig_14",
		"mark_fig_15",
		"mark_fig_16",
		"mark_fig_17",
		"mark_fig_18",
		"mark_fig_19",
		"mark_fig_20",
		"mark_fig_21",
		"mark_fig_22",
		"mark_fig_23",
		"mark_fig_24",
		"mark_fig_25",
		"mark_fig_26"};

    /**
     * Decodes each drawable and writes it, PNG-encoded at quality 100, to icon_dir/<name>.bmp.
     */
    public static void set_icon_image(Context ctx, String icon_dir) {
    	
    	String fname = icon_dir + File.separator + names_icon[0] + ".bmp";
		File ff = new File(fname);
		// Only the first icon's file is checked. If it exists, the whole export is skipped, so
		// icons are written once per directory.
		if (ff.isFile()) return;
		
    	int len = figures_icon.length;
    	for (int i=0; i< len; i++) {
    		Bitmap bp = BitmapFactory.decodeResource(ctx.getResources(), figures_icon[i]);
    		fname = icon_dir + File.separator + names_icon[i] + ".bmp";
    		try {
    			FileOutputStream out = new FileOutputStream(fname);
    			bp.compress(Bitmap.CompressFormat.PNG, 100, out);
    			out.flush();
    			out.close();
    		} catch (IOException e) {
    			// A failure on one icon is printed and the loop goes on with the next one.
    			e.printStackTrace();
    		}
    	}
    }
    
    public static String getHomedir(String home_sub_dir) {
    	File file = FileHandle.makeExternalStorageDir(home_sub_dir);
		return file.getAbsolutePath();
    }

    /**
     * Whatever type is passed, the result is the public Pictures directory, created with its
     * parents if it is missing.
     */
    public static String getHomedir(int type) {
    	File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    	switch (type){
    	case 1:
        	file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    		break;
    	}
        if(!file.exists()){
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * File.delete and renameTo report failure only by returning false, and these helpers return
     * nothing, so the toast is the only trace of a failure.
     */
    public static void deleteFile(Context ctx, String orgFilePath) {
        File file = new File(orgFilePath);
        if (!file.delete()) Toast.makeText(ctx, "Fail delete file !!", Toast.LENGTH_SHORT).show();
    }

    public static void moveFile(Context ctx, File srcPath, File destPath) {
        if (!srcPath.renameTo(destPath)) Toast.makeText(ctx, "Fail move file !!", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Copies with a single channel transfer from offset 0 over the source's size, and
     * FileOutputStream creates or truncates destPath. An IOException while opening or transferring
     * shows a toast instead of propagating.
     */
    public static void copyFile(Context ctx, File srcPath, File destPath) {
    	FileChannel srcChannel = null;
    	FileChannel destChannel = null;

    	try {
    		srcChannel = new FileInputStream(srcPath).getChannel();
    		destChannel = new FileOutputStream(destPath).getChannel();
    		srcChannel.transferTo(0, srcChannel.size(), destChannel);
    	} catch (IOException e) {
    		Toast.makeText(ctx, "Fail copy file !!", Toast.LENGTH_SHORT).show();
    	} finally {
    		// Each channel is closed in its own try, so a failure closing the source still lets
    		// the destination close.
    		if ( srcChannel != null ) {
    			try {
    				srcChannel.close();
    			} catch (IOException e) {
    				Toast.makeText(ctx, "Fail copy file !!", Toast.LENGTH_SHORT).show();
    			}
    		}
    		if ( destChannel != null ) {
    			try {
    				destChannel.close();
    			} catch (IOException e) {
    				Toast.makeText(ctx, "Fail copy file !!", Toast.LENGTH_SHORT).show();
    			}
    		}
    	}
    }

	/**
	 * For a directory, child gets an up entry first (empty name, type parent) unless the path is a
	 * root. It then gets subdirectories and svg, bmp or jpg files in listFiles order. A plain file
	 * leaves child empty.
	 */
	public static FileListData getFileList(String path_name) {
		
		FileListData fld = new FileListData();
		
        File path = new File(path_name);
		setBaseAttrib(path, fld);
		if (fld.own.file_type == defFileType.directory) {
			fld.child.clear();
			if (path.getParentFile() != null)
				fld.child.add(new BaseAttrib("", path.getParentFile().getAbsolutePath(), defFileType.parent));
			File[] files = path.listFiles();
			// listFiles returns null when the directory can't be read or doesn't exist, which
			// leaves only the up entry. A missing path is typed directory by setBaseAttrib, so it
			// lands here.
			if (files != null) {
				for (int i=0; i<files.length; i++) {
					defFileType file_type;
					if (files[i].isFile()) {
						file_type = getFileType(files[i].getName());
					} else {
						file_type = defFileType.directory;
					}
					if (file_type == defFileType.other) continue;
					BaseAttrib ba = new BaseAttrib(files[i].getName(), files[i].getAbsolutePath(), file_type);
					fld.child.add(ba);
				}
			}
		}
		
		return fld;
	}

	/**
	 * When the path has no parent, fld.parent keeps its default values.
	 */
	private static void setBaseAttrib(File path, FileListData fld) {
			
		fld.own.name = path.getName();
		fld.own.full_path_name = path.getAbsolutePath();
		File parent = path.getParentFile();
		if (parent != null) {
			fld.parent.full_path_name = parent.getAbsolutePath();
			fld.parent.name = parent.getName();
		}
        if (path.isFile()) {
        	fld.own.file_type = getFileType(fld.own.name);
        } else {
        	fld.own.file_type = defFileType.directory;
        }
	}

	/**
	 * Matching ignores case: "Pic.JPG" gives jpg, while "a.jpeg" or "a.png" give other. A name
	 * with no dot is compared as a whole.
	 */
	private static defFileType getFileType(String file_name) {
		
		String suffix = getSuffix(file_name).toLowerCase(Locale.getDefault());
		defFileType ret = defFileType.other;
		
		if (suffix.equals("svg"))	ret = defFileType.svg;
		else
		if (suffix.equals("bmp"))	ret = defFileType.bmp;
		else
		if (suffix.equals("jpg"))	ret = defFileType.jpg;
		
		return ret;
	}
	
    /**
     * Returns the text after the last dot: "a.b.svg" gives "svg", "name." gives "", "README" gives
     * the whole name, and null gives null.
     */
    public static String getSuffix(String fileName) {
        if(fileName == null)
                return null;
        int point = fileName.lastIndexOf(".");
        if (point != -1) {
            return fileName.substring(point + 1);
        }
        return fileName;
    }

}
