/*
 * Fills four EditTexts from an EnterpriseBlackListDetail, whichever of the view and the detail
 * comes second. The setter always stores the detail but fills the fields only when the view
 * already exists. onCreateView binds the fields and fills them from any stored detail, so neither
 * order leaves the page blank.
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
import com.calrenia.blacklist.entity.EnterpriseBlackListDetail;

/**
 * 企业黑名单详情的第三页：受理日期、查询次数、登记次数、信息来源。
 * 详情在视图建立前或后到达都会显示。
 */
@SuppressLint("ValidFragment")
public class EnterpriseRelationInformationFragment extends Fragment {

	private EnterpriseBlackListDetail mEnterpriseBlackListDetail;

	private EditText acceptdate; //受理日期

	private EditText qrycount; //查询次数

	private EditText regcount; //登记次数

	private EditText source; //信息来源

	/**
	 * Layout resource inflated in onCreateView. It arrives through a non-default constructor
	 * instead of arguments, which is what the ValidFragment lint suppression covers.
	 */
	int resource;

	public EnterpriseRelationInformationFragment(int resource) {
		this.resource = resource;
	}

	public void setmEnterpriseBlackListDetail(EnterpriseBlackListDetail mEnterpriseBlackListDetail) {
		this.mEnterpriseBlackListDetail = mEnterpriseBlackListDetail;
		// source is the last field bound in onCreateView, so a non-null value means all four
		// fields exist and upload() can write to them.
		if (source != null) {
			upload(mEnterpriseBlackListDetail);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(resource, container, false);
		acceptdate = (EditText) view.findViewById(R.id.acceptdate);
		qrycount = (EditText) view.findViewById(R.id.qrycount);
		regcount = (EditText) view.findViewById(R.id.regcount);
		source = (EditText) view.findViewById(R.id.source);
		if (mEnterpriseBlackListDetail != null) {
			upload(mEnterpriseBlackListDetail);
		}
		return view;
	}

	/**
	 * Writes each getter's value straight into its field, replacing whatever text was there.
	 */
	private void upload(EnterpriseBlackListDetail detail) {
		acceptdate.setText(detail.getAcceptDate());
		qrycount.setText(detail.getQryCount());
		regcount.setText(detail.getRegCount());
		source.setText(detail.getSource());
	}
}
