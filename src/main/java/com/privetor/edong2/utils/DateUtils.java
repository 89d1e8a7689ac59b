/*
 * Formats the current time, a given Date or epoch milliseconds as strings, optionally shifted
 * forward by months or minutes through GregorianCalendar, and parses one fixed pattern back into a
 * Date. Each method builds its own formatter per call, so no formatter state is shared between
 * calls or threads.
 */
package com.privetor.edong2.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtils {
	/**
	 * 获取当天日期
	 */
	public static String getTodayShort() {
		Date today = new Date();
		// getDateInstance uses the device locale's default date style, so the text differs between
		// locales and carries no time of day.
		DateFormat df = SimpleDateFormat.getDateInstance();
		return df.format(today);
	}

	public static String getDateStr(Date dt) {
		DateFormat df = SimpleDateFormat.getDateInstance();
		return df.format(dt);
	}


	public static String getTodayWithTime() {
		Date today = new Date();
		// Date.toString gives the fixed "EEE MMM dd HH:mm:ss zzz yyyy" form in the default time
		// zone, unlike the locale-styled methods here.
		return today.toString();
	}

	/**
	 * 根据参数返回时间 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param time
	 */
	public static String getTimeStr(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time));
	}

	/**
	 * 获取当天日期和时间
	 */
	public static String getTodayMedium() {
		Date today = new Date();
		DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.MEDIUM);
		return df.format(today);
	}

	/**
	 * 返回当前时间加上若干月后的日期和时间
	 * 
	 * @param months
	 */
	public static String getFutureMonth(int months) {
		DateFormat df = SimpleDateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.MEDIUM);
		GregorianCalendar grc = new GregorianCalendar();
		grc.setTime(new Date());
		// A negative count moves back, and the day is clamped to a shorter month, so January 31
		// plus 1 gives the last day of February.
		grc.add(GregorianCalendar.MONTH, months);
		return df.format(grc.getTime());
	}

	/**
	 * 将 yyyy-MM-dd HH:mm:ss 格式的字符串转为日期，解析失败时返回当前时间
	 * 
	 * @return Date
	 */
	public static Date str2date(String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Defaulting to now means a ParseException returns the current time, which callers cannot
		// tell from a real parse; a null strDate makes parse throw NullPointerException, which is
		// not caught.
		Date date = new Date();
		try {
			// The format is lenient by default, so "2020-13-01 00:00:00" rolls over to January
			// 2021 instead of failing.
			date = sdf.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 返回当前时间加上若干分钟后的时间
	 * 
	 * @param min
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getFutureMin(int min) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		GregorianCalendar grc = new GregorianCalendar();
		grc.setTime(new Date());
		grc.add(GregorianCalendar.MINUTE, min);
		return sdf.format(grc.getTime());
	}
}
