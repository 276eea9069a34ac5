/*
 * Lists the reasons recorded for an enterprise blacklist entry, one numbered row per ReasonEntity.
 * The record arrives through setmEnterpriseBlackListDetail. onCreateView inflates the caller's
 * layout, finds the ListView and, if a record is already set, calls upload. upload wraps the
 * record's reason list in a new ReasonAdapter and installs it. The adapter builds each row from
 * reason_listitem, caches the row's four TextViews in a ListItemView holder stored in the row's
 * tag, and alternates row backgrounds.
 */
package com.calrenia.blacklist.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrenia.blacklist.R;
import com.calrenia.blacklist.entity.EnterpriseBlackListDetail;
import com.calrenia.blacklist.entity.ReasonEntity;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class EnterpriseReasonInformationFragment extends Fragment implements
		View.OnClickListener {
	String TAG = "EnterpriseReasonInformationFragment";

	public EnterpriseBlackListDetail mEnterpriseBlackListDetail;

	private ListView reasonlistview;

	public void setmEnterpriseBlackListDetail(
			EnterpriseBlackListDetail mEnterpriseBlackListDetail) {
		this.mEnterpriseBlackListDetail = mEnterpriseBlackListDetail;
	}

	/**
	 * Layout resource id inflated by onCreateView, fixed at construction.
	 */
	int resource;

	public EnterpriseReasonInformationFragment(int resource) {
		this.resource = resource;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");

		View view = inflater.inflate(resource, container, false);

		reasonlistview = (ListView) view.findViewById(R.id.reason_listview);

		// A record set before the view was created is shown here, because upload needs
		// reasonlistview to be bound.
		if (mEnterpriseBlackListDetail != null) {
			upload(mEnterpriseBlackListDetail);
		}
		return view;
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Needs reasonlistview from onCreateView. The adapter keeps the very list it is given, and
	 * getCount reads that list's size, so getReasonlist must not return null.
	 */
	public void upload(EnterpriseBlackListDetail mEnterpriseBlackListDetail) {
		ReasonAdapter reasonAdapter = new ReasonAdapter(
				mEnterpriseBlackListDetail.getReasonlist());
		reasonlistview.setAdapter(reasonAdapter);
		reasonAdapter.notifyDataSetChanged();
	}

	private class ReasonAdapter extends BaseAdapter {

		ArrayList<ReasonEntity> mReasonlist;

		ReasonAdapter(ArrayList<ReasonEntity> arrayList) {
			mReasonlist = arrayList;
		}

		@Override
		public int getCount() {
			return mReasonlist.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater listContainer = LayoutInflater
					.from(getActivity());
			ListItemView listItemView;
			// A recycled row already carries its holder in the tag, so the findViewById lookups
			// run only once per inflated row.
			if (convertView == null) {

				convertView = listContainer.inflate(R.layout.reason_listitem,
						null);

				listItemView = new ListItemView();

				listItemView.rsntype = (TextView) convertView
						.findViewById(R.id.rsntype);

				listItemView.rsncontent = (TextView) convertView
						.findViewById(R.id.rsncontent);
				listItemView.tradeposition = (TextView) convertView
						.findViewById(R.id.tradeposition);
				listItemView.reasonNum = (TextView) convertView
						.findViewById(R.id.reason_num);
				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			// Even positions get list_item_a and odd ones get list_item_b: rows 0, 1 and 2 come
			// out a, b, a. The background is set on every call because a recycled row may still
			// carry the other one.
			if (position % 2 == 0) {
				convertView
						.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.list_item_a));
			} else {
				convertView
						.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.list_item_b));
			}

			// position always falls within getCount, so it indexes the list directly.
			ReasonEntity mReasonEntity = mReasonlist.get(position);

			listItemView.rsntype.setText(mReasonEntity.getRsntype());
			listItemView.rsncontent.setText(mReasonEntity.getRsncontent());
			listItemView.tradeposition.setText(mReasonEntity.getTradeposition());
			// Rows are numbered from 1, so position 0 shows "1" and position 4 shows "5".
			listItemView.reasonNum.setText(""+(position+1));

			return convertView;
		}

	}

	/**
	 * Holds one row's four text views so that rebinding a recycled row skips the view lookups.
	 */
	static class ListItemView { // 自定义控件集合

		public TextView rsntype;

		public TextView rsncontent;

		public TextView tradeposition;
		
		public TextView reasonNum;
	}
}
