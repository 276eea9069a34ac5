/*
 * Shows an enterprise blacklist record in editable text fields covering name, legal
 * representative, codes, dates, capital, address, business scope, kind and trade. The record is
 * handed over through setmBlackListDetail, which writes a static field. That field is therefore
 * shared by every instance and outlives any single view. onCreateView inflates the caller's
 * layout, binds the fields and, if a record is already set, fills them at once through upload.
 * upload can also be called directly once the view exists. Each lifecycle override only adds a log
 * line under TAG.
 */
package com.calrenia.blacklist.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.calrenia.blacklist.R;
import com.calrenia.blacklist.entity.EnterpriseBlackListDetail;

@SuppressLint("ValidFragment")
public class EnterpriseBasicInformationFragment extends Fragment implements View.OnClickListener {
	private String TAG="EnterpriseBasicInformationFragment";	
	
	private EditText custname;//名称
	
	private EditText inchargename;//法定代表人
	
	private EditText orgnum;//组织机构代码
	
	private EditText regno;
	
	private EditText foundDate;//成立日期
	
	private EditText bussfromdate; //经营起始日期
	
	private EditText busstodate; //经营截至日期
	
	private EditText registCapital; //注册资金
	
	private EditText registCcy; //外币
	
	private EditText address; //地址
	
	private EditText bussSummary; //经营范围
	
	private EditText custkind; //企业类型
	
	private EditText trade; //相关行业
	
	private EditText areadesc; //执行法院地区
	
	private EditText provdesc; 
	
	/**
	 * Static, so a record set through one instance is seen by all instances and remains after a
	 * fragment is destroyed. Null means there is nothing to show yet.
	 */
	public static EnterpriseBlackListDetail mBlackListDetail;
	
	public void setmBlackListDetail(
			EnterpriseBlackListDetail mBlackListDetail) {
		EnterpriseBasicInformationFragment.mBlackListDetail = mBlackListDetail;
	}
	int resource;
	
	public EnterpriseBasicInformationFragment(int resource) {
		this.resource = resource;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		
		// attachToRoot is false because the fragment manager attaches the returned view to
		// container.
		View view = inflater.inflate(resource, container, false);	
		
		
		custname=(EditText)view.findViewById(R.id.custname);
		
		inchargename=(EditText)view.findViewById(R.id.inchargename);
		
		orgnum=(EditText)view.findViewById(R.id.orgnum);
		
		regno=(EditText)view.findViewById(R.id.regno);
		
		foundDate=(EditText)view.findViewById(R.id.founddate);
		
		bussfromdate=(EditText)view.findViewById(R.id.bussfromdate);
		
		busstodate=(EditText)view.findViewById(R.id.busstodate);
		
		registCapital=(EditText)view.findViewById(R.id.registcapital);
		
		registCcy=(EditText)view.findViewById(R.id.registccy);
		
		address=(EditText)view.findViewById(R.id.address);
		
		bussSummary=(EditText)view.findViewById(R.id.busssummary);
		
		custkind=(EditText)view.findViewById(R.id.custkind); //企业类型
		
		trade=(EditText)view.findViewById(R.id.trade); //相关行业
		
		// The record may be set before the view exists. Filling the fields here covers that case,
		// since upload needs the bound fields.
		if (mBlackListDetail != null) {
			upload(mBlackListDetail);
		}
		return view;		
	}
	@Override
	public void onClick(View arg0) {
		
	}	
	
	@Override
	public void onStart() {
		super.onStart();		
		Log.d(TAG, "onStart");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		Log.d(TAG, "onCreate");
	}
	
	/**
	 * Needs onCreateView to have run first, because every field is bound there. getTrade must not
	 * return null, as its length is read.
	 */
	public void upload(EnterpriseBlackListDetail mBlackListDetail)
	{
		custname.setText(mBlackListDetail.getCustname());
		inchargename.setText(mBlackListDetail.getInchargeName());
		orgnum.setText(mBlackListDetail.getOrgnum());
		regno.setText(mBlackListDetail.getRegno());
		foundDate.setText(mBlackListDetail.getFoundDate());
		bussfromdate.setText(mBlackListDetail.getBussfromdate());
		busstodate.setText(mBlackListDetail.getBusstodate());
		registCapital.setText(mBlackListDetail.getRegistCapital());
		registCcy.setText(mBlackListDetail.getRegistCcy());
		address.setText(mBlackListDetail.getAddress());
		bussSummary.setText(mBlackListDetail.getBussSummary());
		custkind.setText(mBlackListDetail.getCustkind());
		// long trade descriptions are shortened
		if ((mBlackListDetail.getTrade()).length() > 8) {
			// Only values longer than 8 characters are cut, and the cut keeps 7 of them. A
			// 9-character trade becomes its first 7 characters plus "...", while an 8-character
			// one is shown whole.
			trade.setText(mBlackListDetail.getTrade().substring(0,7)+"...");
		} else {
			trade.setText(mBlackListDetail.getTrade());
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.d(TAG, "onAttach");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}
}
