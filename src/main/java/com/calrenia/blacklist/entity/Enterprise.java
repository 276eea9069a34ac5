/*
 * Serializable holder for one enterprise search result: name, legal representative, organization
 * code, masRefcode, court name and a flag, each read and set through plain accessors.
 */
package com.calrenia.blacklist.entity;

public class Enterprise extends Base{
	 /** 企业名称 **/
	private String mEnterpriseName;
	/** 法定代表人 **/
	private String mLegalRepresentative;
	/** 组织结构代码  **/
	private String mOrganizationCode;
	/**
	 * The flag is the only field with a default, the string "100", so a new instance reports that
	 * value until setFlag replaces it.
	 */
	private String flag="100";
	private String masRefcode;
	 
	private String courtname;
	public String getmEnterpriseName() {
		return mEnterpriseName;
	}
	public void setmEnterpriseName(String mEnterpriseName) {
		this.mEnterpriseName = mEnterpriseName;
	}
	public String getmLegalRepresentative() {
		return mLegalRepresentative;
	}
	public void setmLegalRepresentative(String mLegalRepresentative) {
		this.mLegalRepresentative = mLegalRepresentative;
	}
	public String getmOrganizationCode() {
		return mOrganizationCode;
	}
	public void setmOrganizationCode(String mOrganizationCode) {
		this.mOrganizationCode = mOrganizationCode;
	}
	public String getMasRefcode() {
		return masRefcode;
	}
	public void setMasRefcode(String masRefcode) {
		this.masRefcode = masRefcode;
	}
	 
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getCourtname() {
		return courtname;
	}
	public void setCourtname(String courtname) {
		this.courtname = courtname;
	}
}
