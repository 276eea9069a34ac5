/*
 * Builds a paged query from optional name, legal-representative and organization-code criteria. It
 * answers the query from the app's object cache when allowed, or else sends it with Volley, and
 * hands the raw JSON string to a Handler as a Message. That Message carries the task id in what,
 * the JSON in obj and the flag in arg1. MainService's handler later passes the string to
 * JsonToArray to build Enterprise rows.
 */
package com.calrenia.blacklist.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HTTPSTrustManager;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calrenia.blacklist.app.AppContext;
import com.calrenia.blacklist.common.util.Constants;
import com.calrenia.blacklist.entity.Enterprise;
import com.calrenia.blacklist.entity.Paging;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据执行人名称查询执行人库工具类
 * @ClassName: EnterpriseBlackListUtil 
 *
 */
public class EnterpriseBlackListUtil {
	/**
	 * Created on the first network request from the Context passed in, then reused by every later
	 * call.
	 */
	private static RequestQueue mQueue;//所有请求共用一个队列
	@SuppressWarnings("deprecation")
	public static void getEnterpriseBlackListForList(final Context context,final Paging p,final boolean isRefresh,String enterprisename,String legalrepresentative,String organizationcode,final int flag,final Handler handler,final int taskid)
	{
		/**
		 * 执行人库查询
		 */
		final  AppContext appContext=(AppContext) context.getApplicationContext();//全局变量
		// Paging is one-based while the server page is zero-based, so page 1 becomes &page=0.
		// Every value travels in the URL query string.
		String requeststr="&page="+(p.getPage()-1)+"&sessionid="+AppContext.sessionid+"&flag="+flag;
		try {
			// Blank criteria are left out. A null criterion throws NullPointerException here;
			// MainService.doTask catches and logs it, so no message is sent.
			if(!enterprisename.equals(""))
			{
				requeststr=requeststr+"&custname="+ URLEncoder.encode(enterprisename,"UTF-8");
			}
			if(!legalrepresentative.equals(""))
			{
				requeststr=requeststr+"&inchargename="+URLEncoder.encode(legalrepresentative,"UTF-8");
			}
			if(!organizationcode.equals("")){
				requeststr=requeststr+"&orgnum="+URLEncoder.encode(organizationcode,"UTF-8");
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Example key for page 1, flag 2 and a name only:
		// getEnterpriseBlackListForList_&page=0&sessionid=<id>&flag=2&custname=<encoded>. Results
		// are therefore cached per page, session, flag and criteria.
		final String key="getEnterpriseBlackListForList_"+requeststr;
		// A refresh always goes to the network, and its response then overwrites this key.
		if(appContext.isReadDataCache(key)&&!isRefresh)//存在缓存数据，则读取本地缓存数据
		{
			String result=(String)appContext.readObject(key);

			Message message=handler.obtainMessage();
			message.what=taskid;
			message.obj=result;
			message.arg1=flag;
			handler.sendMessage(message);

		}
		else//发送网络请求
		{
			if(mQueue==null) mQueue = Volley.newRequestQueue(context);
			HTTPSTrustManager.allowAllSSL();//跳过https证书验证
			Log.d("EnterpriseBlackListUtil", Constants.GET_ENTERPRISE_BLACKLIST_URL);
			StringRequest stringRequest =new StringRequest(
					Request.Method.POST, Constants.GET_ENTERPRISE_BLACKLIST_URL+requeststr,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d("response..........................", response);
							/**
							 * 将服务器返回的数据通过Handler以消息的方式发送到主线程
							 */
							Message message=handler.obtainMessage();
							message.what=taskid;
							message.obj=response;
							message.arg1=flag;
							handler.sendMessage(message);
							// Saved after the message is sent. The next non-refresh call with the
							// same query reads this string instead of making a request.
							appContext.saveObject(response, key);

						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.d("VolleyError............", "出错");
							/**
							 * 通过Handler以消息的方式通知主线程请求出错
							 */
							Message message=handler.obtainMessage();
							message.what=taskid;
							message.arg1=1;
							handler.sendMessage(message);
						}
					}
					)
					{
				//重写这个函数，返回报头信息，设置request编码方式
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("Content-Type", "application/x-www-form-urlencoded");
					return map;
				}

				//重写这个函数，可以自己的携带数据到后台
				protected Map<String, String> getParams() throws AuthFailureError {
					// Empty because all parameters already sit in the URL.
					Map<String, String> map = new HashMap<String, String>();

					return map;
				}

					};
					mQueue.add(stringRequest);
		}
	}
	/**
	 * Returns the rows when result is 1 and null when result is 2. It returns an empty list for a
	 * null string or any other result. A JSONException stops parsing, so the rows read before it
	 * are returned as a partial list.
	 */
	public static ArrayList<Enterprise> JsonToArray(String json,int flag)
	{
		ArrayList<Enterprise> mEnterprisearraylist=new ArrayList<Enterprise>();
		if(json==null) return mEnterprisearraylist;//请求出错，没有应答
		JSONObject jsonobject;
		try {
			jsonobject = new JSONObject(json);
			if(jsonobject.getString("result").equals("1"))
			{
				JSONArray rowsJsonArray=jsonobject.getJSONObject("object").getJSONArray("rows");
				for (int i = 0; i < rowsJsonArray.length(); i++) 
				{
					JSONObject itemjson=rowsJsonArray.getJSONObject(i);
					Enterprise mEnterprise=new Enterprise();
					mEnterprise.setMasRefcode(itemjson.getString("masRefcode"));
					mEnterprise.setmEnterpriseName(itemjson.getString("custname"));
					mEnterprise.setmLegalRepresentative(itemjson.getString("inchargeName"));
					mEnterprise.setmOrganizationCode(itemjson.getString("orgnum"));
					mEnterprise.setFlag(""+flag);
					mEnterprisearraylist.add(mEnterprise);
				}
			}
			else if(jsonobject.getString("result").equals("2"))
			{
				mEnterprisearraylist=null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mEnterprisearraylist;
	}
}
