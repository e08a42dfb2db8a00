package com.ellaza.navigation.zero.event.navi;

/**
 * Shows or hides the my-position and map-point entries of the keyword search.
 */
public class SelectPositionVisibleEvent {
    public boolean visible;

    public SelectPositionVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
