package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Asks the route plan page to hide the restriction tips.
 */
public class HideLimitViewEvent {
}
