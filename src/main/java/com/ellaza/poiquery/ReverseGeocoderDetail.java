/*
 * Holds one reverse-geocoding result as public mutable fields: the queried and navigation
 * positions as Points, two distances, a type code, administrative area names, and nearby POI and
 * road details. The constructor takes each position as separate x and y ints and builds the
 * Points. toPoiFavorite() flattens the fields back into the same order and lets native code build
 * a PoiFavorite from them, so the two parameter lists must stay aligned when fields are added or
 * reordered.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

import com.ellaza.mapdal.PoiFavorite;

public class ReverseGeocoderDetail {
    public Point pos;
    public int distance;
    public int roadDistance;
    public Point naviPos;
    public int type;

    public String province;
    public String city;
    public String area;

    public String typeName;
    public String poiDirection;
    public String poiArea;
    public String poiCity;
    public String poiName;
    public String poiAddress;

    public String roadName;
    public String roadDirection;
    public String roadLevel;

    public ReverseGeocoderDetail(int posX, int posY, int distance,
                                 int roadDistance, int naviPosX, int naviPosY, int type,
                                 String province, String city, String area,
                                 String typeName, String poiDirection, String poiArea,
                                 String poiCity, String poiName, String poiAddress,
                                 String roadName, String roadDirection, String roadLevel) {
        this.pos = new Point(posX, posY);
        this.distance = distance;
        this.roadDistance = roadDistance;
        this.naviPos = new Point(naviPosX, naviPosY);
        this.type = type;

        this.province = province;
        this.city = city;
        this.area = area;

        this.typeName = typeName;
        this.poiDirection = poiDirection;
        this.poiArea = poiArea;
        this.poiCity = poiCity;
        this.poiName = poiName;
        this.poiAddress = poiAddress;

        this.roadName = roadName;
        this.roadDirection = roadDirection;
        this.roadLevel = roadLevel;
    }

    public PoiFavorite toPoiFavorite() {
        // Dereferences pos and naviPos, so setting either field to null makes this throw
        // NullPointerException. The argument order must match nativeToPoiFavorite, which mirrors
        // the constructor.
        return nativeToPoiFavorite(pos.x, pos.y, distance, roadDistance,
                naviPos.x, naviPos.y, type, province, city, area, typeName,
                poiDirection, poiArea, poiCity, poiName, poiAddress, roadName,
                roadDirection, roadLevel);
    }

    @Override
    public String toString() {
        // Positions print through Point's own toString, and null strings print as the word null.
        return "ReverseGeocoderDetail [pos=" + pos + ", distance=" + distance
                + ", roadDistance=" + roadDistance + ", naviPos=" + naviPos
                + ", type=" + type + ", province=" + province + ", city="
                + city + ", area=" + area + ", typeName=" + typeName
                + ", poiDirection=" + poiDirection + ", poiArea=" + poiArea
                + ", poiCity=" + poiCity + ", poiName=" + poiName
                + ", poiAddress=" + poiAddress + ", roadName=" + roadName
                + ", roadDirection=" + roadDirection + ", roadLevel="
                + roadLevel + "]";
    }

    /**
     * Same 19 parameters in the same order as the constructor: seven ints, then twelve strings
     * from province to roadLevel.
     */
    private native static PoiFavorite nativeToPoiFavorite(int posX, int posY,
                                                           int distance, int roadDistance, int naviPosX, int naviPosY,
                                                           int type, String province, String city, String area,
                                                           String typeName, String poiDirection, String poiArea,
                                                           String poiCity, String poiName, String poiAddress,
                                                           String roadName, String roadDirection, String roadLevel);

}
