/*
 * Shows Court entries as rows of province, court name and query time, using the same holder-in-tag
 * recycling and alternating backgrounds as the other list adapters. Tapping a row starts
 * BlackListOfCourtActivity with that court's name as the "courtname" extra, then passes the
 * activity AppManager holds under "CourtQueryActivity" to MainService.removeActivity. addMoreData
 * appends to the caller's list and refreshes the view.
 */
package com.calrenia.blacklist.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrenia.blacklist.R;
import com.calrenia.blacklist.activity.BlackListOfCourtActivity;
import com.calrenia.blacklist.app.AppManager;
import com.calrenia.blacklist.entity.Court;
import com.calrenia.blacklist.logic.MainService;

import java.util.ArrayList;

/**
 * 类描述：封装法院信息列表适配器 类名称：ListViewCourtQueryAdapter
 */
public class ListViewCourtQueryAdapter extends BaseAdapter {

	private final Context context;
	private final LayoutInflater listContainer;
	private final ArrayList<Court> listItems;
	private final int itemViewResource;

	/**
	 * Description:构造方法
	 * 
	 * @param context
	 *            上下文内容
	 * @param listData
	 *            每一项item所要呈现的内容
	 * @param resource
	 *            item的视图资源
	 */
	public ListViewCourtQueryAdapter(Context context, ArrayList<Court> listData, int resource) {

		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;

		// The caller's list is kept by reference, so appends made through addMoreData change that
		// list too.
		this.listItems = listData;
	}

	/**
	 * Description:更新某一项的内容
	 * 
	 * @param courtListData
	 *            某一项item的内容
	 */
	public void addMoreData(ArrayList<Court> courtListData) {

		// Appends to the list the constructor received; a null argument throws, and an empty one
		// still triggers a refresh.
		listItems.addAll(courtListData);

		// Without this the ListView keeps the old count and the new courts never appear.
		this.notifyDataSetChanged();
	}

	/**
	 * Description:计算row的条数
	 * 
	 */
	@Override
	public int getCount() {

		return listItems.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		// Ids are positions; appending leaves earlier ids unchanged.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ListItemView listItemView = null;
		// The three text views are looked up only for a freshly inflated row; recycled rows reuse
		// the holder from their tag.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();

			listItemView.courtarea = (TextView) convertView.findViewById(R.id.court_listitem_area);
			listItemView.courtname = (TextView) convertView.findViewById(R.id.court_listitem_name);
			listItemView.searchtime = (TextView) convertView.findViewById(R.id.court_listitem_searchtime);
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Set on every bind because a reused row keeps its old background; position 0 gets
		// list_item_a, position 1 gets list_item_b.
		if (position % 2 == 0) {
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_a));
		} else {
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_b));
		}

		Court court = listItems.get(position);

		listItemView.courtarea.setText(court.getProvince());
		listItemView.courtname.setText(court.getName());
		listItemView.searchtime.setText(court.getQueryTime());

		// position is final so the anonymous listener can read it; the listener is rebound on each
		// call, so a recycled row opens its current court.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, BlackListOfCourtActivity.class);

				intent.putExtra("courtname", listItems.get(position).getName());

				// The court screen is started before the query activity is handed to
				// removeActivity, the reverse of the order in ListViewBlackListQueryAdapter.
				context.startActivity(intent);
				MainService.removeActivity(AppManager.getAppManager().getActivityByName("CourtQueryActivity"));
			}
		});
		return convertView;
	}

	static class ListItemView {

		/**
		 * 法院所在的省市自治区
		 */
		public TextView courtarea;

		/**
		 * 法院名称
		 */
		public TextView courtname;

		/**
		 * 查询时间
		 */
		public TextView searchtime;
	}
}
