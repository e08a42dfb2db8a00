package com.ellaza.navi;

import android.graphics.Point;

/**
 * Result of grabbing the road segment nearest to a point. valid is false when none was found.
 */
public class SegmentGrabInfo {
	public boolean valid;
	public Point intersectionPos;

	public SegmentGrabInfo(boolean valid, int x, int y) {
		this.valid = valid;
		this.intersectionPos = new Point(x, y);
	}
}
