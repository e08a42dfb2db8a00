package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Asks the route plan page to plan the route with the current points.
 */
public class StartRoutePlanEvent {
}
