package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Asks the route plan page to pick the focused route point on the map.
 */
public class SelectRoutePointOnMapEvent {
}
