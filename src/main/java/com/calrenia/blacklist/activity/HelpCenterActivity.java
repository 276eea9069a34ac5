/*
 * Shows a paged list of help-center questions loaded from the server, and puts the answer of a
 * tapped question into the et_answer field. onCreate asks for page 1 and then builds the views.
 * RequestData either parses a cached response for that page or posts a Volley request. It appends
 * the parsed HelpCenter rows to mHelpCenterList, the list the adapter reads, and posts a message
 * to mHandler, which redraws the list or steps the page counter back. Further pages come from the
 * scroll listener when the footer becomes the last visible row, and from pull-to-refresh. Both are
 * gated by mPage*10<total, where total comes from each response.
 */
package com.calrenia.blacklist.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HTTPSTrustManager;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calrenia.blacklist.R;
import com.calrenia.blacklist.app.AppContext;
import com.calrenia.blacklist.common.util.Constants;
import com.calrenia.blacklist.entity.HelpCenter;
import com.calrenia.blacklist.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterActivity extends Activity implements OnClickListener {
	public static final String TAG="HelpCenterActivity";
	/**
	 * Set from the "total" field of every parsed response, and read as a row count with ten rows
	 * per page. For example, with total=25, pages 2 and 3 may load (10<25, 20<25), but page 4
	 * never does because 30<25 fails.
	 */
	public int total;//数据总条数
	
	//ListView底部View
    private View listview_footer;
    //用于显示刷新结果的提示文本
    private TextView listview_footer_more;
    //ListView底部显示的ProgressBar
    private ProgressBar listview_footer_progress;
       
    private List<Problem> problemList = new ArrayList<Problem>();
    private PullToRefreshListView listView;
    private ProblemAdapter adapter;
    //当前页码
    private int mPage = 1;
    private ImageButton refreshButton;
    private RequestQueue mQueue ;

    public static final int LISTVIEW_DATA_MORE = 0X0001;
    public static final int LISTVIEW_DATA_LOADING = 2;
	public static final int LISTVIEW_ACTION_REFRESH = 0x02;
	public static final int LISTVIEW_ACTION_SCROLL = 0x03;
    /**
     * Set when a scroll-triggered load starts and cleared by mHandler on either outcome, so a
     * second scroll stop cannot start another page while one is in flight.
     */
    public boolean isLoading=false;
    /**
     * Starts false, so the first call from onCreate may use the cache. Every later load sets it to
     * true, which sends those requests to the network.
     */
    public boolean isRefresh=false;    
    private AppContext appContext;
    private ImageButton surprisedButton;
    private ProgressBar mTitleProgress;
    private EditText et_answer;
    private ImageView homebtn,mybtn;
    /**
     * The adapter's backing list. Pages are only ever appended to it, and a list position minus
     * one indexes it.
     */
    ArrayList<HelpCenter> mHelpCenterList =new ArrayList<HelpCenter>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_center);
		Log.d(TAG, "HelpCenter onCreate");
		appContext=(AppContext) getApplicationContext();
		et_answer=(EditText)findViewById(R.id.et_answer);
		TextView sysTV = (TextView) findViewById(R.id.systv);
		sysTV.setText("帮助中心");
		
		// RequestData is called before initViews, yet it works: mHandler's messages are handled on
		// the main thread only after onCreate returns, by which time adapter and listView exist.
		mQueue=Volley.newRequestQueue(this);
		RequestData(mPage,isRefresh);
		
		//初始化View
		initViews();
		
	}
	/**
	 * Handles results from both the cache path and the Volley callbacks on the main thread. Either
	 * way it ends by resetting the pull-to-refresh header. On error, mPage goes back one step: if
	 * page 3 fails, mPage returns to 2 and the next trigger asks for 3 again.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_SUCCESS:
				isLoading=false;
				 adapter.notifyDataSetChanged();
				 break;
			case LOAD_DATA_ERROR://这一页没有取到：可以再次加载这一页
				isLoading=false;
				mPage--;
				listview_footer_more.setText(R.string.load_error);
				listview_footer_progress.setVisibility(View.GONE);
			}
			listView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
			}
		} ;
	
	
	 protected static final int LOAD_DATA_SUCCESS = 0;
	 protected static final int LOAD_DATA_ERROR = -1;
	    
       
        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Stops the queue's dispatchers when the activity is destroyed, so no further requests
            // are dispatched.
            mQueue.stop();
        }
        
	private void initViews() {
		homebtn=(ImageView)findViewById(R.id.radio_home);
		homebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HelpCenterActivity.this,Main2Activity.class);
				startActivity(intent);
			}
		});
		mybtn=(ImageView)findViewById(R.id.radio_my);
		mybtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HelpCenterActivity.this,Setting.class);
				startActivity(intent);
			}
		});
		surprisedButton=(ImageButton)findViewById(R.id.main_head_surprised_button);
	
		surprisedButton.setOnClickListener(this);
		//初始化标题栏进度条
        mTitleProgress = (ProgressBar) findViewById(R.id.main_head_progress);
        refreshButton=(ImageButton) findViewById(R.id.main_head_refresh_button);
        refreshButton.setOnClickListener(this);
		
        // The adapter wraps mHelpCenterList itself rather than a copy, so notifyDataSetChanged
        // after addAll is enough to show new rows.
        adapter =new ProblemAdapter(HelpCenterActivity.this,R.layout.problem_item, mHelpCenterList);
        listview_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        listview_footer_more=(TextView)listview_footer.findViewById(R.id.listview_foot_more);
        listview_footer_more.setText(R.string.load_more);
        listview_footer_progress = (ProgressBar)listview_footer.findViewById(R.id.listview_foot_progress);
		listView=(PullToRefreshListView)findViewById(R.id.listview);
		// The footer is added before setAdapter because ListView expects footers to be added
		// before an adapter is set.
		listView.addFooterView(listview_footer);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                if (position == 0 || view == listview_footer) {//忽略头部和底部View的点击
	                    return;
				}
	                // Taps on a row only fill et_answer; the list itself shows questions alone.
	                HelpCenter helpCenter= mHelpCenterList.get(position - 1);//位置0是列表头部
				et_answer.setText(helpCenter.getAnswer());
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		// The scroll state is passed on to listView's own handler first, so its pull handling
		// keeps working alongside the paging check below.
		listView.onScrollStateChanged(view, scrollState);
        //如果有数据
			if(mHelpCenterList.isEmpty()){
				return;
        }
			boolean scrollEnd = false;
			try {
				// scrollEnd becomes true only when the footer is the last visible row. If the
				// footer is off screen, getPositionForView gives a position that does not match,
				// and any exception simply leaves scrollEnd false.
				if (view.getPositionForView(listview_footer) == view.getLastVisiblePosition())
					scrollEnd = true;
			} catch (Exception e) {

			}
			// With mPage=1 and total=25, 10<25 holds, so page 2 is requested. An empty list
			// returns earlier because total has not been set yet.
			if(scrollEnd && !isLoading && mPage*10<total){
			isLoading=true;
			mPage++;
			
	        isRefresh=true;
	        Log.d(TAG, "onScrollStateChanged"+mPage);
            listview_footer_more.setText(R.string.load_ing);
            listview_footer_progress.setVisibility(View.VISIBLE);

	        RequestData(mPage,isRefresh);
			}
			}

		@Override
		public void onScroll(AbsListView view, int pFirstVisibleItem, int pVisibleItemCount, int pTotalItemCount) {
			  Log.i("onScroll","firstVisibleItem:"+pFirstVisibleItem+",visibleItemCount:"+pVisibleItemCount+",totalItemCount:"+pTotalItemCount);
		}
	});
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull loads the next page instead of reloading the current one. When no page is
				// left, it only closes the header.
				if(mPage*10<total){
					mPage++;

					isRefresh=true;
					Log.d(TAG, "setOnRefreshListener"+mPage);
				RequestData(mPage,isRefresh);
				}else{
					listView.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
				}
				}
		});
		
		
		}

	/**
     * 加载列表数据
     */
    protected void loadProblemList(int action) {
    	Log.d(TAG, "loadProblemList");
    	if(action==LISTVIEW_ACTION_REFRESH){
    		mTitleProgress.setVisibility(ProgressBar.VISIBLE);//显示刷新进度条
    		listview_footer_more.setText(R.string.load_ing);
    		mTitleProgress.setVisibility(View.VISIBLE);
    		
    		refreshButton.setVisibility(View.GONE);

	        isRefresh=true;
	        mPage++;
	        
	        RequestData(mPage,isRefresh);
    		
    	}else if (action==LISTVIEW_ACTION_SCROLL) {
    		mTitleProgress.setVisibility(ProgressBar.VISIBLE);//显示刷新进度条
    		listview_footer_more.setText(R.string.load_ing);
    		mTitleProgress.setVisibility(View.VISIBLE);
    		refreshButton.setVisibility(View.GONE);
	       
	        isRefresh=true;
	        mPage++;
	        
	        RequestData(mPage,isRefresh);
	        
		}
	}

        @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_head_surprised_button:
			finish();
			break;
		case R.id.main_head_refresh_button:
			// Redraws the rows from the data already held; no request is sent.
			adapter.notifyDataSetChanged();
			break;
				}
			}
    	
    //从服务器获取数据
    private void RequestData(int page,final boolean isRefresh){
    	Log.d(TAG, "进入了HelpCenterActivity的RequestData方法");
		Log.d(TAG, "page="+page);
        Log.d(TAG, "isRefresh="+isRefresh);
    	// Each call fills its own list, and it is appended with one addAll, so a page reaches
    	// mHelpCenterList whole or, on a parse error, not at all.
    	final ArrayList<HelpCenter> pageList = new ArrayList<HelpCenter>();
		pageList.clear();
        String path1=Constants.GET_HELPLIST;
        StringBuffer tempBuf=new StringBuffer(path1);
        tempBuf.append("&");
        tempBuf.append("page=").append(page);
        tempBuf.append("&");
        tempBuf.append("sessionid=").append(AppContext.sessionid);
        tempBuf.append("&");
        tempBuf.append("sessionid=").append(AppContext.sessionid);
        // Everything is carried in the query string built from Constants.GET_HELPLIST, the page
        // and AppContext.sessionid; the POST body params are empty.
        final String path=tempBuf.toString();
		// One cache entry per page, for example "RequestData_2" for page 2.
		final String key="RequestData"+"_"+page;
        HTTPSTrustManager.allowAllSSL();
        boolean isRead=appContext.isReadDataCache(key);
        Log.d(TAG, "isRead="+isRead);
        //判断是否存在缓存
        if(appContext.isReadDataCache(key)&&!isRefresh){
			Log.d(TAG, "读取缓存");
			String string =(String)appContext.readObject(key);
			 //解析取出的数据
			try {
				JSONObject    object = new JSONObject(string);
				// Any result other than "1" leaves pageList empty, but LOAD_DATA_SUCCESS is still
				// sent.
				if (object.getString("result").equals("1")){
					JSONObject object2= object.getJSONObject("object");
					total = object2.getInt("total");
					Log.d(TAG, "onResponse ...total="+total);
					JSONArray rowsArray2= object2.getJSONArray("rows");
					for (int i = 0; i < rowsArray2.length(); i++) {
						JSONObject obj2 = rowsArray2.getJSONObject(i);
						HelpCenter helpCenter = new HelpCenter();
                        helpCenter.setQuestion(obj2.getString("question"));
                        helpCenter.setAnswer(obj2.getString("answer"));
						pageList.add(helpCenter);										
					}
				}
				mHelpCenterList.addAll(pageList);
		        Log.d(TAG, "mHelpCenterList的长度="+mHelpCenterList.size());
		        //发送消息通知UI更新
				Message msg = Message.obtain();
			      msg.what = LOAD_DATA_SUCCESS;
			      mHandler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(LOAD_DATA_ERROR);
			}
        }else{
        	//获取数据
        	Log.d(TAG, "从网络请求数据");
	        Log.d(TAG, "isRefresh="+false);
	        
	        StringRequest stringRequest=new StringRequest(Request.Method.POST, path,
	                new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "帮助中心返回的response...."+response);
						//解析取出的数据
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("result").equals("1")){
								//请求成功时把结果写入缓存中
								appContext.saveObject(response, key);
								
								JSONObject object2= object.getJSONObject("object");
								total = object2.getInt("total");
						        Log.d(TAG, "onResponse ...total="+total);
						        JSONArray rowsArray2= object2.getJSONArray("rows");
								for (int i = 0; i < rowsArray2.length(); i++) {
									JSONObject obj2 = rowsArray2.getJSONObject(i);
								   
										HelpCenter helpCenter = new HelpCenter();
                                        helpCenter.setQuestion(obj2.getString("question"));
                                        helpCenter.setAnswer(obj2.getString("answer"));
										
										pageList.add(helpCenter);
										
									
								}
								

						        	}else if(object.getString("result").equals("2")){
							  
										// For result "2" a toast asks the user to log in again. No
										// rows are added, and the message sent is still
										// LOAD_DATA_SUCCESS.
										Log.d(TAG, "result="+object.getString("result"));
										String resultcode=object.getString("resultcode");
										Log.d(TAG, "resultcode="+resultcode);
										Toast.makeText(HelpCenterActivity.this,"用户不在线，请重新登陆",Toast.LENGTH_SHORT).show();
									
							}
                                mHelpCenterList.addAll(pageList);
                                Log.d(TAG, "mHelpCenterList的长度="+mHelpCenterList.size());
									
								//发送消息通知UI更新
						    	Message msg = Message.obtain();
							      msg.what = LOAD_DATA_SUCCESS;
							      mHandler.sendMessage(msg);	
							
						} catch (JSONException e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(LOAD_DATA_ERROR);
						}
						
					}
	            },
	                new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                       
	                    	Log.d("VolleyError............", "出错");
	                    	mHandler.sendEmptyMessage(LOAD_DATA_ERROR);
	                    }
	                }
	        ) {
	        	@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
		   		HashMap<String, String> headers = new HashMap<String, String>();
		   		headers.put("Content-Type", "application/x-www-form-urlencoded");
		   		return headers;
		   	}
	            @Override
	            protected Map<String, String> getParams() throws AuthFailureError {
	                Map<String, String> params = new HashMap<String, String>();
	                return params;
	            }

	        };
	        mQueue.add(stringRequest);
        }
	}

	
	private void initProblems(){
        //包含问题和对应的回答
       Problem problem1 = new Problem("如何成功注册","当用户点击首页任意一个窗口时,登陆提示中有注册按钮，用户可直接点击进行注册,也可以通过点击关于我们后点击注册按钮进行注册");
        problemList.add(problem1);
        Problem problem2=new Problem("如何使用平台","本系统平台主要提供企业、机构黑名单查询服务，用户登陆成功后，可直接点击首页功能模块中的企业/机构黑名单查询法院黑名单的搜索查询进行黑名单的搜索查询，用户也可自行在“黑名单登记和 黑名单解除进行黑名单的录入和解除操作；登记和解除的进度可在进度跟踪中查看。另外，对于操作中的疑问，用户可在常见Q&A 中查看具体案的解答，也可在问题登记后登记问题，管理员将及时给予答复。管理员的答复进度可在问题跟踪中查看。");
        problemList.add(problem2);
       Problem problem3 = new Problem("如何成功注册","当用户点击首页任意一个窗口时,登陆提示中有注册按钮，用户可直接点击进行注册,也可以通过点击关于我们后点击注册按钮进行注册");
         problemList.add(problem3);
       Problem problem4 = new Problem("如何成功注册","当用户点击首页任意一个窗口时,登陆提示中有注册按，用户可直接点击进行注册,也可以通过点击关于我们后点击注册按钮进行注册");
       problemList.add(problem4);
        Problem problem5 = new Problem("如何成功注册","当用户点击首页任意一个窗口时,登陆提示中有注册按钮，用户可直接点击进行注册,也可以通过点击关于我们后点击注册按钮进行注册");
        problemList.add(problem5);
        Problem problem6 = new Problem("question6","answer6");
        problemList.add(problem6);
       Problem problem7 = new Problem("question6","answer6");
       problemList.add(problem7);
        Problem problem8 = new Problem("question6","answer6");
        problemList.add(problem8);
        Problem problem9 = new Problem("question6","answer6");
        problemList.add(problem9);
        Problem problem10 = new Problem("question6","answer6");
        problemList.add(problem10);

	}
        public class Problem {

			private String question;
			private String answer;
			public Problem(String question, String answer) {
				this.question = question;
				this.answer = answer;
			}
				public String getQuestion() {
						return question;
					}
				public String getAnswer() {
					return answer;
				}

		}

    /**
     * Recycles row views through a ViewHolder kept in the view's tag, so findViewById runs only
     * when a row is inflated. Each row shows the question text alone.
     */
    public class ProblemAdapter extends ArrayAdapter<HelpCenter> {
			private int resourceId;
			public ProblemAdapter(Context context, int textViewResourceId, List<HelpCenter> objects){
				super(context, textViewResourceId, objects);
				resourceId = textViewResourceId;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent){
					// getItem reads mHelpCenterList by position; the header offset does not apply
					// here because the list view adjusts positions before calling the adapter.
					HelpCenter problem = getItem(position);
				View view;
				ViewHolder viewHolder;
				if (convertView == null) {
					view = LayoutInflater.from(getContext()).inflate(resourceId, null);
					viewHolder = new ViewHolder();
					viewHolder.question = (TextView) view.findViewById(R.id.question);
					view.setTag(viewHolder);
				} else {
					view = convertView;
					viewHolder = (ViewHolder) view.getTag();
				}
					viewHolder.question.setText(problem.getQuestion());
				return view;

			}

			class ViewHolder{
				TextView question;
			}
		}
}
