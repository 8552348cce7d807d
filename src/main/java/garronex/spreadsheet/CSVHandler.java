/*
 * Moves spreadsheet contents between Spread_SheetData01 objects and files in one external-storage
 * folder tree, and also builds three built-in sample sheets. Plain CSV is read and written in the
 * SJIS charset, with each line split by CSVTokenizer or built by CSVLine. The full sheet format is
 * UTF-8 and stores layout, colors, text sizes, cell text, attributes and formulas in a fixed line
 * order, which writeSheetData and readSheetData must share. The list methods fill caller-supplied
 * parallel lists or return paths in the form the read methods take, and writeCSV leaves its output
 * path in a static field.
 */
package garronex.spreadsheet;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import garronex.common.Common;
import garronex.core.spreadsheet.R;
import garronex.tool.csv.CSVLine;
import garronex.tool.csv.CSVTokenizer;

/**
 * CSVファイルを読み書きするクラス
 *
 */

@SuppressWarnings("deprecation")
public class CSVHandler {

	/**
	 * Absolute path of the last CSV file named by the public writeCSV. It is set before the write
	 * is tried, so it holds the path even if writing then fails. It keeps its old value (null at
	 * first) when the folder cannot be created.
	 */
	public static String mCsvOutfile;

	///////////////////////
	//サンプル

	public static Spread_SheetData01 readCSV_trial(Context mContext, String trial_name){

		// 0 is the default case, so any name other than the two checked below, including "Sample"
		// from getCSVList_trial, loads the generic sample sheet.
		int select = 0;
		Spread_SheetData01 ssd_csv = null;

		// trial_name must not be null, because equals is called on it.
		if(trial_name.equals("Weather_Sample"))			select = 1;
		else if(trial_name.equals("Import_and_export"))	select = 2;

		switch (select) {
		case 0:
			ssd_csv = readCSV_trial_sample(mContext);
			break;
		case 1:
			ssd_csv = readCSV_trial_weather(mContext);
			break;
		case 2:
			ssd_csv = readCSV_trial_import_export(mContext);
			break;
		}

		// Never null here, because every possible select value has a case that builds a new sheet,
		// unlike readCSV.
		return ssd_csv;

	}

	private static Spread_SheetData01 readCSV_trial_import_export(Context mContext){

		// Row 0 is the header and rows 1 to 10 are data with three comma-separated fields each, so
		// the sheet gets 11 rows by 3 columns.
		String csv[] = new String[11];

		csv[0]  = "Export and import,Export,Import";
		csv[1]  = "China,11.5,15.0";
		csv[2]  = "USA,11.2,6.1";
		csv[3]  = "Korea,4.9,3.2";
		csv[4]  = "Taiwan,3.7,1.9";
		csv[5]  = "Thai,3.5,1.9";
		csv[6]  = "Hong Kong,3.3,0.1";
		csv[7]  = "Singapore,1.9,0.7";
		csv[8]  = "Germany,1.7,2.0";
		csv[9]  = "Indonesia,1.6,2.6";
		csv[10]  = "Australia,1.5,4.5";

		Spread_SheetData01 ssd_csv = new Spread_SheetData01();

		int i, size = csv.length;

		for( i=0; i<size; i++ ){ //i 行数

			// String.split drops trailing empty fields, so a line ending in commas yields fewer
			// cells; the literals here have none.
			String[] csv_data = csv[i].split(",");  // [ , ]で区切る

			int j, size2 = csv_data.length;

			for( j=0; j<size2; j++ ){
				// Cells past each line's field count keep whatever the new Spread_SheetData01
				// already holds.
				ssd_csv.cell_data[i][j]  = csv_data[j];
			}

		}

		return ssd_csv;

	}

	private static Spread_SheetData01 readCSV_trial_weather(Context mContext){

		//csv[x]のxが行
		String[] csv = new String[30+1];

		// The six header labels come from string resources, so the header text follows the device
		// language while the data rows stay fixed.
		String header_label11 = mContext.getString(R.string.sample_data_label_11);
		String header_label12 = mContext.getString(R.string.sample_data_label_12);
		String header_label13 = mContext.getString(R.string.sample_data_label_13);
		String header_label14 = mContext.getString(R.string.sample_data_label_14);
		String header_label15 = mContext.getString(R.string.sample_data_label_15);
		String header_label16 = mContext.getString(R.string.sample_data_label_16);

		// A label that itself contains a comma would be split into two cells and push every later
		// header one column to the right.
		csv[0] = header_label11 + ","
		+ header_label12 + ","
		+ header_label13 + ","
		+ header_label14 + ","
		+ header_label15 + ","
		+ header_label16;

		csv[1]  = "2015/6/1,21.5,0,1.9,16.3,64";
		csv[2]  = "2015/6/2,23.1,2,2.4,22.6,80";
		csv[3]  = "2015/6/3,20.1,16,2.2,22.4,95";

		csv[4]  = "2015/6/4,19.7,0,2.2,14,62";
		csv[5]  = "2015/6/5,15.8,12,3.1,15.4,87";
		csv[6]  = "2015/6/6,17.5,0.5,2.4,15.8,80";
		csv[7]  = "2015/6/7,18.7,0,1.8,17.1,80";

		csv[8]  = "2015/6/8,19.2,10,2.4,20.3,92";
		csv[9]  = "2015/6/9,19.3,18,2.1,22,98";
		csv[10]  = "2015/6/10,21.2,0,1.5,19.9,80";
		csv[11]  = "2015/6/11,19.7,12.5,1.9,21.8,95";

		csv[12]  = "2015/6/12,21.9,4.5,1.6,22.4,78";
		csv[13]  = "2015/6/13,23,0,1.6,19.7,71";
		csv[14]  = "2015/6/14,20.4,0.5,1.4,20.6,86";

		csv[15]  = "2015/6/15,21.8,0,1.4,21.7,84";
		csv[16]  = "2015/6/16,20.8,2,1.8,22.7,92";
		csv[17]  = "2015/6/17,22.1,0,2,20.9,79";
		csv[18]  = "2015/6/18,19.5,12,3.1,21.2,94";

		csv[19]  = "2015/6/19,19.3,0.5,2.9,20.1,90";
		csv[20]  = "2015/6/20,21.7,0,1.6,20.5,80";
		csv[21]  = "2015/6/21,22.5,0,1.6,20.4,76";

		csv[22]  = "2015/6/22,21.8,0,1.3,22.9,88";
		csv[23]  = "2015/6/23,22.9,0,1.5,21.2,77";
		csv[24]  = "2015/6/24,22.9,0,1.3,22.1,80";

		csv[25]  = "2015/6/25,23.8,0,1.6,23.5,80";
		csv[26]  = "2015/6/26,21.9,18.5,2.9,25.2,96";
		csv[27]  = "2015/6/27,21.7,0,2.8,21.9,84";

		csv[28]  = "2015/6/28,20.5,0,2.4,17.7,74";
		csv[29]  = "2015/6/29,20.9,0,2,17.4,71";
		csv[30]  = "2015/6/30,21.1,8,2.5,20.6,83";

		Spread_SheetData01 ssd_csv = new Spread_SheetData01();

		int i, size = csv.length;

		// Same copy as the other samples: array entry i becomes sheet row i, and field j becomes
		// column j.
		for( i=0; i<size; i++ ){ //i 行数

			String[] csv_data = csv[i].split(",");  // [ , ]で区切る

			int j, size2 = csv_data.length;

			for( j=0; j<size2; j++ ){
				ssd_csv.cell_data[i][j]  = csv_data[j];
			}

		}

		return ssd_csv;

	}

	private static Spread_SheetData01 readCSV_trial_sample(Context mContext){

		// 21 rows: a four-label header from resources plus 20 rows of four numbers, all stored as
		// text.
		String[] csv = new String[20+1];


		String sample_data_label01 = mContext.getString(R.string.sample_data_label_01);
		String sample_data_label02 = mContext.getString(R.string.sample_data_label_02);
		String sample_data_label03 = mContext.getString(R.string.sample_data_label_03);
		String sample_data_label04 = mContext.getString(R.string.sample_data_label_04);

		csv[0] = sample_data_label01 + "," + sample_data_label02 + "," + sample_data_label03 + "," + sample_data_label04;

		csv[1]  = "120,62,71,80";
		csv[2]  = "130,90,32,79";
		csv[3]  = "95,53,20,32";
		csv[4]  = "141,88,28,68";
		csv[5]  = "128,79,45,50";

		csv[6]  = "118,88,30,70";
		csv[7]  = "108,83,22,56";
		csv[8]  = "87,53,40,38";
		csv[9]  = "120,92,15,62";
		csv[10] = "110,70,10,43";

		csv[11]  = "100,70,10,78";
		csv[12]  = "127,82,31,76";
		csv[13]  = "112,87,13,47";
		csv[14]  = "130,63,18,65";
		csv[15]  = "99,79,15,72";

		csv[16]  = "102,69,22,50";
		csv[17]  = "130,77,28,48";
		csv[18]  = "110,78,17,39";
		csv[19]  = "120,68,33,43";
		csv[20]  = "128,81,42,52";

		Spread_SheetData01 ssd_csv = new Spread_SheetData01();

		int i, size = csv.length;

		for( i=0; i<size; i++ ){ //i 行数

			String[] csv_data = csv[i].split(",");  // [ , ]で区切る

			int j, size2 = csv_data.length;

			for( j=0; j<size2; j++ ){
				ssd_csv.cell_data[i][j]  = csv_data[j];
			}

		}

		return ssd_csv;

	}



	///////////////////////
	//CSV


	public static Spread_SheetData01 readCSV(String csv_filename){

		// Stays null when the file does not exist, and callers must handle that.
		Spread_SheetData01 ssd_csv = null;
		BufferedReader br = null;

		try {

			File file = new File(csv_filename);

			if(file.exists())	ssd_csv = new Spread_SheetData01();
			else 				return  ssd_csv;

			// Bytes are decoded as SJIS, the same charset the private writeCSV writes, so exported
			// files read back with the same text.
			br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "SJIS"));
			String strBuf = "";

			int r = 0,c = 0;

			while( (strBuf = br.readLine()) != null){ //r 行数

				// Lines past SpreadSheetConst.mRowMax are ignored instead of overflowing
				// cell_data. If the limit were 100, reading the 101st line would end the loop.
				if( r >= SpreadSheetConst.mRowMax ) break;

				CSVTokenizer st = new CSVTokenizer(strBuf);

				c = 0;

			    while ( st.hasMoreTokens() ) {
			    	// In the same way, tokens past mColMax on a line are dropped.
			    	if( c >= SpreadSheetConst.mColMax ) break;
					ssd_csv.cell_data[r][c] = st.nextToken();
					c++;
				}

			    ++r;

			}

			br.close();

		} catch (FileNotFoundException e) {
			// Errors are only printed, so the sheet filled up to the failure is returned rather
			// than null.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ssd_csv;
	}

	/**
	 * CSVファイルを作る
	 * @param mSource
	 */
	public static void writeCSV(Spread_SheetData01 mSource) {

		File mediaStorageDir = getStorageDir();

		// mkdirs runs only when the folder is missing. On failure nothing is written and
		// mCsvOutfile keeps its previous value.
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d("execExportData", "failed to create directory");
			return;
		}

		// Create a media file name
		String fname_csv = Common.getFileName("CSV") + ".csv";

		mCsvOutfile = mediaStorageDir.getAbsolutePath() + File.separator + fname_csv;

		// The private overload does the writing; any error it meets stays inside it.
		CSVHandler.writeCSV(mCsvOutfile, mSource);

	}

	private static void writeCSV(String csv_filename, Spread_SheetData01 ssd_csv){

		try {

			File file = new File(csv_filename);

			// FileOutputStream truncates an existing file of the same name.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "SJIS"));

			int r = 0,c = 0;

			// Every row and column up to the sheet's limits is written, empty cells included, so
			// the file has mRowMax lines of mColMax fields each.
			for( r=0 ; r<ssd_csv.mRowMax ; r++){  //r 行数

				CSVLine csv_line = new CSVLine();

				for( c=0 ; c<ssd_csv.mColMax ; c++){  //c 列数

					// The second addItem argument is true only for cells whose attribute is 0;
					// every other attribute passes false.
					if( ssd_csv.cell_data_atr[r][c] == 0 ){
						csv_line.addItem( ssd_csv.cell_data[r][c], true );
					}
					else{
						csv_line.addItem( ssd_csv.cell_data[r][c], false );
					}

				}

				bw.write(csv_line.getLine());
				bw.newLine();
			}

		    bw.close();

		} catch (FileNotFoundException e) {
			// Failures are printed, not thrown, so the caller of writeCSV cannot tell that the
			// file is incomplete or missing.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Forms the per-type folder path below the external storage root and two fixed subfolders. It
	 * does not create the folder, so callers run mkdirs themselves.
	 */
	private static File getStorageDir(String type) {

		// storage directory for the given type
		File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + "SkAndDev"
				+ File.separator + "SpreadSheet"
				+ File.separator + type );

		return mediaStorageDir;
	}

	private static File getStorageDir() {
		// Plain CSV files live in the "CSV" type folder, which writeCSV fills and getCSVList
		// scans.
		return getStorageDir("CSV");
	}

	public static void getCSVList_trial(List<Integer> type,List<String> title,List<String> uri){

		  // Each entry adds one item to all three lists at the same position, with title and uri
		  // equal to the names readCSV_trial checks.
		  type.add(SpreadSheetConst.file_type_sample);
		  title.add("Sample");
		  uri.add("Sample");

		  type.add(SpreadSheetConst.file_type_sample);
		  title.add("Weather_Sample");
		  uri.add("Weather_Sample");

		  type.add(SpreadSheetConst.file_type_sample);
		  title.add("Import_and_export");
		  uri.add("Import_and_export");

	}

	public static void getCSVList(List<Integer> type,List<String> title,List<String> uri){

		File  file   = CSVHandler.getStorageDir();
		File[] files;

		// If the folder still cannot be made, listFiles returns null and nothing is added.
		file.mkdirs();

		if( (files = file.listFiles()) != null ){

			for(int i = 0; i < files.length; i++){
			  // Subfolders are skipped. Each file adds file_type_csv, its name as title and its
			  // absolute path as uri, in listFiles order.
			  if(files[i].isFile()){
				  type.add(SpreadSheetConst.file_type_csv);
				  title.add(files[i].getName()  );
				  uri.add(  files[i].getAbsolutePath()  );
			  }
			}
		}

	}


	//CSV_END

	///////////////////////
	//DAT(TXT) START

	public static List<String> getDATList(){

		List<String> list_uri = new ArrayList<String>();

		File mediaStorageDir = getStorageDir("DAT");

		// Returns null, not an empty list, when the folder cannot be created; an existing empty
		// folder gives an empty list.
		if(!mediaStorageDir.exists()){

			if (!mediaStorageDir.mkdirs()){

				Log.d("execExportData", "failed to create directory");
				list_uri = null;
				return list_uri;

			}

		}

		File[] files = null;

		if( (files = mediaStorageDir.listFiles()) != null ){
			for(int i = 0; i < files.length; i++){
			  if(files[i].isFile()){
				  // Only names containing "DAT_" anywhere are listed. The auto-save name
				  // "_AutoSave_.txt" has no such part, so it never appears here.
				  if ( files[i].getName().contains("DAT_") ) {
					  list_uri.add(files[i].getAbsolutePath());
				  }
			  }
			}
		}

		return list_uri;

	}

	public static String getWriteFileName(){

	    String ret = null;

		File mediaStorageDir = CSVHandler.getStorageDir("DAT");

		// Null when the folder cannot be made. Otherwise only a path is returned, and no file is
		// created.
		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d("execExportData", "failed to create directory");

			ret = null;

			return ret;

		}

		// Create a file name
	    String fname_txt = Common.getFileName("DAT") + ".txt";
	    ret = mediaStorageDir.getAbsolutePath() + File.separator + fname_txt;

	    return ret;

	}

	public static String getAutoSaveName(){

	    String ret = null;

		File mediaStorageDir = CSVHandler.getStorageDir("DAT");

		if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			Log.d("execExportData", "failed to create directory");

			ret = null;

			return ret;

		}
		// Create a file name
	    String fname_txt = "_" + "AutoSave" + "_" + ".txt";
	    // The name is fixed, so each auto save written through writeSheetData overwrites the same
	    // file, because its output stream truncates.
	    ret = mediaStorageDir.getAbsolutePath() + File.separator + fname_txt;

	    return ret;

	}

	/**
	 * The file holds one version line, then three single lines (per-column widths, width params,
	 * per-row heights), then six grids of mRowMax lines each. That gives 1 + 3 + 6 × mRowMax
	 * lines; for example, mRowMax 50 gives 304 lines.
	 */
	public static void writeSheetData(String file_name, Spread_SheetData01 mSource) throws IOException, FileNotFoundException{

		try {
			File file = new File( file_name );
			BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file),"UTF-8"));

			//Version
			out.write(Common.version);
			out.newLine();

			// The width arrays hold mColMax+1 entries and the height array mRowMax+1, one more
			// than the grid size; readSheetData reads the same counts.
			writeX_Integer(out, mSource.mColMax+1,	mSource.cell_width);
			writeX_Integer(out, mSource.mColMax+1,	mSource.cell_width_param);
			writeX_Integer(out, mSource.mRowMax+1,	mSource.cell_height);

			// The order of these six grids is the file format, and readSheetData reads them in
			// this exact order. Any change must be made in both. The writer uses mSource's limits
			// and the reader uses SpreadSheetConst's, so the two must be equal for a file to read
			// back.
			writeXY_Integer(out, mSource.mRowMax, mSource.mColMax, mSource.cell_color_floor);
			writeXY_Integer(out, mSource.mRowMax, mSource.mColMax, mSource.cell_color_floor_text);
			writeXY_Integer(out, mSource.mRowMax, mSource.mColMax, mSource.cell_text_size);
			writeXY_String(out, mSource.mRowMax, mSource.mColMax,  mSource.cell_data);
			writeXY_Integer(out, mSource.mRowMax, mSource.mColMax, mSource.cell_data_atr);
			writeXY_String(out, mSource.mRowMax, mSource.mColMax,  mSource.cell_formula);

		    out.close();

		}
		catch (FileNotFoundException e) {
			// Both catches rethrow unchanged, so callers see the original exception.
			throw e;
		}
		catch (IOException e) {
			throw e;
		}

	}

	private static void writeX_Integer(BufferedWriter out,int rowmax,int[] dat)throws IOException{

			// Writes one line of rowmax numbers. dat needs at least rowmax entries, or an
			// ArrayIndexOutOfBoundsException stops the save.
			CSVLine csv_line = new CSVLine();
			int i;

			for( i=0 ; i<rowmax ; i++){  //i 行数
				csv_line.addItem(String.valueOf(dat[i]), false );
			}

			out.write( csv_line.getLine() );
			out.newLine();

	}

	private static void writeXY_Integer(BufferedWriter out,int rowmax,int colmax,int[][] dat)throws IOException{

			int i,j;

			for( i=0 ; i<rowmax ; i++){  //i 行数

				// One CSVLine per grid row, so each row becomes exactly one text line.
				CSVLine csv_line = new CSVLine();

				for( j=0 ; j<colmax ; j++){  //j 列数
					csv_line.addItem(String.valueOf(dat[i][j]), false );
				}

				out.write( csv_line.getLine() );
				out.newLine();

			}

	}

	private static void writeXY_String(BufferedWriter out,int rowmax,int colmax,String[][] dat)throws IOException{

			int i,j;

			for( i=0 ; i<rowmax ; i++){  //i 行数

				CSVLine csv_line = new CSVLine();

				for( j=0 ; j<colmax ; j++){  //j 列数
					// Cell text passes true, as writeCSV does for attribute-0 cells, while every
					// number in the integer writers passes false.
					csv_line.addItem( dat[i][j], true );
				}

				out.write( csv_line.getLine() );
				out.newLine();

			}

	}

	public static Spread_SheetData01 readSheetData(String file_name) throws IOException,FileNotFoundException{

		Spread_SheetData01 ssd = null;
		BufferedReader br = null;

		try {

			File file = new File( file_name );

			//読込む
			if(file.exists()) ssd = new Spread_SheetData01();
			else return ssd;

			br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String strBuf = br.readLine();

			// The first line only has to contain Common.version, not equal it. Any other first
			// line throws RuntimeException. An empty file makes readLine return null, and contains
			// then throws NullPointerException.
			if(strBuf.contains(Common.version)) {

				//読込み、初期化
				   readX_Integer(br, SpreadSheetConst.mColMax+1,  ssd.cell_width);
				   readX_Integer(br, SpreadSheetConst.mColMax+1,  ssd.cell_width_param);
				   readX_Integer(br, SpreadSheetConst.mRowMax+1,  ssd.cell_height);
				readXY_Integer(br, SpreadSheetConst.mRowMax, SpreadSheetConst.mColMax, ssd.cell_color_floor);
				readXY_Integer(br, SpreadSheetConst.mRowMax, SpreadSheetConst.mColMax, ssd.cell_color_floor_text);
				readXY_Integer(br, SpreadSheetConst.mRowMax, SpreadSheetConst.mColMax, ssd.cell_text_size);
				 readXY_String(br, SpreadSheetConst.mRowMax, SpreadSheetConst.mColMax, ssd.cell_data);
				readXY_Integer(br, SpreadSheetConst.mRowMax, SpreadSheetConst.mColMax, ssd.cell_data_atr);
				 readXY_String(br, SpreadSheetConst.mRowMax, SpreadSheetConst.mColMax, ssd.cell_formula);

			} else {
				br.close();
				// The reader is closed before throwing.
				throw new RuntimeException("readSheetData:Version Error");
			 }

			br.close();

		}
		catch (FileNotFoundException e) {
			throw e;
		}
		catch (IOException e) {
			throw e;
		}

		return ssd;

	}

	private static void readX_Integer(BufferedReader br,int rowmax,int[] dat) throws IOException{

			String strBuf ="";
			int datnum;
			int r;

			strBuf = br.readLine();
			CSVTokenizer st = new CSVTokenizer(strBuf);

			for( r=0 ; r<rowmax ; r++){  //r 行数

			    // The hasMoreTokens result is ignored, so the line must hold at least rowmax
			    // tokens; extra tokens are left unread.
			    st.hasMoreTokens();
			    strBuf = st.nextToken();
			    // Integer.parseInt throws NumberFormatException on a non-integer token, such as an
			    // empty field.
			    datnum = Integer.parseInt(strBuf);
			    dat[r] = datnum;

			}

	}

	private static void readXY_Integer(BufferedReader br,int rowmax,int colmax,int[][] dat)throws IOException{

			String strBuf ="";
			int datnum;
			int r,c;

			for( r=0 ; r<rowmax ; r++){  //r 行数

				// Each grid row is its own line. The loop advances br by exactly rowmax lines, so
				// the next grid starts at the right line.
				strBuf = br.readLine();
				CSVTokenizer st = new CSVTokenizer(strBuf);

				for( c=0 ; c<colmax ; c++){  //c 列数

					st.hasMoreTokens();
					strBuf = st.nextToken();
					datnum = Integer.parseInt(strBuf);
					dat[r][c] = datnum;
				}

			}

	}

	private static void readXY_String(BufferedReader br,int rowmax,int colmax,String[][] dat)throws IOException{

			String strBuf ="";
			int r,c;

			for( r=0 ; r<rowmax ; r++){  //r 行数

				strBuf = br.readLine();
				CSVTokenizer st = new CSVTokenizer(strBuf);

				for( c=0 ; c<colmax ; c++){  //c 列数

					st.hasMoreTokens();
					strBuf = st.nextToken();
					// Tokens are stored as CSVTokenizer returns them, with no conversion.
					dat[r][c] = strBuf;
				}

			}

	}

}
