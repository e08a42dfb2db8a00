package com.ellaza.navigation.zero.event.poi;

/**
 * Holds no state; creating one has no side effect.
 */
public class BoundsSentinel {
    public BoundsSentinel() {}
}
