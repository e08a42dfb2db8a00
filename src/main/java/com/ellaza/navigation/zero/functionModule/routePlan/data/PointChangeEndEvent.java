package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted by the header when the start/end exchange animation settles; it is the exchange end event.
 */
public class PointChangeEndEvent extends ExchangeRoutePlanPointsAnimationEndEvent {
}
