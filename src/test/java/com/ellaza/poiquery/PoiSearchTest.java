/*
 * Robolectric tests of the PoiSearch and ReverseGeocoder wrappers. The first test only drives a
 * keyword search, a next page and a reverse geocode through the native environment to see that
 * they run. The other two set private handle fields and invoke engine-side callbacks by
 * reflection. They check which result, request, user data and listeners each object keeps.
 */
package com.ellaza.poiquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Point;

import com.ellaza.TestEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)   // the SDK runs without the app
public class PoiSearchTest {

    /**
     * Collects the type of every event that reaches listener, so the tests can count deliveries.
     */
    private final List<Integer> events = new ArrayList<>();
    private final PoiSearch.Listener listener = new PoiSearch.Listener() {
        @Override
        public void onPoiSearch(int type, Object arg) {
            events.add(type);
        }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        TestEngine.initNativeEnv(app);
    }

    /**
     * Asserts nothing: it passes as long as none of these calls throws.
     */
    @Test
    public void keywordQueryAndReverseGeocodingRun() {
        // as PoiPresenter.init and searchPoi do
        PoiSearch poiSearch = new PoiSearch();
        poiSearch.addListener(listener);
        poiSearch.setDataPreference(3);
        Point center = new Point(11640000, 3990000);
        PoiSearchRequest.Builder builder = new PoiSearchRequest.Builder();
        builder.forceNearby(false).setCenter(center).setEnforceSearchInCurrentRegion(false).setCity("北京");
        builder.setKeyword("加油站");
        poiSearch.startSearch(builder.build());
        poiSearch.loadNextPage();

        ReverseGeocoder geocoder = new ReverseGeocoder(new ReverseGeocoder.EventHandler() {
            @Override
            public void onReverseGeoRequest(ReverseGeocoder reverseGeocoder, int event, Object obj) {
            }
        });
        geocoder.start(center);
        geocoder.cleanup();
    }

    @Test
    public void newSearchDropsTheOldResultAndKeepsItsRequest() throws Exception {
        PoiSearch poiSearch = new PoiSearch();
        TestEngine.set(poiSearch, "mHandle", 1L);   // as the engine creates it
        poiSearch.addListener(listener);
        // Registering the same listener twice is deliberate. The counts asserted below (2, then 3
        // after a single removeListener) depend on how PoiSearch handles a duplicate registration.
        poiSearch.addListener(listener);

        // the engine hands over a result, then reports the finished query
        Method updateResult = PoiSearch.class.getDeclaredMethod("updateResult", long.class);
        updateResult.setAccessible(true);
        updateResult.invoke(poiSearch, 7L);
        // The inner listener is the one the engine calls, so invoking it directly fakes a native
        // callback without running any query.
        PoiSearch.Listener engineSide = TestEngine.get(poiSearch, "mInnerListener");
        engineSide.onPoiSearch(PoiSearch.Event.queryFinished, null);
        PoiSearchResult first = poiSearch.getSearchResult();
        assertEquals(7L, first.getHandle());
        assertEquals(2, events.size());

        PoiSearchRequest nextPage = new PoiSearchRequest.Builder().setKeyword("加油站").setCurrentPage(2).build();
        poiSearch.startSearch(nextPage);
        // Starting a new request drops the old result, and the request is kept as the very same
        // object rather than a copy.
        assertNull(poiSearch.getSearchResult());
        assertSame(nextPage, poiSearch.getRequest());

        updateResult.invoke(poiSearch, 8L);
        PoiSearchResult second = poiSearch.getSearchResult();
        // The test expects clearResult to keep the same result object but reset its handle to 0,
        // which the next two asserts check.
        poiSearch.clearResult();
        assertSame(second, poiSearch.getSearchResult());
        assertEquals(0L, second.getHandle());

        poiSearch.removeListener(listener);
        // After one removeListener, a pageLoaded event still adds exactly one entry, taking the
        // count from 2 to 3.
        engineSide.onPoiSearch(PoiSearch.Event.pageLoaded, null);
        assertEquals(3, events.size());
    }

    @Test
    public void geocoderKeepsTheSucceededDetailAndNamesItselfToItsHandler() throws Exception {
        final List<Object> heard = new ArrayList<>();
        ReverseGeocoder geocoder = new ReverseGeocoder(new ReverseGeocoder.EventHandler() {
            @Override
            public void onReverseGeoRequest(ReverseGeocoder reverseGeocoder, int event, Object obj) {
                heard.add(reverseGeocoder);
                heard.add(event);
            }
        }, "user data");
        TestEngine.set(geocoder, "mHandle", 3L);
        // The engine-side handler is reached through its public method. setAccessible lets the
        // call go through even when the handler's own class is not public.
        Object engineSide = TestEngine.get(geocoder, "mInternalEventHandler");
        Method report = engineSide.getClass().getMethod("onReverseGeoRequest", int.class, Object.class);
        report.setAccessible(true);

        // Each report adds two entries to heard: the geocoder, then the event.
        report.invoke(engineSide, ReverseGeocoder.Event.failed, new ReverseGeocodeErrorInfo());
        assertNull(geocoder.getResult());
        ReverseGeocoderDetail detail = new ReverseGeocoderDetail(1, 2, 30, 40, 1, 2, 0, "北京市", "北京市", "东城区",
                "", "", "", "", "", "", "长安街", "", "");
        report.invoke(engineSide, ReverseGeocoder.Event.succeeded, detail);
        assertSame(detail, geocoder.getResult());
        assertSame(geocoder, heard.get(0));
        // heard now holds geocoder, failed, geocoder, succeeded, so index 3 is the second report's
        // event. It also shows the handler was called for the failure.
        assertEquals(ReverseGeocoder.Event.succeeded, heard.get(3));
        assertEquals("user data", geocoder.getUserData());

        // cleanup drops the kept detail, so getResult goes back to null.
        geocoder.cleanup();
        assertNull(geocoder.getResult());
    }
}
