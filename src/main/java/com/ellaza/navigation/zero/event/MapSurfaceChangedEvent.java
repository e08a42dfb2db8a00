/*
 * Wraps a single public boolean that the constructor sets and any holder can reassign.
 */
package com.ellaza.navigation.zero.event;

public class MapSurfaceChangedEvent {
    public MapSurfaceChangedEvent() {}
}
