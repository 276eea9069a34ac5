/*
 * Fetches one page of enterprises that match a court and optional name, legal-representative or
 * organization-code filters, and turns the server's JSON reply into Enterprise objects.
 * getBlackListForList builds a query string. It then either replays a cached reply or POSTs to the
 * list URL through one shared Volley queue. In every case it answers by sending a Message to the
 * caller's Handler with what set to taskid. The caller then passes message.obj to JsonToArray. The
 * court name is carried from the request to the parsed rows through the static courtname field.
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

public class BlackListUtil {
	/**
	 * Created from the passed context on the first network request and reused by every later
	 * request of this class.
	 */
	private static RequestQueue mQueue;//所有请求共用一个队列
	
	public static String TAG="BlackListUtil";
	/**
	 * Overwritten by each getBlackListForList call and copied into every Enterprise that
	 * JsonToArray builds, so it always holds the court of the most recent request rather than of
	 * the reply being parsed.
	 */
	public static String courtname="";

	//获得涉诉企业名单列表  
    public static void getBlackListForList(final Context context,Paging p,boolean isRefresh,String enterprisename,
    		String legalrepresentative,String organizationcode,String jugement,final Handler recedatahandler,final int taskid)
    {
    	Log.d(TAG, "getBlackListForList");
    	courtname=jugement;
    	String requeststr="";
    	final AppContext appContext =(AppContext)context.getApplicationContext();
    	try {
			// Paging counts from one but the server counts from zero, so page 1 is sent as page=0.
			// The jugement value is always sent, even when empty. The other three filters are
			// added only when they are not empty.
			requeststr="&jugement="+ URLEncoder.encode(jugement, "UTF-8")+"&sessionid="+AppContext.sessionid+"&page="+(p.getPage()-1);
			if(!enterprisename.equals(""))
	    		requeststr=requeststr+"&custname="+URLEncoder.encode(enterprisename, "UTF-8");
	    	if(!legalrepresentative.equals(""))
	    		requeststr=requeststr+"&inchargename="+URLEncoder.encode(legalrepresentative, "UTF-8");
	    	if(!organizationcode.equals(""))
	    		requeststr=requeststr+"&orgnum="+URLEncoder.encode(organizationcode, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard Java charset, so this branch is not expected to run. If it did,
			// the query would keep only the parts built before the exception.
			e.printStackTrace();
		}
    	
    	// The key carries every filter plus the session id and page, for example
    	// "getBlackListForList&jugement=...&sessionid=...&page=0", so each distinct query is
    	// cached separately and a new session never reuses old entries.
    	final String key="getBlackListForList"+requeststr;

	    // A stored reply is replayed only when isRefresh is false. A refresh always goes to the
	    // network and replaces the entry on success.
	    if(appContext.isReadDataCache(key)&&!isRefresh)
	    {
       	 	String result=(String) appContext.readObject(key);
       	 	// The cached path sends the same message shape as a network success: what=taskid,
       	 	// obj=reply string and arg1 left at 0.
       	 	Message message=recedatahandler.obtainMessage();
    		message.what=taskid;
    		message.obj=result;
    		recedatahandler.sendMessage(message);
	    }
	    else
	    {
		    	if(mQueue==null) mQueue = Volley.newRequestQueue(context);
		        Log.d(TAG, Constants.GET_BLACKLIST_URL);
		    	HTTPSTrustManager.allowAllSSL();
		        // All parameters travel in the URL query string. The POST body stays empty because
		        // getParams returns an empty map.
		        StringRequest stringRequest = new StringRequest(Request.Method.POST,Constants.GET_BLACKLIST_URL+requeststr,
		        		new Response.Listener<String>() {
		                    @Override
		                    public void onResponse(String response) {		                    	               
		                        Log.d("response..........................", response);      
		                        // The reply is cached before the handler is told, so the entry
		                        // already exists when the handler runs.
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
		                    	 // arg1=1 marks a failure and obj stays null. JsonToArray turns
		                    	 // that null into an empty list.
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
     static ArrayList<Enterprise> JsonToArray(String json)
    {
        ArrayList<Enterprise> mEnterprisearraylist=new ArrayList<Enterprise>();
        // A failed request yields an empty list here, not null. Null is reserved for result code
        // "2".
        if(json==null) return mEnterprisearraylist;//请求出错，没有应答
        try {
        	JSONObject jsonobject=new JSONObject(json);
        	// Result "1" parses the rows and result "2" returns null. Any other code returns an
        	// empty list, so callers can tell the three cases apart.
        	if(jsonobject.getString("result").equals("1"))
        	{
        		JSONObject objObj=jsonobject.getJSONObject("object");
        		JSONArray arr=objObj.getJSONArray("rows");
        		for(int i=0;i<arr.length();i++)
                {
                    JSONObject itemjson=arr.getJSONObject(i);
                    Enterprise mEnterprise=new Enterprise();
                    mEnterprise.setMasRefcode(itemjson.getString("masRefcode"));
                    mEnterprise.setmEnterpriseName(itemjson.getString("custname"));
                    mEnterprise.setmLegalRepresentative(itemjson.getString("inchargeName"));
                    mEnterprise.setmOrganizationCode(itemjson.getString("orgnum"));
                    mEnterprise.setCourtname(courtname);
                    mEnterprisearraylist.add(mEnterprise);
                }
	    		return mEnterprisearraylist;
        	}else if(jsonobject.getString("result").equals("2"))
        	{
        		mEnterprisearraylist=null;
        	}	        	
        } catch (JSONException e) {
			// A row without one of the four fields makes getString throw. Rows parsed before it
			// stay in the list, which is returned from the end of the method.
			e.printStackTrace();
		}
        return mEnterprisearraylist;
    }


}
