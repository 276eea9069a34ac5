/*
 * Login user bean that AppContext copies field by field into preferences and back. When a stored
 * user lacks them, uid reads back as 0 and rememberMe as false.
 */
package com.calrenia.blacklist.entity;

/**
 * 登录用户信息
 */
public class User extends Base{
	private String account;
	private String pwd;
	private boolean rememberMe;
	private int uid;
	private String location;
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public boolean isRememberMe() {
		return rememberMe;
	}
	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
}
