package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted by the header when the start/end exchange begins, before the fields' texts are swapped:
 * the route plan page's exchange handling clears the old routes' overlays and unbinds the fields
 * from search.
 */
public class PointChangeStartEvent extends ExchangeRoutePlanPointsAnimationEndEvent {
}
