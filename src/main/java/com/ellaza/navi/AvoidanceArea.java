/*
 * Pairs a Rect in map coordinates with a name to describe one user avoidance area.
 */
package com.ellaza.navi;

import android.graphics.Rect;

/**
 * 回避区域
 */
public class AvoidanceArea {
	/*
	 * 地图坐标系下的区域
	 * */
	public Rect area;

	public String name;

	public AvoidanceArea(Rect area, String name) {
		super();
		this.area = area;
		this.name = name;
	}
	
	/**
	 * Builds the Rect from its four edges, in the same order as android.graphics.Rect(left, top,
	 * right, bottom).
	 */
	private AvoidanceArea(int left, int top, int right, int bottom, String name) {
		this.area = new Rect(left, top, right, bottom);
		this.name = name;
	}

	@Override
	public String toString() {
		return "AvoidanceArea [area=" + area + ", name=" + name + "]";
	}
}
