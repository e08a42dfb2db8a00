/*
 * Declares an empty type holding no data in its instances.
 */
package com.ellaza.navigation.zero.event;

public class VehiclePickerClosedEvent {
    public VehiclePickerClosedEvent() {}
}
