/*
 * Declares an empty class with no state, so instances differ only by type.
 */
package com.ellaza.navigation.zero.event;

public class GestureSentinel {
    public GestureSentinel() {}
}
