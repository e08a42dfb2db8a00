package com.ellaza.navi;

/**
 * Attributes of a route segment. Built by the engine; the Java side only passes it on.
 */
public class SegmentAttributes {
}
