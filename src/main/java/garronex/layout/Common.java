/*
 * Holds app-wide static state for an SVG file browser: a shared list of SvgData entries, a UI
 * label set chosen by locale, and integer and color codes for figure shapes, roles and resize
 * handles. init picks the label set and empties the list once per process. The list is kept in
 * step with a storage folder by clearing list flags, then marking or registering each file found,
 * then pruning unmarked entries. Selected entries can also be deleted from disk, and getFileList
 * collects matching names and paths from a folder under external storage.
 */
package garronex.layout;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import garronex.com.file.FileHandle;
import garronex.svg.SvgData;

public class Common {

	/**
	 * Shared by all callers; isSvgData sets list_flg and clearListFlg resets it, while select_flg
	 * drives deleteSvgDataFile and is reset by clearSelectFlg.
	 */
	public static List<SvgData> svg_data = new ArrayList<SvgData>();

	public static int thumbnail_size = 60;
	/**
	 * Static, so after the first init it stays false for the life of the process, and later init
	 * calls keep the list.
	 */
	public static boolean mFirst = true;

	public static int NumColumns = 2;

	/**
	 * Null until init runs; it then points at label_en or label_jp, which share the same index
	 * order from 0 to 8.
	 */
	public static String[] label;

	public static String[] label_jp = { "ＳＶＧファイルの選択", // 0 (labelからのアクセス)
			"描画", // 1
			"削除", // 2
			"ｷｬﾝｾﾙ", // 3
			"一個しか選択できません", // 4
			"選択されていません", // 5
			"挿入文字入力", // 6
			"イメージファイルの選択", // 7
			"線図形のオプション" // 8
	};

	public static String[] label_en = { "Select SVG file", // 0
			"Draw", // 1
			"Delete", // 2
			"Cancel", // 3
			"Only one file can be chosen. ", // 4
			"It is not chosen.", // 5
			"Input text", // 6
			"Selection of an image file",	//7
			"The option of a line figure"	//8
	};


	// 図形特性
	public static int FIGURE_SHAPE_SQUARE = 0; // 四角形
	public static int FIGURE_SHAPE_TRIANGLE = 1; // 三角形
	public static int FIGURE_SHAPE_STAR = 2; // 星型
	public static int FIGURE_SHAPE_CIRCLE = 3; // ○形
	public static int FIGURE_SHAPE_FRAME = 4;
	public static int FIGURE_SHAPE_GRAPH = 5;
	public static int FIGURE_SHAPE_TEXT = 6;
	public static int FIGURE_SHAPE_IMAGE = 7;
	public static int FIGURE_SHAPE_HAND = 8;

	public static int FIGURE_EDIT = 10;

	public static int FIGURE_DELETE = 20;
	public static int FIGURE_COPY = 30;

	public static int FIGURE_SHAPE_BLANK = -1;

	public static int FIGURE_SHAPE_SQUARE_X = 50;
	public static int FIGURE_SHAPE_TRIANGLE_X = 51;
	public static int FIGURE_SHAPE_STAR_X = 52;
	public static int FIGURE_SHAPE_CIRCLE_X = 53;

	public static int FIGURE_SHAPE_SQUARE_Y = 60;
	public static int FIGURE_SHAPE_TRIANGLE_Y = 61;
	public static int FIGURE_SHAPE_STAR_Y = 62;
	public static int FIGURE_SHAPE_CIRCLE_Y = 63;

	// 図形の役割
	public static int ROLE_GOAL = 1;
	public static int ROLE_BARRICADE = 2;
	public static int ROLE_BALL = 3;
	public static int ROLE_REFLECTION = 0; // 反射物

	public static String TEMPFILE = "___TEMPFILE___";

	// 図形の色
	public static String BODY_COLOR_SQUARE = "#008FD7"; // 四角形
	public static String BODY_COLOR_TRIANGLE = "#1EC96E"; // 三角形
	public static String BODY_COLOR_STAR = "#F08519"; // 星型
	public static String BODY_COLOR_CIRCLE = "#49ED5A"; // ○形
	public static String BODY_COLOR_FRAME = "#FF8400";
	public static String DEFAULT_TEXT_COLOR = "#000000";
	public static String DEFAULT_HAND_COLOR = "#000000";

	public static int DEFAULT_HAND_WIDE = 3;

	public static boolean FLG_ROTATE_OFF = false;
	public static boolean FLG_ROTATE_ON = true;

	public static int HANDLE_CENTER_CENTER = 0;
	public static int HANDLE_TOP_LEFT = 1;
	public static int HANDLE_TOP_CENTER = 2;
	public static int HANDLE_TOP_RIGHT = 3;
	public static int HANDLE_CENTER_LEFT = 4;
	public static int HANDLE_CENTER_RIGHT = 5;
	public static int HANDLE_BOTTOM_LEFT = 6;
	public static int HANDLE_BOTTOM_CENTER = 7;
	public static int HANDLE_BOTTOM_RIGHT = 8;


	public static void init(Context ctx) {

		if (mFirst) {
			svg_data.clear();
			mFirst = false;
		}

		// Uses the lowercased country code of the current locale, so a device set to Japan gets
		// the Japanese labels and every other country gets the English ones.
		String country = ctx.getResources().getConfiguration().locale
				.getCountry().toLowerCase();

		label = label_en;

		if (country.equals("jp")) {
			label = label_jp;
		}
	}

	/**
	 * Returns true when no entry has this exact path, so the path is new. On a match, the first
	 * matching entry is flagged as listed and false is returned.
	 */
	public static boolean isSvgData(String file_full_path) {

		boolean new_flg = true;

		int size = svg_data.size();

		for (int i = 0; i < size; i++) {
			if (svg_data.get(i).file_full_path.equals(file_full_path)) {
				svg_data.get(i).list_flg = true;
				new_flg = false;
				break;
			}
		}

		return new_flg;
	}

	/*
	 * リストフラグのクリア
	 */
	public static void clearListFlg() {

		int size = svg_data.size();

		for (int i = 0; i < size; i++) {
			svg_data.get(i).list_flg = false;
		}
	}
	/*
	 * 選択フラグのクリア
	 */
	public static void clearSelectFlg() {

		int size = svg_data.size();

		for (int i = 0; i < size; i++) {
			svg_data.get(i).select_flg = false;
		}
	}

	/**
	 * Removes every entry whose list_flg is false, so entries must be re-marked through isSvgData
	 * after clearListFlg or they are dropped.
	 */
	public static void deleteSvgData() {

		int size = svg_data.size();

		for (int i = 0; i < size; i++) {

			if (svg_data.get(i).list_flg == false) {
				// After a removal the next entry slides into index i, so i and size step back; for
				// [keep, drop, drop] the loop removes index 1, retries index 1 and removes the
				// former third entry.
				svg_data.remove(i);
				i--;
				size--;
			}
		}
	}
	/**
	 * Deletes the backing file of each selected entry, then removes the entry; the result of
	 * File.delete is ignored, so the entry goes even if the file stays.
	 */
	public static void deleteSvgDataFile() {

		int size = svg_data.size();

		for (int i = 0; i < size; i++) {

			if (svg_data.get(i).select_flg) {
				File delfile = new File(svg_data.get(i).file_full_path);
				delfile.delete();
				svg_data.remove(i);
				i--;
				size--;
			}
		}
	}

	/**
	 * Appends without checking for an existing path; isSvgData is the check that reports whether a
	 * path is already present.
	 */
	public static void registerSvgData(String file_name, String file_full_path) {

		SvgData new_one = new SvgData(file_name, file_full_path);
		svg_data.add(new_one);
	}

	private static File getStorageDir(String target) {

		// Plain string concatenation, so target needs a leading separator; for example, "/svg"
		// names a folder directly under the external storage root.
		File f = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + target);

		return f;
	}

	/**
	 * Appends to the given lists rather than replacing them, adding one name and one absolute path
	 * per matching regular file, so both lists grow in step.
	 */
	public static void getFileList(String target, List<String> title_list,
			List<String> path_list, String type) {

		File srcDir = getStorageDir(target);

		// Creates the folder if it is missing; if listFiles still returns null, the lists are left
		// unchanged.
		srcDir.mkdirs();

		File[] files = srcDir.listFiles();

		if (files != null) {

			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile() && isSuffix(type, files[i].getName())) {
					title_list.add(files[i].getName());
					path_list.add(files[i].getAbsolutePath());
				}
			}
		}

	}

	/**
	 * Matches when the lowercased suffix occurs anywhere in type, so a type such as "svg,png"
	 * accepts both; a null suffix rejects the file.
	 */
	private static boolean isSuffix(String type, String path) {

		String suffix = FileHandle.getSuffix(path);
		boolean ret = false;

		if (suffix != null) {
			if (type.contains(suffix.toLowerCase())) {
				ret = true;
			}
		}
		return ret;
	}
}
