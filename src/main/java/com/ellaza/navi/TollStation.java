package com.ellaza.navi;

/**
 * A toll station along a route. Built by the engine; the Java side only passes it on.
 */
public class TollStation {
}
