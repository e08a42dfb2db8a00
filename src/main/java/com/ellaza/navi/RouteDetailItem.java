/*
 * Holds one row's icon id, road name, description, length and traffic light count as public
 * fields, each set once by the constructor, plus a toString for logging.
 */
package com.ellaza.navi;

import java.util.Arrays;

/**
 * One row of a route's turn-by-turn list. A group row holds its maneuvers in
 * subRouteDescriptionItems.
 */
public class RouteDetailItem {
	public int iconId;
	public String roadName;
	public String description;
	public int length;
	public int trafficLightNumber;
	public RouteDetailItem[] subRouteDescriptionItems;

	public RouteDetailItem(int iconId, String roadName, String description, int length,
			int trafficLightNumber, RouteDetailItem[] subRouteDescriptionItems) {
		this.iconId = iconId;
		this.roadName = roadName;
		this.description = description;
		this.length = length;
		this.trafficLightNumber = trafficLightNumber;
		this.subRouteDescriptionItems = subRouteDescriptionItems;
	}

	@Override
	public String toString() {
		// Arrays.toString calls each sub-row's own toString, so a group row prints its whole tree;
		// a null array prints as null and an empty one as [].
		return "RouteDetailItem{iconId=" + iconId + ", roadName='" + roadName + '\'' + ", description='"
				+ description + '\'' + ", length=" + length + ", trafficLightNumber=" + trafficLightNumber
				+ ", subRouteDescriptionItems=" + Arrays.toString(subRouteDescriptionItems) + '}';
	}
}
