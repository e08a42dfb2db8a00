package com.ellaza.navi;

/**
 * One result of a FourServices query. Built by the engine; the Java side only passes it on.
 */
public class FourServicesInfo {
}
