/*
 * Singleton over one static stack of open activities. Screens register with addActivity, and
 * finishActivity both removes an activity and finishes it. getActivityByName scans from the top,
 * so the newest matching IdeaCodeActivity wins.
 */
package com.calrenia.blacklist.app;

import android.app.Activity;

import com.calrenia.blacklist.logic.IdeaCodeActivity;

import java.util.Stack;

/**
 * 界面栈：MainService按类名找到打开中的界面，把服务器返回的数据交给它
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static final AppManager instance = new AppManager();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 移出栈并结束该界面，null时什么也不做
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 按类的简单名称查找打开中的界面（最近打开的优先），没有时返回null
	 */
	public IdeaCodeActivity getActivityByName(String name) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			Activity activity = activityStack.get(i);
			// Compares simple names only, so same-named classes in different packages cannot be
			// told apart; entries that are not IdeaCodeActivity are skipped.
			if (activity instanceof IdeaCodeActivity && activity.getClass().getSimpleName().equals(name)) {
				return (IdeaCodeActivity) activity;
			}
		}
		return null;
	}
}
