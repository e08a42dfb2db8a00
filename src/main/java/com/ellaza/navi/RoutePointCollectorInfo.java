package com.ellaza.navi;

/**
 * The route points collected around the car, handed to RoutePointCollector.EventHandler. Built by the engine; the Java side only passes it on.
 */
public class RoutePointCollectorInfo {
}
