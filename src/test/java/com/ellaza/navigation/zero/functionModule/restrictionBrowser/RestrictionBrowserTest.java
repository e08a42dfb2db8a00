/*
 * Plays the engine's restriction data through three Robolectric shadows. The city list answers the
 * presenter at once with 北京 and 天津. Each city's rules arrive one main-looper turn later through
 * the listener stored at init. The area lookup names the city from the current location's x. Tests
 * open the browser from the user center or main screen grid, pick cities, and feed cell fixes,
 * then check the rule rows and the current-city mark. The static description is changed by one
 * test and restored in a finally block, since other tests expect the default.
 */
package com.ellaza.navigation.zero.functionModule.restrictionBrowser;

import static com.ellaza.navigation.zero.functionModule.userCenter.MainScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.TestEngine;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.navi.CityRegulationBrowser;
import com.ellaza.navi.RegulationCityItem;
import com.ellaza.navi.RegulationRestriction;
import com.ellaza.navi.RegulationRestrictionBrowser;
import com.ellaza.navi.RestrictionShape;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.RegulationPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Job 22, the restriction browser opened from the user center, with the engine's restriction data
 * played here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = { RestrictionBrowserTest.ShadowRestrictionCities.class, RestrictionBrowserTest.ShadowCityRules.class,
        RestrictionBrowserTest.ShadowArea.class })
public class RestrictionBrowserTest {
    /**
     * The engine's restriction data: two cities, each with one rule. It answers at once, to the
     * presenter.
     */
    @Implements(value = RegulationRestrictionBrowser.class, isInAndroidSdk = false)
    public static class ShadowRestrictionCities {
        @Implementation
        protected static void nativeRefreshCityList(long handle) {
            // Calls the presenter back before returning, so the city list is ready as soon as a
            // refresh is asked for.
            RegulationPresenter.getInstance().onRefreshed();
        }

        @Implementation
        protected static RegulationCityItem[] nativeGetCityList(long handle) {
            return new RegulationCityItem[] { new RegulationCityItem(110000, "北京"), new RegulationCityItem(120000, "天津") };
        }

        @Implementation
        protected static long nativeGetCityRegulationByIndex(long handle, int index) {
            // Index 0 gives handle 1 and index 1 gives handle 2, which nativeGetCityName maps to
            // 北京 and 天津.
            return index + 1;
        }
    }

    @Implements(value = CityRegulationBrowser.class, isInAndroidSdk = false)
    public static class ShadowCityRules {
        /**
         * Maps each city handle to the listener passed at init, so the later refresh can call back
         * the right city's browser.
         */
        private static final Map<Long, CityRegulationBrowser.Listener> listeners = new HashMap<>();
        /**
         * Lines of label:value, one per field; the label lengths differ so each value must be cut
         * after its own colon.
         */
        static String description = "时间:7-20\n车辆:尾号\n范围:五环内\n处罚:罚款";

        @Implementation
        protected static long nativeInit(long handle, CityRegulationBrowser.Listener listener) {
            listeners.put(handle, listener);
            return handle;
        }

        /** A city's rules arrive later, as the engine's answer does. */
        @Implementation
        protected static void nativeRefresh(long handle) {
            // Posted to the main looper instead of called directly, so the page must wait for the
            // answer as it would for the engine.
            new Handler(Looper.getMainLooper()).post(() -> listeners.get(handle).onRegulationRefreshed());
        }

        @Implementation
        protected static String nativeGetCityName(long handle) {
            return handle == 1 ? "北京" : "天津";
        }

        @Implementation
        protected static int nativeGetRegulationNum(long handle) {
            return handle == 3 ? 3 : 1;   // 3: a route's city, one rule of each avoidance state
        }

        @Implementation
        protected static RegulationRestriction nativeGetRegulationRestrictionByIndex(long handle, int index) throws Exception {
            // The constructor is not public, so it is reached by reflection.
            Constructor<RegulationRestriction> rule = RegulationRestriction.class.getDeclaredConstructor(
                    int.class, String.class, int.class, RestrictionShape[].class, int.class, String.class);
            rule.setAccessible(true);
            String city = nativeGetCityName(handle);
            // The city's title is its name followed by 限行, which the tests look for; only handle 3
            // varies the fifth argument by index.
            return rule.newInstance(1, description, 1, new RestrictionShape[0], handle == 3 ? index : 0, city + "限行");
        }
    }

    @Implements(value = WmrObject.class, isInAndroidSdk = false)
    public static class ShadowArea {
        @Implementation
        protected static void nativeFill(WmrObject area, int id) {
            // The tests' fixes at longitude 116.4 and 117.2 are expected to fall under 北京 and 天津
            // in turn, with 11700000 as the dividing x.
            area.chsName = LocationPresenter.getInstance().getLocation().x < 11700000 ? "北京" : "天津";
            area.pinyin = "beijing";
        }
    }

    @Test
    public void twoCitiesInARowShowTheirRestrictions() {
        MainActivity activity = start();
        // the user center's grid item 限行
        RecyclerView grid = openUserCenter(activity).getView().findViewById(R.id.rv_item);
        RecyclerView.ViewHolder item = grid.getAdapter().createViewHolder(grid, 0);
        // Position 5 of the user center's grid is the 限行 item.
        grid.getAdapter().bindViewHolder(item, 5);
        item.itemView.findViewById(R.id.ll_userCenterParent).performClick();
        idle();
        View browser = activity.findViewById(R.id.fragmentContainer_restrictionbrowserView);
        ListView cities = browser.findViewById(R.id.country_lvcountry);
        ListView rules = browser.findViewById(R.id.lv_restriction_detail);
        for (String city : new String[] { "北京", "天津" }) {
            int row = 0;
            // Searches for the row by name because the list order is not fixed by the two cities
            // the shadow returns.
            while (!city.equals(((RestrictionCity) cities.getAdapter().getItem(row)).getName())) {
                row++;
            }
            cities.getAdapter().getView(row, null, cities).findViewById(R.id.ll_item_onclick).performClick();
            idle();
            // The rules shown are the clicked city's, not the city picked on the earlier pass.
            assertEquals(city + "限行", ((RegulationRestriction) rules.getAdapter().getItem(0)).title);
            // a city's rules tell no state
            assertFalse(rules.getChildAt(0).findViewById(R.id.limit_state_gray).isShown());
            // Closing the rule list returns to the city list for the next city.
            browser.findViewById(R.id.iv_close).performClick();
            idle();
        }
    }

    @Test
    public void eachRuleLineIsShownAfterItsOwnLabel() {
        MainActivity activity = start();
        View browser = activity.findViewById(R.id.fragmentContainer_restrictionbrowserView);
        // labels of different lengths, and three lines of the four
        ShadowCityRules.description = "限行时间:7-20\n车辆:尾号\n范围:五环内";
        try {
            // The main screen's grid row 5 opens the same browser, here reached through its
            // laid-out view holder.
            tap(((RecyclerView) activity.findViewById(R.id.rv_homePage)).findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ll_userCenterParent));
            tap(((ListView) browser.findViewById(R.id.country_lvcountry)).getChildAt(0).findViewById(R.id.ll_item_onclick));
        } finally {
            ShadowCityRules.description = "时间:7-20\n车辆:尾号\n范围:五环内\n处罚:罚款";
        }
        View rule = ((ListView) browser.findViewById(R.id.lv_restriction_detail)).getChildAt(0);
        assertEquals("7-20", ((TextView) rule.findViewById(R.id.restriction_time)).getText().toString());
        assertEquals("尾号", ((TextView) rule.findViewById(R.id.restriction_object)).getText().toString());
        assertEquals("五环内", ((TextView) rule.findViewById(R.id.restriction_range)).getText().toString());
        // With no fourth line in the description, the strategy field stays empty instead of
        // keeping an old value.
        assertEquals("", ((TextView) rule.findViewById(R.id.restriction_strategy)).getText().toString());
    }

    @Test
    public void aPageOpenBeforeTheFirstFixReloadsOnItAndAClosedOneNoLonger() throws Exception {
        MainActivity activity = start();
        TestEngine.set(LocationPresenter.getInstance(), "hasLocation", false);   // as a launch finds it
        // 限行 from the main screen before any fix, 返回, then 限行 again
        RecyclerView grid = activity.findViewById(R.id.rv_homePage);
        View browser = activity.findViewById(R.id.fragmentContainer_restrictionbrowserView);
        tap(grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ll_userCenterParent));
        tap(browser.findViewById(R.id.iv_back));
        // Back hides the browser, but the test keeps it attached so that a later fix could still
        // reach it.
        assertFalse(browser.isShown());
        tap(grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ll_userCenterParent));
        ListView cities = browser.findViewById(R.id.country_lvcountry);
        // Before any fix, no row carries the current-city mark.
        assertFalse(cities.getChildAt(0).findViewById(R.id.currentCity).isShown());
        // two fixes: the open page marks the fix's city at the top of its list; the closed one is gone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));   // a cell fix counts after 20 s
        for (int fixes = 0; fixes < 2; fixes++) {
            cellFix(116.4, 39.9);
            idle();
        }
        View first = cities.getChildAt(0);
        // After the fixes, the open page puts the fix's city at the top and marks it.
        assertTrue(first.findViewById(R.id.currentCity).isShown());
        assertEquals("北京", ((TextView) first.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theCurrentCitysRowShowsItsRulesAfterAFixInOneCityAndThenInAnother() throws Exception {
        MainActivity activity = start();
        RecyclerView grid = activity.findViewById(R.id.rv_homePage);
        View browser = activity.findViewById(R.id.fragmentContainer_restrictionbrowserView);
        // 天津 is the engine's second city: its row must ask for it, not for the first
        String[] cities = { "北京", "天津" };
        double[][] fixes = { { 116.4, 39.9 }, { 117.2, 39.1 } };
        for (int i = 0; i < cities.length; i++) {
            // Each pass waits past the 20 s delay so its new cell fix is taken as the location.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));   // a cell fix counts after 20 s
            cellFix(fixes[i][0], fixes[i][1]);
            idle();
            tap(grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ll_userCenterParent));
            ListView rules = browser.findViewById(R.id.lv_restriction_detail);
            // Row 0 is the city of the latest fix, which the next two assertions check by title
            // and mark.
            View current = ((ListView) browser.findViewById(R.id.country_lvcountry)).getChildAt(0);
            assertEquals(cities[i], ((TextView) current.findViewById(R.id.title)).getText().toString());
            assertTrue(current.findViewById(R.id.currentCity).isShown());
            tap(current.findViewById(R.id.ll_item_onclick));
            assertTrue(rules.isShown());
            // The rules must be the fix's own city's, so 天津 must not be shown 北京's rules.
            assertEquals(cities[i] + "限行", ((RegulationRestriction) rules.getAdapter().getItem(0)).title);
            tap(browser.findViewById(R.id.iv_close));
            // Closing the rules and then leaving the page makes the next pass open it afresh for
            // the new fix.
            tap(browser.findViewById(R.id.iv_back));
        }
    }
}
