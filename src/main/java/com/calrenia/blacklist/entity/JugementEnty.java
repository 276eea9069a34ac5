/*
 * Court node from the config XML, carrying only its name.
 */
package com.calrenia.blacklist.entity;

/**
 * 法院
 */
public class JugementEnty extends Base{
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
