package com.ellaza.navigation.zero.event.navi;

/**
 * Asks the route plan page to remove the way point being edited.
 */
public class RemoveWayPointEvent {
}
