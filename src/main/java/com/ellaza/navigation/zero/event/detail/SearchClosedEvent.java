package com.ellaza.navigation.zero.event.detail;

/**
 * Posted when the keyword search is closed; it carries no state.
 */
public class SearchClosedEvent {
    public SearchClosedEvent() {}
}
