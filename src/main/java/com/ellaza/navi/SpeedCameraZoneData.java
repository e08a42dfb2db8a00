package com.ellaza.navi;

/**
 * The section speed check the car is in: average speed and limit in km/h, distance to its exit in
 * meters.
 */
public class SpeedCameraZoneData {
	public int averageSpeed;
	public int speedLimit;
	public int distanceToExit;

	public SpeedCameraZoneData(int averageSpeed, int speedLimit, int distanceToExit) {
		this.averageSpeed = averageSpeed;
		this.speedLimit = speedLimit;
		this.distanceToExit = distanceToExit;
	}
}
