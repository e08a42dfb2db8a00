/*
 * Fieldless type; an instance holds nothing but its class.
 */
package com.ellaza.navigation.zero.event.poi;

public class PoiShownEvent {
    public PoiShownEvent() {}
}
