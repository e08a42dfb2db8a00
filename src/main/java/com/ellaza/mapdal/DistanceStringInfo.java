/*
 * Pairs a preformatted distance string with one of the four UNIT_ codes. Neither field is checked,
 * so any int can be stored as unit.
 */
package com.ellaza.mapdal;

/**
 * A distance as display text. unit: 1 meters, 2 kilometers, 3 miles, 4 feet.
 */
public class DistanceStringInfo {
	public static final int UNIT_METER = 1;
	public static final int UNIT_KILOMETER = 2;
	public static final int UNIT_MILE = 3;
	public static final int UNIT_FOOT = 4;

	public int unit;
	public String distanceString;

	public DistanceStringInfo(int unit, String distanceString) {
		this.unit = unit;
		this.distanceString = distanceString;
	}

	@Override
	public String toString() {
		return "DistanceStringInfo [unit=" + unit + ", distanceString=" + distanceString + "]";
	}
}
