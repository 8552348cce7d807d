/*
 * Offers stateless static helpers. They decode images down-sampled to a target size and swap line
 * separators for a one-line marker and back. They also pick values keyed by the app's package
 * name, format and parse dates, and read numbers from text views through one shared locale-aware
 * NumberFormat.
 */
package garronex.com.toolbox;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class function {

	private static String BR = System.getProperty("line.separator");
	private static String SPLIT="!=!";
	/**
	 * Created once with the default locale and shared by every number parse and format helper
	 * below.
	 */
	private static NumberFormat mNbf = NumberFormat.getInstance();

	/**
	 * Decodes in two passes: the first reads only the image bounds, and the second decodes pixels
	 * at the sample size worked out from them.
	 */
	public static Bitmap readBitmap(String full_path,int width,int height){
	    BitmapFactory.Options option_before = new BitmapFactory.Options();
	    option_before.inJustDecodeBounds = true;
	    BitmapFactory.Options options = new BitmapFactory.Options();
	    BitmapFactory.decodeFile(full_path, option_before);
	    options.inSampleSize = calculateInSampleSize(option_before,width,height);
	    return BitmapFactory.decodeFile(full_path, options);
	}

	/**
	 * Returns 1 when the image already fits. Otherwise it divides the shorter raw side by its
	 * requested size and rounds; e.g. 4000x3000 into 1000x1000 is wider, so 3000/1000 gives 3.
	 */
	public static int calculateInSampleSize(
	            BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {

	        // Calculate ratios of height and width to requested height and width
	        final int heightRatio = height;
	        final int widthRatio = width;

	        if( widthRatio > heightRatio ){
	        	inSampleSize = Math.round((float)height / (float)reqHeight);
	        }else{
	        	inSampleSize = Math.round((float)width / (float)reqWidth);
	        }
	    }

	    return inSampleSize;
	}
	
	
	/**
	 * Turns multi-line text into a single line with "!=!" markers; SPLIT2BR undoes this.
	 */
	public static String BR2SPLIT(String in){
		return in.replace(BR, SPLIT);
	}

	/**
	 * Drops one trailing separator, marks the inner ones, and appends a separator again; e.g.
	 * "a\nb\n" becomes "a!=!b\n". Input shorter than the separator throws.
	 */
	public static String BR2SPLIT_mod(String in){
		int len = in.length()-BR.length();
		String s = in.substring(0, len);
		return s.replace(BR, SPLIT)+BR;
	}
	
	public static String SPLIT2BR(String in){
		return in.replace(SPLIT, BR);
	}
	
	/**
	 * INVISIBLE hides the view but keeps its layout space.
	 */
	@SuppressWarnings("deprecation")
	public static void switch_display_view(LinearLayout view,boolean flg ){
		if(flg){
			view.setEnabled(true);
			view.setVisibility(View.VISIBLE);
		}else{
			view.setEnabled(false);
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Below API 13 it reads the older width and height getters. Otherwise it calls getSize through
	 * a helper marked for API 13.
	 */
	@SuppressWarnings("deprecation")
	public static Point getDisplaySize(Activity ctx){
			Display display = ctx.getWindowManager().getDefaultDisplay();
			Point display_size = new Point();
			
			if (Build.VERSION.SDK_INT < 13){
				display_size.x = display.getWidth();
				display_size.y = display.getHeight();
			}else if (Build.VERSION.SDK_INT >= 13){
				getDisplaySize(display, display_size);
			}
			
		return display_size;
	}

	@TargetApi(13)
	private static void getDisplaySize(Display  display,Point display_size){
		display .getSize(display_size);
	}
	
	/**
	 * Returns layout_select[i] for the first i where pkn_in[i] equals this package, else the
	 * default. pkn_in must be at least as long as layout_select.
	 */
	public static String setParam(Context ctx,String layout_default,String[] layout_select , String[] pkn_in){
		String pkn = getPKname(ctx);
		String layout=layout_default;

		int size = layout_select.length;
		for(int i=0;i<size;i++){
			if(pkn.equals(pkn_in[i])){
				layout = layout_select[i];
				break;
			}
		}
		return layout;
	}

	/**
	 * Same first-match lookup as setParam, with int values.
	 */
	public static int setLayout(Context ctx,int layout_default,int[] layout_select , String[] pkn_in){
		String pkn = getPKname(ctx);
		int layout=layout_default;

		int size = layout_select.length;
		for(int i=0;i<size;i++){
			if(pkn.equals(pkn_in[i])){
				layout = layout_select[i];
				break;
			}
		}
		return layout;
	}

	/**
	 * True only if this app's package name appears in the list.
	 */
	public static boolean isADMOB(Context ctx, String[] pkn_in) {
		String pkn = getPKname(ctx);
		boolean flg = false;

		int size = pkn_in.length;
		for(int i=0;i<size;i++){
			if(pkn.equals(pkn_in[i])){
				flg = true;
				break;
			}
		}
		return flg;
	}

	/**
	 * Calendar months start at 0, hence +1. The "00" pattern pads each field to at least two
	 * digits, so month 3 gives "03".
	 */
	public static String getCurrentDayTime(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		DecimalFormat exf = new DecimalFormat("00");
		String ret = exf.format(year) + "/" +exf.format(month) + "/" +exf.format(day)
			+" " +exf.format(hour) + ":"+exf.format(minute);
	
		return ret;
	}
	
	/**
	 * Returns "" when the lookup fails, so callers comparing names find no match.
	 */
	public static String getPKname(Context ctx){
		  PackageManager pm = ctx.getPackageManager();
		  PackageInfo pi;
		  String s="";
		try {
			pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			s = pi.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	    
		return s;
	}

	/**
	 * Double.parseDouble also accepts forms such as "1e3", "NaN" and surrounding spaces. A null or
	 * any other parse failure gives false.
	 */
	public static boolean isNumber(String val){
		boolean ret = false;
		try{
			Double.parseDouble(val);
			ret=true;
		}catch (Exception e){
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Alpha is dropped, and each channel becomes two lowercase hex digits; e.g. red 10 gives "a",
	 * padded to "0a".
	 */
	public static String ColorToStr(int color){
		String r=set2Char(Integer.toHexString(Color.red(color)));
		String g=set2Char(Integer.toHexString(Color.green(color)));
		String b=set2Char(Integer.toHexString(Color.blue(color)));
		
		return "#"+r+g+b;
	}

	private static String set2Char(String in){
		if(in.length()<2)
		return "0"+in;
	
		return in;
	}
	
	public static String getToday(){
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		return String.format("%04d%02d%02d", year,month+1,day);
	}
	
	
	/**
	 * Expects at least 8 characters in yyyyMMdd form; empty input gives "", and shorter input
	 * throws.
	 */
	public static String makeDateDisplayForm(String in){
		String ret = "";
		if(!in.isEmpty() && !in.equals("")){
			String y = in.substring(0,4);
			String m = in.substring(4,6);
			String d = in.substring(6,8);
			ret = y+"/"+m+"/"+d;
		}
		return ret;
	}

	/**
	 * Formats milliseconds since the epoch in the default time zone.
	 */
	public static String getDateFromMillion(long val,String form) {
		Date dd  = new Date(val);
		SimpleDateFormat sdf = new SimpleDateFormat(form);
		return sdf.format(dd);
	}

	/**
	 * Returns 0 on a parse failure, the same value as the epoch itself.
	 */
	public static long getMillionFromString(String in,String form) {
		SimpleDateFormat sdf = new SimpleDateFormat(form);
		long l =0;
		Date dd;
		try {
			dd = sdf.parse(in);
			l = dd.getTime();
		} catch (ParseException e) {
		}
		return l;
	}
	
	/**
	 * An unknown zone ID makes TimeZone fall back to GMT.
	 */
	public static String getDateFromMillionByZone(long val,String form,String zone) {
		Date dd  = new Date(val);
		SimpleDateFormat sdf = new SimpleDateFormat(form);
		sdf.setTimeZone(TimeZone.getTimeZone(zone));
		return sdf.format(dd);
	}

	public static String getDispFormForDate(String in){
		// display yyyy/mm/dd
		return function.makeDateDisplayForm(in);
	}

	
	/**
	 * Empty or unparseable text gives 0. Leading digits such as "12abc" parse as 12, grouping like
	 * "1,234" is accepted, and the cast drops any fraction.
	 */
	public static long getLongVal(TextView tv){
		long ret=0;
		if(tv.getText().toString().equals("")==false){
			try {
				ret = (long) mNbf.parse(tv.getText().toString()).doubleValue();
			} catch (Exception e) {
			}
		}
		
		return ret;
	}
	/**
	 * The double-to-int cast clamps values beyond the int range.
	 */
	public static int getIntVal(TextView tv){
		int ret=0;
		if(tv.getText().toString().equals("")==false){
			try {
				ret = (int) mNbf.parse(tv.getText().toString()).doubleValue();
			} catch (Exception e) {
			}
		}
		
		return ret;
	}
	public static long getKetaVal(TextView tv){
		long ret=0;
		if(tv.getText().toString().equals("")==false){
			try {
				ret =  (long) mNbf.parse(tv.getText().toString()).doubleValue();
			} catch (Exception e) {}
		}
		
		return ret;
	}
	
	/**
	 * Uses the default locale's grouping; e.g. 1234567 gives "1,234,567" in English locales.
	 */
	public static String getDispNumberWithKeta(long n) {
		return mNbf.format(n);
	}

}
