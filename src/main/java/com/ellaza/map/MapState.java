package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Camera state of a MapRenderer in world (Mercator) coordinates. The CameraSetting flags name the
 * same fields.
 */
public class MapState {
	public Point worldCenter;
	public float heading;
	public float zoomLevel;
	public float elevation;
	public Rect viewport;
	public float viewShift;

	public MapState(int x, int y, float heading, float zoomLevel, float elevation,
			int left, int top, int right, int bottom, float viewShift) {
		this.worldCenter = new Point(x, y);
		this.heading = heading;
		this.zoomLevel = zoomLevel;
		this.elevation = elevation;
		this.viewport = new Rect(left, top, right, bottom);
		this.viewShift = viewShift;
	}
}
