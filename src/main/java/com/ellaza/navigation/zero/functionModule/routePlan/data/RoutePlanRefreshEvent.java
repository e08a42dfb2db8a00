package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted when the planned routes are refreshed.
 */
public class RoutePlanRefreshEvent {
}
