/*
 * Parses a server reply in XML into an error code and message, and reports success only when that
 * code is 1. parse walks pull-parser events, creating a Result on a result start tag and filling
 * it from the errorCode and errorMessage tags that follow. It closes the stream in every case.
 */
package com.calrenia.blacklist.entity;

import android.util.Xml;

import com.calrenia.blacklist.app.AppException;
import com.calrenia.blacklist.common.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Result extends Base {
	
	private int errorCode;
	private String errorMessage;

	public boolean OK() {
		return errorCode == 1;
	}

	public static Result parse(InputStream inputStream) throws IOException,
			AppException {
		// Stays null if no result tag appears, so callers must check for null before calling OK().
		Result res = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, UTF8);
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("result")) {
						res = new Result();
					} else if (res != null) {
						if (tag.equalsIgnoreCase("errorCode")) {
							// The code text goes to StringUtils.toInt with -1 as the fallback
							// value.
							res.errorCode = StringUtils.toInt(
									xmlParser.nextText(), -1);
						} else if (tag.equalsIgnoreCase("errorMessage")) {
							res.errorMessage = xmlParser.nextText().trim();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			// Malformed XML surfaces as an AppException, while I/O errors propagate as
			// IOException.
			throw AppException.xml(e);
		} finally {
			inputStream.close();
		}
		return res;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return String.format("RESULT: CODE:%d,MSG:%s", errorCode, errorMessage);

	}
}
