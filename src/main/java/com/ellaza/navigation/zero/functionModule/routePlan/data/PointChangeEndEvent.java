package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted by the header when the start/end exchange animation settles, with the points swapped: the
 * route plan page plans again with them.
 */
public class PointChangeEndEvent extends ShowRoutePlaningEvent {
}
