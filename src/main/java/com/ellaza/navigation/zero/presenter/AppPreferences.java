/*
 * Keeps app settings in three private SharedPreferences files, opened by init, and passes some
 * settings on to SettingManager and NaviSettings. init must run before any method that reads
 * settingsPrefs or homePrefs, because those fields stay null until then. The generic typed
 * accessors and the data storage path all use the "setting" file. Home and company addresses are
 * read straight from "homeCompanyAddressSetting" but are saved through SettingManager.saveUsual.
 * The enroute, layer and search-host settings go only through SettingManager.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.base.SdkManager;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.HomeCompanyAddressBean;

public class AppPreferences {
    /**
     * Process-wide flags that start as true; nothing in this class saves them to or loads them
     * from preferences.
     */
    public static boolean mapEnabled = true;
    public static boolean voiceEnabled = true;
    public static boolean trafficEnabled = true;
    public static boolean cameraEnabled = true;
    public static boolean nightMode = true;

    public static boolean autoReroute = true;


    private SharedPreferences settingsPrefs;
    private SharedPreferences vehiclePrefs;
    private Context context;
    private SharedPreferences homePrefs;

    /**
     * The holder class is initialised on the first call, so the JVM creates the single instance
     * lazily and exactly once.
     */
    public static AppPreferences getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        public static final AppPreferences instance = new AppPreferences();
    }

    private AppPreferences() {
    }

    /**
     * Each getSharedPreferences call opens a private file by its name, so settings, vehicle info
     * and home/company addresses stay in separate stores. Calling init again replaces all three
     * handles.
     */
    public void init(Context context) {
        this.context = context;
        this.settingsPrefs = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        this.vehiclePrefs = this.context.getSharedPreferences("vehicleInfo", Context.MODE_PRIVATE);
        this.homePrefs = this.context.getSharedPreferences("homeCompanyAddressSetting", Context.MODE_PRIVATE);
    }

    public void saveBoolean(String key, boolean value) {
        // Booleans are stored as the ints 1 and 0, so a key written here can also be read with
        // loadInt. Reading it with getString would throw ClassCastException.
        settingsPrefs.edit().putInt(key, value ? 1 : 0).apply();
    }

    public boolean loadBoolean(String key, boolean defValue) {
        // The default is mapped to 1 or 0 the same way, so a missing key returns defValue. Any
        // stored int other than 1 counts as false; for example, a stored 2 gives false.
        return settingsPrefs.getInt(key, defValue ? 1 : 0) == 1;
    }

    public void saveInt(String key, int value) {
        settingsPrefs.edit().putInt(key, value).apply();
    }

    public int loadInt(String key, int defaultValue) {
        return settingsPrefs.getInt(key, defaultValue);
    }

    public void saveString(String key, String value) {
        settingsPrefs.edit().putString(key, value).apply();
    }

    public String loadString(String key, String defaultValue) {
        return settingsPrefs.getString(key, defaultValue);
    }

    public int loadIntOrMinusOne(String key) {
        // A missing key returns -1, which cannot be told apart from a stored -1; use hasSetting
        // when that difference matters.
        return settingsPrefs.getInt(key, -1);
    }

    public boolean hasSetting(String key) {
        return settingsPrefs.contains(key);
    }

    public void saveHomeCompanyAddress(HomeCompanyAddressBean homeCompanyAddressBean) {
        // The bean's flag and POI are passed to SettingManager.saveUsual; this method does not
        // write homePrefs.
        SettingManager.getInstance().saveUsual(homeCompanyAddressBean.isHomeAddress, homeCompanyAddressBean.poiItem);
    }

    public HomeCompanyAddressBean loadHomeCompanyAddress(boolean isHomeAddress) {
        String nameKey, pointXKey, pointYKey;
        // The flag chooses one of two key triples in homePrefs.
        if (isHomeAddress) {
            nameKey = "homeName";
            pointXKey = "homePointX";
            pointYKey = "homePointY";
        } else {
            nameKey = "companyName";
            pointXKey = "companyPointX";
            pointYKey = "companyPointY";
        }
        String name = homePrefs.getString(nameKey, "");
        int pointX = homePrefs.getInt(pointXKey, 0);
        int pointY = homePrefs.getInt(pointYKey, 0);
        // An empty or missing name returns null. Missing coordinates default to 0, and the same
        // point is used for both PoiItem points; for example, x=100 and y=200 give (100,200)
        // twice.
        return TextUtils.isEmpty(name) ? null : new HomeCompanyAddressBean(isHomeAddress, new PoiItem(name, new Point(pointX, pointY), new Point(pointX, pointY)));
    }

    public HomeCompanyAddressBean loadHomeCompanyPoi(boolean isHomeAddress) {
        PoiItem homeCompanyPoi;
        if (isHomeAddress) {
            // True reads the POI from startLiveQuery and false from startSync; a null POI gives a
            // null bean.
            homeCompanyPoi = SettingManager.getInstance().startLiveQuery();
        } else {
            homeCompanyPoi = SettingManager.getInstance().startSync();
        }
        return homeCompanyPoi == null ? null : new HomeCompanyAddressBean(isHomeAddress, homeCompanyPoi);
    }

    public void applyStoragePath(String path) {
        NaviSettings.setRoutePlanPreference(path);
    }

    public String getDefaultStoragePath() {
        return NaviSettings.getRoutePlanPreference();
    }

    public String getDataStoragePath() {
        // Until a path is stored, this falls back to SdkManager's appPath.
        return settingsPrefs.getString("dataStoragePath", SdkManager.getInstance().appPath);
    }

    public void setDataStoragePath(String dataStoragePath) {
        // Unlike the other writers, this uses commit, which writes synchronously and reports
        // success.
        settingsPrefs.edit().putString("dataStoragePath", dataStoragePath).commit();
    }

    public void setEnrouteHad(boolean should) {
        SettingManager.getInstance().setBoolean("enrouteHad", should);
    }

    public boolean isEnrouteHad() {
        // enrouteHad defaults to true; hadLayer and gaotong below default to false.
        return SettingManager.getInstance().getBoolean("enrouteHad", true);
    }

    public void setHadLayer(boolean should) {
        SettingManager.getInstance().setBoolean("hadLayer", should);
    }

    public boolean isHadLayer() {
        return SettingManager.getInstance().getBoolean("hadLayer", false);
    }

    public void setGaotong(boolean should) {
        SettingManager.getInstance().setBoolean("gaotong", should);
    }

    public boolean isGaotong() {
        return SettingManager.getInstance().getBoolean("gaotong", false);
    }

    public void setDefaultSearchHost(int host) {
        String value = "https://search.example/search2015/search";
        // Host 0 chooses the templated URL, host 2 the third URL, and host 1 or any other value
        // keeps the initial URL. For example, host 7 matches no case and stores the same value as
        // host 1.
        switch (host) {
            case 0:
                value = "${poi.scheme}://${poi.host}/nc/v1/poi/search";
                break;
            case 1:
                value = "https://search.example/search2015/search";
                break;
            case 2:
                value = "http://203.0.113.10:6003/search";
                break;
        }
        SettingManager.getInstance().setString("defaultSearchHost2015", value);
    }

    public String getDefaultSearchHost(){
        // The default here is the same URL that case 1 stores.
        return SettingManager.getInstance().getString("defaultSearchHost2015", "https://search.example/search2015/search");
    }

    /**
     * The traffic-event service that reports and relieves events. The pref "trafficEyeUrl"
     * points it elsewhere.
     */
    public String getTrafficEyeUrl() {
        // The value is read from the "setting" file through loadString, so
        // saveString("trafficEyeUrl", ...) overrides it.
        return loadString("trafficEyeUrl", "http://203.0.113.10:19064/trafficEye");
    }

    // The names the pages call these by; each hands on to the member above that does the work.

    public boolean getBoolean(String key, boolean defValue) {
        return loadBoolean(key, defValue);
    }




}
