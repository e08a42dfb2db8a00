package com.ellaza.navi;

/**
 * A maneuver along the route, listed in NaviSessionData.maneuvers. Built by the engine; the Java side only passes it on.
 */
public class Maneuver {
}
