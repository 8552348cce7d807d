/*
 * Holds day-of-week name tables in four styles, each in Japanese and English, plus the calendar
 * colour strings, all as static fields that any reader shares. The public dow1 to dow4 point at
 * the English tables when the class loads. setLocal repoints all four together, so each reader
 * sees the same language for every style.
 */
package garronex.com.calender;

/*
 * カレンダー共通の曜日名と色
 */
public class CommonCalender {

	/**
	 * Ordered Sunday to Saturday, so index 0 is Sunday in every table, Japanese or English.
	 */
	static final String[] dow1_jp = {"日曜日","月曜日","火曜日","水曜日","木曜日","金曜日","土曜日"};
	static final String[] dow2_jp = {"日","月","火","水","木","金","土"};
	static final String[] dow3_jp = {"(日)","(月)","(火)","(水)","(木)","(金)","(土)"};
	static final String[] dow4_jp = {"日曜","月曜","火曜","水曜","木曜","金曜","土曜"};

	static final String[] dow1_en = {"Sunday","Monday","Tuesday","Wednesday","Thursday","Friday","Saturday"};
	static final String[] dow2_en = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
	static final String[] dow3_en = {"(Sun)","(Mon)","(Tue)","(Wed)","(Thu)","(Fri)","(Sat)"};
	static final String[] dow4_en = {"SUN","MON","TUE","WED","THU","FRI","SAT"};

	/**
	 * [0] is Sunday. English until setLocal picks Japanese.
	 */
	public static String[] dow1 = dow1_en;
	public static String[] dow2 = dow2_en;
	public static String[] dow3 = dow3_en;
	public static String[] dow4 = dow4_en;

	/**
	 * Calendar colours, "#RRGGBB", as Color.parseColor reads them.
	 */
	public static String color_cal_floor			= "#FFFFFF";
	public static String color_cal_floor_weekday	= "#E0E0E0";
	public static String color_cal_floor_other		= "#A0A0A0";
	public static String color_cal_floor_select		= "#FFE080";
	public static String color_cal_line				= "#808080";
	public static String color_cal_text_sunday		= "#FFD8D8";
	public static String color_cal_text_satday		= "#D8E4FF";
	public static String color_cal_text_weekday		= "#000000";

	/**
	 * Japanese for the language "ja" or the country "jp", English otherwise.
	 */
	public static void setLocal(String lc) {
		// String.equals is case-sensitive, so "JA" or "JP" selects English, and a null argument
		// throws NullPointerException; setLocal("jp") makes dow3[1] read "(月)".
		boolean jp = lc.equals("ja") || lc.equals("jp");
		// The public fields receive the table arrays themselves, not copies, so writing an element
		// through dow1 changes the table it points at.
		dow1 = jp ? dow1_jp : dow1_en;
		dow2 = jp ? dow2_jp : dow2_en;
		dow3 = jp ? dow3_jp : dow3_en;
		dow4 = jp ? dow4_jp : dow4_en;
	}
}
