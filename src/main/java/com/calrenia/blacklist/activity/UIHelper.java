/*
 * Single launcher for LoginDialog1 that tags the intent with LOGIN_MAIN under the LOGINTYPE extra,
 * the same key Setting uses.
 */
package com.calrenia.blacklist.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * 界面跳转帮助类
 */
public class UIHelper {

	/**
	 * 打开登录对话框，登录成功后回到首页
	 */
	public static void showLoginDialog(Activity context) {
		Intent intent = new Intent(context, LoginDialog1.class);
		intent.putExtra("LOGINTYPE", LoginDialog1.LOGIN_MAIN);
		context.startActivity(intent);
	}
}
