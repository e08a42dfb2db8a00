package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Asks the route plan page to use the current position for the focused point.
 */
public class SetMyPositionToRoutePointEvent {
}
