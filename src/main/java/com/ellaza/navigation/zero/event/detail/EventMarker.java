package com.ellaza.navigation.zero.event.detail;

/**
 * No state; usable wherever only the type needs to be signalled.
 */
public class EventMarker {
    public EventMarker() {}
}
