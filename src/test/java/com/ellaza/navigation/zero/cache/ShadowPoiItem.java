package com.ellaza.navigation.zero.cache;

import com.ellaza.mapdal.PoiItem;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the engine's part for POI objects in tests: it keeps each native POI's name and points
 * under a handle and writes and reads them as JSON, so the app can store POIs and get them back.
 */
@Implements(PoiItem.class)
public class ShadowPoiItem {
    private static final Map<Long, JSONObject> POIS = new HashMap<>();
    private static long lastHandle;

    @Implementation
    protected static long nativeCreate(int poiType, int poiTypeId, int brandId, String poiName,
                                       int x, int y, int entryX, int entryY) {
        try {
            JSONObject poi = new JSONObject().put("name", poiName).put("x", x).put("y", y)
                    .put("entryX", entryX).put("entryY", entryY);
            POIS.put(++lastHandle, poi);
            return lastHandle;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static long nativeAllocWithJson(PoiItem poiItem, String json) {
        try {
            JSONObject poi = new JSONObject(json);
            poiItem.name = poi.getString("name");
            poiItem.position = new android.graphics.Point(poi.getInt("x"), poi.getInt("y"));
            poiItem.entryPoint = new android.graphics.Point(poi.getInt("entryX"), poi.getInt("entryY"));
            POIS.put(++lastHandle, poi);
            return lastHandle;
        } catch (JSONException e) {
            return 0;
        }
    }

    @Implementation
    protected static String nativeToJson(long handle) {
        JSONObject poi = POIS.get(handle);
        return poi == null ? null : poi.toString();
    }
}
