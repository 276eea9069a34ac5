/*
 * Plain holder of three package-visible string fields for one reason entry, kept in
 * EnterpriseBlackListDetail's reasonlist; unlike the other entities it does not extend Base.
 */
package com.calrenia.blacklist.entity;

public class ReasonEntity {
	String rsntype;
	String rsncontent;
	String tradeposition;
	public String getRsntype() {
		return rsntype;
	}
	public void setRsntype(String rsntype) {
		this.rsntype = rsntype;
	}
	public String getRsncontent() {
		return rsncontent;
	}
	public void setRsncontent(String rsncontent) {
		this.rsncontent = rsncontent;
	}
	public String getTradeposition() {
		return tradeposition;
	}
	public void setTradeposition(String tradeposition) {
		this.tradeposition = tradeposition;
	}
}
