package com.ellaza.navi;

/**
 * An ADAS point of a route segment (slope, curvature and the like), as the engine gives it. Built by the engine; the Java side only passes it on.
 */
public class AdasPoint {
}
