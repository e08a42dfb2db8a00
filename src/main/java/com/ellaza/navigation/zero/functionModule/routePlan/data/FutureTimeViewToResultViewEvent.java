package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Asks the route plan page to return from the future time view to the result view.
 */
public class FutureTimeViewToResultViewEvent {
}
