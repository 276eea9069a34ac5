/*
 * Shows the stored query history as a paged list, fetching it from AppContext.datahelper in
 * batches of block rows, starting at the highest offsets and moving back toward offset 0. onCreate
 * reads the row count into total and requests the first batch. Later batches are requested through
 * loadData when the user scrolls to the footer, pulls the list or presses the refresh button.
 * loadData queries on a background thread and posts the batch to mHandler. mHandler appends the
 * batch to mAllList on the main thread, stores the next load state in the list view's tag, and
 * updates the footer and title progress. QueryAdapter renders mAllList and opens a detail screen
 * when a row is released.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calrenia.blacklist.R;
import com.calrenia.blacklist.app.AppContext;
import com.calrenia.blacklist.common.util.StringUtils;
import com.calrenia.blacklist.entity.QueryRecord;
import com.calrenia.blacklist.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class MyQueryRecordActivity1 extends Activity implements OnClickListener {

	protected static final String TAG = "MyQueryRecordActivity1";
	private static final int block = 10; // 每次加载10条消息列表
	private QueryAdapter adapter;
	private PullToRefreshListView lv;
	/**
	 * Load states kept in the list view's tag. Only MORE lets a footer scroll start a load, so
	 * LOADING, FULL and EMPTY all block it.
	 */
	protected static final int LISTVIEW_DATA_MORE = 1;
	protected static final int LISTVIEW_DATA_LOADING = 2;
	protected static final Object LISTVIEW_DATA_FULL = 3;
	protected static final Object LISTVIEW_DATA_EMPTY = 4;
	private View lv_footer;
	private TextView lv_footer_more;
	private ProgressBar lv_foot_progress;
	private ImageButton refreshButton;
	private ImageButton surprisedButton;
	private ProgressBar mTitleProgress;
	private AppContext appContext;
	private ImageView homebtn;// 首页按钮
	private ImageView mybtn;// 我的按钮
	/**
	 * Read once in onCreate; the refresh button reloads against this same value.
	 */
	private int total; // 查询总条数
	private int mPage = 0;// 加载多少次
	/**
	 * Lowest offset requested so far; each further batch ends just below it, and it moves down by
	 * up to block until it reaches 0.
	 */
	private int startId = 0;
	/**
	 * Backing list of the adapter; it is only cleared and appended to, never replaced, so getView
	 * and the adapter see the same object.
	 */
	private ArrayList<QueryRecord> mAllList = new ArrayList<QueryRecord>();
	/**
	 * Replaced by the loader thread with each query result and handed to mHandler as msg.obj.
	 */
	private ArrayList<QueryRecord> limit = new ArrayList<QueryRecord>();
	ArrayList<QueryRecord> tempList = new ArrayList<QueryRecord>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.query_record);
		appContext = (AppContext) getApplication();
		total = AppContext.datahelper.getCount();
		Log.d(TAG, "total=" + total);
		// With total 25 the first batch covers offsets 15 to 24 and startId becomes 15; with total
		// 4 it covers offsets 0 to 3.
		if (total >= block) {
			startId = total - block;
			loadData(startId, block);
		} else if (total < block) {
			startId = 0;
			loadData(startId, total);
		}
		Log.d(TAG, "mAllList的长度=" + mAllList.size());
		// mHandler runs on the main thread, so it cannot process the batch until onCreate has
		// returned and initView has created lv and adapter.
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_head_refresh_button:
			Log.d(TAG, "Refresh");
			// Empties the list and shows the title spinner, then restarts paging from the newest
			// batch by recomputing startId from total.
			mAllList.clear();
			if (adapter != null) {
				lv.requestLayout();
				adapter.notifyDataSetChanged();
			}
			Log.d(TAG, "mAllList的长度=" + mAllList.size());
			if (mAllList.size() == 0) {
				mTitleProgress.setVisibility(View.VISIBLE);
				refreshButton.setVisibility(View.GONE);
				if (total >= block) {
					startId = total - block;
					loadData(startId, block);
				} else if (total < block) {
					startId = 0;
					loadData(startId, total);
				}
			}
			break;
		case R.id.main_head_surprised_button:
			finish();
			break;
		}
	}

	@SuppressWarnings("static-access")
	private void initView() {
		surprisedButton = (ImageButton) findViewById(R.id.main_head_surprised_button);
		surprisedButton.setOnClickListener(this);
		mTitleProgress = (ProgressBar) findViewById(R.id.main_head_progress);
		refreshButton = (ImageButton) findViewById(R.id.main_head_refresh_button);
		refreshButton.setOnClickListener(this);

		homebtn = (ImageView) findViewById(R.id.radio_home);
		homebtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(MyQueryRecordActivity1.this,
						Main2Activity.class);
				MyQueryRecordActivity1.this.startActivity(intent);
			}
		});
		mybtn = (ImageView) findViewById(R.id.radio_my);
		mybtn.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				Intent intent = new Intent(MyQueryRecordActivity1.this,
						Setting.class);
				MyQueryRecordActivity1.this.startActivity(intent);
			}
		});

		adapter = new QueryAdapter(this, mAllList, R.layout.query_record_listitem);
		lv_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lv_footer_more = (TextView) lv_footer
				.findViewById(R.id.listview_foot_more);
		lv_foot_progress = (ProgressBar) lv_footer
				.findViewById(R.id.listview_foot_progress);
		lv = (PullToRefreshListView) findViewById(R.id.listView);
		// addFooterView comes before setAdapter, which older ListView versions require; the scroll
		// listener finds the end of the list by the footer's position.
		lv.addFooterView(lv_footer);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {

				} else if (view == lv_footer) {

				}
			}
		});
		lv.setOnScrollListener(new OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lv.onScrollStateChanged(view, scrollState);
				if (!mAllList.isEmpty()) {
					boolean scrollEnd = false;
					// Any exception from the position lookup leaves scrollEnd false, so no load
					// starts.
					try {
						if (view.getPositionForView(lv_footer) == view
								.getLastVisiblePosition()) {
							scrollEnd = true;
						}
					} catch (Exception e) {
					}
					int lvDataState = StringUtils.toInt(lv.getTag());
					// Loads only at the footer, in the MORE state and while rows remain. The tag
					// is set to LOADING first, so further scroll events are ignored until mHandler
					// resets it.
					if (scrollEnd && lvDataState == LISTVIEW_DATA_MORE
							&& mAllList.size() < total) {
						lv.setTag(LISTVIEW_DATA_LOADING);
						lv_footer_more.setText(R.string.load_ing);
						lv_foot_progress.setVisibility(View.VISIBLE);
						mTitleProgress.setVisibility(View.VISIBLE);
						refreshButton.setVisibility(View.GONE);
						mPage++;
						Log.d(TAG, "setOnScrollListener...mPage=" + mPage
								+ ".......");
						// With total 25 and startId 15 this loads offsets 5 to 14. The next scroll
						// loads offsets 0 to 4 and leaves startId at 0, after which neither branch
						// runs.
						if (startId >= block) {
							startId = startId - block;
							loadData(startId, block);
						} else if (startId > 0 && startId < block) {
							// loadData reads startId as the row count, so it must be called before
							// startId is zeroed.
							loadData(0, startId);
							startId = 0;
						}
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lv.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}

		});
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				Log.d(TAG, "setOnRefreshListener.....onRefresh");

				// Uses the same backward paging as the scroll listener. While a load is running the
				// pull waits for it, so two threads never share limit.
				if (mAllList.size() < total && StringUtils.toInt(lv.getTag()) != LISTVIEW_DATA_LOADING) {
					// A pull while LOADING matches neither branch, so the pull header stays open
					// until mHandler calls onRefreshComplete.
					lv.setTag(LISTVIEW_DATA_LOADING);
					mTitleProgress.setVisibility(View.VISIBLE);
					refreshButton.setVisibility(View.GONE);
					if (startId >= block) {
						startId = startId - block;
						loadData(startId, block);
					} else if (startId > 0 && startId < block) {
						loadData(0, startId);
						startId = 0;
					}
				} else if (mAllList.size() >= total) {
					// Everything is loaded, so the header is closed here at once, since no batch
					// will arrive to close it.
					Toast.makeText(MyQueryRecordActivity1.this, "已经加载完成无更多数据", Toast.LENGTH_SHORT).show();
					Log.d(TAG, "setOnRefreshListener...onRefreshComplete");
					mTitleProgress.setVisibility(View.GONE);
					refreshButton.setVisibility(View.VISIBLE);
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);
				}
			}
		});
	}

	/**
	 * msg.what is the batch size posted by loadData.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what > 0) {
				// Fewer than block rows means offset 0 was reached, e.g. the 5-row batch when
				// total is 25, so the list is marked FULL.
				if (msg.what < block) {
					// Clears the previous batch list, whose rows mAllList has already copied,
					// before taking the new one.
					tempList.clear();
					tempList = (ArrayList<QueryRecord>) msg.obj;
					mAllList.addAll(tempList);
					lv.setTag(LISTVIEW_DATA_FULL);
					lv.requestLayout();
					adapter.notifyDataSetChanged();
					lv_footer_more.setText(R.string.load_full);
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					lv.setSelection(0);
				} else if (msg.what == block) {
					tempList.clear();
					tempList = (ArrayList<QueryRecord>) msg.obj;
					mAllList.addAll(tempList);
					lv.setTag(LISTVIEW_DATA_MORE);
					adapter.notifyDataSetChanged();
					lv_footer_more.setText(R.string.load_more);
				}
			} else if (msg.what == -1) {
				lv.setTag(LISTVIEW_DATA_MORE);
				lv_footer_more.setText(R.string.load_error);
				Toast.makeText(MyQueryRecordActivity1.this, "加载数据出错",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 0) {
				lv.setTag(LISTVIEW_DATA_MORE);
				lv_footer_more.setText(R.string.load_error);
				Toast.makeText(MyQueryRecordActivity1.this, "加载数据出错",
						Toast.LENGTH_SHORT).show();
			}

			// Overrides the state set above whenever nothing has been loaded at all.
			if (adapter.getCount() == 0) {
				lv.setTag(LISTVIEW_DATA_EMPTY);
				lv_footer_more.setText(R.string.load_empty);
			}

			// Runs for every message, undoing the progress display set by whichever trigger
			// started the load.
			lv_foot_progress.setVisibility(ProgressBar.GONE);
			mTitleProgress.setVisibility(View.GONE);
			refreshButton.setVisibility(View.VISIBLE);
			lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
					+ new Date().toLocaleString());
		}
	};

	/**
	 * The parameters shadow the fields: startId is the first offset and block the row count for
	 * this query only. The worker thread replaces limit with the query result, reverses it and
	 * posts it along with its size. If queryLimit returns rows by ascending offset, the whole list
	 * runs from the highest offset down.
	 */
	public void loadData(final int startId, final int block) {
		new Thread() {
			public void run() {
				limit.clear();
				Log.d(TAG, "startId=" + startId + "..........block="
						+ block);
				limit = AppContext.datahelper.queryLimit(startId, block);
				Collections.reverse(limit);
				Message msg = Message.obtain();
				msg.what = limit.size();
				msg.obj = limit;
				mHandler.sendMessage(msg);
			};
		}.start();
	}

	/**
	 * Adapter over the list given at construction, which initView sets to mAllList; getView reads
	 * mAllList directly, and it is the same object.
	 */
	public class QueryAdapter extends BaseAdapter {

		private LayoutInflater listContainer; // 视图容器
		private int itemViewResource; // 自定义项视图源
		private List<QueryRecord> listItems; // 数据集合
		private Context context;

		public QueryAdapter(Context context, List<QueryRecord> data, int resource) {
			this.context = context;
			listContainer = LayoutInflater.from(context);
			itemViewResource = resource;
			listItems = data;
		}

		public void addMoreData(ArrayList<QueryRecord> listItems) {
			this.listItems.addAll(listItems);
			notifyDataSetChanged();
		}

		public int getCount() {
			return listItems.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			// Only a newly inflated row looks up its TextViews; recycled rows reuse the holder
			// stored in the view's tag.
			if (convertView == null) {
				convertView = listContainer.inflate(itemViewResource, null);
				viewholder = new ViewHolder();
				viewholder.key = (TextView) convertView.findViewById(R.id.key);
				viewholder.date = (TextView) convertView.findViewById(R.id.date);
				viewholder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			// Even positions get list_item_a and odd ones list_item_b; the touch listener restores
			// the same color after a press.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(getResources().getColor(R.color.list_item_a));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.list_item_b));
			}
			final QueryRecord record = mAllList.get(position);
			viewholder.key.setText(record.getKey());
			viewholder.date.setText(record.getDate());
			viewholder.name.setText(record.getName());

			// Returning true consumes every touch, so highlighting and navigation happen here
			// rather than through the list's item click listener.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						Log.d(TAG, "MotionEvent.ACTION_DOWN");
						// Darkens the row for the length of the press.
						v.setBackgroundColor(getResources().getColor(R.color.deepGray));
						break;
					case MotionEvent.ACTION_UP:
						Log.d(TAG, "MotionEvent.ACTION_UP");
						if (position % 2 == 0) {
							v.setBackgroundColor(getResources().getColor(R.color.list_item_a));
						} else {
							v.setBackgroundColor(getResources().getColor(R.color.list_item_b));
						}
						// Flag 100 opens the court detail screen; any other flag opens the
						// enterprise detail screen and passes the flag on as a string.
						if (record.getFlag() == 100) {
							Intent intent = new Intent(MyQueryRecordActivity1.this, BlackListDetailOfCourtActivity.class);
							intent.putExtra("masRefcode", record.getId());
							intent.putExtra("ActivityName", "MyQueryRecordActivity1");
							MyQueryRecordActivity1.this.startActivity(intent);
						} else {
							Intent intent = new Intent(MyQueryRecordActivity1.this, BlacklistDetailOfEnterpriseActivity.class);
							intent.putExtra("masRefcode", record.getId());
							intent.putExtra("flag", record.getFlag()+"");
							intent.putExtra("ActivityName", "MyQueryRecordActivity1");
							MyQueryRecordActivity1.this.startActivity(intent);
						}
						break;
					// A move or any other action restores the stripe color without opening a
					// screen.
					case MotionEvent.ACTION_MOVE:
						Log.d(TAG, "MotionEvent.ACTION_MOVE");
						if (position % 2 == 0) {
							v.setBackgroundColor(getResources().getColor(R.color.list_item_a));
						} else {
							v.setBackgroundColor(getResources().getColor(R.color.list_item_b));
						}
						break;

					default:
						Log.d(TAG, "default");
						if (position % 2 == 0) {
							v.setBackgroundColor(getResources().getColor(R.color.list_item_a));
						} else {
							v.setBackgroundColor(getResources().getColor(R.color.list_item_b));
						}
						break;
					}
					return true;
				}
			});
			return convertView;
		}

		/**
		 * Caches a row's three TextViews so rebinding a recycled row needs no lookups.
		 */
		class ViewHolder {
			public TextView key;
			public TextView date;
			public TextView name;
		}
	}

}
