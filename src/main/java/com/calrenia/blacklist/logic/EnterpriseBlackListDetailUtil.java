/*
 * Fetches the detail record of one enterprise, selected by masRefcode and flag, and flattens the
 * JSON reply into an EnterpriseBlackListDetail with a reason list. getEnterpriseBlackListDetail
 * serves a cached reply or POSTs to the enterprise detail URL through a lazily created Volley
 * queue. It always reports through a Message with what set to
 * TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_ENTERPRISE. JsonToDetail turns message.obj into the
 * entity. A null obj, an unknown result code or a parse error each give a non-null result, while
 * result code "2" gives null.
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
import com.calrenia.blacklist.entity.EnterpriseBlackListDetail;
import com.calrenia.blacklist.entity.ReasonEntity;
import com.calrenia.blacklist.entity.TaskType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseBlackListDetailUtil {
	/**
	 * This queue is owned by this class alone. It is built from the passed context on the first
	 * network request.
	 */
	private static RequestQueue mQueue;//所有请求共用一个队列
	public static final String TAG="EnterpriseBlackListDetailUtil";
	
    //获取企业黑名单详情
	public static void getEnterpriseBlackListDetail(final Context context,final String masRefcode,final String flag,final Handler handler,boolean isRefresh)
	{
		Log.d(TAG, "getEnterpriseBlackListDetail");
		final AppContext appContext =(AppContext)context.getApplicationContext();
    	// flag is part of both the request and the cache key. The same masRefcode with flag "1"
    	// and flag "2" is therefore fetched and cached separately.
    	String requeststr="&masrefcode="+masRefcode+"&flag="+flag+"&sessionid="+AppContext.sessionid;
    	final String key="getEnterpriseBlackListDetail_"+requeststr;
	    // The cached reply is used only when one exists and isRefresh is false. A refresh always
	    // goes to the network.
	    if(appContext.isReadDataCache(key)&&!isRefresh)
	    {
      	 	String result=(String) appContext.readObject(key);
      	 	Message message=handler.obtainMessage();
      	 	// The cached, success and error paths share this what constant. The handler tells them
      	 	// apart only by arg1 and obj.
      	 	message.what=TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_ENTERPRISE;
    		message.obj=result;
    		handler.sendMessage(message);
	    }else
	    {
		        if(mQueue==null) mQueue = Volley.newRequestQueue(context);
		        Log.d(TAG, Constants.GET_ENTERPRISE_BLACKLIST_DETAIL_URL);
		        HTTPSTrustManager.allowAllSSL();
		        // All parameters are in the URL query string. The POST body is empty because
		        // getParams returns an empty map.
		        StringRequest stringRequest = new StringRequest(Request.Method.POST,Constants.GET_ENTERPRISE_BLACKLIST_DETAIL_URL+requeststr,
		        		new Response.Listener<String>() {
		                    @Override
		                    public void onResponse(String response) { 
		                        Log.d("response..........................", response);   
		                        Message message=handler.obtainMessage();
		                		message.what=TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_ENTERPRISE;
		                		message.obj=response;
		                		handler.sendMessage(message);
		                		// The reply is cached only after the handler has been notified,
		                		// and only on success. Errors leave an earlier entry as it was.
		                		appContext.saveObject(response, key);		                		
		                    }
		                }, new Response.ErrorListener() {
		                    @Override
		                    public void onErrorResponse(VolleyError error) {
		                    	Log.d("VolleyError............", "出错");
		                    	 Message message=handler.obtainMessage();
		                    	 message.what=TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_ENTERPRISE;
		                    	 // arg1=1 with a null obj signals failure. JsonToDetail turns that
		                    	 // null into an empty entity, so the caller must check arg1 to
		                    	 // tell a failure from a blank record.
		                    	 message.arg1=1;
		                    	 handler.sendMessage(message);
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
	
	//解析Json
	public static EnterpriseBlackListDetail JsonToDetail(String mJsonResult,int flag)
    {
	    EnterpriseBlackListDetail mEnterpriseBlackListDetail=new EnterpriseBlackListDetail();
	    if(mJsonResult==null) return mEnterpriseBlackListDetail;//请求出错，没有应答
	       try
	       {
	    	      JSONObject jsonobject=new JSONObject(mJsonResult);
	    	      // Result "1" fills the entity and result "2" returns null. Any other code
	    	      // returns the empty entity.
	    	      if(jsonobject.getString("result").equals("1"))
	    	      {
	    	    	  JSONObject mBlackListDetailitemjson=jsonobject.getJSONObject("object");
	    	    	  mEnterpriseBlackListDetail.setCustname(mBlackListDetailitemjson.getString("custname"));
	    	    	  mEnterpriseBlackListDetail.setInchargeName(mBlackListDetailitemjson.getString("inchargeName"));
	    	    	  mEnterpriseBlackListDetail.setOrgnum(mBlackListDetailitemjson.getString("orgnum"));

	    	    	  // The reply carries the reason as flat fields of the object, not as an
	    	    	  // array. The list therefore always holds exactly one ReasonEntity built from
	    	    	  // rsnType, rsnContent and tradePosition.
	    	    	  ArrayList<ReasonEntity> mReasonlist=new ArrayList<ReasonEntity>();
	    	    	  ReasonEntity mReasonEntity=new ReasonEntity();
	    	    	  mReasonEntity.setRsntype(mBlackListDetailitemjson.getString("rsnType"));
	    	    	  mReasonEntity.setRsncontent(mBlackListDetailitemjson.getString("rsnContent"));
	    	    	  mReasonEntity.setTradeposition(mBlackListDetailitemjson.getString("tradePosition"));
	    	    	  mReasonlist.add(mReasonEntity);
	    	    	  mEnterpriseBlackListDetail.setReasonlist(mReasonlist);

	    	    	  // If any field from here on is missing, getString throws after the reason
	    	    	  // list has been set. The caller then receives a partly filled entity.
	    	    	  mEnterpriseBlackListDetail.setRegno(mBlackListDetailitemjson.getString("regno"));
	    	    	  mEnterpriseBlackListDetail.setFoundDate(mBlackListDetailitemjson.getString("foundDate"));
	    	    	  mEnterpriseBlackListDetail.setBussfromdate(mBlackListDetailitemjson.getString("bussfromdate"));
	    	    	  mEnterpriseBlackListDetail.setBusstodate(mBlackListDetailitemjson.getString("busstodate"));
	    	    	  mEnterpriseBlackListDetail.setRegistCapital(mBlackListDetailitemjson.getString("registCapital"));
	    	    	  mEnterpriseBlackListDetail.setRegistCcy(mBlackListDetailitemjson.getString("registCcy"));
	    	    	  mEnterpriseBlackListDetail.setAddress(mBlackListDetailitemjson.getString("address"));
	    	    	  mEnterpriseBlackListDetail.setBussSummary(mBlackListDetailitemjson.getString("bussSummary"));
	    	    	  mEnterpriseBlackListDetail.setCustkind(mBlackListDetailitemjson.getString("custkind"));
	    	    	  mEnterpriseBlackListDetail.setTrade(mBlackListDetailitemjson.getString("trade"));
	    	    	  mEnterpriseBlackListDetail.setAcceptDate(mBlackListDetailitemjson.getString("acceptDate"));
	    	    	  mEnterpriseBlackListDetail.setQryCount(mBlackListDetailitemjson.getString("qryCount"));
	    	    	  mEnterpriseBlackListDetail.setRegCount(mBlackListDetailitemjson.getString("regCount"));
	    	    	  mEnterpriseBlackListDetail.setSource(mBlackListDetailitemjson.getString("source"));


	    	      
	    	 }else if(jsonobject.getString("result").equals("2"))
	    	 {
	    		    mEnterpriseBlackListDetail=null;
	    	 }
	       }catch(JSONException e)
	       {
	    	      // Parse errors are only printed. The method still returns whatever was filled in
	    	      // before the failing field.
	    	      e.printStackTrace();
	       }
	   	   return mEnterpriseBlackListDetail;
    }

}
