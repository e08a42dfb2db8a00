package com.ellaza.mapdal;

/**
 * One GPS fix as the engine hands it out (GpsTracker.getGpsInfo, LocationManager.getGpsInfo).
 */
public class MapbarGpsInfo {
}
