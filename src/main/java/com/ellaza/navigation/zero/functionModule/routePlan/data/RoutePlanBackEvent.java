package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted by the route plan header and the vehicle page to go back; MainActivity hands it to the
 * page on top.
 */
public class RoutePlanBackEvent {
}
