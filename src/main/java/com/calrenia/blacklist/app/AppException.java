/*
 * Checked exception that only wraps another exception; the private constructor forces every
 * instance to be made through xml().
 */
package com.calrenia.blacklist.app;

/**
 * 应用异常：解析XML出错时由Result.parse抛出
 */
public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	private AppException(Exception e) {
		super(e);
	}

	public static AppException xml(Exception e) {
		return new AppException(e);
	}
}
