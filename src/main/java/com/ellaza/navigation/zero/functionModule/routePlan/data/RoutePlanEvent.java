package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted when the search page is left for route planning.
 */
public class RoutePlanEvent {
}
