/*
 * String helpers that treat null input without throwing.
 */
package com.zalsalin.common;

import java.util.List;

/**
 * 字符串工具
 */
public class StringTools {

	/**
	 * null、空串或只有空白时为 true
	 */
	public static boolean isNull(CharSequence str) {
		// trim strips all characters up to the space character, so a string of only tabs and
		// spaces counts as null here.
		return str == null || str.toString().trim().length() == 0;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isBlank(String str) {
		// Same rule as isNull.
		return isNull(str);
	}

	/**
	 * 去掉开头的 remove（有的话）
	 */
	public static String removeStart(String str, String remove) {
		// A null, empty or non-matching input comes back unchanged; for example,
		// removeStart("abc", "ab") gives "c".
		if (isEmpty(str) || isEmpty(remove) || !str.startsWith(remove)) {
			return str;
		}
		return str.substring(remove.length());
	}

	/**
	 * 去掉结尾的 remove（有的话）
	 */
	public static String removeEnd(String str, String remove) {
		if (isEmpty(str) || isEmpty(remove) || !str.endsWith(remove)) {
			return str;
		}
		// For example, removeEnd("file.jpg", ".jpg") gives "file".
		return str.substring(0, str.length() - remove.length());
	}

	/**
	 * 用 separator 把列表连成一个字符串
	 */
	public static String ListToString(List<String> list, String separator) {
		StringBuilder sb = new StringBuilder();
		// The separator goes only between items: ["a","b"] with "," gives "a,b", and an empty list
		// gives "".
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	/**
	 * 超过 length 个字时只留前 length 个，后面接 suffix
	 */
	public static String trimString(String str, int length, String suffix) {
		// Length counts UTF-16 chars; for example, trimString("abcdef", 3, "...") gives "abc...".
		if (str == null || str.length() <= length) {
			return str;
		}
		return str.substring(0, length) + suffix;
	}
}
