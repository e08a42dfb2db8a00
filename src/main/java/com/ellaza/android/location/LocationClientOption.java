package com.ellaza.android.location;

/**
 * How a LocationClient locates. scanSpanGPS is the interval between fixes in ms; coorType names
 * the coordinate system of the fixes ("wd": WGS-84 degrees, as the providers give them).
 */
public class LocationClientOption {
	private int priority = 0;
	private String coorType = "wd";
	private long scanSpanGPS = 1000L;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setGPSCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpanGPS(long scanSpanGPS) {
		this.scanSpanGPS = scanSpanGPS;
	}

	public long getScanSpanGPS() {
		return scanSpanGPS;
	}
}
