package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * The border of a POI's area.
 */
public class PoiItemBorder {
	public Point[] borderPoints;

	public PoiItemBorder(Point[] borderPoints) {
		this.borderPoints = borderPoints;
	}
}
