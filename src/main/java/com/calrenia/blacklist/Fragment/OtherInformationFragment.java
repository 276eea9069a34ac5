/*
 * Shows a blacklist record's source, operation date and the value from getSearch_num in three text
 * fields from a caller-chosen layout. onCreateView binds the fields and upload fills them from a
 * BlackListDetail.
 */
package com.calrenia.blacklist.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calrenia.blacklist.R;
import com.calrenia.blacklist.entity.BlackListDetail;

@SuppressLint("ValidFragment")
public class OtherInformationFragment extends Fragment implements View.OnClickListener {
	
	private EditText blacklistdetail_source;
	
	private EditText blacklistdetail_operation_date;
	
	private EditText blacklistdetail_searchtime;
	
	/**
	 * Layout resource id inflated by onCreateView, fixed at construction.
	 */
	int resource;
	
	public OtherInformationFragment(int resource) {
		this.resource = resource;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(resource, container, false);	
		
		
		blacklistdetail_source = (EditText)view.findViewById(R.id.blacklistdetail_source);
		
		blacklistdetail_operation_date = (EditText)view.findViewById(R.id.blacklistdetail_operation_date);
		
		blacklistdetail_searchtime = (EditText)view.findViewById(R.id.blacklistdetail_searchtime);
		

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
	 * Must follow onCreateView, since the three fields are bound there. The searchtime field is
	 * filled from getSearch_num, and each call overwrites whatever text the fields held.
	 */
	public void upload(BlackListDetail mBlackListDetail)
	{
		blacklistdetail_source.setText(mBlackListDetail.getInformation_source());
		blacklistdetail_operation_date.setText(mBlackListDetail.getOperation_date());
		blacklistdetail_searchtime.setText(mBlackListDetail.getSearch_num());
	}
}
