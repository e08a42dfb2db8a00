/*
 * Stands in for TripRecord's native calls under Robolectric, so trips can be built from JSON and
 * written back without the engine. nativeCreate fills the record's fields from the JSON and
 * registers the record in a static map under a new handle. nativeToJson uses that handle to find
 * the record and passes it to json. The map and the counter are static, so handles keep growing
 * across every trip made in the same run, and nothing here removes an entry.
 */
package com.ellaza.navigation.zero.functionModule.trip;

import android.graphics.Point;

import com.ellaza.navi.TripRecord;
import com.ellaza.navi.TripTrackPoint;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the engine's part for recorded trips in tests: a trip made from JSON gets its times, names,
 * end points and a track between them, and writes them back as JSON.
 */
@Implements(TripRecord.class)
public class ShadowTripRecord {
    /**
     * Handles are pre-incremented, so the first trip gets 1, and 0 is free to signal a failed
     * create.
     */
    private static final Map<Long, TripRecord> TRIPS = new HashMap<>();
    private static long lastHandle;

    @Implementation
    protected static long nativeCreate(TripRecord that, String json) {
        try {
            JSONObject trip = new JSONObject(json);
            that.startTime = trip.getLong("startTime");
            that.endTime = trip.getLong("endTime");
            that.startName = trip.getString("startName");
            that.endName = trip.getString("endName");
            that.startPosition = new Point(trip.getInt("startX"), trip.getInt("startY"));
            that.endPosition = new Point(trip.getInt("endX"), trip.getInt("endY"));
            // The track always has exactly two points, the start and then the end, whatever the
            // JSON holds.
            that.trackPoint = new TripTrackPoint[]{new TripTrackPoint(that.startPosition, 30), new TripTrackPoint(that.endPosition, 0)};
            that.points = new Point[]{that.startPosition, that.endPosition};
            TRIPS.put(++lastHandle, that);
            return lastHandle;
        } catch (JSONException e) {
            // A missing key or malformed JSON gives handle 0, and any fields already assigned from
            // earlier keys stay set on the record.
            return 0;
        }
    }

    @Implementation
    protected static String nativeToJson(long handle, boolean format) {
        return json(TRIPS.get(handle));
    }

    /**
     * Writes only the times, names and end-point coordinates, not the track, so passing this
     * output to nativeCreate rebuilds the two-point track from the end points.
     */
    public static String json(TripRecord trip) {
        try {
            return new JSONObject().put("startTime", trip.startTime).put("endTime", trip.endTime)
                    .put("startName", trip.startName).put("endName", trip.endName)
                    .put("startX", trip.startPosition.x).put("startY", trip.startPosition.y)
                    .put("endX", trip.endPosition.x).put("endY", trip.endPosition.y).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
