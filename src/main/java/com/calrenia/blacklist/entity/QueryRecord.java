/*
 * Holder for one saved query, with five string fields and an int flag. user has a setter but no
 * getter, so this class only ever receives that value and never gives it back.
 */
package com.calrenia.blacklist.entity;

/**
 * 一条查询记录，id为黑名单的masRefcode，flag为100时是法院记录
 */
public class QueryRecord extends Base{
	private String id;
	private String key;
	private String name;
	private String date;
	private String user;
	private int flag;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
}
