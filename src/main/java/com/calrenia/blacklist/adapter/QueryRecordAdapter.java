/*
 * Renders QueryRecord entries as rows of query keyword, date and subject name on top of
 * ArrayAdapter, which takes its row count from the list passed to its constructor. getView reads
 * that same list by position, recycles rows through a ViewHolder kept in the tag and alternates
 * backgrounds by position parity. A tap opens the court or enterprise detail screen, depending on
 * the record's flag.
 */
package com.calrenia.blacklist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calrenia.blacklist.R;
import com.calrenia.blacklist.activity.BlackListDetailOfCourtActivity;
import com.calrenia.blacklist.activity.BlacklistDetailOfEnterpriseActivity;
import com.calrenia.blacklist.entity.QueryRecord;

import java.util.List;

public class QueryRecordAdapter extends ArrayAdapter<QueryRecord> {

	/**
	 * Layout inflated for each fresh row.
	 */
	private int resourceId;

	Context context;
	int resource;
	List<QueryRecord> data;

	/**
	 * 
	 * @param context
	 * @param textViewResourceId
	 *            : list view 单行显示项布局资源Id
	 * @param objects
	 */
	public QueryRecordAdapter(Context context, int textViewResourceId, List<QueryRecord> objects) {
		super(context, textViewResourceId, objects);
		resourceId = textViewResourceId;
		this.context = context;
		data = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		ViewHolder viewholder;

		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(resourceId, null);
			viewholder = new ViewHolder();
			viewholder.key = (TextView) view.findViewById(R.id.key);
			viewholder.date = (TextView) view.findViewById(R.id.date);
			viewholder.name = (TextView) view.findViewById(R.id.name);
			view.setTag(viewholder);
		} else {
			view = convertView;
			viewholder = (ViewHolder) view.getTag();
		}
		// Final so the click listener can capture it; because the listener is replaced on every
		// bind, it always refers to the record the row currently shows.
		final QueryRecord record = data.get(position);

		// Reset on every bind since a recycled row keeps its previous background; even positions
		// get list_item_a, odd ones list_item_b.
		if (position % 2 == 0) {
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_a));
		} else {
			view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_b));
		}

		viewholder.key.setText(record.getKey());
		viewholder.date.setText(record.getDate());
		viewholder.name.setText(record.getName());

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A flag of 100 opens court detail with only masRefcode; any other flag opens
				// enterprise detail and also sends the flag as a string, e.g. 2 becomes "2".
				if (record.getFlag() == 100) {
					Intent intentOne = new Intent(context, BlackListDetailOfCourtActivity.class);
					intentOne.putExtra("masRefcode", record.getId());
					context.startActivity(intentOne);
				} else {
					Intent intentOne = new Intent(context, BlacklistDetailOfEnterpriseActivity.class);
					intentOne.putExtra("masRefcode", record.getId());
					intentOne.putExtra("flag", record.getFlag() + "");
					context.startActivity(intentOne);
				}
			}
		});
		return view;

	}

	class ViewHolder {
		/**
		 * 查询关键字
		 */
		public TextView key;

		/**
		 * 查询日期
		 */
		public TextView date;

		/**
		 * 黑名单主体名称
		 */
		public TextView name;
	}
}
