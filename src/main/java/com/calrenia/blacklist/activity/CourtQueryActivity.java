/*
 * Lets the user choose a province, city and court from cascading spinners built from a provinces
 * XML file, pick a start and end date, and page through matching court records in a
 * pull-to-refresh list. The spinner listeners and date dialogs only store the current choices in
 * fields. loadCourtList packs those fields and the page number into a Task for
 * MainService.newTask. refresh(Object...) receives the result: its first argument picks between a
 * first-page load, which replaces the list, and a next-page load, which appends to it. Paging is
 * driven by nowpage and by a LISTVIEW_DATA_* state kept as the list view's tag. onCreate must call
 * initViews and initCourtQueryViews before loadCourtList, because loadCourtList touches the title
 * progress bar, the refresh button and the footer views that those methods look up.
 */
package com.calrenia.blacklist.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrenia.blacklist.R;
import com.calrenia.blacklist.adapter.ListViewCourtQueryAdapter;
import com.calrenia.blacklist.app.AppContext;
import com.calrenia.blacklist.app.AppManager;
import com.calrenia.blacklist.common.util.ParseException;
import com.calrenia.blacklist.common.util.StringUtils;
import com.calrenia.blacklist.common.util.XmlParser;
import com.calrenia.blacklist.entity.CityEntity;
import com.calrenia.blacklist.entity.Court;
import com.calrenia.blacklist.entity.JugementEnty;
import com.calrenia.blacklist.entity.Paging;
import com.calrenia.blacklist.entity.ProvinceEntity;
import com.calrenia.blacklist.entity.TaskType;
import com.calrenia.blacklist.logic.IdeaCodeActivity;
import com.calrenia.blacklist.logic.MainService;
import com.calrenia.blacklist.logic.Task;
import com.calrenia.blacklist.widget.PullToRefreshListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xml.sax.SAXException;

/**
 * Implements IdeaCodeActivity's init and refresh near the end of the class; refresh is where
 * search results arrive and where progress indicators are hidden again.
 */
public class CourtQueryActivity extends IdeaCodeActivity {

	
	private String TAG = "CourtQueryActivity";
	
	private ImageButton backButton;
	private ImageButton refreshButton;
	private ProgressBar mTitleProgress;
	
	private ArrayAdapter provinceAdapter,cityAdapter,jugementAdapter;
	
	private Spinner province_spinner,city_spinner,courtname_spinner;
	
	AppContext appContext;
	
	private Button searchbutton;
	
	private EditText startdateedittext,enddateedittext;
	private PullToRefreshListView lvCourt;
	private ListViewCourtQueryAdapter lvCourtAdapter;
	/**
	 * Backs the list adapter; refresh swaps in the incoming list object rather than adding to this
	 * one.
	 */
	private ArrayList<Court> lvCourtData = new ArrayList<Court>();
	private View lvCourt_footer;
	private TextView lvCourt_foot_more;
	private ProgressBar lvCourt_foot_progress;
	/**
	 * One-based page number sent in Paging; the search button and REFRESH set it to 1, and the
	 * scroll listener increments it just before a SCROLL load.
	 */
	private int nowpage = 1;
	
	
	
	/**
	 * These four fields and courtName start as empty strings and are sent unchanged, so the
	 * initial load from onCreate carries empty filters until the spinners and date dialogs fill
	 * them.
	 */
	private String selectedProvince = "";
	private String selectedCity = "";
	private String starttime = "";
	private String endtime = "";
	private String courtName = "";
	
	private InputMethodManager imm;
	
	/**
	 * Spinner positions index straight into this list and its nested cities and courts, so each
	 * spinner's items must stay in the same order as the list they were built from.
	 */
	private List<ProvinceEntity> provincesList = new ArrayList<ProvinceEntity>(); 

	private ImageView mybtn,homebtn;
	
	/**
	 * 省份列表选择事件
	 */
	
	int provinceposition,cityposition;
	
	/**
	 * Picking a province rebuilds the city spinner from that province's cities. Installing a new
	 * adapter makes the Spinner select an item, which runs cityItemSelectedListener and in turn
	 * rebuilds the court spinner, so one province choice cascades down all three levels.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener(){
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			// Any exception, such as a position outside the list or a province without cities, is
			// only logged, and the city spinner keeps its previous adapter.
			try{
			
			provinceposition = position;
		
			//选定省
			Spinner spinner = (Spinner)parent;
			
			// The id is concatenated with "" to make it a string; for example, an id of 11 is
			// stored as "11".
			selectedProvince = provincesList.get(position).getId()+"";
			
			Log.d(TAG,"selectedProvince:"+selectedProvince +"  "+provincesList.get(position).getName());
			
			/**
			 * 城市列表
			 */
			ArrayList<CityEntity> cityArraylist = provincesList.get(position).getCities();
			//遍历市
			ArrayList<String> cityarray = new ArrayList<String>();
			for(int i=0;i<cityArraylist.size();i++)
			{
				cityarray.add(cityArraylist.get(i).getName());
			}
			
			cityAdapter = new ArrayAdapter(CourtQueryActivity.this,R.layout.spinner_item,cityarray);
			
			cityAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			
			city_spinner.setAdapter(cityAdapter);
			city_spinner.setOnItemSelectedListener(cityItemSelectedListener);
			
		}catch(Exception e)
		{
			Log.d("CourtQueryActivity", "Select Province error:"+e.getMessage());
		}
		
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
		
	};
	
	/**
	 * 城市列表选择事件
	 */
	private AdapterView.OnItemSelectedListener cityItemSelectedListener = new AdapterView.OnItemSelectedListener(){
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			try{
				
			cityposition = position;
			
			// Relies on provinceposition having been set by the province listener for the province
			// currently shown; the position here indexes that province's cities.
			selectedCity = provincesList.get(provinceposition).getCities().get(position).getId()+"";
			
			Log.d(TAG,"selectedCity:"+selectedCity +" "+provincesList.get(provinceposition).getCities().get(position).getName());
			
			// Builds the court spinner from the chosen city's court list, in the same way the
			// province listener builds the city spinner.
			ArrayList<JugementEnty> jugementlist = provincesList.get(provinceposition).getCities().get(position).getJugementlist();
			ArrayList<String> jugementarray = new ArrayList<String>();
			for(int i=0;i<jugementlist.size();i++)
			{
				jugementarray.add(jugementlist.get(i).getName());
			}
			
			jugementAdapter = new ArrayAdapter(CourtQueryActivity.this,R.layout.spinner_item,jugementarray);
			
			jugementAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
			courtname_spinner.setAdapter(jugementAdapter);
			
			courtname_spinner.setOnItemSelectedListener(jugementItemSelectedListener);
			}catch(Exception e)
			{
				Log.d("CourtQueryActivity","Select CITY error:" + e.getMessage());
			}
			
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	
	/**
	 * 法院列表选择事件
	 */
	private AdapterView.OnItemSelectedListener jugementItemSelectedListener = new AdapterView.OnItemSelectedListener(){
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			try{
			Spinner spJugement = (Spinner)parent;
			
			// Stores the court's display name, whereas province and city are stored as ids.
			courtName = (String) spJugement.getItemAtPosition(position);
			
			Log.d(TAG,":"+courtName);
			}catch(Exception e)
			{
				Log.d("CourtQueryActivity","Select JUJEMENT error:" + e.getMessage());
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	



	
	//listview 翻页状态
    public final static int LISTVIEW_DATA_MORE 		= 0x01;
    /**
     * These states, together with LISTVIEW_DATA_MORE above, are written to lvCourt's tag. Only
     * MORE lets the scroll listener fetch another page. LOADING blocks a second fetch until
     * refresh writes a new state. FULL, EMPTY and ERROR stop automatic loading.
     */
    public final static int LISTVIEW_DATA_LOADING 	= 0x02;
    public final static int LISTVIEW_DATA_FULL 		= 0x03;
    public final static int LISTVIEW_DATA_EMPTY 	= 0x04;
    public final static int LISTVIEW_DATA_ERROR 	= 0x05;


	public final static int LISTVIEW_DATATYPE_NEWS	= 1;

	

    /**
     * loadCourtList checks only for REFRESH and SCROLL; INIT and any other value take its final
     * branch.
     */
    public final static int LISTVIEW_ACTION_INIT = 				1;
	public final static int LISTVIEW_ACTION_REFRESH = 			2;
	public final static int LISTVIEW_ACTION_SCROLL = 				3;
	public final static int LISTVIEW_ACTION_CHANGE_CATALOG = 		4;
	
	public final static int REQUEST_CODE_FOR_RESULT = 			0x01;
	public final static int REQUEST_CODE_FOR_REPLY	= 			0x02;
	
    protected static final int SHOW_COURT_LIST =100;
	
	
	/**
	 * Sets up the widgets, then builds the spinners and the list, then starts the first query.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		appContext = (AppContext)this.getApplicationContext();
		Log.d(TAG, "onCreate");
		setContentView(R.layout.activity_court_blacklist_query);
		
		initViews();
		
		initCourtQueryViews();
		
		loadCourtList(LISTVIEW_ACTION_INIT);
	}
	
	private void initViews(){
        
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        homebtn = (ImageView)this.findViewById(R.id.radio_home);
        homebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tab button starts its target and then finishes this activity, so the
				// activity does not stay underneath the screen it opened.
				Intent intent = new Intent(CourtQueryActivity.this, Main2Activity.class);
				CourtQueryActivity.this.startActivity(intent);
				CourtQueryActivity.this.finish();
			}
		});
		mybtn = (ImageView)this.findViewById(R.id.radio_my);
		mybtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CourtQueryActivity.this, Setting.class);
				CourtQueryActivity.this.startActivity(intent);
				CourtQueryActivity.this.finish();
			}
		});
		
		
		backButton = (ImageButton)findViewById(R.id.main_head_back_button);
		backButton.setOnClickListener(onClickListener);
		mTitleProgress = (ProgressBar)findViewById(R.id.main_head_progress);
		refreshButton = (ImageButton)findViewById(R.id.main_head_refresh_button);
		refreshButton.setOnClickListener(onClickListener);
		
		province_spinner = (Spinner) findViewById(R.id.province_spinner);
		city_spinner = (Spinner) findViewById(R.id.city_spinner);
		courtname_spinner = (Spinner) findViewById(R.id.court_spinner);
		
		searchbutton = (Button)findViewById(R.id.imagebutton_search);
		
		searchbutton.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Resets the page before the INIT load, because INIT sends nowpage as it stands
				// and a previous scroll may have raised it.
				nowpage = 1;
				loadCourtList(LISTVIEW_ACTION_INIT);
				}
		});
		
		startdateedittext = (EditText)findViewById(R.id.datepicker_startdate);
		// TYPE_NULL keeps the soft keyboard from opening, so the text can only be set through the
		// date dialog.
		startdateedittext.setInputType(InputType.TYPE_NULL);
		startdateedittext.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touch listener runs for every touch event, for example both down and up.
				// showDialog with this id is answered by onCreateDialog, and the activity reuses
				// the dialog it created for an id, so the initial date is computed only the first
				// time.
				showDialog(SHOW_STARTDATEPICKER);
				
				return false;
			}
		});
		
		enddateedittext = (EditText)findViewById(R.id.datepicker_enddate);
		enddateedittext.setInputType(InputType.TYPE_NULL);
		enddateedittext.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(SHOW_ENDDATEPICKER);
				
				return false;
			}
		});
		
		
	}

	/**
	 * Shared by the title bar buttons and dispatched on view id.
	 */
	private final View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_head_refresh_button:
				// Swaps the refresh button for the title spinner; refresh() swaps them back when
				// the result arrives.
				mTitleProgress.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				loadCourtList(LISTVIEW_ACTION_REFRESH);
				break;
			case R.id.main_head_back_button:
				
				Intent intent = new Intent(CourtQueryActivity.this, Main2Activity.class);
				startActivity(intent);
				finish();
				
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * Loads the province tree, fills the province spinner and sets up the result list with its
	 * footer, scroll paging and pull-to-refresh.
	 */
	private void initCourtQueryViews(){
		Log.d(TAG, "initCourtQueryViews");
		/**
		 * 初始化级联列表
		 */
		
		//遍历省
		ArrayList<String> provincearray = new ArrayList<String>();
		
		
				InputStream in;
				try {
					// getDir returns this app's private "provinces" directory, which holds the
					// separately stored config file.
					File dirConf = this.getDir("provinces",  MODE_PRIVATE);
					// If the configured file name differs from the default, the file in the
					// private directory is parsed, and the bundled asset is used when that parse
					// returns null. Otherwise the asset is parsed directly.
					if(!AppContext.config_file.equals("provinces_config"))
					{
						in = new FileInputStream(dirConf.getPath()+File.separator+appContext.getConfigFileName());
						provincesList = XmlParser.getProvinces(in);
						if(provincesList==null)
						{
							provincesList = XmlParser.getProvinces(getResources().getAssets().open("provinces_config.xml"));
						}
					}else
					{
					
						in = getResources().getAssets().open("provinces_config.xml");
						provincesList = XmlParser.getProvinces(in);
					}
					
					// If the parse throws, this loop is skipped and the province spinner is built
					// from an empty list.
					for(int i=0;i<provincesList.size();i++)
					{
						provincearray.add(provincesList.get(i).getName());
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (SAXException e) {
					e.printStackTrace();
				}
		
		provinceAdapter = new ArrayAdapter(CourtQueryActivity.this,R.layout.spinner_item,provincearray);
		provinceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		province_spinner.setAdapter(provinceAdapter);
		province_spinner.setOnItemSelectedListener(itemSelectedListener);
        

		
		
       
        
      //初始化listview
        //加载适配器
        lvCourtAdapter = new ListViewCourtQueryAdapter(this, lvCourtData, R.layout.court_listitem);
        //加载listview底部
        lvCourt_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
        // The footer shows the paging state as text ("load more", "loading", "full", "empty",
        // "error") together with a progress bar.
        lvCourt_foot_more = (TextView)lvCourt_footer.findViewById(R.id.listview_foot_more);
        lvCourt_foot_more.setText(R.string.load_more);
        lvCourt_foot_progress = (ProgressBar)lvCourt_footer.findViewById(R.id.listview_foot_progress);
        lvCourt = (PullToRefreshListView)findViewById(R.id.court_listview);
        // Adding the footer makes getAdapter() return a HeaderViewListAdapter around
        // lvCourtAdapter; the append path in refresh casts to that wrapper to reach the real
        // adapter.
        lvCourt.addFooterView(lvCourt_footer);//添加底部视图
        lvCourt.setAdapter(lvCourtAdapter);
        lvCourt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){
            	
            	if(position == 0 || view == lvCourt_footer) return;
            }
        });
        
       
        lvCourt.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // Forwards scroll events to PullToRefreshListView so that its own pull handling
                // keeps working alongside this listener.
                lvCourt.onScrollStateChanged(view, scrollState);
                
                // With no rows there is nothing to page, so an empty result never triggers a
                // next-page load.
                if(lvCourtData.isEmpty()) return;
                
                //数据是否可以加载标识
                boolean scrollEnd = false;
                try {
                    // The list has reached its end when the footer is the last visible row. If the
                    // footer position cannot be found, the exception is treated as "not at the
                    // end".
                    if(view.getPositionForView(lvCourt_footer) == view.getLastVisiblePosition())
                        scrollEnd = true;
                } catch (Exception e) {
                    scrollEnd = false;
                }
                
                int lvDataState = StringUtils.toInt(lvCourt.getTag());
                // For example, a first page of 20 rows sets MORE. Scrolling to the footer then
                // sets LOADING, raises nowpage to 2 and requests page 2 as a SCROLL load.
                if(scrollEnd && lvDataState == LISTVIEW_DATA_MORE){
                    lvCourt.setTag(LISTVIEW_DATA_LOADING);
                    lvCourt_foot_more.setText(R.string.load_ing);
                    lvCourt_foot_progress.setVisibility(View.VISIBLE);
                    nowpage ++;
                    loadCourtList(LISTVIEW_ACTION_SCROLL);//滚动条到底自动加载
                    Log.d(TAG,"setOnScrollListener");
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                lvCourt.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
        
        // Pulling the list down runs a REFRESH load, which goes back to page 1.
        lvCourt.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCourtList(LISTVIEW_ACTION_REFRESH);//下拉刷新
                Log.d(TAG,"setOnRefreshListener");
            }
        });
		
	}
	
	 //加载listview数据
    protected void loadCourtList( int action){
    	// Shows loading indicators and sends one search Task whose task type and isRefresh flag
    	// depend on the action. All three branches put the same filter fields into the map.
    	Log.d(TAG,"loadCourtList");
        boolean isRefresh = false;
        lvCourt_foot_progress.setVisibility(View.VISIBLE);
        lvCourt_foot_more.setText(R.string.load_ing);
        mTitleProgress.setVisibility(ProgressBar.VISIBLE);
        refreshButton.setVisibility(View.GONE);
        // INIT, which is used by onCreate and the search button (after setting nowpage back to 1),
        // sends isRefresh false. Only REFRESH resets the page itself and sends true.
        if(action == LISTVIEW_ACTION_REFRESH){
            nowpage = 1;
            isRefresh = true;
            
        	// The page size of 20 matches the check in refresh, where a first page with fewer than
        	// 20 rows is marked FULL.
        	Paging p = new Paging(this.nowpage,20);
            
            HashMap<String,Object> params = new HashMap<String,Object>();
            params.put("paging",p);
            params.put("isRefresh", isRefresh);
            
            // These keys are sent exactly as written ("data1" holds the start date and "date2" the
            // end date), so renaming any of them changes what the Task carries.
            params.put("provCode", selectedProvince);
            params.put("cityCode", selectedCity);
            params.put("data1", starttime);
            params.put("date2", endtime);
            params.put("jugement", courtName);
            Task ts = new Task(TaskType.TS_EXAM_SEARCH_COURT,params);
        	MainService.newTask(ts);
        }else if(action == LISTVIEW_ACTION_SCROLL){
        	//查询数据
        	Paging p = new Paging(this.nowpage,20);
            
            HashMap<String,Object> params = new HashMap<String,Object>();
            params.put("paging",p);
            params.put("isRefresh", isRefresh);
            
            params.put("provCode", selectedProvince);
            params.put("cityCode", selectedCity);
            params.put("data1", starttime);
            params.put("date2", endtime);
            params.put("jugement", courtName);
            // The MORE task type is what makes refresh append rows instead of replacing the list.
            Task ts = new Task(TaskType.TS_EXAM_SEARCH_COURT_MORE,params);
        	MainService.newTask(ts);
        }
        else{
        	//查询数据
        	Paging p = new Paging(this.nowpage,20);
            
            HashMap<String,Object> params = new HashMap<String,Object>();
            params.put("paging",p);
            params.put("isRefresh", isRefresh);
            
            params.put("provCode", selectedProvince);
            params.put("cityCode", selectedCity);
            params.put("data1", starttime);
            params.put("date2", endtime);
            params.put("jugement", courtName);
            // INIT shares the first-page task type with REFRESH but sends the current nowpage and
            // isRefresh false.
            Task ts = new Task(TaskType.TS_EXAM_SEARCH_COURT,params);
        	MainService.newTask(ts);
        }
        
    }

	//选择日期监听器
	DatePickerDialog.OnDateSetListener startdateChangeListener=new  DatePickerDialog.OnDateSetListener() { 
		public void onDateSet(DatePicker view,                int year, int monthOfYear, int dayOfMonth) { 
			//这里的年，月，日都是设置的最终值
			startdateedittext.setText(new StringBuilder().append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth)); 
			// monthOfYear is zero-based, so 1 is added. Values are not zero-padded: month index 2
			// and day 5 give "-3-5". This means onCreateDialog's pattern matches the stored text
			// only when both month and day have two digits.
			starttime = new StringBuilder().append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth).toString();
		} 
	}; 

	DatePickerDialog.OnDateSetListener enddateChangeListener=new  DatePickerDialog.OnDateSetListener() { 
		public void onDateSet(DatePicker view,                int year, int monthOfYear, int dayOfMonth) { 
			// Same formatting as the start date, written to the end-date box and to endtime.
			enddateedittext.setText(new StringBuilder().append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth)); 
			
			endtime = new StringBuilder().append(year).append("-").append(monthOfYear+1).append("-").append(dayOfMonth).toString();
		} 
	}; 


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onStart");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}

	@Override
	public void init() {
		Log.d(TAG, "init");
	}
	@Override
	public void refresh(Object... param) {
		Log.d(TAG, "refresh");
		lvCourt_foot_progress.setVisibility(ProgressBar.GONE);
		mTitleProgress.setVisibility(ProgressBar.GONE);
		refreshButton.setVisibility(View.VISIBLE);
		int type = (Integer) param[0];
		switch (type) {
		
		// 首次加载或刷新
		case TaskType.TS_EXAM_SEARCH_COURT:
			// Marks the pull-to-refresh as finished, with a label holding the current time, and
			// scrolls back to the top.
			lvCourt.onRefreshComplete(getString(R.string.pull_to_refresh_update)+new Date().toLocaleString());
			lvCourt.setSelection(0);
			
			
			
			//0为正常，非0为网络异常
			if(param[2]== null || ((Integer)param[2]) == 0  )
			{
				ArrayList<Court> courtList = (ArrayList<Court>)param[1];
				
				// A non-empty first page replaces the data and the adapter. For example, 20 rows
				// set MORE and 7 rows set FULL. If exactly 20 rows were the last of them, the
				// next-page call returns empty and sets FULL there.
				if(courtList!=null && courtList.size() != 0)
				{
					lvCourtData = courtList;
					lvCourtAdapter = new ListViewCourtQueryAdapter(CourtQueryActivity.this,lvCourtData,R.layout.court_listitem);
					lvCourt.setAdapter(lvCourtAdapter);
					if(courtList.size()<20)
					{
						lvCourt.setTag(LISTVIEW_DATA_FULL);
						lvCourtAdapter.notifyDataSetChanged();
						lvCourt_foot_more.setText(R.string.load_full);
					}else
					{
						lvCourt.setTag(LISTVIEW_DATA_MORE);
						lvCourtAdapter.notifyDataSetChanged();
						lvCourt_foot_more.setText(R.string.load_more);
					}
					
				}
				else if(courtList == null){
					// On a successful status, a null list opens LoginDialog and removes this
					// activity through MainService.removeActivity.
					Intent intent = new Intent(this, LoginDialog.class);
					startActivity(intent);
					MainService.removeActivity(AppManager.getAppManager().getActivityByName("CourtQueryActivity"));
				}
				else
				{
					// An empty page still replaces the list, so rows shown earlier disappear, and
					// the footer shows the empty text.
					lvCourtData = courtList;
					lvCourtAdapter = new ListViewCourtQueryAdapter(CourtQueryActivity.this,lvCourtData,R.layout.court_listitem);
					lvCourt.setAdapter(lvCourtAdapter);
					lvCourt.setTag(LISTVIEW_DATA_EMPTY);
					lvCourt_foot_more.setText(R.string.load_empty);
				}
				
			}else
			{
				// On a failed status the list and its tag are left as they were.
				Toast.makeText(this, "network error", Toast.LENGTH_LONG).show();
			}
			
			break;
		// 加载更多
		case TaskType.TS_EXAM_SEARCH_COURT_MORE:
			//0为正常，非0为网络异常
			if(param[2]== null || ((Integer)param[2]) == 0  )
			{
				ArrayList<Court> courtList = (ArrayList<Court>)param[1];
				
				// A null or empty next page ends paging by setting FULL.
				if(courtList==null || courtList.size() == 0)
				{
					lvCourt.setTag(LISTVIEW_DATA_FULL);
					lvCourtAdapter.notifyDataSetChanged();
					lvCourt_foot_more.setText(R.string.load_full);
				}else
				{
					// The footer is removed before the append and added again afterwards. The cast
					// below needs getAdapter() to still return a HeaderViewListAdapter at that
					// point.
					lvCourt.removeFooterView(lvCourt_footer);
					// lvCourtData now holds only this page, not every row loaded so far, and
					// addMoreData receives just these rows.
					lvCourtData = courtList;
					
					HeaderViewListAdapter wrapperadapter = (HeaderViewListAdapter)lvCourt.getAdapter();
					ListViewCourtQueryAdapter resultadapter = (ListViewCourtQueryAdapter) wrapperadapter.getWrappedAdapter();
					resultadapter.addMoreData(lvCourtData);
					
					lvCourt.setTag(LISTVIEW_DATA_MORE);
					lvCourtAdapter.notifyDataSetChanged();
					lvCourt_foot_more.setText(R.string.load_more);
					
					lvCourt.addFooterView(lvCourt_footer);
				}
				
			}else
			{
				// After a failed next page the ERROR tag stops scroll loading until a later
				// first-page result sets a new tag.
				lvCourt.setTag(LISTVIEW_DATA_ERROR);
				lvCourt_foot_more.setText(R.string.load_error);
			}
			
			
			break;
		
	}
		
	}

	/**
	 * Builds the date dialog for the given id. The dialog starts on the date in the matching text
	 * box when the text has the form dddd-dd-dd, and on today's date otherwise.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dp = null;
		switch(id)
		{
		
			case SHOW_STARTDATEPICKER:
				int startyear ;
				int startmonth;
				int startday;
				//判断输入框中的日期格式，如果格式为1980-01-01则显示该日期
				if(startdateedittext.getText().toString()!= null && startdateedittext.getText().toString().matches("^\\d{4}-\\d{2}-\\d{2}$"))
				{
					// The fixed offsets read year at 0–4, month at 5–7 and day at 8–10. The month
					// is made zero-based for the dialog, so "07" becomes 6.
					startyear = Integer.valueOf(startdateedittext.getText().toString().substring(0, 4));
					startmonth = Integer.valueOf(startdateedittext.getText().toString().substring(5, 7)) - 1;
					startday = Integer.valueOf(startdateedittext.getText().toString().substring(8, 10));
				}else
				{
					   // The start dialog's default date uses a Calendar for Locale.CHINA, while
					   // the end dialog's default uses the device's default locale.
					   final Calendar c = Calendar.getInstance(Locale.CHINA);  
					   startyear = c.get(Calendar.YEAR); //获取当前年份  
					   startmonth = c.get(Calendar.MONTH);//获取当前月份  
					   startday = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码  
				}
				
		     	dp = new DatePickerDialog(this, 
		     			startdateChangeListener, 
		     			startyear, 
		     			startmonth, 
		     			startday); 
			break;
			
		case SHOW_ENDDATEPICKER:
			int endyear ;
			int endmonth;
			int endday;
			//判断输入框中的日期格式，如果格式为1980-01-01则显示该日期
			if(enddateedittext.getText().toString()!= null && enddateedittext.getText().toString().matches("^\\d{4}-\\d{2}-\\d{2}$"))
			{
				endyear = Integer.valueOf(enddateedittext.getText().toString().substring(0, 4));
				endmonth = Integer.valueOf(enddateedittext.getText().toString().substring(5, 7)) - 1;
				endday = Integer.valueOf(enddateedittext.getText().toString().substring(8, 10));
			}else
			{
				   final Calendar c = Calendar.getInstance();  
				   endyear = c.get(Calendar.YEAR); //获取当前年份  
				   endmonth = c.get(Calendar.MONTH);//获取当前月份  
				   endday = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码  
			}
			dp = new DatePickerDialog(this, 
	     			enddateChangeListener, 
	     			endyear, 
	     			endmonth, 
	     			endday); 
		break;
		}
		// Ids other than the two date pickers return null.
		return dp;
	}
	
	 /**
	  * These are the dialog ids passed to showDialog by the two date boxes and matched in
	  * onCreateDialog.
	  */
	 protected static final int SHOW_STARTDATEPICKER = 0;
	 protected static final int SHOW_ENDDATEPICKER = 1;
}
