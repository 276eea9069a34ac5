/*
 * Binds a list of Enterprise records to rows that show the enterprise name, the legal
 * representative and a code, reusing recycled row views through a ListItemView holder kept in each
 * view's tag. Each item's flag picks both the code label and the click target: "100" opens the
 * court detail screen, any other value opens the enterprise detail screen. Both branches pass
 * masRefcode and the current top activity's name, and hand the activity AppManager holds under
 * "BlackListOfCourtActivity" to MainService.removeActivity. addMoreData appends more rows to the
 * caller's list and refreshes the view.
 */
package com.calrenia.blacklist.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrenia.blacklist.R;
import com.calrenia.blacklist.activity.BlackListDetailOfCourtActivity;
import com.calrenia.blacklist.activity.BlacklistDetailOfEnterpriseActivity;
import com.calrenia.blacklist.app.AppManager;
import com.calrenia.blacklist.entity.Enterprise;
import com.calrenia.blacklist.logic.MainService;

import java.util.ArrayList;

/**
 * Row count and contents come straight from listItems, so any change to that list must be followed
 * by notifyDataSetChanged before the ListView next lays out.
 */
public class ListViewBlackListQueryAdapter extends BaseAdapter {
	/**
	 * Built once from the constructor's context and reused for every row inflation.
	 */
	private  final LayoutInflater listContainer;
	private  final ArrayList<Enterprise> listItems;
	private  final int itemViewResource;
	/**
	 * Used for resources, system services and starting activities from row clicks.
	 */
	private final Context context;
	private String TAG= "ListViewBlackListQueryAdapter";
	
	/**
	 * Description:构造方法
	 * @param context   	上下文内容
	 * @param listData		每一项item所要呈现的内容
	 * @param resource		item的视图资源
	 */
	public ListViewBlackListQueryAdapter(Context context, ArrayList<Enterprise> listData, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = resource;
		
		// The caller's list is kept by reference, not copied, so addMoreData appends to that same
		// list.
		this.listItems = listData;
	}
	
	/**
	 * Description:更新某一项的内容
	 * @param enterpriseListData	某一项item的内容
	 */
	public void addMoreData(ArrayList<Enterprise> enterpriseListData){
		// A null argument throws NullPointerException; an empty list adds nothing but still
		// triggers a refresh.
		listItems.addAll(enterpriseListData);
		
		// Makes the attached ListView query getCount and getView again; without it the appended
		// rows stay hidden.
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
		// Ids equal positions; since addMoreData only appends, existing rows keep their ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ListItemView listItemView = null;
		// A null convertView means there is no recycled row: inflate once and cache the four text
		// views in a holder on the tag, so later reuse skips findViewById.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();

			listItemView.mEnterpriseTextView = (TextView) convertView.findViewById(R.id.enterprise_name_textview);
			listItemView.mLegalRepresentativeTextView = (TextView) convertView.findViewById(R.id.legal_representative_textview);
			listItemView.mOrganizationCodeTextView = (TextView) convertView.findViewById(R.id.organization_code_textview);
			listItemView.search_organization_code = (TextView) convertView.findViewById(R.id.search_organization_code);
			convertView.setTag(listItemView);

		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// The background is reset on every call because a recycled row keeps the one from its
		// previous position; even positions get list_item_a and odd ones list_item_b, e.g.
		// position 3 gets list_item_b.
		if(position%2 == 0){
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_a));
		}else{
			convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.list_item_b));
		}
		
		Enterprise mEnterprise = listItems.get(position);
		
		listItemView.search_organization_code.setText(R.string.registered_code);
		
		
		// A null flag throws here, so every item needs one; "100" selects the organization-code
		// label and any other value the registered-code label.
		if(listItems.get(position).getFlag().equals("100")){
			listItemView.search_organization_code.setText(R.string.search_organization_code);
		}else{
			listItemView.search_organization_code.setText(R.string.registered_code);
		}
		
		listItemView.mEnterpriseTextView.setText(mEnterprise.getmEnterpriseName());  
		listItemView.mLegalRepresentativeTextView.setText(mEnterprise.getmLegalRepresentative());
		listItemView.mOrganizationCodeTextView.setText(mEnterprise.getmOrganizationCode());
		
		// The listener is replaced on each bind, so a recycled row opens the item it shows now;
		// the click reads listItems again at that position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if(listItems.get(position).getFlag().equals("100")){
					
					// The court branch also sends the court name but no flag; the enterprise
					// branch sends the flag instead.
					Intent intentOne = new Intent(context, BlackListDetailOfCourtActivity.class);
					intentOne.putExtra("courtname", listItems.get(position).getCourtname());
					intentOne.putExtra("masRefcode", listItems.get(position).getMasRefcode());
					intentOne.putExtra("ActivityName",getRunningActivityName());
					MainService.removeActivity(AppManager.getAppManager().getActivityByName("BlackListOfCourtActivity"));
					context.startActivity(intentOne);
				}else{
					
					Intent intentOne = new Intent(context, BlacklistDetailOfEnterpriseActivity.class);  
					intentOne.putExtra("masRefcode", listItems.get(position).getMasRefcode());
					intentOne.putExtra("ActivityName",getRunningActivityName());
					intentOne.putExtra("flag",listItems.get(position).getFlag());
					MainService.removeActivity(AppManager.getAppManager().getActivityByName("BlackListOfCourtActivity"));
					context.startActivity(intentOne);
				}	
			}
		});
		
		return convertView;
	}
	
	/**
	 * Supplies the "ActivityName" extra for both click branches.
	 */
	private String getRunningActivityName(){
        ActivityManager activityManager=(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is requested; get(0) throws if the list is empty. A component
        // com.calrenia.blacklist.activity.Foo in package com.calrenia.blacklist yields
        // ".activity.Foo".
        String runningActivity=activityManager.getRunningTasks(1).get(0).topActivity.getShortClassName();
        Log.d(TAG, "runningActivity:"+runningActivity);
        return runningActivity;
    }
	
	/**
	 * Holder cached in each row's tag; search_organization_code shows the label chosen from the
	 * item's flag.
	 */
	static class ListItemView{
		
		/**
		 * 企业名称
		 */
		public TextView mEnterpriseTextView;
		
		/**
		 * 法定代表人
		 */
		public TextView mLegalRepresentativeTextView;
		
		/**
		 * 组织机构代码
		 */
		public TextView mOrganizationCodeTextView;
		
		public TextView search_organization_code;
	}
}
