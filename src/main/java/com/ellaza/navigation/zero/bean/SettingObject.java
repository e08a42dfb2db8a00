/*
 * Wraps one saved record tagged by a Type, with a name and a payload whose runtime class is chosen
 * by that type. getData turns the payload into a storable form: the PoiItem's toJson result, a
 * JSON string for a vehicle or a route plan, or the raw object for settings. For usual, poi, car
 * and routePlan, setData parses a String back into the payload. getId builds a key from the type
 * plus the name or the points, hashed with AppHelper.md5 for four of the six types. Every method
 * that switches on type needs it non-null first.
 */
package com.ellaza.navigation.zero.bean;

import android.graphics.Point;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.model.VehicleInfo2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The runtime class of data depends on type. It is PoiItem for usual and poi, VehicleInfo2 for car,
 * ArrayList<PoiItem> for routePlan, String for keyword, and any object for setting.
 */
public class SettingObject{
    public Type type;
    public String name;
    public Object data;

    /**
     * Leaves type null; set it before calling getData, setData or getId, because switching on a
     * null enum throws NullPointerException.
     */
    public SettingObject() {
    }

    public SettingObject(Type type, String name, Object data) {
        this.type = type;
        this.name = name;
        this.data = data;
    }

    /**
     * Casts data to the class its type expects, so a mismatch throws ClassCastException; for
     * setting the object is returned unchanged.
     */
    public Object getData() {
        switch (type) {
            case usual:
            case poi:
                return ((PoiItem) data).toJson();
            case car:
                return vehicleData2JsonString((VehicleInfo2) data);
            case routePlan:
                return routePlan2JsonString((ArrayList<PoiItem>) data);
            case setting:
                return this.data;
        }
        return null;
    }

    public void setData(Object data) {
        switch (type) {
            case usual:
            case poi:
                // Each parsing branch casts the argument to String, so passing an already built
                // PoiItem here throws ClassCastException.
                this.data = new PoiItem((String) data);
                break;
            case car:
                // May store null when the JSON lacks one of the five keys or is malformed.
                this.data = vehicleDataFromJsonString((String) data);
                break;
            case routePlan:
                // Malformed JSON stores an empty list rather than null.
                this.data = routePlanFromJsonString((String) data);
                break;
            case setting:
                this.data = data;
                break;
            case keyword:
                this.data = (String) data;
                break;
        }
    }

    /**
     * 通过 SettingObject类型和name 计算唯一ID
     */
    public String getId() {
        // Example: type usual with name "home" gives "usual-home"; poi hashes the name joined with
        // the formatted position, so two records with the same name at different points get
        // different IDs.
        switch (type) {
            case usual:
            case setting:
                return type + "-" + name;
            case poi:
                return type + "-" + AppHelper.md5(name + AppHelper.formatPoint(((PoiItem) data).position));
            case routePlan:
                // Route plans ignore name; the ID depends only on the ordered positions of the
                // plan's points.
                return type + "-" + getRoutePlanId();
            case car:
            case keyword:
                // Car and keyword hash only the name, so for car the vehicle fields do not affect
                // identity.
                return type + "-" + AppHelper.md5(name);
        }
        return null;
    }

    private String routePlan2JsonString(ArrayList<PoiItem> routePlan) {
        JSONArray jsonArray = new JSONArray();
        for (PoiItem poiItem : routePlan) {
            // Each element is the item's toJson value; routePlanFromJsonString reads each one back
            // with getString and the PoiItem constructor.
            jsonArray.put(poiItem.toJson());
        }
        return jsonArray.toString();
    }

    private ArrayList<PoiItem> routePlanFromJsonString(String routePlanString) {
        try {
            // A failure partway through discards items already parsed and returns an empty list.
            JSONArray jsonArray = new JSONArray(routePlanString);
            ArrayList<PoiItem> routePlan = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                routePlan.add(new PoiItem(jsonArray.getString(i)));
            }
            return routePlan;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    private String vehicleData2JsonString(VehicleInfo2 vehicleData) {
        // These key strings must match those read in vehicleDataFromJsonString; renaming one side
        // alone breaks the round trip.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("plateNumber", vehicleData.getCarNumber());
            jsonObject.put("mainKind", vehicleData.getCarType());
            jsonObject.put("energyType", vehicleData.getPowerType());
            jsonObject.put("brandModel", vehicleData.getBrandType());
            jsonObject.put("defaultUse", vehicleData.isIsCommonlyUsed());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws JSONException, giving an empty JSON object.
        return "{}";
    }

    /**
     * A missing key or malformed JSON returns null instead of a VehicleInfo2.
     */
    private VehicleInfo2 vehicleDataFromJsonString(String vehicleInfoString) {
        try {
            JSONObject jsonObject = new JSONObject(vehicleInfoString);
            String plateNumber = jsonObject.getString("plateNumber");
            String mainKind = jsonObject.getString("mainKind");
            String energyType = jsonObject.getString("energyType");
            String brandModel = jsonObject.getString("brandModel");
            boolean defaultUse = jsonObject.getBoolean("defaultUse");
            return new VehicleInfo2(plateNumber, mainKind, energyType, brandModel, defaultUse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getRoutePlanId() {
        // Concatenates formatted points in list order before hashing, so reversing a plan's points
        // changes its ID.
        StringBuilder stringBuilder = new StringBuilder();
        for (PoiItem poiItem : (ArrayList<PoiItem>) data) {
            // Items with exactly this name are written as point (0,0) instead of their position,
            // so their stored position does not affect the ID.
            if (poiItem.name.equals("我的位置")) {
                stringBuilder.append(AppHelper.formatPoint(new Point(0, 0)));
            } else {
                stringBuilder.append(AppHelper.formatPoint(poiItem.position));
            }
        }
        return AppHelper.md5(stringBuilder.toString());
    }

    @Override
    public String toString() {
        return "SettingObject{" +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * IDs embed these constant names through toString, so renaming a constant changes every ID
     * built from it.
     */
    public enum Type {
        /*常用POI*/
        usual,
        /*车辆信息*/
        car,
        /*搜索记录*/
        keyword,
        /*最爱POI*/
        poi,
        /*最近搜索路线*/
        routePlan,
        /*个人设置*/
        setting
    }
}
