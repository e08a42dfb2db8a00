package com.ellaza.navigation.zero.event.poi;

/**
 * Posted when a route to the shown POI is to be opened; it holds no state.
 */
public class OpenRouteEvent {
    public OpenRouteEvent() {}
}
