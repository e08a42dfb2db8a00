/*
 * Stateless class with a single no-argument constructor and no fields.
 */
package com.ellaza.navigation.zero.event;

public class TmcToggleEvent {
    public TmcToggleEvent() {}
}
