/*
 * Exception for XML parse failures whose message is a fixed prefix followed by the stored text.
 */
package com.calrenia.blacklist.common.util;

/**
 * 类描述：XML文件解析异常类 类名称：ParseException
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = -3824561947913147233L;

	/**
	 * 错误提示内容
	 */
	private static final String ERR_TIP = "Parseing XML doc failure ! Caused by ";

	/**
	 * Null after the no-argument constructor, so getMessage then ends in "null".
	 */
	private String mesg; // 自定义错误提示语

	public ParseException() {
		super();
	}

	public ParseException(String mesg) {
		this.mesg = mesg;
	}

	/**
	 * Keeps only the wrapped exception's message; the exception is not recorded as the cause.
	 */
	public ParseException(Exception e) {
		this.mesg = e.getMessage();
	}

	public String getMessage() {
		return ERR_TIP + mesg;
	}

	public String toString() {
		return getMessage();
	}
}
