package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted when the restriction browser closes to return to the future time view.
 */
public class BackToFutureViewEvent {
}
