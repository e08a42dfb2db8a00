package com.ellaza.navi;

/**
 * Remaining distance (meters) and time (seconds) of one route as the car travels it.
 */
public class RouteStatus {
	public int remainingDistance;
	public int remainingTime;

	public RouteStatus(int remainingDistance, int remainingTime) {
		this.remainingDistance = remainingDistance;
		this.remainingTime = remainingTime;
	}

	@Override
	public String toString() {
		return "RouteStatus{remainingDistance=" + remainingDistance + ", remainingTime=" + remainingTime + '}';
	}
}
