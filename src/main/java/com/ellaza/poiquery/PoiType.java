package com.ellaza.poiquery;

/**
 * A POI category of the engine's type tree, looked up by PoiTypeManager.
 */
public class PoiType {
}
