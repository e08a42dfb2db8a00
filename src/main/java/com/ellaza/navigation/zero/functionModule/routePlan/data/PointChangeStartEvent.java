package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted by the header when the start/end exchange begins.
 */
public class PointChangeStartEvent {
}
