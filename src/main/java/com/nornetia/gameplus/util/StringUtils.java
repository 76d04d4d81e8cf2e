/*
 * String checks used across the SDK: blank, empty, digits-only and the literal null, plus
 * splitting on '#'.
 */
package com.nornetia.gameplus.util;

public class StringUtils {
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNull(String s) {
		return isBlank(s);
	}

	/** 空白或文字 "null" */
	public static boolean isNULL(String s) {
		return isBlank(s) || "null".equalsIgnoreCase(s.trim());
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isNumber(String s) {
		// Requires at least one ASCII digit, so "" and "-1" are both false.
		return s != null && s.matches("[0-9]+");
	}

	/** 把 "手机号#子账号" 按 '#' 拆开 */
	public static String[] splitPond(String s) {
		// split drops trailing empty parts, so "a#" gives a single element.
		return (s == null ? "" : s).split("#");
	}
}
