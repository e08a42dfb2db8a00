/*
 * Plain value holder for one traffic event: a type code, description and road texts, an event id,
 * a source and an NdsPoint built from raw x and y. Fields are public and not checked.
 */
package com.ellaza.map;

import com.ellaza.mapdal.NdsPoint;

public class TrafficEventInfo {
    /**
     * Codes for type; the constructor accepts any int, not only these.
     */
    public static class TrafficEventType {
        public static final int none = 0;
        public static final int generalBlocking = 1;
        public static final int congestion = 2;
        public static final int accident = 3;
        public static final int construction = 4;
        public static final int weatherFog = 5;
        public static final int weatherSnow = 6;
        public static final int weatherRain = 7;
        public static final int weatherHail = 8;
        public static final int others = 9;
    }

    public int type;
    public String description;
    public String roadName;
    public String eventId;
    public NdsPoint ndsPoint;
    public int source;

    /**
     * x and y come before eventId in the argument list and become a new NdsPoint.
     */
    public TrafficEventInfo(int type, String description, String roadName, int x, int y, String eventId, int source) {
        this.type = type;
        this.description = description;
        this.roadName = roadName;
        this.eventId = eventId;
        this.source = source;
        this.ndsPoint = new NdsPoint(x, y);
    }

    /**
     * source is left out of this text.
     */
    @Override
    public String toString() {
        return "TrafficEventInfo{" +
            "type=" + type +
            ", description='" + description + '\'' +
            ", roadName='" + roadName + '\'' +
            ", eventId='" + eventId + '\'' +
            ", ndsPoint=" + ndsPoint +
            '}';
    }
}
