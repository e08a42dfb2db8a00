package com.ellaza.navigation.zero.event;

/**
 * Holds no data and performs no work when created.
 */
public class GestureTag {
    public GestureTag() {}
}
