/*
 * Stores the navigation app's user data in one database of SettingObject documents through the
 * SyncBase hooks it overrides: home and company addresses, search keywords, visited POIs, route
 * plans, vehicles and typed key/value settings. onItemsLoaded rebuilds the in-memory lists and the
 * home and company fields from the loaded items, and the add, save and remove methods write or
 * delete a document and keep those caches in step, trimming each list to a fixed size. Home and
 * company changes reach a single UsualAddressListener through AppHelper.postDelayed. init must run
 * before syncAll, which copies legacy data and AppPreferences values once per flag and then calls
 * scheduleSync(0). Typed settings are read straight from their documents, not from a cache.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.Context;
import android.os.Build;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.View;
import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.bean.SettingObject;
import com.ellaza.navigation.zero.cache.SearchHistoryHelper;
import com.ellaza.navigation.zero.cache.SyncBase;
import com.ellaza.navigation.zero.record.RoutePlanHistoryManager;
import com.ellaza.navigation.zero.record.SearchCache;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.HomeCompanyAddressBean;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanHistoryBeanV2;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanHistoryPointBeanV2;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.functionModule.search.result.SerializablePoiItem;
import com.ellaza.navigation.zero.functionModule.search.result.SerializablePoiList;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.model.VehicleInfo2;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.ObjectFileUtils;
import com.ellaza.navigation.zero.util.StoragePaths;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingManager extends SyncBase<SettingObject> {
    /**
     * Callback for home and company changes; it runs from a posted task, after the field has been
     * updated.
     */
    public interface UsualAddressListener {
        void onHomeChanged(PoiItem poi);
        void onCompanyChanged(PoiItem poi);
    }

    /**
     * Item factory for SyncBase; returns null for documents with an unknown type, so callers must
     * expect null.
     */
    @Override
    public SettingObject parseItem(Map<String, Object> properties) {
        return fromMap(properties);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM runs class
     * initialization only once.
     */
    private static class SingletonHolder {
        public static SettingManager instance = new SettingManager();
    }

    private SettingManager() {
    }

    public static SettingManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Kept only so syncKeywords can pass it to SearchHistoryHelper; it stays null until init is
     * called.
     */
    private Context context;

    /**
     * Must run before syncAll and before any typed setting is read, because loadSetting returns
     * null while the database is not open.
     */
    public void init(Context context, String name) {
        this.context = context;
        openDatabase(name, false, true);
    }

    @Override
    protected void openDatabase(String name, boolean reset, boolean ttsPrepared) {
        super.openDatabase(name, reset, ttsPrepared);
    }

    @Override
    public View createView() {
        // A map function is attached to the view on each call; in Couchbase Lite, bumping the
        // "1.0" version string is what makes an existing index rebuild after the map changes.
        View v = database.getView("sortWithModifiedTime");
        v.setMap((document, emitter) -> {
            emitSortKey(document, emitter);
        }, "1.0");
        return v;
    }

    /**
     * Key is the document's modifiedTime and value is its name; a document without modifiedTime
     * emits a null key.
     */
    private static void emitSortKey(Map<String, Object> document, Emitter emitter) {
        emitter.emit(document.get("modifiedTime"), document.get("name"));
    }

    @Override
    public void prepare() {
        // Reads the stored home and company documents directly, by ids built as the usual type
        // name plus "-home" or "-company", so both fields are set before the full item load
        // finishes.
        Document homeDocument = database.getExistingDocument(SettingObject.Type.usual.name() + "-" + "home");
        if (homeDocument != null) {
            setHomePoi((PoiItem) fromMap(homeDocument.getProperties()).data);
        }
        Document companyDocument = database.getExistingDocument(SettingObject.Type.usual.name() + "-" + "company");
        if (companyDocument != null) {
            setCompanyPoi((PoiItem) fromMap(companyDocument.getProperties()).data);
        }
    }

    @Override
    public String idOf(SettingObject settingObject) {
        return settingObject.getId();
    }

    /**
     * Two items match only when their ids match; type and data are not compared.
     */
    @Override
    public boolean isSameItem(SettingObject left, SettingObject right) {
        return left.getId().equals(right.getId());
    }

    /**
     * Holds only name, type and data; createdTime and modifiedTime are added elsewhere, as
     * updateCar does by hand.
     */
    @Override
    public Map<String, Object> toMap(SettingObject settingObject) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("name", settingObject.name);
        properties.put("type", settingObject.type.name());
        properties.put("data", settingObject.getData());
        return properties;
    }

    /**
     * Linear scan over the enum, used so that valueOf in fromMap is never given an unknown name; a
     * null typeString throws here, and fromMap catches it.
     */
    private boolean isValidType(String typeString) {
        SettingObject.Type[] values = SettingObject.Type.values();
        for (SettingObject.Type mValue : values) {
            if (typeString.equals(mValue.name())) return true;
        }
        return false;
    }

    /**
     * Returns null when the type is missing or unknown, or when any cast fails (for example a
     * non-String type or name), since every exception is caught and only printed.
     */
    public SettingObject fromMap(Map<String, Object> properties) {
        try {
            String typeString = (String) properties.get("type");
            if (isValidType(typeString)) {
                SettingObject item = new SettingObject();
                item.type = SettingObject.Type.valueOf(typeString);
                item.name = ((String) properties.get("name"));
                item.setData(properties.get("data"));
                return item;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Copies only name, type and data into a fresh map, so any other key in the input, such as
     * timestamps, is dropped.
     */
    @Override
    public Map addSyncFields(Map properties) {
        Map newProperties = new HashMap();
        newProperties.put("name", properties.get("name"));
        newProperties.put("type", properties.get("type"));
        newProperties.put("data", properties.get("data"));
        return newProperties;
    }

    /**
     * Updates name and data in place but never touches type, so an existing document keeps its
     * stored type.
     */
    @Override
    public void fillProperties(Map<String, Object> properties, SettingObject settingObject) {
        properties.put("name", settingObject.name);
        properties.put("data", settingObject.getData());
    }

    /**
     * CopyOnWriteArrayList lets loops such as clearPoiItems and unmarkCommonCarsExcept iterate
     * over a snapshot while the same list is changed, without ConcurrentModificationException.
     */
    private List<String> keywords = new CopyOnWriteArrayList<>();
    private List<PoiItem> poiItems = new CopyOnWriteArrayList<>();
    private List<ArrayList<PoiItem>> routePlans = new CopyOnWriteArrayList<>();
    private List<VehicleInfo2> cars = new CopyOnWriteArrayList<>();
    /**
     * Cached usual addresses; null until prepare, onItemsLoaded or a save sets them.
     */
    private PoiItem homePoi, companyPoi;
    private UsualAddressListener usualListener = null;

    /**
     * Builds new lists first and swaps them in at the end, so readers never see a half-filled
     * list. Only "home" and "company" usual items are used; usual items with any other name are
     * ignored.
     */
    @Override
    public void onItemsLoaded(List items, Map documentMap) {
        List<String> newKeywords = new ArrayList<>();
        List<PoiItem> newPois = new ArrayList<>();
        List<ArrayList<PoiItem>> newPlans = new ArrayList<>();
        List<VehicleInfo2> newCars = new ArrayList<>();
        List<SettingObject> unsortedCars = new ArrayList<>();
        // The first car marked as commonly used, in item order, wins; later marked cars get
        // unmarked afterwards.
        String commonCarNumber = null;
        for (SettingObject item : (List<SettingObject>) items) {
            switch (item.type) {
                case usual:
                    if (item.name.equals("company")) {
                        setCompanyPoi((PoiItem) item.data);
                    } else if (item.name.equals("home")) {
                        setHomePoi((PoiItem) item.data);
                    }
                    break;
                case keyword:
                    newKeywords.add(item.name);
                    break;
                case poi:
                    newPois.add((PoiItem) item.data);
                    break;
                case routePlan:
                    newPlans.add((ArrayList<PoiItem>) item.data);
                    break;
                case car:
                    VehicleInfo2 carInfo = (VehicleInfo2) item.data;
                    unsortedCars.add(item);
                    if (carInfo.isIsCommonlyUsed() && commonCarNumber == null) {
                        commonCarNumber = carInfo.getCarNumber();
                    }
                    break;
            }
        }
        // Newest cars first, by creation time of their documents
        Collections.sort(unsortedCars, (left, right) ->
                ((String) ((Document) documentMap.get(right)).getProperty("createdTime")).compareTo((String) ((Document) documentMap.get(left)).getProperty("createdTime")));
        // Each car's data is copied out after sorting, so the cars list ends up newest first.
        for (SettingObject item : unsortedCars) {
            newCars.add((VehicleInfo2) item.data);
        }
        // Each clear is followed at once by addAll, so a reader can briefly see an empty list but
        // never a mix of old and new entries.
        keywords.clear();
        keywords.addAll(newKeywords);
        poiItems.clear();
        poiItems.addAll(newPois);
        routePlans.clear();
        routePlans.addAll(newPlans);
        cars.clear();
        cars.addAll(newCars);
        final String firstCommonCarNumber = commonCarNumber;
        // Unmarking is posted with a 10 ms delay rather than done inline; it works on the cars
        // list that was just filled, and each change goes back through addCar.
        AppHelper.getInstance().postDelayed(() -> unmarkOtherCars(firstCommonCarNumber), 10L);
    }

    private void unmarkOtherCars(String number) {
        unmarkCommonCarsExcept(number);
    }

    /**
     * Listener fires only when one is set and either there was no old address or the position
     * changed. For example, re-saving the same place with a new name notifies nobody.
     */
    private void setCompanyPoi(PoiItem newPoi) {
        PoiItem oldPoi = this.companyPoi;
        this.companyPoi = newPoi;
        if (usualListener != null && (oldPoi == null || !oldPoi.position.equals(this.companyPoi.position))) {
            AppHelper.getInstance().postDelayed(() -> notifyCompanyChanged(), 0L);
        }
    }

    /**
     * Reads companyPoi when the posted task runs, so two quick changes both report the latest
     * value.
     */
    private void notifyCompanyChanged() {
        usualListener.onCompanyChanged(companyPoi);
    }

    private void setHomePoi(PoiItem newPoi) {
        PoiItem oldPoi = this.homePoi;
        this.homePoi = newPoi;
        if (usualListener != null && (oldPoi == null || !oldPoi.position.equals(this.homePoi.position))) {
            AppHelper.getInstance().postDelayed(() -> notifyHomeChanged(), 0L);
        }
    }

    private void notifyHomeChanged() {
        usualListener.onHomeChanged(homePoi);
    }

    /**
     * With exceptNumber null, every marked car would be unmarked; onItemsLoaded only passes null
     * when no car was marked, so nothing changes in that case.
     */
    private void unmarkCommonCarsExcept(String exceptNumber) {
        for (VehicleInfo2 car : cars) {
            if (car.isIsCommonlyUsed() && !car.getCarNumber().equals(exceptNumber)) {
                car.setIsCommonlyUsed(false);
                // addCar finds the number already in the list, so it only re-saves the document
                // and does not add a duplicate.
                addCar(car);
            }
        }
    }

    /**
     * The cached field and the listener are updated only after save returns true; on failure the
     * old home stays.
     */
    public boolean saveHome(PoiItem newPoi) {
        SettingObject setting = new SettingObject(SettingObject.Type.usual, "home", newPoi);
        boolean result = save(setting);
        if (result) {
            setHomePoi(newPoi);
        }
        return result;
    }

    public boolean saveCompany(PoiItem newPoi) {
        SettingObject setting = new SettingObject(SettingObject.Type.usual, "company", newPoi);
        boolean result = save(setting);
        if (result) {
            setCompanyPoi(newPoi);
        }
        return result;
    }

    /**
     * Uses PoiItem.weakEquals rather than equals, and is false while no home is set.
     */
    public boolean isHome(PoiItem poi) {
        return homePoi != null && homePoi.weakEquals(poi);
    }

    public boolean isCompany(PoiItem poi) {
        return companyPoi != null && companyPoi.weakEquals(poi);
    }

    /**
     * true selects home and false selects company; the result is the save outcome.
     */
    public boolean saveUsual(boolean home, PoiItem poi) {
        if (home) {
            return saveHome(poi);
        } else {
            return saveCompany(poi);
        }
    }

    /**
     * Returns the cached home POI; syncHomeCompany uses it to check whether a home already exists.
     */
    public PoiItem startLiveQuery() {
        return homePoi;
    }

    /**
     * Returns the cached company POI; syncHomeCompany uses it to check whether a company already
     * exists.
     */
    public PoiItem startSync() {
        return companyPoi;
    }

    public PoiItem getHomePoi() {
        return homePoi;
    }

    public PoiItem getCompanyPoi() {
        return companyPoi;
    }


    public void updateVehicle(VehicleInfo2 carInfo) {
        addCar(carInfo);
    }


    /**
     * Saves a keyword item with no data, under the key as its name, then trims the keyword cache.
     */
    public void enqueueEmptyRequest(String key) {
        SettingObject keywordItem = new SettingObject(SettingObject.Type.keyword, key, null);
        save(keywordItem);
        trimKeywords();
    }

    /**
     * Deletes the keyword item whose name is key; the keywords list is not changed here.
     */
    public void encodeKey(String key) {
        SettingObject querySettingObject = new SettingObject(SettingObject.Type.keyword, key, null);
        remove(querySettingObject);
    }

    /**
     * Caps keywords at 20 by dropping entries from the tail. For example, with 23 entries, indexes
     * 22, 21 and 20 are deleted from both the database and the list.
     */
    private void trimKeywords() {
        while (keywords.size() > 20) {
            int lastIndex = keywords.size() - 1;
            encodeKey(keywords.get(lastIndex));
            keywords.remove(lastIndex);
        }
    }

    public ArrayList<String> getKeywordRange(int start, int end) {
        // Both bounds are inclusive and end is clamped to the last index. For example, with 5
        // keywords, (0, 20) gives indexes 0 to 4; with none, end becomes -1 and the result is
        // empty.
        end = Math.min(end, keywords.size() - 1);
        ArrayList<String> result = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            result.add(keywords.get(i));
        }
        return result;
    }

    /**
     * Deletes every cached keyword's document, then empties the list.
     */
    public void getSyncUrl() {
        for (String keyword : keywords) {
            encodeKey(keyword);
        }
        keywords.clear();
    }

    /**
     * The item is named after poi.name, so two POIs with the same name share one name key.
     */
    public void addPoi(PoiItem poi) {
        SettingObject poiSetting = new SettingObject(SettingObject.Type.poi, poi.name, poi);
        save(poiSetting);
        trimPois();
    }

    public void removePoi(PoiItem poi) {
        SettingObject poiSetting = new SettingObject(SettingObject.Type.poi, poi.name, poi);
        remove(poiSetting);
    }

    /**
     * Caps the POI cache at 100 by removing tail entries from both the database and the list.
     */
    private void trimPois() {
        while (poiItems.size() > 100) {
            int lastIndex = poiItems.size() - 1;
            removePoi(poiItems.get(lastIndex));
            poiItems.remove(lastIndex);
        }
    }

    /**
     * Returns the live list, not a copy; later loads and trims show through it.
     */
    public List<PoiItem> getPoiItems() {
        return poiItems;
    }

    public void clearPoiItems() {
        for (PoiItem poiItem : poiItems) {
            removePoi(poiItem);
        }
        poiItems.clear();
    }

    /**
     * Route plans are stored as plain PoiItem lists, named after the joined POI names.
     */
    public void addRoutePlan(ArrayList<RoutePlanPointDetail> points) {
        ArrayList<PoiItem> poiItems = toPoiItems(points);
        SettingObject routePlanSetting = new SettingObject(SettingObject.Type.routePlan, routePlanKey(poiItems), poiItems);
        save(routePlanSetting);
        trimRoutePlans();
    }

    public void removeRoutePlan(ArrayList<PoiItem> points) {
        SettingObject routePlanSetting = new SettingObject(SettingObject.Type.routePlan, routePlanKey(points), points);
        remove(routePlanSetting);
    }

    private void trimRoutePlans() {
        while (routePlans.size() > 50) {
            int lastIndex = routePlans.size() - 1;
            removeRoutePlan(routePlans.get(lastIndex));
            routePlans.remove(lastIndex);
        }
    }

    public List<ArrayList<PoiItem>> getRoutePlans() {
        return routePlans;
    }

    public void clearRoutePlans() {
        for (ArrayList<PoiItem> plan : routePlans) {
            removeRoutePlan(plan);
        }
        routePlans.clear();
    }

    /**
     * Joins point names with "-". For example, points named A, B and C give "A-B-C"; an empty list
     * gives "".
     */
    private String routePlanKey(ArrayList<PoiItem> points) {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < points.size(); i++) {
            if (i > 0) key.append("-");
            PoiItem poiItem = points.get(i);
            key.append(poiItem.name);
        }
        return key.toString();
    }

    /**
     * Keeps only each point's poiItem; the point type is dropped.
     */
    private ArrayList<PoiItem> toPoiItems(ArrayList<RoutePlanPointDetail> points) {
        ArrayList<PoiItem> poiItems = new ArrayList<>();
        for (RoutePlanPointDetail point : points) {
            poiItems.add(point.poiItem);
        }
        return poiItems;
    }

    /**
     * A new car number goes to the front of the list; for a known number the existing list entry
     * stays where it is and is not replaced by this object. The document is saved in both cases.
     */
    public void addCar(VehicleInfo2 carInfo) {
        SettingObject carSetting = new SettingObject(SettingObject.Type.car, carInfo.getCarNumber(), carInfo);
        if (indexOfCar(carInfo) == -1) {
            cars.add(0, carInfo);
        }
        save(carSetting);
        trimCars();
    }

    public void removeCar(VehicleInfo2 carInfo) {
        SettingObject carSetting = new SettingObject(SettingObject.Type.car, carInfo.getCarNumber(), carInfo);
        remove(carSetting);
        int index = indexOfCar(carInfo);
        if (index != -1) {
            cars.remove(index);
        }
    }

    /**
     * Same number means an in-place update through addCar. A renamed car moves to a new document
     * only when the old document exists, no document exists for the new id, and the old car is in
     * the list; otherwise nothing happens.
     */
    public void updateCar(VehicleInfo2 oldCarInfo, VehicleInfo2 newCarInfo) {
        if (oldCarInfo.getCarNumber().equals(newCarInfo.getCarNumber())) {
            addCar(newCarInfo);
        } else {
            SettingObject newCarSetting = new SettingObject(SettingObject.Type.car, newCarInfo.getCarNumber(), newCarInfo);
            String oldCarSettingId = findDocumentId(new SettingObject(SettingObject.Type.car, oldCarInfo.getCarNumber(), oldCarInfo));
            String newCarSettingId = findDocumentId(newCarSetting);
            int position = indexOfCar(oldCarInfo);
            if (oldCarSettingId != null && newCarSettingId == null && position != -1) {
                // Move the car to a document under its new id, keeping the original creation time
                Document oldCarSettingDocument = database.getDocument(oldCarSettingId);
                String carSettingNewId = idOf(newCarSetting);
                Document newCarSettingDocument = database.getDocument(carSettingNewId);
                Map<String, Object> properties = toMap(newCarSetting);
                // Keeps the old createdTime so the car keeps its place in the newest-first order
                // that onItemsLoaded sorts by.
                properties.put("createdTime", oldCarSettingDocument.getProperty("createdTime"));
                properties.put("modifiedTime", formatTime(System.currentTimeMillis()));
                // Replaces the car at its old index, so its place in the list does not change.
                cars.set(position, newCarInfo);
                try {
                    oldCarSettingDocument.delete();
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
                try {
                    newCarSettingDocument.putProperties(properties);
                    // Sync is scheduled with 30 * 1000 = 30000, and only after the new document
                    // was written without an exception.
                    scheduleSync(30 * 1000);
                } catch (CouchbaseLiteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Matches by car number only, returning the first index or -1.
     */
    private int indexOfCar(VehicleInfo2 carInfo) {
        for (int i = 0; i < cars.size(); i++) {
            if (carInfo.getCarNumber().equals(cars.get(i).getCarNumber())) {
                return i;
            }
        }
        return -1;
    }

    public List<VehicleInfo2> getCars() {
        return cars;
    }

    private void trimCars() {
        // Caps the car list at 20, dropping the oldest tail entries.
        while (cars.size() > 20) {
            int lastIndex = cars.size() - 1;
            // removeCar also drops the entry from the list
            removeCar(cars.get(lastIndex));
        }
    }

    /**
     * Stored as a setting item whose data is the boxed value; setInt and setString follow the same
     * pattern.
     */
    public void setBoolean(String key, boolean value) {
        SettingObject setting = new SettingObject(SettingObject.Type.setting, key, value);
        save(setting);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object data = loadSetting(key);
        // The default is returned when the document is missing, the database is not open, or the
        // stored data is of another type. For example, a stored Integer 1 read through getBoolean
        // gives the default.
        if (data != null && data instanceof Boolean) {
            return (boolean) data;
        }
        return defaultValue;
    }

    public void setInt(String key, int value) {
        SettingObject setting = new SettingObject(SettingObject.Type.setting, key, value);
        save(setting);
    }

    public int getInt(String key, int defaultValue) {
        Object data = loadSetting(key);
        if (data != null && data instanceof Integer) {
            return (int) data;
        }
        return defaultValue;
    }

    public void setString(String key, String value) {
        SettingObject setting = new SettingObject(SettingObject.Type.setting, key, value);
        save(setting);
    }

    public String getString(String key, String defaultValue) {
        Object data = loadSetting(key);
        if (data != null && data instanceof String) {
            return (String) data;
        }
        return defaultValue;
    }

    /**
     * Builds the document id that loadSetting looks up: the setting type name, a hyphen, then the
     * key.
     */
    private static String settingKey(String key) {
        return SettingObject.Type.setting.name() + "-" + key;
    }

    /**
     * Reads the "data" property straight from the database on every call, with no caching.
     */
    private Object loadSetting(String key) {
        if (database == null) return null;
        String id = settingKey(key);
        Document settingDocument = database.getExistingDocument(id);
        if (settingDocument != null) {
            return settingDocument.getProperty("data");
        }
        return null;
    }

    /**
     * Legacy home and company addresses are copied only when none is set yet, so an existing
     * synced address is never overwritten.
     */
    private void syncHomeCompany() {
        HomeCompanyAddressBean homeBean = AppPreferences.getInstance().loadHomeCompanyAddress(true);
        if (homeBean != null) {
            if (startLiveQuery() == null) {
                saveHome(homeBean.poiItem);
                // The field is set even if saveHome returned false, so the legacy address is still
                // used for this session.
                homePoi = homeBean.poiItem;
            }
        }
        HomeCompanyAddressBean companyBean = AppPreferences.getInstance().loadHomeCompanyAddress(false);
        if (companyBean != null) {
            if (startSync() == null) {
                saveCompany(companyBean.poiItem);
                companyPoi = companyBean.poiItem;
            }
        }
    }

    /**
     * Copies up to 21 legacy keywords (indexes 0 to 20 inclusive), then clears the legacy history.
     */
    private void syncKeywords() {
        ArrayList<String> historyQueries = SearchHistoryHelper.getInstance(context).getKeywordRange(0, 20);
        if (historyQueries != null) {
            if (historyQueries.size() > 0) {
                long currentTime = System.currentTimeMillis();
                for (String query : historyQueries) {
                    SettingObject historyQuerySetting = new SettingObject(SettingObject.Type.keyword, query, null);
                    insertItem(historyQuerySetting, currentTime);
                    // Each later item is stamped 10 seconds older, which keeps the legacy order.
                    // For example, three entries get T, T-10000 and T-20000.
                    currentTime -= 10 * 1000;
                    Logger.d("SyncBase", historyQuerySetting.toString());
                }
                SearchHistoryHelper.getInstance(context).clearHistory();
            }
        }
    }

    /**
     * Converts each cached POI and inserts it with times that step back 10 seconds, like
     * syncKeywords.
     */
    private void syncPoiItems() {
        SerializablePoiList historyPoisData = SearchCache.getInstance().loadSearchHistory();
        if (historyPoisData != null) {
            if (historyPoisData.serializablePoiItems != null) {
                ArrayList<SerializablePoiItem> historyPois = historyPoisData.serializablePoiItems;
                long currentTime = System.currentTimeMillis();
                for (SerializablePoiItem serializablePoiItem : historyPois) {
                    PoiItem poiItem = serializablePoiItem.toPoiItem();
                    SettingObject historyPoiSetting = new SettingObject(SettingObject.Type.poi, poiItem.name, poiItem);
                    insertItem(historyPoiSetting, currentTime);
                    currentTime -= 10 * 1000;
                }
                // The legacy cache is deleted only when it held a POI list.
                SearchCache.getInstance().deleteCache();
            }
        }
    }

    /**
     * Each history entry becomes a start, waypoints, end list of POIs named by routePlanKey, then
     * the legacy history is cleared.
     */
    private void syncRoutePlans() {
        ArrayList<RoutePlanHistoryBeanV2> historyList = RoutePlanHistoryManager.getInstance().getRoutePlanHistory();
        if (historyList != null) {
            long currentTime = System.currentTimeMillis();
            for (RoutePlanHistoryBeanV2 history : historyList) {
                ArrayList<RoutePlanPointDetail> pointDetails = toPointDetails(history);
                ArrayList<PoiItem> poiItems = toPoiItems(pointDetails);
                SettingObject routePlanSetting = new SettingObject(SettingObject.Type.routePlan, routePlanKey(poiItems), poiItems);
                insertItem(routePlanSetting, currentTime);
                currentTime -= 10 * 1000;
            }
            RoutePlanHistoryManager.getInstance().clearHistory();
        }
    }

    /**
     * Inserts cars from the legacy vehicle file with times stepping back 10 seconds; the file
     * itself is left untouched.
     */
    private void syncCars() {
        List<VehicleInfo2> carInfoList = (List<VehicleInfo2>) ObjectFileUtils.loadObject(StoragePaths.getInstance().vehicleDataFile);
        if (carInfoList != null && carInfoList.size() > 0) {
            long currentTime = System.currentTimeMillis();
            for (VehicleInfo2 car : carInfoList) {
                SettingObject carSetting = new SettingObject(SettingObject.Type.car, car.getCarNumber(), car);
                insertItem(carSetting, currentTime);
                currentTime -= 10 * 1000;
            }
        }
    }

    /**
     * Copies key1 from AppPreferences to key2 only when key1 exists there, so an unset legacy
     * value leaves the new default in charge.
     */
    private void syncBoolean(String key1, String key2, boolean defaultValue) {
        AppPreferences appPreferences = AppPreferences.getInstance();
        if (appPreferences.hasSetting(key1)) {
            boolean value = appPreferences.loadBoolean(key1, defaultValue);
            setBoolean(key2, value);
        }
    }

    private void syncInvertedBoolean(String key1, String key2, boolean defaultValue) {
        AppPreferences appPreferences = AppPreferences.getInstance();
        if (appPreferences.hasSetting(key1)) {
            boolean value = appPreferences.loadBoolean(key1, defaultValue);
            // Legacy keys are stored negated. For example, closeConservePowerMode true becomes
            // enableLowerPower false.
            value = !value;
            setBoolean(key2, value);
        }
    }

    private void syncString(String key1, String key2, String defaultValue) {
        AppPreferences appPreferences = AppPreferences.getInstance();
        if (appPreferences.hasSetting(key1)) {
            String value = appPreferences.loadString(key1, defaultValue);
            setString(key2, value);
        }
    }

    private void syncInt(String key1, String key2, int defaultValue) {
        AppPreferences appPreferences = AppPreferences.getInstance();
        if (appPreferences.hasSetting(key1)) {
            int value = appPreferences.loadInt(key1, defaultValue);
            setInt(key2, value);
        }
    }

    /**
     * Maps legacy preference keys to the new setting keys. Most entries are copied only when
     * present, but navigationCarMode, naviVoiceType and dayNightMode are always written.
     */
    private void syncLegacySettings() {
        syncBoolean("te", "enableTe", true);
        syncBoolean("tmc", "enableTmc", false);
        syncBoolean("heatMap", "enableHeatMap", false);
        syncBoolean("tmcBar", "useTmcBar", false);
        syncInvertedBoolean("closeConservePowerMode", "enableLowerPower", false);
        syncBoolean("favoriteLayer", "showFavoriteLayer", true);
        syncBoolean("lock2DMapRotation", "lock2DRotation", false);
        syncBoolean("expandViewRealView", "openPatternType", false);
        syncBoolean("wakeUp", "enableVoiceWakeUp", true);
        syncBoolean("vehicleMode", "vehicleMode", false);
        syncBoolean("intelligentNavigationScale", "autoNavigationScale", true);
        syncBoolean("mapPreferOffline", "enableMapPreferOffline", false);
        syncBoolean("routePreferOffline", "enableRoutePreferOffline", false);
        syncBoolean("wifiAutoDownload", "enableWifiAutoDownload", true);
        syncInvertedBoolean("routeWandererDisableSensor", "enableMagneticSensor", false);
        // Default for enableGlobeMap depends on whether the device runs API level P or newer.
        syncBoolean("globeMap", "enableGlobeMap", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P);
        syncBoolean("highwayIcInfo", "showHighwayIcInfo", false);
        syncString("routePlanPerferences", "routePlanPreference", "");
        // Written even without a legacy value, using loadInt's default of 2 converted through
        // toName.
        setString("navigationCarMode", NaviSettings.NavigationCarMode.toName(AppPreferences.getInstance().loadInt("navingViewMode", 2)));
        syncString("navigationSpeechSelectedRoleName", "TTSRoleName", "默认(普通话女声)");
        setString("naviVoiceType", NaviSettings.NaviVoiceType.toName(AppPreferences.getInstance().loadInt("naviVoiceType", 0)));
        syncInt("navigationVoiceVolume", "naviVoiceVolume", 100);
        syncInt("streamType", "voiceStreamType", 3);
        syncInt("mapTextSizeFactor", "mapTextSizeFactor", 0);
        syncBoolean("otherMusicAppVolumeCover", "otherMusicAppVolumeCover", true);

        // mapLayer is written only when satellite was on; otherwise it is left unset.
        if (AppPreferences.getInstance().loadBoolean("satellite", false)) {
            setString("mapLayer", NaviSettings.MapLayer.toName(2));
        }
        // autoDayNight takes priority over dayStyle, and with neither set the mode is still
        // written using 0.
        if (AppPreferences.getInstance().loadBoolean("autoDayNight", false)) {
            setString("dayNightMode", NaviSettings.DayNightMode.toName(2));
        } else if (AppPreferences.getInstance().loadBoolean("dayStyle", false)) {
            setString("dayNightMode", NaviSettings.DayNightMode.toName(1));
        } else {
            setString("dayNightMode", NaviSettings.DayNightMode.toName(0));
        }
        if (AppPreferences.getInstance().loadBoolean("simpileReport", false)) {
            setString("guidanceMode", NaviSettings.GuidanceMode.toName(1));
        }
    }

    /**
     * Builds start, then each waypoint in order, then end, each parsed from its stored JSON string
     * into a PoiItem.
     */
    public ArrayList<RoutePlanPointDetail> toPointDetails(RoutePlanHistoryBeanV2 history) {
        RoutePlanPointDetail startPoint = new RoutePlanPointDetail(history.startPoint.type, new PoiItem(history.startPoint.itemJsonStr));
        RoutePlanPointDetail endPoint = new RoutePlanPointDetail(history.endPoint.type, new PoiItem(history.endPoint.itemJsonStr));
        ArrayList<RoutePlanPointDetail> details = new ArrayList<>();
        details.add(startPoint);
        for (RoutePlanHistoryPointBeanV2 wayPoint : history.wayPoints) {
            details.add(new RoutePlanPointDetail(wayPoint.type, new PoiItem(wayPoint.itemJsonStr)));
        }
        details.add(endPoint);
        return details;
    }

    // Migrates legacy locally stored data into the synced database once per migration version
    public void syncAll() {
        // The two flags are checked separately, so a flag that is already set skips only its own
        // group.
        AppPreferences appPreferences = AppPreferences.getInstance();
        if (appPreferences.loadBoolean("syncSettingV1", false) == false) {
            syncHomeCompany();
            syncKeywords();
            syncPoiItems();
            syncRoutePlans();
            syncCars();
            // The flag is saved only after all five steps return, so an exception in any step
            // leaves it false and the whole group runs again next time.
            appPreferences.saveBoolean("syncSettingV1", true);
        }
        if (appPreferences.loadBoolean("syncSettingV2xxxxx", false) == false) {
            syncLegacySettings();
            appPreferences.saveBoolean("syncSettingV2xxxxx", true);
        }
        // Sync is scheduled on every call, even when both migrations were already done.
        scheduleSync(0);
    }

    /**
     * Holds a single listener; a new call replaces the old one, and null stops notifications.
     */
    public void setOnUsualAddressChangedListener(UsualAddressListener listener) {
        this.usualListener = listener;
    }

    /**
     * Prefix "setting" handed to SyncBase through this hook.
     */
    @Override
    public String getNamePrefix() {
        return "setting";
    }
}
