/*
 * Holds one boolean in a private field that getEnabled reads, with no way to change it after
 * construction.
 */
package com.ellaza.navigation.zero.event.enabled;

public class GpsLogClosedEvent {
    private boolean enabled;

    public GpsLogClosedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
