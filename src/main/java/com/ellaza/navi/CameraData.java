package com.ellaza.navi;

/**
 * A camera from the engine's camera data. Built by the engine; the Java side only passes it on.
 */
public class CameraData {
}
