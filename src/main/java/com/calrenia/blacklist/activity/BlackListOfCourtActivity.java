/*
 * Screen that queries a blacklist by enterprise name, legal representative and organization or
 * registration code, either for the court named in the launching intent or, when no court name is
 * given, for enterprises under the intent's flag value. Searches, pull-to-refresh, the header
 * refresh button and scrolling to the list's end all go through loadBlackList, which packs the
 * last searched criteria and a 20-row Paging into a Task for MainService. Results arrive in
 * refresh, which either replaces the list or appends a page, and records the list state in the
 * list view's tag. Each non-empty search term is also kept in one of three SharedPreferences
 * files. The box selected by type offers those past terms in a popup that initListView builds and
 * showChooseListDialog shows.
 */
package com.calrenia.blacklist.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrenia.blacklist.R;
import com.calrenia.blacklist.adapter.ListViewBlackListQueryAdapter;
import com.calrenia.blacklist.app.AppContext;
import com.calrenia.blacklist.app.AppManager;
import com.calrenia.blacklist.common.util.StringUtils;
import com.calrenia.blacklist.entity.Enterprise;
import com.calrenia.blacklist.entity.Paging;
import com.calrenia.blacklist.entity.TaskType;
import com.calrenia.blacklist.logic.IdeaCodeActivity;
import com.calrenia.blacklist.logic.MainService;
import com.calrenia.blacklist.logic.Task;
import com.calrenia.blacklist.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 法院失信名单界面
 * 
 */
public class BlackListOfCourtActivity extends IdeaCodeActivity  implements OnClickListener{
	
	private String TAG = "BlackListOfCourtActivity";

	private AppContext appContext; // 全局Context
	private ProgressBar mTitleProgress;
	private PullToRefreshListView lvEnterprise;
	private ImageButton refreshButton;
	private ImageButton backButton;
	private EditText mEnterpriseNameEdit;
	private EditText mLegalRepresentativeEdit;
	private EditText mOrganizationCodeEdit;
	/**
	 * Adapter for the result rows; refresh replaces it with a new instance on every first-page
	 * result.
	 */
	private ListViewBlackListQueryAdapter lvBlackListAdapter;
	private ImageView homebtn;
	private ImageView mybtn;
	private Button searchbutton;
	/**
	 * Footer row at the end of the results; its text and spinner show the load state, and the
	 * scroll listener finds the end of the list by this row's position.
	 */
	private View lvEnterprise_footer;
	private TextView lvEnterprise_foot_more;
	private ProgressBar lvEnterprise_foot_progress;
	private TextView mTitleTextView;
	private TextView organization_code_txt;
	private ListView mListView;
	/**
	 * Snapshot of the history file chosen by type, refilled by each initListView call.
	 */
	private Map<String, String> map;
	/**
	 * Suggestions shown in the popup; ChooseAdapter, the row click handler and the delete button
	 * all index into it by position, so it must stay in step with the adapter.
	 */
	private ArrayList<String> mChooseList = new ArrayList<String>();
	/**
	 * Current suggestion popup, replaced by each showChooseListDialog call that has suggestions,
	 * and dismissed by the row and delete handlers.
	 */
	private PopupWindow pw;
	private ChooseAdapter adapter;
	/**
	 * Action values for loadBlackList: only REFRESH and SCROLL have their own branch, and INIT,
	 * CHANGE_CATALOG and any other value take its last branch.
	 */
	public static final int LISTVIEW_ACTION_INIT = 1;
	public static final int LISTVIEW_ACTION_REFRESH = 2;
	public static final int LISTVIEW_ACTION_SCROLL = 3;
	public static final int LISTVIEW_ACTION_CHANGE_CATALOG = 4;
	public static final int LISTVIEW_DATATYPE_NEWS = 1;
	
	/**
	 * Rows of the latest result page; after a next-page load it holds only that page, while the
	 * adapter holds every row on screen.
	 */
	private ArrayList<Enterprise> lvEnterpriseData = new ArrayList<Enterprise>();
	private int count = 1;
	/**
	 * One-based page number sent in Paging; searches and refreshes set it to 1, and the scroll
	 * listener raises it by one before each next-page load.
	 */
	private int nowpage = 1;
	/**
	 * A non-null, non-empty court name selects the court task types and the jugement param;
	 * otherwise the enterprise task types and the flag param are used.
	 */
	private String courtname= "";
	/**
	 * Comes from the intent and defaults to 100; 0 selects the enterprise title, any other value
	 * selects the factoring title, and it is sent as the flag param.
	 */
	private int flag = 100;
	/**
	 * These criteria change only when the search button is pressed, so refresh and scroll loads
	 * reuse the last searched values rather than what the boxes show now.
	 */
	private String enterprisename = "";
	private String legalrepresentative = "";
	private String organizationcode = "";
	int type = 1;  //区分法定代表，注册号，企业名称。1，2，3

	//列表数据状态
	public static final int LISTVIEW_DATA_MORE = 1;
	/**
	 * Together with LISTVIEW_DATA_MORE, these values are stored as lvEnterprise's tag; only MORE
	 * lets the scroll listener start a next-page load.
	 */
	public static final int LISTVIEW_DATA_LOADING = 2;
	public static final int LISTVIEW_DATA_FULL = 3;
	public static final int LISTVIEW_DATA_EMPTY = 4;
	public static final int LISTVIEW_DATA_ERROR = 5;
	
	final public static int REQUEST_CODE_FOR_RESULT = 1;
	final public static int REQUEST_CODE_FOR_REPLY = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_blacklist_query);
		// A missing extra leaves courtname null, which every courtname test treats the same as an
		// empty name.
		courtname = getIntent().getStringExtra("courtname");
		flag = getIntent().getIntExtra("flag",100);
		appContext = (AppContext)getApplication();
		Log.d(TAG, "isLogin="+appContext.isLogin());
		// initViews must run first, because the initial load in initBlackListQueryViews uses
		// mTitleProgress, refreshButton and the title views that initViews looks up.
		initViews();
		initBlackListQueryViews();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews(){
		Log.d(TAG, "initViews");
		backButton = (ImageButton)findViewById(R.id.main_head_back_button);
		backButton.setOnClickListener(onClickListener);
		mTitleProgress = (ProgressBar)findViewById(R.id.main_head_progress);
		refreshButton = (ImageButton)findViewById(R.id.main_head_refresh_button);
		refreshButton.setOnClickListener(onClickListener);
		
		mEnterpriseNameEdit = (EditText) this.findViewById(R.id.enterprise_name_edit);
		// Gaining focus stores the hint in the view's tag and clears it, sets type to 3 and opens
		// the enterprise-name history; losing focus restores the hint from the tag.
		mEnterpriseNameEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View mEnterpriseNameEdit, boolean hasFocus) {
				EditText editText = (EditText)mEnterpriseNameEdit;
				if(hasFocus){
					String hint = editText.getHint().toString();
					editText.setTag(hint);
					editText.setHint("");
					Log.d(TAG, "hint="+hint);
					type = 3;
					initListView();
					showChooseListDialog();
				}
				else if(!hasFocus){
					editText.setHint(editText.getTag().toString());
				}
			}
		});
		// A long press reopens the popup when the box already has focus, a case in which the focus
		// listener does not fire again; returning true consumes the press.
		mEnterpriseNameEdit.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				type = 3;
				initListView();
				showChooseListDialog();
				return true;
			}
		});
		mLegalRepresentativeEdit = (EditText) this.findViewById(R.id.legal_representative_edit);
		// Same pattern as the enterprise-name box, but with type 1 for the legal-representative
		// history.
		mLegalRepresentativeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View mLegalRepresentativeEdit, boolean hasFocus) {
				EditText editText = (EditText)mLegalRepresentativeEdit;
				if(hasFocus){
					String hint = editText.getHint().toString();
					editText.setTag(hint);
					editText.setHint("");
					type = 1;
					initListView();
					showChooseListDialog();
				}
				else if(!hasFocus){
					editText.setHint(editText.getTag().toString());
				}
			}
		});
		mLegalRepresentativeEdit.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				type = 1;
				initListView();
				showChooseListDialog();
				return true;
			}
		});
		mOrganizationCodeEdit = (EditText) this.findViewById(R.id.organization_code_edit);
		// Same pattern again, with type 2 for the organization-code history.
		mOrganizationCodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View mOrganizationCodeEdit, boolean hasFocus) {
				EditText editText = (EditText)mOrganizationCodeEdit;
				if(hasFocus){
					String hint = editText.getHint().toString();
					editText.setTag(hint);
					editText.setHint("");
					type = 2;
					initListView();
					showChooseListDialog();
				}
				else if(!hasFocus){
					editText.setHint(editText.getTag().toString());
				}
			}
		});
		mOrganizationCodeEdit.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				type = 2;
				initListView();
				showChooseListDialog();
				return true;
			}
		});
		searchbutton = (Button)findViewById(R.id.imagebutton_search);
		// Reads all three boxes and stores each non-empty term in its history file with the term
		// as both key and value, so a repeated term keeps one entry; it then starts a first-page
		// load.
		searchbutton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				enterprisename = mEnterpriseNameEdit.getText().toString();
				if(!StringUtils.isEmpty(enterprisename)){
					SharedPreferences sp = getSharedPreferences("query_history_enterprisename", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();//获得编辑器
					editor.putString(enterprisename+"", enterprisename+"");
					editor.commit();
				}
				legalrepresentative = mLegalRepresentativeEdit.getText().toString();
				if(!StringUtils.isEmpty(legalrepresentative)){
					SharedPreferences sp = getSharedPreferences("query_history_legalRepresent", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();//获得编辑器
					editor.putString(legalrepresentative+"", legalrepresentative+"");
					editor.commit();
				}
				organizationcode = mOrganizationCodeEdit.getText().toString();
				if(!StringUtils.isEmpty(organizationcode)){
					SharedPreferences sp = getSharedPreferences("query_history_organizationcode", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();//获得编辑器
			        editor.putString(organizationcode+"", organizationcode+"");
			        editor.commit();
				}
				// A new search starts again at page 1.
				nowpage = 1;
				if(courtname!=null&&!courtname.equals("")){
					loadBlackList(LISTVIEW_ACTION_CHANGE_CATALOG);
				}else{
					
					// Without a court name the enterprise task type is used whatever flag holds;
					// flag reaches the request only as a param in loadBlackList.
					if(flag == 0){
						loadBlackList(TaskType.TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST);
					}else {
						loadBlackList(TaskType.TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST);
					}
				}
				
			}
		});
		mTitleTextView = (TextView)findViewById(R.id.titletextview);
		organization_code_txt = (TextView)findViewById(R.id.organization_code_txt);
		homebtn = (ImageView)findViewById(R.id.radio_home);
		homebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Home and My both start their target screen and finish this one, so this screen
				// does not stay underneath.
				Intent intent = new Intent(BlackListOfCourtActivity.this, Main2Activity.class);
				startActivity(intent);
				finish();
			}
		});
		mybtn = (ImageView)findViewById(R.id.radio_my);
		mybtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BlackListOfCourtActivity.this, Setting.class);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * 初始化失信名单查询相关的控件
	 */
	private void initBlackListQueryViews(){
		Log.d(TAG, "initBlackListQueryViews");
		lvBlackListAdapter = new ListViewBlackListQueryAdapter(this, lvEnterpriseData, R.layout.blacklist_listitem);
		
		// The footer has to exist before the loadBlackList call below, because loadBlackList sets
		// its spinner and text.
		lvEnterprise_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvEnterprise_foot_more = (TextView)lvEnterprise_footer.findViewById(R.id.listview_foot_more);
		lvEnterprise_foot_more.setText(R.string.load_more);
		lvEnterprise_foot_progress = (ProgressBar)lvEnterprise_footer.findViewById(R.id.listview_foot_progress);
		
		// Court mode shows the court as the title with the organization-code label; enterprise
		// mode shows the right-aligned registration-code label and a title chosen by flag.
		if(courtname!=null&&!courtname.equals("")){
			loadBlackList(LISTVIEW_ACTION_CHANGE_CATALOG);
			mTitleTextView.setText(courtname);
			organization_code_txt.setText(R.string.search_organization_code);
			mOrganizationCodeEdit.setHint(R.string.organizationcode_hint);
		}else{
			loadBlackList(TaskType.TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST);
			organization_code_txt.setText(R.string.registered_code);
			organization_code_txt.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);//调用setGravity()方法
			mOrganizationCodeEdit.setHint(R.string.organizationcode_hint_a);
			if(flag == 0){
				mTitleTextView.setText(R.string.enterprise_blacklist_conditions_query_text);
			}else{
				mTitleTextView.setText(R.string.factoring_blacklist_conditions_query_text);
			}
		}
		
		lvEnterprise = (PullToRefreshListView)findViewById(R.id.blacklist_listview);
		lvEnterprise.addFooterView(lvEnterprise_footer);// 添加底部视图 必须在setAdapter前
		lvEnterprise.setAdapter(lvBlackListAdapter);
		// Starting as EMPTY stops the scroll listener from requesting more pages until a
		// first-page result sets MORE.
		lvEnterprise.setTag(LISTVIEW_DATA_EMPTY);
		lvEnterprise.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 and the footer row return early, and ordinary rows have no click
				// action either.
				if(position == 0 || view == lvEnterprise_footer)return;
			}
		});
		
		lvEnterprise.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//数据为空--不用继续下面代码了
				lvEnterprise.onScrollStateChanged(view, scrollState);
				// An empty first-page result leaves lvEnterpriseData empty, so scrolling stops
				// here and requests nothing.
				if(lvEnterpriseData.isEmpty()) return;

				//判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible row; any exception
					// from this lookup counts as not being at the end.
					if(view.getPositionForView(lvEnterprise_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Example: after a 20-row first page the tag is MORE, so reaching the footer sets
				// LOADING and requests page 2; further scroll events do nothing until refresh sets
				// the tag again.
				int lvDataState = StringUtils.toInt(lvEnterprise.getTag());
				if(scrollEnd && lvDataState==LISTVIEW_DATA_MORE)
				{
					lvEnterprise.setTag(LISTVIEW_DATA_LOADING);
					lvEnterprise_foot_more.setText(R.string.load_ing);
					lvEnterprise_foot_progress.setVisibility(View.VISIBLE);
					// nowpage must be advanced before loadBlackList, because the scroll request
					// builds its Paging from the current value.
					nowpage++;
					loadBlackList(LISTVIEW_ACTION_SCROLL);
					Log.d(TAG, "LISTVIEW_ACTION_SCROLL");
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Forwarded so that PullToRefreshListView still receives the scroll positions.
				lvEnterprise.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		//下拉刷新调用
		lvEnterprise.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// Reloads page 1 using the last searched criteria, not the current text in the
				// boxes.
				loadBlackList(LISTVIEW_ACTION_REFRESH);
				Log.d(TAG, "LISTVIEW_ACTION_REFRESH");
			}
		});
		
	}
	
	/**
	 * 获取数据--更新列表
	 * @param action
	 */
	protected void loadBlackList(int action){
		Log.d(TAG, "loadBlackList");
		// Shows the busy state; refresh hides it again whatever result arrives.
		lvEnterprise_foot_progress.setVisibility(View.VISIBLE);
		lvEnterprise_foot_more.setText(R.string.load_ing);
		mTitleProgress.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.GONE);
		boolean isRefresh = false;
		// REFRESH resets the page to 1 and marks isRefresh. The page size of 20 matches the
		// below-20 test in refresh that decides whether more pages may exist.
		if(action == LISTVIEW_ACTION_REFRESH){
			nowpage = 1;
			isRefresh = true;
			
			Paging p = new Paging(nowpage,20);
			
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("paging", p);
			params.put("isRefresh", isRefresh);
			params.put("enterprisename", enterprisename);
			params.put("legalrepresentative", legalrepresentative);
			params.put("organizationcode", organizationcode);
			// A court name is sent under jugement with the court task type; otherwise flag is sent
			// with the enterprise task type.
			if(courtname!=null&&!courtname.equals("")){
				params.put("jugement", courtname);
				Task ts = new Task(TaskType.TS_EXAM_SEARCH_BLACKLIST,params);
				MainService.newTask(ts);
			}else{
				params.put("flag", flag);
				Task ts = new Task(TaskType.TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST,params);
				MainService.newTask(ts);
			}
			
		}else if(action == LISTVIEW_ACTION_SCROLL)
		{
			// Uses nowpage as already advanced by the scroll listener, for example Paging(2,20) on
			// the first scroll; isRefresh stays false.
			Paging p = new Paging(nowpage,20);
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("paging", p);
			params.put("isRefresh", isRefresh);
			params.put("enterprisename", enterprisename);
			params.put("legalrepresentative", legalrepresentative);
			params.put("organizationcode", organizationcode);
			
			if(courtname!=null&&!courtname.equals("")){
				params.put("jugement", courtname);
				Task ts = new Task(TaskType.TS_EXAM_SEARCH_BLACKLIST_MORE,params);
				MainService.newTask(ts);
			}else{
				params.put("flag", flag);
				Task ts = new Task(TaskType.TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST_MORE,params);
				MainService.newTask(ts);
			}
			
		}else{
			// Every other action value lands here and loads nowpage as it stands, with isRefresh
			// false.
			Paging p = new Paging(nowpage,20);
			HashMap<String,Object> params = new HashMap<String,Object>();
			params.put("paging", p);
			params.put("isRefresh", isRefresh);
			params.put("enterprisename", enterprisename);
			params.put("legalrepresentative", legalrepresentative);
			params.put("organizationcode", organizationcode);
			if(courtname!=null&&!courtname.equals("")){
				params.put("jugement", courtname);
				Task ts = new Task(TaskType.TS_EXAM_SEARCH_BLACKLIST,params);
				MainService.newTask(ts);
			}else{
				params.put("flag", flag);
				Task ts = new Task(TaskType.TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST,params);
				MainService.newTask(ts);
			}
			
		}
	}

	@Override
	public void refresh(Object... param) {
		Log.d(TAG, "refresh");
		// Clears the busy state set by loadBlackList for every task id, including ids this switch
		// ignores.
		lvEnterprise_foot_progress.setVisibility(View.GONE);
		mTitleProgress.setVisibility(View.GONE);
		refreshButton.setVisibility(View.VISIBLE);
		
		// The local type shadows the field and holds the task id echoed back in param[0], not the
		// field type. param[1] carries the result list and a non-zero param[2] marks a failed
		// request. Ids 4 and 7 are first-page loads and 5 and 8 are next-page loads.
		int type = (Integer) param[0];
		switch (type) {
			case TaskType.TS_EXAM_SEARCH_BLACKLIST:
			case TaskType.TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST:
				// A first-page result ends any pull-to-refresh with an updated-at time and scrolls
				// to the top before the outcome is checked.
				lvEnterprise.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
				lvEnterprise.setSelection(0);
				// A non-zero error code only shows a toast and leaves the rows and the tag as they
				// were.
				if(param[2] != null && ((Integer) param[2]).intValue() != 0){
					Toast.makeText(this, "network error", Toast.LENGTH_LONG).show();
				}else
				{
					ArrayList<Enterprise> enterpriseList = (ArrayList<Enterprise>)param[1];
					// A new adapter makes the list show exactly this page. For example, 13 rows
					// give FULL and the load-full footer, while exactly 20 rows give MORE, so
					// scrolling to the end asks for page 2 even if nothing remains.
					if(enterpriseList!=null&&enterpriseList.size() != 0){
						
						lvEnterpriseData = enterpriseList;
						lvBlackListAdapter = new ListViewBlackListQueryAdapter(this, lvEnterpriseData, R.layout.blacklist_listitem);
						lvEnterprise.setAdapter(lvBlackListAdapter);
						if(enterpriseList.size() < 20){
							lvEnterprise.setTag(LISTVIEW_DATA_FULL);
							lvBlackListAdapter.notifyDataSetChanged();
							lvEnterprise_foot_more.setText(R.string.load_full);
						}else{
							lvEnterprise.setTag(LISTVIEW_DATA_MORE);
							lvBlackListAdapter.notifyDataSetChanged();
							lvEnterprise_foot_more.setText(R.string.load_more);
						}
						
					}else{
						// A null list, as opposed to an empty one, opens LoginDialog1 and removes
						// this activity through MainService.
						if(enterpriseList == null){
							Intent intent = new Intent(this, LoginDialog1.class);
							startActivity(intent);
							MainService.removeActivity(AppManager.getAppManager().getActivityByName("BlackListOfCourtActivity"));
						}else{
							// An empty list clears the rows and sets EMPTY, which also stops the
							// scroll listener from loading more.
							lvEnterpriseData = enterpriseList;
							lvBlackListAdapter = new ListViewBlackListQueryAdapter(this, lvEnterpriseData, R.layout.blacklist_listitem);
							lvEnterprise.setAdapter(lvBlackListAdapter);
							lvEnterprise.setTag(LISTVIEW_DATA_EMPTY);
							lvEnterprise_foot_more.setText(R.string.load_empty);
						}
					}
				}
				break;
			case TaskType.TS_EXAM_SEARCH_BLACKLIST_MORE:
			case TaskType.TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST_MORE:
				// A failed next-page load sets ERROR, and scrolling then loads nothing until a
				// successful first-page load resets the tag.
				if(param[2] != null && ((Integer) param[2]).intValue() != 0){
					lvEnterprise.setTag(LISTVIEW_DATA_ERROR);
					lvEnterprise_foot_more.setText(R.string.load_error);
				}else
				{
					
					ArrayList<Enterprise> enterpriseList = (ArrayList<Enterprise>)param[1];
					if(enterpriseList!=null&&enterpriseList.size() != 0){
						// The footer is removed while rows are appended and added back afterwards.
						// The cast needs getAdapter to return a HeaderViewListAdapter wrapping the
						// ListViewBlackListQueryAdapter.
						lvEnterprise.removeFooterView(lvEnterprise_footer);
					    lvEnterpriseData = enterpriseList;
						HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) lvEnterprise.getAdapter();   
						ListViewBlackListQueryAdapter resultadapter = (ListViewBlackListQueryAdapter)listAdapter.getWrappedAdapter();
						resultadapter.addMoreData(lvEnterpriseData);
						// Any non-empty page sets MORE, even a partial one: a 7-row page leaves
						// MORE, and the next scroll to the end gets an empty page that sets FULL.
						lvEnterprise.setTag(LISTVIEW_DATA_MORE);
						lvBlackListAdapter.notifyDataSetChanged();
						lvEnterprise_foot_more.setText(R.string.load_more);
						lvEnterprise.addFooterView(lvEnterprise_footer);
					}else{
						lvEnterprise.setTag(LISTVIEW_DATA_FULL);
						lvBlackListAdapter.notifyDataSetChanged();
						lvEnterprise_foot_more.setText(R.string.load_full);
					}
				}
				break;
			default:
				break;
		}
		
	}

	/**
	 * Left empty; all setup happens in onCreate.
	 */
	@Override
	public void init() {
		
	}

	/**
	 * 返回和刷新按钮监听事件
	 */
	private final OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_head_refresh_button:
				// The header refresh button does the same page-1 reload as pull-to-refresh.
				mTitleProgress.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				loadBlackList(LISTVIEW_ACTION_REFRESH);
				break;
			case R.id.main_head_back_button:
				Intent intent;
				// Back goes to CourtQueryActivity when a court was given and to Main2Activity
				// otherwise, and finishes this screen either way.
				if(courtname!=null&&!courtname.equals("")){
					intent = new Intent(BlackListOfCourtActivity.this, CourtQueryActivity.class);
				}else{
					intent = new Intent(BlackListOfCourtActivity.this, Main2Activity.class);
				}
				startActivity(intent);
				finish();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Rebuilds and shows the history popup for the box type selected most recently.
		Log.d(TAG, "onClick");
		initListView();
		showChooseListDialog();
	}
	private void showChooseListDialog() {
		// The height is 50 px per suggestion and is capped at 200 for four or more, so 3 entries
		// give 150. With no suggestions no popup is created and pw keeps its previous value.
		int popupWindowHeight = 0;
		if(mChooseList.size() == 0){
			popupWindowHeight = 0;
		}else if(mChooseList.size() == 1){
			popupWindowHeight = 50;
		}else if(mChooseList.size() == 2){
			popupWindowHeight = 100;
		}else if(mChooseList.size() == 3){
			popupWindowHeight = 150;
		}else if(mChooseList.size() >= 4){
			popupWindowHeight = 200;
		}
		if(type == 1 && mChooseList.size() != 0){
			// The popup is the chosen box's width minus 4 px and drops below the box, shifted 2 px
			// right and 5 px up; the background drawable together with setFocusable lets it take
			// focus and close on an outside touch.
			pw = new PopupWindow(mListView,mLegalRepresentativeEdit.getWidth()-4,popupWindowHeight);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setFocusable(true);
			pw.showAsDropDown(mLegalRepresentativeEdit,2,-5);
		}
		if(type == 2 && mChooseList.size() != 0){
			pw = new PopupWindow(mListView,mOrganizationCodeEdit.getWidth()-4,popupWindowHeight);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setFocusable(true);
			pw.showAsDropDown(mOrganizationCodeEdit,2,-5);
		}
		if(type == 3 && mChooseList.size() != 0){
			pw = new PopupWindow(mListView,mEnterpriseNameEdit.getWidth()-4,popupWindowHeight);
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.setFocusable(true);
			pw.showAsDropDown(mEnterpriseNameEdit,2,-5);
		}
	}

	/**
	 * Must run before showChooseListDialog, because it builds a fresh mListView and refills
	 * mChooseList from the history file selected by type. In this class type only ever holds 1, 2
	 * or 3, so sp is always set.
	 */
	private void initListView() {
		mChooseList.clear();
		Log.d(TAG, "mChooseList的长度="+mChooseList.size());
		mListView = new ListView(this);
		mListView.setBackgroundResource(R.drawable.attendance_tab_normal);//设置背景图片
		mListView.setDivider(null);//设置分割线为空
		mListView.setDividerHeight(0);//设置分割线间的距离为0
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Log.d(TAG, "setOnItemClickListener");
				// Copies the chosen term into the box that matches type, then closes the popup; pw
				// exists here because rows are shown only after showChooseListDialog has created
				// it.
				String choose = mChooseList.get(position);
				if(type == 1){
					mLegalRepresentativeEdit.setText(choose);
				}else if(type == 2){
					mOrganizationCodeEdit.setText(choose);
				}else if(type == 3){
					mEnterpriseNameEdit.setText(choose);
				}
				pw.dismiss();
			}
		});
		SharedPreferences sp = null;
		if(type == 1){
			sp = getSharedPreferences("query_history_legalRepresent", Context.MODE_PRIVATE);
		}else if(type == 2){
			sp = getSharedPreferences("query_history_organizationcode", Context.MODE_PRIVATE);
		}else if(type == 3){
			sp = getSharedPreferences("query_history_enterprisename", Context.MODE_PRIVATE);
		}
		// Suggestions appear in the map's iteration order, not in the order the terms were
		// searched.
		map = (Map<String, String>) sp.getAll();
		Log.d(TAG, "map="+map.toString());
		for(String key : map.keySet()){
			if(key != null){
				Log.d(TAG, "map.get(key)="+map.get(key));
				if (map.get(key)!=null){
					mChooseList.add(map.get(key)+"");
				}
			}
		}
		Log.d(TAG, "mChooseList="+mChooseList);
		adapter = new ChooseAdapter();
		mListView.setAdapter(adapter);
	}

	/**
	 * Rows come straight from mChooseList; getItem and getItemId return null and 0, so the click
	 * and delete handlers read mChooseList by position instead.
	 */
	class ChooseAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mChooseList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// Recycled rows are reused, and the delete listener is set again on every bind so that
			// it captures the row's current position.
			if(convertView == null){
				view = View.inflate(BlackListOfCourtActivity.this, R.layout.choose_item, null);
			}else{
				view = convertView;
			}
			TextView tv_choose = (TextView) view.findViewById(R.id.tv_choose_item);
			ImageButton ibDelete = (ImageButton) view.findViewById(R.id.ib_choose_item_delete);
			//把当前的位置的信息设置给textview
			tv_choose.setText(mChooseList.get(position));
			//删除选项的操作
			ibDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SharedPreferences sp = null;
					if(type == 1){
						sp = getSharedPreferences("query_history_legalRepresent", Context.MODE_PRIVATE);
					}else if(type == 2){
						sp = getSharedPreferences("query_history_organizationcode", Context.MODE_PRIVATE);
					}else if(type == 3){
						sp = getSharedPreferences("query_history_enterprisename", Context.MODE_PRIVATE);
					}
					// Each term is also its own key in the history file, so removing it by text
					// deletes the stored entry before the term leaves the list; removing the last
					// term dismisses the popup.
					String key = mChooseList.get(position);
					Log.d(TAG, "key="+key);
					if(!StringUtils.isEmpty(key)){
						SharedPreferences.Editor editor = sp.edit();
						editor.remove(key) ;
						editor.commit();
					}
					mChooseList.remove(position);
					adapter.notifyDataSetChanged();
					if(mChooseList.size() == 0){
						pw.dismiss();
					}
				}
			});
			return view;
		}
	}
}
