/*
 * Page and size are set once in the constructor, and only the page number has a getter.
 */
package com.calrenia.blacklist.entity;

/**
 * 分页信息：页码从1开始，size为每页条数
 */
public class Paging extends Base{
	private int page;
	private int size;
	public Paging(int page,int size) {
		this.page = page;
		this.size = size;
	}
	public int getPage() {
		return page;
	}
}
