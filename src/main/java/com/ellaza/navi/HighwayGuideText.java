package com.ellaza.navi;

/**
 * One text line of a HighwayGuideItem. Built by the engine; the Java side only passes it on.
 */
public class HighwayGuideText {
}
