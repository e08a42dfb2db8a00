package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * The border of an administrative area: edgeNum edges whose points lie back to back in points,
 * edgePointNum[i] points for edge i.
 */
public class AdminBorder {
	public int edgeNum;
	public int[] edgePointNum;
	public Point[] points;

	public AdminBorder(int[] edgePointNum, Point[] points) {
		this.edgeNum = edgePointNum.length;
		this.edgePointNum = edgePointNum;
		this.points = points;
	}
}
