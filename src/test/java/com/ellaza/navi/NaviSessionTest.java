/*
 * Brings up the native environment and the NaviSession singleton with the parameters the app
 * passes. It then checks that a route request with a start and an end is accepted, and how the
 * session's inner engine listener passes events on. For tracking and smooth tracking, handlers get
 * the session's data-holder objects instead of the engine's argument. needsReroute passes its
 * argument through unchanged. The smooth data replaces its car position on each refresh.
 */
package com.ellaza.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;

import com.ellaza.TestEngine;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PoiFavorite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)   // the SDK runs without the app
public class NaviSessionTest {

    private NaviSession session;

    @Before
    public void setUp() throws Exception {
        // This runs before each test. NaviSession is a singleton, so init is called again on the
        // same instance each time.
        Application app = RuntimeEnvironment.getApplication();
        // Runs before session.init, so the session is initialised over a native environment that
        // is already started.
        TestEngine.initNativeEnv(app);
        // the params SdkManager.initNaviSession gives
        NaviSessionParams params = new NaviSessionParams();
        params.useNaviCoreGPS = true;
        params.enableEtaLog = false;
        params.autoReroute = true;
        params.voiceFeedback = true;
        params.debugGPSMode = false;
        session = NaviSession.getInstance();
        session.init(app, params);
    }

    @Test
    public void routePlanWithTwoDestinationsIsStarted() {
        assertTrue(session.isInited());
        RoutePlan plan = new RoutePlan();
        plan.setStartPoint(new PoiFavorite(new Point(11640000, 3990000)));
        plan.setEndPoint(new PoiFavorite(new Point(12147000, 3123000)));
        // The test passes if startRoute returns without throwing. Nothing about the route result
        // is asserted.
        session.startRoute(plan, NaviSession.RouteMethod.multipleResult);
    }

    @Test
    public void trackingEventsCarryTheHolderDataToEveryHandler() throws Exception {
        final List<Object> received = new ArrayList<>();
        NaviSession.EventHandler handler = new NaviSession.EventHandler() {
            @Override
            public void onNaviSessionEvent(int evtCode, Object params) {
                received.add(params);
            }
        };
        session.addEventHandler(handler);
        // mInnerEventListener is the listener the session registers with the engine. The test
        // calls it directly, as the engine would.
        NaviSession.EventHandler engineSide = TestEngine.get(session, "mInnerEventListener");
        NaviDataHolder holder = session.getNaviDataHolder();

        engineSide.onNaviSessionEvent(NaviSession.Event.tracking, "ignored");
        engineSide.onNaviSessionEvent(NaviSession.Event.smoothTracking, "ignored");
        engineSide.onNaviSessionEvent(NaviSession.Event.needsReroute, "kept");
        // The "ignored" arguments of tracking and smoothTracking are replaced by the holder's
        // naviSessionData and smoothNaviData objects. needsReroute's "kept" arrives as given.
        assertEquals(Arrays.asList(holder.naviSessionData, holder.smoothNaviData, "kept"), received);

        // the engine refreshes the smooth data in place; each refresh gives a new car position
        NdsPoint before = holder.smoothNaviData.carPos;
        // The first two arguments become the car position's x and y. The remaining four are not
        // checked here.
        holder.smoothNaviData.set(100, 200, 90f, 45f, 2f, 1500.0);
        NdsPoint after = holder.smoothNaviData.carPos;
        // Each set builds a new NdsPoint instead of writing into the old one.
        assertNotSame(before, after);
        assertEquals(100, after.x);
        assertEquals(200, after.y);
        holder.smoothNaviData.set(101, 201, 90f, 45f, 2f, 1501.0);
        // The point read before the second set still holds x 100. A caller that keeps carPos
        // therefore sees a value that later refreshes do not change.
        assertEquals(100, after.x);
        // Removed because the singleton session outlives this test and would keep the handler
        // otherwise.
        session.removeEventHandler(handler);
    }
}
