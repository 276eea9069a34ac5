/*
 * Base for every screen: it hides the title bar and registers itself through MainService on
 * create, then unregisters on destroy. It calls the subclass's init on every start, restarts
 * included. MainService finds these screens by name and delivers results through refresh.
 */
package com.calrenia.blacklist.logic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Window;

public abstract class IdeaCodeActivity extends FragmentActivity {
	
	private static String Tag="IdeaCodeActivity";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(Tag, "Activity_oncreate");
		// Must run before any content view is set, so subclasses call setContentView only after
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		//注册界面
		MainService.addActivity(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		Log.i(Tag, "Activity_ondestroy");
		MainService.removeActivity(this);
	}
	
	protected void onStart() {
		super.onStart();
		Log.i(Tag, "Activity_onstart");
		//初始化界面
		init();
	}
	
	protected void onRestart() {
		super.onRestart();
		Log.i(Tag, "Activity_onReStart");
		
	}
	protected void onResume() {
		super.onResume();
		Log.i(Tag, "Activity_onresume");
	}
	
	protected void onPause() {
		super.onPause();
		Log.i(Tag, "Activity_onpause");
		
	}
	protected void onStop() {
		super.onStop();
		Log.i(Tag, "Activity_onstop");
	}
	/**
	 * 初始化
	 */
	public abstract void init();
	/**
	 * 刷新
	 * @param params
	 */
	public abstract void refresh(Object...params);
}
