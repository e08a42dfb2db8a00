/*
 * Holds one progress report for a route being followed: whether the position is drifting, the
 * displayed speed, the current segment index, the distance travelled and a timestamp. The
 * constructor is private, and the public fields can be changed freely afterwards.
 */
package com.ellaza.navi;

public class RouteWandererProgress {
	public RouteBase route;
	public boolean isDrifting;
	public int displaySpeed;
	public int currentSegmentIndex;
	public int travelledDistance;
	public long timestamp;

	private RouteWandererProgress(RouteBase route,
			boolean isDrifting, int displaySpeed,
			int currentSegmentIndex, int travelledDistance, long timestamp) {
		this.route = route;
		this.isDrifting = isDrifting;
		this.displaySpeed = displaySpeed;
		this.currentSegmentIndex = currentSegmentIndex;
		this.travelledDistance = travelledDistance;
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		// route must be non-null, since its toString is called directly.
		return "RouteWandererProgress{"
				+"route="+route.toString()
				+", isDrifting="+isDrifting
				+", displaySpeed="+displaySpeed
				+", currentSegmentIndex="+currentSegmentIndex
				+", travelledDistance="+travelledDistance
				+", timestamp="+timestamp
				+"}";
	}
}
