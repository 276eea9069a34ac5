/*
 * Shows one blacklist record's basic details (name, organization code, dates, court, case numbers
 * and the like) in thirteen editable text fields inflated from a caller-chosen layout.
 * onCreateView inflates the layout and binds every field by id, and upload then copies the
 * matching getter of a BlackListDetail into each field. upload depends on those bindings, so it
 * only works once the view exists. Nothing in the shown code reads the fields back.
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

/**
 * The lint suppression is for the one-argument constructor. The layout to inflate is passed in
 * there and kept in resource rather than in a Bundle of fragment arguments.
 */
@SuppressLint("ValidFragment")
public class BasicInformationFragment extends Fragment implements View.OnClickListener{
	
	private EditText enterprise_or_people_name_edit;//名称（企业/个人）
	
	private EditText executive_organization_edit;//执行机构
	
	private EditText organization_code_edit;//组织机构代码/身份证
	
	private EditText duty_edit;//职责
	
	private EditText province_edit; //省市
	
	private EditText detail_situation_edit; //详情
	
	private EditText legal_representative_edit; //法定代表人
	
	private EditText edit_situation_edit; //备注
	
	private EditText build_date_edit; //立案日期
	
	private EditText public_date_edit; //公开日期
	
	private EditText product_court_edit; //签发法院
	
	private EditText base_pro_num_edit; //基本执行文号 
	
	private EditText case_num_edit; //案号
	
	/**
	 * Layout resource id that onCreateView inflates, set once by the constructor.
	 */
	int resource;
	
	public BasicInformationFragment(int resource) {
		this.resource = resource;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View view = inflater.inflate(resource, container, false);	
		
		// Each lookup assumes the inflated layout defines this id as an EditText. A layout without
		// it leaves the field null, and upload would then fail on that field.
		enterprise_or_people_name_edit=(EditText)view.findViewById(R.id.enterprise_or_people_name_edit);
		
		organization_code_edit=(EditText)view.findViewById(R.id.organization_code_edit);
		
		province_edit=(EditText)view.findViewById(R.id.province_edit);
		
		legal_representative_edit=(EditText)view.findViewById(R.id.legal_representative_edit);
		
		build_date_edit=(EditText)view.findViewById(R.id.build_date_edit);
		
		product_court_edit=(EditText)view.findViewById(R.id.product_court_edit);
		
		base_pro_num_edit=(EditText)view.findViewById(R.id.base_pro_num_edit);
		
		case_num_edit=(EditText)view.findViewById(R.id.case_num_edit);
		
		executive_organization_edit=(EditText)view.findViewById(R.id.executive_organization_edit);
		
		duty_edit=(EditText)view.findViewById(R.id.duty_edit);
		
		detail_situation_edit=(EditText)view.findViewById(R.id.detail_situation_edit);
		
		edit_situation_edit=(EditText)view.findViewById(R.id.edit_situation_edit);
		
		public_date_edit=(EditText)view.findViewById(R.id.public_date_edit);
		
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
	 * Must run after onCreateView, since the thirteen fields stay null until it binds them.
	 * Calling it again overwrites every field with the new record's values, including any text the
	 * user typed.
	 */
	public void upload(BlackListDetail mBlackListDetail)
	{
		enterprise_or_people_name_edit.setText(mBlackListDetail.getEnterprise_or_people_name());
		organization_code_edit.setText(mBlackListDetail.getOrganization_code());
		province_edit.setText(mBlackListDetail.getProvince());
		legal_representative_edit.setText(mBlackListDetail.getLegal_representative());
		build_date_edit.setText(mBlackListDetail.getBuild_date());
		product_court_edit.setText(mBlackListDetail.getProduct_court());
		base_pro_num_edit.setText(mBlackListDetail.getBase_pro_num());
		case_num_edit.setText(mBlackListDetail.getCase_num());
		executive_organization_edit.setText(mBlackListDetail.getExecutive_organization());
		duty_edit.setText(mBlackListDetail.getDuty());
		detail_situation_edit.setText(mBlackListDetail.getDetail_situation());
		edit_situation_edit.setText(mBlackListDetail.getEdit_situation());
		public_date_edit.setText(mBlackListDetail.getPublic_date());		
	}
}
