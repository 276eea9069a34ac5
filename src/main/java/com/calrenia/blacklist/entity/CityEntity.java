/*
 * City node of the province config, filled by XmlParser. The court list starts empty and is
 * returned by reference, so callers add to it instead of replacing it.
 */
package com.calrenia.blacklist.entity;

import java.util.ArrayList;

/**
 * 城市，含其法院列表
 */
public class CityEntity extends Base{
	private String id;
	private String name;
	private ArrayList<JugementEnty> jugementlist = new ArrayList<JugementEnty>();
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public ArrayList<JugementEnty> getJugementlist() {
		return jugementlist;
	}
}
