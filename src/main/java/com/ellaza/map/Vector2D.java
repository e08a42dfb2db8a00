package com.ellaza.map;

/**
 * An integer pair, such as a minimum and a maximum. The native side reads and writes x and y.
 */
public class Vector2D {
	public int x;
	public int y;

	public Vector2D(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "Vector2D{x=" + x + ", y=" + y + '}';
	}
}
