/*
 * Formats a date for display by comparing it with a today calendar. The same day shows only the
 * time, the same year shows month, day and time, and other years show a full year-month-day form.
 * The second overload takes today from the caller and picks its own formats for the same year and
 * for other years.
 */
package hk.taldazo.vanke.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * @Description 日期帮助类
 */
public class DateUtils {

    private final String TAG = "DateUtils";

    private SimpleDateFormat todayFormat = new SimpleDateFormat("HH:mm");
	
	private SimpleDateFormat currentYearFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * 根据日期与今天的关系格式化显示文本
	 * 
	 * @param date
	 *            日期
	 * @return 显示文本
	 */
	public String getDateText(Date date) {
		String dateString = "";

		// Today comes from the current clock on each call. In the tests below, Date.getYear counts
		// from 1900, so 1900 is added, while month numbers on both sides start at 0 and compare
		// directly.
		Calendar mCalendarToday = Calendar.getInstance();
		Calendar mCalendarYesterday = Calendar.getInstance();
		mCalendarYesterday.add(Calendar.DAY_OF_MONTH, -1);
		
		// 今天
		if (((mCalendarToday.get(Calendar.YEAR) == (date.getYear()+1900 )) && (mCalendarToday
				.get(Calendar.MONTH) == date.getMonth())) && (mCalendarToday.get(Calendar.DAY_OF_MONTH) == date.getDate())) {
			// 今日 显示 时分
			dateString = todayFormat.format(date);
		} else if (mCalendarToday.get(Calendar.YEAR) == (date.getYear()+1900 )){
			//当年，显示月日时分
			dateString = currentYearFormat.format(date);
		}else{
			//跨年，显示年月日 时分
			dateString = dateFormat.format(date);
		}

		return dateString;
	}


	/**
	 * 根据日期与给定的今天的关系格式化显示文本
	 * 
	 * @param date
	 *            日期
	 * @return 显示文本
	 */
	public String getDateText(Calendar calendarToday, Calendar calendarYesterday, Date date) {
		// Same day shows only HH:mm, same year shows yyyy-MM-dd HH:mm, and other years go to
		// Utils.dateToStr.
		String dateString = "";

		
		// 今天
		if (((calendarToday.get(Calendar.YEAR) == (date.getYear()+1900 )) && (calendarToday
				.get(Calendar.MONTH) == date.getMonth())) && (calendarToday.get(Calendar.DAY_OF_MONTH) == date.getDate())) {
			// 今日 显示 时分
			dateString = todayFormat.format(date);
		} else if (calendarToday.get(Calendar.YEAR) == (date.getYear()+1900 )){
			//当年，显示年月日 时分
			dateString = dateFormat.format(date);
		}else{
			//跨年
			dateString = Utils.dateToStr(date);
		}

		return dateString;
	}

}
