package com.ellaza.navi;

/**
 * A vehicle restriction on a route segment. Built by the engine; the Java side only passes it on.
 */
public class RestrictionInfo {
}
