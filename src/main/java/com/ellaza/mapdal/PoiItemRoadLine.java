package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * The shape of a road that a POI stands for.
 */
public class PoiItemRoadLine {
	public Point[] points;

	public PoiItemRoadLine(Point[] points) {
		this.points = points;
	}
}
