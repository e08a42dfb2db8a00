/*
 * Holds one restriction shape as an array of points together with a type that marks it as none, a
 * polyline or a polygon. The private constructor leaves other classes only able to read the public
 * fields.
 */
package com.ellaza.navi;

import android.graphics.Point;

import java.util.Arrays;

/**
 * 设置点集与类型
 * 
 */
public class RestrictionShape {
	public Point points[];
	public int type;

	public static class Type {
		public static final int none = 0;
		public static final int polyline = 1;
		public static final int polygon = 2;
	}

	private RestrictionShape(Point points[], int type) {
		this.points = points;
		this.type = type;
	}

	@Override
	public String toString() {
		return "RestrictionShape{" +
				"points=" + Arrays.toString(points) +
				", type=" + type +
				'}';
	}
}
