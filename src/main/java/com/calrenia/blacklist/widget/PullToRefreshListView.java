/*
 * ListView with a pull-down header that moves through four states, driven by touch events. A
 * press, or the first move while the list is at its top, records startY. Each later move turns the
 * drag into a header offset and picks PULL_TO_REFRESH or RELEASE_TO_REFRESH. Lifting the finger
 * either enters REFRESHING and calls the listener, or collapses the header. changeHeaderView draws
 * each state, and onRefreshComplete ends REFRESHING.
 */
package com.calrenia.blacklist.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrenia.blacklist.R;

/**
 * 下拉刷新列表：头部（位置0）跟随下拉，拉过头部高度后松开即调用OnRefreshListener.onRefresh()。
 * 界面自己设置OnScrollListener，并把onScroll和onScrollStateChanged转给本类。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** 手指移动距离与头部移动距离之比 **/
	private static final int RATIO = 2;

	private final LinearLayout headView;
	private final ImageView arrowImageView;
	private final ProgressBar progressBar;
	private final TextView tipsTextView;
	private final TextView lastUpdatedTextView;
	/**
	 * Measured once in the constructor; a top padding of -headContentHeight hides the header
	 * completely.
	 */
	private final int headContentHeight;

	private int state = DONE;
	/**
	 * First visible position, as last passed to onScroll; 0 means the header row is at the top.
	 */
	private int firstItemIndex;
	private boolean isRecorded;
	private int startY;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// UNSPECIFIED lets the header report its natural height before any layout pass, when
		// getHeight() would still be 0.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// Added as non-selectable and before any adapter is set, the order that older ListView
		// versions require for headers.
		addHeaderView(headView, null, false);
		changeHeaderView();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		firstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a press made while the list is at its top can start a pull.
			if (firstItemIndex == 0) {
				isRecorded = true;
				startY = y;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Also records the start when a drag scrolls the list back to the top mid-gesture, so
			// the pull is measured from that point.
			if (!isRecorded && firstItemIndex == 0) {
				isRecorded = true;
				startY = y;
			}
			if (isRecorded && state != REFRESHING) {
				// With a 120-pixel header, a 300-pixel drag gives pulled = 150, at least the
				// height, so the state is RELEASE_TO_REFRESH; a 100-pixel drag gives 50 and
				// PULL_TO_REFRESH.
				int pulled = (y - startY) / RATIO;
				state = pulled <= 0 ? DONE : pulled < headContentHeight ? PULL_TO_REFRESH : RELEASE_TO_REFRESH;
				changeHeaderView();
				if (state != DONE) {
					// Padding of pulled minus the height moves the header from hidden (pulled 0)
					// to fully shown (pulled equal to the height) and beyond.
					headView.setPadding(0, pulled - headContentHeight, 0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// CANCEL is treated like lifting the finger, so a gesture taken over by a parent can
			// still start a refresh.
			if (state == RELEASE_TO_REFRESH) {
				state = REFRESHING;
				changeHeaderView();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				state = DONE;
				changeHeaderView();
			}
			isRecorded = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 刷新结束：头部收起，显示最后更新时间
	 */
	public void onRefreshComplete(String update) {
		lastUpdatedTextView.setText(update);
		// Nothing else leaves REFRESHING, because MOVE skips that state; the header stays open
		// until this is called.
		state = DONE;
		changeHeaderView();
	}

	private void changeHeaderView() {
		arrowImageView.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			tipsTextView.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			tipsTextView.setText(R.string.pull_to_refresh_refreshing_label);
			headView.setPadding(0, 0, 0, 0);
			break;
		default:
			tipsTextView.setText(R.string.pull_to_refresh_pull_label);
			// PULL_TO_REFRESH keeps the padding set by onTouchEvent; only DONE collapses the
			// header.
			if (state == DONE) {
				headView.setPadding(0, -headContentHeight, 0, 0);
			}
			break;
		}
	}
}
