/*
 * Pairs independent visible and enabled booleans, both public and set by the constructor.
 */
package com.ellaza.navigation.zero.event.poi;

public class VisibilityFlags {
    public boolean visible;
    public boolean enabled;

    public VisibilityFlags(boolean visible, boolean enabled) {
        this.visible = visible;
        this.enabled = enabled;
    }
}
