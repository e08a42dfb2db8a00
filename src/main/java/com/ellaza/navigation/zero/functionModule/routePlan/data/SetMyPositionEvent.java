package com.ellaza.navigation.zero.functionModule.routePlan.data;

/**
 * Posted by the header to use the current position for the focused point.
 */
public class SetMyPositionEvent extends SetMyPositionToRoutePointEvent {
}
