package com.ellaza.navigation.zero.functionModule.trip

import com.ellaza.navi.TripRecord

class TripRecordExt {

    @JvmField
    var tripRecord: TripRecord?

    constructor(tripDataString: String) {
        tripRecord = TripRecord(tripDataString)
    }

    constructor(trip: TripRecord) {
        tripRecord = trip
    }

    /**
     * Throws if tripRecord is null, unlike getKey and getRouteName, which print "null".
     */
    fun getData(): String {
        return tripRecord!!.toJson(true)
    }

    fun getShortData(): String {
        return tripRecord!!.toJson(false)
    }

    // Start time followed by the start and end coordinates.
    fun getKey(): String {
        // Coordinates are joined with no separator: start time 100, start (1,2) and end (3,4) give
        // "100-12-34". A null record gives "null-nullnull-nullnull".
        return "${tripRecord?.startTime}-${tripRecord?.startPosition?.x}${tripRecord?.startPosition?.y}-${tripRecord?.endPosition?.x}${tripRecord?.endPosition?.y}"
    }

    fun getRouteName(): String {
        return  "${tripRecord?.startName}->${tripRecord?.endName}"
    }

    override fun toString(): String {
        return "TripRecordExt(tripRecord=$tripRecord)"
    }
}
