/*
 * Province node filled by XmlParser. Its city list starts empty and is returned by reference, so
 * the parser appends cities to it directly.
 */
package com.calrenia.blacklist.entity;

import java.util.ArrayList;

/**
 * 省份，含其城市列表；id为0的“不限”表示不按省份查询
 */
public class ProvinceEntity extends Base{
	private String id;
	private String name;
	private ArrayList<CityEntity> cities = new ArrayList<CityEntity>();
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
	public ArrayList<CityEntity> getCities() {
		return cities;
	}
}
