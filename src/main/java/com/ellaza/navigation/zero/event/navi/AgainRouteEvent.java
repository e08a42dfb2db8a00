package com.ellaza.navigation.zero.event.navi;

/**
 * Asks the route plan page to plan the routes again.
 */
public class AgainRouteEvent {
}
