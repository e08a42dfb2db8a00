/*
 * Loads traffic-restriction rules per city and along routes, and reports them to a RegulationView
 * or over EventBus. loadRegulations, or reload without showing anything, fills cityList through
 * RegulationRestrictionBrowser and onRefreshed, then shows the list or picks a city by name or
 * location. selectCity refreshes that city's CityRegulationBrowser, and onRegulationRefreshed
 * hands its rules to the view. loadEnrouteRegulations refreshes one browser per route city and
 * posts a RegulationCollection; loadRouteRegulations collects notices and restricted ranges for
 * the callback.
 */
package com.ellaza.navigation.zero.presenter;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.mapdal.Range;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navi.CityRegulationBrowser;
import com.ellaza.navi.EnrouteRegulationBrowser;
import com.ellaza.navi.EnrouteRegulationNotice;
import com.ellaza.navi.RegulationCityItem;
import com.ellaza.navi.RegulationRestriction;
import com.ellaza.navi.RegulationRestrictionBrowser;
import com.ellaza.navi.RouteBase;
import com.ellaza.navigation.zero.functionModule.restrictionBrowser.RestrictionCity;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RegulationCollection;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives callbacks from two browsers: onRegulationRefreshed and onRegulationRefreshFailed come
 * from currentBrowser, and onRefreshed and onRefreshFailed come from the city-list browser.
 */
public class RegulationPresenter implements CityRegulationBrowser.Listener, RegulationRestrictionBrowser.Listener {
    @Override
    public void onRegulationRefreshed() {
        listener.hideLoading();
        if (restrictions == null) {
            restrictions = new ArrayList<>();
        }

        // This depends on selectCity, which creates cityRestrictions before it registers this
        // presenter on currentBrowser. The list is refilled in place with indices 0 to
        // regulationNum-1, and the same list object is passed to the view each time.
        cityRestrictions.clear();
        regulationNum = currentBrowser.getRegulationNum();
        if (cityRestrictions.size() == 0) {
            for (int i = 0; i < regulationNum; i++) {
                cityRestrictions.add(currentBrowser.getRegulationRestrictionByIndex(i));
            }
        }

        listener.showRestrictions2(cityRestrictions, currentBrowser.getCityName());
    }

    public void filterByVehicleType(String type) {
        // The four labels map, in this order, to filter types 1 to 4; any other string leaves the
        // filter unchanged. It works on the browser set by selectCity and does not refresh it.
        if (TextUtils.equals("本地小客车", type)) {
            applyFilterType(1);
        } else if (TextUtils.equals("外地小客车", type)) {
            applyFilterType(2);
        } else if (TextUtils.equals("本地货车", type)) {
            applyFilterType(3);
        } else if (TextUtils.equals("外地货车", type)) {
            applyFilterType(4);
        }
    }

    private void applyFilterType(int type) {
        currentBrowser.setFilterType(type);
    }

    @Override
    public void onRegulationRefreshFailed() {
        listener.hideLoading();
        listener.showRefreshFailed();
    }

    public interface RegulationView {
        void showCityListItems(List<RestrictionCity> cities);

        void showCityMatched();

        void showCityNotMatched();

        void showSelectedCity(String cityName);

        void showRefreshFailed();

        void hideLoading();

        void showRestrictions2(ArrayList<RegulationRestriction> restrictions, String cityName);
    }

    public static RegulationPresenter getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        /**
         * The holder creates the single instance lazily on the first getInstance call.
         */
        private static final RegulationPresenter instance = new RegulationPresenter();
    }

    private RegulationPresenter() {
    }

    private RegulationView listener;

    /**
     * Captured when the instance is constructed.
     */
    private NaviPresenter routeHolder = NaviPresenter.getInstance();

    private ArrayList<RegulationRestriction> restrictions;
    private ArrayList<RegulationRestriction> cityRestrictions;

    private String cityName;
    private RestrictionCity selectedCity;
    private int regulationNum;
    private List<RestrictionCity> cityList;
    private boolean cityMatched = true;
    boolean showEnroute;

    private CityRegulationBrowser currentBrowser;
    private RegulationRestrictionBrowser restrictionBrowser;
    private RegulationCityItem[] cityItems;

    private boolean loaded = false;
    /**
     * Set by reload so that onRefreshed builds cityList without calling the view.
     */
    private boolean paused;
    /**
     * Maps a city name to its RestrictionCity; it is filled from cityList on each matchCityName
     * call, and a later duplicate name overwrites an earlier one.
     */
    private Map<String, Object> nameIndex = new HashMap<>();
    private WorldManager worldManager = WorldManager.getInstance();
    private LocationPresenter locator = LocationPresenter.getInstance();

    /**
     * An optional point from loadRegulations; when set, it replaces the device location for
     * choosing the city.
     */
    private Point location;

    private int enrouteCityCount;
    private int loadedEnrouteCount;
    private ArrayList<CityRegulationBrowser> enrouteBrowserList = new ArrayList<>();
    /**
     * One slot per route city in route order; each loadEnrouteRegulations replaces the list so
     * that older callbacks can tell they are out of date.
     */
    private ArrayList<CityRegulationBrowser> enrouteBrowsers;

    private RouteRegulationCallback callback;
    private Range[] restrictedRanges;

    public boolean matchCityName(String cityName) {
        // With no city list loaded yet, every name counts as matching.
        if (cityList == null || cityList.size() == 0) {
            return true;
        }

        int index;
        for (RestrictionCity restrictionCity : cityList) {
            nameIndex.put(restrictionCity.getName(), restrictionCity);
        }
        // An exact name hit also sets selectedCity, which applyMatchedCity later prefers over
        // location.
        selectedCity = (RestrictionCity) nameIndex.get(cityName);
        if (selectedCity != null) {
            cityMatched = true;
            return true;
        }
        if (locator.hasLocationFix()) {
            // This updates the field cityName from the location; the parameter hides that field,
            // so the checks below still compare the name that was passed in.
            locateCurrentCity();
        }
        // The bare suffix "限行" always matches.
        if (TextUtils.equals("限行", cityName)) {
            return true;
        }
        for (index = 0; index < cityList.size(); index++) {
            if (TextUtils.equals(cityName, cityList.get(index).getName())) {
                cityMatched = true;
                return true;
            }
        }
        cityMatched = false;
        return false;
    }

    public void loadRegulations(RegulationView listener, boolean showEnroute, Point eventLocation) {
        location = eventLocation;
        paused = false;
        this.listener = listener;
        this.showEnroute = showEnroute;
        // The city-list browser is created once and reused; this presenter is its listener.
        if (restrictionBrowser == null) {
            restrictionBrowser = new RegulationRestrictionBrowser();
            restrictionBrowser.setListener(this);
        }

        if (cityList == null || cityList.size() == 0) {
            // An empty list is created before refresh so that onRefreshed appends into it; the
            // view is updated only when that callback arrives.
            cityList = new ArrayList<>();
            restrictionBrowser.refresh();
        } else {
            // On later calls the cached cityList is used at once.
            if (showEnroute) {
                showCityList();
            } else {
                applyMatchedCity();
            }
        }
    }

    public void reload() {
        // paused stays true until the next loadRegulations, so a refresh started here never
        // touches a possibly null listener.
        paused = true;
        locator = LocationPresenter.getInstance();
        if (restrictionBrowser == null) {
            restrictionBrowser = new RegulationRestrictionBrowser();
            restrictionBrowser.setListener(this);
        }
        worldManager = WorldManager.getInstance();
        if (cityList == null || cityList.size() == 0) {
            cityList = new ArrayList<>();
            restrictionBrowser.refresh();
        }
    }

    @Override
    public void onRefreshed() {
        cityItems = restrictionBrowser.getCityList();
        for (int i = 0; i < cityItems.length; i++) {
            // A city is resolved by admin code first; on -1 the first hit of a keyword or pinyin
            // query under the root is used.
            int id = worldManager.getIdByAdminCode(cityItems[i].mAdminCode);
            if (id == -1) {
                int[] ids = worldManager.queryByKeywordOrPY(worldManager.getRoot(),
                        cityItems[i].mCityName, 1, 2);
                if (ids.length >= 1) {
                    id = ids[0];
                }

            }
            WmrObject obj = new WmrObject(id);
            RestrictionCity city = new RestrictionCity();
            city.setName(cityItems[i].mCityName);
            // Unresolved cities get the placeholder pinyin "ZZ" and no area; the WmrObject is read
            // only for a valid id.
            if (id == -1) {
                city.setPinyin("ZZ");
                city.setCityRect(null);
            } else {
                city.setPinyin(obj.pinyin.toUpperCase());
                city.setCityRect(obj.area);
            }
            city.setUsuallyUse(false);
            // The position in the browser's list is stored so that selectCity can fetch the same
            // city's browser by index.
            city.setIndex(i);
            cityList.add(city);
        }
        if (!paused) {
            if (showEnroute) {
                showCityList();
            } else {
                applyMatchedCity();
            }
        }
    }

    private void applyMatchedCity() {
        // A city found earlier by matchCityName takes priority over location.
        if (selectedCity != null) {
            cityName = selectedCity.getName();
            listener.showSelectedCity(cityName);
            listener.showCityMatched();
            selectCity(selectedCity);
            cityMatched = true;
            return;
        }
        // Without a location fix, cityName keeps whatever it held before, so the loop below may
        // find no match.
        if (locator.hasLocationFix()) {
            locateCurrentCity();
            listener.showSelectedCity(cityName);
        }
        for (int i = 0; i < cityList.size(); i++) {
            if (TextUtils.equals(cityName, cityList.get(i).getName())) {
                listener.showCityMatched();
                selectCity(cityList.get(i));
                cityMatched = true;
                return;
            }
        }
        cityMatched = false;
        listener.showCityNotMatched();
    }

    private void locateCurrentCity() {
        // The point from loadRegulations is used if given; otherwise the locator's location is
        // used. The position id is then narrowed to its city id.
        int id = worldManager.getIdByPosition(location != null ? location : locator.getLocation());
        id = worldManager.getCityId(id);
        WmrObject obj = new WmrObject(id);
        cityName = obj.chsName;
    }

    private void showCityList() {
        if (locator.hasLocationFix()) {
            locateCurrentCity();
            listener.showSelectedCity(cityName);
        }
        listener.hideLoading();
        listener.showCityListItems(cityList);

    }

    @Override
    public void onRefreshFailed() {
        // Checked because onRefreshed can follow reload, which sets no listener; the view receives
        // null instead of a list.
        if (listener != null) {
            listener.hideLoading();
            listener.showCityListItems(null);
        }
    }

    public void selectCity(RestrictionCity city) {
        if (restrictionBrowser != null) {
            // Relies on the index recorded in onRefreshed; without restrictionBrowser, the
            // previous currentBrowser is reused.
            currentBrowser = restrictionBrowser.getCityRegulationByIndex(city.getIndex());
        }
        if (cityRestrictions == null) {
            cityRestrictions = new ArrayList<>();
        }
        currentBrowser.setListener(this);
        // Each selection resets the filter to type 1, so filterByVehicleType has to be called
        // after this to change it.
        currentBrowser.setFilterType(1);
        currentBrowser.refresh();
    }

    public void loadEnrouteRegulations() {
        // With no current route, nothing is posted.
        if (routeHolder.getCurrentRoute() == null) return;
        EnrouteRegulationBrowser browser = new EnrouteRegulationBrowser(routeHolder.getCurrentRoute());
        enrouteCityCount = browser.getCityCount();
        loadedEnrouteCount = 0;
        enrouteBrowsers = new ArrayList<>();
        // Slots are pre-filled with nulls so that set(index) works whatever order the cities
        // finish in. With zero cities, no refresh runs and nothing is posted.
        for (int i = 0; i < enrouteCityCount; i++) {
            enrouteBrowsers.add(null);
        }
        for (int i = 0; i < enrouteCityCount; i++) {
            CityRegulationBrowser cityRegulationBrowser = browser.getCityRegulationAtIndex(i);
            loadEnrouteCity(cityRegulationBrowser, i);
        }
    }

    private void loadEnrouteCity(CityRegulationBrowser cityRegulationBrowser,
                                 int index) {
        cityRegulationBrowser.setListener(new EnrouteCityListener(index, cityRegulationBrowser));
        cityRegulationBrowser.refresh();
    }

    class EnrouteCityListener implements CityRegulationBrowser.Listener {
        int index;
        CityRegulationBrowser browser;
        /**
         * This captures the list that is current when the listener is built; a later
         * loadEnrouteRegulations swaps the field, so stale callbacks return early.
         */
        final ArrayList<CityRegulationBrowser> owner = enrouteBrowsers;

        public EnrouteCityListener(int index, CityRegulationBrowser browser) {
            this.index = index;
            this.browser = browser;
        }

        @Override
        public void onRegulationRefreshed() {
            if (owner != enrouteBrowsers) return;
            enrouteBrowsers.set(index, browser);
            loadedEnrouteCount++;
            onEnrouteCityLoaded(true);
        }

        @Override
        public void onRegulationRefreshFailed() {
            if (owner != enrouteBrowsers) return;
            onEnrouteCityLoaded(false);
        }
    }

    private void onEnrouteCityLoaded(boolean success) {
        if (!success) {
            // Setting the count to -1 means later successes can never equal it, so no full
            // collection follows. Each failure posts a RegulationCollection with null.
            enrouteCityCount = -1;
            EventBus.getDefault().post(new RegulationCollection(null));
            return;
        }
        // For example, with 3 cities the third success posts all three in route order, whatever
        // order they finished in. The same enrouteBrowserList object is cleared and reused for
        // each post.
        if (loadedEnrouteCount == enrouteCityCount) {
            enrouteBrowserList.clear();
            for (CityRegulationBrowser cityRegulationBrowser : enrouteBrowsers) {
                enrouteBrowserList.add(cityRegulationBrowser);
            }
            EventBus.getDefault().post(new RegulationCollection(enrouteBrowserList));
        }
    }

    public interface RouteRegulationCallback {
        void onNoticesLoaded(ArrayList<EnrouteRegulationNotice> notices);
    }

    public void loadRouteRegulations(RouteBase route) {
        // A null route returns before the callback runs; otherwise setCallback must have been
        // called first.
        if (route == null) return;
        ArrayList<EnrouteRegulationNotice> notices = new ArrayList<>();
        EnrouteRegulationBrowser browser = new EnrouteRegulationBrowser(route);
        int noticeCount = browser.getNoticeCount();
        // Restricted ranges are replaced only when there are notices; otherwise the previous
        // ranges stay.
        if (noticeCount != 0) {
            for (int i = 0; i < noticeCount; i++) {
                notices.add(browser.getNoticeAtIndex(i));
            }
            int restrictedRangeCount = browser.getRestrictedRangeCount();
            ArrayList<Range> ranges = new ArrayList<>();
            for (int i = 0; i < restrictedRangeCount; i++) {
                Range restrictedRangeAtIndex = browser.getRestrictedRangeAtIndex(i);
                ranges.add(restrictedRangeAtIndex);
            }
            restrictedRanges = new Range[ranges.size()];
            ranges.toArray(restrictedRanges);
        }
        callback.onNoticesLoaded(notices);
    }

    public void setCallback(RouteRegulationCallback callback) {
        this.callback = callback;
    }

    public Range[] getRestrictedRanges() {
        return restrictedRanges;
    }

    public boolean isRestricted(String name) {
        // A location fix is checked first, and without one the name is not matched at all.
        return LocationPresenter.getInstance().hasLocationFix() && matchRestriction(name);
    }

    public boolean matchRestriction(String cityName) {
        // The name has to end in "限行"; that suffix is removed before cities are matched. While
        // cityList is empty, matchCityName returns true, so every such name matches.
        if (cityName.equals("限行")) {
            return matchCityName(cityName);
        }
        if (!cityName.endsWith("限行")) {
            return false;
        }
        String name = cityName.substring(0, cityName.length() - 2);
        if (!matchCityName(name)) {
            // If the name ends in "的", that character is dropped; otherwise the last character is
            // dropped. For "AB限行" the tries are "AB", then "A", then "AB市".
            if (name.endsWith("的")) {
                name = name.substring(0, name.length() - 1);
                if (!matchCityName(name)) {
                    return matchCityForRestriction(cityName, name);
                }
            } else {
                if (!matchCityName(name.substring(0, name.length() - 1))) {
                    return matchCityForRestriction(cityName, name);
                }
            }
        }
        return true;
    }

    private boolean matchCityForRestriction(String target, String subject) {
        // The "市" suffix is toggled: "AB市" becomes "AB" and "AB" becomes "AB市". Only the shortened
        // name is used here.
        String cityName = subject.endsWith("市") ? subject.substring(0, subject.length() - 1) : subject + "市";
        if (getInstance().matchCityName(cityName)) {
            return true;
        }
        return false;
    }

}
