/*
 * Application subclass that keeps process-wide values in statics and persistent values in the
 * app_config preferences. onCreate makes a fresh session id, reloads the last downloaded config
 * name and opens the DataHelper. The login user and the config name are written with commit(), so
 * they survive restarts. saveObject and readObject keep Serializable caches as private files named
 * by key, and isReadDataCache chooses the cache only when offline.
 */
package com.calrenia.blacklist.app;

import android.app.Application;
import android.content.SharedPreferences;

import com.calrenia.blacklist.common.util.ConnectionDetector;
import com.calrenia.blacklist.db.DataHelper;
import com.calrenia.blacklist.entity.User;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.UUID;

/**
 * 全局应用程序类：会话、登录信息、省市配置文件名、服务器数据缓存
 */
public class AppContext extends Application {

	/** 本次启动的会话号，每个请求都带上它；登录时去掉第一个字符 **/
	public static String sessionid;

	/** 正在使用的省市配置：内置的"provinces_config"，或下载的配置文件名（前10位为版本号） **/
	public static String config_file = "provinces_config";

	public static boolean SHOW_LOGIN_FLAG = false;

	public static DataHelper datahelper;

	private static final String PREFS = "app_config";

	/**
	 * Held in memory only: it starts false on every launch, even when a saved user is in
	 * preferences, until saveLoginInfo runs.
	 */
	private boolean login = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// A random UUID with its hyphens removed gives 32 hex characters, new for each launch.
		sessionid = UUID.randomUUID().toString().replace("-", "");
		// Falls back to the built-in name when nothing has been downloaded yet, matching the
		// field's initialiser.
		config_file = getSharedPreferences(PREFS, MODE_PRIVATE).getString("config_file", "provinces_config");
		datahelper = new DataHelper(this);
	}

	public boolean isLogin() {
		return login;
	}

	/**
	 * 保存登录用户（下次启动仍在），并标记为已登录
	 */
	public void saveLoginInfo(User user) {
		// commit() writes synchronously, so the user is on disk before the login flag flips.
		getSharedPreferences(PREFS, MODE_PRIVATE).edit()
				.putString("user.account", user.getAccount())
				.putString("user.pwd", user.getPwd())
				.putBoolean("user.rememberMe", user.isRememberMe())
				.putInt("user.uid", user.getUid())
				.putString("user.location", user.getLocation())
				.commit();
		login = true;
	}

	/**
	 * 保存过的登录用户，没有时返回null
	 */
	public User getLoginInfo() {
		SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
		// The account key acts as the marker: if it is absent, no user was saved or the user was
		// cleared.
		if (!sp.contains("user.account")) {
			return null;
		}
		User user = new User();
		user.setAccount(sp.getString("user.account", null));
		user.setPwd(sp.getString("user.pwd", null));
		user.setRememberMe(sp.getBoolean("user.rememberMe", false));
		user.setUid(sp.getInt("user.uid", 0));
		user.setLocation(sp.getString("user.location", null));
		return user;
	}

	/**
	 * 清除登录用户，回到未登录状态
	 */
	public void cleanLoginInfo() {
		getSharedPreferences(PREFS, MODE_PRIVATE).edit()
				.remove("user.account").remove("user.pwd").remove("user.rememberMe")
				.remove("user.uid").remove("user.location").commit();
		login = false;
	}

	/**
	 * 下载的省市配置在getDir("provinces")中的文件名
	 */
	public String getConfigFileName() {
		return config_file;
	}

	/**
	 * 记下新下载的省市配置，下次启动仍使用它
	 */
	public void setConfigFile(String fileName) {
		config_file = fileName;
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString("config_file", fileName).commit();
	}

	/**
	 * 没有网络且有缓存时才读缓存，有网络时总是向服务器请求
	 */
	public boolean isReadDataCache(String key) {
		// The network is checked first, so the cache file is deserialized only when the device is
		// offline.
		return !ConnectionDetector.isNetworkAvailable(this) && readObject(key) != null;
	}

	public boolean saveObject(Serializable ser, String key) {
		try {
			// Writes getFilesDir()/key, replacing any earlier cache under the same key; a member
			// that cannot be serialized makes writeObject throw, and the method then returns
			// false.
			ObjectOutputStream oos = new ObjectOutputStream(openFileOutput(key, MODE_PRIVATE));
			oos.writeObject(ser);
			oos.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 读缓存，没有时返回null
	 */
	public Serializable readObject(String key) {
		// Checking for the file first lets a missing cache return null without a stack trace; a
		// corrupt or unreadable file also yields null through the catch.
		if (!new File(getFilesDir(), key).exists()) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(openFileInput(key));
			Serializable ser = (Serializable) ois.readObject();
			ois.close();
			return ser;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
