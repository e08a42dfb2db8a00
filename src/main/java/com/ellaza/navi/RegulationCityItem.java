package com.ellaza.navi;

/**
 * A city that has traffic regulations.
 */
public class RegulationCityItem {
	public int mAdminCode;
	public String mCityName;

	public RegulationCityItem(int adminCode, String cityName) {
		mAdminCode = adminCode;
		mCityName = cityName;
	}
}
