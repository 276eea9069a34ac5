/*
 * Shows the user's query history in a pull-to-refresh list and pages more rows in by batches.
 * onCreate reads the saved records from AppContext.datahelper, reverses them, starts a first load
 * and builds the views. Each load runs queryLimit on a worker thread and posts the batch to
 * mHandler, which appends it to mAllList on the main thread and sets the list view's tag to the
 * next paging state. Scrolling to the footer or pulling down starts another load while that tag
 * and the size limit total allow it, so mAllList is shared by the handler, the adapter and the
 * worker's size count.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrenia.blacklist.R;
import com.calrenia.blacklist.adapter.QueryRecordAdapter;
import com.calrenia.blacklist.app.AppContext;
import com.calrenia.blacklist.common.util.StringUtils;
import com.calrenia.blacklist.entity.QueryRecord;
import com.calrenia.blacklist.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MyQueryRecordActivity extends Activity implements
		OnClickListener {

	protected static final String TAG = "MyQueryRecordActivity";
	/**
	 * Paging states kept as the list view's tag: MORE lets a scroll start a load, LOADING blocks
	 * new loads, and FULL and EMPTY are set by mHandler; tags are read back through
	 * StringUtils.toInt before comparing.
	 */
	protected static final int LISTVIEW_DATA_MORE = 1;
	protected static final int LISTVIEW_DATA_LOADING = 2;
	protected static final Object LISTVIEW_DATA_FULL = 3;
	protected static final Object LISTVIEW_DATA_EMPTY = 4;
	protected static final int LOAD_DATA_SUCCESS = 0;
	protected static final int PAGE_SIZE = 10;
	private Button queryBtn;
	private ImageButton back;
	private AppContext appContext;
	private ImageView mybtn;
	private ImageView homebtn;
	private View listview_footer;
	private TextView listview_footer_more;
	private ProgressBar listview_footer_progress;
	private ImageButton surprisedButton;
	private ProgressBar mTitleProgress;
	private PullToRefreshListView listView;
	private ImageButton refreshButton;
	
	
	
	
	/**
	 * Latest batch from queryLimit, replaced by loadData on its worker thread and handed to
	 * mHandler as msg.obj.
	 */
	ArrayList<QueryRecord> limit = new ArrayList<QueryRecord>();

	private ArrayList<QueryRecord> mAllList;
	private QueryRecordAdapter adapter;

	private boolean isLoading = false;

	/**
	 * Record count at which paging stops: a batch that brings the list to total or more marks it
	 * full, and scroll loads run only below it.
	 */
	private int total = 20;
	private int startId = 0;
	private int block = 10;

	/**
	 * Created on the main thread, so handleMessage runs there even though loadData posts from a
	 * worker thread. The batch in msg.obj is appended here, and msg.what carries the list size
	 * after the append.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			mAllList.addAll((ArrayList<QueryRecord>) msg.obj);//将数据码进入集合

			// msg.what is the size after the append, counted in loadData; for example 3 saved
			// records plus a batch of 5 gives 8, below 20, so the tag goes back to MORE.
			if (msg.what > 0) {
				// Reaching total, e.g. 23 after the fourth batch on top of 3 saved records, marks
				// the list full so scrolling starts no more loads, and jumps back to the first
				// row.
				if (msg.what >= total) {
					listView.setTag(LISTVIEW_DATA_FULL);
					adapter.notifyDataSetChanged();
					listview_footer_more.setText(R.string.load_full);

					listView.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					listView.setSelection(0);

				} else if (msg.what < total) {
					listView.setTag(LISTVIEW_DATA_MORE);
					adapter.notifyDataSetChanged();
					listview_footer_more.setText(R.string.load_more);
				}
			} else if (msg.what == -1) {
				listView.setTag(LISTVIEW_DATA_MORE);
				listview_footer_more.setText(R.string.load_error);
				Toast.makeText(MyQueryRecordActivity.this, "加载数据出错", Toast.LENGTH_SHORT)
						.show();
			}else if (msg.what == 0) {
				//没有数据
				listView.setTag(LISTVIEW_DATA_MORE);
				listview_footer_more.setText(R.string.load_error);
				Toast.makeText(MyQueryRecordActivity.this, "加载数据出错", Toast.LENGTH_SHORT)
						.show();
			}
			// An empty adapter overrides whatever state the branches above set.
			if (adapter.getCount() == 0) {
				listView.setTag(LISTVIEW_DATA_EMPTY);
				listview_footer_more.setText(R.string.load_empty);
			}

			// Every outcome hides both progress indicators, brings back the refresh button and
			// completes a pull-to-refresh.
			listview_footer_progress.setVisibility(View.GONE);

			mTitleProgress.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
			listView.onRefreshComplete(getString(R.string.pull_to_refresh_update)
					+ new Date().toLocaleString());

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.query_record);
		appContext = (AppContext) getApplication();

		Log.d(TAG, "total=" + total);

		mAllList = AppContext.datahelper.getQueryRecordReverse();
		// Rows are shown in the reverse of the order the helper returns them.
		Collections.reverse(mAllList);
		Log.d(TAG, "mAllList的长度" + mAllList.size());

		// Loading before initViews works because mHandler runs on the main thread only after
		// onCreate returns, by which time listView, adapter and footer exist.
		loadData();

		initViews();

	}

	public ArrayList<QueryRecord> queryLimit() {

		ArrayList<QueryRecord> mLimitList = new ArrayList<QueryRecord>();

		// Builds five placeholder records whose text ends in i*i (0, 1, 4, 9, 16) and whose flag
		// is 0.
		for (int i = 0; i < 5; i++) {

			QueryRecord record = new QueryRecord();

			record.setKey("下拉加载更多历史记录：" + i * i);
			record.setName("下拉加载更多历史记录：" + i * i);
			record.setDate("下拉加载更多历史记录：" + i * i);
			record.setFlag(0);
			mLimitList.add(record);

		}
		return mLimitList;
	}

	private void initViews() {
		surprisedButton = (ImageButton) findViewById(R.id.main_head_surprised_button);
		surprisedButton.setOnClickListener(this);
		mTitleProgress = (ProgressBar) findViewById(R.id.main_head_progress);
		refreshButton = (ImageButton) findViewById(R.id.main_head_refresh_button);
		refreshButton.setOnClickListener(this);
		//底部的视图按钮
		homebtn = (ImageView) findViewById(R.id.radio_home);
		homebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyQueryRecordActivity.this,
						Main2Activity.class);
				startActivity(intent);

			}
		});
		mybtn = (ImageView) findViewById(R.id.radio_my);
		mybtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MyQueryRecordActivity.this,
						Setting.class);
				startActivity(intent);

			}
		});
		//返回按钮
		back = (ImageButton) findViewById(R.id.main_head_surprised_button);
		back.setOnClickListener(this);

		// The adapter is given mAllList, the list mHandler appends to before calling
		// notifyDataSetChanged.
		adapter = new QueryRecordAdapter(MyQueryRecordActivity.this,
				R.layout.query_record_listitem, mAllList);

		listview_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		listview_footer_more = (TextView) listview_footer
				.findViewById(R.id.listview_foot_more);
		listview_footer_more.setText(R.string.load_more);
		listview_footer_progress = (ProgressBar) listview_footer
				.findViewById(R.id.listview_foot_progress);

		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(listview_footer);
		
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new OnScrollListener() {

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				Log.i(TAG, "onScroll.......firstVisibleItem:"
						+ firstVisibleItem + ",visibleItemCount:"
						+ visibleItemCount + ",totalItemCount:"
						+ totalItemCount);

				// Each callback is also handed to listView's own scroll handling, since this
				// listener receives the scroll events.
				listView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {

				listView.onScrollStateChanged(view, scrollState);

				// With no records, scrolling never starts a load.
				if (mAllList.isEmpty())
					return;

				boolean scrollEnd = false;
				
				// Any exception from the position lookup is ignored and leaves scrollEnd false, so
				// that scroll starts no load.
				try {
					if (view.getPositionForView(listview_footer) == view
							.getLastVisiblePosition())

						scrollEnd = true;
				} catch (Exception e) {
				}
                
				
				int lvDataState = StringUtils.toInt(listView.getTag());
				
				Log.d(TAG, "lvDataState=" + lvDataState + "mAllList的长度=" + mAllList.size());

				Log.d(TAG, "bool=" + (lvDataState == LISTVIEW_DATA_MORE));

				// A load starts only when the footer is the last visible row, the tag is MORE and
				// fewer than total records are held; setting LOADING first keeps further scroll
				// events from starting a second thread before mHandler resets the tag.
				if (scrollEnd && lvDataState == LISTVIEW_DATA_MORE) {

					if (mAllList.size() < total) {

						Log.d(TAG, "进入判断。。。。。。...........");

						listView.setTag(LISTVIEW_DATA_LOADING);
						listview_footer_more.setText(R.string.load_ing);
						listview_footer_progress.setVisibility(View.VISIBLE);
						mTitleProgress.setVisibility(View.VISIBLE);
						refreshButton.setVisibility(View.GONE);

						Log.d(TAG, "setOnScrollListener...");

						loadData();

					}

				}

			}
		});
		//下拉刷新
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {

						Log.d(TAG, "setOnRefreshListener.....onRefresh");

						// At exactly total records, a refresh still loads 5 more. While a load is
						// running the pull waits for it, so two threads never share limit.
						if (mAllList.size() <= total
								&& StringUtils.toInt(listView.getTag()) != LISTVIEW_DATA_LOADING) {
							listView.setTag(LISTVIEW_DATA_LOADING);
							mTitleProgress.setVisibility(View.VISIBLE);
							refreshButton.setVisibility(View.GONE);

							loadData();
						} else if (mAllList.size() > total) {			
							
							Toast.makeText(MyQueryRecordActivity.this, "已经加载完成无更多数据",
									Toast.LENGTH_SHORT).show();
							Log.d(TAG, "setOnRefreshListener...onRefreshComplete");
							mTitleProgress.setVisibility(View.GONE);
							refreshButton.setVisibility(View.VISIBLE);
							listView.onRefreshComplete(getString(R.string.pull_to_refresh_update)
											+ new Date().toLocaleString());
							listView.setSelection(0);
						}
					}
				});

	}

	/**
	 * mAllList.size() is read on the worker before mHandler appends the batch, so msg.what equals
	 * the count after the append; e.g. 15 held plus 5 gives 20, which marks the list full.
	 */
	public void loadData() {
		new Thread() {

			public void run() {

				// Each load replaces limit with a fresh batch of 5, which the handler appends on
				// the main thread, so records accumulate and are never reset.
				limit.clear();
				limit = queryLimit();

				Message msg = Message.obtain();
				msg.what = mAllList.size() + limit.size();
				msg.obj = limit;
				mHandler.sendMessage(msg);
			};

		}.start();
	}

	/**
	 * Only the header button's id is handled; the refresh button also uses this listener but its
	 * id has no case here, so its clicks do nothing.
	 */
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.main_head_surprised_button:
			finish();
			break;
		}
	}

	/**
	 * Caches a row's three text views in the row view's tag so a recycled row skips findViewById.
	 */
	class ViewHolder {

		public TextView name;
		public TextView key;
		public TextView date;

	}

	/**
	 * Row adapter that fills the name, key and date views from a record and opens a detail screen
	 * when the row is tapped.
	 */
	public class QueryRecord1Adapter extends ArrayAdapter<QueryRecord> {

		private int resourceId;

		public QueryRecord1Adapter(Context context, int textViewResourceId,
				List<QueryRecord> objects) {
			super(context, textViewResourceId, objects);

			resourceId = textViewResourceId;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View view;
			ViewHolder viewholder;

			// A new row is inflated and its holder stored; a recycled row reuses the holder from
			// its tag.
			if (convertView == null) {

				view = LayoutInflater.from(getContext()).inflate(resourceId,
						null);
				viewholder = new ViewHolder();
				viewholder.name = (TextView) view.findViewById(R.id.name);
				viewholder.key = (TextView) view.findViewById(R.id.key);
				viewholder.date = (TextView) view.findViewById(R.id.date);

				view.setTag(viewholder);

			} else {

				view = convertView;
				viewholder = (ViewHolder) view.getTag();
			}

			// The record comes from mAllList, not from the list given to the constructor, so
			// position must index mAllList.
			final QueryRecord record = mAllList.get(position);

			viewholder.key.setText(record.getKey());
			viewholder.name.setText(record.getName());
			viewholder.date.setText(record.getDate());

			view.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {

					Toast.makeText(MyQueryRecordActivity.this,
							"position" + position, Toast.LENGTH_SHORT).show();

					// Flag 100 opens the court detail screen with the record id; any other flag,
					// including the placeholders' 0, opens the enterprise detail screen.
					if (record.getFlag() == 100) {
						Intent intent = new Intent(
								MyQueryRecordActivity.this,
								BlackListDetailOfCourtActivity.class);

						intent.putExtra("masRefcode", record.getId());
						startActivity(intent);
					} else {
						Intent intent = new Intent(MyQueryRecordActivity.this,
								BlacklistDetailOfEnterpriseActivity.class);

						intent.putExtra("masRefcode", record.getId());
						// The flag travels as a string extra, unlike the id.
						intent.putExtra("flag", record.getFlag() + "");
						startActivity(intent);
					}
				}

			});

			return view;
		}

	}

}
