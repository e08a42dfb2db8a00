package com.ellaza.mapdal;

/**
 * A position in degrees with double precision (x longitude, y latitude).
 */
public class PointD {
	public double x;
	public double y;

	public PointD() {
	}

	public PointD(double x, double y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		return "PointD [x=" + x + ", y=" + y + "]";
	}
}
