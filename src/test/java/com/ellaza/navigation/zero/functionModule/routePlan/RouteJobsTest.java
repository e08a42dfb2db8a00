/*
 * Robolectric checks that walk MainActivity through route planning, navigation, simulation,
 * cruise, restrictions, vehicles, feedback and GPS log replay by touch, while the test plays the
 * native engine. The nested shadows give engine calls fixed answers; each test switches on the
 * ones it needs through @Config, next to the class-level ShadowRoutePlan ones. start() grants
 * permissions, launches the activity up to a first map frame and clears presenter state, and
 * close() destroys it. Helpers chain planToTiananmen, engineAnswers and navigateToTiananmen, call
 * engine listeners read through TestEngine, and advance the main looper's clock with idle or
 * showFrames. Singletons and static recorders outlive a test, so checks compare counts taken
 * before and after a step.
 */
package com.ellaza.navigation.zero.functionModule.routePlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.TestEngine;
import com.ellaza.map.MapView;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.ShadowMapRenderer;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.navi.Dashboard;
import com.ellaza.navi.DepartInFutureRouter;
import com.ellaza.navi.ExpandView3;
import com.ellaza.navi.GuidanceTextGenerator;
import com.ellaza.navi.GpsDebugger;
import com.ellaza.navi.LaneDetector;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.navi.HighwayGuide;
import com.ellaza.navi.HighwayGuideItem;
import com.ellaza.navi.HighwayGuideText;
import com.ellaza.navi.DashboardReadings;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.ShadowRouteBase;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteExplorer;
import com.ellaza.navi.RouteStatus;
import com.ellaza.navi.TurnIconView;
import com.ellaza.navi.TurnIconModel;
import com.ellaza.navi.GuidanceText;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RouteDetailBrowser;
import com.ellaza.navi.RouteDetailItem;
import com.ellaza.navi.RouterErrorInfo;
import com.ellaza.navi.ShadowRoutePlan;
import com.ellaza.navi.EnrouteRegulationNotice;
import com.ellaza.navi.RestrictionShape;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.LoginActivity;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.activity.MainActivityTest.ShadowRecordingAnimator;
import com.ellaza.navigation.zero.activity.MainActivityTest.ShadowZoomRenderer;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.event.detail.PoiSelection;
import com.ellaza.navigation.zero.event.text.LabelHolder;
import com.ellaza.navigation.zero.functionModule.restrictionBrowser.RestrictionBrowserFragment;
import com.ellaza.navigation.zero.functionModule.restrictionBrowser.RestrictionBrowserTest;
import com.ellaza.navigation.zero.functionModule.feedback.FeedbackRouteErrorFragment;
import com.ellaza.navigation.zero.functionModule.routeWanderer.RouteWandererFragment;
import com.ellaza.navigation.zero.functionModule.trip.TripRecordPreviewFragment;
import com.ellaza.navigation.zero.functionModule.userCenter.MainScreens;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.model.VehicleInfo2;
import com.ellaza.navigation.zero.functionModule.vehicleManagement.VehicleManagementFragment;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.FavoritePresenter;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.presenter.MapCameraPresenter;
import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.PoiPresenter;
import com.ellaza.navigation.zero.presenter.SettingManager;
import com.ellaza.navigation.zero.presenter.server.ServerTestSupport;
import com.ellaza.navigation.zero.view.CustomScaleView;
import com.ellaza.navigation.zero.view.HighwayGuideDialog;
import com.ellaza.navigation.zero.view.NavingRoadNameView;
import com.ellaza.navigation.zero.view.ZoomView;
import com.ellaza.navigation.zero.presenter.VehicleManager;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.StoragePaths;
import com.ellaza.navigation.zero.util.WindowBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

import standin.server.StandIn;

/**
 * The route jobs, each entered from the main screen as the user does. The engine's part (its GL
 * surface, its session events, a GPS fix) is played by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRoutePlan.class, ShadowRoutePlan.Session.class, ShadowRoutePlan.Regulations.class})
public class RouteJobsTest {
    /** The engine as a restart finds it: the last navigation, to 天安门, can be resumed. */
    @Implements(value = NaviSession.class, isInAndroidSdk = false)
    public static class ShadowResumableSession {
        /**
         * With this answer true and the other resume shadows listed, the launch in start() ends on
         * a navigation page, which the job20 checks read right after start().
         */
        @Implementation
        protected static boolean nativeCanResumeNavigation(long plan) {
            return true;
        }

        @Implementation
        protected static RouteBase nativeGetRoute() {
            // Each call gives a fresh RouteBase with handle 1, the same handle engineAnswers
            // passes for a first route elsewhere.
            return new RouteBase(1L);
        }

        /** The engine answers with the route half a second after, as it does a planning. */
        @Implementation
        protected static void nativeResumeNavigation() {
            // Posted 500 ms ahead on the main looper, so the answer comes on a later turn. start()
            // idles again after launch(), which lets it land; job20's relaunch idles only 300 ms
            // first and still finds the page planning, and the idle() after that runs it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                try {
                    // The same callbacks engineAnswers uses: the session's inner listener gets
                    // event 1, the presenter's route explorer listener the route change, then
                    // event 3 follows, here with null instead of a RouteCollection.
                    NaviSession.EventHandler engine = TestEngine.get(NaviSession.getInstance(), "mInnerEventListener");
                    engine.onNaviSessionEvent(1, null);
                    RouteExplorer.RouteExplorerListener explorer = TestEngine.get(NaviPresenter.getInstance(), "routeExplorerListener");
                    explorer.onRouteChanged(1, new RouteBase[]{new RouteBase(1L)});
                    engine.onNaviSessionEvent(3, null);
                } catch (Exception e) {
                    // TestEngine.get throws checked exceptions, which the lambda can't; wrapped, a
                    // failure breaks out of the looper idle that runs this post and fails the test
                    // there.
                    throw new IllegalStateException(e);
                }
            }, 500);
        }
    }

    // Gives the resumed route a plan; a new RoutePlan each call, whose native calls
    // ShadowResumedPlan answers when both are listed, as in the job20 checks.
    @Implements(value = RouteBase.class, isInAndroidSdk = false)
    public static class ShadowResumedRoute extends ShadowRouteBase {
        @Implementation
        protected static RoutePlan nativeGetPlan(long handle) {
            // A new instance on each call; nothing here keeps the plan between calls.
            return new RoutePlan();
        }
    }

    @Implements(value = RoutePlan.class, isInAndroidSdk = false)
    public static class ShadowResumedPlan {
        @Implementation
        protected static long nativeCreate() {
            // Every plan created gets handle 1; the destination calls below ignore the handle
            // anyway.
            return 1L;
        }

        @Implementation
        protected static int nativeGetDestinationNum(long plan) {
            // One destination for any plan; nativeGetDestination answers the same point whatever
            // index it is given.
            return 1;
        }

        @Implementation
        protected static PoiFavorite nativeGetDestination(long plan, int index) {
            // The same point planToTiananmen posts for 天安门, used both as the position and as the
            // entry. job20 reads the name back through the presenter's end point, so it must stay
            // 天安门.
            Point p = new Point(11639000, 3990000);
            return new PoiFavorite(p, p, "天安门");
        }
    }

    /** The engine's trip readings while cruising: nothing driven yet. */
    @Implements(value = Dashboard.class, isInAndroidSdk = false)
    public static class ShadowDashboard {
        @Implementation
        protected static DashboardReadings nativeGetReadings() {
            // All seven values zero, whatever is asked.
            return new DashboardReadings(0, 0, 0, 0f, 0, 0, 0f);
        }
    }

    /** The engine's camera: counts the areas it is asked to fit. */
    @Implements(value = MapRenderer.class, isInAndroidSdk = false)
    public static class ShadowFittingRenderer extends ShadowMapRenderer {
        /**
         * Static, so the count runs on across every test that uses this shadow; job31 reads it
         * before the step and checks it rose by exactly one.
         */
        static int fits;

        @Implementation
        protected static void nativeFitWorldAreaToRect(long renderer, int left, int top, int right, int bottom,
                int screenLeft, int screenTop, int screenRight, int screenBottom, boolean nds) {
            // The area and screen rectangle are ignored: only the number of calls is recorded.
            fits++;
        }

        @Implementation
        protected static Object nativeGetCenter(long renderer, boolean nds) {
            // Center queries go on to ShadowMapRenderer's own answer, so this subclass differs
            // from it only in counting fits.
            return ShadowMapRenderer.nativeGetCenter(renderer, nds);
        }
    }

    /** The engine's routes, each with the trait it names. */
    @Implements(value = RouteBase.class, isInAndroidSdk = false)
    public static class ShadowNamedRoute extends ShadowRouteBase {
        @Implementation
        protected static String nativeGetRouteTrait(long handle, int index) {
            // Handle and index are ignored: every route, at every index, carries the one trait.
            return "推荐路线";
        }
    }

    /** The engine's details of a route: from the start, seven turns (onto 长安街 first, 中山门大街 last), to the end. */
    @Implements(value = RouteDetailBrowser.class, isInAndroidSdk = false)
    public static class ShadowRouteDetails {
        /**
         * Nine items: index 0 before the turns, 1 to 7 the turns in driving order, 8 after them.
         * job14's details check reads list child 1 as the 长安街 turn and child 7 as the 中山门大街 one,
         * so reordering breaks it.
         */
        private static final RouteDetailItem[] ITEMS = {new RouteDetailItem(31, "", "", 0, 0, new RouteDetailItem[0]),
                new RouteDetailItem(2, "长安街", "", 1200, 2, new RouteDetailItem[0]),
                new RouteDetailItem(3, "东单北大街", "", 800, 1, new RouteDetailItem[0]),
                new RouteDetailItem(2, "建国门内大街", "", 1500, 2, new RouteDetailItem[0]),
                new RouteDetailItem(3, "建国门外大街", "", 2100, 3, new RouteDetailItem[0]),
                new RouteDetailItem(2, "东三环中路", "", 900, 1, new RouteDetailItem[0]),
                new RouteDetailItem(3, "通惠河北路", "", 1700, 2, new RouteDetailItem[0]),
                new RouteDetailItem(2, "中山门大街", "", 600, 1, new RouteDetailItem[0]),
                new RouteDetailItem(1, "", "", 0, 0, new RouteDetailItem[0])};
        /**
         * The listener handed to the latest nativeCreate; static, so creating a second browser
         * replaces the one that will be answered.
         */
        private static RouteDetailBrowser.RouteDetailBrowserLoadedListener loaded;

        @Implementation
        protected static long nativeCreate(long route, RouteDetailBrowser.RouteDetailBrowserLoadedListener listener) {
            // Every browser gets handle 1; the later calls here never look at the handle.
            loaded = listener;
            return 1L;
        }

        /** The engine answers on the main thread once the details are loaded. */
        @Implementation
        protected static void nativeLoadMore(long handle, int limit) {
            // Copied to a local now, so the posted answer goes to the listener current at the load
            // request even if another browser is created before the post runs.
            RouteDetailBrowser.RouteDetailBrowserLoadedListener listener = loaded;
            // Posted, not called, so the browser hears back on a later looper turn, as from the
            // engine. The limit asked is ignored and the count passed is ITEMS.length, nine.
            new Handler(Looper.getMainLooper()).post(() -> listener.onRouteDetailBrowserLoaded(0, ITEMS.length, false));
        }

        @Implementation
        protected static int nativeGetLoadedDetailItemNumber(long handle) {
            // Always nine, whatever handle; nativeGetDetailItemAtIndex then serves indexes 0 to 8.
            return ITEMS.length;
        }

        @Implementation
        protected static RouteDetailItem nativeGetDetailItemAtIndex(long handle, int index) {
            // An index past 8 throws ArrayIndexOutOfBoundsException; callers stay within the count
            // above.
            return ITEMS[index];
        }
    }

    /** The engine's GPS log player: a recorded log loads. */
    @Implements(value = GpsDebugger.class, isInAndroidSdk = false)
    public static class ShadowGpsDebugger {
        @Implementation
        protected static long nativeCreate() {
            // Handle 1 for the player withRecordedNavigations installs in the session.
            return 1L;
        }

        @Implementation
        protected static boolean nativeLoad(long handle, String path) {
            // A log loads only if its file has bytes; File.length gives 0 for a missing file, so a
            // path nobody wrote fails. Files from ShadowGpsLogger hold 1500 bytes and so load.
            return new File(path).length() > 0;
        }
    }

    /** The engine's GPS logger: it writes each log it is asked to start. */
    @Implements(value = GpsTracker.class, isInAndroidSdk = false)
    public static class ShadowGpsLogger {
        /**
         * Paths of every log started, in order. Static and never cleared here, so job30 compares
         * its size before and after a navigation.
         */
        static final List<String> LOGS = new ArrayList<>();

        @Implementation
        protected static boolean nativeStartLogging(String path) {
            // Recorded before the write, so a path counts even if the write then fails.
            LOGS.add(path);
            try {
                // 1500 zero bytes give the file a length above 0, the only thing
                // ShadowGpsDebugger.nativeLoad checks; neither shadow reads the bytes.
                Files.write(new File(path).toPath(), new byte[1500]);
            } catch (IOException e) {
                // The shadowed method declares no checked exception, so a failed write surfaces
                // unchecked and fails the step that started the logging.
                throw new UncheckedIOException(e);
            }
            // Reached only after a successful write, so every started log exists on disk.
            return true;
        }
    }

    // Controller of the activity launched last; launch() replaces it, and close() destroys
    // whichever it holds.
    private ActivityController<MainActivity> controller;
    // The activity from controller, read after setup; views, fragments and the window are looked
    // up through it.
    private MainActivity main;
    // The navigation presenter singleton, taken in start() after launching; the same instance
    // serves every test.
    private NaviPresenter navi;

    @Before
    public void start() throws Exception {
        // The Robolectric application, whose shadow holds runtime permissions for the launch that
        // follows.
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch, so the activity starts with location, storage and microphone
        // access already given.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // launch() idles once after setup and then draws the first frame; the idle that follows
        // gives work posted during the surface calls its second of clock.
        launch();
        idle();
        // Fetched after launching, so it is the instance the activity just used.
        navi = NaviPresenter.getInstance();
        // as in a new process, the presenter has passed on no session data yet (it passes on one a half second)
        TestEngine.set(navi, "lastNaviSessionTime", 0L);
        // nor follows the car, which it does once the engine takes a route or 继续导航 is tapped
        TestEngine.set(navi, "carFollowing", false);
        // Reset after launch and its idle, so whatever launching recorded comes before the reset.
        ShadowRoutePlan.reset();
    }

    /** The app launched as the launcher does, up to its map's first frame. */
    private void launch() throws Exception {
        // Called before each launch, including the relaunch in job20 and the one at the end of
        // job14's close-while-counting check.
        MainScreens.forgetEarlierActivities();
        // setup() takes the activity through create, start, post-create, resume and visible in one
        // call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity read from the new controller; a relaunch replaces the previous one here.
        main = controller.get();
        // Lets creation's posts run before the map surface exists.
        idle();
        // what the GL thread does once the map surface exists
        MapView mapView = TestEngine.get(main, "mMapView");
        // A GL10 proxy whose every method answers null, so the map's GL callbacks receive an
        // object without a real GL context.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (p, m, a) -> null);
        // Created, then sized 800 by 1200 px, then one frame drawn, in the order a GL thread calls
        // them; the frame comes only after the size.
        mapView.onSurfaceCreated(gl, null);
        mapView.onSurfaceChanged(gl, 800, 1200);
        mapView.onDrawFrame(gl);
    }

    /** The app's singletons outlive a test; closing the activity lets its pages go, and the plan drops its via points. */
    @After
    public void close() {
        // Takes the activity down to destroyed. A controller already destroyed can't go through
        // this again, which is why job14's close-while-counting check launches afresh at its end.
        controller.pause().stop().destroy();
        // Runs what destruction posted before the next test starts.
        idle();
        navi.clearWayPoints();
    }

    private static void idle() {
        // Advances the main looper's clock by 1000 ms and runs every task due by then, delayed
        // ones included; a delay longer than a second needs a further call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    private Fragment page(int containerId) {
        // null when no fragment sits in that container, which the leave and exit checks assert.
        return main.getFragmentManager().findFragmentById(containerId);
    }

    private RoutePlanFragment openRoutePlan() {
        // Calls the activity directly instead of tapping 路线, then idles so the fragment
        // transaction has run before the lookup.
        main.enterRoutePlanView();
        idle();
        // The cast throws ClassCastException if another fragment type holds the container.
        return (RoutePlanFragment) page(R.id.fragmentContainer_routePlanView);
    }

    private static void tap(View view) {
        // Down then up at (1, 1) in the view's own coordinates with time 0, sent straight to the
        // view without a hit test. On a popup's content root that is its top-left corner, which
        // the favourites and picker checks place on the dimmed part.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Lets the view's click handling and anything it posts run before the caller checks.
        idle();
    }

    /** A finger scrolls the view's list until it shows, and taps it. */
    private static void scrollToAndTap(View view) {
        // Asks the parents to bring the whole view on screen at once (true), as scrolling
        // containers do, so the tap lands on a shown view.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        // Lets the scroll settle before the tap.
        idle();
        MainScreens.tap(view);
    }

    /** 路线详情 at the results' foot: the sheet slides up with the route's details. */
    private void showRouteDetails(RoutePlanFragment plan) {
        // The tap, then about half a second of drawn frames, so the sheet's slide has ended before
        // callers measure positions.
        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.rl_showRouteDetailView));
        showFrames();
    }

    /** A cell fix, which the location presenter keeps unconverted. */
    private void gpsFix(double lon, double lat) throws Exception {
        // Followed by an idle, so the location presenter holds the fix before any planning reads
        // 我的位置.
        MainScreens.cellFix(lon, lat);
        idle();
    }

    /** The end from a search, from 我的位置, where 路线 opens the page: planning starts on the result page. */
    private RoutePlanFragment planToTiananmen() throws Exception {
        // The fix first, so 我的位置 has a position when planning starts; job12 checks
        // findRoutePlanPoint(4) holds exactly the location presenter's location.
        gpsFix(116.3, 39.9);
        RoutePlanFragment plan = openRoutePlan();
        // The end field is tapped before the selection, so the selection fills the end point;
        // job12's start-field check uses the start field the same way.
        tap(plan.routePlanHeaderView.getEndPointEditText());
        Point p = new Point(11639000, 3990000);
        // The search's answer arrives as a PoiSelection on the default EventBus; false as second
        // argument, as in every selection here.
        EventBus.getDefault().post(new PoiSelection(new PoiItem("天安门", p, p), false));
        idle();
        // Returned with a planning requested but no engine answer yet; callers follow with
        // engineAnswers to get results on the page.
        return plan;
    }

    private void engineAnswers(RouteBase... routes) throws Exception {
        // The session's inner listener, read by field name, stands for the engine's session
        // callbacks.
        NaviSession.EventHandler engine = TestEngine.get(NaviSession.getInstance(), "mInnerEventListener");
        // Event 1 first, then each route's change, then event 3 with every route, the order the
        // resumed session's shadow also uses.
        engine.onNaviSessionEvent(1, null);
        // The presenter's route explorer listener, held as Object and cast at each call.
        Object explorer = TestEngine.get(navi, "routeExplorerListener");
        // One onRouteChanged per route, each with a one-element array, in argument order; with
        // (1L, 2L) route 2 comes second, and the later checks select it as index 1.
        for (RouteBase route : routes) {
            ((RouteExplorer.RouteExplorerListener) explorer).onRouteChanged(1, new RouteBase[]{route});
        }
        // The collection carries every route given; with none given it carries none.
        engine.onNaviSessionEvent(3, new RouteCollection(routes));
        // Lets the result page take the answer before the caller checks it.
        idle();
    }

    /** The back key, as the activity gets it from the device. */
    private void pressBack() {
        // Down and up through dispatchKeyEvent, so the activity's own key handling decides what
        // closes, as with a device press.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Lets the clock run while the window is drawn, as the display does, so the panels' animations end. */
    private void showFrames() {
        // The decor view is drawn into a bitmap of its own size; createBitmap throws on zero width
        // or height, so call this only once the window is laid out.
        View root = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // t runs 0, 16 … 496: 32 frames of 16 ms, about 512 ms of clock, with the looper advanced
        // before each draw.
        for (int t = 0; t < 500; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Drawing each frame runs the draw-time work of the window's views, which idling alone
            // would not.
            root.draw(canvas);
        }
    }

    /** The phone turned: the activity, which handles the turn itself, gets the new configuration and its window the new size. */
    private void turnThePhone(String orientation) {
        // Qualifiers such as +land change the orientation only; job12's search check passes
        // w640dp-h360dp-xhdpi instead, swapping width and height.
        RuntimeEnvironment.setQualifiers(orientation);
        // The tests keep using the fragment they held before this call, so the page must be the
        // same instance afterwards.
        controller.configurationChange();
        // Lets the relayout and whatever the change posted run before positions are read.
        idle();
    }

    private static Rect onScreen(View view) {
        // getLocationInWindow fills left and top in window coordinates; width and height finish
        // the rectangle, so a 360 by 100 px view at (0, 1100) gives Rect(0, 1100, 360, 1200).
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void job12_planARouteFromTheMainScreen() throws Exception {
        // The fix before the page opens gives 我的位置 a position to plan from.
        gpsFix(116.3, 39.9);
        MainScreens.tap(main.findViewById(R.id.ll_enterRoutePlanView));   // 路线
        // The container holds the route page as soon as 路线 has been tapped.
        RoutePlanFragment plan = (RoutePlanFragment) page(R.id.fragmentContainer_routePlanView);
        // The main view of the route page shows first, before any point is picked.
        assertEquals(View.VISIBLE, plan.routePlanMainView.getVisibility());
        // the end picked: planned at once from 我的位置, the car's place
        MainScreens.tap(plan.routePlanHeaderView.getEndPointEditText());
        Point p = new Point(11639000, 3990000);
        EventBus.getDefault().post(new PoiSelection(new PoiItem("天安门", p, p), false));
        idle();
        // The start field was never touched, so it keeps its default 我的位置.
        assertEquals("我的位置", plan.routePlanHeaderView.getStartPointEditText().getText().toString());
        // findRoutePlanPoint(4) follows the start field, as the next check confirms with 西单; here
        // its position is the fix set above.
        assertEquals(LocationPresenter.getInstance().getLocation(), navi.findRoutePlanPoint(4).poiItem.position);
        // The points of the request the engine got, start first, as recorded by ShadowRoutePlan.
        assertEquals(Arrays.asList("我的位置", "天安门"), lastRequest());
        assertEquals(View.VISIBLE, plan.routePlanResultView.getVisibility());
        // while it plans there is no route to drive: neither 模拟导航 nor 开始导航 is offered
        View simulation = plan.routePlanResultView.findViewById(R.id.routePlanResult_vertical).findViewById(R.id.ll_startSimNavi);
        // Looked up in the whole result view; 模拟导航 above is looked up inside
        // routePlanResult_vertical, as every 模拟导航 lookup here.
        View start = plan.routePlanResultView.findViewById(R.id.ll_startNavi);
        // isShown checks the view and every parent for VISIBLE, so either button hidden by any
        // parent passes.
        assertFalse(simulation.isShown() || start.isShown());
        // The engine's answer: no route.
        NaviSession.EventHandler engine = TestEngine.get(NaviSession.getInstance(), "mInnerEventListener");
        // Event 5 with a RouterErrorInfo goes straight to the session's inner listener instead of
        // through engineAnswers; its code 3 and text are passed as they stand.
        engine.onNaviSessionEvent(5, new RouterErrorInfo(3, "x"));
        idle();
        View failure = plan.routePlanResultView.findViewById(R.id.ll_routePlanFaile);
        // isShown rather than a visibility check, so a visible panel inside a hidden parent would
        // fail.
        assertTrue(failure.isShown());
        // The buttons stay hidden after the failure, with no route to drive.
        assertFalse(simulation.isShown() || start.isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job12_myPositionIsTappedAsTheStart() throws Exception {
        // The fix first, so 我的位置 has a position when it is picked at the end.
        gpsFix(116.3, 39.9);
        RoutePlanFragment plan = openRoutePlan();
        // another start picked, then the start field and its 我的位置 entry by finger
        MainScreens.tap(plan.routePlanHeaderView.getStartPointEditText());
        // A different start from 我的位置, so switching back is a change the check can see.
        Point p = new Point(11636000, 3992000);
        EventBus.getDefault().post(new PoiSelection(new PoiItem("西单", p, p), false));
        idle();
        // findRoutePlanPoint(4) follows the start field, so it now names 西单.
        assertEquals("西单", navi.findRoutePlanPoint(4).poiItem.name);
        // Tapping the start field again brings up its entries, 我的位置 among them.
        MainScreens.tap(plan.routePlanHeaderView.getStartPointEditText());
        // An empty list from MainScreens.unusable for the whole header is the pass.
        assertEquals(List.of(), MainScreens.unusable(plan.routePlanHeaderView));
        MainScreens.tap(plan.routePlanHeaderView.findViewById(R.id.ll_setMyPositionToRoutePoint));
        // Picking 我的位置 replaces 西单 in the same point.
        assertEquals("我的位置", navi.findRoutePlanPoint(4).poiItem.name);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_navigationStartsByTouch() throws Exception {
        // Planned from 我的位置 to 天安门, with no engine answer yet.
        RoutePlanFragment plan = planToTiananmen();
        // A single route, so 开始导航 has something to start.
        engineAnswers(new RouteBase(1L));
        // The whole page must be usable once the result arrives.
        assertEquals(List.of(), MainScreens.unusable(plan.getView()));
        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.ll_startNavi));
        // jumpViewStack holds the fragment's page moves as strings; its top is the latest move.
        Stack<String> stack = TestEngine.get(plan, "jumpViewStack");
        // The top names the move from results to navigation.
        assertEquals("RoutePlanViewResultView-RoutePlanViewNavingView", stack.peek());
        // Both navigation bars checked as a whole.
        assertEquals(List.of(), MainScreens.unusable(plan.navigationView.findViewById(R.id.ll_navingInfoTopBar)));
        assertEquals(List.of(), MainScreens.unusable(plan.navigationView.findViewById(R.id.fl_navingInfoBottomBarContainer)));
        // the engine's turn icon for the next manoeuvre is one of the app's assets
        TurnIconView turn = plan.navigationView.findViewById(R.id.naving_top_bar_turnIconView);
        // Id 12 passed as it stands; the check only asks that some drawable is set for it.
        turn.setTurnIconId(12);
        // mTurnIconImageView read by name from the turn icon view.
        assertTrue(((ImageView) TestEngine.get(turn, "mTurnIconImageView")).getDrawable() != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_aUTurnIconKeepsItsSideRoadsOnTheIcon() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.ll_startNavi));
        // the engine, as it repeats the guidance: a U-turn at a junction with roads off left and right
        Constructor<TurnIconModel> model = TurnIconModel.class.getDeclaredConstructor(
                boolean.class, int.class, int.class, byte[].class, int.class, int.class);
        // The constructor is opened with setAccessible so the test can build the model itself,
        // with the exact parameter types listed above.
        model.setAccessible(true);
        // The arguments are passed as they stand; the comment above says what the engine means by
        // them.
        TurnIconModel uTurn = model.newInstance(true, TurnIconModel.Type.junction, 0, new byte[]{4, 12}, 0, 0);
        // The generator's inner listener, reached through the presenter's guidanceTextGenerator
        // field, gets the text as from the engine.
        GuidanceTextGenerator.GuidanceTextGeneratorChangedListener engine =
                TestEngine.get(TestEngine.get(navi, "guidanceTextGenerator"), "mInnerListener");
        // Sent twice, with an idle after each, as the engine repeats the guidance.
        for (int i = 0; i < 2; i++) {
            engine.onTextChanged(new GuidanceText(0, "掉头", "长安街", uTurn, null));
            idle();
        }
        // The draw view behind the turn icon, read by name; its own height bounds the lines
        // checked.
        View icon = TestEngine.get(plan.navigationView.findViewById(R.id.naving_top_bar_turnIconView), "mTurnIconDrawView");
        List<Float> ys = new ArrayList<>();
        // A Canvas subclass records the start y of each drawLine call and paints nothing; other
        // drawing calls go to the bitmap as usual.
        icon.draw(new Canvas(Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, android.graphics.Paint paint) {
                ys.add(y0);
            }
        });
        // A laid-out icon and at least three lines, so the bounds check below has something to
        // check.
        assertTrue(icon.getHeight() > 0 && ys.size() > 2);
        for (float y : ys) {
            // Each line's start y lies between 0 and the icon's height, so no road starts outside
            // the view.
            assertTrue("a road starts at y " + y, y >= 0 && y <= icon.getHeight());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_theTurnDistanceAndRoadNameCanBeSeen() throws Exception {
        // Planned, answered and started, on the same fragment.
        RoutePlanFragment plan = navigateToTiananmen();
        // the engine's guidance: 350 m to the turn, on 长安街
        GuidanceTextGenerator.GuidanceTextGeneratorChangedListener guidance = TestEngine.get(navi, "guidanceListener");
        // The presenter's guidanceListener, the same listener the landscape check uses for
        // distances.
        guidance.onDistanceChanged(350);
        NaviSessionData data = new NaviSessionData();
        data.roadName = "长安街";
        NaviSession.EventHandler engine = TestEngine.get(navi, "naviSessionHandler");
        // Event 8 with session data delivers the road name through the presenter's
        // naviSessionHandler; job21 sends the same event through the camera presenter.
        engine.onNaviSessionEvent(8, data);
        idle();
        View details = plan.navigationView.findViewById(R.id.ll_details);
        // 350 reads as 350米 in the turn distance text.
        assertEquals("350米", ((TextView) details.findViewById(R.id.tv_turnDistance)).getText().toString());
        // the distance is written white
        assertTrue(((ColorDrawable) details.getBackground()).getColor() != Color.WHITE);
        NavingRoadNameView road = plan.navigationView.findViewById(R.id.road_name_container);
        // getCurrentRoadName gives the name the road view holds.
        assertEquals("长安街", road.getCurrentRoadName());
        Rect name = new Rect();
        Rect sound = new Rect();
        // Hit rects are in the parent's coordinates, so comparing these two holds only while both
        // views share a parent.
        road.getHitRect(name);
        plan.navigationView.findViewById(R.id.soundSettingView).getHitRect(sound);
        // The road name and the sound button must not meet.
        assertFalse(Rect.intersects(name, sound));
        // the landscape bar's sound button, road name and small map's north stay out of portrait,
        // off the status bar
        for (int id : new int[]{R.id.soundSettingViewHorizontal, R.id.horizontal_road_name_container,
                R.id.iv_northIconInSmallMapHorizontal}) {
            // Each of the three landscape-only views is hidden in portrait.
            assertFalse(plan.navigationView.findViewById(id).isShown());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_turningThePhoneOnTheResultsAndInTheNavigationLaysThePageOutAgain() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // One route, so the results page shows before the turn.
        engineAnswers(new RouteBase(1L));
        // Turned while the results show.
        turnThePhone("+land");
        // the results' landscape panel lists the routes in its width, with 未来出发 beside it
        View list = plan.routePlanResultView.findViewById(R.id.ll_routeListHorizontal);
        assertTrue(list.isShown());
        // The landscape list is exactly the popup width WindowBarHelper reports; job14's
        // map-button check takes the same width as the side panel's right edge.
        assertEquals(WindowBarHelper.getInstance().getPopupWidth(), list.getWidth());
        // 未来出发 is found on the whole page, not inside the result view.
        assertTrue(plan.getView().findViewById(R.id.tv_futureTimeButton).isShown());
        // Back to portrait before 开始导航, so the portrait button is the one tapped; the navigation
        // is turned afterwards.
        turnThePhone("+port");
        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.ll_startNavi));
        turnThePhone("+land");
        // After the turn in navigation, the landscape bottom bar and distance show.
        assertTrue(plan.navigationView.findViewById(R.id.fl_navingInfoBottomBarContainerHorizontal).isShown());
        assertTrue(plan.navigationView.findViewById(R.id.tv_turnDistanceHorizontal).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_inLandscapeTheTurnAndSpeedShowBelowTheStatusBarAndNothingLiesOverTheBarsEvenAfterAFingerOnTheMap() throws Exception {
        RoutePlanFragment plan = navigateToTiananmen();
        // Turned before the guidance arrives, so the values must reach the landscape views.
        turnThePhone("+land");
        // the engine's guidance: 350 m to the turn, at 42 km/h where 60 are allowed
        GuidanceTextGenerator.GuidanceTextGeneratorChangedListener guidance = TestEngine.get(navi, "guidanceListener");
        guidance.onDistanceChanged(350);
        NaviSessionData data = new NaviSessionData();
        // displaySpeed reads as 42; the limit travels with it, but only the speed is checked.
        data.displaySpeed = 42;
        data.speedLimit = 60;
        NaviSession.EventHandler engine = TestEngine.get(navi, "naviSessionHandler");
        engine.onNaviSessionEvent(8, data);
        idle();
        TextView distance = plan.navigationView.findViewById(R.id.tv_turnDistanceHorizontal);
        // The speed text is looked up inside the landscape car speed view.
        TextView speed = plan.navigationView.findViewById(R.id.carSpeedViewHorizontal).findViewById(R.id.tv_speed);
        assertEquals("350米", distance.getText().toString());
        assertEquals("42", speed.getText().toString());
        View window = main.getWindow().getDecorView();
        // The landscape guidance status bar, whose bottom both values must stay under.
        Rect statusBar = onScreen(plan.navigationView.findViewById(R.id.navingViewStatusBar_horizontal_guidance));
        for (View view : new View[]{distance, speed}) {
            assertTrue(view.isShown());
            // Each value's top at or below the status bar's bottom.
            assertTrue(onScreen(view).top >= statusBar.bottom);
            // The window's own rectangle must contain each view whole.
            assertTrue(new Rect(0, 0, window.getWidth(), window.getHeight()).contains(onScreen(view)));
        }
        // 未来出发 is the result page's: it lies over none of the landscape bar
        View future = plan.getView().findViewById(R.id.tv_futureTimeButton);
        View bar = plan.navigationView.findViewById(R.id.fl_navingInfoBottomBarContainerHorizontal);
        // Passes when 未来出发 is hidden or lies clear of the bar.
        assertFalse(future.isShown() && Rect.intersects(onScreen(future), onScreen(bar)));
        // back on the car (继续导航), the bar shows the remaining time; a finger on the map shows the
        // bar's + / - alone: the portrait block (its + / -, 剩余 and scale) lies nowhere, not over the status bar
        View time = plan.navigationView.findViewById(R.id.tv_timeHorizontal);
        View arrival = plan.navigationView.findViewById(R.id.tv_arriveTimeHorizontal);
        // 继续导航 first, so the map follows the car before a finger frees it.
        MainScreens.tap(plan.navigationView.findViewById(R.id.tv_showNavingViewHorizontal));
        // With the car followed, the remaining time shows.
        assertTrue(time.isShown());
        MainScreens.tap(main.findViewById(R.id.mapView));
        // A finger on the map stops the presenter's car following.
        assertFalse(navi.isCarFollowing());
        // The landscape + / - show after the finger.
        assertTrue(plan.navigationView.findViewById(R.id.zoomViewInNavingViewHorizontal).isShown());
        View block = plan.navigationView.findViewById(R.id.rl_bottomControl);
        // isShown false: the portrait block is hidden in landscape even with the map freed.
        assertFalse(block.isShown());
        // the bar's 继续导航 stands in the time's place, alone: it takes the map back to the car and
        // the time back; a finger leaves it again
        TextView resume = plan.navigationView.findViewById(R.id.tv_showNavingViewHorizontal);
        // The same landscape view now reads 继续导航.
        assertEquals("继续导航", resume.getText().toString());
        // Neither the time nor the arrival shows beside it.
        assertFalse(time.isShown() || arrival.isShown());
        MainScreens.tap(resume);
        // Tapping it follows the car again.
        assertTrue(navi.isCarFollowing());
        assertTrue(time.isShown());
        // Freed again before the turn back, so the portrait block is checked with the map freed.
        MainScreens.tap(main.findViewById(R.id.mapView));
        // turned back, the portrait block shows above the bottom bar
        turnThePhone("+port");
        // Back in portrait the same block view shows.
        assertTrue(block.isShown());
        // The block's bottom meets the portrait bottom bar's top to the pixel.
        assertEquals(onScreen(plan.navigationView.findViewById(R.id.fl_navingInfoBottomBarContainer)).top, onScreen(block).bottom);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_inLandscapeTheScaleLiesClearOfTheSidePanelAndTheBarsTapPanelShowsNoWord() throws Exception {
        // Planned, answered and started before the turn.
        RoutePlanFragment plan = navigateToTiananmen();
        turnThePhone("+land");
        CustomScaleView scale = plan.navigationView.findViewById(R.id.customScaleViewNavingHorizontal);
        // The landscape scale must show after the turn.
        assertTrue(scale.isShown());
        // right after the turn the logo lies over none of the scale's words: it shows alone
        assertFalse("the logo covers the scale's words",
                scale.getScaleView().isShown() && scale.findViewById(R.id.iv_logo).isShown());
        // The decor view's size stands for the screen in the bounds check.
        View window = main.getWindow().getDecorView();
        // The scale lies whole in the window.
        assertTrue(new Rect(0, 0, window.getWidth(), window.getHeight()).contains(onScreen(scale)));
        // the side panel holds the status bar's time and the turn distance; the landscape bar lies below
        for (int id : new int[]{R.id.ll_navingInfoTopBar, R.id.fl_navingInfoBottomBarContainerHorizontal}) {
            // Neither the top bar nor the landscape bottom bar may touch the scale.
            assertFalse(Rect.intersects(onScreen(plan.navigationView.findViewById(id)), onScreen(scale)));
        }
        // the bar's panel is bound to nothing but taking taps: no word offers it as a button
        assertTrue(plan.navigationView.findViewById(R.id.ll_corner_detail_horizontal).isShown());
        ArrayList<View> words = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains 详情, ignoring case, anywhere under
        // the navigation view.
        plan.navigationView.findViewsWithText(words, "详情", View.FIND_VIEWS_WITH_TEXT);
        // Hidden matches are dropped, so only a shown 详情 fails the check.
        words.removeIf(word -> !word.isShown());
        assertEquals(List.of(), words);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_inLandscapeTheEnginesLanesShowAndGoWhenItHidesThem() throws Exception {
        RoutePlanFragment plan = navigateToTiananmen();
        // Turned first, so the landscape lane view is the one checked.
        turnThePhone("+land");
        MainScreens.tap(plan.navigationView.findViewById(R.id.tv_showNavingViewHorizontal));   // 继续导航: on the car
        // the engine's detector hands the landscape lane view the lanes of the junction ahead, as its picture
        // (straight to this page's view: the detector keeps the views of the earlier tests' pages too)
        View lanes = plan.navigationView.findViewById(R.id.laneViewTopHorizontal);
        // The lane view's own detector listener, taken from the view rather than LaneDetector's
        // static one used in the second-navigation check.
        LaneDetector.OnLaneDetectorListener detector = TestEngine.get(lanes, "mDetectorListener");
        // A blank 120 by 40 px bitmap is enough for the view to show.
        detector.onLaneDetectorEvent(LaneDetector.Event.show, Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888));
        // Frames run so the view's show animation or layout ends before measuring.
        showFrames();
        // on the screen, with room for the picture beside the speed
        assertTrue(lanes.isShown() && lanes.getWidth() > 0);
        // The right edge stays inside the window width.
        assertTrue(onScreen(lanes).right <= main.getWindow().getDecorView().getWidth());
        detector.onLaneDetectorEvent(LaneDetector.Event.hide, null);
        // Hiding takes effect without frames running.
        assertFalse(lanes.isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowNamedRoute.class, ShadowZoomRenderer.class})
    public void job17_inLandscapeTheResultsPanelTakesARouteAndStartsTheNavigationByTouch() throws Exception {
        // Zoom 12 before planning; ShadowZoomRenderer answers the map's zoom from this static.
        ShadowZoomRenderer.zoom = 12;
        RoutePlanFragment plan = planToTiananmen();
        // Two routes, so the landscape list has a second row to pick.
        engineAnswers(new RouteBase(1L), new RouteBase(2L));
        turnThePhone("+land");
        // the side panel lists the routes below the header, 开始导航 below them, on the screen
        ViewGroup routes = plan.routePlanResultView.findViewById(R.id.ll_routeListHorizontal);
        // Child 1 of the landscape list is the second route; the presenter's selectedRouteIndex
        // becomes 1.
        MainScreens.tap(routes.getChildAt(1));
        assertEquals(1, navi.selectedRouteIndex);
        View start = plan.routePlanResultView.findViewById(R.id.ll_startNavi);
        View window = main.getWindow().getDecorView();
        // 开始导航 lies whole in the window in landscape.
        assertTrue(new Rect(0, 0, window.getWidth(), window.getHeight()).contains(onScreen(start)));
        MainScreens.tap(start);
        Stack<String> stack = TestEngine.get(plan, "jumpViewStack");
        // The same results-to-navigation move as in portrait.
        assertEquals("RoutePlanViewResultView-RoutePlanViewNavingView", stack.peek());
        // the navigation's scale is the landscape one: its logo, then the scale after a zoom of the freed map
        CustomScaleView scale = plan.navigationView.findViewById(R.id.customScaleViewNavingHorizontal);
        // Right after the start the landscape scale shows its logo.
        assertTrue(scale.findViewById(R.id.iv_logo).isShown());
        // A finger on the map frees it from the car before the camera changes.
        MainScreens.tap(main.findViewById(R.id.mapView));
        // The zoom raised to 15 before the engine reports the change.
        ShadowZoomRenderer.zoom = 15;
        ((MapView) TestEngine.get(main, "mMapView")).onCameraChanged(0x82);   // the engine: the zoom level and scale changed
        // MainScreens.idle, the helper class's own wait, runs the change through.
        MainScreens.idle();
        assertTrue(scale.getScaleView().isShown());
        // mText of the scale view, read by name, is 5m at zoom 15.
        assertEquals("5m", TestEngine.get(scale.getScaleView(), "mText"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_inLandscapeNavigationTheVoiceAndDetailsButtonsLieFreeOnTheScreen() throws Exception {
        RoutePlanFragment plan = navigateToTiananmen();
        // Turned after the navigation has started.
        turnThePhone("+land");
        View window = main.getWindow().getDecorView();
        View junctionBar = plan.navigationView.findViewById(R.id.navingViewStatusBar_horizontal_junction);
        View guidanceBar = plan.navigationView.findViewById(R.id.navingViewStatusBar_horizontal_guidance);
        // The voice button must be usable as a whole.
        assertEquals(List.of(), MainScreens.unusable(plan.navigationView.findViewById(R.id.voice_wake_up_bt)));
        for (int id : new int[]{R.id.voice_wake_up_bt, R.id.ll_corner_detail_horizontal}) {
            View button = plan.navigationView.findViewById(id);
            // Each button lies whole in the window.
            assertTrue(new Rect(0, 0, window.getWidth(), window.getHeight()).contains(onScreen(button)));
            for (View bar : new View[]{junctionBar, guidanceBar}) {
                // A hidden bar passes; a shown one must not touch the button.
                assertFalse(bar.isShown() && Rect.intersects(onScreen(bar), onScreen(button)));
            }
        }
        // 语音 starts the voice assistant with the navigation's example phrase
        MainScreens.tap(plan.navigationView.findViewById(R.id.voice_wake_up_bt));
        TextView hint = main.findViewById(R.id.voice_assistant_view).findViewById(R.id.hint_tv);
        // The hint, with its quotation marks, comes from the voice assistant view on the main
        // activity.
        assertEquals("“顺路去加油”", hint.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_navigationSettingsOpenFromTheBottomBarAndChangeByTouch() throws Exception {
        // Navigation running before 设置 is tapped.
        RoutePlanFragment plan = navigateToTiananmen();
        MainScreens.tap(plan.navigationView.findViewById(R.id.setting));
        // Frames run so the settings dialog has slid in.
        showFrames();
        View dialog = plan.navigationView.findViewById(R.id.settingDialogInNavingView);
        assertTrue(dialog.isShown());
        // Every part of the dialog must be usable.
        assertEquals(List.of(), MainScreens.unusable(dialog));
        View night = dialog.findViewById(R.id.tv_night);
        // Scrolls 夜间 on screen, with frames after, before the tap.
        night.requestRectangleOnScreen(new Rect(0, 0, night.getWidth(), night.getHeight()), true);
        showFrames();
        MainScreens.tap(night);
        // The tapped option is selected.
        assertTrue(night.isSelected());
        // NaviSettings stores the day-night mode as 1 after 夜间.
        assertEquals(1, NaviSettings.getDayNightMode());
        // the later sections, from 省电模式 to 实景三维路口, show only after 更多, which then goes
        View saving = dialog.findViewById(R.id.tv_electricity_mode_title);
        View real3d = dialog.findViewById(R.id.real3d_view_toggle);
        View more = dialog.findViewById(R.id.tv_showMore);
        assertFalse("the later sections show before 更多", saving.isShown() || real3d.isShown());
        // 更多 may lie below the fold, so it is scrolled to before the tap.
        scrollToAndTap(more);
        // Both later sections show once 更多 is tapped.
        assertTrue(saving.isShown() && real3d.isShown());
        // 更多 itself goes.
        assertFalse(more.isShown());
        // 完成, then 设置 again: folded again
        MainScreens.tap(dialog.findViewById(R.id.tv_saveSetting));
        // Frames run so the dialog has gone before 设置 opens it again.
        showFrames();
        MainScreens.tap(plan.navigationView.findViewById(R.id.setting));
        showFrames();
        // The same view objects are checked again, so the reopened dialog folds its sections
        // again.
        assertFalse(saving.isShown() || real3d.isShown());
        // 更多 is back.
        assertTrue(more.isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_eachOrientationShowsOneHighwayGuideClearOfTheTurnAndAFingerOnItsListsHeaderKeepsTheListOpenPastTenSeconds() throws Exception {
        // Navigation running before the guide items arrive.
        RoutePlanFragment plan = navigateToTiananmen();
        // the engine's guidance ends the search for a position, and its highway guide lists a service area 12 km on, a toll station 30 km on
        NaviSession.EventHandler engine = TestEngine.get(navi, "naviSessionHandler");
        // Event 8 with empty session data through the presenter's handler, before the guide items.
        engine.onNaviSessionEvent(8, new NaviSessionData());
        // mInternalListener is static on HighwayGuide, read through the class.
        HighwayGuide.HighwayGuideListener guide = TestEngine.get(HighwayGuide.class, "mInternalListener");
        // Two items: type SA at 12000 with two establishment flags ORed together, and type TG at
        // 30000, the distances the comment above gives in km.
        HighwayGuideItem[] items = {
                new HighwayGuideItem(HighwayGuide.Type.SA, 12000, "马驹桥服务区", new HighwayGuideText[0],
                        HighwayGuideItem.ServiceAreaEstablishment.gasStation | HighwayGuideItem.ServiceAreaEstablishment.restaurant, 0, "", true),
                new HighwayGuideItem(HighwayGuide.Type.TG, 30000, "采育收费站", new HighwayGuideText[0], 0, 0, "", true)};
        // The items as the engine's itemsChanged event.
        guide.onHighwayGuideItemsChanged(HighwayGuide.Event.itemsChanged, items);
        idle();
        // in portrait one guide shows, below the turn panel: the landscape copy lies nowhere on the screen
        View portraitGuide = plan.navigationView.findViewById(R.id.highwayGuideView);
        View landscapeGuide = plan.navigationView.findViewById(R.id.highwayGuideViewHorizontal);
        assertTrue(portraitGuide.isShown());
        // The portrait guide's top lies at or below the turn panel's bottom.
        assertTrue(onScreen(portraitGuide).top >= onScreen(plan.navigationView.findViewById(R.id.ll_details)).bottom);
        // The landscape copy stays hidden in portrait.
        assertFalse("the landscape guide shows in portrait", landscapeGuide.isShown());
        // turned, on the car (继续导航), at the engine's next items: the landscape copy alone, below the side bar's turn
        turnThePhone("+land");
        // 继续导航 first, so the guide is checked with the car followed.
        MainScreens.tap(plan.navigationView.findViewById(R.id.tv_showNavingViewHorizontal));
        // The same items again, as the engine's next update after the turn.
        guide.onHighwayGuideItemsChanged(HighwayGuide.Event.itemsChanged, items);
        idle();
        View window = main.getWindow().getDecorView();
        assertTrue(landscapeGuide.isShown());
        // The landscape guide's top lies at or below the side bar's turn.
        assertTrue(onScreen(landscapeGuide).top >= onScreen(plan.navigationView.findViewById(R.id.ll_turnHorizontal)).bottom);
        // The portrait guide's rectangle doesn't meet the window at all, not merely hidden.
        assertFalse(Rect.intersects(new Rect(0, 0, window.getWidth(), window.getHeight()), onScreen(portraitGuide)));
        // turned back: the portrait copy alone again
        turnThePhone("+port");
        assertTrue(portraitGuide.isShown());
        // Turned back, the landscape copy hides again.
        assertFalse("the landscape guide stays in portrait", landscapeGuide.isShown());
        // a finger on it opens the whole highway's
        MainScreens.tap(portraitGuide.findViewById(R.id.highway_guide_view_one));
        // highwayGuideDialog read by name from the navigation view.
        HighwayGuideDialog dialog = TestEngine.get(plan.navigationView, "highwayGuideDialog");
        // The dialog is open after the finger.
        assertTrue(dialog.isShowing());
        // 6 s on, a finger on the header's title: the 10 s start again from there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Opened at 0 s, the header's title is tapped at 6 s.
        MainScreens.tap(dialog.findViewById(R.id.title_item_title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // At 12 s, past 10 s from opening, it still shows, since the count restarted at 6 s.
        assertTrue("the guide closed 10 s after it opened", dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // At 17 s, 11 s after the tap, it has closed.
        assertFalse(dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job14_preferencesOpenByTouchAndBackClosesThem() throws Exception {
        // Planned from 我的位置 to 天安门.
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        // 偏好 on the result view opens the preference dialog.
        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.ll_routePreferences));
        // Frames run so the dialog has slid in.
        showFrames();
        // The dialog is asked of the result view, not found by id.
        View dialog = plan.routePlanResultView.getRoutePlanPreferenceSettingInResultViewDialog();
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // The whole dialog must be usable.
        assertEquals(List.of(), MainScreens.unusable(dialog));
        // Back through the activity's key dispatch.
        pressBack();
        // Frames run so the close animation ends.
        showFrames();
        assertFalse(dialog.isShown());
        // The results stay on screen behind.
        assertTrue(plan.routePlanResultView.isShown());
    }

    @Test
    public void job13_homeSetFromThePlanScreenIsKept() throws Exception {
        // No fix needed: only home is saved, no planning starts.
        RoutePlanFragment plan = openRoutePlan();
        // changeHomeAddress is called directly, so the next selection is taken as home.
        plan.routePlanMainView.getHomeAndCompanySettingView().changeHomeAddress();
        idle();
        Point p = new Point(11640000, 3991000);
        EventBus.getDefault().post(new PoiSelection(new PoiItem("家", p, p), false));
        idle();
        // loadHomeCompanyPoi(true) reads back the saved 家, the same argument the header check
        // uses.
        assertEquals("家", AppPreferences.getInstance().loadHomeCompanyPoi(true).poiItem.name);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job13_theSavedHomeOnThePlanScreenIsPlannedTo() throws Exception {
        // The fix first, so the plan to home starts from a position.
        gpsFix(116.3, 39.9);
        RoutePlanFragment plan = openRoutePlan();
        // Home set the same way as in the keep check above.
        plan.routePlanMainView.getHomeAndCompanySettingView().changeHomeAddress();
        idle();
        Point p = new Point(11640000, 3991000);
        EventBus.getDefault().post(new PoiSelection(new PoiItem("家", p, p), false));
        idle();
        // With home saved, 回家 plans straight to it.
        MainScreens.tap(plan.routePlanMainView.findViewById(R.id.rl_setHomeAddressContainer));
        // The results show at once.
        assertEquals(View.VISIBLE, plan.routePlanResultView.getVisibility());
        // The request runs from 我的位置 to 家.
        assertEquals(Arrays.asList("我的位置", "家"), lastRequest());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job12_theHeadersSearchFieldsShowOnlyInTheirModes() throws Exception {
        // The fix first, so 回家 later has a start.
        gpsFix(116.3, 39.9);
        // homePoi cleared in the SettingManager singleton, since an earlier test may have saved
        // one there.
        TestEngine.set(SettingManager.getInstance(), "homePoi", null);   // none saved
        MainScreens.tap(main.findViewById(R.id.ll_enterRoutePlanView));
        // Frames run so the header's slide has ended before visibility is read.
        showFrames();
        RoutePlanFragment plan = (RoutePlanFragment) page(R.id.fragmentContainer_routePlanView);
        View search = plan.routePlanHeaderView.getSearchEditText();
        TextView home = plan.routePlanHeaderView.getHomeAndCompanyEditText();
        View start = plan.routePlanHeaderView.getStartPointEditText();
        View end = plan.routePlanHeaderView.getEndPointEditText();
        // Neither the search field nor the home field shows at first.
        assertFalse(search.isShown());
        assertFalse(home.isShown());
        // Start and end fields show.
        assertTrue(start.isShown() && end.isShown());
        // 回家 asks for the address, without the start and end fields
        MainScreens.tap(plan.routePlanMainView.findViewById(R.id.rl_setHomeAddressContainer));
        // 回家 with no home saved shows the home field.
        assertTrue(home.isShown());
        assertEquals("请输入家庭住址", home.getHint().toString());
        // Start and end hide while the address is asked.
        assertFalse(start.isShown() || end.isShown());
        Point p = new Point(11640000, 3991000);
        EventBus.getDefault().post(new PoiSelection(new PoiItem("家", p, p), false));
        idle();
        // The selection saves home.
        assertEquals("家", AppPreferences.getInstance().loadHomeCompanyPoi(true).poiItem.name);
        // Saving hides the home field.
        assertFalse(home.isShown());
        // Tapped again with home saved, 回家 plans.
        MainScreens.tap(plan.routePlanMainView.findViewById(R.id.rl_setHomeAddressContainer));
        // The results show after it.
        assertTrue(plan.routePlanResultView.isShown());
        assertFalse(search.isShown());
        assertFalse(home.isShown());
        // The header is back to start and end only.
        assertTrue(start.isShown() && end.isShown());
    }

    /** The engine's state of each route: the other route is 1.5 km longer and 5 minutes shorter. */
    @Implements(value = RouteExplorer.class, isInAndroidSdk = false)
    public static class ShadowRouteStatus {
        @Implementation
        protected static RouteStatus nativeGetStatusByRoute(long handle, long route) {
            // Route handle 1 gets (12000, 1500), every other handle (13500, 1200): 13500 − 12000 =
            // 1500 and 1500 − 1200 = 300, the differences the javadoc states.
            return route == 1 ? new RouteStatus(12000, 1500) : new RouteStatus(13500, 1200);
        }
    }

    /** The engine's road that a route takes. */
    @Implements(value = RouteBase.class, isInAndroidSdk = false)
    public static class ShadowRouteRoad extends ShadowRouteBase {
        @Implementation
        protected static String nativeGetDescription(long handle) {
            // Every route's description is the same road; the note check reads it after 途经.
            return "京藏高速";
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowRouteStatus.class, ShadowRouteRoad.class})
    public void job17_theRouteSwitchNoteReadsAndItsCrossClosesIt() throws Exception {
        // Navigation running on route 1 before the switch.
        RoutePlanFragment plan = navigateToTiananmen();
        // RouteExplorer is a singleton that outlives the test, so the handle set here is put back
        // to 0 in the finally.
        RouteExplorer.getInstance().mHandle = 1;   // as the engine creates it
        try {
            // the engine switches to the other route
            RouteExplorer.RouteExplorerListener explorer = TestEngine.get(navi, "routeExplorerListener");
            // Code 3 with both routes, the switch; engineAnswers sends code 1 for each single
            // route.
            explorer.onRouteChanged(3, new RouteBase[]{new RouteBase(1L), new RouteBase(2L)});
            idle();
            View note = plan.navigationView.findViewById(R.id.rl_routeSwitchInfoDecorView);
            // The note must show after the switch.
            assertTrue(note.isShown());
            // A background luminance below 0.18, so the white words stand out.
            assertTrue(Color.luminance(((ColorDrawable) note.getBackground()).getColor()) < 0.18);   // its white words read
            // the other route's road reads whole in the note, below its comparison and clear of the ×
            TextView road = plan.navigationView.findViewById(R.id.tv_wayRoadName);
            Rect seen = new Rect();
            Rect inNote = new Rect();
            Rect comparison = new Rect();
            Rect cross = new Rect();
            // getGlobalVisibleRect fills each view's visible part in window coordinates.
            note.getGlobalVisibleRect(inNote);
            note.findViewById(R.id.tv_timeDistanceComparisonInfo).getGlobalVisibleRect(comparison);
            note.findViewById(R.id.iv_closeRoadSwitchInfoView).getGlobalVisibleRect(cross);
            // The road line reads 途经 before the road.
            assertEquals("途经 京藏高速", road.getText().toString());
            // A visible rect as tall as the view means no part of the road line is clipped.
            assertTrue(road.isShown() && road.getGlobalVisibleRect(seen) && road.getHeight() > 0 && seen.height() == road.getHeight());
            // Inside the note, below the comparison, clear of the ×.
            assertTrue(inNote.contains(seen) && seen.top >= comparison.bottom && !Rect.intersects(seen, cross));
            // MainScreens.textContrast of the road line at least 4.5.
            assertTrue(MainScreens.textContrast(road) >= 4.5);
            MainScreens.tap(note.findViewById(R.id.iv_closeRoadSwitchInfoView));
            // The × hides the note.
            assertFalse(note.isShown());
        } finally {
            // Runs even when a check fails, so later tests see the handle at 0.
            RouteExplorer.getInstance().mHandle = 0;
        }
    }

    private RoutePlanFragment navigateToTiananmen() throws Exception {
        // Planned to 天安门 first.
        RoutePlanFragment plan = planToTiananmen();
        // A single route answered.
        engineAnswers(new RouteBase(1L));
        // 开始导航 on the result page; the fragment returned now shows its navigation view.
        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.ll_startNavi));
        return plan;
    }

    /** 设置, then 个人中心 in the navigation settings: the user center over the navigation. */
    private View openUserCenterWhileNavigating(RoutePlanFragment plan) {
        // 设置 in the navigation opens its settings.
        MainScreens.tap(plan.navigationView.findViewById(R.id.setting));
        // Frames run so the panel has slid in before 个人中心 is tapped.
        showFrames();
        MainScreens.tap(plan.navigationView.findViewById(R.id.tv_openUserCenter));
        // The user center's container is returned for the later lookups.
        return main.findViewById(R.id.fragmentContainer_userCenter);
    }

    /** The user center's 调试 panel, its GPS日志导航, and the first log tapped: it is replayed if it loads. */
    private void replayTheFirstLog(View center) {
        // The 调试 panel scrolled to and opened first.
        scrollToAndTap(center.findViewById(R.id.user_center_debug_mode));
        // GPS日志导航 inside it.
        scrollToAndTap(center.findViewById(R.id.setting_view_gpsLogNavigation));
        // The log list lives on the main activity.
        ViewGroup logs = main.findViewById(R.id.lv_gpsLogList);
        // The first row, the log recorded in the navigation before.
        MainScreens.tap(logs.getChildAt(0));
        idle();   // the list takes a tap once its pressed state has shown
    }

    // Like Runnable but allowed to throw, so test bodies that use reflection pass as lambdas.
    private interface Steps {
        void run() throws Exception;
    }

    /** Steps with navigations recorded in debug mode, and the engine's player; the session and the logs outlive a test. */
    private void withRecordedNavigations(Steps test) throws Exception {
        // Debug mode and GPS recording turned on before any navigation starts.
        AppPreferences.getInstance().saveBoolean("isDebugMode", true);
        AppPreferences.getInstance().saveBoolean("debugRecordGps", true);
        // The session's own player, kept to be put back.
        GpsDebugger player = TestEngine.get(NaviSession.getInstance(), "mGpsDebugger");
        // A new GpsDebugger, created through ShadowGpsDebugger when it is listed, replaces the
        // player for the body.
        TestEngine.set(NaviSession.getInstance(), "mGpsDebugger", new GpsDebugger());
        try {
            // The body runs with recording on.
            test.run();
        } finally {
            // Put back even when a check fails.
            TestEngine.set(NaviSession.getInstance(), "mGpsDebugger", player);
            // Debug mode turned off, which the replay turned on.
            GpsTracker.getInstance().enableGpsDebugMode(false);
            // Every recorded log is deleted, so the next test starts without files.
            for (File file : new File(StoragePaths.gpsLogDir).listFiles()) {
                file.delete();
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowGpsDebugger.class, ShadowGpsLogger.class})
    public void job30_aLogRecordedInNavigationIsReplayedFromTheUserCenterOpenedWhileNavigating() throws Exception {
        // Wrapped so the recorder and player are put back afterwards.
        withRecordedNavigations(() -> {
            // Navigating to 天安门 with the user center opened over it; the navigation starts a
            // recorded log.
            View center = openUserCenterWhileNavigating(navigateToTiananmen());
            // Counted after navigation starts, so only the replay's planning is measured.
            int requests = ShadowRoutePlan.REQUESTS.size();
            // The first log, just recorded, replayed.
            replayTheFirstLog(center);
            // The load success toast, since the log file holds bytes.
            assertEquals(main.getString(R.string.gps_log_load_success), ShadowToast.getTextOfLatestToast());
            // Replay turns on the tracker's debug mode.
            assertTrue(GpsTracker.getInstance().isEnableGpsDebugMode());
            // Exactly one new planning.
            assertEquals(requests + 1, ShadowRoutePlan.REQUESTS.size());
            // The replay plans from 我的位置 to 天安门.
            assertEquals(Arrays.asList("我的位置", "天安门"), lastRequest());
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowGpsDebugger.class, ShadowGpsLogger.class})
    public void job30_aReplayLeftThroughTheUserCenterEndsAndTheNextNavigationIsRecordedAndReplayed() throws Exception {
        // Recording on around the whole body.
        withRecordedNavigations(() -> {
            // A navigation, the user center, the first log replayed.
            replayTheFirstLog(openUserCenterWhileNavigating(navigateToTiananmen()));
            // the replay's route: the engine answers and the navigation starts
            engineAnswers(new RouteBase(1L));
            // The route page after the replay's planning.
            RoutePlanFragment replay = (RoutePlanFragment) page(R.id.fragmentContainer_routePlanView);
            // 开始导航 starts the replay's navigation.
            MainScreens.tap(replay.routePlanResultView.findViewById(R.id.ll_startNavi));
            // Counted before leaving, so the check sees only the leave's removal.
            int removals = ShadowRoutePlan.routeRemovals;
            // The user center opened again over the replay.
            View center = openUserCenterWhileNavigating(replay);
            // MainScreens.leave wraps the back tap out of the user center.
            MainScreens.leave(() -> MainScreens.tap(center.findViewById(R.id.iv_back)));
            // One route removed by leaving.
            assertEquals(removals + 1, ShadowRoutePlan.routeRemovals);
            // No route active afterwards.
            assertFalse(navi.isRouteActive());
            // Debug mode is off after the replay ends.
            assertFalse(GpsTracker.getInstance().isEnableGpsDebugMode());
            // The main screen's top bar shows again.
            assertTrue(main.findViewById(R.id.rl_topBar).isShown());

            // Logs counted before the next navigation.
            int logs = ShadowGpsLogger.LOGS.size();
            // A new navigation, with the user center over it.
            View again = openUserCenterWhileNavigating(navigateToTiananmen());
            // The new navigation started exactly one log.
            assertEquals(logs + 1, ShadowGpsLogger.LOGS.size());
            // Counted before the second replay.
            int requests = ShadowRoutePlan.REQUESTS.size();
            // The first log in the list replayed.
            replayTheFirstLog(again);
            // It loads, as the first did.
            assertEquals(main.getString(R.string.gps_log_load_success), ShadowToast.getTextOfLatestToast());
            // One planning for the second replay.
            assertEquals(requests + 1, ShadowRoutePlan.REQUESTS.size());
        });
    }

    @Test
    public void job14_routeResultsAreListed() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        // getRouteDetailView has one entry for the one route answered.
        assertEquals(1, plan.routePlanResultView.getRouteDetailView().size());
        // The planning indicator must not stay VISIBLE once routes arrive.
        assertTrue(plan.routePlanResultView.findViewById(R.id.rl_routePlaning).getVisibility() != View.VISIBLE);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job14_alongTheWayOpensAtTheBottomClosesOnATapAboveAndSearchesACategory() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        // The sheet slid up to show 沿途.
        showRouteDetails(plan);
        // 沿途 may lie below the fold, so it is scrolled to.
        scrollToAndTap(plan.routePlanResultView.findViewById(R.id.ll_informationEnrouteSearch));
        // The along-the-way menu is the result view's shareDialog field, the field the share and
        // vehicle pickers also use.
        PopupWindow menu = TestEngine.get(plan.routePlanResultView, "shareDialog");
        View window = menu.getContentView();
        // The grid's bottom control ends at the popup's bottom.
        assertEquals(window.getHeight(), window.findViewById(R.id.rl_bottomControl).getBottom());
        tap(window);   // on the dimmed map above the grid
        // The tap at (1, 1) closes the menu.
        assertFalse(menu.isShowing());
        scrollToAndTap(plan.routePlanResultView.findViewById(R.id.ll_informationEnrouteSearch));
        // Read again after reopening, since the field may now hold a new popup.
        menu = TestEngine.get(plan.routePlanResultView, "shareDialog");
        // The first category cell of the grid; its tap closes the menu.
        MainScreens.tap(((ViewGroup) menu.getContentView().findViewById(R.id.rv_bottomControl)).getChildAt(0).findViewById(R.id.rl_parent));
        // The menu closes after the category search.
        assertFalse(menu.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowRouteDetails.class, ShadowNamedRoute.class})
    public void job14_routeDetailsBringTheTurnsUpAndShowMapTakesThemBack() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // Three routes, each with ShadowNamedRoute's trait.
        engineAnswers(new RouteBase(1L), new RouteBase(2L), new RouteBase(3L));
        // 路线详情 / 显示地图 at the sheet's foot.
        View toggle = plan.routePlanResultView.findViewById(R.id.rl_showRouteDetailView);
        TextView word = toggle.findViewById(R.id.tv_showRouteDetailView);
        showRouteDetails(plan);
        // The sheet up, the toggle reads 显示地图.
        assertEquals("显示地图", word.getText().toString());
        // the turn onto 长安街 can be read whole, above the foot that holds 显示地图
        ViewGroup turns = plan.routePlanResultView.findViewById(R.id.routePlanResult_vertical).findViewById(R.id.expandableLv_routeDetail);
        // With the list at its top, child 1 is ITEMS[1], the 长安街 turn, and child 0 the start.
        View turn = turns.getChildAt(1);
        assertTrue(turn.isShown());
        // The window from its top down to the foot's top edge.
        Rect aboveTheFoot = new Rect(0, 0, toggle.getRootView().getWidth(), onScreen(toggle).top);
        // The 长安街 turn lies whole above the foot.
        assertTrue(aboveTheFoot.contains(onScreen(turn)));
        // a finger drags the turns up to the last, onto 中山门大街, and a drag down brings them back, the sheet staying
        View last = turns.getChildAt(7);
        // Up to five drags of 400 px up, stopping once the last turn fits above the foot.
        for (int i = 0; i < 5 && !aboveTheFoot.contains(onScreen(last)); i++) {
            // Starts 100 px above the foot and moves up, a negative dy.
            drag(aboveTheFoot.centerX(), aboveTheFoot.bottom - 100, -400);
        }
        // The last turn fits after the drags.
        assertTrue(aboveTheFoot.contains(onScreen(last)));
        View routes = plan.routePlanResultView.findViewById(R.id.rl_routeDetail);
        // The routes' place before dragging down.
        Rect routesBefore = onScreen(routes);
        int lastBefore = onScreen(last).top;
        // 300 px down from 500 px above the foot.
        drag(aboveTheFoot.centerX(), aboveTheFoot.bottom - 500, 300);
        // The sheet stays put: the routes have not moved.
        assertEquals(routesBefore, onScreen(routes));
        // The turns moved at least 200 px of the 300 dragged.
        assertTrue(onScreen(last).top >= lastBefore + 200);
        MainScreens.tap(toggle);
        showFrames();
        // Collapsed, the toggle reads 路线详情 again.
        assertEquals("路线详情", word.getText().toString());
        // The 长安街 turn lies below the window's bottom.
        assertTrue(onScreen(turn).top >= toggle.getRootView().getHeight());
        // the collapsed sheet shows the preference bar whole, and no turn
        for (int id : new int[]{R.id.tv_routePreferences, R.id.tv_selectVehicle}) {
            View bar = plan.routePlanResultView.findViewById(id);
            Rect seen = new Rect();
            // A visible rect as tall as the bar means none of it is cut off.
            assertTrue(bar.isShown() && bar.getGlobalVisibleRect(seen) && seen.height() == bar.getHeight());
        }
        // The preference bar reads 智能推荐.
        assertEquals("智能推荐", ((TextView) plan.routePlanResultView.findViewById(R.id.tv_routePreferences)).getText().toString());
        for (int i = 0; i < turns.getChildCount(); i++) {
            // getGlobalVisibleRect false: no part of any row shows.
            assertFalse(turns.getChildAt(i).getGlobalVisibleRect(new Rect()));
        }
        // 路线详情 shows the sheet from its head again: 报错 takes the finger and asks for a sign-in
        showRouteDetails(plan);
        // 报错 inside the vertical result layout.
        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.routePlanResult_vertical).findViewById(R.id.ll_reportErrors));
        // Without a signed-in user, 报错 starts LoginActivity for a result.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** A finger on the window at (x, y) drags dy px, rests and lets go; the frames run after. */
    private void drag(float x, float y, float dy) {
        // MainScreens.drag on the decor view, in window coordinates.
        MainScreens.drag(main.getWindow().getDecorView(), x, y, dy);
        // Frames run so any fling or settle ends before positions are read.
        showFrames();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job15_futureDepartureOpensFromTheResultsAndCloses() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        // The sheet up, so 未来出发 can be reached.
        showRouteDetails(plan);
        // Scrolled to before the tap.
        scrollToAndTap(plan.routePlanResultView.findViewById(R.id.ll_future_time));
        // Frames run so the future page has slid in.
        showFrames();
        assertEquals(View.VISIBLE, plan.futureTime.getVisibility());
        // The results hide as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, plan.routePlanResultView.getVisibility());
        // its title bar's back: the start and end marks it showed go with it
        plan.futureTime.findViewById(R.id.title_bar).findViewById(R.id.iv_back).performClick();
        // Lets the back's handling run.
        idle();
        assertEquals(View.INVISIBLE, plan.futureTime.getVisibility());
        // The results show again.
        assertEquals(View.VISIBLE, plan.routePlanResultView.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RestrictionBrowserTest.ShadowCityRules.class, RestrictionBrowserTest.ShadowArea.class})
    public void job15_futureDepartureShowsAnUnavoidableRestrictionBesideItsDetails() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        // RestrictionShape's two-argument constructor, opened with setAccessible.
        Constructor<RestrictionShape> shape = RestrictionShape.class.getDeclaredConstructor(Point[].class, int.class);
        shape.setAccessible(true);
        // Two points and the value 2 passed as they stand.
        RestrictionShape area = shape.newInstance(new Point[]{new Point(11638000, 3990000), new Point(11639000, 3991000)}, 2);
        // The sheet up, so 未来出发 can be reached.
        showRouteDetails(plan);
        scrollToAndTap(plan.routePlanResultView.findViewById(R.id.ll_future_time));
        // the engine's route departing later, and its notices, with terms it can't avoid
        ((DepartInFutureRouter.Listener) TestEngine.get(plan.futureTime, "routeListener")).onRouteArrayAdded(new RouteBase[]{new RouteBase(3L)});
        // The notices go straight to the fragment's onNoticesLoaded, in a mutable ArrayList.
        plan.onNoticesLoaded(new ArrayList<>(List.of(new EnrouteRegulationNotice(true, "限行", "尾号4和9", new RestrictionShape[]{area}))));
        // Frames run so the notice shows.
        showFrames();
        View notice = plan.futureTime.findViewById(R.id.rl_notice);
        TextView title = notice.findViewById(R.id.tv_title);
        // The title must exist and show.
        assertTrue(title != null && title.isShown());
        // The notice's text, not its type, is the title.
        assertEquals("尾号4和9", title.getText().toString());
        // The title ends at or before 查看详情's left edge.
        assertTrue(onScreen(title).right <= onScreen(notice.findViewById(R.id.tv_seeDetails)).left);
        // 查看详情 opens the route's rules, whose × returns to 未来出发
        MainScreens.tap(notice.findViewById(R.id.tv_seeDetails));
        // Frames run so the rules page has slid in.
        showFrames();
        // The rules page's ×.
        MainScreens.tap(page(R.id.fragmentContainer_restrictionbrowserView).getView().findViewById(R.id.iv_close));
        // The rules container hides.
        assertFalse(main.findViewById(R.id.fragmentContainer_restrictionbrowserView).isShown());
        // 未来出发 shows again.
        assertTrue(plan.futureTime.isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job16_theRouteLinkIsCopied() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        // The sheet up, so 分享 can be reached.
        showRouteDetails(plan);
        // 分享 inside the vertical layout, scrolled to.
        scrollToAndTap(plan.routePlanResultView.findViewById(R.id.routePlanResult_vertical).findViewById(R.id.ll_share));
        // The share popup is the result view's shareDialog.
        PopupWindow share = TestEngine.get(plan.routePlanResultView, "shareDialog");
        assertTrue(share.isShowing());
        // Every part of the popup must be usable.
        assertEquals(List.of(), MainScreens.unusable(share.getContentView()));
        MainScreens.tap(share.getContentView().findViewById(R.id.ll_linkShare));
        // The link copy reports its toast.
        assertEquals("链接复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_exitEndsTheNavigation() throws Exception {
        RoutePlanFragment plan = navigateToTiananmen();
        // 退出 in the navigation.
        MainScreens.tap(plan.navigationView.findViewById(R.id.show_exit));
        idle();
        // The navigation view hides.
        assertFalse(plan.navigationView.isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_theLoadingDialogOfTheEnginesRerouteGoesWhenTheRerouteEnds() throws Exception {
        // Navigation running before the reroute.
        navigateToTiananmen();
        // the car left the route: the engine reroutes
        NaviSession.EventHandler engine = TestEngine.get(NaviSession.getInstance(), "mInnerEventListener");
        // Event 2 through the session's inner listener, as the engine leaves the route.
        engine.onNaviSessionEvent(2, null);
        idle();
        // The loading dialog lives on the AppHelper singleton.
        Dialog loading = TestEngine.get(AppHelper.getInstance(), "loadingDialog");
        // The dialog shows while rerouting.
        assertTrue(loading.isShowing());
        // Event 4 ends the reroute.
        engine.onNaviSessionEvent(4, null);
        idle();
        // The dialog has gone.
        assertFalse(loading.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_theEnginesLanesShowInASecondNavigationAfterTheFirstWasLeft() throws Exception {
        RoutePlanFragment first = navigateToTiananmen();
        // 退出, then back, leaves the route page.
        MainScreens.tap(first.navigationView.findViewById(R.id.show_exit));
        pressBack();
        // A second navigation from the start.
        RoutePlanFragment plan = navigateToTiananmen();
        // A new fragment, not the first one shown again.
        assertNotSame(first, plan);
        // Turned so the landscape lane view is the one checked.
        turnThePhone("+land");
        MainScreens.tap(plan.navigationView.findViewById(R.id.tv_showNavingViewHorizontal));   // 继续导航: on the car
        // the engine's detector tells of the lanes of the junction ahead
        Field detector = LaneDetector.class.getDeclaredField("mInnerListener");
        // LaneDetector's static inner listener, the engine's path, rather than one view's own
        // listener.
        detector.setAccessible(true);
        ((LaneDetector.OnLaneDetectorListener) detector.get(null)).onLaneDetectorEvent(LaneDetector.Event.show,
                Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888));
        // Frames run so the lane view lays out.
        showFrames();
        // The lanes show in the second page's view.
        assertTrue(plan.navigationView.findViewById(R.id.laneViewTopHorizontal).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowZoomRenderer.class, ShadowRecordingAnimator.class})
    public void job18_inPortraitTheZoomAndTheRemainingDistanceLieBesideTheScaleAboveTheBottomBarAndZoomTheMap() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // One route answered.
        engineAnswers(new RouteBase(1L));
        // a simulated drive shows the zoom, the remaining distance and the scale at once, as a moved map does
        showRouteDetails(plan);
        // 模拟导航 inside the vertical layout.
        scrollToAndTap(plan.routePlanResultView.findViewById(R.id.routePlanResult_vertical).findViewById(R.id.ll_startSimNavi));
        Rect top = onScreen(plan.navigationView.findViewById(R.id.ll_navingInfoTopBar));
        Rect bar = onScreen(plan.navigationView.findViewById(R.id.fl_navingInfoBottomBarContainer));
        // The portrait scale, asked of the navigation view.
        Rect scale = onScreen(plan.navigationView.getCustomScaleViewNaving());
        // The remaining distance view checked with the zoom.
        View remaining = plan.navigationView.findViewById(R.id.tv_residualTimeDistanceHorizontal);
        for (View view : new View[]{plan.navigationView.findViewById(R.id.zoomViewInNavingView), remaining}) {
            assertTrue(view.isShown());
            Rect at = onScreen(view);
            // Each top at or below the top bar's bottom.
            assertTrue(at.top >= top.bottom);
            // Each bottom equals the bottom bar's top exactly.
            assertEquals(bar.top, at.bottom);
            // Vertical overlap with the scale: at.top above scale.bottom and scale.top above
            // at.bottom.
            assertTrue(at.top < scale.bottom && scale.top < at.bottom);
        }
        // + and - zoom the map
        ShadowZoomRenderer.zoom = 12;
        ZoomView zoom = plan.navigationView.findViewById(R.id.zoomViewInNavingView);
        MainScreens.tap(zoom.getZoomInButton());
        // One step per tap: 12 becomes 13.
        assertEquals(13f, ShadowZoomRenderer.zoom, 0f);
        MainScreens.tap(zoom.getZoomOutButton());
        // And back to 12.
        assertEquals(12f, ShadowZoomRenderer.zoom, 0f);
        // 剩余 takes the tap and gives way to the arrival time
        MainScreens.tap(remaining);
        // 剩余 hides after its tap.
        assertFalse(remaining.isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job18_theScaleLiesAboveTheBottomBarInTheNavigationAndBesideThePositionButtonAfterIt() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // One route answered.
        engineAnswers(new RouteBase(1L));
        // a simulated drive shows the zoom and the scale at once
        showRouteDetails(plan);
        // 模拟导航 inside the vertical layout.
        scrollToAndTap(plan.routePlanResultView.findViewById(R.id.routePlanResult_vertical).findViewById(R.id.ll_startSimNavi));
        View scale = plan.navigationView.getCustomScaleViewNaving();
        // The scale shows during the drive.
        assertTrue(scale.isShown());
        // below the status bar and the turn, on the bottom bar
        assertTrue(onScreen(scale).top >= onScreen(plan.navigationView.findViewById(R.id.ll_navingInfoTopBar)).bottom);
        // Its bottom meets the bottom bar's top.
        assertEquals(onScreen(plan.navigationView.findViewById(R.id.fl_navingInfoBottomBarContainer)).top, onScreen(scale).bottom);
        // 退出, then back, to the main screen.
        MainScreens.tap(plan.navigationView.findViewById(R.id.show_exit));
        pressBack();
        // the main screen's scale is the map's, at the foot of the map beside 定位
        CustomScaleView mainScale = main.findViewById(R.id.customScaleView);
        // The main screen's own scale shows.
        assertTrue(mainScale.isShown());
        Rect position = onScreen(main.findViewById(R.id.lockPositionView));
        // Its top lies at or below 定位's top.
        assertTrue(onScreen(mainScale).top >= position.top);
        // Its bottom meets 定位's bottom.
        assertEquals(position.bottom, onScreen(mainScale).bottom);
        // mText reads 500km at the main map's zoom here.
        assertEquals("500km", TestEngine.get(mainScale.getScaleView(), "mText"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowZoomRenderer.class)
    public void job18_theNavigationsScaleFollowsTheEnginesZoomAndTheMainScreensAfterIt() throws Exception {
        // Zoom 12 before planning.
        ShadowZoomRenderer.zoom = 12;
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        showRouteDetails(plan);
        // 模拟导航 inside the vertical layout.
        scrollToAndTap(plan.routePlanResultView.findViewById(R.id.routePlanResult_vertical).findViewById(R.id.ll_startSimNavi));
        MapView mapView = TestEngine.get(main, "mMapView");
        // Zoom 15 before the camera change.
        ShadowZoomRenderer.zoom = 15;
        // Code 2, per the comment, for the camera's scale.
        mapView.onCameraChanged(2);   // the engine: the camera's scale changed
        CustomScaleView scale = plan.navigationView.getCustomScaleViewNaving();
        // At zoom 15 the navigation's scale reads 5m.
        assertEquals("5m", TestEngine.get(scale.getScaleView(), "mText"));
        // turned and back: the portrait scale alone shows
        turnThePhone("+land");
        // Turned and back before checking which scale shows.
        turnThePhone("+port");
        assertTrue(scale.isShown());
        // The landscape scale hides after turning back.
        assertFalse(plan.navigationView.findViewById(R.id.customScaleViewNavingHorizontal).isShown());
        MainScreens.tap(plan.navigationView.findViewById(R.id.show_exit));
        // Back to the main screen.
        pressBack();
        // Zoom 10 before the next camera change.
        ShadowZoomRenderer.zoom = 10;
        // The same code 2, now heard on the main screen.
        mapView.onCameraChanged(2);
        CustomScaleView mainScale = main.findViewById(R.id.customScaleView);
        // At zoom 10 the main scale reads 250m.
        assertEquals("250m", TestEngine.get(mainScale.getScaleView(), "mText"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job17_exitFromANavigationStartedInThePoiDetailsLeavesTheRoutePage() throws Exception {
        // The fix first, so the details' 导航 can plan from it.
        gpsFix(116.3, 39.9);
        MapView mapView = TestEngine.get(main, "mMapView");
        // A long press at a map point opens its details panel.
        mapView.onLongPressDown(new Point(11640000, 3990000));
        showFrames();   // the details panel slides up
        // 导航 in the details.
        MainScreens.tap(main.findViewById(R.id.ll_navigation));
        // The engine answers with route 1.
        engineAnswers(new RouteBase(1L));
        // The route page opened by 导航.
        RoutePlanFragment plan = (RoutePlanFragment) page(R.id.fragmentContainer_routePlanView);
        // 退出 in its navigation.
        MainScreens.tap(plan.navigationView.findViewById(R.id.show_exit));
        // no result page was shown: the page beneath, the details, shows again
        assertNull(page(R.id.fragmentContainer_routePlanView));
        // The details panel shows again.
        assertTrue(main.findViewById(R.id.fragmentContainer_poiDetailView).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job18_simulationStartsFromTheResultPage() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // One route answered.
        engineAnswers(new RouteBase(1L));
        showRouteDetails(plan);
        // 模拟导航 inside the vertical layout.
        scrollToAndTap(plan.routePlanResultView.findViewById(R.id.routePlanResult_vertical).findViewById(R.id.ll_startSimNavi));
        Stack<String> stack = TestEngine.get(plan, "jumpViewStack");
        // The same results-to-navigation move as 开始导航.
        assertEquals("RoutePlanViewResultView-RoutePlanViewNavingView", stack.peek());
        // The presenter reports simulating.
        assertTrue(navi.isSimulating());
    }

    @Test
    public void job12_aLeftRoutePageGivesBackItsJunctionView() throws Exception {
        // ExpandView3's static reference count, read before the page opens.
        int references = TestEngine.get(ExpandView3.class, "mReferenceCount");
        // The static handler list; the same list object is read after, so its size shows handlers
        // removed.
        List<?> handlers = TestEngine.get(ExpandView3.class, "mEventHandlers");
        int before = handlers.size();
        openRoutePlan();
        // Opening the page takes one reference.
        assertEquals(references + 1, (int) TestEngine.get(ExpandView3.class, "mReferenceCount"));
        // MainScreens.leave wraps leaving the page.
        MainScreens.leave(() -> {
            // LabelHolder MainView on the EventBus returns to the main view.
            EventBus.getDefault().post(new LabelHolder("MainView"));
            idle();
        });
        // The route page's container is empty.
        assertNull(page(R.id.fragmentContainer_routePlanView));
        // The reference is given back.
        assertEquals(references, (int) TestEngine.get(ExpandView3.class, "mReferenceCount"));
        // The handler count is back to its size before.
        assertEquals(before, handlers.size());
    }

    @Test
    public void job19_walkingIsChosenOnThePlanScreen() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // selectRoutePlanType called directly with the walk icon view.
        plan.routePlanHeaderView.selectRoutePlanType(plan.routePlanHeaderView.findViewById(R.id.iv_walkRoutePlan));
        // One second of clock, as idle() gives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The header leaves driving mode.
        assertFalse(plan.routePlanHeaderView.isDrivingMode());
        // Walking has no way points.
        assertEquals(View.GONE, plan.routePlanHeaderView.findViewById(R.id.iv_addWayPoint).getVisibility());
    }

    @Test
    @Config(shadows = {ShadowResumableSession.class, ShadowResumedRoute.class, ShadowResumedPlan.class})
    public void job20_anInterruptedNavigationResumesAtStartAndLeavesToTheMainScreen() throws Exception {
        // start() launched the app with the engine holding the cut-off navigation
        RoutePlanFragment plan = (RoutePlanFragment) page(R.id.fragmentContainer_routePlanView);
        // jumpViewStack of the page start() left open.
        Stack<String> stack = TestEngine.get(plan, "jumpViewStack");
        // One move only: no results page below.
        assertEquals(1, stack.size());
        // The navigation opened straight from the main view.
        assertEquals("MainView-RoutePlanViewNavingView", stack.peek());
        // The resumed route is active.
        assertTrue(navi.isRouteActive());
        // The end point is ShadowResumedPlan's 天安门.
        assertEquals("天安门", navi.getEndPointDetail().poiItem.name);
        // The navigation view shows.
        assertEquals(View.VISIBLE, plan.navigationView.getVisibility());
    }

    @Test
    @Config(shadows = {ShadowResumableSession.class, ShadowResumedRoute.class, ShadowResumedPlan.class})
    public void job20_whileTheResumedRouteIsOnItsWayThePageIsPlanningAndOffersNoStart() throws Exception {
        // the process ends during the resumed navigation (a new one holds no route) and the app is launched again
        navi.stopNavi();
        // No route held, as in a new process.
        navi.setCurrentRoute(null);
        // The activity started in start() is destroyed.
        close();
        // A fresh launch with the resume shadows still listed.
        launch();
        // 300 ms, under the 500 ms delay, so the route has not arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));   // the engine's route comes 0.5 s on
        RoutePlanFragment plan = (RoutePlanFragment) page(R.id.fragmentContainer_routePlanView);
        // The result page shows its planning.
        assertTrue("no planning shown", plan.routePlanResultView.findViewById(R.id.rl_routePlaning).isShown());
        // 开始导航 hidden while planning.
        assertFalse("开始导航 shown", plan.routePlanResultView.findViewById(R.id.ll_startNavi).isShown());
        // The delayed answer runs within this second.
        idle();
        // Navigation running once the route arrives.
        assertTrue(navi.isNavigating());
        // The navigation view shows.
        assertEquals(View.VISIBLE, plan.navigationView.getVisibility());
    }

    private static List<String> lastRequest() {
        // The latest request recorded; with none recorded, get(-1) throws
        // IndexOutOfBoundsException, so call it only after a planning.
        return ShadowRoutePlan.REQUESTS.get(ShadowRoutePlan.REQUESTS.size() - 1);
    }

    /** A via point added in the header and picked from the search. */
    private void addViaPoint(RoutePlanFragment plan) {
        // 途经 in the page header opens the via search.
        MainScreens.tap(plan.getView().findViewById(R.id.iv_addWayPoint));
        Point p = new Point(11636000, 3992000);
        // The search's answer, posted as a PoiSelection.
        EventBus.getDefault().post(new PoiSelection(new PoiItem("西单", p, p), false));
        // Lets the replanning run.
        idle();
    }

    @Test
    public void job12_aViaPointReachesTheEngine() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // One route, so the via point is added on the results.
        engineAnswers(new RouteBase(1L));
        addViaPoint(plan);
        // The via point lies between start and end in the request.
        assertEquals(Arrays.asList("我的位置", "西单", "天安门"), lastRequest());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job12_theWayPointsStayThroughASecondViaFromTheResultsAndTheirSummary() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        engineAnswers(new RouteBase(1L));
        // A first via point, 西单.
        addViaPoint(plan);
        // The engine answers the replanning.
        engineAnswers(new RouteBase(1L));
        // a second via from the results' 途经, picked on the map
        MainScreens.tap(plan.getView().findViewById(R.id.iv_addWayPoint));
        // 地图选点 in the via search.
        MainScreens.tap(plan.getView().findViewById(R.id.tv_selectMapPosition));
        // The main activity's 选点 takes the map point.
        MainScreens.tap(main.findViewById(R.id.tv_selectPoint));
        idle();
        // The map point goes after 西单, before the end.
        assertEquals(Arrays.asList("我的位置", "西单", "地图上的点", "天安门"), lastRequest());
        // The engine answers again.
        engineAnswers(new RouteBase(1L));
        // the summary opens the rows for editing, and back goes to the results with both
        MainScreens.tap(plan.routePlanHeaderView.findViewById(R.id.tv_show_way_point));
        ViewGroup rows = plan.routePlanHeaderView.findViewById(R.id.ll_childView);
        // The rows show for editing.
        assertTrue(rows.isShown());
        // Row 1 is the second via point, the map point.
        assertEquals("地图上的点", ((TextView) rows.getChildAt(1).findViewById(R.id.et_wayPoint)).getText().toString());
        // Counted before back, so only its planning is measured.
        int requests = ShadowRoutePlan.REQUESTS.size();
        pressBack();
        // Back from the rows replans once.
        assertEquals(requests + 1, ShadowRoutePlan.REQUESTS.size());
        // The results show again.
        assertTrue(plan.routePlanResultView.isShown());
        // Both via points stay in the request.
        assertEquals(Arrays.asList("我的位置", "西单", "地图上的点", "天安门"), lastRequest());
    }

    @Test
    public void job12_aSwapReplansWithThePointsSwapped() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // One route answered before the swap.
        engineAnswers(new RouteBase(1L));
        int requests = ShadowRoutePlan.REQUESTS.size();
        // The swap icon in the header.
        MainScreens.tap(plan.getView().findViewById(R.id.iv_pointChange));
        idle();
        // One planning for the swap.
        assertEquals(requests + 1, ShadowRoutePlan.REQUESTS.size());
        // Start and end swapped in the request.
        assertEquals(Arrays.asList("天安门", "我的位置"), lastRequest());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job12_aLongFavouritesListLeavesADimmedStripAboveItWhoseTapClosesIt() throws Exception {
        // Fifteen favourites, 收藏0 to 收藏14, at x values 1000 apart.
        for (int i = 0; i < 15; i++) {
            Point p = new Point(11630000 + i * 1000, 3990000);
            // Added to the FavoritePresenter singleton, cleared at the end.
            FavoritePresenter.getInstance().addFavorite(new NcPoiFavoriteItem("收藏" + i, p, p, "北京"));
        }
        RoutePlanFragment plan = openRoutePlan();
        // The end field first, so its entries show.
        MainScreens.tap(plan.routePlanHeaderView.getEndPointEditText());
        // The favourites entry opens the list popup.
        MainScreens.tap(plan.routePlanHeaderView.findViewById(R.id.tv_selectRoutePlanPoint));
        // The popup is the header's favoriteDialog field.
        PopupWindow favorites = TestEngine.get(plan.routePlanHeaderView, "favoriteDialog");
        View window = favorites.getContentView();
        // The content's top inside the popup.
        int top = window.findViewById(R.id.select_dialog_content_view).getTop();
        // Above 0, so the strip at (1, 1) lies outside the content.
        assertTrue("top " + top, top > 0);
        // tap() at (1, 1) hits that strip.
        tap(window);   // on the dimmed strip
        // The strip's tap closes the popup.
        assertFalse(favorites.isShowing());
        // Cleared so later tests start without these favourites.
        FavoritePresenter.getInstance().getItems().clear();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowNamedRoute.class, RestrictionBrowserTest.ShadowCityRules.class,
            RestrictionBrowserTest.ShadowRestrictionCities.class, RestrictionBrowserTest.ShadowArea.class})
    public void job14_restrictionDetailsAskTheEngineForTheChosenRoute() throws Exception {
        // 限行 from the main screen, a city, × and 返回 first: the closed page answers no later load
        RecyclerView grid = main.findViewById(R.id.rv_homePage);
        // Home grid position 5's item.
        MainScreens.tap(grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ll_userCenterParent));
        // The restriction page's container.
        View browser = main.findViewById(R.id.fragmentContainer_restrictionbrowserView);
        // The first city in the list.
        MainScreens.tap(((ListView) browser.findViewById(R.id.country_lvcountry)).getChildAt(0).findViewById(R.id.ll_item_onclick));
        // × on the city's rules.
        MainScreens.tap(browser.findViewById(R.id.iv_close));
        // 返回 off the page.
        MainScreens.tap(browser.findViewById(R.id.iv_back));
        // The page is hidden before the planning starts.
        assertFalse(browser.isShown());
        // Exceptions EventBus reports from subscribers.
        List<Throwable> thrown = new ArrayList<>();
        // EventBus posts a SubscriberExceptionEvent when a subscriber throws; this collector keeps
        // each one.
        Object failures = new Object() {
            @Subscribe
            public void onFailure(SubscriberExceptionEvent failure) {
                thrown.add(failure.throwable);
            }
        };
        // Registered before the planning, so a late load's failure is caught.
        EventBus.getDefault().register(failures);
        RoutePlanFragment plan = planToTiananmen();
        // Two routes, with ShadowNamedRoute's trait.
        engineAnswers(new RouteBase(1L), new RouteBase(2L));
        // the engine's restriction notices along the route bring up the banner above the routes
        plan.onNoticesLoaded(new ArrayList<>(List.of(new EnrouteRegulationNotice(false, "限行", "尾号4和9", null))));
        // Frames run so the banner shows.
        showFrames();
        // Child 1 of the portrait route list is the second route.
        MainScreens.tap(((ViewGroup) plan.routePlanResultView.findViewById(R.id.ll_routeList)).getChildAt(1));
        // The presenter's selection follows.
        assertEquals(1, navi.selectedRouteIndex);
        // Handles of the routes the engine is asked about; static, so only entries after asked
        // count.
        List<Long> queries = ShadowRoutePlan.RESTRICTION_QUERIES;
        // The count before 查看详情.
        int asked = queries.size();
        // 查看详情 on the banner.
        MainScreens.tap(plan.getView().findViewById(R.id.restriction_tips).findViewById(R.id.tv_seeDetails));
        // The restriction page opens.
        assertTrue(page(R.id.fragmentContainer_restrictionbrowserView) instanceof RestrictionBrowserFragment);
        // Only route 2, the chosen one, is asked about.
        assertEquals(Arrays.asList(2L), queries.subList(asked, queries.size()));

        // the route's rules tell their state: not in force, the red marker, avoided
        showFrames();
        // The rules list on the restriction page.
        ListView rules = page(R.id.fragmentContainer_restrictionbrowserView).getView().findViewById(R.id.lv_restriction_detail);
        // Rule 0 reads 未生效.
        assertEquals("未生效", ((TextView) rules.getChildAt(0).findViewById(R.id.limit_state_gray)).getText().toString());
        View marker = rules.getChildAt(1).findViewById(R.id.limit_state_red);
        // Rule 1's red marker shows with a width.
        assertTrue(marker.isShown() && marker.getWidth() > 0);
        // Rule 1's gray state hides.
        assertFalse(rules.getChildAt(1).findViewById(R.id.limit_state_gray).isShown());
        // Rule 2 reads 已避开.
        assertEquals("已避开", ((TextView) rules.getChildAt(2).findViewById(R.id.limit_state_gray)).getText().toString());
        // Unregistered before checking what it caught.
        EventBus.getDefault().unregister(failures);
        // No subscriber threw along the way.
        assertEquals(List.of(), thrown);
        // a tapped rule's title and lines show highlighted
        MainScreens.tap(rules.getChildAt(1).findViewById(R.id.restriction_time));
        // Frames run so the highlight is drawn.
        showFrames();
        for (int id : new int[]{R.id.policy_number, R.id.restriction_strategy}) {
            View line = rules.getChildAt(1).findViewById(id);
            assertTrue(line.isShown());
            // 0xffebf1ff is the background each line's parent gets.
            assertEquals(0xffebf1ff, ((ColorDrawable) ((View) line.getParent()).getBackground()).getColor());
        }
        // the details' × closes the page
        MainScreens.tap(page(R.id.fragmentContainer_restrictionbrowserView).getView().findViewById(R.id.iv_close));
        // The rules container hides.
        assertFalse(main.findViewById(R.id.fragmentContainer_restrictionbrowserView).isShown());
        // The results show again.
        assertTrue(plan.routePlanResultView.isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job14_aRefreshHidesTheOldRoutesRestrictionTips() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // One route answered.
        engineAnswers(new RouteBase(1L));
        // the engine's restriction notices for the planned route, with terms it can't avoid
        plan.onNoticesLoaded(new ArrayList<>(List.of(new EnrouteRegulationNotice(true, "限行", "", null))));
        // Frames run so the tips show.
        showFrames();
        View tips = plan.getView().findViewById(R.id.restriction_tips);
        // The tips show.
        assertTrue(tips.isShown());
        // MainScreens.textContrast of the title at least 4.5.
        assertTrue(MainScreens.textContrast(tips.findViewById(R.id.tv_title)) >= 4.5);   // white words on red
        plan.routePlanResultView.showRefreshRouteButton(true);   // as back from navigation shows it
        // Lets the refresh button show.
        idle();
        // The refresh starts a new planning.
        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.iv_refreshRoutePlanResult));
        // The old route's tips hide.
        assertFalse(tips.isShown());
        // leaving stops the tips' countdown
        MainScreens.tap(plan.routePlanHeaderView.findViewById(R.id.iv_routePlanMainViewBack));
        // Frames run after leaving; any failure a pending countdown raises surfaces here.
        showFrames();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowNamedRoute.class)
    public void job14_theRoutesAndTheStartStayOnScreenWhileTheRestrictionBannerCountsDown() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // Two routes, so the list has two rows.
        engineAnswers(new RouteBase(1L), new RouteBase(2L));
        // A notice straight to onNoticesLoaded.
        plan.onNoticesLoaded(new ArrayList<>(List.of(new EnrouteRegulationNotice(false, "限行", "尾号4和9", null))));
        // Frames run so the banner shows.
        showFrames();
        assertTrue(plan.getView().findViewById(R.id.restriction_tips).isShown());
        // the banner floats over the results and leaves the routes where they were
        View routes = plan.routePlanResultView.findViewById(R.id.ll_routeList);
        // The route list's bottom stays within the window.
        assertTrue(onScreen(routes).bottom <= routes.getRootView().getHeight());
        // 未来出发, further down the sheet, takes a finger (not 知道了); its back returns to the results
        showRouteDetails(plan);
        // Scrolled to before the tap.
        scrollToAndTap(plan.routePlanResultView.findViewById(R.id.ll_future_time));
        // Frames run so the page has slid in.
        showFrames();
        // The future page shows.
        assertEquals(View.VISIBLE, plan.futureTime.getVisibility());
        // performClick on the title bar's back.
        plan.futureTime.findViewById(R.id.title_bar).findViewById(R.id.iv_back).performClick();
        // Lets the back's handling run.
        idle();
        // 开始导航 scrolled to and tapped.
        scrollToAndTap(plan.routePlanResultView.findViewById(R.id.ll_startNavi));
        Stack<String> stack = TestEngine.get(plan, "jumpViewStack");
        // The results-to-navigation move is on top.
        assertEquals("RoutePlanViewResultView-RoutePlanViewNavingView", stack.peek());
    }

    @Test
    public void job14_theAppClosedWhileTheRestrictionBannerCountsDownOutlivesTheCountdown() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // One route answered.
        engineAnswers(new RouteBase(1L));
        // A notice starts the banner's countdown.
        plan.onNoticesLoaded(new ArrayList<>(List.of(new EnrouteRegulationNotice(false, "限行", "尾号4和9", null))));
        // Lets the banner show.
        idle();
        // The banner shows before destroying.
        assertTrue(plan.getView().findViewById(R.id.restriction_tips).isShown());
        // Destroyed while the countdown runs.
        controller.pause().stop().destroy();
        // 14 s of clock; a failure from any countdown task still posted surfaces from this idle
        // and fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        // A new activity, since close() destroys the controller it finds.
        launch();   // for close()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job14_theMapButtonsOnTheResultsAnswerATapInPortraitAndLandscape() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // One route answered.
        engineAnswers(new RouteBase(1L));
        // the engine's restriction notices bring up the message center and their banner, which counts down
        plan.onNoticesLoaded(new ArrayList<>(List.of(new EnrouteRegulationNotice(false, "限行", "尾号4和9", null))));
        // Frames run so the banner shows.
        showFrames();
        View tips = plan.getView().findViewById(R.id.restriction_tips);
        // Shown before the loop, so it is checked in both orientations.
        plan.routePlanResultView.showRefreshRouteButton(true);   // as back from navigation shows it
        // The renderer whose traffic state the button toggles.
        MapRenderer renderer = MapPresenter.getInstance().getMapRenderer();
        View window = main.getWindow().getDecorView();
        // The same checks in portrait, then after a turn in landscape.
        for (boolean landscape : new boolean[]{false, true}) {
            if (landscape) {
                turnThePhone("+land");
            }
            // on the map: in portrait above the sheet's route list, in landscape beside the side panel
            Rect map = landscape ? new Rect(WindowBarHelper.getInstance().getPopupWidth(), 0, window.getWidth(), window.getHeight())
                    : new Rect(0, 0, window.getWidth(), onScreen(plan.routePlanResultView.findViewById(R.id.ll_routeList)).top);
            for (int id : new int[]{R.id.iv_messageCenter, R.id.iv_tmcSettingInRoutePlanResultView,
                    R.id.iv_fitRouteOverlaysRect, R.id.iv_refreshRoutePlanResult}) {
                // Each map button lies whole on the map.
                assertTrue(map.contains(onScreen(plan.routePlanResultView.findViewById(id))));
            }
            // The banner still shows.
            assertTrue(tips.isShown());
            // Traffic state before the tap.
            boolean traffic = renderer.isTmcEnabled();
            MainScreens.tap(plan.routePlanResultView.findViewById(R.id.iv_tmcSettingInRoutePlanResultView));
            // The tap flips it.
            assertEquals(!traffic, renderer.isTmcEnabled());
            // selectedRect cleared, so a value after the tap comes from the fit.
            TestEngine.set(navi, "selectedRect", null);
            MainScreens.tap(plan.routePlanResultView.findViewById(R.id.iv_fitRouteOverlaysRect));
            // The rectangle the presenter fitted.
            Rect fitted = TestEngine.get(navi, "selectedRect");
            // The fitted rectangle lies on the map.
            assertTrue(map.contains(fitted));
            MainScreens.tap(plan.routePlanResultView.findViewById(R.id.iv_messageCenter));
            // The message center popup is the fragment's messageCenterDialog.
            assertTrue(((PopupWindow) TestEngine.get(plan, "messageCenterDialog")).isShowing());
            // Closed so the next round starts without the popup.
            plan.dismissMessageCenter();
        }
        // 知道了 ends the banner
        MainScreens.tap(plan.getView().findViewById(R.id.tv_countDown));
        // 知道了 hides the tips.
        assertFalse(tips.isShown());
        // Counted before the refresh.
        int requests = ShadowRoutePlan.REQUESTS.size();
        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.iv_refreshRoutePlanResult));
        // The refresh plans once.
        assertEquals(requests + 1, ShadowRoutePlan.REQUESTS.size());
    }

    @Test
    public void job12_routePlanningReopensAfterLeavingWithAViaPoint() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // One route answered.
        engineAnswers(new RouteBase(1L));
        // A via point added.
        addViaPoint(plan);
        // MainScreens.leave wraps the return to the main view.
        MainScreens.leave(() -> {
            EventBus.getDefault().post(new LabelHolder("MainView"));
            idle();
        });
        // 路线 again on the main screen.
        MainScreens.tap(main.findViewById(R.id.ll_enterRoutePlanView));
        // Lets the page open.
        idle();
        RoutePlanFragment again = (RoutePlanFragment) page(R.id.fragmentContainer_routePlanView);
        // The page opens on its main view, not the old results.
        assertEquals(View.VISIBLE, again.routePlanMainView.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job12_routePlanningOpensAgainAfterAPlannedRouteIsLeft() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // One route answered.
        engineAnswers(new RouteBase(1L));
        // Back leaves the results.
        pressBack();
        showFrames();   // the header slides out
        // The main screen's top bar shows.
        assertTrue(main.findViewById(R.id.rl_topBar).isShown());
        // 路线 again.
        MainScreens.tap(main.findViewById(R.id.ll_enterRoutePlanView));
        // Frames run so the header has slid in.
        showFrames();
        RoutePlanFragment again = (RoutePlanFragment) page(R.id.fragmentContainer_routePlanView);
        // The page opens on its main view.
        assertEquals(View.VISIBLE, again.routePlanMainView.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job14_aNewDefaultVehicleReplans() throws Exception {
        // Two vehicles saved before planning.
        VehicleManager.getInstance().addVehicle(main, new VehicleInfo2("京A12345", "小客车", "油车", "", false));
        VehicleManager.getInstance().addVehicle(main, new VehicleInfo2("京B12345", "小客车", "油车", "", false));
        RoutePlanFragment plan = planToTiananmen();
        // One route answered.
        engineAnswers(new RouteBase(1L));
        // Counted before the picker.
        int requests = ShadowRoutePlan.REQUESTS.size();
        // 车辆 on the results opens the picker.
        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.ll_selectVehicle));
        // The picker is the result view's shareDialog.
        PopupWindow picker = TestEngine.get(plan.routePlanResultView, "shareDialog");
        ViewGroup cards = picker.getContentView().findViewById(R.id.rv_cardList);
        // Card 1 is the second vehicle, 京B12345.
        MainScreens.tap(cards.getChildAt(1).findViewById(R.id.rl_carParent));
        // × closes the picker.
        MainScreens.tap(picker.getContentView().findViewById(R.id.iv_close));
        idle();
        // The picked vehicle becomes the common one.
        assertEquals("京B12345", VehicleManager.getInstance().getCommonlyUsedCarNumber());
        // The change replans once.
        assertEquals(requests + 1, ShadowRoutePlan.REQUESTS.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job23_avoidingRestrictionsTurnedOffInTheVehiclePickerPlansWithoutThem() throws Exception {
        // One vehicle saved before planning.
        VehicleManager.getInstance().addVehicle(main, new VehicleInfo2("苏EH6129", "小客车", "油车", "", false));
        RoutePlanFragment plan = planToTiananmen();
        // One route answered.
        engineAnswers(new RouteBase(1L));
        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.ll_selectVehicle));
        PopupWindow picker = TestEngine.get(plan.routePlanResultView, "shareDialog");
        // Card 0, the one vehicle.
        MainScreens.tap(((ViewGroup) picker.getContentView().findViewById(R.id.rv_cardList)).getChildAt(0).findViewById(R.id.rl_carParent));
        MainScreens.tap(picker.getContentView().findViewById(R.id.iv_close));
        // RESTRICTED is indexed like REQUESTS; the latest request avoids restrictions.
        assertTrue(ShadowRoutePlan.RESTRICTED.get(ShadowRoutePlan.RESTRICTED.size() - 1));

        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.ll_selectVehicle));
        // Read again after reopening.
        picker = TestEngine.get(plan.routePlanResultView, "shareDialog");
        // Counted before the toggle.
        int requests = ShadowRoutePlan.REQUESTS.size();
        // The toggle turns avoiding off.
        MainScreens.tap(picker.getContentView().findViewById(R.id.mb_avoidTrafficRestrictions));
        MainScreens.tap(picker.getContentView().findViewById(R.id.iv_close));
        idle();
        // The vehicle text reads 已关闭.
        assertEquals("已关闭", ((TextView) plan.routePlanResultView.findViewById(R.id.tv_carNumber)).getText().toString());
        // One planning follows.
        assertEquals(requests + 1, ShadowRoutePlan.REQUESTS.size());
        // RESTRICTED.get(requests) is the flag of that planning, its index the count before it.
        assertFalse(ShadowRoutePlan.RESTRICTED.get(requests));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job23_sevenVehiclesLieInsideThePickerAboveItsRestrictionToggleAndATapAboveClosesIt() throws Exception {
        // Seven vehicles, 京A12341 to 京A12347.
        for (int i = 1; i <= 7; i++) {
            VehicleManager.getInstance().addVehicle(main, new VehicleInfo2("京A1234" + i, "小客车", "油车", "", false));
        }
        RoutePlanFragment plan = planToTiananmen();
        // One route answered.
        engineAnswers(new RouteBase(1L));
        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.ll_selectVehicle));
        // The picker is the result view's shareDialog.
        PopupWindow picker = TestEngine.get(plan.routePlanResultView, "shareDialog");
        View window = picker.getContentView();
        // The picker's panel in window coordinates.
        Rect panel = onScreen(window.findViewById(R.id.ll_selectVehicleParent));
        RecyclerView cards = window.findViewById(R.id.rv_cardList);
        // The card list lies whole inside the panel.
        assertTrue(onScreen(cards) + " in " + panel, panel.contains(onScreen(cards)));
        // The restriction toggle begins at or below the panel's bottom.
        assertTrue(onScreen(window.findViewById(R.id.mb_avoidTrafficRestrictions)).top >= panel.bottom);
        // tap() at (1, 1) lands on the dim above the picker.
        tap(window);   // on the dimmed map above the picker
        // The picker closes.
        assertFalse(picker.isShowing());
    }

    @Test
    @Config(shadows = ShadowDashboard.class)
    public void job21_cruiseShowsTheEngineSpeedAndRoad() throws Exception {
        // LabelHolder WandererView on the EventBus opens cruise.
        EventBus.getDefault().post(new LabelHolder("WandererView"));
        idle();
        // The cruise page.
        RouteWandererFragment cruise = (RouteWandererFragment) page(R.id.fragmentContainer_routeWandererView);
        // the engine's session data as it tracks the car, as the camera presenter hears it
        NaviSessionData data = new NaviSessionData();
        // Speed 42 and 长安街 in the session data.
        data.displaySpeed = 42;
        data.roadName = "长安街";
        // The camera presenter's own session handler, not the navigation presenter's.
        NaviSession.EventHandler engine = TestEngine.get(MapCameraPresenter.getInstance(), "naviEventHandler");
        // Event 8 with the data.
        engine.onNaviSessionEvent(8, data);
        idle();
        // The speed reads 42.
        assertEquals("42", ((TextView) cruise.getView().findViewById(R.id.tv_speed)).getText().toString());
        // The road reads 长安街.
        assertEquals("长安街", ((NavingRoadNameView) cruise.getView().findViewById(R.id.road_name_container)).getCurrentRoadName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowFittingRenderer.class)
    public void job31_aRouteErrorReportFitsTheRouteAndClosesAfterSuccess() throws Exception {
        // The server started and a user signed in before the report, which otherwise asks for a
        // sign-in.
        StandIn.start();
        ServerTestSupport.signIn("8613800007777");
        RoutePlanFragment plan = planToTiananmen();
        // One route answered.
        engineAnswers(new RouteBase(1L));
        // The sheet up, so 报错 can be reached.
        showRouteDetails(plan);
        // The fit count before 报错.
        int fitsBefore = ShadowFittingRenderer.fits;
        // 报错 scrolled to and tapped.
        scrollToAndTap(plan.routePlanResultView.findViewById(R.id.routePlanResult_vertical).findViewById(R.id.ll_reportErrors));
        idle();
        // The report page.
        FeedbackRouteErrorFragment report = (FeedbackRouteErrorFragment) page(R.id.fragmentContainer_FeedbackRouteErrorView);
        // Opening the report fits the route once.
        assertEquals(fitsBefore + 1, ShadowFittingRenderer.fits);

        // 确定 and the description show once a problem is picked
        View form = report.getView();
        // 确定, hidden until a problem is picked.
        View confirm = form.findViewById(R.id.tv_report_errors_confirm);
        assertFalse(confirm.isShown());
        assertFalse(form.findViewById(R.id.ll_problem_description).isShown());
        // Every part of the form must be usable.
        assertEquals(List.of(), MainScreens.unusable(form));
        MainScreens.tap(form.findViewById(R.id.rl_scheme_bypass));   // 方案绕路
        // 确定 after picking a problem.
        MainScreens.tap(confirm);
        // The description shows.
        assertTrue(form.findViewById(R.id.ll_problem_description).isShown());
        ((TextView) form.findViewById(R.id.et_description)).setText("绕远了");
        // 提交 sends the report.
        MainScreens.tap(form.findViewById(R.id.tv_submission));
        // ServerTestSupport.await waits until the report page is gone.
        ServerTestSupport.await("the report", () -> !main.findViewById(R.id.fragmentContainer_FeedbackRouteErrorView).isShown());
        // The success toast.
        assertEquals("反馈成功，我们尽快处理", ShadowToast.getTextOfLatestToast());
        // The route page shows again.
        assertTrue(main.findViewById(R.id.fragmentContainer_routePlanView).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job21_cruiseModeOpens() {
        // The user head opens the user center.
        MainScreens.tap(main.findViewById(R.id.iv_userHead));
        // Its item grid.
        RecyclerView grid = main.findViewById(R.id.rv_item);
        MainScreens.tap(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_userCenterParent));   // 漫游模式
        // The cruise page opens.
        assertTrue(page(R.id.fragmentContainer_routeWandererView) instanceof RouteWandererFragment);
        View cruise = page(R.id.fragmentContainer_routeWandererView).getView();
        // The top bar must be usable.
        assertEquals(List.of(), MainScreens.unusable(cruise.findViewById(R.id.route_wanderer_top_bar)));
        // The bottom bar must be usable.
        assertEquals(List.of(), MainScreens.unusable(cruise.findViewById(R.id.route_wanderer_bottom_bar)));
        // the simulation's speed and pause have no work while cruising
        assertFalse(cruise.findViewById(R.id.speed).isShown());
        // Pause hidden while cruising.
        assertFalse(cruise.findViewById(R.id.pause).isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {ShadowZoomRenderer.class, ShadowRecordingAnimator.class})
    public void job21_theCruiseZoomButtonsZoomTheMap() {
        // The user head opens the user center.
        MainScreens.tap(main.findViewById(R.id.iv_userHead));
        RecyclerView grid = main.findViewById(R.id.rv_item);
        // Cruise from the grid.
        MainScreens.tap(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ll_userCenterParent));   // 漫游模式
        // Zoom 12 before the buttons.
        ShadowZoomRenderer.zoom = 12;
        // The cruise page's zoom view.
        ZoomView zoom = page(R.id.fragmentContainer_routeWandererView).getView().findViewById(R.id.route_wanderer_zoom_view);
        MainScreens.tap(zoom.getZoomInButton());
        // One step per tap: 12 becomes 13.
        assertEquals(13f, ShadowZoomRenderer.zoom, 0f);
        MainScreens.tap(zoom.getZoomOutButton());
        // And back to 12.
        assertEquals(12f, ShadowZoomRenderer.zoom, 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job22_restrictionsOpen() {
        // LabelHolder RestrictionBrowserView opens the restriction page.
        EventBus.getDefault().post(new LabelHolder("RestrictionBrowserView"));
        idle();
        // The container holds a RestrictionBrowserFragment.
        assertTrue(page(R.id.fragmentContainer_restrictionbrowserView) instanceof RestrictionBrowserFragment);
        // Every part of the page must be usable.
        assertEquals(List.of(), MainScreens.unusable(page(R.id.fragmentContainer_restrictionbrowserView).getView()));
    }

    @Test
    public void job23_vehiclesOpen() {
        // LabelHolder VehicleManagementView opens the vehicle page.
        EventBus.getDefault().post(new LabelHolder("VehicleManagementView"));
        idle();
        // The container holds a VehicleManagementFragment.
        assertTrue(page(R.id.fragmentContainer_vehicleManagementView) instanceof VehicleManagementFragment);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job23_vehiclePickersManagementRowOpensTheVehiclePageWhichBackLeaves() throws Exception {
        RoutePlanFragment plan = planToTiananmen();
        // One route answered.
        engineAnswers(new RouteBase(1L));
        MainScreens.tap(plan.routePlanResultView.findViewById(R.id.ll_selectVehicle));
        // The picker is the result view's shareDialog.
        PopupWindow picker = TestEngine.get(plan.routePlanResultView, "shareDialog");
        RecyclerView rows = picker.getContentView().findViewById(R.id.rv_cardList);
        // Measured at 800 px wide and up to 1200 px tall, then laid out, so the list has created
        // its rows before the last is clicked.
        rows.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 800, rows.getMeasuredHeight());
        // the last row, 车辆管理 (no vehicle saved yet)
        rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.rl_carParent).performClick();
        // Lets the vehicle page open.
        idle();
        // The vehicle page opens.
        assertTrue(page(R.id.fragmentContainer_vehicleManagementView) instanceof VehicleManagementFragment);
        // Its back button.
        View back = main.findViewById(R.id.fragmentContainer_vehicleManagementView).findViewById(R.id.iv_back);
        MainScreens.tap(back);
        // Back empties the vehicle container.
        assertNull(page(R.id.fragmentContainer_vehicleManagementView));
        // the route page stays on its results
        assertEquals(View.VISIBLE, plan.routePlanResultView.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job12_theMapPointEntriesHideWhileAWordIsTypedAndShowWhenItIsCleared() {
        RoutePlanFragment plan = openRoutePlan();
        // The end field shows its entries.
        MainScreens.tap(plan.routePlanHeaderView.getEndPointEditText());
        View entries = plan.routePlanHeaderView.findViewById(R.id.rl_selectMyPositionAndMapPositionEnterView);
        // The entries show with the field empty.
        assertTrue(entries.isShown());
        // A word typed.
        plan.routePlanHeaderView.getEndPointEditText().setText("天安门");
        idle();
        // The entries hide.
        assertFalse(entries.isShown());
        // The word cleared.
        plan.routePlanHeaderView.getEndPointEditText().setText("");
        idle();
        // The entries show again.
        assertTrue(entries.isShown());
    }

    /** The engine answers the word typed in the route page with a station, which heads the page under the header, on screen. */
    private void engineAnswersAStationListedInThePagesPlace(RoutePlanFragment plan) throws Exception {
        // PoiSearch's updateResult(long), opened with setAccessible.
        Method updateResult = PoiSearch.class.getDeclaredMethod("updateResult", long.class);   // the engine's result
        updateResult.setAccessible(true);
        // Invoked with 7 as the engine's result handle.
        updateResult.invoke(PoiPresenter.getInstance().getPoiSearch(), 7L);
        // A station parsed from JSON, added to the presenter's list.
        PoiPresenter.getInstance().getPoiItems().add(new PoiItem("{\"name\":\"加油站\",\"x\":11640100,\"y\":3990100,\"entryX\":11640100,\"entryY\":3990100}"));
        // The list handed to the route page's search page.
        plan.routePlanMainView.getPoiSearchFragment().onPoiSearchResult(PoiPresenter.getInstance().getPoiItems(), true);
        // Frames run so the list lays out.
        showFrames();
        ListView answers = plan.routePlanMainView.getPoiSearchFragment().getResultListView();
        // The first row after any header views.
        Rect row = onScreen(answers.getChildAt(answers.getHeaderViewsCount()));
        // The row starts at the page's top.
        assertEquals(onScreen(plan.routePlanMainView).top, row.top);
        // The row ends within the window.
        assertTrue(row.toString(), row.bottom <= main.getWindow().getDecorView().getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void job12_aSearchInTheRoutePageListsItsAnswersInThePagesPlaceAndThePageComesBackAfter() throws Exception {
        RoutePlanFragment plan = openRoutePlan();
        MainScreens.tap(plan.routePlanHeaderView.getEndPointEditText());
        // 加油站 typed into the end field.
        plan.routePlanHeaderView.getEndPointEditText().setText("加油站");
        idle();
        engineAnswersAStationListedInThePagesPlace(plan);
        // Full qualifiers, width and height swapped, rather than +land.
        turnThePhone("w640dp-h360dp-xhdpi");
        // The answers checked again after the turn.
        engineAnswersAStationListedInThePagesPlace(plan);
        // the first back closes the landscape search bar, the second ends the search
        pressBack();
        // The second back ends the search.
        pressBack();
        // Frames run so the page's main view is back.
        showFrames();
        // the vehicle row, 回家 and 去公司 are back where the answers were
        View vehicleRow = plan.routePlanMainView.findViewById(R.id.vehicleManagementView);
        // The vehicle row and 回家 show.
        assertTrue(vehicleRow.isShown() && plan.routePlanMainView.findViewById(R.id.rl_setHomeAddressContainer).isShown());
        // The vehicle row starts at the page's top.
        assertEquals(onScreen(plan.routePlanMainView).top, onScreen(vehicleRow).top);
    }

    @Test
    public void job29_tripRecordsOpen() {
        // LabelHolder TripRecordPreview opens trip records.
        EventBus.getDefault().post(new LabelHolder("TripRecordPreview"));
        idle();
        // The container holds a TripRecordPreviewFragment.
        assertTrue(page(R.id.fragmentContainer_TripRecordPreview) instanceof TripRecordPreviewFragment);
    }

}
