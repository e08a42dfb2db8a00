package com.ellaza.map;

import android.graphics.Point;

/**
 * A POI label hit on the map. poiLabelType 0 is a label that does not count as a POI press.
 */
public class MapPoiDetail {
	public int poiLabelType;
	public String poiName;
	public Point mapPoint;
	public Point entryPoint;

	public MapPoiDetail(int poiLabelType, String poiName, int mapX, int mapY, int entryX, int entryY) {
		this.poiLabelType = poiLabelType;
		this.poiName = poiName;
		this.mapPoint = new Point(mapX, mapY);
		this.entryPoint = new Point(entryX, entryY);
	}

	@Override
	public String toString() {
		return "MapPoiDetail{poiLabelType=" + poiLabelType + ", poiName='" + poiName + '\''
				+ ", mapPoint=" + mapPoint + ", entryPoint=" + entryPoint + '}';
	}
}
