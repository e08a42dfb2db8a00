package com.ellaza.poiquery;

/**
 * Carried by a failed reverse geocoding request.
 */
public class ReverseGeocodeErrorInfo {
}
