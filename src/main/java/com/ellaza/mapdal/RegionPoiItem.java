/*
 * Extends PoiItem with a region's complete name, code, center and level. The four-argument
 * constructor fills only these Java fields and sets type 5, leaving mHandle at 0 so the inherited
 * native-backed methods do nothing; the JSON constructor builds its native object through its own
 * native call.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * @ClassName: RegionPoiItem
 * @Description: 省市区POI
 */

public class RegionPoiItem extends PoiItem {

	public String completeName = null; // 完整名称
	public String adminCode = null; // 行政区代码
	public Point center = null; // 中心位置
	public int level = 0;



	private RegionPoiItem(long mHandle) {
		super(mHandle);
	}

	/**
	 * center must be non-null; its coordinates are copied into a new Point by set.
	 */
	public RegionPoiItem(String completeName, String adminCode, Point center, int level) {
		this.type = 5;
		set(completeName, adminCode, center.x, center.y,level);
	}

	public RegionPoiItem(String json) {
		mHandle = nativeAllocWithJson(this, json);
	}

	private void set(String completeName, String adminCode, int positionX, int positionY,int level) {
		this.level = level;
		this.completeName = completeName;
		this.adminCode = adminCode;
		this.center = new Point(positionX, positionY);
	}

	private native static long nativeAllocWithJson(RegionPoiItem poiItem, String json);

	@Override
	public String toString() {
		return "RegionPoiItem [completeName=" + completeName + ", adminCode=" + adminCode + ", center=" + center + ", level=" + level + "]";
	}

   
}
