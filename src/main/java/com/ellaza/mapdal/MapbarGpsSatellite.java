/*
 * Plain holder for one satellite. The constructor copies its five arguments into public fields,
 * which callers may still change afterwards.
 */
package com.ellaza.mapdal;

/**
 * One satellite in view.
 */
public class MapbarGpsSatellite {
	public int prn;
	public float snr;
	public float elevation;
	public float azimuth;
	public boolean usedInFix;

	public MapbarGpsSatellite(int prn, float snr, float elevation, float azimuth, boolean usedInFix) {
		this.prn = prn;
		this.snr = snr;
		this.elevation = elevation;
		this.azimuth = azimuth;
		this.usedInFix = usedInFix;
	}
}
