/*
 * Login format checks. matches() must cover the whole input, and a null input returns false
 * instead of throwing.
 */
package com.calrenia.blacklist.common.util;

/**
 * 登录输入的格式校验
 */
public class MatchUtil {

	/**
	 * 账号：至少3位，只能是字母、数字、下划线、@和点
	 */
	public static boolean isLicitAccount(String account) {
		return account != null && account.matches("[A-Za-z0-9_@.]{3,}");
	}

	/**
	 * 密码：至少6位，不含空格和非ASCII字符
	 */
	public static boolean isLicitPassword(String password) {
		return password != null && password.matches("[\\x21-\\x7e]{6,}");
	}
}
