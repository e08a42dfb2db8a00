/*
 * Wraps one TripRecord in a private field that is exposed only through a getter and has no setter.
 */
package com.ellaza.navigation.zero.event;

import com.ellaza.navi.TripRecord;

public class TripRecordHolder {
    private TripRecord trip;

    public TripRecordHolder(TripRecord trip) {
        this.trip = trip;
    }

    public TripRecord getTripRecord() {
        return trip;
    }
}
