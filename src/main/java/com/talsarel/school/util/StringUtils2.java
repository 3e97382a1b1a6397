/*
 * Static checks: a non-empty string that is blank after trim, and a whole-string match of an
 * 11-digit phone pattern.
 */
package com.talsarel.school.util;

/**
 * 字符串校验
 */
public class StringUtils2 {

	/**
	 * 内容只有空白字符（空格、换行等）
	 */
	public static boolean isStringSpacing(String str) {
		return str != null && str.length() > 0 && str.trim().length() == 0;
	}

	/**
	 * 11 位手机号，1 开头、第二位 3-9
	 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && phone.matches("1[3-9][0-9]{9}");
	}
}
