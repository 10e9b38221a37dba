/*
 * Parses and formats server times in the pattern yyyy/M/d H:mm:ss to drive countdowns: the
 * difference in seconds to a start time, its day/hour/minute/second text, and the current time
 * advanced by one second per tick.
 */
package com.zalsalin.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。服务器的时间格式为 yyyy/M/d H:mm:ss
 */
public class DateTimeTools {

	private static final String SERVER_FORMAT = "yyyy/M/d H:mm:ss";

	/**
	 * 当前系统时间，用作 “最近更新” 的时间
	 */
	public static String GetSysDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	public static long getTimestamp() {
		return System.currentTimeMillis();
	}

	private static Date parse(String time) throws ParseException {
		// A new SimpleDateFormat on each call, since instances are not thread-safe; unparsable
		// text throws ParseException to the caller.
		return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).parse(time);
	}

	/**
	 * 从 nowTime 到 startTime 还有多少秒（已过则为 0 或负数）
	 */
	public static long dateTimeDifference(String nowTime, String startTime) throws ParseException {
		return (parse(startTime).getTime() - parse(nowTime).getTime()) / 1000;
	}

	/**
	 * 从 nowTime 到 startTime 的倒计时文字，如 “1天02时03分04秒”
	 */
	public static String dateTimeDifferenceDesignationFormat(String nowTime, String startTime) throws ParseException {
		long seconds = Math.max(0, dateTimeDifference(nowTime, startTime));
		// E.g. 93784 s: 1 day, then 93784 % 86400 = 7384 gives 2 h, 3 min, 4 s, so the text is
		// 1天02时03分04秒; a negative difference is clamped to 00时00分00秒.
		long days = seconds / 86400;
		String hms = String.format(Locale.CHINA, "%02d时%02d分%02d秒", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
		return days > 0 ? days + "天" + hms : hms;
	}

	/**
	 * 倒计时每走一秒，当前时间加一秒，离开始的时间就少一秒
	 */
	public static String dateTimeDecreasing(String nowTime) throws ParseException {
		Date next = new Date(parse(nowTime).getTime() + 1000);
		return new SimpleDateFormat(SERVER_FORMAT, Locale.CHINA).format(next);
	}
}
