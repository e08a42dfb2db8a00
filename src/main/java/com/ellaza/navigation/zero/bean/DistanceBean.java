/*
 * Holds a distance as a display value string and a unit string, both public and mutable, with
 * toString wrapping each one in single quotes.
 */
package com.ellaza.navigation.zero.bean;

public class DistanceBean {
    public String distanceValue;
    public String distanceUnit;

    public DistanceBean(String distanceValue, String distanceUnit) {
        this.distanceValue = distanceValue;
        this.distanceUnit = distanceUnit;
    }

    @Override
    public String toString() {
        return "DistanceBean{" +
                "distanceValue='" + distanceValue + '\'' +
                ", distanceUnit='" + distanceUnit + '\'' +
                '}';
    }
}
