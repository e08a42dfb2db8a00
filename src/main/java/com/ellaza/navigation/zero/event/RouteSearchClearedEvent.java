/*
 * Empty class with a no-argument constructor and no state to carry.
 */
package com.ellaza.navigation.zero.event;

public class RouteSearchClearedEvent {
    public RouteSearchClearedEvent() {}
}
