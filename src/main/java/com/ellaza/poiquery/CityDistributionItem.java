package com.ellaza.poiquery;

import com.ellaza.mapdal.BaseItem;

/**
 * How many results of a nationwide search lie in one city.
 */
public class CityDistributionItem extends BaseItem {
	public String name;
	public int num;

	public CityDistributionItem(int type, String name, int num) {
		this.type = type;
		this.name = name;
		this.num = num;
	}

	@Override
	public String toString() {
		return "CityDistributionItem{name='" + name + '\'' + ", num=" + num + '}';
	}
}
