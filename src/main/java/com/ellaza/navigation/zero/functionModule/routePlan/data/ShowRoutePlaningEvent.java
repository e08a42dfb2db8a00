package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Asks the route plan page to plan the route again with the current points.
 */
public class ShowRoutePlaningEvent {
}
