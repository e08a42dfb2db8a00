package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted when the planned routes are refreshed: the route page hides the old route's restriction
 * tips (its HideLimitViewEvent handler) until the new plan brings its own.
 */
public class RoutePlanRefreshEvent extends HideLimitViewEvent {
}
