/*
 * Empty class whose instances hold no values, only their type.
 */
package com.ellaza.navigation.zero.event;

public class TmcChangedEvent {
    public TmcChangedEvent() {}
}
