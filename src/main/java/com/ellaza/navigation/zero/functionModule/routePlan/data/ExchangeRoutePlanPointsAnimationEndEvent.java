package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted when the exchange of start and end point has finished.
 */
public class ExchangeRoutePlanPointsAnimationEndEvent {
}
