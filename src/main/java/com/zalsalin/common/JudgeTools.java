/*
 * Input checks; matches needs the whole string to fit the pattern.
 */
package com.zalsalin.common;

/**
 * 输入校验
 */
public class JudgeTools {

	/**
	 * 11 位数字、以 1 开头的手机号码
	 */
	public static boolean isPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
