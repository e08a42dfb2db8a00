package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted by the future time view's back button; it returns to the result view.
 */
public class FutureTimeBackEvent extends FutureTimeViewToResultViewEvent {
}
