/*
 * Stateless class with a no-argument constructor and nothing to store.
 */
package com.ellaza.navigation.zero.event.poi;

public class PoiDetailToMainViewEvent {
    public PoiDetailToMainViewEvent() {}
}
