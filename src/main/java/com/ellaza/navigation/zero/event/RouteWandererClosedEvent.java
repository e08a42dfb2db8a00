/*
 * Declares a stateless class that is identified by its type alone.
 */
package com.ellaza.navigation.zero.event;

public class RouteWandererClosedEvent {
    public RouteWandererClosedEvent() {}
}
