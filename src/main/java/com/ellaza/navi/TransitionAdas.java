package com.ellaza.navi;

/**
 * The ADAS transition point of a route segment. Built by the engine; the Java side only passes it on.
 */
public class TransitionAdas {
}
