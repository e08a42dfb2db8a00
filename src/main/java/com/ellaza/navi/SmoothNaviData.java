/*
 * Carries one smoothed navigation frame: car position and heading, map heading and scale, and
 * distance travelled.
 */
package com.ellaza.navi;

import com.ellaza.mapdal.NdsPoint;

public class SmoothNaviData {
	public NdsPoint carPos;

	public float carHeading;

	public float mapHeading;

	public float mapScale;

	public double traveledDistance;

	/**
	 * Leaves carPos null and the numbers at zero, so toString prints carPos as null.
	 */
	public SmoothNaviData() {
	}

	public SmoothNaviData(int x, int y, float carHeading, float mapHeading, float mapScale, double traveledDistance) {
		set(x, y, carHeading, mapHeading, mapScale, traveledDistance);
	}

	protected void set(int x, int y, float carHeading, float mapHeading, float mapScale, double traveledDistance) {
		// A new NdsPoint is built on each call, so a carPos reference taken earlier still points
		// to the old object.
		carPos = new NdsPoint(x, y);
		this.carHeading = carHeading;
		this.mapHeading = mapHeading;
		this.mapScale = mapScale;
		this.traveledDistance = traveledDistance;
	}

	@Override
	public String toString() {
		return "SmoothNaviData [carPos=" + carPos + ", carHeading="
				+ carHeading + ", mapHeading=" + mapHeading + ", mapScale="
				+ mapScale + ", traveledDistance=" + traveledDistance + "]";
	}
}
