/*
 * Drives MainActivity under Robolectric with native graphics. Each test goes from the launcher
 * intent through the permission requests and GL surface creation, then on to the main screen's
 * controls and pages. Shadows answer the engine's native calls and record what the app asks of
 * them. Most tests launch through launch() or start(), which store the controller that tearDown
 * closes. They then tap views, post EventBus events or call the map view's engine callbacks.
 * Afterwards they advance the main looper with idle, idleFor or showFrames so posted work and
 * animations finish. Tests that need network answers start the StandIn server and store its
 * traffic-event URL in AppPreferences before launch.
 */
package com.ellaza.navigation.zero.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import com.ellaza.navigation.zero.functionModule.routePlan.RoutePlanFragment;
import com.ellaza.navigation.zero.functionModule.search.PoiSearchFragment;
import com.ellaza.navigation.zero.functionModule.search.SearchJobsTest;
import com.ellaza.navigation.zero.functionModule.routePlan.SelectNaviPointFragment;
import com.ellaza.navigation.zero.functionModule.routeWanderer.RouteWandererFragment;
import com.ellaza.navigation.zero.functionModule.userCenter.MainScreens;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.PoiPresenter;
import com.ellaza.poiquery.ReverseGeocoder;
import com.ellaza.poiquery.ReverseGeocoderDetail;
import java.lang.reflect.Method;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.TestEngine;
import com.ellaza.map.ClusterElement;
import com.ellaza.map.MapAnimator;
import com.ellaza.map.MapPoiDetail;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.TrafficEventInfo;
import com.ellaza.map.ShadowMapAnimator;
import com.ellaza.map.ShadowMapRenderer;
import com.ellaza.navi.ShadowRoutePlan;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.RegionPoiItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navi.TripRecord;
import com.ellaza.navigation.zero.event.PointCoords;
import com.ellaza.navigation.zero.event.TripRecordHolder;
import com.ellaza.navigation.zero.event.text.LabelHolder;
import com.ellaza.navigation.zero.event.text.SearchTextHolder;
import com.ellaza.navigation.zero.event.touch.PoiTouchHolder;
import com.ellaza.navigation.zero.event2.PageBackEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.CloseRestrictionBrowserEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.RouteErrorReportEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.ShowRestrictionDetailsEvent;
import com.ellaza.navigation.zero.functionModule.routePlan.data.ShowVehicleManagementEvent;
import com.ellaza.navigation.zero.functionModule.trip.ShadowTripRecord;
import com.ellaza.navigation.zero.functionModule.trip.TripHistory;
import com.ellaza.navigation.zero.functionModule.trip.TripRecordExt;
import com.ellaza.navigation.zero.functionModule.userCenter.MainScreens;
import com.ellaza.navigation.zero.functionModule.voiceAssistant.VoiceAnalysisLexeme;
import com.ellaza.navigation.zero.functionModule.restrictionBrowser.RestrictionBrowserFragment;
import com.ellaza.navigation.zero.presenter.IndoorFloorPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.presenter.WeatherRestrictionPresenter;
import com.ellaza.navigation.zero.presenter.server.ShadowCity;
import com.ellaza.navigation.zero.util.FileUtils;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.view.LockPositionView;
import com.ellaza.navigation.zero.view.SettingItemView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import standin.server.StandIn;

/**
 * The app's start as the launcher does it: MainActivity through its launcher intent, the
 * permissions answered as a user would, the GL surface created as the GL thread would, and the
 * main screen's jobs from there. startShowsMainScreen prints what the screen shows and writes
 * target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MainActivityTest.ShadowRecordingAnimator.class)
public class MainActivityTest {

    /**
     * The four runtime permissions that start() grants. Calling launch() with none leaves the
     * permission requests waiting, which the refusal test relies on.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    /** The GL surface's calls reach no GPU here. */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> null);

    /** The engine's camera animator: records what the controls ask of it. */
    @Implements(value = MapAnimator.class, isInAndroidSdk = false)
    public static class ShadowRecordingAnimator extends ShadowMapAnimator {
        /**
         * Shared by every test in the class. tearDown clears it, and tests clear it again right
         * before the taps whose requests they count.
         */
        static final List<String> requests = new ArrayList<>();

        @Implementation
        protected static void nativeSetZoomLevel(long handle, float level) {
            requests.add("zoom " + level);
            // Copies the requested level into ShadowZoomRenderer. When that shadow is active, the
            // renderer then reports the level just asked for. A tap from 17 thus moves the camera
            // to 18.
            ShadowZoomRenderer.zoom = level;
        }

        @Implementation
        protected static void nativeSetElevation(long handle, float value) {
            requests.add("elevation " + value);
        }
    }

    /** The engine's satellite layer switch, kept as set. */
    @Implements(value = MapRenderer.class, isInAndroidSdk = false)
    public static class ShadowSatelliteRenderer extends ShadowMapRenderer {
        /**
         * Static, so the value outlives a test. The satellite test sets it to false before it
         * launches.
         */
        static boolean satellite;

        @Implementation
        protected static void nativeEnableSatelliteLayer(long renderer, boolean enable) {
            satellite = enable;
        }

        @Implementation
        protected static boolean nativeIsSatelliteLayerEnabled(long renderer) {
            return satellite;
        }
    }

    /** The engine's camera: it goes to the zoom level the animator is asked for. */
    @Implements(value = MapRenderer.class, isInAndroidSdk = false)
    public static class ShadowZoomRenderer extends ShadowMapRenderer {
        /**
         * Tests set it directly to place the camera, and the animator shadow moves it on each zoom
         * request.
         */
        public static float zoom;

        @Implementation
        protected static float nativeGetZoomLevel(long renderer) {
            return zoom;
        }
    }

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Without this, requests from an earlier test would fill the list that exact-list
        // assertions compare against.
        ShadowRecordingAnimator.requests.clear();
        // The app's singletons outlive a test; closing the activity lets its pages go.
        if (controller != null) {
            // Tests that restart the screen replace this field with the new controller, so only
            // the last activity launched is closed here. It is null when a test never launched
            // one.
            controller.pause().stop().destroy();
        }
    }

    private MainActivity launch(String... granted) {
        Application app = RuntimeEnvironment.getApplication();
        // Only the given permissions are granted, so launch() with no arguments leaves every
        // runtime permission refused.
        shadowOf(app).grantPermissions(granted);
        // Launching through the launch intent from the package manager tests the same entry a
        // launcher uses, instead of naming MainActivity directly.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launcher);
        // setup() takes the activity through create, start and resume. The idle that follows runs
        // the work those callbacks post to the main looper.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** What the GL thread does once the surface exists. */
    private static void createSurface(MainActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Called on the test thread with the no-op GL proxy. The size passed is the decor view's
        // laid-out width and height.
        activity.mMapView.onSurfaceCreated(GL, null);
        activity.mMapView.onSurfaceChanged(GL, root.getWidth(), root.getHeight());
        // Runs the work the surface callbacks posted to the main thread before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the clock run and draws the frames, as the display would. */
    private static void showFrames(MainActivity activity, int millis) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Advances the clock in 16 ms steps. millis 1000 gives 63 steps (t = 0, 16, ..., 992) and
        // 500 gives 32. Each step draws the window into one off-screen bitmap, so drawing and
        // animation code runs as it would on screen.
        for (int t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    private MainActivity start() {
        // All four permissions are granted, so the main screen builds. createSurface then calls
        // the surface callbacks the GL thread would call.
        MainActivity activity = launch(PERMISSIONS);
        createSurface(activity);
        return activity;
    }

    /** The main screen with the app's servers: the stand-in on this machine. */
    private MainActivity startWithServers() throws Exception {
        // The server must be running and its URL saved before start(), so both are in place when
        // the activity launches.
        StandIn.start();
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance().saveString("trafficEyeUrl", StandIn.TRAFFIC_EYE_URL);
        return start();
    }

    /** Runs the main looper until the server's answers have come in, for some 10 s at most. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Each step idles the main looper, then sleeps 10 ms so the server's answers can arrive.
        // After 1000 steps the assertion fails and names what was awaited.
        for (int step = 0; !condition.getAsBoolean(); step++) {
            assertTrue("timed out waiting for " + what, step < 1000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the condition holds runs the UI work posted along with the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The traffic events the service keeps whose description is this one. */
    private static JSONObject trafficEvent(String description) {
        try {
            // Reads the server's current list on every call, so a poll can see an event reported a
            // moment ago. A match compares the eventDetailInfo text, and null means no event has
            // that text yet.
            JSONArray events = new JSONArray(StandIn.trafficEvents());
            for (int i = 0; i < events.length(); i++) {
                if (description.equals(events.getJSONObject(i).optString("eventDetailInfo"))) {
                    return events.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            // Parse errors become unchecked, so the helper can be called inside a BooleanSupplier
            // lambda, which cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void startShowsMainScreen() throws Exception {
        // the app's servers: the stand-in on this machine, the traffic-event service found through its setting
        StandIn.start();
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance().saveString("trafficEyeUrl", StandIn.TRAFFIC_EYE_URL);
        MainActivity activity = start();
        assertTrue(NativeEnv.isInited());
        assertTrue(activity.mMapView.isShown());
        assertTrue(activity.rl_topBar.isShown());
        assertTrue(activity.homeAndCompanySettingView.isShown());
        // The presenter must hold a map renderer once start() has run the surface callbacks.
        assertNotNull(MapPresenter.getInstance().getMapRenderer());

        View root = activity.getWindow().getDecorView();
        // At xhdpi one dp is two pixels, so the 360 by 640 dp screen is 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File picture = new File("target/main-screen.png");
        // Creates target/ under the run's working directory if it does not exist yet, so the
        // stream below can open the file.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A one-line summary for the person reading the test output. Nothing in it is asserted.
        System.out.println("main screen " + root.getWidth() + "x" + root.getHeight()
                + ": map " + activity.mMapView.isShown()
                + ", top bar " + activity.rl_topBar.isShown()
                + " (\"" + activity.tv_mainTopSearchBar.getText() + "\")"
                + ", home/company bar " + activity.homeAndCompanySettingView.isShown()
                + ", engine inited " + NativeEnv.isInited()
                + "; picture " + picture.getAbsolutePath());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void refusedLocationTakesBaseActivityPathToSettings() {
        // No permissions are granted, so the request chain starts and waits on its fragment.
        MainActivity activity = launch();
        // The user refuses the first request of the chain, fine location.
        android.app.Fragment asking = activity.getFragmentManager().findFragmentByTag("com.permission.request.PermissionFragment");
        // Answers the fragment's callback directly with DENIED for fine location, the result a
        // refusal in the system dialog delivers.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        // A missing map view shows the main layout was never inflated.
        assertNull("the main screen must not start", activity.findViewById(R.id.mapView));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("导航零号向您申请定位权限，以提供更加精确的定位和导航服务",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // both buttons lie inside the dialog's quarter of the screen, and 去设置 takes a finger
        View cancel = dialog.findViewById(R.id.tv_cancel);
        int[] at = new int[2];
        cancel.getLocationInWindow(at);
        // The cancel button's bottom edge must lie within the root view's height, so no part of it
        // is pushed off screen.
        assertTrue(at[1] + cancel.getHeight() <= cancel.getRootView().getHeight());
        MainScreens.tap(dialog.findViewById(R.id.tv_ok));
        // The settings page is read back as the next activity the shadow recorded as started.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void zoomAndCompassButtonsReachTheRenderer() {
        MainActivity activity = start();
        // performClick skips hit testing, so only the path from button to animator is checked.
        // Finger-sized targets are tested elsewhere.
        activity.mZoomView.getZoomInButton().performClick();
        activity.mZoomView.getZoomOutButton().performClick();
        activity.mCompassView.performClick();
        // the engine reports level 0: one level up, then back to the lowest
        assertEquals(Arrays.asList("zoom 1.0", "zoom 0.0", "elevation 90.0"), ShadowRecordingAnimator.requests);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void mapControlsServeTheMapAboveTheLoweredDetailsPanel() throws Exception {
        MainActivity activity = start();
        // A long press on a map point, in the same integer coordinates the engine uses, opens the
        // details panel for that point.
        activity.mMapView.onLongPressDown(new Point(11640000, 3990000));
        showFrames(activity, 1000);   // the details panel slides up and rests low
        assertTrue(activity.fragmentContainer_poiDetailView.isShown());
        // Cleared so that only the next tap's request is counted.
        ShadowRecordingAnimator.requests.clear();
        MainScreens.tap(activity.mZoomView.getZoomInButton());
        assertEquals(Arrays.asList("zoom 1.0"), ShadowRecordingAnimator.requests);

        // leaving for the main screen puts them back below its top bar
        EventBus.getDefault().post(new LabelHolder("MainView"));
        shadowOf(Looper.getMainLooper()).idle();
        // A top margin of 0 puts the toolbar container back at its default place under the main
        // screen's bar.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.rl_mainViewToolBarContainer).getLayoutParams()).topMargin);

        // a map label the engine reports tapped, then its details with a category: a panel
        // taller than a point's
        activity.mMapView.onPoiClicked(new MapPoiDetail(1, "中国国家博物馆", 11640700, 3990300, 11640700, 3990300));
        showFrames(activity, 1000);
        // detailListener is the presenter's callback for fetched details. Calling it with a JSON
        // PoiItem gives the panel the category and address rows that make it taller.
        PoiPresenter.PoiDetailListener engine = TestEngine.get(PoiPresenter.getInstance(), "detailListener");
        engine.onPoiDetailFetched(true, new PoiItem("{\"name\":\"中国国家博物馆\",\"typeName\":\"博物馆\",\"address\":\"北京市东城区东长安街16号\",\"x\":11640700,\"y\":3990300,\"entryX\":11640700,\"entryY\":3990300}"));
        showFrames(activity, 1000);
        // Checked while the label's details are up, then again after each of the ways back below.
        controlsServeAboveTheDetails(activity);
        // back from 周边 and from 到这去's route page onto the details still lowered
        controlsServeAfterNearbyAndRoutePageClose(activity);
        // pulled half open, then lowered by a tap above the panel: back from 周边 and 到这去 as before
        int[] at = new int[2];
        View window = activity.getWindow().getDecorView();
        ((ViewGroup) activity.findViewById(R.id.vsv_poiInfoView)).getChildAt(1).getLocationInWindow(at);
        // The drag starts 20 px inside the panel's top and moves by the window's quarter height
        // minus that top. With the top at 900 in a 1280 px window, the move is 320 − 900 = −580.
        MainScreens.drag(window, 100, at[1] + 20, window.getHeight() / 4 - at[1]);
        showFrames(activity, 1000);
        // With the panel pulled this high, the zoom control is hidden.
        assertFalse(activity.mZoomView.isShown());
        // A zero-length drag at x 360 and an eighth of the window's height: 160 px down in a 1280
        // px window.
        MainScreens.drag(window, 360, window.getHeight() / 8, 0);
        showFrames(activity, 1000);
        controlsServeAboveTheDetails(activity);
        controlsServeAfterNearbyAndRoutePageClose(activity);
        // pulled up to full screen by finger, then 周边 and back: no control over the page
        pullDetailsToFullScreen(activity);
        MainScreens.tap(activity.findViewById(R.id.ll_nearSearch));
        MainScreens.tap(activity.findViewById(R.id.near_search_back));
        showFrames(activity, 500);
        ((ViewGroup) activity.findViewById(R.id.vsv_poiInfoView)).getChildAt(1).getLocationInWindow(at);
        // The panel's top must stay within 100 px below the top bar's height, so it is still at
        // full screen after the nearby page closes.
        assertTrue(at[1] < activity.findViewById(R.id.rl_poiInfoViewTopBar).getHeight() + 100);
        // Neither zoom nor lock position may show over the full-screen page.
        assertFalse(activity.mZoomView.isShown() || activity.findViewById(R.id.lockPositionView).isShown());

        // a search's result row with a category and an address
        EventBus.getDefault().post(new LabelHolder("MainView"));
        // Opens through the search page, so the controls are checked for a searched row's details
        // as well as for labels.
        openSearchedRow(activity, "鼓楼西大街停车场", "{\"name\":\"鼓楼西大街停车场\",\"typeName\":\"停车场\",\"address\":\"北京市西城区鼓楼西大街\",\"x\":11639500,\"y\":3994000,\"entryX\":11639500,\"entryY\":3994000}");
        controlsServeAboveTheDetails(activity);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theRegionBarsMapHasTheMainScreensControlsAndTheSearchPageNone() {
        MainActivity activity = MainScreens.start();
        View main = activity.findViewById(R.id.rl_mainViewToolBarContainer);
        int[] mainPlace = new int[2];
        // Stores where the lock button sits on the main screen, so each district's map can be
        // checked to place it at the same spot.
        activity.findViewById(R.id.lockPositionView).getLocationInWindow(mainPlace);
        MainScreens.tap(activity.findViewById(R.id.ll_mianViewEnterSearchViewTopBar));
        View search = activity.findViewById(R.id.fragmentContainer_poiSearchView);
        // Two passes, one for each way out. The back arrow comes first and leaves the search page
        // up, so the second pass reopens a district from it and then leaves by cancel.
        for (View leave : new View[]{activity.findViewById(R.id.iv_jumpRegionBack), activity.findViewById(R.id.iv_jumpRegionViewTopbarCancel)}) {
            // a district among the search's results, tapped
            ((PoiSearchFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer_poiSearchView))
                    .openPoiDetail(new RegionPoiItem("北京市通州区", "110112", new Point(11665000, 3991000), 3));
            showFrames(activity, 500);
            // Each of the five map controls must show on the district's map.
            for (int id : new int[]{R.id.lockPositionView, R.id.zoomView, R.id.customScaleView, R.id.iv_tmc, R.id.iv_layer}) {
                assertTrue(activity.findViewById(id).isShown());
            }
            int[] at = new int[2];
            activity.findViewById(R.id.lockPositionView).getLocationInWindow(at);
            // The lock button must sit where it sat on the main screen.
            assertArrayEquals(mainPlace, at);
            ShadowRecordingAnimator.requests.clear();
            MainScreens.tap(activity.mZoomView.getZoomInButton());
            // One tap must give exactly one animator request.
            assertEquals(1, ShadowRecordingAnimator.requests.size());
            MainScreens.tap(leave);
            // the back arrow brings the search page back with no control over it; the cancel, the main screen with them
            boolean back = leave.getId() == R.id.iv_jumpRegionBack;
            assertEquals(back, search.isShown());
            assertEquals(!back, main.isShown());
        }
        // After cancel, the main screen's own search entry is back.
        assertTrue(activity.findViewById(R.id.ll_mianViewEnterSearchViewTopBar).isShown());
        // a district again, a label on its map, the details' back arrow, then the search page's: the main screen's own bar
        MainScreens.tap(activity.findViewById(R.id.ll_mianViewEnterSearchViewTopBar));
        ((PoiSearchFragment) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer_poiSearchView))
                .openPoiDetail(new RegionPoiItem("北京市密云区", "110118", new Point(11684000, 4038000), 3));
        showFrames(activity, 500);
        // The engine reports a tap on a label while the district's map is up.
        activity.mMapView.onPoiClicked(new MapPoiDetail(1, "密云水库", 11690000, 4052000, 11690000, 4052000));
        showFrames(activity, 1000);
        MainScreens.tap(activity.findViewById(R.id.iv_poiInfoViewTopBarBottomStateBack));
        showFrames(activity, 500);
        assertTrue(search.isShown());
        MainScreens.tap(activity.findViewById(R.id.iv_searchViewBack));
        showFrames(activity, 500);
        assertTrue(activity.findViewById(R.id.ll_mianViewEnterSearchViewTopBar).isShown());
        // The district bar is gone, so leaving the label's details and then the search page did
        // not keep district mode up.
        assertFalse(activity.findViewById(R.id.ll_jumpRegionViewTopBar).isShown());
    }

    /** 周边 then the nearby page's back arrow, 到这去 then the route page's back arrow: the controls serve each time. */
    private static void controlsServeAfterNearbyAndRoutePageClose(MainActivity activity) {
        MainScreens.tap(activity.findViewById(R.id.ll_nearSearch));
        MainScreens.tap(activity.findViewById(R.id.near_search_back));
        // Half a second of frames runs the layout and animations the close posts before positions
        // are measured.
        showFrames(activity, 500);
        controlsServeAboveTheDetails(activity);
        MainScreens.tap(activity.findViewById(R.id.ll_poiInfoViewGotoHere));
        showFrames(activity, 500);
        // Taps the route page's back arrow, after frames have let the page open.
        MainScreens.tap(activity.findViewById(R.id.iv_routePlanMainViewBack));
        showFrames(activity, 500);
        controlsServeAboveTheDetails(activity);
    }

    /** The search bar, a keyword, the engine's one POI, and a finger on its row: its details open. */
    private static void openSearchedRow(MainActivity activity, String keyword, String poi) throws Exception {
        MainScreens.tap(activity.findViewById(R.id.ll_mianViewEnterSearchViewTopBar));
        ((TextView) activity.findViewById(R.id.et_keyWord)).setText(keyword);
        showFrames(activity, 500);
        // SearchJobsTest's helper gives the search its engine answer, built from the one POI's
        // JSON.
        SearchJobsTest.engineFinds(activity, poi);
        ListView results = activity.findViewById(R.id.lv_searchResult);
        // getChildAt counts the list's header views too, so the first result row sits at the index
        // just after them.
        MainScreens.tap(results.getChildAt(results.getHeaderViewsCount()));
        showFrames(activity, 1000);
    }

    /** A finger drags the details panel from its top to the window's top. */
    private static void pullDetailsToFullScreen(MainActivity activity) {
        int[] at = new int[2];
        ((ViewGroup) activity.findViewById(R.id.vsv_poiInfoView)).getChildAt(1).getLocationInWindow(at);
        // The drag starts 20 px inside the panel and moves by minus its top, bringing that top up
        // to y 0.
        MainScreens.drag(activity.getWindow().getDecorView(), 100, at[1] + 20, -at[1]);
        showFrames(activity, 1000);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowRoutePlan.class, ShadowRoutePlan.Session.class})
    public void theFullDetailsPagesGoHerePlansToThePlaceItShows() throws Exception {
        MainActivity activity = start();
        // ShadowRoutePlan's lists are static, so requests from earlier tests are cleared first.
        ShadowRoutePlan.reset();
        // The first pass opens the label on the plain map. The second first opens a searched row's
        // details, so the label's details lie over another details page.
        for (String searchedFirst : new String[]{null, "鼓楼西大街停车场"}) {
            if (searchedFirst != null) {
                // a searched row's details first, then a label on the map above them
                openSearchedRow(activity, searchedFirst, "{\"name\":\"" + searchedFirst + "\",\"x\":11639500,\"y\":3994000,\"entryX\":11639500,\"entryY\":3994000}");
            }
            activity.mMapView.onPoiClicked(new MapPoiDetail(1, "中国国家博物馆", 11640700, 3990300, 11640700, 3990300));
            showFrames(activity, 1000);
            // The lowered panel's top bar must be drawn whole before the pull.
            liesWhole(activity.findViewById(R.id.ll_poiInfoViewTopBarBottomState));
            pullDetailsToFullScreen(activity);
            liesWhole(activity.findViewById(R.id.iv_poiInfoViewTopBarTopStateBarBack));
            liesWhole(activity.findViewById(R.id.tv_searchResultReviewTopBarTopStateGotoHere));
            MainScreens.tap(activity.findViewById(R.id.tv_searchResultReviewTopBarTopStateGotoHere));
            showFrames(activity, 500);
            assertTrue(activity.fragmentContainer_routePlanView.isShown());
            // The last route request must run from 我的位置 to the label's name, not to the searched
            // row's place below it.
            assertEquals(Arrays.asList("我的位置", "中国国家博物馆"), ShadowRoutePlan.REQUESTS.get(ShadowRoutePlan.REQUESTS.size() - 1));
            MainScreens.leave(() -> EventBus.getDefault().post(new LabelHolder("MainView")));
            showFrames(activity, 500);
        }
    }

    /** The details page's top bar shows the view whole, not cut by the views that hold it. */
    private static void liesWhole(View view) {
        Rect drawn = new Rect();
        assertTrue(view.getGlobalVisibleRect(drawn));
        // getGlobalVisibleRect returns false when no part of the view is on screen. An equal
        // height means no ancestor cuts off its top or bottom.
        assertEquals(view.getHeight(), drawn.height());
    }

    /** 定位, the scale's place and + / − lie above the details panel's top, and + zooms the map. */
    private static void controlsServeAboveTheDetails(MainActivity activity) {
        int[] at = new int[2];
        ((ViewGroup) activity.findViewById(R.id.vsv_poiInfoView)).getChildAt(1).getLocationInWindow(at);
        // The panel's top is stored because at is reused for each control's position below.
        int panelTop = at[1];
        for (View control : new View[]{activity.findViewById(R.id.lockPositionView), activity.mZoomView, activity.findViewById(R.id.customScaleView)}) {
            assertTrue(control.isShown());
            control.getLocationInWindow(at);
            // Each control's bottom edge must be at or above the panel's top.
            assertTrue(at[1] + control.getHeight() <= panelTop);
        }
        ShadowRecordingAnimator.requests.clear();
        MainScreens.tap(activity.mZoomView.getZoomInButton());
        assertEquals(1, ShadowRecordingAnimator.requests.size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void mainScreenControlsAreTappedByFingerAndDoTheirJobs() {
        MainActivity activity = start();
        // MainScreens.unusable must report nothing for the whole window.
        assertEquals(Collections.emptyList(), MainScreens.unusable(activity.getWindow().getDecorView()));

        MainScreens.tap(activity.mZoomView.getZoomInButton());
        assertEquals(Arrays.asList("zoom 1.0"), ShadowRecordingAnimator.requests);
        MainScreens.tap(activity.mLockPositionView);
        // The test has no location fix, so the lock button shows its waiting toast.
        assertEquals("正在获取定位信息...", ShadowToast.getTextOfLatestToast());

        // no home set yet: the home box opens the route page to set one
        MainScreens.tap(activity.findViewById(R.id.rl_setHomeAddressContainer));
        assertTrue(activity.fragmentContainer_routePlanView.isShown());
        // A second of clock lets the route page finish opening before the test leaves it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        MainScreens.leave(() -> EventBus.getDefault().post(new LabelHolder("MainView")));

        RecyclerView grid = activity.findViewById(R.id.rv_homePage);
        // Item 6 of the home grid is the one that opens the user centre.
        MainScreens.tap(grid.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.ll_userCenterParent));
        assertTrue(activity.fragmentContainer_userCenter.isShown());
    }

    @Test
    public void lockPositionButtonWaitsForAFix() {
        MainActivity activity = start();
        activity.mLockPositionView.performClick();
        assertEquals("正在获取定位信息...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRestartedMainScreenLeavesOneHomeAndCompanyBarOnTheTripHistory() throws Exception {
        // The same list object is read before the first launch. Its size after one launch and
        // after a restart shows whether the destroyed screen took its bar's listener away.
        List<?> listeners = TestEngine.get(TripHistory.getInstance(), "dataChangeListeners");
        start();
        int once = listeners.size();
        controller.pause().stop().destroy();
        start();
        assertEquals(once, listeners.size());
    }

    @Test
    public void aRestartedMainScreensOldLockButtonNoLongerFollowsTheLocation() throws Exception {
        LockPositionView old = start().mLockPositionView;
        // Both listener objects of the first screen's lock button are kept, to look for them after
        // the restart.
        Object fixes = TestEngine.get(old, "locationListener");
        Object headings = TestEngine.get(old, "magneticListener");
        controller.pause().stop().destroy();
        start();
        List<?> location = TestEngine.get(LocationPresenter.getInstance(), "locationListeners");
        List<?> heading = TestEngine.get(LocationPresenter.getInstance(), "headingListeners");
        // Neither old listener may remain in the location presenter's lists once the first screen
        // is destroyed.
        assertFalse(location.contains(fixes) || heading.contains(headings));
    }

    @Test
    public void layerButtonOpensSettingsDrawerAndSwitchesAreKept() {
        MainActivity activity = start();
        assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.END));
        activity.findViewById(R.id.iv_layer).performClick();
        showFrames(activity, 1000);   // the drawer slides in
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.END));

        SettingItemView favorites = activity.settingView.findViewById(R.id.setting_view_collectPoi);
        // Read before the click, so the test works whichever way the setting starts.
        boolean before = NaviSettings.isShowFavoriteLayer();
        favorites.performClick();
        assertEquals(!before, NaviSettings.isShowFavoriteLayer());
        assertEquals(!before, favorites.isLockChecked());

        // Kept across a restart of the screen.
        controller.pause().stop().destroy();
        // A new activity must read the switch that was saved.
        MainActivity restarted = start();
        SettingItemView again = restarted.settingView.findViewById(R.id.setting_view_collectPoi);
        assertEquals(!before, again.isLockChecked());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void drawerSwitchesAreTappedByFingerAndMultiPointsLoadTheirCases() throws Exception {
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        // Saved before start(), so the launch sees debug mode on.
        AppPreferences.getInstance().saveBoolean("isDebugMode", true);
        MainActivity activity = start();
        MainScreens.tap(activity.findViewById(R.id.iv_layer));
        showFrames(activity, 1000);   // the drawer slides in
        assertEquals(Collections.emptyList(), MainScreens.unusable(activity.settingView));

        boolean heatMap = NaviSettings.isEnableHeatMap();
        MainScreens.tap(activity.settingView.findViewById(R.id.setting_view_heatMap));
        // Each tap must flip the stored setting.
        assertEquals(!heatMap, NaviSettings.isEnableHeatMap());
        // the row that switches the traffic-event layer says so (the main screen's 路况 is real-time traffic)
        SettingItemView events = activity.settingView.findViewById(R.id.setting_view_traffic);
        assertEquals("交通事件", ((TextView) events.findViewById(R.id.item_view_name)).getText().toString());
        boolean te = NaviSettings.isEnableTe();
        MainScreens.tap(events);
        assertEquals(!te, NaviSettings.isEnableTe());

        MainScreens.tap(activity.settingView.findViewById(R.id.setting_view_multiPoints));
        // Polled with await, since the tap alone need not leave the cases loaded.
        await("the cluster cases", () -> FileUtils.getClusterElements() != null);
        ClusterElement first = FileUtils.getClusterElements()[0];
        // Six cases are loaded, and the first sits at 11639000, 3990000.
        assertEquals(6, FileUtils.getClusterElements().length);
        assertEquals(11639000, first.x);
        assertEquals(3990000, first.y);
    }

    @Test
    public void tmcButtonTogglesTrafficAndKeepsIt() {
        MainActivity activity = start();
        activity.iv_tmc.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ShadowMapRenderer.tmc holds the traffic layer state last given to the renderer.
        assertTrue(ShadowMapRenderer.tmc);
        assertTrue(NaviSettings.isEnableTmc());
        // The refresh time row appears once traffic is on.
        assertEquals(View.VISIBLE, activity.tv_tmc_last_refresh_time.getVisibility());
        activity.iv_tmc.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowMapRenderer.tmc);
        assertFalse(NaviSettings.isEnableTmc());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowSatelliteRenderer.class)
    public void tmcButtonWritesItsRefreshTimeAndKeepsTheSatelliteLayer() {
        MainActivity activity = MainScreens.start();
        MainScreens.tap(activity.findViewById(R.id.iv_layer));
        showFrames(activity, 1000);   // the drawer slides in
        MainScreens.tap(activity.settingView.findViewById(R.id.iv_satellite));
        assertTrue(ShadowSatelliteRenderer.satellite);
        // The back key closes the drawer, and a second of frames lets it slide out before the
        // traffic button is tapped.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        showFrames(activity, 1000);

        MainScreens.tap(activity.iv_tmc);
        assertTrue(NaviSettings.isEnableTmc());
        String refreshed = activity.tv_tmc_last_refresh_time.getText().toString();
        // A time, then the 更新 suffix. The time is either a two-digit hour or 上午/下午 with an hour,
        // then a colon and two-digit minutes, so both 24-hour and 12-hour formats pass: "09:05更新"
        // or "下午3:05更新".
        assertTrue(refreshed, refreshed.matches("(\\d\\d|[上下]午\\d+):\\d\\d更新"));
        assertTrue(activity.tv_tmc_last_refresh_time.isShown());
        // Turning traffic on must leave the satellite layer on.
        assertTrue(ShadowSatelliteRenderer.satellite);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowZoomRenderer.class)
    public void scaleBarShowsTheMapScaleAndFollowsTheZoom() throws Exception {
        // The zoom is set to 0 before launch, since the static value may hold another test's
        // level.
        ShadowZoomRenderer.zoom = 0;
        MainActivity activity = MainScreens.start();
        assertTrue(activity.customScaleView.isShown());
        // mText is private and read by reflection. At zoom 0 the scale reads 500km.
        assertEquals("500km", TestEngine.get(activity.customScaleView.getScaleView(), "mText"));
        // the logo lies over none of the scale's words: it shows alone until the camera moves
        View bar = activity.customScaleView.getScaleView();
        View logo = activity.customScaleView.findViewById(R.id.iv_logo);
        assertFalse("the logo covers the scale's words", bar.isShown() && logo.isShown());
        MainScreens.tap(activity.mZoomView.getZoomInButton());
        activity.mMapView.onCameraChanged(0x82);   // the engine: the camera's zoom level and scale changed
        MainScreens.idle();
        assertTrue(bar.isShown() && !logo.isShown());
        // One level up halves the span: 500km at 0, 250km at 1.
        assertEquals("250km", TestEngine.get(activity.customScaleView.getScaleView(), "mText"));

        // from 17 up to the range's top, 19: the scale reads its last step; then back down
        ShadowZoomRenderer.zoom = 17;   // the camera at 17, as a pinch leaves it
        // Two taps from 17 ask for 18, then 19, and the animator shadow moves the camera to each.
        for (int i = 0; i < 2; i++) {
            MainScreens.tap(activity.mZoomView.getZoomInButton());
            activity.mMapView.onCameraChanged(2);
        }
        assertEquals(19, ShadowZoomRenderer.zoom, 0);
        assertEquals("0.5m", TestEngine.get(activity.customScaleView.getScaleView(), "mText"));
        // Three taps down from 19 reach 16, where the scale reads 1m.
        for (int i = 0; i < 3; i++) {
            MainScreens.tap(activity.mZoomView.getZoomOutButton());
            activity.mMapView.onCameraChanged(2);
        }
        assertEquals(16, ShadowZoomRenderer.zoom, 0);
        assertEquals("1m", TestEngine.get(activity.customScaleView.getScaleView(), "mText"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowSatelliteRenderer.class)
    public void satelliteStaysOnAfterTheUserCentersVehicleMode() {
        // Cleared first so the tap below is what turns satellite on.
        ShadowSatelliteRenderer.satellite = false;
        MainActivity activity = MainScreens.start();
        MainScreens.tap(activity.findViewById(R.id.iv_layer));
        showFrames(activity, 1000);   // the drawer slides in
        MainScreens.tap(activity.settingView.findViewById(R.id.iv_satellite));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        showFrames(activity, 1000);

        MainScreens.tap(activity.findViewById(R.id.iv_userHead));
        View center = activity.fragmentContainer_userCenter;
        MainScreens.tap(center.findViewById(R.id.user_center_map_setting));
        // Vehicle mode is turned on and then off again, so the test checks its effects after a
        // full round trip.
        MainScreens.tap(center.findViewById(R.id.setting_view_vehicle_mode));   // on, then off again
        MainScreens.tap(center.findViewById(R.id.setting_view_vehicle_mode));
        MainScreens.tap(center.findViewById(R.id.iv_back));
        // Two back taps leave the map settings and then the user centre.
        MainScreens.tap(center.findViewById(R.id.iv_back));
        assertTrue(activity.rl_topBar.isShown());
        // Satellite must still be on after the vehicle-mode round trip.
        assertTrue(ShadowSatelliteRenderer.satellite);
    }

    @Test
    public void pagesOpenOverEachOtherAndBackReturnsToTheOneBeneath() {
        MainActivity activity = start();
        activity.mIvWeChatLoginHorizontal.performClick();   // the user head opens the user centre
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.fragmentContainer_userCenter.isShown());
        assertFalse(activity.rl_topBar.isShown());

        EventBus.getDefault().post(new LabelHolder("FavoriteView"));   // its favourites item
        assertTrue(activity.fragmentContainer_favoriteView.isShown());
        assertFalse(activity.fragmentContainer_userCenter.isShown());

        EventBus.getDefault().post(new PageBackEvent(false));   // back on the favourites page
        assertFalse(activity.fragmentContainer_favoriteView.isShown());
        assertTrue(activity.fragmentContainer_userCenter.isShown());

        // From the user centre, this label goes straight to the main screen with no stop on the
        // pages between.
        EventBus.getDefault().post(new LabelHolder("MainView"));
        assertFalse(activity.fragmentContainer_userCenter.isShown());
        assertTrue(activity.rl_topBar.isShown());
        assertTrue(activity.homeAndCompanySettingView.isShown());
    }

    @Test
    public void voiceButtonStartsAssistantUntilTheRecogniserGivesUp() {
        MainActivity activity = start();
        activity.mVoiceWakeUpButton.performClick();
        // The assistant view shows at once after the click.
        assertTrue(activity.mVoiceAssistantView.isVisible());
        shadowOf(Looper.getMainLooper()).idle();   // the speech stand-in hears nothing
        assertTrue(activity.mVoiceAssistantView.isHidden());
    }

    @Test
    public void aboutPageShowsNameAndVersion() {
        start();
        // Built on its own, after start() has set up the app's environment.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertFalse(about.isFinishing());
        // The version line is the app name, a space and 1.0.
        assertEquals(about.getString(R.string.app_name) + " 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void indoorFloorPresenterStartsWithTheMap() throws Exception {
        start();
        IndoorFloorPresenter presenter = IndoorFloorPresenter.getInstance();
        // Both fields are private and read by reflection. They must be set once the map has
        // started.
        assertTrue((Boolean) TestEngine.get(presenter, "initialized"));
        assertNotNull(TestEngine.get(presenter, "indoorController"));
    }

    @Test
    @Config(shadows = ShadowTripRecord.class)
    public void finishedTripIsKeptInTheTripsOfTheUser() throws Exception {
        // Set to null before launch, so no user key from an earlier test is in place.
        TestEngine.set(TripHistory.getInstance(), "key", null);
        start();
        EventBus.getDefault().post(new SearchTextHolder("u1"));   // logged in
        TripRecord driven = new TripRecord("天安门", "国贸", new Point(11639750, 3990850), new Point(11640000, 3991000),
                1000L, 601000L);
        // The history is checked with the TripRecordExt made from the record's JSON. The event
        // below sends the record this object holds.
        TripRecordExt trip = new TripRecordExt(ShadowTripRecord.json(driven));
        EventBus.getDefault().post(new TripRecordHolder(trip.tripRecord));   // as the navigation ends
        assertTrue(TripHistory.getInstance().contains(trip));

        EventBus.getDefault().post(new SearchTextHolder(""));   // another user's trips
        assertFalse(TripHistory.getInstance().contains(trip));
    }

    @Test
    public void routePlanOpensVehicleAndRestrictionPagesAndTheyClose() {
        MainActivity activity = start();
        EventBus.getDefault().post(new ShowVehicleManagementEvent());
        assertTrue(activity.fragmentContainer_vehicleManagementView.isShown());

        EventBus.getDefault().post(new ShowRestrictionDetailsEvent());
        assertTrue(activity.fragmentContainer_restrictionbrowserView.isShown());
        EventBus.getDefault().post(new CloseRestrictionBrowserEvent());
        assertFalse(activity.fragmentContainer_restrictionbrowserView.isShown());
        // Closing the restriction browser leaves the vehicle page that was under it.
        assertTrue(activity.fragmentContainer_vehicleManagementView.isShown());
    }

    @Test
    public void routeErrorReportOpensItsFeedbackUntilItIsLeft() {
        MainActivity activity = start();
        EventBus.getDefault().post(new RouteErrorReportEvent());
        assertTrue(activity.fragmentContainer_FeedbackRouteErrorView.isShown());
        // A PoiTouchHolder carrying null closes the feedback page, and the main screen's top bar
        // comes back.
        EventBus.getDefault().post(new PoiTouchHolder(null));
        assertFalse(activity.fragmentContainer_FeedbackRouteErrorView.isShown());
        assertTrue(activity.rl_topBar.isShown());
    }

    @Test
    public void pointPickedOnTheMapReturnsToThePageBeneath() {
        MainActivity activity = start();
        // Opened directly instead of by a tap, so the test starts on the route page.
        activity.enterRoutePlanView();
        EventBus.getDefault().post(new PointCoords(2, -1));   // the route plan page picks the end point
        assertTrue(activity.fragmentContainer_selectNaviPointView.isShown());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.fragmentContainer_selectNaviPointView.isShown());
        // Back leaves the point picker and shows the route page under it.
        assertTrue(activity.fragmentContainer_routePlanView.isShown());
    }

    @Test
    public void trafficEventTappedOnTheMapShowsAndIsRelievedBySignedInUser() throws Exception {
        MainActivity activity = startWithServers();
        TrafficFeedbackPresenter traffic = TrafficFeedbackPresenter.getInstance();
        // Reports through the presenter to the StandIn server, with a token made for the same
        // phone number that signs in below.
        traffic.reportTrafficEvent(traffic.createToken("13800006666"),
                Collections.singletonList(new Point(11640321, 3990654)), traffic.getTimestamp(),
                "|右侧车道", "交通事故", "|剐蹭", "两车剐蹭");
        await("the reported event", () -> trafficEvent("两车剐蹭") != null);
        // The server's id for the event, given with the tap so the remove button acts on this
        // event.
        String eventId = trafficEvent("两车剐蹭").getString("eventId");

        // the engine reports a tap on the event's icon
        activity.mMapView.onTrafficEventIconClicked(3,
                new TrafficEventInfo(3, "两车剐蹭", "长安街", 11640321, 3990654, eventId, 1));
        shadowOf(Looper.getMainLooper()).idle();
        // The panel shows the event's type as title and its detail as content.
        assertTrue(activity.mTrafficEventContainer.isShown());
        assertEquals("交通事故", ((TextView) activity.findViewById(R.id.traffic_title)).getText().toString());
        assertEquals("两车剐蹭", ((TextView) activity.findViewById(R.id.traffic_content)).getText().toString());
        View remove = activity.findViewById(R.id.traffic_remove);

        // not signed in: sent to the login page, nothing reaches the service
        AppPreferences.getInstance().saveBoolean("loginState", false);
        remove.performClick();
        assertEquals("请先登入", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Status stays reported, so the refused removal sent nothing to the server.
        assertEquals("reported", trafficEvent("两车剐蹭").getString("status"));

        // signed in, as the login leaves it
        AppPreferences.getInstance().saveBoolean("loginState", true);
        AppPreferences.getInstance().saveString("phoneNumber", "13800006666");
        // Cleared so the await below waits for the answer's toast, not the earlier one.
        ShadowToast.reset();
        remove.performClick();
        await("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("事件已解除", ShadowToast.getTextOfLatestToast());
        // The server now holds the event as relieved.
        assertEquals("relieved", trafficEvent("两车剐蹭").getString("status"));
    }

    @Test
    @Config(shadows = ShadowCity.class)
    public void firstFixShowsWeatherAndPlateRestrictionBanner() throws Exception {
        // ShadowCity.name is private and static, so it is set by reflection before launch.
        Field city = ShadowCity.class.getDeclaredField("name");
        city.setAccessible(true);
        city.set(null, "北京市");   // the engine places the fix in Beijing
        WeatherRestrictionPresenter presenter = WeatherRestrictionPresenter.getInstance();
        // Both are cleared so nothing from an earlier test is shown before the fix.
        TestEngine.set(presenter, "restrictionBean", null);
        TestEngine.set(presenter, "cityCode", "");
        MainActivity activity = startWithServers();
        assertFalse(activity.weatherRestrictionView.isShown());

        // a cell fix, which counts only when no GPS fix came in the last 20 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        // Longitude, then latitude, in degrees.
        MainScreens.cellFix(116.39832, 39.90923);
        await("the banner", () -> activity.weatherRestrictionView.isShown());

        String temperature = ((TextView) activity.findViewById(R.id.tv_weather_temperature)).getText().toString();
        // A whole number with an optional minus sign.
        assertTrue(temperature, temperature.matches("-?\\d+"));
        assertTrue(activity.findViewById(R.id.ll_lastNumber).isShown());
        String restriction = ((TextView) activity.findViewById(R.id.tv_last_number_restriction)).getText().toString();
        DayOfWeek today = LocalDate.now().getDayOfWeek();
        boolean weekend = today == DayOfWeek.SATURDAY || today == DayOfWeek.SUNDAY;
        // Depends on the day the test runs. On weekends the text is 今日不限行 with a trailing space,
        // on weekdays 尾号限行.
        assertEquals(weekend ? "今日不限行 " : "尾号限行", restriction);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void detailsNavigationPlansTheRouteThere() throws Exception {
        MainActivity activity = start();
        Point point = new Point(11640000, 3990000);
        activity.mMapView.onLongPressDown(point);
        showFrames(activity, 1000);   // the panel slides up
        MainScreens.tap(activity.findViewById(R.id.ll_navigation));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Fragment plan = MainScreens.page(activity, R.id.fragmentContainer_routePlanView);
        assertTrue(plan instanceof RoutePlanFragment);
        // Route plan point 6 holds the pressed point, and point 4 holds the start named 我的位置.
        assertEquals(point, NaviPresenter.getInstance().findRoutePlanPoint(6).poiItem.position);
        assertEquals("我的位置", NaviPresenter.getInstance().findRoutePlanPoint(4).poiItem.name);
        // straight into navigation: the planning header stays hidden
        assertTrue((Boolean) TestEngine.get(plan, "directNavigation"));
        // The header must not be shown on the route page.
        assertFalse(plan.getView().findViewById(R.id.routePlanHeaderView).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void routePageBackReturnsToTheMainScreen() {
        MainActivity activity = start();
        MainScreens.tap(activity.ll_enterRoutePlanView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View page = activity.findViewById(R.id.fragmentContainer_routePlanView);
        assertTrue(page.isShown());
        MainScreens.tap(activity.findViewById(R.id.iv_routePlanMainViewBack));
        showFrames(activity, 500);   // the header slides out
        // The page's fragment is gone, not only hidden.
        assertNull(MainScreens.page(activity, R.id.fragmentContainer_routePlanView));
        assertFalse(page.isShown());
        assertTrue(activity.rl_topBar.isShown());
    }

    @Test
    public void spokenRestrictionOnTheRoutePageOpensTheRestrictionBrowser() {
        MainActivity activity = start();
        MainScreens.tap(activity.ll_enterRoutePlanView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        VoiceAnalysisLexeme spoken = new VoiceAnalysisLexeme();
        // A lexeme with intent LIMIT_NUM is passed straight to the route page's voice handler.
        spoken.intent = "LIMIT_NUM";
        ((RoutePlanFragment) MainScreens.page(activity, R.id.fragmentContainer_routePlanView)).onVoiceCommand(spoken);
        shadowOf(Looper.getMainLooper()).idle();
        // The restriction browser's page is open.
        assertTrue(MainScreens.page(activity, R.id.fragmentContainer_restrictionbrowserView) instanceof RestrictionBrowserFragment);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void cruiseExitReturnsToTheMainScreen() {
        MainActivity activity = start();
        // Item 2 of the home grid opens the cruise page.
        MainScreens.tap(activity.mRvItem.getChildAt(2).findViewById(R.id.ll_userCenterParent));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(MainScreens.page(activity, R.id.fragmentContainer_routeWandererView) instanceof RouteWandererFragment);
        View bar = activity.findViewById(R.id.route_wanderer_bottom_bar);
        // Leaving takes two taps: show_exit first, then hint_exit, with a second of clock after
        // each.
        MainScreens.tap(bar.findViewById(R.id.show_exit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        MainScreens.tap(bar.findViewById(R.id.hint_exit));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(MainScreens.page(activity, R.id.fragmentContainer_routeWandererView));
        assertTrue(activity.rl_topBar.isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void mapPickerNamesThePointAndSavesItByThatName() throws Exception {
        MainActivity activity = start();
        MainScreens.tap(activity.ll_enterRoutePlanView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        MainScreens.tap(activity.findViewById(R.id.et_endPoint));
        MainScreens.tap(activity.findViewById(R.id.ll_selectRoutePointOnMap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(MainScreens.page(activity, R.id.fragmentContainer_selectNaviPointView) instanceof SelectNaviPointFragment);
        // its title 地图选点 reads below the status bar's strip
        TextView title = (TextView) ((ViewGroup) activity.findViewById(R.id.rl_topTitle)).getChildAt(1);
        int[] titleAt = new int[2];
        title.getLocationInWindow(titleAt);
        assertEquals("地图选点", title.getText().toString());
        // The title's top must lie at or below the status bar's height.
        assertTrue(titleAt[1] >= WindowBarHelper.getInstance().getStatusBarHeight());

        // the map came to rest: the engine names the point under the pin
        ReverseGeocoder geocoder = PoiPresenter.getInstance().getReverseGeocoder();
        engineNames(geocoder, "海淀区", "中关村大街");
        // The area line joins the answer's city, district and road: 北京市, 海淀区 and 中关村大街.
        assertEquals("北京市海淀区中关村大街", ((TextView) activity.findViewById(R.id.tv_area)).getText().toString());

        // a finger pans the map: the engine is asked for the name of the new point
        View root = activity.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down at the window's centre, then a move 100 px right and down, then up 50 ms later.
        // That makes a pan, not a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + 100, y + 100, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x + 100, y + 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The pan gives a new geocoder, and the answer below goes to it, for the new point.
        assertNotSame(geocoder, PoiPresenter.getInstance().getReverseGeocoder());
        engineNames(PoiPresenter.getInstance().getReverseGeocoder(), "朝阳区", "建国路");

        MainScreens.tap(activity.findViewById(R.id.tv_selectPoint));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The picked point is saved under the name from the last answer, not the first.
        assertEquals("北京市朝阳区建国路", NaviPresenter.getInstance().findRoutePlanPoint(6).poiItem.name);
    }

    /** The engine's answer to a request for the name of a point. */
    private static void engineNames(ReverseGeocoder geocoder, String area, String road) throws Exception {
        TestEngine.set(geocoder, "mHandle", 1L);   // as the engine creates it
        Object engineSide = TestEngine.get(geocoder, "mInternalEventHandler");
        // The inner handler's method is found by reflection and made accessible, since its class
        // is reached only through the geocoder's private field.
        Method answer = engineSide.getClass().getMethod("onReverseGeoRequest", int.class, Object.class);
        answer.setAccessible(true);
        // Only the district and road strings differ between calls. The numeric fields are all
        // zero.
        answer.invoke(engineSide, ReverseGeocoder.Event.succeeded, new ReverseGeocoderDetail(0, 0, 0, 0,
                0, 0, 0, "北京市", "北京市", area, "", "", "", "", "", "", road, "", ""));
        // Half a second of clock runs the UI updates the answer posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
