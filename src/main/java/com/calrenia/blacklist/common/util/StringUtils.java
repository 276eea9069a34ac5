/*
 * Null-tolerant string helpers; both toInt variants never throw and turn unparsable text into a
 * default.
 */
package com.calrenia.blacklist.common.util;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null或长度为0时为空；只有空格的字符串不算空
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.length() == 0;
	}

	/**
	 * 转为整数，不是数字时返回defValue
	 */
	public static int toInt(String str, int defValue) {
		try {
			// Null, " 12" and "1.5" all make parseInt throw, and each yields defValue.
			return Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * 对象转为整数，null或不是数字时返回0
	 */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		return toInt(obj.toString(), 0);
	}
}
