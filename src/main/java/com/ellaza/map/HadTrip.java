/*
 * Holds the array of ranges that make up one HAD trip.
 */
package com.ellaza.map;

import com.ellaza.mapdal.Range;

/**
 * HAD轨迹
 */
public class HadTrip {
	public Range[] ranges;

	public HadTrip(Range[] ranges) {
		this.ranges = ranges;
	}
}
