/*
 * Loads the court record detail for one masrefcode and maps the JSON reply onto a BlackListDetail.
 * getBlackListDetail either replays a cached reply or POSTs to the court detail URL through a
 * lazily created Volley queue. It always answers with a Message whose what is
 * TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_COURT, so the Handler recognises it by that constant
 * rather than by a caller-supplied id. JsonToDetail turns message.obj into the entity. It returns
 * an empty object, a filled object or null depending on the reply.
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
import com.calrenia.blacklist.entity.BlackListDetail;
import com.calrenia.blacklist.entity.TaskType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CourtBlackListDetailUtil {
	/**
	 * This queue belongs to this class only. It is built from the passed context on the first
	 * network request.
	 */
	private static RequestQueue mQueue;//所有请求共用一个队列
	public static final String TAG="BlackListDetailUtil";
	//获取涉法企业详情
		public static void getBlackListDetail(final Context context,boolean isRefresh,final String masrefcode,final Handler recedatahandler)
		{
			Log.d(TAG, "getBlackListDetail");
			final AppContext appContext =(AppContext)context.getApplicationContext();
	    	// masrefcode and the session id are appended as given, without URL encoding.
	    	String requeststr="&masrefcode="+masrefcode+"&sessionid="+AppContext.sessionid;
	    	// Because the session id is part of the key, a record fetched in an earlier session is
	    	// fetched again rather than read from the cache.
	    	final String key="getBlackListDetail_"+requeststr;
		    // The cached reply is used only when one exists and isRefresh is false. Otherwise the
		    // request always goes to the network.
		    if(appContext.isReadDataCache(key)&&!isRefresh)
		    {
	       	 	String result=(String) appContext.readObject(key);
	       	 	Message message=recedatahandler.obtainMessage();
	    		// The cached, success and error paths all send the same what value. Only arg1 and
	    		// obj tell them apart.
	    		message.what=TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_COURT;
	    		message.obj=result;
	    		recedatahandler.sendMessage(message);
		    }else
		    {
		        if(mQueue==null) mQueue = Volley.newRequestQueue(context);
		        HTTPSTrustManager.allowAllSSL();
		        // The parameters ride in the URL query string. The POST body is empty because
		        // getParams returns an empty map.
		        StringRequest stringRequest = new StringRequest(Request.Method.POST,Constants.GET_BLACKLISTDETAIL_COURT_URL+requeststr,
		        		new Response.Listener<String>() {
		                    @Override
		                    public void onResponse(String response) { 
		                        Log.d("response..........................", response);   
		                        Message message=recedatahandler.obtainMessage();
		                		message.what=TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_COURT;
		                		message.obj=response;
		                		recedatahandler.sendMessage(message);
		                		// The reply is cached only on success and only after the handler
		                		// has been notified. An error leaves any earlier cache entry
		                		// untouched.
		                		appContext.saveObject(response, key);		                		
		                    }
		                }, new Response.ErrorListener() {
		                    @Override
		                    public void onErrorResponse(VolleyError error) {
		                    	Log.d("VolleyError............", "出错");
		                    	 Message message=recedatahandler.obtainMessage();
		                    	 message.what=TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_COURT;
		                    	 // arg1=1 with a null obj marks failure. Passing that null to
		                    	 // JsonToDetail gives an empty BlackListDetail, so callers must
		                    	 // check arg1 to tell a failed request from a blank record.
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

	  //解析Json详情
	     public static BlackListDetail JsonToDetail(String mJsonResult)
	    {
		   BlackListDetail mBlackListDetail=new BlackListDetail();
		   if(mJsonResult==null) return mBlackListDetail;//请求出错，没有应答
	       try{
	    	  JSONObject jsonobject=new JSONObject(mJsonResult);
	          // Result "1" fills the object and result "2" returns null. Any other code returns
	          // the empty object created above.
	          if(jsonobject.getString("result").equals("1"))
	    	    {
	    	      JSONObject mBlackListDetailitemjson=jsonobject.getJSONObject("object");
                  // Server field names differ from the entity's. For example, refrenceno goes to
                  // base_pro_num, unperform to detail_situation and perform to edit_situation.
                  mBlackListDetail.setBase_pro_num(mBlackListDetailitemjson.getString("refrenceno")); 
                  mBlackListDetail.setBuild_date(mBlackListDetailitemjson.getString("buildDate")); 
                  mBlackListDetail.setCase_num(mBlackListDetailitemjson.getString("caseno")); 
                  mBlackListDetail.setDetail_situation(mBlackListDetailitemjson.getString("unperform")); 
                  mBlackListDetail.setDuty(mBlackListDetailitemjson.getString("duty")); 
                  mBlackListDetail.setEdit_situation(mBlackListDetailitemjson.getString("perform")); 
                  mBlackListDetail.setEnterprise_or_people_name(mBlackListDetailitemjson.getString("custname")); 
                  mBlackListDetail.setExecutive_organization(mBlackListDetailitemjson.getString("jugeunit")); 
                  mBlackListDetail.setInformation_source(mBlackListDetailitemjson.getString("source")); 
                  mBlackListDetail.setOperation_date(mBlackListDetailitemjson.getString("acceptDate")); 
                  mBlackListDetail.setOrganization_code(mBlackListDetailitemjson.getString("orgnum")); 
                  // This reads the same jugeunit field as the executive organization above, so
                  // both properties always hold identical text.
                  mBlackListDetail.setProduct_court(mBlackListDetailitemjson.getString("jugeunit")); 
                  mBlackListDetail.setProvince(mBlackListDetailitemjson.getString("province")); 
                  mBlackListDetail.setPublic_date(mBlackListDetailitemjson.getString("publishdate")); 
                  mBlackListDetail.setLegal_representative(mBlackListDetailitemjson.getString("inchargeName")); 
                  mBlackListDetail.setSearch_num(mBlackListDetailitemjson.getString("qryCount")); 
	    	     
	    		  
	    	    }else if(jsonobject.getString("result").equals("2"))
	        	{
	        		mBlackListDetail=null;
	        	}  
	    	  }catch (JSONException e) {
	    		// A missing field makes getString throw. Fields set before it remain, and the
	    		// partly filled object is returned.
	    		e.printStackTrace();
	          } 
	    	  return mBlackListDetail;
	    }


}
