package com.ellaza.navigation.zero.event.navi;

/**
 * Asks the route plan page to show the expanded way point list.
 */
public class WayPointContainerEvent {
    public boolean show;

    public WayPointContainerEvent(boolean show) {
        this.show = show;
    }
}
