package com.ellaza.navigation.zero.event.poi;

/**
 * No fields or behaviour; instances differ only by reference.
 */
public class BoundsPadding {
    public BoundsPadding() {}
}
