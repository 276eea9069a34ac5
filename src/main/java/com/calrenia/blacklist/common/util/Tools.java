/*
 * HTTP and config-download helpers. getHtmlData posts form-encoded data with 10-second timeouts
 * and returns the body as text, or null on any failure. saveconfigfile uses it to fetch the
 * province XML, names the file after a ten-character version attribute, writes it to the private
 * provinces directory, and only then records the name in AppContext.
 */
package com.calrenia.blacklist.common.util;

import android.content.Context;
import android.util.Log;

import com.calrenia.blacklist.app.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络与配置文件工具
 */
public class Tools {

	private static final String TAG = "Tools";

	/**
	 * 以POST方式提交data，返回服务器的应答文本，失败时返回null
	 */
	public static String getHtmlData(String urlpath, String data, String encoding) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlpath).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes(encoding));
			out.close();
			// Any final status other than 200 gives null, the same result as an exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString(encoding);
		} catch (Exception e) {
			Log.d(TAG, "getHtmlData " + urlpath + " failed: " + e);
			return null;
		}
	}

	/**
	 * 下载省市配置，以“版本号.xml”存入getDir("provinces")，此后法院查询读取它
	 */
	public static void saveconfigfile(AppContext ac) {
		String xml = getHtmlData(Constants.GET_CONFIG_URL, "", "UTF-8");
		if (xml == null) {
			return;
		}
		// Takes exactly ten characters from a version attribute on a provinces tag;
		// version="1234567890" gives 1234567890.xml. A version of any other length does not match,
		// and nothing is saved.
		Matcher m = Pattern.compile("<provinces[^>]*\\sversion=\"([^\"]{10})\"").matcher(xml);
		if (!m.find()) {
			return;
		}
		String fileName = m.group(1) + ".xml";
		try {
			File dir = ac.getDir("provinces", Context.MODE_PRIVATE);
			FileOutputStream out = new FileOutputStream(new File(dir, fileName));
			out.write(xml.getBytes("UTF-8"));
			out.close();
			// The name is recorded only after the write succeeds, so a failed write leaves the
			// previous config in use.
			ac.setConfigFile(fileName);
		} catch (Exception e) {
			Log.d(TAG, "saveconfigfile failed: " + e);
		}
	}
}
