package com.gd123.healthtracker.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具类. Dates are "yyyy-MM-dd" strings; months from getCurrentMonth start at 0, as in Calendar.
 */
public class DateUtils {

	private static String format(String pattern, long time) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe. Locale.US keeps
		// the digits ASCII.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
	}

	/**
	 * Same pattern as formatDate.
	 */
	public static String format24Date(long time) {
		return format("yyyy-MM-dd", time);
	}

	public static String formatDate(long time) {
		return format("yyyy-MM-dd", time);
	}

	/**
	 * Drops the seconds, so 10:15:59 gives "10:15".
	 */
	public static String formatEndOfMinute(long time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	public static String formatSportTime(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 0 for January. */
	public static int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** Days of a month, month 1 to 12. */
	public static int getDaysByYearMonth(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time fields, so only the year, the month and day 1 count.
		c.clear();
		// Calendar counts months from 0. Year 2024, month 2 gives February and 29 days.
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** Today plus offset days. */
	public static String getDateBefore(int offset) {
		// A negative offset goes back in time: -1 gives yesterday.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return formatDate(c.getTimeInMillis());
	}

	/** The label shown for today plus offset days. */
	public static String getDateBefore2(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return format("yyyy/MM/dd", c.getTimeInMillis());
	}

	/**
	 * The seven dates, Monday to Sunday, of the week that holds date (the order of R.array.weeks).
	 */
	public static List<String> dateToWeek(String date) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
		} catch (java.text.ParseException e) {
			// Text that cannot be parsed throws IllegalArgumentException.
			throw new IllegalArgumentException(date, e);
		}
		// Days back to Monday. Sunday (1) gives (1+5)%7 = 6, Monday (2) gives 0 and Saturday (7)
		// gives 5.
		int fromMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_MONTH, -fromMonday);
		List<String> week = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			week.add(formatDate(c.getTimeInMillis()));
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return week;
	}
}
