/*
 * Pairs a map point with a speed; TripRecord.set copies each point reference into its points
 * array.
 */
package com.ellaza.navi;

import android.graphics.Point;

public class TripTrackPoint {
    public Point point;
    public int   speed;

	public TripTrackPoint(Point point, int speed){
	    this.point = point;
	    this.speed = speed;
	}

	@Override
	public String toString() {
		return "TripTrack{" +	"point=" + point +
				", speed=" + speed + '}';
	}
}
