/*
 * Wraps one state boolean in a public field set at construction.
 */
package com.ellaza.navigation.zero.event2;

public class PageBackEvent {
    public boolean state;

    public PageBackEvent(boolean state) {
        this.state = state;
    }
}
