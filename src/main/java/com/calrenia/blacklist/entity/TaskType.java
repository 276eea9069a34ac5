/*
 * Integer codes naming each kind of request task. The values skip 3 and jump to 99 for login, so
 * code should compare against these constants rather than assume a contiguous range.
 */
package com.calrenia.blacklist.entity;

public class TaskType {
	/** 初始化数据 **/
	public static final int TS_EXAM_GETINITIALIZEDATA=0;
	
	/** 法院搜索 **/
	public static final int TS_EXAM_SEARCH_COURT=1;
	//**更多**//
	public static final int TS_EXAM_SEARCH_COURT_MORE=2;
	
	/**
	 * 黑名单的搜索  
	 */
	public static final int TS_EXAM_SEARCH_BLACKLIST=4;
	
	public static final int TS_EXAM_SEARCH_BLACKLIST_MORE=5;
	
	/**
	 * 法院搜索详情  
	 */
	public static final int TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_COURT=6;
	
	/**
	 * 取得企业信息列表
	 */
	public static final int TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST=7;
	/**
	 * 更多企业信息  
	 */
	public static final int TS_EXAM_SEARCH_ENTERPRISE_BLACKLIST_MORE=8;
	/**
	 * 取得企业信息详情
	 */
	public static final int TS_EXAM_SEARCH_BLACKLIST_DETAIL_OF_ENTERPRISE=9;
	/**
	 * 登录  
	 */
	public static final int TS_EXAM_LOGIN=99;
	
}
