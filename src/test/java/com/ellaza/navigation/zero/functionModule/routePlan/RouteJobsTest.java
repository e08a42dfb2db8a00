package com.ellaza.navigation.zero.functionModule.routePlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.ellaza.TestEngine;
import com.ellaza.map.MapView;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RouterErrorInfo;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.event.detail.PoiSelection;
import com.ellaza.navigation.zero.event.text.LabelHolder;
import com.ellaza.navigation.zero.functionModule.restrictionBrowser.RestrictionBrowserFragment;
import com.ellaza.navigation.zero.functionModule.routePlan.data.DualFlag;
import com.ellaza.navigation.zero.functionModule.routeWanderer.RouteWandererFragment;
import com.ellaza.navigation.zero.functionModule.trip.TripRecordPreviewFragment;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.VehicleManagementFragment;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

/**
 * The route jobs, each entered from the main screen as the user does. The engine's part (its GL
 * surface, its session events, a GPS fix) is played by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteJobsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private NaviPresenter navi;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        // what the GL thread does once the map surface exists
        MapView mapView = TestEngine.get(main, "mMapView");
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);
        mapView.onSurfaceCreated(gl, null);
        mapView.onSurfaceChanged(gl, 800, 1200);
        mapView.onDrawFrame(gl);
        idle();
        navi = NaviPresenter.getInstance();
    }

    /** The app's singletons outlive a test; closing the activity lets its pages go. */
    @After
    public void close() {
        controller.pause().stop().destroy();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private Fragment page(int containerId) {
        return main.getFragmentManager().findFragmentById(containerId);
    }

    private RoutePlanFragment openRoutePlan() {
        main.enterRoutePlanView();
        idle();
        return (RoutePlanFragment) page(R.id.fragmentContainer_routePlanView);
    }

    private static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** A cell fix, which the location presenter keeps unconverted. */
    private void gpsFix(double lon, double lat) throws Exception {
        Location fix = new Location("cell");
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        LocationListener device = TestEngine.get(LocationPresenter.getInstance(), "locationListener");
        device.onLocationChanged(fix);
        idle();
    }

    /** The end from a search, the start from "my position": planning starts on the result page. */
    private RoutePlanFragment planToTiananmen() throws Exception {
        gpsFix(116.3, 39.9);
        RoutePlanFragment plan = openRoutePlan();
        tap(plan.routePlanHeaderView.getEndPointEditText());
        Point p = new Point(11639000, 3990000);
        EventBus.getDefault().post(new PoiSelection(new PoiItem("天安门", p, p), false));
        idle();
        plan.routePlanHeaderView.setMyPositionToRoutePoint();
        idle();
        return plan;
    }

    private void engineAnswers(RouteBase... routes) throws Exception {
        NaviSession.EventHandler engine = TestEngine.get(NaviSession.getInstance(), "mInnerEventListener");
        engine.onNaviSessionEvent(1, null);
        Object explorer = TestEngine.get(navi, "routeExplorerListener");
        for (RouteBase route : routes) {
            ((com.ellaza.navi.RouteExplorer.RouteExplorerListener) explorer).onRouteChanged(1, new RouteBase[]{route});
        }
        engine.onNaviSessionEvent(3, new RouteCollection(routes));
        idle();
    }

    @Test
    public void job12_planARouteFromTheMainScreen() throws Exception {
        RoutePlanFragment plan = openRoutePlan();
        assertEquals(View.VISIBLE, plan.routePlanMainView.getVisibility());
        // A pick with no start yet focuses the start field instead of planning.
        tap(plan.routePlanHeaderView.getEndPointEditText());
        Point p = new Point(11639000, 3990000);
        gpsFix(116.3, 39.9);
        EventBus.getDefault().post(new PoiSelection(new PoiItem("天安门", p, p), false));
        idle();
        assertEquals("天安门", navi.findRoutePlanPoint(6).poiItem.name);
        assertNull(navi.findRoutePlanPoint(4));
        assertTrue(plan.routePlanHeaderView.isStartPointFocused());
        assertEquals(View.VISIBLE, plan.routePlanMainView.getVisibility());

        plan.routePlanHeaderView.setMyPositionToRoutePoint();
        idle();
        assertEquals("我的位置", navi.findRoutePlanPoint(4).poiItem.name);
        assertEquals(View.VISIBLE, plan.routePlanResultView.getVisibility());
        // The engine's answer: no route.
        NaviSession.EventHandler engine = TestEngine.get(NaviSession.getInstance(), "mInnerEventListener");
        engine.onNaviSessionEvent(5, new RouterErrorInfo(3, "x"));
        idle();
        View failure = plan.routePlanResultView.findViewById(R.id.ll_routePlanFaile);
        assertEquals(View.VISIBLE, failure.getVisibility());
    }

    @Test
    public void job13_homeSetFromThePlanScreenIsKept() throws Exception {
        RoutePlanFragment plan = openRoutePlan();
        plan.routePlanMainView.getHomeAndCompanySettingView().changeHomeAddress();
        idle();
        Point p = new Point(11640000, 3991000);
        EventBus.getDefault().post(new PoiSelection(new PoiItem("家", p, p), false));
        idle();
        assertEquals("家", AppPreferences.getInstance().loadHomeCompanyPoi(true).poiItem.name);
    }

    @Test
    public void job14_routeResultsAreListed() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        assertEquals(1, plan.routePlanResultView.getRouteDetailView().size());
        assertTrue(plan.routePlanResultView.findViewById(R.id.rl_routePlaning).getVisibility() != View.VISIBLE);
    }

    @Test
    public void job15_futureDepartureOpensFromTheResults() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        plan.futureTime();
        idle();
        assertEquals(View.VISIBLE, plan.futureTime.getVisibility());
        assertEquals(View.INVISIBLE, plan.routePlanResultView.getVisibility());
    }

    @Test
    public void job16_theRouteLinkIsCopied() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        plan.routePlanResultView.findViewById(R.id.routePlanResult_vertical).findViewById(R.id.ll_share).performClick();
        idle();
        PopupWindow share = TestEngine.get(plan.routePlanResultView, "shareDialog");
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.ll_linkShare).performClick();
        idle();
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job17_navigationStartsFromTheResultPage() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        plan.routePlanResultView.clickStartNavigation();
        idle();
        Stack<String> stack = TestEngine.get(plan, "jumpViewStack");
        assertEquals("RoutePlanViewResultView-RoutePlanViewNavingView", stack.peek());
        assertEquals(View.VISIBLE, plan.navigationView.getVisibility());
    }

    @Test
    public void job17_exitEndsTheNavigation() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        plan.routePlanResultView.clickStartNavigation();
        idle();
        plan.navigationView.findViewById(R.id.show_exit).performClick();
        idle();
        assertFalse(plan.navigationView.isShown());
    }

    @Test
    public void job18_simulationStartsFromTheResultPage() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        plan.routePlanResultView.onNaviButtonClick(
                plan.routePlanResultView.findViewById(R.id.routePlanResult_vertical).findViewById(R.id.ll_startSimNavi));
        idle();
        Stack<String> stack = TestEngine.get(plan, "jumpViewStack");
        assertEquals("RoutePlanViewResultView-RoutePlanViewNavingView", stack.peek());
        assertTrue(navi.isSimulating());
    }

    @Test
    public void job19_walkingIsChosenOnThePlanScreen() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        plan.routePlanHeaderView.selectRoutePlanType(plan.routePlanHeaderView.findViewById(R.id.iv_walkRoutePlan));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(plan.routePlanHeaderView.isDrivingMode());
        // Walking has no way points.
        assertEquals(View.GONE, plan.routePlanHeaderView.findViewById(R.id.iv_addWayPoint).getVisibility());
    }

    @Test
    public void job20_anInterruptedNavigationResumesAndLeavesToTheMainScreen() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        EventBus.getDefault().post(new DualFlag(false, true));
        idle();
        Stack<String> stack = TestEngine.get(plan, "jumpViewStack");
        assertEquals(1, stack.size());
        assertEquals("MainView-RoutePlanViewNavingView", stack.peek());
    }

    @Test
    public void job21_cruiseModeOpens() {
        EventBus.getDefault().post(new LabelHolder("WandererView"));
        idle();
        assertTrue(page(R.id.fragmentContainer_routeWandererView) instanceof RouteWandererFragment);
    }

    @Test
    public void job22_restrictionsOpen() {
        EventBus.getDefault().post(new LabelHolder("RestrictionBrowserView"));
        idle();
        assertTrue(page(R.id.fragmentContainer_restrictionbrowserView) instanceof RestrictionBrowserFragment);
    }

    @Test
    public void job23_vehiclesOpen() {
        EventBus.getDefault().post(new LabelHolder("VehicleManagementView"));
        idle();
        assertTrue(page(R.id.fragmentContainer_vehicleManagementView) instanceof VehicleManagementFragment);
    }

    @Test
    public void job29_tripRecordsOpen() {
        EventBus.getDefault().post(new LabelHolder("TripRecordPreview"));
        idle();
        assertTrue(page(R.id.fragmentContainer_TripRecordPreview) instanceof TripRecordPreviewFragment);
    }
}
