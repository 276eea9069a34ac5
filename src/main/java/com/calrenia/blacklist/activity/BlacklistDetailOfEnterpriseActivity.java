/*
 * Shows one enterprise blacklist record on three swipeable pages, basic, reason and relation, and
 * fetches it through MainService. The intent supplies the record key, a flag string and the
 * launcher name. The flag picks the title text, is sent with each detail task, and is parsed to an
 * int for the history record and the back intent. refresh receives the task result and either
 * saves a query record and hands the detail to the pages, or opens a login dialog and finishes
 * when the detail is null. Tab buttons and swipes keep the three tab backgrounds matched to the
 * current page.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrenia.blacklist.Fragment.EnterpriseBasicInformationFragment;
import com.calrenia.blacklist.Fragment.EnterpriseReasonInformationFragment;
import com.calrenia.blacklist.Fragment.EnterpriseRelationInformationFragment;
import com.calrenia.blacklist.R;
import com.calrenia.blacklist.app.AppContext;
import com.calrenia.blacklist.app.AppManager;
import com.calrenia.blacklist.entity.EnterpriseBlackListDetail;
import com.calrenia.blacklist.entity.TaskType;
import com.calrenia.blacklist.logic.IdeaCodeActivity;
import com.calrenia.blacklist.logic.MainService;
import com.calrenia.blacklist.logic.Task;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BlacklistDetailOfEnterpriseActivity extends IdeaCodeActivity
		implements OnClickListener, OnPageChangeListener {

	private ViewPager viewPager;
	private Button tabOne, tabTwo, tabThree;
	String TAG = "BlacklistDetailOfEnterpriseActivity";

	private ImageButton back;
	private EnterpriseBasicInformationFragment basicInfoFragment;
	EnterpriseReasonInformationFragment reasonForBlackFragment;
	EnterpriseRelationInformationFragment relationInfoFragment;
	private ImageButton backButton, refreshButton;
	/**
	 * Action code for a user-triggered reload; the refresh button passes it, so the task carries
	 * isRefresh true, and any other value sends false.
	 */
	private static final int ACTION_REFRESH = 0;
	private TextView title;

	private ImageView homebtn, mybtn;

	private ProgressBar mTitleProgress;

	/**
	 * Flag string from the intent. It must be non-null because initView compares it, and it must
	 * be a decimal integer because refresh and the back button parse it. "0" selects the
	 * enterprise title and any other value selects the other one.
	 */
	String flag;

	String mMasRefcode;
	String mActivityName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 页面由initFragments重新建立：旋转或恢复时不让FragmentManager重建旧页面，
		// 它们只能用布局参数构造，而详情也只交给新建的页面
		super.onCreate(null);
		Log.d(TAG, "onCreate");
		// This must come before setContentView, because the framework rejects a window feature
		// request once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.enterprise_blacklist_condition_query);
		// The extras are read before initView, because initView reads flag to choose the title.
		mMasRefcode = getIntent().getStringExtra("masRefcode");
		flag = getIntent().getStringExtra("flag");
		mActivityName = getIntent().getStringExtra("ActivityName");
		initView();
		// initFragments needs the viewPager found in initView, and loadList needs the spinner and
		// refresh button.
		initFragments();
		loadList(TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_ENTERPRISE);
		Log.d(TAG, mMasRefcode + " " + flag + mActivityName);
	}

	/**
	 * Shows the spinner in place of the refresh button until refresh answers. The two branches
	 * send the same task with the key and flag, and only isRefresh differs.
	 */
	protected void loadList(int action) {
		Log.d(TAG, "loadList");
		mTitleProgress.setVisibility(View.VISIBLE);
		refreshButton.setVisibility(View.GONE);

		boolean isRefresh = false;
		if (action == ACTION_REFRESH) {
			isRefresh = true;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("isRefresh", isRefresh);
			params.put("masrefcode", mMasRefcode);
			params.put("flag", flag);
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_ENTERPRISE, params);
			MainService.newTask(ts);
		} else {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("isRefresh", isRefresh);
			params.put("masrefcode", mMasRefcode);
			params.put("flag", flag);
			Task ts = new Task(TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_ENTERPRISE, params);
			MainService.newTask(ts);
		}

	}

	/**
	 * Callback for finished tasks: param[0] is the task type, param[1] the result and param[2] an
	 * error code. The spinner is hidden before the type check, so any callback restores the
	 * refresh button.
	 */
	@Override
	public void refresh(Object... param) {
		Log.d(TAG, "refresh");
		mTitleProgress.setVisibility(View.GONE);
		refreshButton.setVisibility(View.VISIBLE);
		int type = (Integer) param[0];

		switch (type) {
		case TaskType.TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_ENTERPRISE:
			// A non-null, non-zero code counts as failure; null or 0 lets the result through.
			if (param[2] != null && (Integer) param[2] != 0) {
				Toast.makeText(BlacklistDetailOfEnterpriseActivity.this,
						"network error", Toast.LENGTH_LONG).show();
			} else {
				EnterpriseBlackListDetail mBlackListDetail = (EnterpriseBlackListDetail) param[1];
				if (mBlackListDetail != null) {
					// The stored username tags the history record and is null if it was never
					// saved; it is passed on as is.
					SharedPreferences sp = getSharedPreferences(
							"saved_account_pwd", MODE_PRIVATE);
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String datestr = format.format(new Date());
					// The last argument is the flag parsed to an int; for example "0" gives 0. A
					// non-numeric flag throws NumberFormatException here, before any page is
					// filled.
					AppContext.datahelper.addRecord(mMasRefcode,
							mBlackListDetail.getCustname(),
							mBlackListDetail.getInchargeName(), datestr,
							sp.getString("username", null),
							Integer.parseInt(flag));
					// The basic and reason pages get the detail both through a setter and through
					// upload, while the relation page gets it only through its setter.
					basicInfoFragment.setmBlackListDetail(mBlackListDetail);
					basicInfoFragment.upload(mBlackListDetail);
					reasonForBlackFragment
							.setmEnterpriseBlackListDetail(mBlackListDetail);
					reasonForBlackFragment.upload(mBlackListDetail);
					relationInfoFragment
							.setmEnterpriseBlackListDetail(mBlackListDetail);
				} else {
					// A null detail after a successful call opens the second login dialog, removes
					// this screen from MainService's list and finishes it.
					Intent intent = new Intent(
							BlacklistDetailOfEnterpriseActivity.this,
							LoginDialog1.class);
					MainService.removeActivity(AppManager.getAppManager()
							.getActivityByName(
									"BlacklistDetailOfEnterpriseActivity"));
					startActivity(intent);
					BlacklistDetailOfEnterpriseActivity.this.finish();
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

	/**
	 * Must run after setContentView; flag must already be set, because the title choice at the end
	 * reads it.
	 */
	private void initView() {
		back = (ImageButton) findViewById(R.id.btn_back);

		tabOne = (Button) findViewById(R.id.tab_one);
		tabTwo = (Button) findViewById(R.id.tab_two);
		tabThree = (Button) findViewById(R.id.tab_three);

		tabOne.setOnClickListener(this);
		tabTwo.setOnClickListener(this);
		tabThree.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		backButton = (ImageButton) findViewById(R.id.main_head_back_button);
		backButton.setOnClickListener(onClickListener);

		mTitleProgress = (ProgressBar) findViewById(R.id.main_head_progress);

		refreshButton = (ImageButton) findViewById(R.id.main_head_refresh_button);
		refreshButton.setOnClickListener(onClickListener);

		// 底栏按钮定义
		homebtn = (ImageView) findViewById(R.id.radio_home);// 首页
		homebtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(
						BlacklistDetailOfEnterpriseActivity.this,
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
						BlacklistDetailOfEnterpriseActivity.this, Setting.class);
				startActivity(intent);
				finish();

			}
		});
		title = (TextView) findViewById(R.id.systv);
		// Only the exact string "0" gets the enterprise title; "1" or any other text gets
		// R.string.baoli_blacklist_detail.
		if (flag.equals("0")) {
			title.setText(R.string.enterprise_blacklist_detail);
		} else {
			title.setText(R.string.baoli_blacklist_detail);
		}
	}

	/**
	 * Index 0 is basic, 1 is reason and 2 is relation; tab_one to tab_three and onPageSelected
	 * depend on this order. The fields keep these instances, so refresh feeds the same pages the
	 * pager shows.
	 */
	private void initFragments() {
		ArrayList<Fragment> lists = new ArrayList<Fragment>();
		basicInfoFragment = new EnterpriseBasicInformationFragment(
				R.layout.enterprise_blacklistdetail_basicinfo_fragment);
		reasonForBlackFragment = new EnterpriseReasonInformationFragment(
				R.layout.reason_for_blacklistdetail_info_fragment);
		relationInfoFragment = new EnterpriseRelationInformationFragment(
				R.layout.relation_for_blacklistdetail_info_fragment);
		lists.add(basicInfoFragment);
		lists.add(reasonForBlackFragment);
		lists.add(relationInfoFragment);
		viewPager.setAdapter(new EnterpriseBlacklistConditionQueryPageAdapter(
				getSupportFragmentManager(), lists));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * For positions 0 to 2, exactly one tab is shown as selected; any other position leaves the
	 * backgrounds unchanged.
	 */
	@Override
	public void onPageSelected(int arg0) {
		if (arg0 == 0) {
			tabOne.setBackgroundResource(R.drawable.attendance_tab_selected);
			tabTwo.setBackgroundResource(R.drawable.attendance_tab_normal);
			tabThree.setBackgroundResource(R.drawable.attendance_tab_normal);
		} else if (arg0 == 1) {
			tabOne.setBackgroundResource(R.drawable.attendance_tab_normal);
			tabTwo.setBackgroundResource(R.drawable.attendance_tab_selected);
			tabThree.setBackgroundResource(R.drawable.attendance_tab_normal);
		} else if (arg0 == 2) {
			tabOne.setBackgroundResource(R.drawable.attendance_tab_normal);
			tabTwo.setBackgroundResource(R.drawable.attendance_tab_normal);
			tabThree.setBackgroundResource(R.drawable.attendance_tab_selected);
		}
	}

	/**
	 * A tab click smooth-scrolls the pager and sets the backgrounds at once; ids other than the
	 * three tabs do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_one:
			viewPager.setCurrentItem(0, true);
			tabOne.setBackgroundResource(R.drawable.attendance_tab_selected);
			tabTwo.setBackgroundResource(R.drawable.attendance_tab_normal);
			tabThree.setBackgroundResource(R.drawable.attendance_tab_normal);
			break;
		case R.id.tab_two:
			viewPager.setCurrentItem(1, true);
			tabOne.setBackgroundResource(R.drawable.attendance_tab_normal);
			tabTwo.setBackgroundResource(R.drawable.attendance_tab_selected);
			tabThree.setBackgroundResource(R.drawable.attendance_tab_normal);
			break;
		case R.id.tab_three:
			viewPager.setCurrentItem(2, true);
			tabOne.setBackgroundResource(R.drawable.attendance_tab_normal);
			tabTwo.setBackgroundResource(R.drawable.attendance_tab_normal);
			tabThree.setBackgroundResource(R.drawable.attendance_tab_selected);
			break;
		}

	}

	/**
	 * Serves the fragments in list order, and getCount is the list size, three for this screen.
	 */
	public class EnterpriseBlacklistConditionQueryPageAdapter extends
			FragmentPagerAdapter {

		private ArrayList<Fragment> fragments;

		public EnterpriseBlacklistConditionQueryPageAdapter(
				FragmentManager fm, ArrayList<Fragment> lists) {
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

	/**
	 * Handles the header refresh and back buttons; the three tabs go to the activity's own
	 * onClick.
	 */
	private final OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_head_refresh_button:

				mTitleProgress.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				loadList(ACTION_REFRESH);
				break;
			case R.id.main_head_back_button:
				Intent intent = null;
				// Chooses the court list or the query record screen from the launcher name; the
				// ActivityName extra must be present, since contains is called on it directly.
				if (mActivityName.contains("BlackListOfCourtActivity")) {
					intent = new Intent(BlacklistDetailOfEnterpriseActivity.this,
							BlackListOfCourtActivity.class);
				} else {
					intent = new Intent(BlacklistDetailOfEnterpriseActivity.this,
							MyQueryRecordActivity1.class);
				}
				// The flag goes back as an int extra, although it arrived as a string, so the
				// receiving screen must read it as an int.
				intent.putExtra("flag", Integer.parseInt(flag));
				startActivity(intent);
				BlacklistDetailOfEnterpriseActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
}
