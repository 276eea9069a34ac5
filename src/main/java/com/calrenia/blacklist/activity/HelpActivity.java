/*
 * Shows a paged list of help-center questions and puts the answer of a touched question into the
 * et_answer field. loadData builds the request for one page and parses the response into
 * HelpCenter items, which it appends to lvHelpData. It reads a cached response on the first load
 * and posts a Volley request otherwise. Each outcome reaches mHandler as a Message whose what is
 * the row count, 0 for a server result code, or -1 for a failure. The handler sets the list tag
 * (more, full, empty) that the scroll listener checks before fetching the next page. mPage and
 * total, shared by the listeners and the handler, decide whether another page exists, and the
 * handler steps mPage back when a page fails so that the same page is requested again.
 */
package com.calrenia.blacklist.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calrenia.blacklist.R;
import com.calrenia.blacklist.app.AppContext;
import com.calrenia.blacklist.common.util.Constants;
import com.calrenia.blacklist.common.util.StringUtils;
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

public class HelpActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "HelpActivity";
	private ProAdapter lvProAdapter;
	private ImageButton surprisedButton,refreshButton;
	private ProgressBar mTitleProgress;

	/**
	 * The adapter is built on this same list object, so rows appended here appear once
	 * notifyDataSetChanged is called.
	 */
	private List<HelpCenter> lvHelpData = new ArrayList<HelpCenter>();//存储lvProData
	/**
	 * Scratch buffer for one page of parsed rows, cleared before each request and again after its
	 * rows are copied into lvHelpData.
	 */
	ArrayList<HelpCenter> pageList = new ArrayList<HelpCenter>();
	private PullToRefreshListView lvHelp;
	private View lvHelp_footer;
	private TextView lvHelp_footer_more;
	private ProgressBar lvHelp_foot_progress;
	
	/**
	 * These values are stored as the list's tag; the scroll listener reads the tag back as an int
	 * and compares it with LISTVIEW_DATA_MORE.
	 */
	protected static final int LISTVIEW_DATA_MORE = 0x01;// 底部"加载更多"
	protected static final int LISTVIEW_DATA_LOADING = 0x02;// 底部"正在加载"
	protected static final Object LISTVIEW_DATA_FULL = 0x03;// 底部"已经加载完成"
	protected static final Object LISTVIEW_DATA_EMPTY = 0x04;// 底部"没有相关问题"
	/**
	 * Action codes passed to loadData; only LISTVIEW_ACTION_INIT can be served from the cache.
	 */
	private static final int LISTVIEW_ACTION_INIT = 0x01;
	private static final int LISTVIEW_ACTION_REFRESH = 0x02;
	private static final int LISTVIEW_ACTION_SCROLL = 0x03;
	
	protected static final int PAGE_SIZE = 10;// 每次加载的记录数

	private String sessionid;
	/**
	 * The last page requested. It is incremented before each further request and decremented by
	 * the handler when that request fails.
	 */
	private int mPage=1;//默认第一页
	/**
	 * Filled from the response's "total" field. While it is still 0, mPage*PAGE_SIZE<total is
	 * false, so neither scrolling nor pulling asks for another page.
	 */
	private int total;
	private RequestQueue mQueue;
	public boolean isRefresh = false; // 标示是否刷新
	private EditText et_answer;
	private AppContext appContext;
	/**
	 * Outcomes arrive as msg.what: a positive row count, 0 with a result code in msg.obj, or -1
	 * for a parse or network failure.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what > 0) {// listview数据
				// A short page, for example 7 rows, or the page that reaches total marks the list
				// full. Exactly PAGE_SIZE rows with more to come keeps it in "more" mode. A count
				// above PAGE_SIZE matches neither branch and leaves the tag unchanged.
				if(msg.what < PAGE_SIZE || mPage*PAGE_SIZE >= total){//返回的size < pageSize或已到总数,说明没有数据了，直接刷新数据
					lvHelp.setTag(LISTVIEW_DATA_FULL);
					lvProAdapter.notifyDataSetChanged();
					lvHelp_footer_more.setText(R.string.load_full);
					lvHelp.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lvHelp.setSelection(0);
				}
				else if (msg.what == PAGE_SIZE) {// 当前pageSize等于预设pageSize，说明还有数据
					lvHelp.setTag(LISTVIEW_DATA_MORE);
					lvProAdapter.notifyDataSetChanged();
					lvHelp_footer_more.setText(R.string.load_more);
				} 
			} else if (msg.what == -1) {
				// 有异常--显示加载出错 & 弹出错误消息
				lvHelp.setTag(LISTVIEW_DATA_MORE);// 表示不是正在加载的状态，可以再次加载listview
				mPage--;// 这一页没有取到，下次重新请求这一页
				lvHelp_footer_more.setText(R.string.load_error);
				Toast.makeText(HelpActivity.this, "加载数据出错",
						Toast.LENGTH_SHORT).show();
			}
			else if(msg.what == 0){//根据服务端返回的状态码，显示不同的数据
				lvHelp.setTag(LISTVIEW_DATA_MORE);// 表示不是正在加载的状态，可以再次加载listview
				mPage--;// 这一页没有取到，下次重新请求这一页
				lvHelp_footer_more.setText(R.string.load_error);
				// This is the "resultcode" string that loadData puts in obj, shown as the toast
				// text.
				String resultCode = (String) msg.obj;
				Toast.makeText(HelpActivity.this, resultCode,
						Toast.LENGTH_SHORT).show();
			}
			// This check runs after every outcome, so a failure while nothing has loaded shows the
			// empty footer text instead of the error text.
			if (lvProAdapter.getCount() == 0) {
				lvHelp.setTag(LISTVIEW_DATA_EMPTY);
				lvHelp_footer_more.setText(R.string.load_empty);
			}

			// Every outcome ends the loading state, so the spinners are hidden, the refresh
			// button comes back and a pull-to-refresh is completed.
			lvHelp_foot_progress.setVisibility(View.GONE);
			
			mTitleProgress.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
			lvHelp.onRefreshComplete(getString(R.string.pull_to_refresh_update)
					+ new Date().toLocaleString());
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_center);
		Log.d(TAG, "onCreate...total="+total);
		mQueue = Volley.newRequestQueue(HelpActivity.this);
		appContext = (AppContext) getApplication();
		sessionid = AppContext.sessionid;
		// loadData runs before initView, but both paths only queue a message; mHandler handles it
		// after onCreate returns, when initView has created the views it touches.
		loadData(1,isRefresh,LISTVIEW_ACTION_INIT);
		initView();
	}
	private void initView() {
		et_answer = (EditText) findViewById(R.id.et_answer);
		// On the cache path loadData has already filled lvHelpData synchronously, so the first
		// answer is shown at once; after a network request the list is still empty here.
		if(lvHelpData.size()>0)
		et_answer.setText(lvHelpData.get(0).getAnswer());
		surprisedButton = (ImageButton) findViewById(R.id.main_head_surprised_button);
		surprisedButton.setOnClickListener(this);
		mTitleProgress = (ProgressBar) findViewById(R.id.main_head_progress);
		refreshButton = (ImageButton) findViewById(R.id.main_head_refresh_button);
		refreshButton.setOnClickListener(this);
		lvProAdapter = new ProAdapter(HelpActivity.this, lvHelpData,
				R.layout.problem_item);
		lvHelp_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvHelp_footer_more = (TextView) lvHelp_footer.findViewById(R.id.listview_foot_more);
		lvHelp_foot_progress = (ProgressBar) lvHelp_footer.findViewById(R.id.listview_foot_progress);
		lvHelp = (PullToRefreshListView) findViewById(R.id.listview);
		// The footer is added before setAdapter, which older Android versions require for footer
		// views.
		lvHelp.addFooterView(lvHelp_footer);
		lvHelp.setAdapter(lvProAdapter);
		
		lvHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Position 0 is the pull-to-refresh header, and clicks on the footer row are
				// ignored.
				if (position == 0 || view == lvHelp_footer) return;
				HelpCenter helpCenter = lvHelpData.get(position - 1);//位置0是列表头部
				et_answer.setText(helpCenter.getAnswer());
			}
		});
		lvHelp.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// This listener takes the place of lvHelp's own scroll handling, so the event is
				// passed on to lvHelp before the paging check.
				lvHelp.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvHelpData.isEmpty())
					return;
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// Any exception here leaves scrollEnd false, so no further page is requested.
				try {
					if (view.getPositionForView(lvHelp_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}
				int lvDataState = StringUtils.toInt(lvHelp.getTag());
				// If total is 25, page 2 gives 20<25, so page 3 loads. Page 3 gives 30>=25, so
				// loading stops; a total of 20 stops after page 2.
				if (scrollEnd && lvDataState == LISTVIEW_DATA_MORE && mPage*PAGE_SIZE<total) {
					// The LOADING tag stops further scroll events from starting a second request
					// until the handler sets the tag again.
					lvHelp.setTag(LISTVIEW_DATA_LOADING);
					lvHelp_footer_more.setText(R.string.load_ing);
					lvHelp_foot_progress.setVisibility(View.VISIBLE);

					mTitleProgress.setVisibility(View.VISIBLE);
					refreshButton.setVisibility(View.GONE);
					// The page is advanced before the request, and the handler undoes this with
					// mPage-- if the request fails.
					mPage++;
					Log.d(TAG, "setOnScrollListener...mPage="+mPage+".......isRefresh="+isRefresh);
					loadData(mPage,isRefresh,LISTVIEW_ACTION_SCROLL);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvHelp.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		// A pull loads the next page instead of reloading the first. With total 25 and mPage 1, it
		// requests page 2; once mPage*PAGE_SIZE reaches total, it ends the refresh with a toast.
		lvHelp.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.d(TAG, "setOnRefreshListener.....onRefresh");
				if(mPage*PAGE_SIZE<total){
					mPage++;
					mTitleProgress.setVisibility(View.VISIBLE);
					refreshButton.setVisibility(View.GONE);
					loadData(mPage,isRefresh,LISTVIEW_ACTION_REFRESH);
				}
				else if(mPage*PAGE_SIZE>=total){
					Toast.makeText(HelpActivity.this, "已经加载完成", Toast.LENGTH_SHORT).show();
					int count = lvHelp.getHeaderViewsCount();
					
					Log.d(TAG, "count="+count);
					Log.d(TAG, "setOnRefreshListener...onRefreshComplete");
			    	mTitleProgress.setVisibility(View.GONE);
					refreshButton.setVisibility(View.VISIBLE);
					lvHelp.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
			    	lvHelp.setSelection(0);
				}
			}
		});
	}
	/**
	 * 加载数据：有缓存且不是刷新时读取缓存，否则从网络加载
	 * @param page 当前页数
	 * @param isRefresh 标识,true则从网络请求数据，false则读取缓存
	 * @param action 执行的操作：LISTVIEW_ACTION_INIT初始化，LISTVIEW_ACTION_REFRESH刷新，LISTVIEW_ACTION_SCROLL滚动
	 */
	private void loadData(int page,boolean isRefresh,int action) {
			Log.d(TAG, "进入了HelpActivity的loadData方法");
			Log.d(TAG, "page="+page+"...isRefresh="+isRefresh+"...action="+action);
			// Every action other than INIT forces a network request. The assignment changes only
			// this parameter, not the field of the same name.
			if(action == LISTVIEW_ACTION_REFRESH||action == LISTVIEW_ACTION_SCROLL){
				isRefresh = true;
			}
			pageList.clear();
			String url = Constants.GET_HELPLIST;
			StringBuffer sb = new StringBuffer(url);
			sb.append("&");
			sb.append("page=").append(page);
			sb.append("&");
			sb.append("sessionid=").append(AppContext.sessionid);

			sb.append("&");
			sb.append("sessionid=").append(AppContext.sessionid);
			final String path = sb.toString();
			// Each page has its own cache key, for example "RequestData_2", so pages are cached
			// and read independently.
			final String key = "RequestData_"+page;
			Log.d(TAG, "path="+url+"&page="+page);
			boolean isRead = appContext.isReadDataCache(key);
			Log.d(TAG, "isRead="+isRead);
			// The cache is used only when appContext reports it readable for this key and no
			// refresh was requested.
			if(appContext.isReadDataCache(key)&&!isRefresh){//读取的是缓存,不需要发送请求数据请求
				Log.d(TAG, "读取缓存");
				// The cached value is the raw response string saved by the network path, so it is
				// parsed the same way.
				String result = (String) appContext.readObject(key);
				JSONObject jsonObject;
				try{
					jsonObject = new JSONObject(result);
					if (jsonObject.getString("result")
							.equals("1")) {
						JSONObject objectJSONObject = jsonObject
								.getJSONObject("object");
						total = objectJSONObject.getInt("total");
						JSONArray rowsJsonArray = objectJSONObject
								.getJSONArray("rows");
						for (int i = 0; i < rowsJsonArray.length(); i++) {
							JSONObject itemJson = rowsJsonArray.getJSONObject(i);
							HelpCenter helpCenter = new HelpCenter();
							helpCenter.setQuestion(itemJson
									.getString("question"));
							helpCenter.setAnswer(itemJson.getString("answer"));
							pageList.add(helpCenter);
						}
					}
					lvHelpData.addAll(pageList);
					Log.d(TAG, "mHelpCenterList的长度="+lvHelpData.size());
					Message msg = Message.obtain();
					// The row count in what lets the handler tell a short page, which marks the
					// list full, from a full page of PAGE_SIZE rows.
					msg.what = pageList.size();
					mHandler.sendMessage(msg);
					// addAll has already copied the elements into lvHelpData, so clearing the
					// buffer leaves the displayed rows in place.
					pageList.clear();
					}catch (JSONException e) {
					// Malformed JSON or a missing field sends -1, so the handler shows the error
					// footer and rolls mPage back.
					e.printStackTrace();
					Message msg = Message.obtain();
					msg.what = -1;
					mHandler.sendMessage(msg);
				}
			}
			else{
				Log.d(TAG, "从网络请求数据");
				Log.d(TAG, "isRefresh="+isRefresh);
				// Volley delivers both listeners on the main thread, so they change lvHelpData and
				// send messages from the UI thread.
				StringRequest stringRequest = new StringRequest(Request.Method.POST,
						path, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.d(TAG, "帮助中心返回的response...." + response);
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(response);
									if (jsonObject.getString("result")
											.equals("1")) {
										
										// Only responses with result "1" are cached, under the
										// per-page key, so a later initial load can read that page
										// without a request.
										appContext.saveObject(response, key);//将response数据缓存到客户端
										JSONObject objectJSONObject = jsonObject
												.getJSONObject("object");
										total = objectJSONObject.getInt("total");
										Log.d(TAG, "onResponse ...total="+total);
										JSONArray rowsJsonArray = objectJSONObject
												.getJSONArray("rows");
										for (int i = 0; i < rowsJsonArray.length(); i++) {
											JSONObject itemJson = rowsJsonArray.getJSONObject(i);
											HelpCenter helpCenter = new HelpCenter();
											helpCenter.setQuestion(itemJson
													.getString("question"));
											helpCenter.setAnswer(itemJson.getString("answer"));
											pageList.add(helpCenter);
										}
										lvHelpData.addAll(pageList);
										Log.d(TAG, "mHelpCenterList的长度="+lvHelpData.size());
										Message msg = Message.obtain();
										msg.what = pageList.size();
										mHandler.sendMessage(msg);
										pageList.clear();
										
									} else if (jsonObject.getString("result")
											.equals("2")) {
										// 请求失败的操作，直接读取错误码
										Log.d(TAG, "result="
												+ jsonObject.getString("result"));
										// The server's result code is passed to the handler in obj
										// and shown as a toast.
										String resultCode = jsonObject
												.getString("resultcode");
										Log.d(TAG, "resultcode=" + resultCode);
										Message msg = Message.obtain();
										msg.what = 0;
										msg.obj = resultCode;
										mHandler.sendMessage(msg);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Message msg = Message.obtain();
									msg.what = -1;
									mHandler.sendMessage(msg);
								}

							}
						}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("VolleyError............", "出错");
						Message msg = Message.obtain();
						msg.what = -1;
						mHandler.sendMessage(msg);
					}
				}) {
					// The header declares a form-encoded body for the POST.
					@Override
					public Map<String, String> getHeaders()
							throws AuthFailureError {
						Map<String, String> map = new HashMap<>();
						map.put("Content-Type", "application/x-www-form-urlencoded");
						return map;
					}

					// The body has no parameters; page and sessionid are sent in the URL query
					// string built above.
					@Override
					protected Map<String, String> getParams()
							throws com.android.volley.AuthFailureError {
						Map<String, String> map = new HashMap<String, String>();


						return map;
					}
				};
				// The request runs asynchronously, and its result reaches the listeners above.
				mQueue.add(stringRequest); 
				}
		}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers when the activity is destroyed.
		mQueue.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_head_refresh_button://手动刷新
			// A manual refresh discards every loaded row and starts again from page 1. Because the
			// list has just been cleared, the size check below always passes.
			lvHelpData.clear();
			if(lvProAdapter!=null)
				lvProAdapter.notifyDataSetChanged();
			mPage = 1;
			isRefresh = true;
			Log.d(TAG, "lvHelpData的长度="+lvHelpData.size()+"....mPage="+mPage+"..isRefresh="+isRefresh);
			if(lvHelpData.size()==0){
				mTitleProgress.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				// The REFRESH action bypasses the cache, so page 1 is fetched from the network
				// again.
				loadData(mPage,isRefresh,LISTVIEW_ACTION_REFRESH);
			}
			
			break;
		case R.id.main_head_surprised_button:
			// The head button closes this screen.
			this.finish();
			break;
		}
	}
	/**
	 * The adapter renders only the question text of each row and shares its list with the
	 * activity, so it needs no copy of the data.
	 */
	public class ProAdapter extends BaseAdapter {
		private Context context;
		private int itemViewResource;
		private LayoutInflater listContainer;
		private List<HelpCenter> listItems;

		public ProAdapter(Context context, List<HelpCenter> data, int resource) {
			this.context = context;
			this.listContainer = LayoutInflater.from(context);
			this.itemViewResource = resource;
			this.listItems = data;
		}

		public void addMoreData(ArrayList<HelpCenter> data) {
			listItems.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ViewHolder viewHolder = null;
			
			// Rows are recycled: a new view is inflated only when none is supplied, and its
			// ViewHolder is stored in the tag for later reuse.
			if (convertView == null) {
				convertView = listContainer.inflate(itemViewResource, null);
				viewHolder = new ViewHolder();
				viewHolder.question = (TextView) convertView
						.findViewById(R.id.question);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 设置背景和文字
			if (position % 2 == 0) {// 偶数
				// Rows alternate background colours by position, so position 0 gets list_item_a
				// and position 1 gets list_item_b.
				convertView.setBackgroundColor(HelpActivity.this.getResources().getColor(
						R.color.list_item_a));
			} else {// 奇数
				convertView.setBackgroundColor(HelpActivity.this.getResources().getColor(
						R.color.list_item_b));
			}
			HelpCenter help = listItems.get(position);
			viewHolder.question.setText(help.getQuestion());
			
			// A new touch listener is set on every bind and replaces the previous one on a
			// recycled view, so the captured position always matches the current row.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action=event.getAction();  //MotionEvent: 参数
			
					switch(action)
					{
					case MotionEvent.ACTION_DOWN:
					{
						Log.d(TAG, "MotionEvent.ACTION_DOWN");
						// The row turns deep gray while pressed; move, up and other events restore
						// its parity colour.
						v.setBackgroundColor(getResources().getColor(R.color.deepGray));
					}
					break;
					
					case MotionEvent.ACTION_MOVE:
					{
						Log.d(TAG, "MotionEvent.ACTION_MOVE");
						if (position % 2 == 0) {// 偶数
							v.setBackgroundColor(getResources().getColor(
									R.color.list_item_a));
						} else {// 奇数
							v.setBackgroundColor(getResources().getColor(
									R.color.list_item_b));
						}
					}
					break;
					
					case MotionEvent.ACTION_UP:
					{
						Log.d(TAG, "MotionEvent.ACTION_UP");
						if (position % 2 == 0) {// 偶数
							v.setBackgroundColor(getResources().getColor(
									R.color.list_item_a));
						} else {// 奇数
							v.setBackgroundColor(getResources().getColor(
									R.color.list_item_b));
						}
						if(position!=0) {
						}
						// This position comes from the adapter, which has no header offset, so it
						// indexes lvHelpData directly.
						HelpCenter helpCenter=lvHelpData.get(position);
						et_answer.setText(helpCenter.getAnswer());
					}
					break;
						default:                             //取消和其他事件
					{Log.d(TAG, "default");
						if (position % 2 == 0) {// 偶数
							v.setBackgroundColor(getResources().getColor(
									R.color.list_item_a));
						} else {// 奇数
							v.setBackgroundColor(getResources().getColor(
									R.color.list_item_b));
						}
					}	
					break;

					}
					// Returning true consumes every touch event on the row.
					return true;
				}
			});
			
			return convertView;
		}

		/**
		 * The holder keeps the question TextView, so findViewById runs only once for each inflated
		 * row.
		 */
		class ViewHolder {
			public TextView question;
		}

	}
}
