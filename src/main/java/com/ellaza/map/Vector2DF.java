package com.ellaza.map;

/**
 * A float pair: an anchor, a view shift, or a range with the minimum in x and the maximum in y.
 */
public class Vector2DF {
	private float x;
	private float y;

	public Vector2DF(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	@Override
	public String toString() {
		return "Vector2DF{x=" + x + ", y=" + y + '}';
	}
}
