/*
 * Pairs a task id with its parameter map, both set once. The map is kept by reference, so later
 * changes by the caller are seen by whatever runs the task.
 */
package com.calrenia.blacklist.logic;

import java.util.HashMap;

/**
 * 交给MainService执行的任务：taskID见TaskType，taskParam为请求参数
 */
public class Task {
	private int taskID;
	private HashMap<String, Object> taskParam;

	public Task(int taskID, HashMap<String, Object> taskParam) {
		this.taskID = taskID;
		this.taskParam = taskParam;
	}

	public int getTaskID() {
		return taskID;
	}

	public HashMap<String, Object> getTaskParam() {
		return taskParam;
	}
}
