/*
 * Fieldless class; an instance holds no data, only its class.
 */
package com.ellaza.navigation.zero.event;

public class RoutePlanClosedEvent {
    public RoutePlanClosedEvent() {}
}
