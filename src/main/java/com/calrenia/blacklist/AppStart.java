/*
 * Launcher screen that starts MainService, queues the initial-data task with an empty parameter
 * map, and then waits; refresh(), the IdeaCodeActivity callback, moves on to Main2Activity.
 */
package com.calrenia.blacklist;

import android.content.Intent;
import android.os.Bundle;

import com.calrenia.blacklist.activity.Main2Activity;
import com.calrenia.blacklist.entity.TaskType;
import com.calrenia.blacklist.logic.IdeaCodeActivity;
import com.calrenia.blacklist.logic.MainService;
import com.calrenia.blacklist.logic.Task;

import java.util.HashMap;

/**
 * 启动界面：显示启动画面，启动MainService并交给它初始化任务，完成后进入首页
 */
public class AppStart extends IdeaCodeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		startService(new Intent(this, MainService.class));
		MainService.newTask(new Task(TaskType.TS_EXAM_GETINITIALIZEDATA, new HashMap<String, Object>()));
	}

	@Override
	public void init() {
	}

	@Override
	public void refresh(Object... params) {
		startActivity(new Intent(this, Main2Activity.class));
		// Finishing takes the start screen off the back stack, so pressing back from home leaves
		// the app instead of returning here.
		finish();
	}
}
