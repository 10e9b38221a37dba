/*
 * Turns the gap between now and a past Date into a short relative label, testing thresholds from
 * the smallest to the largest.
 */
package com.zalsalin.common;

import java.util.Date;

/**
 * 相对时间：刚刚、几分钟前、几小时前、昨天、几天前、几个月前、几年前
 */
public class RelativeDateFormat {

	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_DAY = 86400000L;

	public static String format(Date date) {
		long delta = new Date().getTime() - date.getTime();
		if (delta < ONE_MINUTE) {
			return "刚刚";
		}
		if (delta < ONE_HOUR) {
			return delta / ONE_MINUTE + "分钟前";
		}
		if (delta < ONE_DAY) {
			return delta / ONE_HOUR + "小时前";
		}
		if (delta < 2 * ONE_DAY) {
			return "昨天";
		}
		if (delta < 30 * ONE_DAY) {
			return delta / ONE_DAY + "天前";
		}
		// Months are 30-day blocks and years are 365-day blocks, using integer division: 45 days
		// gives 1 month and 400 days gives 1 year.
		if (delta < 365 * ONE_DAY) {
			return delta / (30 * ONE_DAY) + "个月前";
		}
		return delta / (365 * ONE_DAY) + "年前";
	}
}
