/*
 * Static helpers that format millisecond timestamps and parse date strings with three shared
 * SimpleDateFormat patterns, plus date comparisons and day counts. The parsing methods catch every
 * exception and return a sentinel instead: -1 for a timestamp, -2 for a month, false for a
 * comparison and 0 for a day count.
 */
package com.melvitix.iap.utils;

import com.elsario.base.tool.LogU;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat(
			"yyyy-MM-dd");
	public static final SimpleDateFormat DATE_FORMAT_MONTH = new SimpleDateFormat(
			"yyyyMM");

	private DateUtils() {
		// Throwing here stops the class from being instantiated, even through reflection.
		throw new AssertionError();
	}

	/**
	 * 将时间戳转换为时间
	 */
	public static String getTime(long time, SimpleDateFormat format) {
		return format.format(new Date(time));
	}

	/**
	 * 将时间戳转换为默认格式时间，格式为yyyy-MM-dd HH:mm:ss
	 */
	public static String getTime(long time) {
		return getTime(time, DEFAULT_DATE_FORMAT);
	}

	/**
	 * 将当前时间转换为时间戳(毫秒)
	 */
	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	/**
	 * 获取当前时间字符串，格式为yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentTimeInString() {
		return getTime(getCurrentTimeInLong());
	}

	/**
	 * 按指定格式获取当前时间字符串
	 */
	public static String getCurrentTimeInString(SimpleDateFormat format) {
		return getTime(getCurrentTimeInLong(), format);
	}

	/**
	 * 把时间字符串转换为时间戳，格式为yyyy-MM-dd HH:mm:ss，即DEFAULT_DATE_FORMAT
	 */
	public static long getTime(String time) {
		long timestamp = -1;
		try {
			Date date = DEFAULT_DATE_FORMAT.parse(time);
			timestamp = date.getTime();
		} catch (Exception e) {
			LogU.e("解析日期出错");
			e.printStackTrace();
		}
		return timestamp;
	}

	/**
	 * 解析月份
	 * 
	 * @param month
	 * @return 解析错误返回-2
	 */
	public static int getMonth(String month) {
		int mymonth = -2;

		try {
			Date date = DATE_FORMAT_MONTH.parse(month);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.MONTH counts from 0, hence the +1: a string ending in 03 parses to MONTH 2
			// and is returned as 3.
			mymonth = calendar.get(Calendar.MONTH) + 1;
		} catch (Exception e) {
			LogU.e("解析月份出错");

		}
		return mymonth;
	}

	/**
	 * 比较两个日期
	 * 
	 * @param historyDay
	 *            历史日期
	 * @param CurrDay 当前日期
	 * @param givenDays
	 *            历史日期后的X天
	 * @return 解析出错返回false,当前日期大于等于给定历史日期后一定天数返回true ,否则返回false
	 */
	public static boolean compareBeforeCurrDate(String historyDay,
			String CurrDay, int givenDays) {
		boolean result = false;
		try {
			Date hDate = DEFAULT_DATE_FORMAT.parse(historyDay);
			Date currDate = DEFAULT_DATE_FORMAT.parse(CurrDay);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(hDate);
			// The history time is shifted by givenDays and then compared. If history plus 3 days
			// lands exactly on the current time, compareTo gives 0 and the result is true; if the
			// current time is one second earlier, compareTo gives 1 and the result is false. A
			// negative givenDays shifts backwards.
			calendar.add(Calendar.DATE, givenDays);
			Date newCDate = calendar.getTime();
			int d = newCDate.compareTo(currDate);
			if (d <= 0) {
				result = true;
			}
		} catch (Exception e) {
			LogU.e("解析日期出错");
		}
		return result;
	}

	/**
	 * 当前时间是否在指定时间范围内
	 */
	public static boolean belongCalendar(Date nowTime, Date beginTime,
			Date endTime) {

		Calendar date = Calendar.getInstance();
		date.setTime(nowTime);

		// 设置开始时间
		Calendar begin = Calendar.getInstance();
		begin.setTime(beginTime);
		// 设置结束时间
		Calendar end = Calendar.getInstance();
		end.setTime(endTime);

		// 判断当前时间处于开始时间和结束时间之间
		if (date.after(begin) && date.before(end)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 获取两个时间相差天数（含首尾两天），解析出错返回0
	 */
	public static int countRemainingDays(String startDateString,
			String endDateString) {
		int days = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			// Only the first eight characters of the start string are parsed, so any trailing text
			// is ignored. A null start or one shorter than eight characters makes substring throw,
			// and the method returns 0.
			LogU.d("startDateString:"
					+ startDateString.substring(0, 8).toString()
					+ " ---- endDateString:" + endDateString);
			Date startDate = simpleDateFormat.parse(startDateString.substring(
					0, 8).toString());
			Date endDate = simpleDateFormat.parse(endDateString);
			long startDateInLong = startDate.getTime();
			long endDateInLong = endDate.getTime();
			LogU.d("startDateString11:" + startDateInLong
					+ " ---- endDateString11:" + endDateInLong);
			// The millisecond gap is divided by 86,400,000 and truncated, then incremented on
			// return to count both ends: equal dates give 0 then 1, and an end two days later
			// gives 2 then 3.
			days = (int) ((endDateInLong - startDateInLong) / (1000 * 60 * 60 * 24));

		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		return ++days;
	}

}
