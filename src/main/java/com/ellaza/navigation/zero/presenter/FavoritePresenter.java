/*
 * Stores the user's favorite places as a singleton sync store built on SyncBase, keyed by an MD5
 * of each item's name plus its formatted entry point. Each item is saved as a map holding its
 * name, its alias and its full JSON, and is rebuilt from that JSON with the stored alias applied
 * afterwards. init must run first so the database is open. startLiveQuery moves every favorite
 * held by NcPoiFavorites into this store and then asks for a sync. addFavorite and updateFavorite
 * share the collected map, so an edit that changes an item's key removes the entry stored under
 * its old key.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.Context;

import com.couchbase.lite.View;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.navigation.zero.cache.SyncBase;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.poiquery.NcPoiFavorites;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FavoritePresenter extends SyncBase<NcPoiFavoriteItem> {

    /**
     * Holder idiom: the JVM creates the instance only when the holder class is first used, and
     * class initialisation makes that creation thread-safe.
     */
    private static class FavoritePresenterHolder {
        public static final FavoritePresenter instance = new FavoritePresenter();
    }

    /**
     * Returns the same instance as getInstance and triggers nothing by itself.
     */
    public static FavoritePresenter notifyDataChanged() {
        return FavoritePresenterHolder.instance;
    }

    public static FavoritePresenter getInstance() {
        return FavoritePresenterHolder.instance;
    }

    private Context context;

    private FavoritePresenter() {

    }

    /**
     * Must be called before any read or write; unlike open(), it passes true as the second flag to
     * openDatabase.
     */
    public void init(Context context, String hostingName) {
        this.context = context;
        openDatabase(hostingName, true, true);
    }

    @Override
    public void open(String poiName) {
        super.openDatabase(poiName, false, true);
    }

    @Override
    public String getNamePrefix() {
        return "fav";
    }

    @Override
    public View createView() {
        return null;
    }

    @Override
    public void prepare() {

    }

    @Override
    public NcPoiFavoriteItem parseItem(Map<String, Object> map) {
        return fromMap(map);
    }

    @Override
    public String idOf(NcPoiFavoriteItem o) {
        return buildKey((NcPoiFavoriteItem) o);
    }

    @Override
    public void fillProperties(Map<String, Object> map, NcPoiFavoriteItem o) {
        map.putAll(toMap((NcPoiFavoriteItem) o));
    }

    @Override
    public void onItemsLoaded(List items, Map meta) {
    }

    /**
     * Any change to the name or the entry point gives a different hash, so the same place renamed
     * from "Home" to "House" is stored under a new key.
     */
    public String buildKey(NcPoiFavoriteItem poiItem) {
        return AppHelper.md5(poiItem.name + AppHelper.formatPoint(poiItem.entryPoint));
    }

    @SuppressWarnings("SimplifiableIfStatement")
    public boolean isSamePoi(NcPoiFavoriteItem poiItem1, NcPoiFavoriteItem poiItem2) {
        // A stable id of 0 counts as no id, so two items without ids fall through to the name
        // check instead of matching each other.
        if (poiItem1.poiStableId != 0 && poiItem1.poiStableId == poiItem2.poiStableId) {
            return true;
        }
        // The fallback requires equal names and entry points no more than 8 apart as measured by
        // NaviCoreUtil.distance, and it expects a non-null name on the first item.
        return poiItem1.name.equals(poiItem2.name) && NaviCoreUtil.distance(poiItem1.entryPoint, poiItem2.entryPoint) <= 8;
    }

    public Map<String, Object> toMap(NcPoiFavoriteItem poiItem) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", poiItem.name);
        map.put("favAlias", poiItem.getAlias());
        map.put("data", poiItem.toJson());
        return map;
    }

    /**
     * The alias is set from "favAlias" after the item is built from "data", so that map field
     * decides the alias.
     */
    public NcPoiFavoriteItem fromMap(Map<String, Object> map) {
        String data = (String) map.get("data");
        NcPoiFavoriteItem poiItem = new NcPoiFavoriteItem(data);
        poiItem.setAlias((String) map.get("favAlias"));
        return poiItem;
    }

    @Override
    public Map addSyncFields(Map<String, Object> map) {
        Map<String, Object> mapOut = new HashMap<>();
        mapOut.put("name", map.get("name"));
        mapOut.put("favAlias", map.get("favAlias"));
        mapOut.put("data", map.get("data"));
        return mapOut;
    }

    public void writeAlias(Map<String, Object> map, NcPoiFavoriteItem poiItem) {
        map.put("favAlias", poiItem.getAlias());
    }

    @Override
    public boolean isSameItem(NcPoiFavoriteItem lhs, NcPoiFavoriteItem rhs) {
        return isSamePoi((NcPoiFavoriteItem) lhs, (NcPoiFavoriteItem) rhs);
    }

    public void startLiveQuery() {
        NcPoiFavorites ncPoiFavorites = NcPoiFavorites.getInstance();
        int count = ncPoiFavorites.getItemCount();
        long ts = System.currentTimeMillis();
        List<NcPoiFavoriteItem> data = new ArrayList<>();
        // Each later index gets a timestamp one second earlier; with three items at time T they
        // get T, T-1000 and T-2000.
        for (int i = 0; i < count; ++i) {
            NcPoiFavoriteItem poiItem = ncPoiFavorites.getItemAtIndex(i);
            data.add(poiItem);
            insertItem(poiItem, ts - i * 1000);
        }
        // Removal starts only after every item has been copied, so the indices read by
        // getItemAtIndex in the first loop stay valid.
        for (int i = count - 1; i >= 0; --i) {
            ncPoiFavorites.removeItem(data.get(i));
        }
        data.clear();
        scheduleSync(0);
    }

    public List<NcPoiFavoriteItem> getFavorites() {
        return getItems();
    }


    public boolean isFavorite(NcPoiFavoriteItem item) {
        return contains(item);
    }

    public boolean addFavorite(NcPoiFavoriteItem item) {
        // Keeps a snapshot rebuilt from JSON, so a later updateFavorite can still find the key the
        // item had when it was added, even if the caller changes the item in the meantime.
        collected.put(item, new NcPoiFavoriteItem(item.toJson()));
        return add(item);
    }

    public boolean removeFavorite(NcPoiFavoriteItem item) {
        return remove(item);
    }

    /**
     * Each collected item as it was stored, while the item is in use; a later name or entry point
     * stores it under another key.
     */
    private final Map<NcPoiFavoriteItem, NcPoiFavoriteItem> collected = new WeakHashMap<>();

    /**
     * Writes the item into its stored favorite; an item not stored yet is added. The item's
     * own favorite stored under its earlier name or entry point is removed first.
     */
    public boolean updateFavorite(NcPoiFavoriteItem item) {
        // put returns the previous snapshot, and the new snapshot becomes the reference for the
        // next update.
        NcPoiFavoriteItem earlier = collected.put(item, new NcPoiFavoriteItem(item.toJson()));
        if (earlier != null && !idOf(earlier).equals(idOf(item))) {
            remove(earlier);
        }
        return save(item);
    }
}
