/*
 * Wraps one enabled boolean in a public field set at construction.
 */
package com.ellaza.navigation.zero.event.voice;

public class RoutePointsForNavigationEvent {
    public boolean enabled;

    public RoutePointsForNavigationEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
