package com.ellaza.navigation.zero.event;

/**
 * Single enable flag, public and changeable after construction.
 */
public class ZoomEnabled {

    public boolean enabled;

    public ZoomEnabled(boolean enabled) {
        this.enabled = enabled;
    }

}
