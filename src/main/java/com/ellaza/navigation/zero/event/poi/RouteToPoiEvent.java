/*
 * Empty class whose only content is its type.
 */
package com.ellaza.navigation.zero.event.poi;

public class RouteToPoiEvent {
    public RouteToPoiEvent() {}
}
