package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted by the header to pick a route point on the map.
 */
public class SelectPointOnMapEvent extends SelectRoutePointOnMapEvent {
}
