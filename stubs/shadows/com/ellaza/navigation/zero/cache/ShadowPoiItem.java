package com.ellaza.navigation.zero.cache;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.PoiItemBorder;
import com.ellaza.mapdal.PoiItemRoadLine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the engine's POI objects under Robolectric: it keeps each native POI's name, points,
 * type name, type and brand ids, address, city, district and street address under a handle and
 * writes and reads them as JSON, so the app can store POIs and get them back. A POI read back has
 * no children, borders or road lines.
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
                    .put("entryX", entryX).put("entryY", entryY).put("typeName", "").put("address", "")
                    .put("typeId", new JSONArray().put(poiTypeId)).put("brandId", new JSONArray().put(brandId));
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
            poiItem.typeName = poi.optString("typeName");
            poiItem.address = poi.optString("address");
            poiItem.city = poi.optString("city");
            poiItem.district = poi.optString("district");
            poiItem.pureAddress = poi.optString("pureAddress");
            poiItem.typeId = ids(poi.optJSONArray("typeId"));
            poiItem.brandId = ids(poi.optJSONArray("brandId"));
            poiItem.subPoiItems = new PoiItem[0];
            poiItem.poiItemBorders = new PoiItemBorder[0];
            poiItem.poiItemRoadLines = new PoiItemRoadLine[0];
            POIS.put(++lastHandle, poi);
            return lastHandle;
        } catch (JSONException e) {
            return 0;
        }
    }

    private static int[] ids(JSONArray ids) throws JSONException {
        int[] values = new int[ids == null ? 0 : ids.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = ids.getInt(i);
        }
        return values;
    }

    @Implementation
    protected static String nativeToJson(long handle) {
        JSONObject poi = POIS.get(handle);
        return poi == null ? null : poi.toString();
    }

    @Implementation
    protected static void nativeSetName(long handle, String name) throws JSONException {
        POIS.get(handle).put("name", name);
    }

    @Implementation
    protected static void nativeSetEntryPoint(long handle, int x, int y) throws JSONException {
        POIS.get(handle).put("entryX", x).put("entryY", y);
    }

    @Implementation
    protected static void nativeSetTypeName(long handle, String typeName) throws JSONException {
        POIS.get(handle).put("typeName", typeName == null ? "" : typeName);
    }

    @Implementation
    protected static void nativeSetAddress(long handle, String address) throws JSONException {
        POIS.get(handle).put("address", address == null ? "" : address);
    }

    @Implementation
    protected static void nativeAddTypeId(long handle, int typeId) throws JSONException {
        JSONObject poi = POIS.get(handle);
        poi.put("typeId", poi.optJSONArray("typeId") == null ? new JSONArray().put(typeId)
                : poi.getJSONArray("typeId").put(typeId));
    }
}
