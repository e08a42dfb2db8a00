package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted when the user reports an error in the planned route.
 */
public class RouteErrorReportEvent {
}
