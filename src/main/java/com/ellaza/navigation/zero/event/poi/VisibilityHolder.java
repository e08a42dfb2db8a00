package com.ellaza.navigation.zero.event.poi;

/**
 * Single visibility flag, public and changeable after construction.
 */
public class VisibilityHolder {
    public boolean visible;

    public VisibilityHolder(boolean visible) {
        this.visible = visible;
    }
}
