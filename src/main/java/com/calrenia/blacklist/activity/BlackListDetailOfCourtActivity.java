/*
 * Shows one court blacklist record on two swipeable pages, basic information and other
 * information, and fetches it through MainService. onCreate reads the record key and launcher name
 * from the intent, builds the views and pages, then queues a detail task. MainService later calls
 * refresh with the task type, the detail and an error code. On success the detail is saved to the
 * local query history and pushed into both page fragments; a null detail opens a login dialog.
 * Header tabs and page swipes keep the two tab backgrounds matched to the current page.
 */
package com.calrenia.blacklist.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calrenia.blacklist.Fragment.BasicInformationFragment;
import com.calrenia.blacklist.Fragment.OtherInformationFragment;
import com.calrenia.blacklist.R;
import com.calrenia.blacklist.app.AppContext;
import com.calrenia.blacklist.app.AppManager;
import com.calrenia.blacklist.entity.BlackListDetail;
import com.calrenia.blacklist.entity.TaskType;
import com.calrenia.blacklist.logic.IdeaCodeActivity;
import com.calrenia.blacklist.logic.MainService;
import com.calrenia.blacklist.logic.Task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BlackListDetailOfCourtActivity extends IdeaCodeActivity implements
		OnPageChangeListener {
	private String TAG = "BlackListDetailOfCourtActivity";
	private ImageButton refreshButton, backButton;
	/**
	 * Action code for a user-triggered reload; loadDetail sends isRefresh as true only for this
	 * value.
	 */
	public static final int ACTION_REFRESH = 2;
	/**
	 * Only carried through: it is put into the intent when the back button returns to the previous
	 * screen.
	 */
	private String courtname;
	/**
	 * Name of the launching screen; the back button checks it to choose where to return.
	 */
	private String mActivityName;
	private ViewPager viewPager;
	private Button base_detail_btn, relation_detail_btn;
	private ImageView homebtn, mybtn;
	private ProgressBar mTitleProgress;
	private BasicInformationFragment basefragment;
	private OtherInformationFragment otherfragment;
	/**
	 * Record key sent with each detail task and stored first in the history record.
	 */
	private String mMasRefcode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面由initFragments重新建立：旋转或恢复时不让FragmentManager重建旧页面，
		// 它们只能用布局参数构造，而详情也只交给新建的页面
		super.onCreate(null);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.blacklist_detail);
		courtname = getIntent().getStringExtra("courtname");
		mMasRefcode = getIntent().getStringExtra("masRefcode");
		mActivityName = getIntent().getStringExtra("ActivityName");
		initViews();
		// initViews must run first, because initFragments needs viewPager and loadDetail needs the
		// progress bar and refresh button.
		initFragments();
		loadDetail(TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_COURT);
	}

	/**
	 * The page order fixes the indices used elsewhere: 0 is the basic page and 1 the other page,
	 * matching the tab handlers and onPageSelected. The fields keep these same instances, so
	 * refresh pushes data into the objects the pager actually shows.
	 */
	private void initFragments() {
		ArrayList<Fragment> lists = new ArrayList<Fragment>();
		basefragment = new BasicInformationFragment(R.layout.court_blacklist_detail_basicinfo_fragment);
		otherfragment = new OtherInformationFragment(R.layout.court_other_info_fragment);
		lists.add(basefragment);
		lists.add(otherfragment);
		viewPager.setAdapter(new CourtBlacklistDetailPageAdapter(
				getSupportFragmentManager(), lists));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * Each view is looked up here, so this must run after setContentView.
	 */
	private void initViews() {
		Log.d(TAG, "initViews");
		backButton = (ImageButton) findViewById(R.id.main_head_back_button);
		backButton.setOnClickListener(onClickListener);
		mTitleProgress = (ProgressBar) findViewById(R.id.main_head_progress);
		refreshButton = (ImageButton) findViewById(R.id.main_head_refresh_button);
		refreshButton.setOnClickListener(onClickListener);
		viewPager = (ViewPager) findViewById(R.id.blacklistdetailviewpager);
		base_detail_btn = (Button) findViewById(R.id.balcklist_detail_base_head);
		base_detail_btn.setOnClickListener(onClickListener);
		relation_detail_btn = (Button) findViewById(R.id.balcklist_detail_relation_head);
		relation_detail_btn.setOnClickListener(onClickListener);

		// 底栏按钮定义
		homebtn = (ImageView) findViewById(R.id.radio_home);// 首页
		// The Home and My buttons open their screens and finish this one, so it does not stay on
		// the back stack.
		homebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						BlackListDetailOfCourtActivity.this,
						Main2Activity.class);
				startActivity(intent);
				finish();
			}
		});
		mybtn = (ImageView) findViewById(R.id.radio_my);// 我的
		mybtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						BlackListDetailOfCourtActivity.this, Setting.class);
				startActivity(intent);
				finish();

			}
		});
	}

	/**
	 * Shows the header spinner in place of the refresh button and queues a detail task; the answer
	 * arrives later in refresh, which swaps them back. Both branches send the same task type and
	 * key, and only isRefresh differs: true for ACTION_REFRESH (2), false for any other action
	 * value.
	 */
	protected void loadDetail(int action) {
		Log.d(TAG, "loadDetail");
		mTitleProgress.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.GONE);
		boolean isRefresh = false;
		if (action == ACTION_REFRESH) {
			isRefresh = true;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("isRefresh", isRefresh);
			params.put("masrefcode", mMasRefcode);
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_COURT, params);
			MainService.newTask(ts);
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("isRefresh", isRefresh);
			params.put("masrefcode", mMasRefcode);
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_COURT, params);
			MainService.newTask(ts);
		}
	}

	/**
	 * Handles the header buttons and the two tab buttons. A tab click sets both backgrounds at
	 * once, and onPageSelected sets the same state when the page actually changes.
	 */
	private final android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_head_refresh_button:
				mTitleProgress.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				loadDetail(ACTION_REFRESH);
				break;
			case R.id.main_head_back_button:
				Intent intent = null;
				// Returns to the court list when the launcher name contains
				// BlackListOfCourtActivity, otherwise to the query record screen. The ActivityName
				// extra must be present, since contains is called on it directly.
				if (mActivityName.contains("BlackListOfCourtActivity")) {
					intent = new Intent(BlackListDetailOfCourtActivity.this,
							BlackListOfCourtActivity.class);
				} else {
					intent = new Intent(BlackListDetailOfCourtActivity.this,
							MyQueryRecordActivity1.class);
				}
				intent.putExtra("courtname", courtname);
				startActivity(intent);
				BlackListDetailOfCourtActivity.this.finish();
				break;
			case R.id.balcklist_detail_base_head:
				viewPager.setCurrentItem(0, true);
				base_detail_btn
						.setBackgroundResource(R.drawable.attendance_tab_selected);
				relation_detail_btn
						.setBackgroundResource(R.drawable.attendance_tab_normal);
				break;
			case R.id.balcklist_detail_relation_head:
				viewPager.setCurrentItem(1, true);
				base_detail_btn
						.setBackgroundResource(R.drawable.attendance_tab_normal);
				relation_detail_btn
						.setBackgroundResource(R.drawable.attendance_tab_selected);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void refresh(Object... param) {
		Log.d(TAG, "refresh");
		mTitleProgress.setVisibility(View.GONE);
		refreshButton.setVisibility(View.VISIBLE);
		int type = (Integer) param[0];
		switch (type) {
		case TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_COURT:
			// A non-null, non-zero code counts as failure, and null or 0 counts as success. For
			// example, code 0 with a detail goes on to save the record, while code 1 only shows
			// the toast.
			if (param[2] != null && (Integer) param[2] != 0) {
				Toast.makeText(BlackListDetailOfCourtActivity.this,
						"network error", Toast.LENGTH_LONG).show();
			} else {
				BlackListDetail mBlackListDetail = (BlackListDetail) param[1];
				if (mBlackListDetail != null) {
					// The stored username tags the history record, and is null if never saved.
					SharedPreferences sp = getSharedPreferences(
							"saved_account_pwd", MODE_PRIVATE);
					// The record time is formatted as year-month-day hour:minute:second in the
					// device's default time zone.
					SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String datestr=format.format(new Date());
					// Saves the key, name, legal representative, time and user to the history
					// store. The last argument is fixed at 100 here, while the enterprise screen
					// passes its parsed flag in this position.
					AppContext.datahelper.addRecord(mMasRefcode,
							mBlackListDetail.getEnterprise_or_people_name(),
							mBlackListDetail.getLegal_representative(), datestr,sp.getString(
			                        "username", null) ,100);
					// Both fragments receive the same detail object.
					basefragment.upload(mBlackListDetail);
					otherfragment.upload(mBlackListDetail);
				} else {
					// A successful call with no detail opens the login dialog and removes this
					// screen from MainService's activity list; this activity is not finished here.
					Intent intent = new Intent(BlackListDetailOfCourtActivity.this, LoginDialog.class);
					MainService.removeActivity(AppManager.getAppManager().getActivityByName(
                            "BlackListDetailOfCourtActivity"));
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void init() {

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Keeps the tab backgrounds in step after a swipe; positions other than 0 and 1 change
	 * nothing.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == 0) {
			base_detail_btn
					.setBackgroundResource(R.drawable.attendance_tab_selected);
			relation_detail_btn
					.setBackgroundResource(R.drawable.attendance_tab_normal);
		} else if (arg0 == 1) {
			base_detail_btn
					.setBackgroundResource(R.drawable.attendance_tab_normal);
			relation_detail_btn
					.setBackgroundResource(R.drawable.attendance_tab_selected);
		}
	}

	/**
	 * Serves the fragments in list order, and getCount is the list size, two for this screen.
	 */
	public class CourtBlacklistDetailPageAdapter extends FragmentPagerAdapter {

		private ArrayList<Fragment> fragments;

		public CourtBlacklistDetailPageAdapter(FragmentManager fm,
				ArrayList<Fragment> lists) {
			super(fm);
			fragments = lists;
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

}
