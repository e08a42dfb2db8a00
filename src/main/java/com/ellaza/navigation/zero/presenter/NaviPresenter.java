/*
 * Singleton presenter that runs route planning and guidance. It keeps the typed plan points (start
 * 4, way point 5, end 6), turns them into the shared RoutePlan and asks NaviSession to calculate.
 * It then handles the session, RouteExplorer, progress, guidance and magnetic events, drawing
 * route overlays on the main and small map renderers, moving the car marker and camera, and
 * forwarding events to one NaviPresenterListener. Fields such as routes, currentRoute, the overlay
 * lists and the flags routeActive, rerouting, rerouteRequested, simulating and overviewMode are
 * shared by all these paths. init must run first, its scheduled initNaviSession creates routePlan,
 * and a listener must be registered before session events arrive.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ellaza.map.Annotation;
import com.ellaza.map.ArrowOverlay;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.DestinationLabel;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.RouteNameLayer;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DateTime;
import com.ellaza.mapdal.GpsTracker;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.Range;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.TTSPlayer;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.navi.AdminSpeaker;
import com.ellaza.navi.ArrowInfo;
import com.ellaza.navi.CameraSystem;
import com.ellaza.navi.EnrouteCityFetcher;
import com.ellaza.navi.EnrouteCityRequest;
import com.ellaza.navi.EnrouteCityResponse;
import com.ellaza.navi.GuidanceText;
import com.ellaza.navi.GuidanceTextGenerator;
import com.ellaza.navi.NaviProgressData;
import com.ellaza.navi.NaviProgressMonitor;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RouteExplorer;
import com.ellaza.navi.RoutePlan;
import com.ellaza.navi.RouterErrorInfo;
import com.ellaza.navi.SmoothNaviData;
import com.ellaza.navi.SpeedingReporter;
import com.ellaza.navi.TmcSections;
import com.ellaza.navi.VehicleInfo;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.base.SdkManager;
import com.ellaza.navigation.zero.bean.TimeBean;
import com.ellaza.navigation.zero.record.GpsLogManager;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.RoutePlanPointDetail;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.PoiAnnotation;
import com.ellaza.navigation.zero.view.ToastHelper;
import com.ellaza.poiquery.EnroutePoiSearch;
import com.ellaza.poiquery.EnroutePoiSearchRequest;
import com.ellaza.poiquery.OnlineEnroutePoiSearchRequest;
import com.ellaza.poiquery.PoiSearchErrorInfo;
import com.ellaza.poiquery.PoiSearchResult;
import com.ellaza.poiquery.TopicFilterItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimerTask;

public class NaviPresenter {

    /**
     * Private so that the instance built by InstanceHolder is the only one.
     */
    private NaviPresenter() {
    }

    /** 单例持有类 */
    private static class InstanceHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the presenter is built
         * lazily, once, with the JVM's class-initialisation locking.
         */
        public static final NaviPresenter instance = new NaviPresenter();
    }

    /** 获取实例 */
    public static NaviPresenter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * The single UI listener; setting a new one replaces the old. Only the camera and GPS handlers
     * test it for null, so every other callback needs it registered before the matching event
     * fires.
     */
    private NaviPresenter.NaviPresenterListener naviListener;

    public void setOnNaviPresenterListener(NaviPresenter.NaviPresenterListener listener) {
        naviListener = listener;
    }

    // 导航回调通知UI层的接口
    public interface NaviPresenterListener {
        // --------------------------------------------------------------
        // NaviSession
        void onRouteStarted();

        void onRerouteStarted();

        void onRerouteEnded();

        /**
         * Sent after a newly taken route (session event 14) becomes currentRoute, with that route.
         */
        void onRouteTaken(RouteBase route);

        /**
         * Gets the routes RouteExplorer reported one by one while the calculation ran, in arrival
         * order.
         */
        void onRoutesCalculated(RouteBase[] routes);

        void onDestinationArrived();

        void onDestinationReset();

        void onArrivalReset();

        /**
         * Called with (false, null) when there is no end point or start and end are too close, and
         * with true and a "(code)" or "(code: message)" text when a calculation fails.
         */
        void onRouteError(boolean visibility, String errorMsg);

        void onRouteReset();

        void onNaviEnded();

        void onDestinationCleared();

        /**
         * Sent after remainingBounds has been updated and the small map possibly refitted.
         */
        void onNaviProgressUpdated(NaviProgressData naviProgressData);

        /**
         * Sent at most once per 500 ms, although the latest session data is stored on every event.
         */
        void onNaviSessionUpdated(NaviSessionData naviSessionData);

        void onRouteUpdated(RouteBase route);

        // --------------------------------------------------------------
        // RouteExplorer
        void onRoutesChanged(RouteBase[] routes);

        /**
         * Receives RouteExplorer's refresh status and object unchanged.
         */
        void onRefreshStatusChanged2(int status, Object object);

        // --------------------------------------------------------------
        // TmcSections
        void onTmcUpdated(TmcSections tmcSections);

        // --------------------------------------------------------------
        // GuidanceTextGenerator
        void onGuidanceTextChanged(GuidanceText guidanceText);

        /**
         * Forwarded from GuidanceTextGenerator without change.
         */
        void onDistanceChanged2(int distance);

        // --------------------------------------------------------------
        // enroute poi search
        void onEnroutePoiSearchStarted();

        void onEnroutePoiSearchError(int errorCode, PoiSearchErrorInfo errorInfo);

        /**
         * Sent after the result POIs have been copied into enroutePois, so getEnroutePois already
         * holds them.
         */
        void onTopicFiltersUpdated(TopicFilterItem[] supportFilters);

        /**
         * Only reached through notifyPoiSelected.
         */
        void onEnroutePoiSelected(PoiItem poiItem);

        // --------------------------------------------------------------
        // gps
        void onGpsEvent(int event);

        // --------------------------------------------------------------
        // camera system
        void onCameraEvent2(int type, Object object);
    }

    /**
     * A two-point polyline from the car to the end entry point; updateCarMarker replaces it on
     * every call and stopCarTracking releases it.
     */
    private PolylineOverlay guideLineOverlay;
    /**
     * Time of the last handled smooth-data event, for the 50 ms throttle.
     */
    private long lastSmoothDataTime;
    /**
     * Time of the last session-data notification, for the 500 ms throttle.
     */
    private long lastNaviSessionTime;
    /**
     * Way point annotations made by addWayPointAnnotation; the remove methods find them by
     * annotationType 5.
     */
    private ArrayList<PoiAnnotation> pointAnnotations;
    /**
     * The typed plan points (4 start, 5 way point, 6 end) that startRoute2, submitRoutePlan and
     * the has/find methods scan; created in init.
     */
    private ArrayList<RoutePlanPointDetail> routePlanPoints;
    private SmoothNaviData smoothNaviData;
    private NaviSessionData naviSessionData;
    /**
     * Only stored and read back here; startNavi resets it to false.
     */
    private boolean pendingRefresh;
    /**
     * Camera mode read by updateCamera and getViewShift: 0, 1 and 2 have their own settings, any
     * other value gets zero zoom and elevation.
     */
    private int viewMode;
    public int selectedRouteIndex;
    private Annotation endAnnotation;
    /**
     * Screen rectangle passed to selectRoute; the overview camera uses it while no route is
     * active, and fitDestinationView uses it as its target.
     */
    private Rect selectedRect;
    private EnroutePoiSearchRequest lastSearchRequest;
    private EnrouteCityFetcher cityFetcher;
    /**
     * Cached union of all route boxes, built by getRoutesBounds and reset to null by
     * clearPreviewRoutes.
     */
    private Rect routesBounds;
    private ArrowOverlay arrowOverlay;
    /**
     * Gate for the whole session handler: while false every NaviSession event is ignored.
     */
    private boolean naviActive;
    private DateTime departureTime;
    private boolean autoZoomEnabled;
    private boolean textGuidanceEnabled;
    private GuidanceTextGenerator guidanceTextGenerator;
    private EnroutePoiSearch enroutePoiSearch;
    /**
     * Chooses how a completed calculation is used: false shows the routes for choice, true takes
     * the first route and resumes navigation.
     */
    private boolean rerouteRequested;
    /**
     * Car position captured by replaceWayPoint; startRoute2 uses it as start only when rerouting.
     */
    private RoutePlanPointDetail newStartPoint;
    private RoutePlanPointDetail endPointDetail;
    private RoutePlanPointDetail startPointDetail;
    /**
     * True from session event 1 until event 3; in that window new RouteExplorer routes are only
     * collected into pendingRoutes.
     */
    private boolean rerouting;
    private NaviProgressData naviProgressData;
    private TimerTask nightModeTimer;
    private RouteExplorer routeExplorer;
    /**
     * Area still to drive, from progress data; null means fitRouteBounds and getOverviewRect fall
     * back to the current route's box.
     */
    private Rect remainingBounds;
    private RegulationPresenter restrictionManager;
    private DestinationLabel destinationLabel;
    private String adminName;
    /**
     * -1 means no district, and resolveAdminName then gives an empty name.
     */
    private int adminId;
    private Annotation startAnnotation;
    private boolean destinationArrived;
    private RouteNameLayer routeNameLayer;
    /**
     * Error stored by session event 55; when set it is reported instead of the error carried by
     * event 5.
     */
    private RouterErrorInfo lastRouterError;
    private Context context;
    private MapPresenter mapController;
    private AppPreferences preferenceStore;
    private LocationPresenter magneticSensor;
    private AppHelper scheduler;
    private WindowBarHelper naviModeController;
    private MapRenderer mapRenderer;
    private MapRenderer smallMapRenderer;
    private RouteBase currentRoute;
    /**
     * Result of the last calculation; event 5 and clearRoutes set it to null, so methods that walk
     * it need a successful calculation first.
     */
    private RouteBase[] routes;
    private RouteCollection routeCollection;
    private RoutePlan routePlan;
    private IconOverlay startIconOverlay;
    private IconOverlay endIconOverlay;
    private IconOverlay wayPointIconOverlay;
    private IconOverlay carIconOverlay;
    /**
     * True between startNavi's takeRoute and stopNavi; smooth data, the magnetic listener and
     * updateDestinationLabel depend on it.
     */
    private boolean routeActive = false;
    /**
     * Overlays for the routes offered for choice; their tag is the index into routes.
     */
    private ArrayList<RouteOverlay> previewOverlays = new ArrayList<RouteOverlay>();
    /**
     * Main map overlays for the routes during navigation, one per RouteExplorer route.
     */
    private ArrayList<RouteOverlay> naviOverlays = new ArrayList<RouteOverlay>();
    /**
     * Small map counterparts of naviOverlays.
     */
    private ArrayList<RouteOverlay> smallMapOverlays = new ArrayList<RouteOverlay>();
    /**
     * Routes gathered during a calculation; event 3 copies them to routes or takes the first one
     * as currentRoute.
     */
    private ArrayList<RouteBase> pendingRoutes = new ArrayList<RouteBase>();
    private boolean carFollowing = false;
    /**
     * Backup filled by backupRoutePlanPoints and restored by restoreRoutePlanPoints.
     */
    private ArrayList<RoutePlanPointDetail> savedRoutePlanPoints = new ArrayList<RoutePlanPointDetail>();
    private ArrayList<RoutePlanPointDetail> savedWayPoints = new ArrayList<RoutePlanPointDetail>();
    /**
     * Ordered way point slots for the planning header; a slot may be null until filled, and
     * startRoutePlan merges the filled ones into routePlanPoints.
     */
    private ArrayList<RoutePlanPointDetail> wayPoints = new ArrayList<RoutePlanPointDetail>();
    /**
     * Small map icons for way points, kept in the order they were added so removeWayPointIcons can
     * drop one by index.
     */
    private ArrayList<IconOverlay> wayPointOverlays = new ArrayList<IconOverlay>();
    private boolean simulating = false;
    private boolean overviewMode = false; // 是否为全览模式
    /**
     * Used by setCarFollowing only when getAutoZoomLevel returns -1.
     */
    private float defaultZoom = 14.0F; // 默认的缩放级别
    private float viewShiftMode12 = 0.5F;// 模式1+2的视口侧推因子
    private float viewShiftDimmed = 0.55F;// 地图变暗时的视口侧推因子
    private float viewShiftMode0 = 0.0F;// 模式0的视口侧推因子
    private float zoomRatioMode2 = 0.37F;// 缩放类型2的自动缩放因子
    private float zoomRatioMode2Dimmed = 0.15F; // 地图变暗时缩放类型2的自动缩放因子
    private float zoomRatioMode3 = 0.75F;// 缩放类型3的自动缩放因子
    private float zoomRatioMode3Dimmed = 0.2F; // 地图变暗时缩放类型3的自动缩放因子
    private float zoomRatioMode1 = 0.2F;// 缩放类型1的自动缩放因子
    private float zoomRatioMode1Dimmed = 0.2F;// 地图变暗时缩放类型1的自动缩放因子
    /**
     * Either this or mapDimmedSecondary being true selects the dimmed view shift and zoom ratios.
     */
    private boolean mapDimmed = false;
    private boolean mapDimmedSecondary = false;
    private ArrayList<PoiItem> enroutePois = new ArrayList<PoiItem>();
    /**
     * Last compass angle, used as the car heading when not driving and not simulating.
     */
    private float magneticAngle = 0.0F;
    private boolean trafficEnabled = false;

    /**
     * Redraws route overlays as RouteExplorer adds or swaps alternatives during navigation.
     */
    private RouteExplorer.RouteExplorerListener routeExplorerListener = new RouteExplorer.RouteExplorerListener() {

        @Override
        public void onRouteChanged(int changeType, RouteBase[] routes) {
            // Type 1 brings one new route in routes[0].
            if (changeType == 1) {
                Log.i("[NaviPresenter]", "[RouteExplorer] onRouteChanged " + changeType + ", " + routes[0].getRouteBase());
                // While a calculation runs the route is only collected; session event 3 turns
                // pendingRoutes into the result.
                if (rerouting) {
                    pendingRoutes.add(routes[0]);
                } else if (isRouteActive()) {
                    RouteBase route = routes[0];
                    addNaviRoute(route);
                    addSmallMapRoute(route);
                    showNaviRoutes();
                }
            } else if (changeType == 2) {
                // Type 2 rebuilds every navigation overlay from RouteExplorer's current list.
                Log.i("[NaviPresenter]", "[RouteExplorer] onRouteChanged " + changeType + ", " + routes[0].getRouteBase());
                if (!isRouteActive()) {
                    return;
                }
                // Takes the same lock as updateCamera and updateCarMarker, so overlays are swapped
                // without overlapping a car update.
                synchronized (NativeEnv.SyncObject) {
                    clearAllRouteOverlays();
                    refreshNaviRoutes();
                }
            } else if (changeType == 3) {
                if (!isRouteActive()) {
                    return;
                }
                RouteBase routeLast = routes[0];
                RouteBase routeNow = routes[1];
                Log.i("[NaviPresenter]", "[RouteExplorer] onRouteChanged " + changeType + ", " + routeLast.getRouteBase());
                Log.i("[NaviPresenter]", "[RouteExplorer] onRouteChanged " + changeType + ", " + routeNow.getRouteBase());

                // Every overlay whose route is not routes[1] is dimmed; both lists are restyled
                // with enableSmallMap false.
                for (RouteOverlay routeOverlay : naviOverlays) {
                    boolean dimmed = !routeOverlay.getRouteBase().equals(routeNow);
                    styleRouteOverlay(routeOverlay, dimmed, false);
                }

                for (RouteOverlay routeOverlay : smallMapOverlays) {
                    boolean dimmed = !routeOverlay.getRouteBase().equals(routeNow);
                    styleRouteOverlay(routeOverlay, dimmed, false);
                }

                naviListener.onRoutesChanged(routes);
            }
        }

        @Override
        public void onRefreshStatusChanged(int responseCode, Object obj) {
            // 刷新状态变化，传递到主界面
            naviListener.onRefreshStatusChanged2(responseCode, obj);
        }

    };

    /**
     * Keeps remainingBounds current and forwards progress and traffic-bar data.
     */
    private NaviProgressMonitor.NaviProgressUpdatedListener naviProgressListener = new NaviProgressMonitor.NaviProgressUpdatedListener() {

        @Override
        public void onDataUpdated(NaviProgressData naviProgressData) {
            NaviPresenter.this.naviProgressData = naviProgressData;
            remainingBounds = naviProgressData.remainingBoundingBox; // 获取将要导航的地图区域
            // Only while following the car outside overview does the small map refit to the
            // remaining area.
            if (carFollowing && !overviewMode) {
                fitRouteBounds();
            }
            naviListener.onNaviProgressUpdated(naviProgressData);
        }

        @Override
        public void onTiBarUpdated(TmcSections tmcSections) {
            // The traffic bar is forwarded only in driving mode.
            if (isDrivingMode()) {
                naviListener.onTmcUpdated(tmcSections);
            }
        }

    };

    /**
     * Passes guidance text and distance changes straight to the UI listener.
     */
    private GuidanceTextGenerator.GuidanceTextGeneratorChangedListener guidanceListener = new GuidanceTextGenerator.GuidanceTextGeneratorChangedListener() {

        @Override
        public void onTextChanged(GuidanceText guidanceText) {
            naviListener.onGuidanceTextChanged(guidanceText);
        }

        @Override
        public void onDistanceChanged(int distance) {
            naviListener.onDistanceChanged2(distance);
        }

    };

    /**
     * Central switch for NaviSession events; each case updates the shared state and then tells the
     * UI listener.
     */
    private NaviSession.EventHandler naviSessionHandler = new NaviSession.EventHandler() {

        @Override
        public void onNaviSessionEvent(int eventType, Object obj) {
            if (!naviActive) // 导航开启状态的判断
            {
                return;
            }
            switch (eventType) { // 根据不同的事件触发不同的动作
                // Start of a calculation: the old stored error is dropped and pendingRoutes is
                // emptied, so only routes of this calculation are collected.
                case 1:
                    lastRouterError = null;
                    rerouting = true;
                    pendingRoutes.clear();

                    // 清除refreshed的路线
                    RouteExplorer.getInstance().removeRoutes();
                    break;

                case 2:
                    Log.i("[NaviPresenter]", "rerouteStarted");
                    naviListener.onRerouteStarted();
                    break;

                // Calculation finished; the first route becomes the selected one.
                case 3:
                    Log.i("[NaviPresenter]", "routeComplete");
                    rerouting = false;
                    selectedRouteIndex = 0;
                    // For a fresh plan obj is taken as the RouteCollection and routes is copied
                    // from pendingRoutes in arrival order; for a reroute the old route is removed,
                    // the first pending route becomes current and navigation restarts with
                    // simulating false.
                    if (!rerouteRequested) {
                        routeCollection = (RouteCollection) obj;
                        routes = new RouteBase[pendingRoutes.size()];
                        for (int i = 0; i < pendingRoutes.size(); ++i) {
                            routes[i] = pendingRoutes.get(i);
                        }
                        // 通知界面，展示算路结果
                        naviListener.onRoutesCalculated(routes);
                    } else {
                        // 清除线路，设置最新计算好的
                        NaviSession.getInstance().removeRoute();
                        currentRoute = pendingRoutes.get(0);
                        naviListener.onRerouteEnded();
                        startNavi(false);
                        mapController.hideEnroutePois();
                    }
                    // Every cached en-route city response is dropped once a calculation completes.
                    clearCityCache();
                    break;

                case 4:
                    Log.i("[NaviPresenter]", "rerouteComplete");
                    // 重算路完成后，播放提示音
                    TTSPlayer.getInstance().playSoundInBackground("sound/reroute.wav");
                    naviListener.onRerouteEnded();
                    break;

                case 5:
                    // Failure: routes is cleared, and the UI is told only when this was not a
                    // reroute.
                    RouterErrorInfo error = (RouterErrorInfo) obj;
                    routes = null;
                    Log.i("[NaviPresenter]", "算路失败:" + error.toString());
                    if (!rerouteRequested) {
                        // An error stored by event 55 wins; an empty additionalMessage gives just
                        // "(code)".
                        if (lastRouterError != null) {
                            naviListener.onRouteError(true, "(" + lastRouterError.errCode
                                    + (TextUtils.equals("", lastRouterError.additionalMessage) ? ""
                                            : ": " + lastRouterError.additionalMessage)
                                    + ")");
                            break;
                        }
                        // Without a stored error the event's own error is shown; a null
                        // additionalMessage gives "(code)", otherwise for example code 3 with "x"
                        // gives "(3: x)".
                        naviListener.onRouteError(true, "(" + error.errCode
                                + (error.additionalMessage == null ? "" : ": " + error.additionalMessage) + ")");
                    }
                    break;

                case 6:
                    Log.i("[NaviPresenter]", "rerouteFailed");
                    // A failed reroute only logs and shows a toast; the listener is not told.
                    RouterErrorInfo cause = (RouterErrorInfo) obj;
                    Log.i("[NaviPresenter]", "重算路失败:" + cause.toString());
                    ToastHelper.showToast(context, "重算路失败，已为您再次发起重算路！", Toast.LENGTH_SHORT);
                    break;

                case 7:
                    Log.i("[NaviPresenter]", "destArrived");
                    destinationArrived = true;
                    naviListener.onDestinationArrived();
                    break;

                case 8:
                    // Data is stored on every event, so getters and the magnetic listener see the
                    // latest, but the UI is notified at most every 500 ms: events at 0, 300 and
                    // 600 ms notify at 0 and 600.
                    naviSessionData = (NaviSessionData) obj;
                    // 每500ms刷新一次UI
                    long now = System.currentTimeMillis();
                    if (now - lastNaviSessionTime < 500L) {
                        return;
                    }
                    lastNaviSessionTime = now;
                    naviListener.onNaviSessionUpdated(naviSessionData);
                    break;

                case 9:
                    Log.i("[NaviPresenter]", "算路中...");
                    break;

                case 10:
                    Log.i("[NaviPresenter]", "routeCancelled");
                    break;

                case 11:
                    Log.i("[NaviPresenter]", "rerouteCancelled");
                    naviListener.onRerouteEnded();
                    break;

                // Another route was taken: remainingBounds is cleared so the whole new route's box
                // is used, the camera returns to following, the overlays are redrawn and a running
                // simulation is restarted.
                case 14:
                    Log.i("[NaviPresenter]", "newRouteTaken");
                    remainingBounds = null;
                    naviListener.onRouteReset();
                    currentRoute = NaviSession.getInstance().getRoute();
                    naviListener.onRouteTaken(currentRoute);
                    setCarFollowing(true);
                    clearAllRouteOverlays();
                    refreshNaviRoutes();
                    if (simulating) {
                        NaviSession.getInstance().startSimulation();
                    }
                    break;

                case 15:
                    Log.i("[NaviPresenter]", "needsReroute");
                    break;

                case 16:
                    // Arrival state is reset and the UI told.
                    destinationArrived = false;
                    naviListener.onArrivalReset();
                    break;

                case 17:
                    Log.i("[NaviPresenter]", "simNaviEnd");
                    naviListener.onDestinationCleared();
                    break;

                case 19:
                    // Clears way point annotations, way point details and small map way point
                    // icons.
                    resetWayPointState();
                    break;

                case 20:
                    destinationArrived = false;
                    naviListener.onDestinationReset();
                    break;

                case 25:
                    Log.i("[NaviPresenter]", "routeRemoved");
                    // The route is kept when it is still one of the listed routes. Otherwise it is
                    // released and dropped. With no routes listed, it is released as well.
                    if (routes != null) {
                        for (RouteBase route : routes) {
                            if (route.equals(currentRoute)) {
                                // Returns rather than breaks, leaving the current route untouched.
                                return;
                            }
                        }
                    }
                    if (currentRoute != null) {
                        currentRoute.release();
                        currentRoute = null;
                    }
                    break;

                case 27:
                    // Turn arrows are not drawn in walking mode.
                    if (isWalkingMode()) {
                        return;
                    }
                    ArrowInfo arrowInfo = (ArrowInfo) obj;
                    // A new arrow overlay is built from the event's ArrowInfo with fixed size and
                    // colours, drawn above the routes.
                    arrowOverlay = new ArrowOverlay(arrowInfo);
                    arrowOverlay.setZLevel(10);
                    arrowOverlay.enableBorder(true);
                    arrowOverlay.setLayer(0);
                    arrowOverlay.setWidth(15.0F);
                    arrowOverlay.setHeight(18.0F);
                    arrowOverlay.setColor(-1245187);
                    arrowOverlay.setBorderWidth(6.0F);
                    arrowOverlay.setBorderColor(-13207181);
                    arrowOverlay.setSideFaceColor(-10373714);
                    // Starts hidden during overview; applyOverviewCamera shows it again when
                    // overview ends.
                    if (overviewMode) {
                        arrowOverlay.setHidden(true);
                    }
                    mapRenderer.addOverlay(arrowOverlay);
                    break;

                case 28:
                    removeArrowOverlay();
                    break;

                case 33:
                    naviListener.onRouteUpdated((RouteBase) obj);
                    break;

                case 55:
                    // Only stored here; the next event 5 reports it.
                    lastRouterError = (RouterErrorInfo) obj;
                    break;

                case 56:
                    Log.i("[NaviPresenter]", "naviEnded");
                    naviListener.onNaviEnded();
                    break;

                case 57:
                    // Smooth position data is ignored until startNavi has set routeActive.
                    if (!routeActive) {
                        return;
                    }
                    // 至少间隔50ms处理一次
                    long time = System.currentTimeMillis();
                    // Events closer than 50 ms to the last handled one are dropped: at 0, 20, 40
                    // and 60 ms only 0 and 60 are handled.
                    if (time - lastSmoothDataTime < 50L) {
                        return;
                    }
                    lastSmoothDataTime = time;

                    SmoothNaviData data = (SmoothNaviData) obj;
                    // Data whose car x coordinate is 0 is dropped and the earlier smoothNaviData
                    // is kept.
                    if (data.carPos.x == 0) {
                        return;
                    }
                    smoothNaviData = data;
                    // Car marker and following camera move together under the native lock.
                    synchronized (NativeEnv.SyncObject) {
                        updateCarMarker(smoothNaviData.carPos, getCarHeading());
                        if (carFollowing && !overviewMode) {
                            updateCamera(null, 0.0F, getViewShift(), false);
                        }
                    }
                    // In overview the main camera stays put while the small map follows the car.
                    if (carFollowing && overviewMode) {
                        applyCameraMode(false);
                    }
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Recomputes the district name when AdminSpeaker reports a change; adminId itself is not
     * updated here.
     */
    private AdminSpeaker.AdminSpeakerDelegate adminListener = new AdminSpeaker.AdminSpeakerDelegate() {

        @Override
        public void adminChanged(int admin) {
            adminName = resolveAdminName(admin);
        }

    };

    /**
     * Walking mode only: turns the car marker and compass with the phone's magnetic heading.
     */
    private LocationPresenter.MagneticFieldAngleListener magneticListener = new LocationPresenter.MagneticFieldAngleListener() {

        @Override
        public void onAngleChanged(float angle) {
            if (routeActive && isWalkingMode()) {
                synchronized (NativeEnv.SyncObject) {
                    magneticAngle = angle;
                    // Position comes from the last smooth data, otherwise from the current route's
                    // first shape point, which needs currentRoute set.
                    NdsPoint carPos = smoothNaviData != null ? smoothNaviData.carPos
                            : new NdsPoint(currentRoute.getFirstShapePoint());
                    updateCarMarker(carPos, getCarHeading());

                    // Target direction comes from the session's car orientation (truncated to an
                    // int) or else the route's start direction.
                    float heading = naviSessionData != null ? (int) naviSessionData.carOri
                            : getCurrentRoute().getStartDirection();
                    mapController.setCompassFacing((float) NaviCoreUtil.map2Car((int) magneticAngle));
                    mapController.setCompassTargetDirection(heading);

                    if (carFollowing) {
                        updateCamera(null, 0.0F, getViewShift(), false);
                    }
                }
            }
        }

    };

    /**
     * En-route city responses keyed by a long; the first response stored for a key is kept, and
     * the map is emptied after every calculation.
     */
    private Map<Long, EnrouteCityResponse[]> cityResponseCache = new LinkedHashMap<>();

    /**
     * 初始化数据
     * 
     * @param context
     */
    public void init(Context context) {
        // Stores the context and singleton collaborators; mapRenderer and smallMapRenderer are
        // read once here, so later renderer changes are not seen.
        this.context = context;
        mapController = MapPresenter.getInstance();
        mapRenderer = mapController.getMapRenderer();
        smallMapRenderer = mapController.getSmallMapRenderer();
        preferenceStore = AppPreferences.getInstance();
        magneticSensor = LocationPresenter.getInstance();
        restrictionManager = RegulationPresenter.getInstance();
        scheduler = AppHelper.getInstance();
        naviModeController = WindowBarHelper.getInstance();
        pointAnnotations = new ArrayList<PoiAnnotation>();
        routePlanPoints = new ArrayList<RoutePlanPointDetail>();
        // -1 marks no district known yet.
        adminId = -1;
        // 初始化NaviSession
        scheduler.schedule(new Runnable() {

            @Override
            public void run() {
                // Runs on AppHelper's scheduler, not inline, so routePlan stays null until this
                // task has run; isDrivingMode, isWalkingMode and startRoute2 need it.
                initNaviSession();
            }

        }, 0L);
    }

    private void applyTtsRole() {
        // Each role whose name equals the saved name is applied in turn, so the last match wins;
        // with no match the session's role is unchanged.
        TTSRoleDescription[] roles = NaviSession.getInstance().TTSEnumRoles();
        String ttsRole = NaviSettings.getTtsRoleName();
        for (TTSRoleDescription tRole : roles) {
            if (TextUtils.equals(tRole.getName(), ttsRole)) {
                NaviSession.getInstance().TTSSetRole(tRole);
            }
        }
    }

    public void initNaviSession() {
        try {
            // Registers the event handler, then configures data source, restrictions, speaking and
            // camera filtering before routePlan is built.
            NaviSession naviSession = NaviSession.getInstance();
            naviSession.addEventHandler(naviSessionHandler);
            // Offline preference selects data mode 2, otherwise 3.
            naviSession.setDataPreference(NaviSettings.isEnableRoutePreferOffline() ? 2 : 3);
            naviSession.enableConditionalRestriction(true);
            // The stored "openRestriction" flag, default false, decides the conditional
            // restriction state in the end.
            if (preferenceStore.loadBoolean("openRestriction", false)) {
                naviSession.enableConditionalRestriction(true);
            } else {
                naviSession.enableConditionalRestriction(false);
            }
            naviSession.initHadLogic();
            SpeedingReporter.enable(false);
            naviSession.enableRepeatSimulation(false);
            guidanceTextGenerator = new GuidanceTextGenerator();
            guidanceTextGenerator.addListener(guidanceListener);
            // Audio focus and duration hints for TTS are set once for the session.
            TTSManager.setFocusLossStrategy(1);
            TTSManager.setDurationHint(3);
            CameraSystem.addEventHandler(new CameraSystem.CameraEventHandler() {

                @Override
                public void onCameraEvent(int type, Object obj) {
                    if (naviListener != null) {
                        naviListener.onCameraEvent2(type, obj);
                    }
                }

            });

            // 过滤半径调整为1km
            CameraSystem.setCameraFilterDistance(1000);
            // 关闭电子眼语音
            CameraSystem.enableVoice(false);

            // Saved mode 1 maps to navigation mode 0, 2 to 3, anything else to 2;
            // setNavigationMode writes the matching saved value back, so 0, 1 and 2 round-trip and
            // other values become 0.
            if (NaviSettings.getGuidanceMode() == 1) {
                setNavigationMode(0);
            } else if (NaviSettings.getGuidanceMode() == 2) {
                setNavigationMode(3);
            } else {
                setNavigationMode(2);
            }

            startRouteExplorer();

        } catch (Exception e) {
            // Setup errors are only printed; the code after the try still creates routePlan and
            // registers the listeners.
            e.printStackTrace();
        }
        routePlan = new RoutePlan();
        // Each digit 1–4 in the stored string adds one preference flag.
        setRoutePreference(preferenceStore.getDefaultStoragePath());
        // Camera mode for updateCamera comes from the stored car mode.
        viewMode = NaviSettings.getNavigationCarMode();
        GpsTracker.getInstance().registerGpsTrackerListener(new GpsTracker.GPSEventHandler() {

            @Override
            public void onGPSEvent(int type, Object object) {
                Log.i("[NaviPresenter]", "onGPSEvent event = " + type);
                // GPS events reach the UI only outside simulation and in driving mode.
                if (naviListener != null && !simulating && isDrivingMode()) {
                    naviListener.onGpsEvent(type);
                }
            }

        }, null);
        NaviProgressMonitor.getInstance().addListener(naviProgressListener);
        // Asks for a traffic bar of length 100.
        NaviProgressMonitor.getInstance().setTiBarLength(100);
        applyTtsRole();
    }

    /**
     * 开启RouteExplorer
     */
    public void startRouteExplorer() {
        // Listens for route changes and keeps refreshing alternatives automatically.
        routeExplorer = RouteExplorer.getInstance();
        routeExplorer.addListener(routeExplorerListener);
        routeExplorer.enable(true);
        routeExplorer.enableAutoRefresh(true);
    }

    /**
     * 找到起点终点，创建路线规划请求
     * 
     * @param simulate
     *            :为true时提交路线规划记录
     * @param reroute
     *            :为true时以新起点重新计算路径
     * @return 是否发起了算路
     */
    public boolean startRoute2(boolean simulate, boolean reroute) {
        // HAD data is switched on or off from the preference before each calculation.
        mapRenderer.enableHadData(AppPreferences.getInstance().isHadLayer());
        rerouteRequested = reroute;
        // Automatic following of the location layer is turned off while routes are planned.
        magneticSensor.setAutoFollow(false);

        VehicleInfo vehicle = VehicleManager.getInstance().getCommonlyUsedVehicle();
        // The restrictions follow the setting and the car on each calculation of the shared
        // routePlan: off with the setting off or no car.
        boolean restricted = vehicle != null && NaviSettings.isEnableVehicleRestriction();
        if (restricted) {
            routePlan.setVehicleInfo(vehicle);
        }
        routePlan.enablePhysicalRestriction(restricted);
        routePlan.enableTimeCondition(restricted);
        routePlan.enableRegulationRestriction(restricted);

        // 起点选择为“我的位置”时，更新起点位置
        RoutePlanPointDetail startPoint = findRoutePlanPoint(4);
        if (startPoint != null) {
            PoiItem item = startPoint.poiItem;
            if (item.name.equals("我的位置")) {
                item.position = new Point(LocationPresenter.getInstance().getLocation());
                item.entryPoint = new Point(LocationPresenter.getInstance().getLocation());
            }
        }
        // 终点选择为“我的位置”时，更新终点位置
        RoutePlanPointDetail endPoint = findRoutePlanPoint(6);
        if (endPoint != null) {
            PoiItem item = endPoint.poiItem;
            if (item.name.equals("我的位置")) {
                item.position = new Point(LocationPresenter.getInstance().getLocation());
                item.entryPoint = new Point(LocationPresenter.getInstance().getLocation());
            }
        }

        PoiFavorite start = null;
        PoiFavorite end = null;
        ArrayList<PoiFavorite> wayPoints = new ArrayList<PoiFavorite>();
        // 遍历routePlanPoints找到起点终点，创建路线规划请求
        for (RoutePlanPointDetail point : routePlanPoints) {
            // If several points share type 4 or 6 the last one wins; way points keep their list
            // order.
            if (point.type == 4) {
                start = new PoiFavorite(point.poiItem.entryPoint, point.poiItem.position, point.poiItem.name);
            } else if (point.type == 6) {
                end = new PoiFavorite(point.poiItem.entryPoint, point.poiItem.position, point.poiItem.name);
            } else if (point.type == 5) {
                wayPoints.add(new PoiFavorite(point.poiItem.entryPoint, point.poiItem.position, point.poiItem.name));
            }
        }
        // A reroute starts from the car position captured by replaceWayPoint when one exists.
        if (reroute && newStartPoint != null) {
            start = new PoiFavorite(newStartPoint.poiItem.entryPoint, newStartPoint.poiItem.position,
                    newStartPoint.poiItem.name);
        }
        // Without an end nothing is requested and false is returned.
        if (end == null) {
            naviListener.onRouteError(false, null);
            return false;
        }

        if (start == null) {
            // 如果没有起点信息，默认将当前位置作为起点
            Point myPosition = magneticSensor.getLocation();// 获取当前位置
            // Start without a name of "我的位置", so setStartFromCar below stays false for it.
            start = new PoiFavorite(myPosition);
            Toast.makeText(context, "未手动设置起点，已将您当前位置设置为起点", Toast.LENGTH_SHORT).show();
        }
        // Start and end within 20 units of NaviCoreUtil.distance of each other are rejected with a
        // toast.
        if (NaviCoreUtil.distance(start.entryPoint, end.entryPoint) <= 20) {
            Toast.makeText(context, "起终点过近！", Toast.LENGTH_SHORT).show();
            naviListener.onRouteError(false, null);
            return false;
        }

        routePlan.setStartPoint(start);
        routePlan.setEndPoint(end);

        // Only a start named "我的位置" tells the plan to start from the car.
        if (start.name.equals("我的位置")) {
            routePlan.setStartFromCar(true);
        } else {
            routePlan.setStartFromCar(false);
        }

        // 先移除之前的途经点
        routePlan.removeAllWayPoint();
        // Way points are added in the order found in routePlanPoints.
        for (PoiFavorite poiFavorite : wayPoints) {
            routePlan.addWayPoint(poiFavorite);
        }

        Log.i("[NaviPresenter]", "[routeplan] point: " + start.entryPoint.toString() + ", " + end.entryPoint.toString());

        Log.i("[NaviPresenter]", "setRoutePlanPreference routeplan() " + routePlan.getRoutePreference());

        // 步行模式，出发时间设为现在
        if (isWalkingMode()) {
            // Walking plans always depart now.
            setDepartureTime(false, (DateTime) null);
        }
        // Asynchronous: results arrive as session events 1 to 5, so true only means the request
        // was sent.
        NaviSession.getInstance().startRoute(routePlan, 2);

        // The UI hears start or rerouteStarted to match the rerouteRequested flag set above.
        if (!rerouteRequested) {
            naviListener.onRouteStarted();
        } else {
            naviListener.onRerouteStarted();
        }

        if (simulate) {
            submitRoutePlan();
        }
        return true;

    }

    public void setDepartureTime(boolean isDepartInFuture, DateTime departureTime) {

        // With isDepartInFuture false the given time is ignored and now is used; the stored value
        // is what getDepartureTime returns.
        routePlan.setDepartInFuture(isDepartInFuture);
        this.departureTime = isDepartInFuture ? departureTime : DateTime.now();
        routePlan.setDepartureTime(this.departureTime);

    }

    public void mergeWayPoints() {
        // Appends every filled slot to routePlanPoints in slot order; existing type-5 entries are
        // not removed, so startRoutePlan removes them first.
        for (int i = 0; i < wayPoints.size(); ++i) {
            if (wayPoints.get(i) == null) {
                continue;
            }
            routePlanPoints.add(wayPoints.get(i));
        }
    }

    public void submitRoutePlan() {

        // Keeps the last start and end found; a missing one stays null.
        RoutePlanPointDetail toSubmitStart = null, toSubmitEnd = null;
        ArrayList<RoutePlanPointDetail> toSubmitWays = new ArrayList<RoutePlanPointDetail>();
        // 遍历routePlanPoints找到起点终点和途经点
        for (RoutePlanPointDetail point : routePlanPoints) {
            if (point.type == 4) {
                toSubmitStart = point;
            } else if (point.type == 6) {
                toSubmitEnd = point;
            } else if (point.type == 5) {
                toSubmitWays.add(point);
            }
        }
        // Stored in travel order: start, way points, end, with null entries where start or end are
        // missing.
        ArrayList<RoutePlanPointDetail> toSubmitList = new ArrayList<RoutePlanPointDetail>();
        toSubmitList.add(toSubmitStart);
        toSubmitList.addAll(toSubmitWays);
        toSubmitList.add(toSubmitEnd);
        SettingManager.getInstance().addRoutePlan(toSubmitList);

    }

    private void ensureRouteNameLayer() {
        // Created lazily on the main renderer and reused afterwards.
        if (routeNameLayer == null) {
            routeNameLayer = new RouteNameLayer(mapRenderer);
        }
    }

    /**
     * 展示预览中的路线
     */
    public void showPreviewRoutes() {

        // Built only when the list is empty, so selectRoute can call this on every selection
        // without duplicating overlays; needs routes set.
        if (previewOverlays.size() == 0) {
            for (int i = 0; i < routes.length; ++i) {
                RouteOverlay routeOverlay = new RouteOverlay(routes[i]);
                // The tag is the route's index in routes, matching selectedRouteIndex.
                routeOverlay.setTag(Integer.valueOf(i));
                routeOverlay.setTitle("previewRouteOverlay");
                routeOverlay.setClickable(true);
                previewOverlays.add(routeOverlay); // 算路完成后将所有路线都添加覆盖物
                mapRenderer.addOverlay(routeOverlay);
            }
            ensureRouteNameLayer();
            refreshPreviewRoutes();
        }

    }

    /**
     * 刷新路线
     */
    public void refreshPreviewRoutes() {
        // Hands the current preview overlays to the route name layer, creating it if needed.
        RouteOverlay[] overlays = new RouteOverlay[previewOverlays.size()];
        for (int i = 0; i < overlays.length; ++i) {
            overlays[i] = previewOverlays.get(i);
        }
        ensureRouteNameLayer();
        routeNameLayer.setRouteOverlays(overlays);

    }

    public void clearPreviewRoutes() {
        // Empties the explorer layer and name layer before removing and releasing each preview
        // overlay.
        mapRenderer.setRouteExplorerLayer(new RouteOverlay[0]);
        clearRouteNameOverlays();
        for (RouteOverlay overlay : previewOverlays) {
            mapRenderer.removeOverlay(overlay);
            overlay.release();
        }
        previewOverlays.clear();
        // Forces getRoutesBounds to recompute for the next result.
        routesBounds = null;
    }

    public void setPreviewHidden(boolean hidden) {
        // Shows or hides every preview overlay.
        for (int i = 0; i < previewOverlays.size(); ++i) {
            if (hidden) {
                previewOverlays.get(i).setHidden(true);
            } else {
                previewOverlays.get(i).setHidden(false);
            }
        }
    }

    /**
     * 设置每条覆盖物的样式
     * 
     * @param hideNondefaultRoutes:是否隐藏非选中路径
     */
    public void applyPreviewStyle(boolean hideNondefaultRoutes) {
        // Hiding leaves only the selected route visible, without arrows; showing makes all visible
        // and restyles only the selected one, others keep their style.
        for (int i = 0; i < previewOverlays.size(); ++i) {
            if (hideNondefaultRoutes) {
                // The explorer layer is emptied once per overlay while hiding.
                mapController.getMapRenderer().setRouteExplorerLayer(new RouteOverlay[0]);

                if (i == selectedRouteIndex) {
                    previewOverlays.get(i).setHidden(false);
                    previewOverlays.get(i).selectStyleClass("DEFAULT,no-arrow");
                } else {
                    previewOverlays.get(i).setHidden(true);
                }
            } else {
                previewOverlays.get(i).setHidden(false);
                if (i == selectedRouteIndex) {
                    previewOverlays.get(i).selectStyleClass("DEFAULT");
                }
            }
        }
    }

    public void refreshNaviRoutes() {
        // Adds overlays for every RouteExplorer route to both maps without clearing the lists
        // first; callers clear them before calling.
        RouteBase[] navingRoutes = RouteExplorer.getInstance().getRoutes();
        for (RouteBase rbase : navingRoutes) {
            addNaviRoute(rbase);
            addSmallMapRoute(rbase);
        }
        showNaviRoutes();
    }

    /**
     * 清除地图上的所有路线
     */
    public void clearAllRouteOverlays() {
        // Removes the navigation overlays from both renderers and empties both lists.
        removeNaviOverlays();
        removeSmallMapOverlays();
    }

    public void clearRouteOverlayLists() {
        // Only empties the lists; overlays already on a renderer stay there.
        naviOverlays.clear();
        smallMapOverlays.clear();
    }

    public void addNaviRoute(RouteBase route) {
        // Skipped until init has set the renderer.
        if (mapRenderer == null) {
            return;
        }

        RouteOverlay routeOverlay = new RouteOverlay(route);
        routeOverlay.setTitle("navingViewRouteOverlay");
        routeOverlay.setClickable(true);
        // Only the route equal to currentRoute is drawn full-strength; others are dimmed.
        styleRouteOverlay(routeOverlay, route.equals(currentRoute) ? false : true, false);
        mapRenderer.addOverlay(routeOverlay);
        naviOverlays.add(routeOverlay);

    }

    /**
     * 恢复起、终、途经点
     */
    public void restoreRoutePlanPoints() {
        // Replaces the plan and slots with the backup, then adds way point annotations again
        // without removing existing ones.
        routePlanPoints.clear();
        wayPoints.clear();
        routePlanPoints.addAll(savedRoutePlanPoints);
        wayPoints.addAll(savedWayPoints);
        updateWayPointAnnotations();
    }

    public void addSmallMapRoute(RouteBase route) {
        if (smallMapRenderer == null) {
            return;
        }

        RouteOverlay routeOverlay = new RouteOverlay(route);
        routeOverlay.setClickable(false);
        // Compares the routes' getRouteBase values by identity and needs currentRoute set.
        styleRouteOverlay(routeOverlay, route.getRouteBase() == currentRoute.getRouteBase() ? false : true, true);
        smallMapRenderer.addOverlay(routeOverlay);
        smallMapOverlays.add(routeOverlay);

    }

    public void setRouteRestriction(boolean show, RouteOverlay overlay) {
        // 显示限行数据时添加到overlay上
        if (show) {
            // With restrictions shown, the name labels are detached; hiding them clears the ranges
            // and re-attaches the preview labels.
            overlay.setRestrictionRanges(restrictionManager.getRestrictedRanges());
            clearRouteNameOverlays();
        } else {
            overlay.setRestrictionRanges(new Range[0]);

            refreshPreviewRoutes();
        }

    }

    public void showNaviRoutes() {
        // Walking mode draws no alternative routes or name labels.
        if (isWalkingMode()) {
            return;
        }

        RouteOverlay[] overlays = new RouteOverlay[naviOverlays.size()];
        for (int i = 0; i < overlays.length; ++i) {
            overlays[i] = naviOverlays.get(i);
        }
        // The explorer layer and name layer get the same array, and the name layer is marked for
        // redraw.
        mapController.getMapRenderer().setRouteExplorerLayer(overlays);

        ensureRouteNameLayer();
        routeNameLayer.setRouteOverlays(overlays);
        routeNameLayer.setNeedsUpdate();
    }

    public void clearRouteNameLayer() {
        // Clears the explorer layer with null here, where other paths pass an empty array.
        mapController.getMapRenderer().setRouteExplorerLayer(null);
        if (routeNameLayer != null) {
            routeNameLayer.setRouteOverlays(null);
            routeNameLayer.setNeedsUpdate();
        }
    }

    public void removeNaviOverlays() {
        if (mapRenderer != null) {
            // Only acts once the main renderer exists; the overlays are removed from it and the
            // list emptied.
            mapController.getMapRenderer().setRouteExplorerLayer(new RouteOverlay[0]);

            for (RouteOverlay overlay : naviOverlays) {
                mapRenderer.removeOverlay(overlay);
            }
            naviOverlays.clear();
        }
    }

    public void removeSmallMapOverlays() {
        // Same cleanup for the small map.
        if (smallMapRenderer != null) {
            for (RouteOverlay overlay : smallMapOverlays) {
                smallMapRenderer.removeOverlay(overlay);
            }
            smallMapOverlays.clear();
        }
    }

    public void selectRoute(int index, Rect boundingRect) {

        // boundingRect is logged through toString, so it must not be null.
        Log.i("selectRouteOverlay", "rect = " + boundingRect.toString());
        selectedRect = boundingRect;

        // index must lie inside routes; the chosen route becomes currentRoute before the overlays
        // are styled.
        currentRoute = routes[index];
        selectedRouteIndex = index;
        showPreviewRoutes();
        // Regulations for the route are loaded only when driving with a common vehicle and the
        // restriction setting on.
        if (isDrivingMode() && VehicleManager.getInstance().getCommonlyUsedVehicle() != null
                && NaviSettings.isEnableVehicleRestriction()) {
            restrictionManager.loadRouteRegulations(currentRoute);
        }

        for (int i = 0; i < previewOverlays.size(); ++i) {
            // Uses the four-argument form with nightMode false, so previews always get day styles;
            // the selected route is the only non-dimmed one.
            styleRouteOverlay(previewOverlays.get(i), i != index, false, false);
        }
        routeNameLayer.setNeedsUpdate();

        // Uses the cached routesBounds field, which only getRoutesBounds fills, and fits it to
        // boundingRect over 0.6 s.
        mapController.getMapAnimator().beginAnimation().fitWorldAreaToRect(routesBounds, boundingRect)
                .setDuration(0.6F).commitAnimation();
    }

    public Rect getRoutesBounds() {
        // Collects the four corners of each route's box and lets MapPresenter build one rectangle
        // around them; the result stays cached until clearPreviewRoutes.
        if (routesBounds == null) {
            ArrayList<Point> boundingPoints = new ArrayList<Point>();
            for (RouteBase route : routes) {
                Rect boundingBox = route.getBoundingBox();
                boundingPoints.add(new Point(boundingBox.left, boundingBox.top));
                boundingPoints.add(new Point(boundingBox.right, boundingBox.top));
                boundingPoints.add(new Point(boundingBox.left, boundingBox.bottom));
                boundingPoints.add(new Point(boundingBox.right, boundingBox.bottom));
            }
            routesBounds = mapController.getBoundingRect(boundingPoints);
        }
        return routesBounds;
    }

    /**
     * 设置路线的overlay样式
     **/
    public void styleRouteOverlay(RouteOverlay overlay, boolean semiAlpha, boolean enableSmallMap, boolean nightMode) {
        String styleClass;
        // Dimmed routes sit at z level 0 and full routes at 1, so the main route draws above
        // alternatives. Example with HAD shown, day, dimmed, small map:
        // "day-dimmed,enroute-had-dimmed,small-map".
        if (semiAlpha) {
            styleClass = nightMode ? buildStyleClass("night-dimmed", true) : buildStyleClass("day-dimmed", true);
            if (enableSmallMap) {
                styleClass = styleClass + ",small-map";
            }
            overlay.setZLevel(0);
        } else {
            styleClass = nightMode ? buildStyleClass("night", false) : buildStyleClass("DEFAULT", false);
            if (enableSmallMap) {
                styleClass = styleClass + ",small-map";
            }
            overlay.setZLevel(1);
        }
        // Colour type 2 when HAD routes are shown, else 1.
        overlay.setColorType(shouldShowHadRoute() ? 2 : 1);
        overlay.selectStyleClass(styleClass);
        // Highlighting is only set on main map overlays.
        if (!enableSmallMap) {
            overlay.enableHighlighted(!semiAlpha);
        }
        // Traffic colours are used only in driving mode; a redraw is requested after restyling.
        overlay.getRouteBase().enableTmcColors(isDrivingMode());
        mapController.requestRedraw();
    }

    private String buildStyleClass(String param, boolean enableHadStyle) {
        String styleClass;
        // enableHadStyle true picks the dimmed HAD class. Example: ("DEFAULT", false) gives
        // "DEFAULT,enroute-had" when HAD routes are shown and "DEFAULT" otherwise.
        styleClass = !enableHadStyle ? "enroute-had" : "enroute-had-dimmed";
        if (shouldShowHadRoute()) {
            param = param + "," + styleClass;
        }
        return param;
    }

    public void styleRouteOverlay(RouteOverlay overlay, boolean semiAlpha, boolean enableSmallMap) {
        // Night or day style follows AppHelper's current night mode.
        styleRouteOverlay(overlay, semiAlpha, enableSmallMap, scheduler.isNightMode());
    }

    public void releaseRouteResources() {
        // Preview overlays are cleared now, while releasing all routes runs later on AppHelper's
        // scheduler.
        clearPreviewRoutes();
        scheduler.schedule(new Runnable() {

            @Override
            public void run() {
                releaseAllRoutes();
            }

        }, 0L);
        resetRoutePlan();
        stopCarTracking();
        Datastore.retainLockDescriptions();
    }

    public void stopCarTracking() {
        // Removes car and compass, stops compass updates and releases the guide line.
        mapController.removeCarAndCompass();

        magneticSensor.removeOnMagneticFieldAngleChangedListener(magneticListener);
        if (guideLineOverlay != null) {
            mapRenderer.removeOverlay(guideLineOverlay);
            guideLineOverlay.release();
            guideLineOverlay = null;
        }
    }

    /**
     * 结束导航时清除路径数据
     */
    public void stopNavi() {
        // Resets flags, ends any simulation and removes the session route only if navigation was
        // active.
        overviewMode = false;
        simulating = false;
        adminId = -1;
        if (NaviSession.getInstance().isInSimulation()) {
            NaviSession.getInstance().endSimulation();
        }
        if (routeActive) {
            routeActive = false;
            NaviSession.getInstance().removeRoute();
        }
        adminName = "";
        // The main map returns to no view shift, straight-down elevation and north-up heading.
        mapRenderer.setViewShift(0.0F);
        clearRouteNameLayer();
        clearAllRouteOverlays();
        stopCarTracking();
        mapController.hideEnroutePois();
        resetWayPointState();
        mapController.showMyPosition(false);
        mapRenderer.setElevation(90.0F);
        mapRenderer.setHeading(0.0F);
        smoothNaviData = null;
        magneticAngle = 0.0F;// 磁感应器角度
        naviSessionData = null;
        naviProgressData = null;
        removeSmallMapIcons();
        CameraSystem.enableVoice(false); // 停止导航后，电子眼语音不开启
        if (NaviSettings.isEnableLowerPower()) {
            naviModeController.toggleBrightnessAdjust(false);
        }
        // Frame rate goes back to 60 after navigation.
        mapController.getMapView().setFrameRateLimit(60);
        mapController.getMapRenderer().enableEnrouteSignLayer(false);
        GpsLogManager.getInstance().toggleGpsLogging(false);
        // 取消GPS调试模式
        if (GpsTracker.getInstance().isEnableGpsDebugMode()) {
            NaviSession.getInstance().GPSDebuggerStop();
        }

        // The night timer keeps running only in vehicle mode with day/night mode 2.
        if (NaviSettings.isVehicleMode() && NaviSettings.getDayNightMode() == 2) {
            startNightModeTimer();
        } else {
            stopNightModeTimer();
        }
        AdminSpeaker.getInstance().removeListener(adminListener);
        // A null route clears the destination label.
        updateDestinationLabel((RouteBase) null);
    }

    public void setTtsProfile(int profile) {
        // 0 is plain speech, 1 and 2 raise amplitude to 2 and 3 and lower pitch by 1000 and 2000;
        // other values change nothing.
        switch (profile) {
            case 0:
                TTSPlayer.getInstance().enlargeTTSAmplitude(0.0F);
                TTSPlayer.getInstance().setTTSPitchRelative(0);
                break;
            case 1:
                TTSPlayer.getInstance().enlargeTTSAmplitude(2.0F);
                TTSPlayer.getInstance().setTTSPitchRelative(-1000);
                break;
            case 2:
                TTSPlayer.getInstance().enlargeTTSAmplitude(3.0F);
                TTSPlayer.getInstance().setTTSPitchRelative(-2000);
                break;
        }
    }

    /**
     * 开始导航，添加路径覆盖物、请求NaviSession开始导航，启动对应的定时器等
     */
    public void startNavi(boolean simulate) {
        // Per-trip state is reset before drawing; simulate decides the frame rate, brightness
        // handling and GPS event forwarding.
        pendingRefresh = false;
        simulating = simulate;// 是否为模拟导航
        overviewMode = false;
        trafficEnabled = NaviSettings.isShowHighwayIcInfo();
        smoothNaviData = null;
        naviSessionData = null;
        naviProgressData = null;
        textGuidanceEnabled = false;
        setAutoZoomEnabled(NaviSettings.isAutoNavigationScale());
        TTSManager.enableRequestAudioFocus(NaviSettings.isOtherMusicAppVolumeCover());
        // The 0–100 setting becomes a 0–1 volume for both channels: 80 gives 0.8.
        float naviVolume = NaviSettings.getNaviVoiceVolume() / 100.0F;
        TTSManager.setPlayerVolume(naviVolume, naviVolume);

        applyTtsProfile();

        // Preview overlays are removed before the navigation overlays are built from
        // RouteExplorer.
        clearPreviewRoutes();// 预览路线需要清除
        clearRouteOverlayLists();// 重置覆盖物列表
        refreshNaviRoutes();// 重置导航路线

        refreshMapView();
        // Driving and walking get their own views; other transport types get neither.
        if (isDrivingMode()) {
            startDrivingView();
        } else if (isWalkingMode()) {
            startWalkingView();
        }

        // 开始导航
        NaviSession.getInstance().takeRoute(currentRoute);
        routeActive = true;

        // 模拟导航时 不启用省电模式
        if (!simulate && NaviSettings.isEnableLowerPower()) {
            naviModeController.toggleBrightnessAdjust(true);
        }

        if (AppPreferences.getInstance().loadBoolean("debugRecordGps", false)) {
            GpsLogManager.getInstance().toggleGpsLogging(true);
        }

        // Started on every navigation; it only acts when day/night mode 2 is set.
        startNightModeTimer();

        // 监听行政区域变更
        AdminSpeaker.getInstance().addListener(adminListener);
    }

    /**
     * 开始导航前，设置TTS语音
     */
    public void applyTtsProfile() {
        // Vehicle mode uses the saved voice type; otherwise the plain profile 0.
        if (NaviSettings.isVehicleMode()) {
            setTtsProfile(NaviSettings.getNaviVoiceType());
        } else {// 非车辆模式下为正常播报
            setTtsProfile(0);
        }
    }

    /**
     * 获取行政区名字
     * @return
     */
    private String resolveAdminName(final int adminId) {
        String adminName = "";
        // A city at level 1 that is not special gives the district name alone; otherwise city and
        // district names are joined.
        if (adminId != -1) {
            WmrObject adminDistrict = new WmrObject(adminId);
            WmrObject adminCity = new WmrObject(adminDistrict.getParentId());
            if (adminCity.level == 1 && !adminCity.specialAdmin) {
                adminName = adminDistrict.chsName;
            } else {
                adminName = adminCity.chsName + adminDistrict.chsName;
            }
        }
        return adminName;
    }

    /**
     * 驾车模式下开始导航的地图视角
     */
    private void startDrivingView() {
        // Driving adds small map icons, the enroute sign layer and a small map fit, and turns
        // camera voice on.
        createSmallMapIcons();
        mapController.getMapRenderer().enableEnrouteSignLayer(true);
        fitRouteBounds();
        CameraSystem.enableVoice(true);
    }

    /**
     * 步行模式下开始导航的地图视角
     */
    private void startWalkingView() {
        // Walking drops the sign layer and camera voice and listens to the compass instead.
        mapController.getMapRenderer().enableEnrouteSignLayer(false);
        CameraSystem.enableVoice(false);
        magneticSensor.addOnMagneticFieldAngleChangedListener(magneticListener);
    }

    public void refreshMapView() {

        // Applies the view shift for the current mode and dimming, then reapplies the map style.
        mapRenderer.setViewShift(getViewShift());
        mapController.applyMapStyle(false, true, false);
    }

    /**
     * 添加起点终点:起点 = 4， 终点 = 6，途经点 = 5
     * 
     * @param pointDetail
     */
    public void addRoutePlanPoint(RoutePlanPointDetail pointDetail) {
        // Same as setRoutePlanPoint.
        setRoutePlanPoint(pointDetail);

    }

    /**
     * 添加起点终点:起点 = 4， 终点 = 6，途经点 = 5
     * 
     * @param pointDetail
     */
    public void setRoutePlanPoint(RoutePlanPointDetail pointDetail) {
        // 先移除之前的同类点
        for (RoutePlanPointDetail routePlanPointDetail : routePlanPoints) {
            // Start or end replaces the first existing point of its type; a way point replaces
            // only one with the same entry point. break ends the loop right after the removal, as
            // removing inside a for-each and going on would throw ConcurrentModificationException.
            if (routePlanPointDetail.type == pointDetail.type && pointDetail.type != 5) {
                routePlanPoints.remove(routePlanPointDetail);
                break;
            } else if (routePlanPointDetail.type == pointDetail.type && pointDetail.type == 5) {
                // 途经点只移除位置相同的
                if (routePlanPointDetail.poiItem.entryPoint.equals(pointDetail.poiItem.entryPoint)) {
                    routePlanPoints.remove(routePlanPointDetail);
                    break;
                }
            }
        }
        // The start and end fields follow the latest point of their type.
        if (pointDetail.type == 6) {
            endPointDetail = pointDetail;
        }
        if (pointDetail.type == 4) {
            startPointDetail = pointDetail;
        }
        // The new point is appended, so a replaced start or end moves to the end of the list.
        routePlanPoints.add(pointDetail);// 再添加上新的点
    }

    /**
     * 交换起终点
     */
    public void restoreStartEndPoints() {
        // Both details are read before changing anything, because setRoutePlanPoint overwrites
        // them. Start A and end B become start B and end A; a missing side clears the other.
        RoutePlanPointDetail endPoint = endPointDetail;
        RoutePlanPointDetail startPoint = startPointDetail;
        if (startPoint != null) {
            setRoutePlanPoint(new RoutePlanPointDetail(6, startPoint.poiItem));
        } else {
            removeRoutePlanPointOfType(6);
            endPointDetail = null;
        }
        if (endPoint != null) {
            setRoutePlanPoint(new RoutePlanPointDetail(4, endPoint.poiItem));
        } else {
            removeRoutePlanPointOfType(4);
            startPointDetail = null;
        }
    }

    /**
     * 备份起、终、途经点
     */
    public void backupRoutePlanPoints() {
        // Also adds a small map icon for each slot, so every slot must be filled here.
        savedWayPoints.clear();
        savedRoutePlanPoints.clear();
        for (int i = 0; i < wayPoints.size(); i++) {
            addWayPointIcon(wayPoints.get(i).poiItem.entryPoint);
        }
        savedWayPoints.addAll(wayPoints);
        savedRoutePlanPoints.addAll(routePlanPoints);
    }

    public boolean hasDuplicateWayPoint(RoutePlanPointDetail detail, int index) {
        // Skips empty slots and the slot at index, then compares entry points.
        for (int i = 0; i < wayPoints.size(); i++) {
            if (wayPoints.get(i) == null) {
                continue;
            }
            if (i != index) {
                if (wayPoints.get(i).poiItem.entryPoint.equals(detail.poiItem.entryPoint)) {
                    return true;
                }
            }
        }
        return false;

    }

    public boolean hasDuplicateRoutePoint(RoutePlanPointDetail detail, int type) {
        // Checks only plan points of the given type.
        for (int i = 0; i < routePlanPoints.size(); i++) {
            if (routePlanPoints.get(i).type == type) {
                if (routePlanPoints.get(i).poiItem.entryPoint.equals(detail.poiItem.entryPoint)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasDuplicateWayPointOfType(RoutePlanPointDetail pointDetail, int type) {
        // Same test over the slots, limited to one type.
        for (int i = 0; i < wayPoints.size(); i++) {
            if (wayPoints.get(i) == null) {
                continue;
            }
            if (wayPoints.get(i).type == type
                    && wayPoints.get(i).poiItem.entryPoint.equals(pointDetail.poiItem.entryPoint)) {
                return true;
            }
        }
        return false;

    }

    public void addWayPointPlaceholder() {
        // An empty slot keeps canStartRoute false until it is filled.
        wayPoints.add(null);
    }

    public void removeWayPoint(int index) {
        wayPoints.remove(index);
    }

    public void removeRoutePlanPointOfType(int type) {
        // Removes only the first point of that type.
        for (RoutePlanPointDetail detail : routePlanPoints) {
            if (detail.type == type) {
                routePlanPoints.remove(detail);
                break;
            }
        }
    }

    /**
     * 删除WayPoint
     */
    public void deleteWayPointAt(int index) {
        // 1、移除routePlanPoints中对应的途经点
        for (Iterator<RoutePlanPointDetail> iterator = routePlanPoints.iterator(); iterator.hasNext(); ) {
            // Every way point detail at the slot's entry point is removed; an empty slot matches
            // nothing.
            RoutePlanPointDetail detail = iterator.next();
            if (detail.type == 5 && wayPoints.get(index) != null
                    && detail.poiItem.entryPoint.equals(wayPoints.get(index).poiItem.entryPoint.x,
                            wayPoints.get(index).poiItem.entryPoint.y)) {
                iterator.remove();
            }
        }
        // 2、移除PointAnnotation
        for (Iterator<PoiAnnotation> annotationIterator = pointAnnotations.iterator(); annotationIterator.hasNext(); ) {
            // Only the first annotation at that position is removed, and its native memory freed.
            PoiAnnotation annotation = annotationIterator.next();
            if (annotation.annotationType == 5 && wayPoints.get(index) != null
                    && annotation.getPosition().equals(wayPoints.get(index).poiItem.entryPoint)) {
                mapRenderer.removeAnnotation(annotation);
                annotation.freeNativeMemory();
                annotationIterator.remove();
                break;
            }
        }
        // 3、移除WayPoint
        wayPoints.remove(index);
    }

    public void clearWayPoints() {
        wayPoints.clear();
    }

    public void setWayPoint(RoutePlanPointDetail actPoint, int index) {
        // Fills or replaces the slot at index; index must already exist.
        wayPoints.set(index, actPoint);
    }

    public void swapWayPoints(boolean swapFirstTwo) {
        // true swaps slots 0 and 1; false swaps 0 and 2 and then needs three slots.
        RoutePlanPointDetail wp0 = wayPoints.get(0);
        RoutePlanPointDetail wp1 = wayPoints.get(1);
        if (swapFirstTwo) {
            wayPoints.set(0, wp1);
            wayPoints.set(1, wp0);
        } else {
            RoutePlanPointDetail wp2 = wayPoints.get(2);
            wayPoints.set(0, wp2);
            wayPoints.set(2, wp0);
        }
    }

    /**
     * @return the index of the first empty waypoint.
     */
    public int findEmptyWayPointIndex() {
        // -1 when every slot is filled or there are none.
        for (int i = 0; i < wayPoints.size(); i++) {
            if (wayPoints.get(i) == null) {
                return i;
            }
        }
        return -1;
    }

    public ArrayList<Integer> getEmptyWayPointIndexes() {
        ArrayList<Integer> indexes = new ArrayList<Integer>();
        for (int i = 0; i < wayPoints.size(); i++) {
            if (wayPoints.get(i) == null) {
                indexes.add(i);
            }
        }
        return indexes;
    }

    public boolean hasEndPoint() {
        PoiFavorite endPoint = null;
        // Builds a PoiFavorite only to test whether an end exists.
        for (RoutePlanPointDetail point : routePlanPoints) {
            if (point.type == 6) {
                endPoint = new PoiFavorite(point.poiItem.entryPoint, point.poiItem.position, point.poiItem.name);
            }
        }
        return endPoint != null;
    }

    public boolean hasStartPoint() {
        PoiFavorite startPoint = null;
        for (RoutePlanPointDetail point : routePlanPoints) {
            if (point.type == 4) {
                startPoint = new PoiFavorite(point.poiItem.entryPoint, point.poiItem.position, point.poiItem.name);
            }
        }
        return startPoint != null;
    }

    public boolean canStartRoute() {
        // Needs start and end, and every way point slot filled: slots [A, null] give false, [A]
        // gives true.
        if (!hasEndPoint() || !hasStartPoint()) {
            return false;
        } else {
            if (getWayPointCount() == 0) {
                return true;
            } else {
                return findEmptyWayPointIndex() == -1;
            }
        }
    }

    public void updateWayPointAnnotations() {
        // 1、获取wayPointDetails
        ArrayList<RoutePlanPointDetail> wayPointDetails = new ArrayList<RoutePlanPointDetail>();
        // Way point annotations are built from plan points, not from slots.
        for (RoutePlanPointDetail detail : routePlanPoints) {
            if (detail.type == 5) {
                wayPointDetails.add(detail);
            }
        }
        // 2、添加PointAnnotation
        if (wayPointDetails.size() == 1 && wayPointDetails.get(0) != null) {
            // A single way point gets its own icon 1403.
            addWayPointAnnotation(0, 1403, wayPointDetails.get(0));
            return;
        }
        // Several way points use icons by position from this three-entry table, so it covers up to
        // three.
        int[] waypointIndex = new int[] { 1404, 1405, 1406 };
        for (int i = 0; i < wayPointDetails.size(); i++) {
            int iconIndex = waypointIndex[i];
            addWayPointAnnotation(i, iconIndex, wayPointDetails.get(i));
        }
    }

    private void addWayPointAnnotation(int tag, int iconIndex, RoutePlanPointDetail detail) {
        // The tag holds the way point's position among the annotations, and annotationType 5 lets
        // the remove methods find it.
        PoiAnnotation annotation = new PoiAnnotation(12, detail.poiItem.position, iconIndex, new Vector2DF(0.5F, 1.0F));
        annotation.setTag(Integer.valueOf(tag));
        annotation.annotationType = 5;
        annotation.setTitle(detail.poiItem.name);
        annotation.setClickable(true);
        CalloutStyle style = annotation.getCalloutStyle();
        style.rightIcon = 101;
        style.titleSize = 16;
        style.anchor = new Vector2DF(0.5F, 0.0F);
        annotation.setCalloutStyle(style);
        annotation.enableAutoScale(true);
        mapRenderer.addAnnotation(annotation);
        pointAnnotations.add(annotation);
    }

    public void resetRoutePlan() {
        // Clears the plan and slots and removes all point annotations from the map.
        endPointDetail = null;
        startPointDetail = null;
        routePlanPoints.clear();
        wayPoints.clear();
        removeAllAnnotations();
    }

    public void releaseAllRoutes() {
        RouteBase.releaseAll();
    }

    public void removeAllAnnotations() {
        // Removes every point annotation, not just way points, from the renderer.
        for (PoiAnnotation annotation : pointAnnotations) {
            mapRenderer.removeAnnotation(annotation);
        }
        pointAnnotations.clear();
    }

    public void removeWayPointAnnotations() {
        for (Iterator<PoiAnnotation> iterator = pointAnnotations.iterator(); iterator.hasNext(); ) {
            PoiAnnotation annotation = iterator.next();
            // Only way point annotations are removed.
            if (annotation.annotationType == 5) {
                mapRenderer.removeAnnotation(annotation);
                iterator.remove();
            }
        }
    }

    public void showStartEndAnnotations() {
        Vector2DF anchor = new Vector2DF(0.5F, 1.0F);
        // Needs both start and end details set; start uses icon 1401 and end 1402 at their entry
        // points.
        startAnnotation = new Annotation(7, startPointDetail.poiItem.entryPoint, 1401, anchor);// 起点
        mapRenderer.addAnnotation(startAnnotation);

        endAnnotation = new Annotation(7, endPointDetail.poiItem.entryPoint, 1402, anchor);// 终点
        mapRenderer.addAnnotation(endAnnotation);
    }

    public void hideStartEndAnnotations() {
        mapRenderer.removeAnnotation(startAnnotation);
        mapRenderer.removeAnnotation(endAnnotation);
    }

    private void removeWayPointAnnotation(Point position) {
        for (Iterator<PoiAnnotation> iterator = pointAnnotations.iterator(); iterator.hasNext(); ) {
            PoiAnnotation annotation = iterator.next();
            // Removes every way point annotation at that position.
            if (annotation.annotationType == 5 && annotation.getPosition().equals(position)) {
                mapRenderer.removeAnnotation(annotation);
                iterator.remove();
            }
        }
    }

    public void removeWayPointDetails() {
        for (Iterator<RoutePlanPointDetail> iterator = routePlanPoints.iterator(); iterator.hasNext(); ) {
            // Drops all way point details; slots are untouched.
            if (iterator.next().type == 5) {
                iterator.remove();
            }
        }

    }

    private void removeWayPointDetail(Point position) {
        for (Iterator<RoutePlanPointDetail> iterator = routePlanPoints.iterator(); iterator.hasNext(); ) {
            RoutePlanPointDetail detail = iterator.next();
            if (detail.type == 5) {
                // Matches on position rather than entry point.
                if (detail.poiItem.position.equals(position)) {
                    iterator.remove();
                }
            }
        }
    }

    public int countWayPoints() {
        // Counts way point details in the plan, while getWayPointCount counts slots including
        // empty ones.
        int count = 0;
        for (RoutePlanPointDetail detail : routePlanPoints) {
            if (detail.type == 5) {
                count++;
            }
        }
        return count;
    }

    public ArrayList<RoutePlanPointDetail> getWayPoints() {
        // Returns the live slot list, so changes by callers affect this presenter.
        return wayPoints;

    }

    public void resetWayPointState() {
        // Annotations, details and small map icons are removed; the slots stay.
        removeWayPointAnnotations();
        removeWayPointDetails();
        removeWayPointIcons(true, 0);
    }

    public RoutePlanPointDetail findRoutePlanPoint(int type) {
        // First point of the type, or null.
        for (RoutePlanPointDetail point : routePlanPoints) {
            if (point.type == type) {
                return point;
            }
        }
        return null;

    }

    public int indexOfWayPoint(RoutePlanPointDetail detail) {
        // First filled slot with the same entry point, or -1.
        for (int i = 0; i < wayPoints.size(); i++) {
            if (wayPoints.get(i) == null) {
                continue;
            }
            if (detail.poiItem.entryPoint.equals(wayPoints.get(i).poiItem.entryPoint.x,
                    wayPoints.get(i).poiItem.entryPoint.y)) {
                return i;
            }
        }
        return -1;
    }

    public RoutePlanPointDetail getWayPoint(int index) {
        return wayPoints.get(index);
    }

    public int getWayPointCount() {
        // Includes empty slots.
        return wayPoints.size();
    }

    public void setCarFollowing(boolean isCarFollowing) {
        carFollowing = isCarFollowing;
        // Following resets to top-down and sets the auto zoom for type 3, or defaultZoom when -1
        // comes back.
        if (isCarFollowing) {
            mapController.resetCameraTopDown();
            float zoomLevel = getAutoZoomLevel(3);
            if (zoomLevel != -1.0F) {
                mapRenderer.setZoomLevel(zoomLevel);
            } else {
                mapRenderer.setZoomLevel(defaultZoom);
            }
            // Without smooth data the camera centres on the start point.
            updateCamera(smoothNaviData == null ? findRoutePlanPoint(4) : null, 0.0F, getViewShift(), true);
            // Real navigation while following caps the frame rate at 10; simulation and free map
            // use 60.
            if (!simulating) {
                mapController.getMapView().setFrameRateLimit(10);
            }
        } else {
            mapController.getMapView().setFrameRateLimit(60);
        }

    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        this.autoZoomEnabled = autoZoomEnabled;
    }

    public void updateCamera(RoutePlanPointDetail endPoint, float viewShiftX, float viewShiftY, boolean center) {
        synchronized (NativeEnv.SyncObject) {
            // Stops any running animation so it does not undo the new camera values.
            mapController.getMapAnimator().stopAnimation();
            float heading = 0.0F;
            // Centering moves the car marker to the smooth position, or to the given point with
            // heading 0, and applies the view shift.
            if (center) {
                if (smoothNaviData != null) {
                    updateCarMarker(smoothNaviData.carPos, getCarHeading());
                } else if (endPoint != null) {
                    updateCarMarker(new NdsPoint(endPoint.poiItem.entryPoint), 0.0F);
                }
            }
            if (center) {
                mapController.getMapRenderer().setViewShiftXY(viewShiftX, viewShiftY);
            }
            float elevation = 90.0F;
            float zoomLevel;
            // Mode 2 tilts to 50° with fovy 35 and turns the map against the car heading unless a
            // point is given: a heading of 30 gives map heading -30.
            if (viewMode == 2) {
                if (endPoint == null) {
                    heading = getCarHeading() * -1.0F;
                }
                zoomLevel = getAutoZoomLevel(3);
                mapRenderer.setFovy(35.0F);
                elevation = 50.0F;
            } else if (viewMode == 1) {
                if (smoothNaviData != null) {
                    heading = getCarHeading() * -1.0F;
                }
                zoomLevel = getAutoZoomLevel(2);
                mapRenderer.setFovy(30.0F);
            } else if (viewMode == 0) {
                zoomLevel = getAutoZoomLevel(1);
            } else {
                zoomLevel = 0.0F;
                elevation = 0.0F;
            }
            mapRenderer.setHeading(heading);
            mapRenderer.setElevation(elevation);
            if (smoothNaviData != null) {
                mapController.getMapRenderer().setWorldCenterNds(smoothNaviData.carPos);
            } else if (endPoint != null) {
                mapController.getMapRenderer().setWorldCenter(endPoint.poiItem.entryPoint);
            }

            // Zoom is applied only when not centering; the centering path gets its zoom from
            // setCarFollowing.
            if (!center && zoomLevel != -1.0F) {
                mapRenderer.setZoomLevel(zoomLevel);
            }
        }
    }

    public void updateCarMarker(NdsPoint carPos, float carHeading) {
        synchronized (NativeEnv.SyncObject) {
            // Only draws with a position and an end point; the guide line is rebuilt each call.
            if (carPos != null && endPointDetail != null) {
                if (guideLineOverlay != null) {
                    mapRenderer.removeOverlay(guideLineOverlay);
                    guideLineOverlay.release();
                }
                guideLineOverlay = new PolylineOverlay(
                        new NdsPoint[] { carPos, new NdsPoint(endPointDetail.poiItem.entryPoint) }, false);
                guideLineOverlay.setStrokeStyle(3);
                guideLineOverlay.setWidth(3.0F);
                guideLineOverlay.setZLevel(3);
                guideLineOverlay.setColor(-1957864);
                mapRenderer.addOverlay(guideLineOverlay);

                // Main map car and small map car icon get the same position and heading.
                mapController.updateCarPosition(carPos, carHeading);
                if (carIconOverlay != null) {
                    carIconOverlay.setOrientAngle(carHeading);
                    carIconOverlay.setPositionNds(carPos);
                }
            }
        }

    }

    public float getCarHeading() {
        // Not driving and not simulating uses the compass angle; otherwise the smooth heading, or
        // the route's start direction before the first smooth data.
        float heading = (smoothNaviData != null) ? smoothNaviData.carHeading : currentRoute.getStartDirection();
        return (!isDrivingMode() && !simulating) ? magneticAngle : heading;
    }

    public void createSmallMapIcons() {
        if (smallMapRenderer == null) {
            return;
        }
        // Icons are built once while startIconOverlay is null; the end icon needs an end point.
        if (startIconOverlay == null) {
            startIconOverlay = new IconOverlay("res/icons/startPointInSmallMap.png", true);
            // Scale from screen density: 432 dpi gives 1.0 here and 1.1 for the car and way point
            // icons below.
            float startPointIconScale = Math.round(SdkManager.getInstance().densityDpi * 10 * 4 * 10 / 17280) / 10.0F;
            startIconOverlay.setScaleFactor(startPointIconScale);
            startIconOverlay.setPivot(0.5F, 0.5F);
            startIconOverlay.setPosition(getStartEntryPoint());
            smallMapRenderer.addOverlay(startIconOverlay);

            endIconOverlay = new IconOverlay("res/icons/endPointInSmallMap.png", true);
            float endPointIconScale = Math.round(SdkManager.getInstance().densityDpi * 10 * 4 * 10 / 17280) / 10.0F;
            endIconOverlay.setScaleFactor(endPointIconScale);
            endIconOverlay.setPivot(0.5F, 0.5F);
            endIconOverlay.setPosition(findRoutePlanPoint(6).poiItem.entryPoint);
            smallMapRenderer.addOverlay(endIconOverlay);

            carIconOverlay = new IconOverlay("res/icons/carIconInSmallMap.png", true);
            float carIconScale = Math.round(SdkManager.getInstance().densityDpi * 10 * 2 * 10 / 7680) / 10.0F;
            carIconOverlay.setScaleFactor(carIconScale);
            carIconOverlay.setPivot(0.5F, 0.5F);
            carIconOverlay.setPosition(getStartEntryPoint());
            smallMapRenderer.addOverlay(carIconOverlay);

        }
    }

    // Without a chosen start, the route starts from the current location.
    private Point getStartEntryPoint() {
        RoutePlanPointDetail startPoint = findRoutePlanPoint(4);
        return startPoint != null ? startPoint.poiItem.entryPoint : magneticSensor.getLocation();
    }

    public void removeSmallMapIcons() {
        // End and car icons are removed together with the start icon, followed by all way point
        // icons.
        if (smallMapRenderer == null) {
            return;
        }

        if (startIconOverlay != null) {
            smallMapRenderer.removeOverlay(startIconOverlay);
            startIconOverlay.release();
            startIconOverlay = null;

            smallMapRenderer.removeOverlay(endIconOverlay);
            endIconOverlay.release();
            endIconOverlay = null;

            smallMapRenderer.removeOverlay(carIconOverlay);
            carIconOverlay.release();
            carIconOverlay = null;
        }
        removeWayPointIcons(true, 0);
    }

    // 途经点的显示
    public void addWayPointIcon(Point position) {
        // A null position adds nothing; the field keeps the last icon added.
        wayPointIconOverlay = null;
        if (position != null) {
            wayPointIconOverlay = new IconOverlay("res/icons/wayPointInSmallMap.png", true);
            float wayPointIconScale = Math.round(SdkManager.getInstance().densityDpi * 10 * 2 * 10 / 7680) / 10.0F;
            wayPointIconOverlay.setScaleFactor(wayPointIconScale);
            wayPointIconOverlay.setPivot(0.5F, 0.5F);
            wayPointIconOverlay.setPosition(position);
            wayPointOverlays.add(wayPointIconOverlay);

            smallMapRenderer.addOverlay(wayPointIconOverlay);
        }

    }

    // 途经点的删除
    public void removeWayPointIcons(boolean removeAll, int index) {
        // Removing one icon also removes the slot at the same index, so icons and slots must share
        // indexes.
        if (removeAll) {
            for (int i = 0; i < wayPointOverlays.size(); i++) {
                smallMapRenderer.removeOverlay(wayPointOverlays.get(i));
                wayPointOverlays.get(i).release();
                wayPointOverlays.get(i).release();
            }
            wayPointOverlays.clear();
        } else {
            smallMapRenderer.removeOverlay(wayPointOverlays.get(index));
            wayPointOverlays.get(index).release();
            wayPointOverlays.remove(index);
            wayPoints.remove(index);
            wayPointIconOverlay = null;
        }
    }

    public float getViewShift() {
        // Mode 0 gives 0.0 and modes 1 and 2 give 0.5, both switching to 0.55 while dimmed; other
        // modes 0.0.
        if (viewMode == 0) {
            return (mapDimmed || mapDimmedSecondary) ? viewShiftDimmed : viewShiftMode0;
        }
        if (viewMode == 1 || viewMode == 2) {
            return (mapDimmed || mapDimmedSecondary) ? viewShiftDimmed : viewShiftMode12;
        }
        return 0.0F;
    }

    public float getAutoZoomLevel(int zoomType) {
        // With auto zoom off the level is a fixed 14.
        if (!autoZoomEnabled) {
            return 14.0F;
        }
        // Type 1 to 3 pick a ratio, dimmed ones while either dim flag is on; an unknown type uses
        // 0.5, and the renderer turns the ratio into a level.
        float zoomRatio = 0.5F;
        switch (zoomType) {
            case 1:
                zoomRatio = mapDimmed || mapDimmedSecondary ? zoomRatioMode1Dimmed : zoomRatioMode1;
                break;

            case 2:
                zoomRatio = mapDimmed || mapDimmedSecondary ? zoomRatioMode2Dimmed : zoomRatioMode2;
                break;

            case 3:
                zoomRatio = mapDimmed || mapDimmedSecondary ? zoomRatioMode3Dimmed : zoomRatioMode3;
                break;

        }
        return mapRenderer.getAutomaticZoomLevelForMapRenderer(zoomRatio);
    }

    public void removeArrowOverlay() {
        if (arrowOverlay != null) {
            mapRenderer.removeOverlay(arrowOverlay);
            arrowOverlay.release();
            arrowOverlay = null;
        }
    }

    public void setRoutePreference(String arg0) {
        // 设置路线规划偏好
        int preference = 33554432;
        // Starts from the base preference; each digit 1–4 in arg0 adds one flag, and preference
        // keeps the last value addRoutePreference returned, or the base when none matched.
        routePlan.setRoutePreference(33554432);
        if (!TextUtils.isEmpty(arg0)) {
            if (arg0.contains("1")) {
                preference = routePlan.addRoutePreference(16777216);
            }
            if (arg0.contains("2")) {
                preference = routePlan.addRoutePreference(256);
            }
            if (arg0.contains("3")) {
                preference = routePlan.addRoutePreference(2048);
            }
            if (arg0.contains("4")) {
                preference = routePlan.addRoutePreference(2);
            }
        }
        routePlan.setRoutePreference(preference);
    }

    public void fitRouteBounds() {
        /** 步行模式下直接返回 */
        if (isWalkingMode()) {
            // Walking mode has no small map fit.
            return;
        }
        // Falls back to the whole route's box and stores it.
        if (remainingBounds == null) {
            remainingBounds = currentRoute.getBoundingBox();
        }
        if (smallMapRenderer != null) {

            Rect viewport = smallMapRenderer.getViewport();
            // Insets the small map viewport by a tenth of its width on all sides: 400×300 gives
            // left 40, top 40, right 360, bottom 260.
            int marginX = (viewport.right - viewport.left) / 10;
            int marginY = marginX;
            Rect widenedRect = new Rect();
            widenedRect.left = viewport.left + marginX;
            widenedRect.top = viewport.top + marginY;
            widenedRect.right = viewport.right - marginX;
            widenedRect.bottom = viewport.bottom - marginY;
            smallMapRenderer.fitWorldAreaToRect(remainingBounds, widenedRect);
        }
    }

    public void setOverviewMode(boolean overviewMode, Rect boundingRect, boolean isEnroutePoi) {
        this.overviewMode = overviewMode;
        if (overviewMode) {
            // Without active navigation the preview selection rectangle is the target; entering
            // overview has the small map follow the car, leaving it returns the small map to a
            // top-down fit.
            applyOverviewCamera(true, !isRouteActive() ? selectedRect : boundingRect, isEnroutePoi);
            applyCameraMode(false);
        } else {
            applyOverviewCamera(false, !isRouteActive() ? selectedRect : boundingRect, isEnroutePoi);
            applyCameraMode(true);
        }
    }

    public void applyOverviewCamera(boolean overViewMode, Rect boundingRect, boolean isEnroutePoi) {
        if (overViewMode) {
            // Overview hides the turn arrow and compass and shrinks the car; leaving restores
            // them.
            if (arrowOverlay != null) {
                arrowOverlay.setHidden(true);
            }
            mapController.setCompassHidden(true);
            mapController.setCarScale(0.1f);
            // The animator keeps the begun animation, so the area fit added by the next call joins
            // it before commit.
            mapController.getMapAnimator().beginAnimation()
                    .setHeading(0.0F)
                    .setElevation(90.0F)
                    .setDuration(0.3F);
            mapController.getMapAnimator().fitWorldAreaToRect(getOverviewRect(isEnroutePoi), boundingRect)
                    .commitAnimation();
        } else {
            if (arrowOverlay != null) {
                arrowOverlay.setHidden(false);
            }
            mapController.setCompassHidden(false);
            mapController.setCarScale(0.15f);
        }
    }

    private Rect getOverviewRect(boolean isEnroutePoi) {
        Rect boundingRect;
        // POI overview uses the box around all en-route result positions; otherwise the remaining
        // area or the whole route.
        if (isEnroutePoi) {
            ArrayList<Point> poiPositions = new ArrayList<Point>();
            for (PoiItem enroutePoi : enroutePois) {
                poiPositions.add(enroutePoi.position);
            }
            boundingRect = mapController.getBoundingRect(poiPositions);
        } else {
            boundingRect = remainingBounds != null ? remainingBounds : currentRoute.getBoundingBox();
        }
        return boundingRect;
    }

    public void applyCameraMode(boolean topDown) {

        // Walking mode leaves the small map alone.
        if (isWalkingMode()) {
            return;
        }
        // Top-down fits the remaining area north-up; otherwise the small map centres on the car
        // turned against its heading, or on the start, at zoom 13.
        if (topDown) {
            smallMapRenderer.setHeading(0.0F);
            fitRouteBounds();
        } else {
            if (smoothNaviData != null) {
                smallMapRenderer.setWorldCenterNds(smoothNaviData.carPos);
                smallMapRenderer.setHeading(getCarHeading() * -1.0F);
            } else {
                smallMapRenderer.setWorldCenter(getStartEntryPoint());
            }
            smallMapRenderer.setZoomLevel(13.0F);
        }
    }

    public int getAdminId() {
        return adminId;
    }

    public void setAdminId(int adminId) {
        // Name is recomputed only when the id changes.
        if (this.adminId != adminId) {
            this.adminId = adminId;
            adminName = resolveAdminName(adminId);
        }

    }

    public String getAdminName() {
        return adminName;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean tModeOn) {
        trafficEnabled = tModeOn;
    }

    public RouteBase getCurrentRoute() {
        return currentRoute;
    }

    public void setCurrentRoute(RouteBase item) {
        currentRoute = item;
    }

    public boolean isSimulating() {
        return simulating;
    }

    public ArrayList<RouteOverlay> getPreviewOverlays() {
        return previewOverlays;
    }

    public RouteOverlay getSelectedPreviewOverlay() {
        // Needs preview overlays built and a valid selectedRouteIndex.
        return previewOverlays.get(selectedRouteIndex);
    }

    public int getSelectedRouteIndex() {
        return selectedRouteIndex;
    }

    public RouteBase[] getRoutes2() {
        return routes;
    }

    public void clearRoutes() {
        routes = null;
    }

    public RouteCollection getRouteCollection() {
        return routeCollection;
    }

    public RoutePlan getRoutePlan() {
        return routePlan;
    }

    public boolean isTextGuidanceEnabled() {
        return textGuidanceEnabled;
    }

    public void setTextGuidanceEnabled(boolean toggleTextGuidance) {
        textGuidanceEnabled = toggleTextGuidance;
    }

    public boolean isCarFollowing() {
        return carFollowing;
    }

    public SmoothNaviData getSmoothNaviData() {
        return smoothNaviData;
    }

    public boolean isPendingRefresh() {
        return pendingRefresh;
    }

    public void setPendingRefresh(boolean refreshOnExit) {
        pendingRefresh = refreshOnExit;
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public boolean isOverviewMode() {
        return overviewMode;
    }

    public boolean isMapDimmed() {
        return mapDimmed;
    }

    public void setMapDimmed(boolean dimmed) {
        mapDimmed = dimmed;
    }

    public boolean isMapDimmedSecondary() {
        return mapDimmedSecondary;
    }

    public void setMapDimmedSecondary(boolean selectedPoiBarShowing) {
        mapDimmedSecondary = selectedPoiBarShowing;
    }

    /**
     * False makes the session handler ignore every event.
     */
    public void setNaviActive(boolean active) {
        naviActive = active;
    }

    /**
     * Stores the reroute flag that event 3 and startRoute2 read.
     */
    public void setRerouteRequested(boolean simulated) {
        rerouteRequested = simulated;
    }

    public ArrayList<RouteOverlay> getNaviOverlays() {
        return naviOverlays;
    }

    public ArrayList<RouteOverlay> getSmallMapOverlays() {
        return smallMapOverlays;
    }

    public RouteExplorer getRouteExplorer() {
        return routeExplorer;
    }

    public boolean isRouteActive() {
        return routeActive;
    }

    public void searchEnroutePoi(String keyword, RouteBase route) {
        // Search object and listener are created once and reused.
        if (enroutePoiSearch == null) {
            enroutePoiSearch = new EnroutePoiSearch();
            enroutePoiSearch.addListener(new EnroutePoiSearch.EnroutePoiSearchListener() {

                @Override
                public void onEnroutePoiSearch(int responseCode, Object object) {
                    Log.i("[NaviPresenter]", "onEnroutePoiSearch event = " + responseCode);
                    // Code 5 replaces enroutePois with the current page of results before sending
                    // topic filters; code 4 reports the error.
                    if (responseCode == 5) {
                        PoiSearchResult searchResult = enroutePoiSearch.getSearchResult();

                        int poiNum = searchResult.getCurrentPoiNum();
                        enroutePois.clear();
                        if (poiNum != 0) {
                            for (int i = 0; i < poiNum; i++) {
                                PoiItem enroutePoiItem = searchResult.getPoiItemByIndex(i);
                                Log.i("[NaviPresenter]", "onEnroutePoiSearch enroutePoiItem = " + enroutePoiItem.name);
                                enroutePois.add(enroutePoiItem);
                            }
                        }
                        naviListener.onTopicFiltersUpdated(searchResult.getTopicFilters());

                    } else if (responseCode == 4) {
                        naviListener.onEnroutePoiSearchError(responseCode, (PoiSearchErrorInfo) object);
                    }
                }

            });
        }
        naviListener.onEnroutePoiSearchStarted();
        // Up to 10 POIs along the given route; the request is kept for topic filter searches.
        enroutePoiSearch.setDataPreference(1);
        OnlineEnroutePoiSearchRequest request = new OnlineEnroutePoiSearchRequest.Builder().setKeyword(keyword)
                .setMaxPoiCount(10).setRouteLinksWithRouteBase(route).build();
        lastSearchRequest = request;

        enroutePoiSearch.query(request);
    }

    public void searchTopicFilter(String keyword) {
        // Needs an earlier search; the new request is built from lastSearchRequest and a toast
        // reports failure.
        if (enroutePoiSearch.getSearchResult() != null) {
            EnroutePoiSearchRequest request = enroutePoiSearch.getSearchResult()
                    .createEnrouteRequestForTopicFilter(lastSearchRequest, keyword);
            if (request != null) {
                enroutePoiSearch.query(request);
            } else {
                Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public ArrayList<PoiItem> getEnroutePois() {
        return enroutePois;
    }

    public void notifyPoiSelected(PoiItem poiItem) {
        naviListener.onEnroutePoiSelected(poiItem);
    }

    public void selectEnroutePoi(PoiItem poiItem) {
        // Recalculates with the POI as the only way point, then adds its small map icon.
        replaceWayPoint(poiItem);
        addWayPointIcon(poiItem.position);
    }

    public void removeWayPointByPoint(Point nds) {
        // Removes annotation and detail matching the position.
        removeWayPointAnnotation(nds);
        removeWayPointDetail(nds);
    }

    private void replaceWayPoint(PoiItem poiItem) {
        // Slots are replaced by this single way point.
        wayPoints.clear();
        wayPoints.add(new RoutePlanPointDetail(5, poiItem));
        // 以当前车位置作为新的起点
        if (naviSessionData != null) {
            // The car position becomes the reroute start when session data exists; otherwise an
            // earlier newStartPoint is kept.
            newStartPoint = new RoutePlanPointDetail(4, new PoiItem("新起点",
                    naviSessionData.carPos, naviSessionData.carPos));
        }
        // Adds or replaces the way point detail by entry point, then recalculates as a reroute
        // only during active navigation.
        setRoutePlanPoint(new RoutePlanPointDetail(5, new PoiItem("途经点", poiItem.position,
                poiItem.entryPoint)));
        // 重新算路
        startRoute2(false, isRouteActive());
    }

    public void setNavigationMode(int navigationMode) {
        // Mode 2 saves 0 with camera filter 2; mode 3 saves 2 with filter 3; any other saves 1
        // with filter 0 and speaker mode 1.
        if (navigationMode == 2) {
            NaviSettings.setGuidanceMode(0);
            CameraSystem.setFilterMode(2);
            NaviSpeaker.setGuidanceMode(0);
        } else if (navigationMode == 3) {
            NaviSettings.setGuidanceMode(2);
            CameraSystem.setFilterMode(3);
            NaviSpeaker.setGuidanceMode(0);
        } else {
            NaviSettings.setGuidanceMode(1);
            CameraSystem.setFilterMode(0);
            NaviSpeaker.setGuidanceMode(1);
        }

    }

    /**
     * 返回当前的naviProgressData
     * @return
     */
    public NaviProgressData getNaviProgressData() {
        return naviProgressData;
    }

    public void startNightModeTimer() {
        // Only one timer exists; the first check runs at once, then every 30000 ms.
        if (nightModeTimer == null) {
            // 每30秒检查一次日夜间
            nightModeTimer = new TimerTask() {

                // Reapplies the map style only in day/night mode 2 and only when the computed
                // night state differs from the current one.
                @Override
                public void run() {
                    boolean setToNightMode = NaviSettings.getDayNightMode() == 2;
                    if (setToNightMode) {
                        DateTime now = new DateTime();
                        boolean night = NaviCoreUtil.isNight(now, magneticSensor.getLocation());
                        if (night != scheduler.isNightMode()) {
                            mapController.applyMapStyle(false, true, false);
                        }
                    }
                }

            };
            AppHelper.getInstance().schedule(nightModeTimer, 0L, 30000L);
        }

    }

    public void stopNightModeTimer() {
        // Set to null so startNightModeTimer can build a new one.
        if (nightModeTimer != null) {
            nightModeTimer.cancel();
            nightModeTimer = null;
        }
    }

    public void setOtherRoutesHidden(boolean hidden) {
        // Hides or shows every route but the current one; hiding also empties the explorer layer,
        // showing rebuilds it.
        for (RouteOverlay mapOverlay : naviOverlays) {
            if (!mapOverlay.getRouteBase().equals(currentRoute)) {
                mapOverlay.setHidden(hidden);
            }
        }
        if (hidden) {
            mapController.getMapRenderer().setRouteExplorerLayer(new RouteOverlay[0]);
        } else {
            showNaviRoutes();
        }
    }

    public void clearRouteNameOverlays() {
        if (routeNameLayer != null) {
            routeNameLayer.setRouteOverlays(null);
        }
    }

    public final boolean isDrivingMode() {
        // Transport type 0; both checks are false for other types, and routePlan must exist.
        return routePlan.getTransportationType() == 0;
    }

    public final boolean isWalkingMode() {
        return routePlan.getTransportationType() == 1;
    }

    public final boolean isDestinationArrived() {
        return destinationArrived;
    }

    public ArrayList<RoutePlanPointDetail> getRoutePlanPoints() {
        return routePlanPoints;
    }

    public boolean hasHadTrip() {
        // Needs routes set; true when any route has an HAD trip.
        for (int i = 0; i < routes.length; ++i) {
            if (routes[i].getHadTripCount() > 0) {
                return true;
            }
        }
        return false;

    }

    public boolean shouldShowHadRoute() {
        // Both preferences are checked before routes, so routes is read only when both are on.
        return AppPreferences.getInstance().isHadLayer() && AppPreferences.getInstance().isEnrouteHad() && hasHadTrip();
    }

    public void updateDestinationLabel(RouteBase route) {
        // Label is created once on the main renderer; arrival time shows only when neither
        // navigating nor simulating.
        if (destinationLabel == null) {
            destinationLabel = new DestinationLabel(mapController.getMapRenderer());
        }
        destinationLabel.setRouteBase(route);
        destinationLabel.setArrivalTextSize(12);
        destinationLabel.setPlaceNameTextSize(15);
        destinationLabel.setArrivalLineHeight(0.9f);
        destinationLabel.setPlaceNameLineHeight(0.8f);
        if (routeActive || simulating) {
            destinationLabel.setShowArrivalTime(false);
        } else {
            destinationLabel.setShowArrivalTime(true);
        }
    }

    public RoutePlanPointDetail getEndPointDetail() {

        return endPointDetail;

    }

    public RoutePlanPointDetail getStartPointDetail() {
        return startPointDetail;

    }

    public void cacheCityResponses(long key, EnrouteCityResponse[] responses) {
        // The first response for a key is kept; later ones are ignored.
        if (!cityResponseCache.containsKey(key)) {
            cityResponseCache.put(key, responses);
        }

    }

    public EnrouteCityResponse[] getCachedCityResponses(long key) {
        // null when nothing is cached for the key.
        if (cityResponseCache.containsKey(key)) {
            return cityResponseCache.get(key);
        }
        return null;
    }

    public void clearCityCache() {
        cityResponseCache.clear();
    }

    public void requestEnrouteCity(RouteBase route, EnrouteCityRequest.EnrouteCityRequestEventListener listener) {
        if (cityFetcher == null) {
            // Fetcher is created once; each call starts a new request with its own listener.
            cityFetcher = new EnrouteCityFetcher();
        }

        EnrouteCityRequest cityRequest = new EnrouteCityRequest(route);
        cityRequest.addListener(listener);
        cityFetcher.startRequest(cityRequest);

    }

    public void fitDestinationView() {
        // Fits the en-route POI area to the preview selection rectangle, north-up and top-down.
        mapController.getMapAnimator().beginAnimation().setHeading(0.0F).setElevation(90.0F)
                .setDuration(0.3F);
        mapController.getMapAnimator().fitWorldAreaToRect(getOverviewRect(true), selectedRect).commitAnimation();
    }

    public String formatDetourText(PoiItem poi) {
        // Text looks like "绕路<distance> 多12分钟" for hour 0 and minute 12, or uses "1小时5分" for hour
        // 1 and minute 5; a negative increase gives "少".
        String distanceText = NaviCoreUtil.distance2String(poi.detourDistance, 1, false).distanceString;

        TimeBean time = AppHelper.getInstance().getTimeBean(poi.timeIncrease);
        String timeText;
        if (time.hour == 0) {
            timeText = "" + time.minute + "分钟";
        } else {
            timeText = time.hour + "小时" + time.minute + "分";
        }

        return String.format("绕路%s %s%s", distanceText, poi.timeIncrease >= 0 ? "多" : "少", timeText);

    }


    // The names the route plan pages call these by; each hands on to the member above that does
    // the work.

    public boolean isNavigating() {
        return isRouteActive();
    }



    // The header's way points (wayPoints) join routePlanPoints, which startRoute2 reads, as the
    // car/walk switch does.
    public boolean startRoutePlan(boolean simulate, boolean reroute) {
        // Walking plans skip the merge, so their slots are not used.
        if (isDrivingMode()) {
            removeWayPointDetails();
            mergeWayPoints();
        }
        return startRoute2(simulate, reroute);
    }

    public void startNavigation(RouteBase route) {
        setCurrentRoute(route);
    }


    public void prepareNavigation() {
        setPreviewHidden(true);
    }


    public void setTripRecorded(boolean recorded) {
        // Sets the arrival flag that isDestinationArrived returns.
        destinationArrived = recorded;
    }


    public boolean isRefreshButtonHidden() {
        // Inverse of pendingRefresh.
        return !isPendingRefresh();
    }


    public void onFutureTimeShown() {
        setPreviewHidden(true);
    }




    public void hideRouteOverlays() {
        setPreviewHidden(true);
    }




    public RouteBase[] getRoutes() {
        return getRoutes2();
    }





    // Until a departure is chosen, the plan departs now.
    public DateTime getDepartureTime() {
        // A stored null, from a future departure without a time, also falls back to now.
        return departureTime != null ? departureTime : DateTime.now();
    }

    public ArrayList<RoutePlanPointDetail> getSelectedPoints() {
        return routePlanPoints;
    }









    // Enroute search



    public boolean hasEnrouteSearchResult() {
        // True while the last search left results.
        return !getEnroutePois().isEmpty();
    }

    public void clearEnroutePois() {
        getEnroutePois().clear();
    }


    public void showEnrouteSearchResults() {
        // Shows results by hiding the alternatives to the current route.
        setOtherRoutesHidden(true);
    }


    public boolean isEnroutePoiShown() {
        // Reads the secondary dim flag.
        return isMapDimmedSecondary();
    }

}
