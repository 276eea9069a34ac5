/*
 * Serializable holder for an enterprise's blacklist detail: nineteen text fields for registration,
 * business and query data, plus a list of ReasonEntity entries. Every scalar field is a String
 * with no parsing or checks, and it stays null until set. The reason list is created empty with
 * the object, so it is never null unless setReasonlist is given null.
 */
package com.calrenia.blacklist.entity;

import java.util.ArrayList;

public class EnterpriseBlackListDetail extends Base{
	private String custname;		//名称
	private String inchargeName;	//法人
	private String orgnum;			//组织机构代码
	private String provDesc;		//省份
	private String areaDesc;		//地区
	private String regno;			//工商执照
	private String foundDate;		//成立日期
	private String bussfromdate;	//营业开始日期
	private String busstodate;		//营业结束日期
	/**
	 * Capital and currency are separate text fields; nothing here combines or parses them.
	 */
	private String registCapital;	//注册资本
	private String registCcy;		//币种
	private String address;			//地址
	private String bussSummary;		//经营范围
	private String custkind;		//客户类型
	private String trade;			//行业
	private String acceptDate;		//受理日期
	/**
	 * Both counts are kept as text and must be converted before any numeric use.
	 */
	private String qryCount;		//查询次数
	private String regCount;		//注册次数
	private String source;			//信息来源
	/**
	 * Starts as an empty list rather than null, so callers can iterate over it or add to it
	 * without a null check.
	 */
	private ArrayList<ReasonEntity> reasonlist=new ArrayList<ReasonEntity>();
	
	public String getCustname() {
		return custname;
	}
	public void setCustname(String custname) {
		this.custname = custname;
	}
	public String getInchargeName() {
		return inchargeName;
	}
	public void setInchargeName(String inchargeName) {
		this.inchargeName = inchargeName;
	}
	public String getOrgnum() {
		return orgnum;
	}
	public void setOrgnum(String orgnum) {
		this.orgnum = orgnum;
	}
	public String getProvDesc() {
		return provDesc;
	}
	public void setProvDesc(String provDesc) {
		this.provDesc = provDesc;
	}
	public String getAreaDesc() {
		return areaDesc;
	}
	public void setAreaDesc(String areaDesc) {
		this.areaDesc = areaDesc;
	}
	public String getRegno() {
		return regno;
	}
	public void setRegno(String regno) {
		this.regno = regno;
	}
	public String getFoundDate() {
		return foundDate;
	}
	public void setFoundDate(String foundDate) {
		this.foundDate = foundDate;
	}
	public String getBussfromdate() {
		return bussfromdate;
	}
	public void setBussfromdate(String bussfromdate) {
		this.bussfromdate = bussfromdate;
	}
	public String getBusstodate() {
		return busstodate;
	}
	public void setBusstodate(String busstodate) {
		this.busstodate = busstodate;
	}
	public String getRegistCapital() {
		return registCapital;
	}
	public void setRegistCapital(String registCapital) {
		this.registCapital = registCapital;
	}
	public String getRegistCcy() {
		return registCcy;
	}
	public void setRegistCcy(String registCcy) {
		this.registCcy = registCcy;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBussSummary() {
		return bussSummary;
	}
	public void setBussSummary(String bussSummary) {
		this.bussSummary = bussSummary;
	}
	public String getCustkind() {
		return custkind;
	}
	public void setCustkind(String custkind) {
		this.custkind = custkind;
	}
	public String getTrade() {
		return trade;
	}
	public void setTrade(String trade) {
		this.trade = trade;
	}
	public String getAcceptDate() {
		return acceptDate;
	}
	public void setAcceptDate(String acceptDate) {
		this.acceptDate = acceptDate;
	}
	public String getQryCount() {
		return qryCount;
	}
	public void setQryCount(String qryCount) {
		this.qryCount = qryCount;
	}
	public String getRegCount() {
		return regCount;
	}
	public void setRegCount(String regCount) {
		this.regCount = regCount;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	/**
	 * Returns the live list, not a copy, so adding or removing through it changes this object.
	 */
	public ArrayList<ReasonEntity> getReasonlist() {
		return reasonlist;
	}
	/**
	 * Stores the given reference as is; later changes to the caller's list show up here, and
	 * passing null makes getReasonlist return null.
	 */
	public void setReasonlist(ArrayList<ReasonEntity> reasonlist) {
		this.reasonlist = reasonlist;
	}
	
}
