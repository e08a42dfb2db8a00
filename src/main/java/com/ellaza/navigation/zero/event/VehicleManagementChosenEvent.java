/*
 * Fieldless class; instances carry no payload beyond their type.
 */
package com.ellaza.navigation.zero.event;

public class VehicleManagementChosenEvent {
    public VehicleManagementChosenEvent() {}
}
