package com.ellaza.mapdal;

import android.graphics.Point;

/**
 * A position in NDS coordinates: 2^32 units span 360 degrees, so one unit is 360 / 2^32 degrees.
 * The SDK's Point positions are in degrees times 100000 (x longitude, y latitude).
 */
public class NdsPoint {
	private static final double NDS_UNITS_PER_DEGREE = 4294967296.0 / 360.0;

	public int x;
	public int y;

	public NdsPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * @param point degrees times 100000
	 */
	public NdsPoint(Point point) {
		this.x = (int) Math.round(point.x / 100000.0 * NDS_UNITS_PER_DEGREE);
		this.y = (int) Math.round(point.y / 100000.0 * NDS_UNITS_PER_DEGREE);
	}

	/**
	 * @param point degrees
	 */
	public NdsPoint(PointD point) {
		this.x = (int) Math.round(point.x * NDS_UNITS_PER_DEGREE);
		this.y = (int) Math.round(point.y * NDS_UNITS_PER_DEGREE);
	}

	/**
	 * Back to degrees times 100000.
	 */
	public Point toPoint() {
		return new Point((int) Math.round(x / NDS_UNITS_PER_DEGREE * 100000.0),
				(int) Math.round(y / NDS_UNITS_PER_DEGREE * 100000.0));
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NdsPoint)) {
			return false;
		}
		NdsPoint p = (NdsPoint) o;
		return x == p.x && y == p.y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "NdsPoint [x=" + x + ", y=" + y + "]";
	}
}
