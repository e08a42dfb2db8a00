/*
 * Checks that keyword, reviewed-POI and route-plan history stored in the legacy stores can be read
 * back, cleared and moved into SettingManager. Each test seeds the stores directly. Keywords go in
 * as SQL inserts into the searchHistory2 table, and POIs and route plans are serialized into the
 * files that StoragePaths names. The results are then read through RoutePlanHistoryManager,
 * SearchHistoryHelper or SettingManager. The migration test calls syncAll and reopens the stores
 * before checking that each entry arrived in the settings and that the legacy stores are left
 * empty.
 */
package com.ellaza.navigation.zero.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;

import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.cache.LocalStores;
import com.ellaza.navigation.zero.cache.SearchHistoryHelper;
import com.ellaza.navigation.zero.cache.ShadowPoiItem;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanHistoryBeanV2;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanHistoryPointBeanV2;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.SerializableRoutePlanHistoryV2;
import com.ellaza.navigation.zero.functionModule.search.result.SerializablePoiItem;
import com.ellaza.navigation.zero.functionModule.search.result.SerializablePoiList;
import com.ellaza.navigation.zero.presenter.SettingManager;
import com.ellaza.navigation.zero.util.ObjectFileUtils;
import com.ellaza.navigation.zero.util.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPoiItem.class)
public class HistoryTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The context that LocalStores.open returns is the one every SearchHistoryHelper below is
        // built from, so it is set before each test.
        context = LocalStores.open();
    }

    @Test
    public void routePlanHistoryListsNewestFirstUntilCleared() {
        // The plans are saved in this order, so the second plan (西单 to 国贸) is the newer one and
        // must come back at index 0.
        saveRoutePlans(plan("天安门", "西单"), plan("西单", "国贸"));

        ArrayList<RoutePlanHistoryBeanV2> history = RoutePlanHistoryManager.getInstance().getRoutePlanHistory();
        assertEquals(2, history.size());
        // The end point keeps its POI as a JSON string, which is rebuilt into a PoiItem to read
        // the name.
        assertEquals("国贸", new PoiItem(history.get(0).endPoint.itemJsonStr).name);

        RoutePlanHistoryManager.getInstance().clearHistory();
        // After clearHistory the manager returns an empty list, not null.
        assertTrue(RoutePlanHistoryManager.getInstance().getRoutePlanHistory().isEmpty());
    }

    @Test
    public void searchHistoryListsKeywordsNewestFirstInRanges() {
        // 国贸 is inserted last. Range indices count from the newest and both ends are inclusive:
        // 0..1 gives 国贸 and 西单, 2..10 stops at the one row left, and a start of 4 is past the end
        // and gives an empty list.
        addKeywords("天安门", "西单", "国贸");
        SearchHistoryHelper keywords = SearchHistoryHelper.getInstance(context);

        assertEquals(Arrays.asList("国贸", "西单"), keywords.getKeywordRange(0, 1));
        assertEquals(Arrays.asList("天安门"), keywords.getKeywordRange(2, 10));
        assertTrue(keywords.getKeywordRange(4, 10).isEmpty());
    }

    @Test
    public void legacyHistoryMovesIntoTheSyncedSettings() throws Exception {
        // All three legacy stores are seeded: two keywords, one reviewed POI written to its file,
        // and one route plan.
        addKeywords("旧词", "新词");
        SerializablePoiList pois = new SerializablePoiList();
        pois.serializablePoiItems.add(new SerializablePoiItem(poi("西单")));
        ObjectFileUtils.saveObject(pois, StoragePaths.getInstance().reviewPoiHistoryFile);
        saveRoutePlans(plan("天安门", "国贸"));

        SettingManager settings = SettingManager.getInstance();
        settings.syncAll();
        // The stores are reopened after the sync so that the checks below read what the sync left
        // behind.
        LocalStores.reopen(context);

        // The keywords keep their newest-first order once moved.
        assertEquals(Arrays.asList("新词", "旧词"), settings.getKeywordRange(0, 10));
        assertEquals("西单", settings.getPoiItems().get(0).name);
        assertEquals(1, settings.getRoutePlans().size());
        // Each migrated plan comes back as a list of points. The plan has no via points, so index
        // 1 is its end point.
        assertEquals("国贸", settings.getRoutePlans().get(0).get(1).name);
        // The legacy stores are emptied once their entries moved.
        assertNull(SearchCache.getInstance().loadSearchHistory());
        assertTrue(RoutePlanHistoryManager.getInstance().getRoutePlanHistory().isEmpty());
        // A fresh SearchHistoryHelper, rather than the shared instance, reads the keyword table.
        assertTrue(new SearchHistoryHelper(context).getKeywordRange(0, 10).isEmpty());
    }

    /**
     * Each name becomes one row, inserted in argument order without going through the helper's own
     * API, so the last name counts as the newest.
     */
    private void addKeywords(String... names) {
        SQLiteDatabase db = SearchHistoryHelper.getInstance(context).getWritableDatabase();
        for (String name : names) {
            db.execSQL("insert into searchHistory2 (name) values (?)", new Object[]{name});
        }
    }

    private static PoiItem poi(String name) {
        // The low 16 bits of the name's hash give an x in 0..65535. The same name always yields
        // the same point, and both points passed are equal.
        return new PoiItem(name, new Point(name.hashCode() & 0xffff, 1), new Point(name.hashCode() & 0xffff, 1));
    }

    private static RoutePlanHistoryBeanV2 plan(String start, String end) {
        // The start and end are wrapped with the codes 4 and 6 as they stand, and the plan gets an
        // empty via-point list.
        return new RoutePlanHistoryBeanV2(new RoutePlanHistoryPointBeanV2(4, poi(start)), new ArrayList<>(),
                new RoutePlanHistoryPointBeanV2(6, poi(end)));
    }

    private static void saveRoutePlans(RoutePlanHistoryBeanV2... plans) {
        // The file's contents are replaced with exactly these plans, kept in argument order.
        ObjectFileUtils.saveObject(new SerializableRoutePlanHistoryV2(new ArrayList<>(Arrays.asList(plans))),
                StoragePaths.getInstance().routePlanHistoryV2File);
    }
}
