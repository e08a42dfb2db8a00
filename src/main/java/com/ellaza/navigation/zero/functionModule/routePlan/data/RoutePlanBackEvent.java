package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted by the route plan header to go back; the page's BackEvent handler takes it.
 */
public class RoutePlanBackEvent extends BackEvent {
}
