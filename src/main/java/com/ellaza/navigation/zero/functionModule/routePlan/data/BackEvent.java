package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Asks the route plan page to go back one step.
 */
public class BackEvent {
}
