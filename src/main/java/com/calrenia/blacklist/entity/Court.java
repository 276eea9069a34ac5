/*
 * Holder for one row of court results. All three values are kept as strings, including the record
 * count in queryTime, so nothing is parsed here.
 */
package com.calrenia.blacklist.entity;

/**
 * 法院查询结果中的一行
 */
public class Court extends Base{
	/** 所在省份 **/
	private String province;
	/** 法院名称 **/
	private String name;
	/** 失信记录数 **/
	private String queryTime;
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQueryTime() {
		return queryTime;
	}
	public void setQueryTime(String queryTime) {
		this.queryTime = queryTime;
	}
}
