package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * A rectangle in NDS coordinates (see NdsPoint); the edges of an android Rect in degrees times
 * 100000 are converted one by one.
 */
public class NdsRect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	public NdsRect() {
	}

	public NdsRect(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Fills this rect from rect and returns it.
	 */
	public NdsRect convertFromRect(Rect rect) {
		NdsPoint leftTop = new NdsPoint(new Point(rect.left, rect.top));
		NdsPoint rightBottom = new NdsPoint(new Point(rect.right, rect.bottom));
		left = leftTop.x;
		top = leftTop.y;
		right = rightBottom.x;
		bottom = rightBottom.y;
		return this;
	}

	public Rect convertToRect() {
		Point leftTop = new NdsPoint(left, top).toPoint();
		Point rightBottom = new NdsPoint(right, bottom).toPoint();
		return new Rect(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
	}

	@Override
	public String toString() {
		return "NdsRect [left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + "]";
	}
}
