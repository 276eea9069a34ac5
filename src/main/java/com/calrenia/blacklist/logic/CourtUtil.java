/*
 * Fetches one page of courts, optionally filtered by court name, province, city and a date range,
 * and parses the JSON reply into Court objects. getCourtForList assembles the query string and
 * then either replays a cached reply or POSTs to the court URL through a lazily created Volley
 * queue. It reports back through the caller's Handler with what set to taskid. The caller feeds
 * message.obj to JsonToArray. That method returns a filled list, an empty list or null depending
 * on the reply's result code.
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
import com.calrenia.blacklist.entity.Court;
import com.calrenia.blacklist.entity.Paging;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourtUtil {
	/**
	 * This queue is separate from those of the other classes. It is created from the passed
	 * context on the first network request.
	 */
	private static RequestQueue mQueue;//所有请求共用一个队列

	public static String TAG="CourtUtil";
	//获得法院列表
    public static void getCourtForList(final Context context,Paging p,boolean isRefresh,String provCode,String cityCode,
    		String date1,String date2,String jugement,final Handler recedatahandler,final int taskid)
    {
    	Log.d(TAG, "getCourtForList");
    	ArrayList<Court> courtlist=new ArrayList<Court>();
    	final AppContext appContext =(AppContext)context.getApplicationContext();
    	// The page is shifted to zero-based, so Paging page 3 is sent as page=2. The session id is
    	// always included.
    	String requeststr="&page="+(p.getPage()-1)+"&sessionid="+AppContext.sessionid;
	    	// The literal "不限" means no court filter is added. Any other court name is URL-encoded
	    	// before it is appended.
	    	if(!jugement.equals("不限"))
	    	{
	    		try {
					requeststr=requeststr+"&jugement="+URLEncoder.encode(jugement, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	    	}
	    	// A code of "0" leaves out the province or city filter, and an empty date leaves out
	    	// that bound. These values are appended without encoding. For example, provCode "0",
	    	// cityCode "12" and both dates empty add only "&cityCode=12".
	    	if(!provCode.equals("0"))
	    		requeststr=requeststr+"&provCode="+provCode;
	    	if(!cityCode.equals("0"))
	    		requeststr=requeststr+"&cityCode="+cityCode;
	    	if(!date1.equals(""))
	    		requeststr=requeststr+"&date1="+date1;
	    	if(!date2.equals(""))
	    		requeststr=requeststr+"&date2="+date2;
    	
		// Every filter, the page and the session id form the key, so each distinct query and
		// session gets its own cache entry.
		final String key="getCourtForList_"+requeststr;
	    // A stored reply is replayed only when isRefresh is false. A refresh always reaches the
	    // network.
	    if(appContext.isReadDataCache(key)&&!isRefresh)
	    {
       	 	String result=(String) appContext.readObject(key);
       	 	Message message=recedatahandler.obtainMessage();
    		message.what=taskid;
    		message.obj=result;
    		recedatahandler.sendMessage(message);
	    }
	    else
	    {
	    	Log.d(TAG, Constants.GET_COURT_URL);
	        if(mQueue==null) mQueue = Volley.newRequestQueue(context);
	        HTTPSTrustManager.allowAllSSL();
	        // The parameters travel in the URL. The POST body is empty because getParams returns
	        // an empty map.
	        StringRequest stringRequest = new StringRequest(Request.Method.POST,Constants.GET_COURT_URL+requeststr,
	        		new Response.Listener<String>() {
	                    @Override
	                    public void onResponse(String response) {		    	        
	                        Log.d("response..........................", response);      
	                        // The reply is cached before the handler is notified, so the entry
	                        // exists by the time the handler runs.
	                        appContext.saveObject(response, key);
	                        Message message=recedatahandler.obtainMessage();
	                		message.what=taskid;
	                		message.obj=response;
	                		recedatahandler.sendMessage(message);
	                    }
	                }, new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                    	Log.d("VolleyError............", "出错");
	                    	 Message message=recedatahandler.obtainMessage();
	                    	 message.what=taskid;
	                    	 // arg1=1 signals failure with a null obj. JsonToArray maps that null
	                    	 // to an empty list.
	                    	 message.arg1=1;
	                    	 recedatahandler.sendMessage(message);
	                    }
	                }){
			            @Override
			            public Map<String, String> getHeaders() throws AuthFailureError {
			                HashMap<String, String> map = new HashMap<String, String>();
			                map.put("Content-Type", "application/x-www-form-urlencoded");
			                return map;
			            }
			            @Override
			            protected Map<String, String> getParams() throws AuthFailureError {
			            	Map<String, String> map = new HashMap<String, String>();
			            	
			                return map;
			            }
	             };
	        mQueue.add(stringRequest);
	    }
    }

    
         //解析Json列表
    	public static ArrayList<Court> JsonToArray(String json)
    	    {
    	      ArrayList<Court> courtlist=new ArrayList<Court>();
    	      // A null reply gives an empty list, never null. Null is kept for result code "2".
    	      if(json==null) return courtlist;//请求出错，没有应答
    	      try{
    	    	  JSONObject jsonobject=new JSONObject(json);
    	    	  // Result "1" builds the list and result "2" returns null. Any other code, or a
    	    	  // reply without a result field, returns an empty list.
    	    	  if(jsonobject.getString("result").equals("1"))
    	    	  {
    	    		    JSONObject objObj=jsonobject.getJSONObject("object");
			    		JSONArray arr=objObj.getJSONArray("rows");
			    		for(int i=0;i<arr.length();i++)
						{
				  		    JSONObject courtitemjson=arr.getJSONObject(i);
				  	        Court court=new Court();
				  	        court.setProvince(courtitemjson.getString("province"));
				  	        court.setName(courtitemjson.getString("jugement"));
				  	        // The server's num field is stored as the court's query time.
				  	        court.setQueryTime(courtitemjson.getString("num"));
				  	        courtlist.add(court);
				  		}
			    		return courtlist;
    	    	  }else if(jsonobject.getString("result").equals("2"))
    	    	  {
    	    		courtlist=null;
    	    	  }	    	  
    	     }catch (JSONException e) {
	              // A row missing province, jugement or num makes getString throw. Courts parsed
	              // before that row are returned.
	              e.printStackTrace();
	          }  
    	     return courtlist;
    	}
    	
    	
    	
}
