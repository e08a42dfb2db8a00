package com.ellaza.navigation.zero.event;

/**
 * No fields; instances are distinguishable only by type.
 */
public class GestureSpacer {
    public GestureSpacer() {}
}
