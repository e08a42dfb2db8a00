package com.ellaza.navi;

import java.util.ArrayList;

/**
 * The restriction items of a route that lie in one city.
 */
public class CityRestriction {
	public int adminCode;
	public String cityName;
	public ArrayList<RestrictionItem> restrictionItems = new ArrayList<RestrictionItem>();

	@Override
	public String toString() {
		return "CityRestriction{adminCode=" + adminCode + ", cityName='" + cityName + '\''
				+ ", restrictionItems=" + restrictionItems + '}';
	}
}
