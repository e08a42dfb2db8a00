package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Asks the route plan page to plan a route from the main view (home/company bar).
 */
public class StartRoutePlanInMainViewEvent {
}
