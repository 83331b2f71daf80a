/*
 * Gives the first day, last day and title of the week, month, quarter or year that lies a given
 * number of periods from today, as yyyy-MM-dd text for the report queries. It also turns a stored
 * day back into a position on the chart axis. Every method starts from Calendar.getInstance(), so
 * results depend on the current date and the default time zone. Quarters are found by moving whole
 * months and then snapping back to the quarter's first month.
 */
package com.evvitor.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 图表的统计区间。参数是相对当前周、月、季度（按月计，每季 3）、年的偏移量；日期格式 yyyy-MM-dd
 */
public class DateUtils {
	private static final String DAY = "yyyy-MM-dd";

	private static String format(Calendar c) {
		return new SimpleDateFormat(DAY).format(c.getTime());
	}

	private static Calendar monday(int weekOffset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.WEEK_OF_YEAR, weekOffset);
		// Counts days since Monday. DAY_OF_WEEK has Sunday as 1 and Monday as 2, so Monday gives
		// (2+5)%7 = 0 and Sunday gives (1+5)%7 = 6; subtracting that number lands on Monday of the
		// same week.
		int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -fromMonday);
		return c;
	}

	private static Calendar firstOfMonth(int monthOffset) {
		Calendar c = Calendar.getInstance();
		// Setting day 1 before adding months keeps the result on the first; starting from a 31st,
		// adding a month would otherwise land on a shorter month's last day.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, monthOffset);
		return c;
	}

	private static Calendar firstOfSeason(int monthOffset) {
		Calendar c = firstOfMonth(monthOffset);
		// Months are zero-based, so dividing by 3 and multiplying by 3 gives the quarter's first
		// month; for example November (10) gives 9, which is October.
		c.set(Calendar.MONTH, c.get(Calendar.MONTH) / 3 * 3);
		return c;
	}

	public static String getMondyOfNweekTime(int index) {
		return format(monday(index));
	}

	public static String getSundyOfNweekTime(int index) {
		Calendar c = monday(index);
		c.add(Calendar.DAY_OF_MONTH, 6);
		return format(c);
	}

	public static String getMondayToSundayTitle(int index) {
		return getMondyOfNweekTime(index) + " ~ " + getSundyOfNweekTime(index);
	}

	public static String getFirestDayOfMonth(int index) {
		return format(firstOfMonth(index));
	}

	public static String getLastDayOfMonth(int index) {
		Calendar c = firstOfMonth(index);
		// getActualMaximum gives the month's real length, for example 29 for a leap-year February.
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(c);
	}

	public static int getDayNumOfMonth(int index) {
		return firstOfMonth(index).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public static String getMonthTitle(int index) {
		return new SimpleDateFormat("yyyy-MM").format(firstOfMonth(index).getTime());
	}

	public static String getSeasonFirstDay(int index) {
		return format(firstOfSeason(index));
	}

	public static String getSeasonLastDay(int index) {
		Calendar c = firstOfSeason(index);
		// The quarter's first month plus 2 is its last month; for example January plus 2 is March,
		// which ends on the 31st.
		c.add(Calendar.MONTH, 2);
		c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
		return format(c);
	}

	/** 季度内三个月的月份，如 {"10","11","12"} */
	public static String[] getSeasonArrayByMonth(int index) {
		// MONTH is zero-based, so adding 1 gives the calendar month; the strings are not
		// zero-padded, so the first quarter gives {"1","2","3"}.
		int first = firstOfSeason(index).get(Calendar.MONTH) + 1;
		return new String[] { "" + first, "" + (first + 1), "" + (first + 2) };
	}

	public static String getJiDuTitle(int index) {
		Calendar c = firstOfSeason(index);
		// For October, MONTH is 9, and 9/3 + 1 = 4, so the title ends in " Q4".
		return c.get(Calendar.YEAR) + " Q" + (c.get(Calendar.MONTH) / 3 + 1);
	}

	public static String getFirstOfYear(int index) {
		// Only year arithmetic is needed, because the first and last day of every year are fixed.
		return getYearTitle(index) + "-01-01";
	}

	public static String getLastDayOfYear(int index) {
		return getYearTitle(index) + "-12-31";
	}

	public static String getYearTitle(int index) {
		return "" + (Calendar.getInstance().get(Calendar.YEAR) + index);
	}

	/** 星期几，周一为 1，周日为 7 */
	public static int dayForWeekFromSun(String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(ToolUtil.StringToDate(date, DAY));
		// Uses the same shift as monday(), plus 1.
		return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
	}

	public static int dayForMonth(String date) {
		Calendar c = Calendar.getInstance();
		c.setTime(ToolUtil.StringToDate(date, DAY));
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/** 按月统计的 measuretime 为月份 MM，返回 1-12 */
	public static int dayForSeason(String month) {
		// Throws NumberFormatException for text that is not a whole number; "09" gives 9.
		return Integer.parseInt(month);
	}
}
