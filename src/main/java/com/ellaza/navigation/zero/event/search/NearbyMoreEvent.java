/*
 * Declares a stateless class that carries no fields.
 */
package com.ellaza.navigation.zero.event.search;

public class NearbyMoreEvent {
    public NearbyMoreEvent() {}
}
