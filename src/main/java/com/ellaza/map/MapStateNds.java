/*
 * Holds a renderer's camera state in public mutable fields. The constructor wraps the centre
 * coordinates in a new NdsPoint and the four viewport edges in a new Rect.
 */
package com.ellaza.map;

import android.graphics.Rect;

import com.ellaza.mapdal.NdsPoint;

/**
 * The MapState of a renderer with its centre in NDS coordinates.
 */
public class MapStateNds {
	public NdsPoint worldCenter;
	public float heading;
	public float zoomLevel;
	public float elevation;
	public Rect viewport;
	public float viewShift;

	public MapStateNds(int x, int y, float heading, float zoomLevel, float elevation,
			int left, int top, int right, int bottom, float viewShift) {
		this.worldCenter = new NdsPoint(x, y);
		this.heading = heading;
		this.zoomLevel = zoomLevel;
		this.elevation = elevation;
		// Rect takes left, top, right, bottom in this same order, so the arguments pass straight
		// through.
		this.viewport = new Rect(left, top, right, bottom);
		this.viewShift = viewShift;
	}
}
