/*
 * Runs one background worker that takes queued Task objects in arrival order, starts the matching
 * request, and routes results back to the waiting screen. Screens add tasks with newTask. run
 * hands the head of the shared list to doTask, which reads the task's parameter map and calls a
 * helper with the service's handler and the task id. The helper posts a Message whose what is the
 * task id. handler then parses the JSON and calls refresh on the registered activity found by
 * name.
 */
package com.calrenia.blacklist.logic;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.calrenia.blacklist.app.AppManager;
import com.calrenia.blacklist.entity.Court;
import com.calrenia.blacklist.entity.Enterprise;
import com.calrenia.blacklist.entity.EnterpriseBlackListDetail;
import com.calrenia.blacklist.entity.Paging;
import com.calrenia.blacklist.entity.TaskType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainService extends Service implements Runnable {
	private String tag="MainService";
	/**
	 * Static, so repeated onStart calls see that a worker already runs. Clearing it in onDestroy
	 * ends the loop at its next check.
	 */
	public static boolean isrun = false;
	/**
	 * Synchronized because screens add on the main thread while the worker reads and removes. The
	 * head stays listed until doTask finishes with it.
	 */
	private static List<Task> allTask = Collections.synchronizedList(new ArrayList<Task>());//界面线程添加，工作线程取出
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public static void addActivity(IdeaCodeActivity ia) {
		AppManager.getAppManager().addActivity(ia);
	}
	
	public static void removeActivity(IdeaCodeActivity ia) {
		AppManager.getAppManager().finishActivity(ia);
	}
	/**
	 * Nothing runs until the service has been started. An idle worker notices a new task within
	 * about 2 seconds.
	 */
	public static void newTask(Task ts)
	{
		allTask.add(ts);
	}
	public void onCreate() {
		super.onCreate();
		
	}
	public void onDestroy() {
		super.onDestroy();
		isrun = false;
	}
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.d(tag, "onStart");
		if (isrun) return;//再次启动时已有工作线程在运行
		isrun = true;
		Thread t = new Thread(this);//运行主线程
		t.start();
	}
	
	public void run() {
		Log.d(tag, "run");
		while (isrun)//循环
		{
			// Always the head task: doTask removes it before the next pass, so tasks run in the
			// order of newTask calls.
			if(allTask.size()>0)
			{
				doTask(allTask.get(0));//执行Task任务
			}
			else//挂起模式
			{
				try {
					Thread.sleep(2000L);
				} catch(Exception e) {
					
				}
			}			
		}
	}
	
	/**
	 * Built while the service is constructed, so it runs on the main thread's looper. Messages
	 * posted from the worker thread or from Volley callbacks are handled where activities may be
	 * touched.
	 */
	private final Handler handler=new Handler()
	{
	
		@Override
		public void handleMessage(Message msg) {
			/**
			 * 在主线程中接收服务器返回的数据
			 */
			super.handleMessage(msg);
			switch(msg.what)
			{
			case TaskType.TS_EXAM_SEARCH_COURT:
				/**
				 * 收到法院信息
				 */
				IdeaCodeActivity mCourtQueryActivity=AppManager.getAppManager().getActivityByName("CourtQueryActivity");
				if(mCourtQueryActivity!=null)//如果类存在
				{
					ArrayList<Court> courtlist=CourtUtil.JsonToArray((String)msg.obj);
					mCourtQueryActivity.refresh(msg.what, courtlist,msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_COURT_MORE:
				IdeaCodeActivity mCourtQueryActivityMore=AppManager.getAppManager().getActivityByName("CourtQueryActivity");
				if(mCourtQueryActivityMore!=null)//如果类存在
				{
					ArrayList<Court> courtlist=CourtUtil.JsonToArray((String)msg.obj);
					mCourtQueryActivityMore.refresh(msg.what, courtlist,msg.arg1);
				}
				break;
			// First page and further pages go to the same screen. refresh receives msg.what, which
			// tells them apart.
			case TaskType.TS_EXAM_SEARCH_BLACKLIST:
			case TaskType.TS_EXAM_SEARCH_BLACKLIST_MORE:
				/**
				 * 收到法院失信列表信息
				 */
				IdeaCodeActivity mBlackListOfCourtActivity=AppManager.getAppManager().getActivityByName("BlackListOfCourtActivity");
				if(mBlackListOfCourtActivity!=null)//如果类存在
				{
					ArrayList<Enterprise> mEnterprisearraylist=BlackListUtil.JsonToArray((String)msg.obj);
					mBlackListOfCourtActivity.refresh(msg.what, mEnterprisearraylist,msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_COURT:
				/**
				 * 收到法院失信详情
				 */
				IdeaCodeActivity mBlackListDetailOfCourtActivity=AppManager.getAppManager().getActivityByName("BlackListDetailOfCourtActivity");
				if(mBlackListDetailOfCourtActivity!=null)//如果类存在
				{
					mBlackListDetailOfCourtActivity.refresh(msg.what, CourtBlackListDetailUtil.JsonToDetail((String)msg.obj),msg.arg1);	
				}
				break;
			// Same screen name as the court list cases. arg1 carries the flag into JsonToArray so
			// each row keeps it, and refresh gets null as its third argument.
			case TaskType.TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST:
			case TaskType.TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST_MORE:
				/**
				 * 收到执行人库信息
				 */
				IdeaCodeActivity mEnterpriseBlackListOfCourtActivity=AppManager.getAppManager().getActivityByName("BlackListOfCourtActivity");
				if(mEnterpriseBlackListOfCourtActivity!=null)//如果类存在
				{
					ArrayList<Enterprise> mEnterprisearraylist=EnterpriseBlackListUtil.JsonToArray((String)msg.obj,msg.arg1);
					mEnterpriseBlackListOfCourtActivity.refresh(msg.what, mEnterprisearraylist,null);	
				}
				break;
			case TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_ENTERPRISE:
				/**
				 * 收到执行人详述信息
				 */
				IdeaCodeActivity mBlacklistDetailOfEnterpriseActivity=AppManager.getAppManager().getActivityByName("BlacklistDetailOfEnterpriseActivity");
				if(mBlacklistDetailOfEnterpriseActivity!=null)//如果类存在
				{
					EnterpriseBlackListDetail mEnterpriseBlackListDetail=EnterpriseBlackListDetailUtil.JsonToDetail((String)msg.obj,0);
					mBlacklistDetailOfEnterpriseActivity.refresh(msg.what, mEnterpriseBlackListDetail,msg.arg1);
				}
				break;
			case TaskType.TS_EXAM_GETINITIALIZEDATA:
				IdeaCodeActivity appstartactivity=AppManager.getAppManager().getActivityByName("AppStart");
				// Without braces only the next line is guarded. obj is always null here because
				// doTask answers this task itself.
				if(appstartactivity!=null)//启动界面已关闭时不再进入首页
				appstartactivity.refresh(msg.what, msg.obj,msg.arg1);
				break;
			}
		}
		
	};
	
	/**
	 * An unknown task id matches no case but is still removed at the end, so it never blocks the
	 * queue.
	 */
	private void doTask(Task ts)
	{
		/**
		 * 对请求命令解析
		 */
		Log.d(tag, "doTask "+ts.getTaskID());
		switch (ts.getTaskID())
		{
		// Needs no request: the message goes straight to the handler, which forwards it to the
		// AppStart screen.
		case TaskType.TS_EXAM_GETINITIALIZEDATA:
			Message message=handler.obtainMessage();
			message.what=ts.getTaskID();
			message.obj=null;
			handler.sendMessage(message);
			break;
		/**
		 * 法院查询
		 */
		case TaskType.TS_EXAM_SEARCH_COURT:
			try{
				@SuppressWarnings("unchecked")
				Paging p =(Paging) ts.getTaskParam().get("paging");
				// A missing isRefresh throws NullPointerException on unboxing, and a wrong type
				// throws ClassCastException. The catch only logs, so the task is dropped and the
				// screen gets no message.
				boolean isRefresh = (Boolean) ts.getTaskParam().get("isRefresh");
				String provCode = (String) ts.getTaskParam().get("provCode");
				String cityCode = (String) ts.getTaskParam().get("cityCode");
				String data1 = (String) ts.getTaskParam().get("data1");
				String date2 = (String) ts.getTaskParam().get("date2");
				String jugement = (String) ts.getTaskParam().get("jugement");
				CourtUtil.getCourtForList(MainService.this,p, isRefresh, provCode, cityCode, data1, date2, jugement, handler, ts.getTaskID());
			} catch(Exception e) {
				e.printStackTrace();
				} 
			break;
		/**
		 * 法院查询
		 */
		case TaskType.TS_EXAM_SEARCH_COURT_MORE:
			try{
				@SuppressWarnings("unchecked")
				Paging p =(Paging) ts.getTaskParam().get("paging");
				boolean isRefresh = (Boolean) ts.getTaskParam().get("isRefresh");
				String provCode = (String) ts.getTaskParam().get("provCode");
				String cityCode = (String) ts.getTaskParam().get("cityCode");
				String data1 = (String) ts.getTaskParam().get("data1");
				String date2 = (String) ts.getTaskParam().get("date2");
				String jugement = (String) ts.getTaskParam().get("jugement");
				CourtUtil.getCourtForList(MainService.this,p, isRefresh, provCode, cityCode, data1, date2, jugement, handler, ts.getTaskID());
			} catch(Exception e) {
				e.printStackTrace();
				} 	
			break;
		/**
		 * 查询指定法院失信库
		 */
		case TaskType.TS_EXAM_SEARCH_BLACKLIST:
		case TaskType.TS_EXAM_SEARCH_BLACKLIST_MORE:
			try {
				@SuppressWarnings("unchecked")
				Paging p =(Paging) ts.getTaskParam().get("paging");
				boolean isRefresh = (Boolean) ts.getTaskParam().get("isRefresh");
				String enterprisename = (String) ts.getTaskParam().get("enterprisename");
				String legalrepresentative = (String) ts.getTaskParam().get("legalrepresentative");
				String organizationcode = (String) ts.getTaskParam().get("organizationcode");
				String jugement = (String) ts.getTaskParam().get("jugement");
				BlackListUtil.getBlackListForList(MainService.this, p,isRefresh, enterprisename, legalrepresentative, organizationcode,jugement, handler, ts.getTaskID());
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		/**
		 * 查询失信详述
		 */
		case TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_COURT:
			try {
				boolean isRefresh = (Boolean) ts.getTaskParam().get("isRefresh");
				String masrefcode = (String) ts.getTaskParam().get("masrefcode");
				CourtBlackListDetailUtil.getBlackListDetail(MainService.this, isRefresh, masrefcode, handler);
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		/**
		 * 查询执行人库
		 */
		case TaskType.TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST:
		case TaskType.TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST_MORE:
			try {
				@SuppressWarnings("unchecked")
				Paging p =(Paging) ts.getTaskParam().get("paging");
				boolean isRefresh = (Boolean) ts.getTaskParam().get("isRefresh");
				String enterprisename = (String) ts.getTaskParam().get("enterprisename");
				String legalrepresentative = (String) ts.getTaskParam().get("legalrepresentative");
				String organizationcode = (String) ts.getTaskParam().get("organizationcode");
				// flag must be an Integer here, while the enterprise detail task expects a String.
				int flag= (Integer) ts.getTaskParam().get("flag");
				EnterpriseBlackListUtil.getEnterpriseBlackListForList(MainService.this, p, isRefresh, enterprisename, legalrepresentative, organizationcode, flag, handler, ts.getTaskID());
			}catch(Exception e){
				e.printStackTrace();
			}
			break;
		/**
		 * 查询执行人详述
		 */
		case TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_ENTERPRISE:
			try {
				String masrefcode = (String) ts.getTaskParam().get("masrefcode");
				String flag=(String)ts.getTaskParam().get("flag");
				boolean isRefresh = (Boolean) ts.getTaskParam().get("isRefresh");
				EnterpriseBlackListDetailUtil.getEnterpriseBlackListDetail(MainService.this, masrefcode, flag, handler, isRefresh);
			} catch(Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Removed once the request has been started, not when its reply arrives. A reply may
		// therefore come after later tasks have already been taken.
		allTask.remove(ts);
	}
}
