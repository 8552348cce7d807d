/*
 * Keeps a java.util.Calendar in cal1 and copies it into public fields (year, 1-based month, day,
 * weekday, time) that callers read after each change. Every mutator first sets cal1, shifting by
 * days, months or years from the copied date where asked, and then refreshes the fields. getInfo
 * also fills dow from one of four CommonCalender label tables picked by mDispDowFlg. getInfo1
 * refreshes only the numbers, so after the no-argument constructor dow stays null until a getInfo
 * path runs.
 */
package garronex.com.calender;

import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/*
 * Calenderクラス操作
 */
public class CntlCalender {
	public int		year;
	public int		month;
	public int		day;
	public int		hour;
	public int		minute;
	public int		second;
	public String	dow;
	public int		idow;
	public Calendar cal1;
	/**
	 * Picks which CommonCalender label table getInfo reads; it is 3 unless changed, and any value
	 * outside 1 to 4 leaves dow as it was.
	 */
	private int 	mDispDowFlg=3;
	
	
	public CntlCalender(){
		cal1	=Calendar.getInstance();
		getInfo1();
	}
	
	public CntlCalender(Context cnt1){
		cal1	=Calendar.getInstance();
		getInfo();
	}
	
	public CntlCalender(Context cnt1, View v){
		cal1	=Calendar.getInstance();
		getInfo();
	}
	/*
	 * セットフラグ
	 */
	public void setDispDowFlg(int type){
		// Takes effect only at the next getInfo call; the getInfo1 paths never read it.
		mDispDowFlg=type;
	}
	/*
	 * 日付セット
	 */
	public void set1(int y, int m, int d){
		// Month is 1-based here but 0-based in Calendar, hence m-1. The lenient Calendar rolls
		// over, so set1(2023, 2, 30) lands on 2 March 2023. The time of day from construction is
		// kept because only year, month and date are set.
		cal1.set(y, m-1, d);
		getInfo1();
	}
	
	/*
	 * 日付セット
	 */
	public void set(int y, int m, int d){
		cal1.set(y, m-1, d);
		getInfo();
	}
	
	
	/*
	 * 現在のカレンダーの日付から計算した後の情報(Days)
	 */
	public  void getVariationInfo(int typ){
		// Starts from the copied fields rather than cal1's own state, then adds typ days; a
		// negative typ moves back, so 31 March plus 1 gives 1 April.
		cal1.set(year, month-1, day);
		cal1.add(Calendar.DATE, typ);	//日付の計算
		getInfo();
	}
	/*
	 * 現在のカレンダーの日付から計算した後の情報(Month)
	 */
	public  void getVariationInfoForMonth(int typ){
		cal1.set(year, month-1, day);
		// Adding months clamps the day to the target month's length: 31 January plus 1 gives 28 or
		// 29 February, and that shortened day is where later steps start.
		cal1.add(Calendar.MONTH, typ);	//日付の計算
		getInfo();
	}
	
	/*
	 * 現在のカレンダーの日付から計算した後の情報(Year)
	 */
	public  void getVariationInfoForYear(int typ){
		cal1.set(year, month-1, day);
		cal1.add(Calendar.YEAR, typ);	//日付の計算
		getInfo();
	}
	
	
	/*
	 * 現在のカレンダーの日付から計算した後の情報(Days)
	 */
	public  void getVariationInfo1(int typ){
		cal1.set(year, month-1, day);
		cal1.add(Calendar.DATE, typ);	//日付の計算
		getInfo1();
	}
	/*
	 * 現在のカレンダーの日付から計算した後の情報(Month)
	 */
	public  void getVariationInfoForMonth1(int typ){
		cal1.set(year, month-1, day);
		cal1.add(Calendar.MONTH, typ);	//日付の計算
		getInfo1();
	}
	
	public Date getTime(){
		return cal1.getTime();
	}
	
	public int getActualMaximum(){
		// Number of days in cal1's current month, for example 29 for February 2024.
		return cal1.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	private void getInfo(){
		this.year	=cal1.get(Calendar.YEAR);
		this.month	=cal1.get(Calendar.MONTH)+1;
		this.day	=cal1.get(Calendar.DAY_OF_MONTH);
		this.idow	=cal1.get(Calendar.DAY_OF_WEEK);
		this.hour	=cal1.get(Calendar.HOUR_OF_DAY);
		this.minute	=cal1.get(Calendar.MINUTE);
		this.second	=cal1.get(Calendar.SECOND);
		// In each table, index 0 is Sunday and index 6 is Saturday, following the order of
		// Calendar's day constants.
		switch(mDispDowFlg){
		case 1:
			switch (cal1.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY    : dow = CommonCalender.dow1[0]; break;
			case Calendar.MONDAY    : dow = CommonCalender.dow1[1]; break;
			case Calendar.TUESDAY   : dow = CommonCalender.dow1[2]; break;
			case Calendar.WEDNESDAY : dow = CommonCalender.dow1[3]; break;
			case Calendar.THURSDAY  : dow = CommonCalender.dow1[4]; break;
			case Calendar.FRIDAY    : dow = CommonCalender.dow1[5]; break;
			case Calendar.SATURDAY  : dow = CommonCalender.dow1[6]; break;
			}
			break;
		case 2:
			switch (cal1.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY    : dow = CommonCalender.dow2[0]; break;
			case Calendar.MONDAY    : dow = CommonCalender.dow2[1]; break;
			case Calendar.TUESDAY   : dow = CommonCalender.dow2[2]; break;
			case Calendar.WEDNESDAY : dow = CommonCalender.dow2[3]; break;
			case Calendar.THURSDAY  : dow = CommonCalender.dow2[4]; break;
			case Calendar.FRIDAY    : dow = CommonCalender.dow2[5]; break;
			case Calendar.SATURDAY  : dow = CommonCalender.dow2[6]; break;
			}
			break;
		case 3:
			switch (cal1.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY    : dow = CommonCalender.dow3[0]; break;
			case Calendar.MONDAY    : dow = CommonCalender.dow3[1]; break;
			case Calendar.TUESDAY   : dow = CommonCalender.dow3[2]; break;
			case Calendar.WEDNESDAY : dow = CommonCalender.dow3[3]; break;
			case Calendar.THURSDAY  : dow = CommonCalender.dow3[4]; break;
			case Calendar.FRIDAY    : dow = CommonCalender.dow3[5]; break;
			case Calendar.SATURDAY  : dow = CommonCalender.dow3[6]; break;
			}
			break;
		case 4:
			switch (cal1.get(Calendar.DAY_OF_WEEK)) {
			case Calendar.SUNDAY    : dow = CommonCalender.dow4[0]; break;
			case Calendar.MONDAY    : dow = CommonCalender.dow4[1]; break;
			case Calendar.TUESDAY   : dow = CommonCalender.dow4[2]; break;
			case Calendar.WEDNESDAY : dow = CommonCalender.dow4[3]; break;
			case Calendar.THURSDAY  : dow = CommonCalender.dow4[4]; break;
			case Calendar.FRIDAY    : dow = CommonCalender.dow4[5]; break;
			case Calendar.SATURDAY  : dow = CommonCalender.dow4[6]; break;
			}
			break;
			
		}
	}
	
	
	private void getInfo1(){
		this.year	=cal1.get(Calendar.YEAR);
		this.month	=cal1.get(Calendar.MONTH)+1;
		this.day	=cal1.get(Calendar.DAY_OF_MONTH);
		this.idow	=cal1.get(Calendar.DAY_OF_WEEK);
		this.hour	=cal1.get(Calendar.HOUR_OF_DAY);
		this.minute	=cal1.get(Calendar.MINUTE);
		this.second	=cal1.get(Calendar.SECOND);
	}
}
