/*
 * Plain serializable holder for one blacklist detail record, filled and read through one getter
 * and setter per field. All sixteen fields are Strings, including the dates and the search count,
 * so no parsing, conversion or validation happens here. Every field stays null until its setter
 * runs.
 */
package com.calrenia.blacklist.entity;

public class BlackListDetail extends Base{
	private String enterprise_or_people_name;		//被执行人姓名/名称
	private String base_pro_num;					//所以号码
	private String case_num;						//案件号码：
	/**
	 * Province, court, organization and source fields are free text; nothing here restricts them
	 * to a fixed set of values.
	 */
	private String province;						//省份
	private String organization_code;				//组织结构代码			
	private String executive_organization;			//执行组织机构器	
	private String duty;							//被执行人的履行情况：
	/**
	 * This date, like public_date and operation_date, is kept as text in whatever format the
	 * setter receives.
	 */
	private String build_date;						//立案时间		
	private String product_court;					//执行法院：
	private String detail_situation;				//具体情形：
	private String information_source;				//信息来源：
	private String public_date;						//发布时间：
	private String edit_situation;					//修正情形：
	private String operation_date;					//操作时间：
	/**
	 * The count is stored as text, so callers must convert it before doing arithmetic with it.
	 */
	private String search_num;						//查询次数
	private String legal_representative;			//企业信息中的法定代表人
	
	/**
	 * Each getter returns the stored reference directly and each setter replaces it without
	 * checks, so null and empty strings pass through unchanged.
	 */
	public String getEnterprise_or_people_name() {
		return enterprise_or_people_name;
	}
	public void setEnterprise_or_people_name(String enterprise_or_people_name) {
		this.enterprise_or_people_name = enterprise_or_people_name;
	}
	public String getOrganization_code() {
		return organization_code;
	}
	public void setOrganization_code(String organization_code) {
		this.organization_code = organization_code;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	
	
	public String getBuild_date() {
		return build_date;
	}
	public void setBuild_date(String build_date) {
		this.build_date = build_date;
	}
	public String getProduct_court() {
		return product_court;
	}
	public void setProduct_court(String product_court) {
		this.product_court = product_court;
	}
	public String getBase_pro_num() {
		return base_pro_num;
	}
	public void setBase_pro_num(String base_pro_num) {
		this.base_pro_num = base_pro_num;
	}
	public String getCase_num() {
		return case_num;
	}
	public void setCase_num(String case_num) {
		this.case_num = case_num;
	}
	public String getExecutive_organization() {
		return executive_organization;
	}
	public void setExecutive_organization(String executive_organization) {
		this.executive_organization = executive_organization;
	}
	public String getDuty() {
		return duty;
	}
	public void setDuty(String duty) {
		this.duty = duty;
	}
	public String getDetail_situation() {
		return detail_situation;
	}
	public void setDetail_situation(String detail_situation) {
		this.detail_situation = detail_situation;
	}
	public String getEdit_situation() {
		return edit_situation;
	}
	public void setEdit_situation(String edit_situation) {
		this.edit_situation = edit_situation;
	}
	public String getPublic_date() {
		return public_date;
	}
	public void setPublic_date(String public_date) {
		this.public_date = public_date;
	}
	public String getInformation_source() {
		return information_source;
	}
	public void setInformation_source(String information_source) {
		this.information_source = information_source;
	}
	public String getOperation_date() {
		return operation_date;
	}
	public void setOperation_date(String operation_date) {
		this.operation_date = operation_date;
	}
	public String getSearch_num() {
		return search_num;
	}
	public void setSearch_num(String search_num) {
		this.search_num = search_num;
	}
	public String getLegal_representative() {
		return legal_representative;
	}
	public void setLegal_representative(String legal_representative) {
		this.legal_representative = legal_representative;
	}

}
