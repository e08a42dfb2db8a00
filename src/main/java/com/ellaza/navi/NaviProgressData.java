package com.ellaza.navi;

import android.graphics.Rect;

/**
 * Progress along the route being driven: distances in meters, remainingTime in seconds and the
 * world bounding box of the part still ahead.
 */
public class NaviProgressData {
	public int routeLength;
	public int curDistance;
	public int remainingTime;
	public Rect remainingBoundingBox;

	public NaviProgressData(int routeLength, int curDistance, int remainingTime,
			int left, int top, int right, int bottom) {
		this.routeLength = routeLength;
		this.curDistance = curDistance;
		this.remainingTime = remainingTime;
		this.remainingBoundingBox = new Rect(left, top, right, bottom);
	}

	@Override
	public String toString() {
		return "NaviProgressData{routeLength=" + routeLength + ", curDistance=" + curDistance
				+ ", remainingTime=" + remainingTime + ", remainingBoundingBox=" + remainingBoundingBox + '}';
	}
}
