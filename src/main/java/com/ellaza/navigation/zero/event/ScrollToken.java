package com.ellaza.navigation.zero.event;

/**
 * Carries no state; all instances are equivalent.
 */
public class ScrollToken {
    public ScrollToken() {}
}
