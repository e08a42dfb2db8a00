package com.ellaza.navigation.zero.functionModule.trip

import com.ellaza.navi.TripRecord

class TripRecordExt {

    @JvmField
    var mTripRecord: TripRecord?

    constructor(tripDataString: String) {
        mTripRecord = TripRecord(tripDataString)
    }

    constructor(trip: TripRecord) {
        mTripRecord = trip
    }

    /**
     * Throws if mTripRecord is null, unlike getKey and getRouteName, which print "null".
     */
    fun getData(): String {
        return mTripRecord!!.toJson(true)
    }

    fun getShortData(): String {
        return mTripRecord!!.toJson(false)
    }

    // Start time followed by the start and end coordinates.
    fun getKey(): String {
        // Coordinates are joined with no separator: start time 100, start (1,2) and end (3,4) give
        // "100-12-34". A null record gives "null-nullnull-nullnull".
        return "${mTripRecord?.startTime}-${mTripRecord?.startPosition?.x}${mTripRecord?.startPosition?.y}-${mTripRecord?.endPosition?.x}${mTripRecord?.endPosition?.y}"
    }

    fun getRouteName(): String {
        return  "${mTripRecord?.startName}->${mTripRecord?.endName}"
    }

    override fun toString(): String {
        return "TripRecordExt(mTripRecord=$mTripRecord)"
    }
}
