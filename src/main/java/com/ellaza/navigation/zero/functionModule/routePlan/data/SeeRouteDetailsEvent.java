package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted when the future time view opens the route details.
 */
public class SeeRouteDetailsEvent {
}
