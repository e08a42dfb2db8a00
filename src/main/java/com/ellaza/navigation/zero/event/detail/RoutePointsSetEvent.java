/*
 * Empty class; an instance conveys nothing but its own type.
 */
package com.ellaza.navigation.zero.event.detail;

public class RoutePointsSetEvent {
    public RoutePointsSetEvent() {}
}
