/*
 * Keeps one shared controller for everything drawn on the main map and the optional small map: the
 * car model and compass, the position icon, the search, selected, en-route and favorite POI
 * layers, markers, trip tracks, borders, road lines and the style class string. init must run
 * first, because it captures the renderers and builds the POI and favorite layers that many
 * methods then use without a null check. Overlays are held in fields or lists so the matching
 * clear or remove call can take them off the renderer and release them, and several are built
 * lazily on first use. applyMapStyle combines display settings into a comma-separated style class,
 * then queues a task that updates the status bar and notifies day/night listeners.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.ellaza.map.Annotation;
import com.ellaza.map.ColorSpecifyParam;
import com.ellaza.map.ColorfulPolylineOverlay;
import com.ellaza.map.CompassOverlay;
import com.ellaza.map.FavoritePoiLayer;
import com.ellaza.map.HadLayer;
import com.ellaza.map.HeatMapLayer;
import com.ellaza.map.IconOverlay;
import com.ellaza.map.MapAnimator;
import com.ellaza.map.MapPoiDetail;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MaskDrawer;
import com.ellaza.map.ModelOverlay;
import com.ellaza.map.Overlay;
import com.ellaza.map.PoiSearchResultLayer;
import com.ellaza.map.PolygonOverlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.RouteOverlay;
import com.ellaza.map.SuperclusterLayer;
import com.ellaza.map.Texture;
import com.ellaza.map.TrafficEventInfo;
import com.ellaza.map.Vector2DF;
import com.ellaza.mapdal.AdminBorder;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.PoiItemBorder;
import com.ellaza.mapdal.PoiItemRoadLine;
import com.ellaza.mapdal.Range;
import com.ellaza.navi.EnrouteRegulationNotice;
import com.ellaza.navi.ExpandView3;
import com.ellaza.navi.TripRecord;
import com.ellaza.navi.TripTrackPoint;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.base.SdkManager;
import com.ellaza.navigation.zero.cache.SyncBase;
import com.ellaza.navigation.zero.event.poi.VisibilityHolder;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.HomeCompanyAddressBean;
import com.ellaza.navigation.zero.functionModule.search.result.PoiSearchResultItem;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.MyMapView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Reached only through getInstance; the private constructor leaves every field unset until init
 * supplies a view and a listener.
 */
public class MapPresenter {

    /**
     * Both renderers come from the same view. smallMapRenderer may be null, and initSmallMap and
     * applyMapStyle check for that; mapRenderer is used without a check once init has run.
     */
    private MapRenderer mapRenderer, smallMapRenderer;
    /**
     * Shared helpers captured in init; they stay null until it runs.
     */
    private LocationPresenter locationState;
    private PoiPresenter searchManager;
    private NaviPresenter routeManager;
    private AppPreferences preferenceManager;
    private AppHelper screenAdapter;
    private WindowBarHelper nightModeController;
    private MaskDrawer maskDrawer;
    private IconOverlay myPositionIcon;
    private PoiSearchResultLayer searchResultLayer;
    private CompassOverlay compass;
    private MapAnimator mapAnimator;
    private MyMapView mapView;
    /**
     * Last POI taken from a selected-layer click or set through setSelectedPoi; it stops repeat
     * notifications for the same position and entry point.
     */
    private PoiItem selectedPoi;
    private MapEventListener mapEventListener;
    private FavoritePoiLayer favoritePoiLayer;
    private PoiSearchResultLayer selectedPoiLayer, enroutePoiLayer;
    private SyncBase.DataChangeListener favoriteDataListener;
    private ModelOverlay carModel;
    /**
     * Last values given to updateCarPosition. position can also be set directly, and a null point
     * passed to updateCarPosition leaves the stored one in place.
     */
    private NdsPoint position;
    private float heading;
    private PolylineOverlay roadLineOverlay;
    private HadLayer hadLayer;
    private ColorfulPolylineOverlay trackOverlay;
    private Annotation originAnnotation, destinationAnnotation, pointAnnotation, startAnnotation, endAnnotation;
    private boolean enroutePoiShown;
    /**
     * Each polygon added by showAdminBorder or showSinglePoi is kept here so clearAdminBorders or
     * clearPoiBorders can remove and release it; the lists only grow until those clear calls run.
     */
    private final ArrayList<PolygonOverlay> adminBorderOverlays = new ArrayList<>();
    private final ArrayList<PolygonOverlay> poiBorderOverlays = new ArrayList<>();
    /**
     * Starts locked. setRotationLocked passes the value on to the gesture controller only while
     * the camera looks straight down.
     */
    private boolean rotationLocked = true;
    private List<DayOrNightCheckListener> dayNightListeners = new ArrayList<>(); // 白天黑夜检测
    /**
     * Zoom levels at which POI labels are shown, the same 0 to 19 range that init sets on the main
     * renderer.
     */
    private static final Range TEXT_DISPLAY_RANGE = new Range(0, 19);
    /**
     * Both arrays are indexed by the map text size setting, so that setting has to lie in 0..4;
     * getZoomScale guards its index, but the scaleFactors lookups do not.
     */
    private float[] zoomScales = {0.9f, 1.2f, 1.5f, 1.8f, 2.1f};
    private float[] scaleFactors = {1.1f, 1.3f, 1.5f, 1.7f, 1.9f};
    /**
     * Text size index, read when the position icon is created or when applyMapStyle runs in
     * navigation. It stays 0 until one of these runs, and initCarAndCompass uses whatever value it
     * holds.
     */
    private int scaleIndex;

    /**
     * Set only by initSuperclusterLayer and initMultiPointsLayer, so they may be null; the heat
     * map layer is instead created on demand by getHeatMapLayer.
     */
    private SuperclusterLayer superclusterLayer;
    private HeatMapLayer heatMapLayer;
    private HeatMapLayer multiPointsLayer;

    private MapPresenter() {
    }

    public static MapPresenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Order matters: the renderer, view and animator fields must be set before initSmallMap, which
     * hides the small view through mapView, and before the layer builders, which attach to
     * mapRenderer. The main renderer's zoom is limited to 0..19.
     */
    public void init(Context context, MyMapView mapView, MapEventListener listener) {
        this.mapEventListener = listener;
        mapRenderer = mapView.getMapRenderer();
        mapRenderer.setZoomLevelRange(new Vector2DF(0F, 19F));
        smallMapRenderer = mapView.getSmallMapRenderer();
        this.mapView = mapView;
        mapAnimator = mapRenderer.getMapAnimator();
        locationState = LocationPresenter.getInstance();
        preferenceManager = AppPreferences.getInstance();
        searchManager = PoiPresenter.getInstance();
        routeManager = NaviPresenter.getInstance();
        screenAdapter = AppHelper.getInstance();
        nightModeController = WindowBarHelper.getInstance();
        initSmallMap();
        initPoiLayers();
        initFavoriteLayer();
    }

    // 迷你地图初始化
    private void initSmallMap() {
        // A view with no small map returns a null renderer; then no mask is built and maskDrawer
        // stays null.
        if (smallMapRenderer == null) {
            return;
        }
        smallMapRenderer.setZoomLevelRange(new Vector2DF(0, 12));
        Texture maskTexture = new Texture("res/small_map_stencil.png");
        maskDrawer = new MaskDrawer(maskTexture, 2);
        maskDrawer.setRect(smallMapRenderer.getViewport());
        // The DPI factor is the density relative to 160, times 1.2 in vehicle mode or 0.9
        // otherwise; at 320 dpi that gives 2.4 or 1.8.
        if (NaviSettings.isVehicleMode()) {
            smallMapRenderer.setDpiFactor((float) (1.2 * SdkManager.getInstance().densityDpi / 160));
        } else {
            smallMapRenderer.setDpiFactor((float) (0.9 * SdkManager.getInstance().densityDpi / 160));
        }
        smallMapRenderer.setMaskDrawer(maskDrawer);
        smallMapRenderer.enableMaskDraw(true);
        mapView.setSmallViewVisible(false);
    }

    // 初始化地图兴趣点
    private void initPoiLayers() {
        // A click on a search result reports the item without animation, then removePoi takes it
        // off this layer by handle and resyncs the rest.
        searchResultLayer = new PoiSearchResultLayer(mapRenderer);
        searchResultLayer.addPoiClickListener(new PoiSearchResultLayer.PoiClickedListener() {
            @Override
            public void onPoiClicked(PoiItem poiItem) {
                mapEventListener.onPoiSelected(poiItem, false);
                removePoi(poiItem);
            }
        });
        selectedPoiLayer = new PoiSearchResultLayer(mapRenderer);
        selectedPoiLayer.addPoiClickListener(new PoiSearchResultLayer.PoiClickedListener() {
            @Override
            public void onPoiClicked(PoiItem poiItem) {
                // Notifies only when the click hits a different POI from the one already selected,
                // compared by position and entry point; a second click on the same marker does
                // nothing.
                if (selectedPoi == null || !selectedPoi.position.equals(poiItem.position) || !selectedPoi.entryPoint.equals(poiItem.entryPoint)) {
                    selectedPoi = poiItem;
                    mapEventListener.onPoiSelected(poiItem, true);
                }
            }
        });
        enroutePoiLayer = new PoiSearchResultLayer(mapRenderer);
        // En-route clicks skip the map listener and go straight to the navigation presenter.
        enroutePoiLayer.addPoiClickListener(new PoiSearchResultLayer.PoiClickedListener() {
            @Override
            public void onPoiClicked(PoiItem poiItem) {
                Log.i("MapPresenter", "mEnroutePoiItemLayer onPoiClicked");
                routeManager.notifyPoiSelected(poiItem);
            }
        });
    }

    // 初始化地图收藏点
    public void initFavoriteLayer() {
        // Each call builds a new layer and registers another data listener with the favorite
        // source. Home, company and other favorite clicks all go to the same listener method.
        favoritePoiLayer = new FavoritePoiLayer(mapRenderer);
        favoritePoiLayer.addListener(new FavoritePoiLayer.Listener() {
            @Override
            public void onHomeClicked(NcPoiFavoriteItem item) {
                mapEventListener.onFavoritePoiClicked(item);
            }

            @Override
            public void onCompanyClicked(NcPoiFavoriteItem item) {
                mapEventListener.onFavoritePoiClicked(item);
            }

            @Override
            public void onFavPoiClicked(NcPoiFavoriteItem item) {
                mapEventListener.onFavoritePoiClicked(item);
            }
        });
        // Any change to the favorite data reloads the layer through updateFavoritePois, which
        // first checks the show-favorites setting.
        favoriteDataListener = new SyncBase.DataChangeListener<NcPoiFavoriteItem>() {
            @Override
            public void onDataChange(List<NcPoiFavoriteItem> items) {
                updateFavoritePois(items);
            }
        };
        FavoritePresenter.notifyDataChanged().addOnDataChangeListener(favoriteDataListener);
    }

    public void showMyPosition(boolean moveCenter) {
        Log.i("MapPresenter", "showMyPosition");
        // Without a location fix, nothing is created or moved.
        if (!locationState.hasLocationFix()) {
            return;
        }
        // The icon is built once. Its scale combines the text size index with density against 440
        // dpi: index 1 at 320 dpi gives 1.3 × 320 / 440 ≈ 0.95.
        if (myPositionIcon == null) {
            myPositionIcon = new IconOverlay("res/icons/1408.png", true);
            myPositionIcon.setPivot(0.5f, 0.7f);
            scaleIndex = NaviSettings.getMapTextSizeFactor();
            myPositionIcon.setScaleFactor(scaleFactors[scaleIndex] * (SdkManager.getInstance().densityDpi / 440f));
            mapRenderer.addOverlay(myPositionIcon);
        }
        myPositionIcon.setPosition(locationState.getLocation());
        if (moveCenter) {
            // If an animation is already running, its target center is changed rather than a
            // second one started; otherwise a half-second animation is committed.
            if (mapAnimator.isInAnimation()) {
                mapAnimator.setWorldCenter(locationState.getLocation());
            } else {
                mapAnimator.beginAnimation().setWorldCenter(locationState.getLocation()).setDuration(0.5f).commitAnimation();
            }
        }
        if (mapRenderer.getWorldCenter().equals(locationState.getLocation())) {
            locationState.setAutoFollow(false);
        }
    }

    public void setMyPositionAngle(float heading) {
        if (myPositionIcon != null) {
            myPositionIcon.setOrientAngle(heading);
        }
    }

    /**
     * Out-of-range indexes, negatives included, fall back to the second entry: getZoomScale(-1)
     * and getZoomScale(5) both return 1.2.
     */
    public float getZoomScale(int index) {
        if (index >= 0 && index <= zoomScales.length - 1) {
            return zoomScales[index];
        }
        return zoomScales[1];
    }

    public void updateCarPosition(NdsPoint ndsPoint, float heading) {
        // A null point is ignored, and the stored position and heading stay unchanged.
        if (ndsPoint == null) {
            return;
        }
        this.position = ndsPoint;
        this.heading = heading;
        // The car and compass are created on the first update and again after removeCarAndCompass.
        // Heading is applied before position on every update.
        if (carModel == null) {
            initCarAndCompass();
        }
        carModel.setHeading(heading);
        carModel.setPositionNds(ndsPoint);
        if (compass != null) {
            compass.setPositionNds(ndsPoint);
        }
    }

    private void initCarAndCompass() {
        // The compass scale is rounded to one decimal. At 440 dpi targetPx is 5720, and 5720 ×
        // 0.85 × 9 × 10 / 48000 ≈ 9.12, which rounds to 9, giving 0.9.
        double targetPx = SdkManager.getInstance().densityDpi * 13;
        float compassScale = Math.round(targetPx * 0.85 * 9.0 * 10.0 / 48000.0) / 10.0F;
        // The day or night compass asset is chosen only here, so after a mode change the compass
        // switches only once removeCarAndCompass runs and the next updateCarPosition rebuilds it.
        if (!screenAdapter.isNightMode()) {
            compass = new CompassOverlay("map3d/compass", 105f);
        } else {
            compass = new CompassOverlay("map3d/compass_night", 105f);
        }
        // Multiplied by the current text size factor, for example 0.9 × 1.3 = 1.17 at index 1.
        compass.setScaleFactor(compassScale * scaleFactors[scaleIndex]);
        mapRenderer.addOverlay(compass);
        carModel = new ModelOverlay("res/3d_car.obj");
        carModel.setLayer(4);
        carModel.setScaleFactor(0.15f);
        carModel.setKeepScaleSize(8);
        mapRenderer.addOverlay(carModel);
    }

    public void setCompassHidden(boolean hidden) {
        if (compass != null) {
            compass.setHidden(hidden);
        }
    }

    public void setCompassFacing(float heading) {
        if (compass != null) {
            compass.setFacingDirection(heading);
        }
    }

    public void setCompassTargetDirection(float heading) {
        if (compass != null) {
            compass.setTargetDirection(heading);
        }
    }

    public void setCarScale(float scale) {
        if (carModel != null) {
            carModel.setScaleFactor(scale);
        }
    }

    public NdsPoint getPosition() {
        return position;
    }

    public void setPosition(NdsPoint position) {
        this.position = position;
    }

    public float getHeading() {
        return heading;
    }

    public void removeCarAndCompass() {
        // Both are removed, released and nulled, so the next updateCarPosition builds fresh ones.
        if (carModel != null) {
            mapRenderer.removeOverlay(carModel);
            carModel.release();
            carModel = null;
        }
        if (compass != null) {
            mapRenderer.removeOverlay(compass);
            compass.release();
            compass = null;
        }
    }

    public void updateSearchResults() {
        // Only result entries that carry a PoiItem are drawn; entries with a null poiItem are
        // skipped.
        ArrayList<PoiItem> poiItems = new ArrayList<>();
        ArrayList<PoiSearchResultItem> searchResultItems = searchManager.buildMainItems();
        for (int i = 0; i < searchResultItems.size(); i++) {
            PoiItem poiItem = searchResultItems.get(i).poiItem;
            if (poiItem != null) {
                poiItems.add(poiItem);
            }
        }
        searchResultLayer.syncPoiItems(poiItems);
        searchResultLayer.setTextDisplayLevelRange(TEXT_DISPLAY_RANGE);
    }

    // 显示兴趣点
    public void showPoi(PoiItem poi) {
        clearSearchAndEvents();
        // poiItemRoadLines must be non-null. A POI with road lines gets them drawn and does not
        // become selectedPoi; any other POI is recorded as selected. Either way it is then shown
        // alone in the selected layer without animation, after the search results have been
        // cleared.
        if (poi.poiItemRoadLines.length != 0) {
            showRoadLines(poi.poiItemRoadLines);
        } else {
            setSelectedPoi(poi);
        }
        showSinglePoi(poi, false);
    }

    // 清除选中的兴趣点
    public void clearPoiSelection() {
        clearSelectedPoiDetail();
    }

    // 展示起点标记
    public void showOriginMarker(Point position) {
        Vector2DF anchor = new Vector2DF(0.5f, 1);
        // Created and added once; hideOriginMarker removes it and nulls the field, so a later call
        // creates a new one.
        if (originAnnotation == null) {
            originAnnotation = new Annotation(7, position, 1414, anchor);
            originAnnotation.enableAutoScale(true);
            mapRenderer.addAnnotation(originAnnotation);
        }
        originAnnotation.setPosition(position);
    }

    // 隐藏起点标记
    public void hideOriginMarker() {
        if (originAnnotation != null) {
            mapRenderer.removeAnnotation(originAnnotation);
            originAnnotation = null;
        }
    }

    // 展示终点标记
    public void showDestinationMarker(Point position) {
        Vector2DF anchor = new Vector2DF(0.5f, 0.9f);
        // Unlike the origin, the destination annotation is only hidden by hideDestinationMarker
        // and then reused, which is why it is unhidden on every call.
        if (destinationAnnotation == null) {
            destinationAnnotation = new Annotation(7, position, 1415, anchor);
            destinationAnnotation.enableAutoScale(true);
            mapRenderer.addAnnotation(destinationAnnotation);
        }
        destinationAnnotation.setHidden(false);
        destinationAnnotation.setPosition(position);
    }

    // 隐藏终点标记
    public void hideDestinationMarker() {
        if (destinationAnnotation != null) {
            destinationAnnotation.setHidden(true);
        }
    }

    private boolean isTrackStationary(TripRecord tripRecord) {
        boolean isStationary = true;
        // An empty track counts as stationary; the loop stops at the first point with a positive
        // speed.
        for (TripTrackPoint point : tripRecord.trackPoint) {
            if (point.speed > 0) {
                isStationary = false;
                break;
            }
        }
        return isStationary;
    }

    /**
     * Upper bounds per level, checked in order: speeds up to 5 give level 1, 6 to 20 give level 2,
     * 21 to 25 give level 3, and so on up to 36 to 40 at level 6. Anything above 40 gives 7. Speed
     * 22 stops at the bound 25 and returns 3.
     */
    private int[] speedThresholds = new int[]{5, 20, 25, 30, 35, 40};
    private int[] speedLevels = new int[]{1, 2, 3, 4, 5, 6}; // max level is 7

    /**
     * Linear scan over the thresholds, so negative speeds also land in level 1.
     */
    private int speedToLevel(int speed) {
        for (int i = 0; i < speedThresholds.length; i++) {
            if (speed <= speedThresholds[i]) {
                return speedLevels[i];
            }
        }
        return 7;
    }

    // 8 different colors for 8 levels
    private int[] trackColors = new int[]{
            0xff6080ff,
            0xfff93d0b,
            0xfff9850b,
            0xfff9a30b,
            0xfff9b90b,
            0xfff9d50b,
            0xffc3d40b,
            0xff5bec0e
    };

    // 展示行程轨迹
    public void showTripTrack(TripRecord tripRecord) {
        // Any earlier track overlay and its start and end annotations are removed first, so the
        // fields can be reused.
        clearTripTrack();
        // Levels index trackColors. A moving track uses levels 1 to 7, while a fully stationary
        // track leaves every byte at 0, so all its points take the first color.
        byte[] colorLevels = new byte[tripRecord.trackPoint.length];
        boolean isStationary = isTrackStationary(tripRecord);
        for (int i = 0; i < tripRecord.trackPoint.length; i++) {
            int speed = tripRecord.trackPoint[i].speed;
            if (!isStationary) {
                colorLevels[i] = (byte) speedToLevel(speed);
            }
        }
        ColorSpecifyParam colorSpecifyParam = new ColorSpecifyParam(colorLevels, trackColors, 1);
        trackOverlay = new ColorfulPolylineOverlay(tripRecord.points, colorSpecifyParam, false);
        trackOverlay.setWidth(AppHelper.getInstance().dpToPx(6));
        trackOverlay.setLayer(3);
        mapRenderer.addOverlay(trackOverlay);
        Vector2DF anchor = new Vector2DF(0.5f, 0.9f);
        Point startPoint = tripRecord.startPosition;
        Point endPoint = tripRecord.endPosition;
        // The start and end markers are new annotations on each call; clearTripTrack removes them.
        startAnnotation = new Annotation(7, startPoint, 1401, anchor);
        startAnnotation.enableAutoScale(true);
        mapRenderer.addAnnotation(startAnnotation);
        startAnnotation.setHidden(false);
        startAnnotation.setPosition(startPoint);
        endAnnotation = new Annotation(7, endPoint, 1402, anchor);
        endAnnotation.enableAutoScale(true);
        mapRenderer.addAnnotation(endAnnotation);
        endAnnotation.setHidden(false);
        endAnnotation.setPosition(endPoint);
    }

    // 清除行程轨迹
    public void clearTripTrack() {
        // Each part is checked on its own, so this also works when no track, or only part of one,
        // is shown.
        if (trackOverlay != null) {
            mapRenderer.removeOverlay(trackOverlay);
            trackOverlay.release();
            trackOverlay = null;
        }
        if (startAnnotation != null) {
            mapRenderer.removeAnnotation(startAnnotation);
            startAnnotation = null;
        }
        if (endAnnotation != null) {
            mapRenderer.removeAnnotation(endAnnotation);
            endAnnotation = null;
        }
    }

    public void showPointMarker(Point position) {
        Vector2DF anchor = new Vector2DF(0.5f, 0.9f);
        // Like the destination marker, it is created once, then hidden and unhidden rather than
        // removed.
        if (pointAnnotation == null) {
            pointAnnotation = new Annotation(7, position, 1418, anchor);
            pointAnnotation.enableAutoScale(true);
            mapRenderer.addAnnotation(pointAnnotation);
        }
        pointAnnotation.setHidden(false);
        pointAnnotation.setPosition(position);
    }

    public void hidePointMarker() {
        if (pointAnnotation != null) {
            pointAnnotation.setHidden(true);
        }
    }

    public void clearSearchAndEvents() {
        // Empties both the drawn layer and the search presenter's main items, then posts a
        // VisibilityHolder with false on the default EventBus for its subscribers.
        searchResultLayer.clearAllPois();
        searchManager.clearMainItems();
        EventBus.getDefault().post(new VisibilityHolder(false));
    }

    public void showSinglePoi(PoiItem poiItem, boolean animate) {
        // The selected layer is replaced with a one-item list on each call. Border overlays are
        // appended, not replaced, so repeated calls keep earlier borders until clearPoiBorders
        // runs. Their color comes from the POI's first type id, which must exist whenever borders
        // are present.
        ArrayList<PoiItem> poiItems = new ArrayList<>();
        poiItems.add(poiItem);
        selectedPoiLayer.setPoiItems(poiItems);
        selectedPoiLayer.setSinglePoiItem(poiItem, animate);
        selectedPoiLayer.setTextDisplayLevelRange(TEXT_DISPLAY_RANGE);
        PoiItemBorder[] poiItemBorders = poiItem.poiItemBorders;
        if (poiItemBorders != null) {
            for (int i = 0; i < poiItemBorders.length; i++) {
                PolygonOverlay borderOverlay = new PolygonOverlay(poiItemBorders[i].borderPoints);
                borderOverlay.setStyle(2);
                borderOverlay.setBorderStyle(5);
                borderOverlay.setBorderColor(getPoiColorByType(poiItem.typeId[0]));
                borderOverlay.setBorderWidth(5);
                mapRenderer.addOverlay(borderOverlay);
                poiBorderOverlays.add(borderOverlay);
            }
        }
    }

    public void clearSelectedPoiDetail() {
        // Clears the selected layer together with any POI borders and road lines drawn with it.
        selectedPoiLayer.clearAllPois();
        clearPoiBorders();
        clearRoadLines();
    }

    public void resetAll() {
        // clearPoiBorders and clearRoadLines repeat work already done inside clearPoiSelection;
        // the second calls find empty state and do nothing.
        clearPoiSelection();
        clearSearchAndEvents();
        clearPoiBorders();
        clearRoadLines();
    }

    public void clearPoiBorders() {
        for (PolygonOverlay overlay : poiBorderOverlays) {
            mapRenderer.removeOverlay(overlay);
            overlay.release();
        }
        poiBorderOverlays.clear();
    }

    public void removePoi(PoiItem selectedPoi) {
        // Removes the item from the layer, then resyncs the layer from the search presenter's
        // items, skipping every entry whose handle equals the removed one. Matching is by
        // getHandle, not equals.
        searchResultLayer.removePoiItem(selectedPoi);
        ArrayList<PoiItem> poiItems = new ArrayList<>();
        ArrayList<PoiItem> allItems = new ArrayList<>();
        ArrayList<PoiSearchResultItem> items = searchManager.buildMainItems();
        for (PoiSearchResultItem item : items) {
            PoiItem poiItem = item.poiItem;
            if (poiItem != null) {
                allItems.add(poiItem);
            }
        }
        for (PoiItem poiItem : allItems) {
            if (poiItem.getHandle() != selectedPoi.getHandle()) {
                poiItems.add(poiItem);
            }
        }
        searchResultLayer.syncPoiItems(poiItems);
    }

    public PoiSearchResultLayer getSearchResultLayer() {
        return searchResultLayer;
    }

    public void selectPoi(PoiItem poi) {
        showSinglePoi(poi, true);
    }

    public void resetPoiSelection() {
        clearSelectedPoiDetail();
    }

    public void setSelectedPoi(PoiItem selectedPoi) {
        this.selectedPoi = selectedPoi;
    }

    // 展示沿途服务
    public void showEnroutePois() {
        // Marks the service layer as shown and hides the other routes until hideEnroutePois
        // reverses both.
        enroutePoiShown = true;
        enroutePoiLayer.setPoiItems(routeManager.getEnroutePois());
        enroutePoiLayer.setTextDisplayLevelRange(TEXT_DISPLAY_RANGE);
        routeManager.setOtherRoutesHidden(true);
    }

    public void selectEnroutePoi(PoiItem item) {
        enroutePoiLayer.setSelectedPoiItem(item);
    }

    public void hideEnroutePois() {
        enroutePoiShown = false;
        enroutePoiLayer.clearAllPois();
        routeManager.setOtherRoutesHidden(false);
    }

    public boolean isEnroutePoiShown() {
        return enroutePoiShown;
    }

    private final void expandRect(Rect rect, Point point) {
        // Grows rect just enough to contain point; top holds the smaller y and bottom the larger.
        if (point.x < rect.left) {
            rect.left = point.x;
        }
        if (point.x > rect.right) {
            rect.right = point.x;
        }
        if (point.y < rect.top) {
            rect.top = point.y;
        }
        if (point.y > rect.bottom) {
            rect.bottom = point.y;
        }
    }

    public Rect getBoundingRect(List<Point> points) {
        // Starts inverted, with left and top at Integer.MAX_VALUE and right and bottom at
        // Integer.MIN_VALUE, so the first point sets all four sides. Points (3,5) and (1,9) give
        // left 1, top 5, right 3, bottom 9; an empty list returns the inverted rect unchanged.
        Rect rect = new Rect(0x7fffffff, 0x7fffffff, 0x80000000, 0x80000000);
        for (Point point : points) {
            expandRect(rect, point);
        }
        return rect;
    }

    // 展示行政边界
    public void showAdminBorder(AdminBorder border) {
        // border.points holds every edge end to end, and edgePointNum gives each edge's length;
        // currentPointOffset walks through them. With edgePointNum {4,3}, edge 0 copies
        // points[0..3] and edge 1 copies points[4..6]. Each edge becomes its own polygon, stored
        // in adminBorderOverlays.
        for (int i = 0, currentPointOffset = 0; i < border.edgeNum; i++) {
            Point[] linePoints = new Point[border.edgePointNum[i]];
            System.arraycopy(border.points, currentPointOffset, linePoints, 0, border.edgePointNum[i]);
            currentPointOffset += border.edgePointNum[i];
            PolygonOverlay borderOverlay = new PolygonOverlay(linePoints);
            borderOverlay.setColor(0x20ff0000);
            borderOverlay.setStyle(3);
            borderOverlay.setBorderStyle(2);
            borderOverlay.setBorderWidth(screenAdapter.dpToPx(1.3f));
            borderOverlay.setBorderColor(0x60ff0000);
            mapRenderer.addOverlay(borderOverlay);
            adminBorderOverlays.add(borderOverlay);
        }
    }

    public void clearAdminBorders() {
        // Removes and releases every stored border, then empties the list, so a second call does
        // nothing.
        for (int i = 0; i < adminBorderOverlays.size(); i++) {
            Overlay borderOverlay = adminBorderOverlays.get(i);
            mapRenderer.removeOverlay(borderOverlay);
            borderOverlay.release();
        }
        adminBorderOverlays.clear();
    }

    public void removeMyPositionIcon() {
        if (myPositionIcon != null) {
            mapRenderer.removeOverlay(myPositionIcon);
            myPositionIcon.release();
            myPositionIcon = null;
        }
    }

    public void applyMapStyle(boolean preview, boolean navigating, boolean detailed) {
        // Builds the style class step by step, and later branches may discard earlier text with
        // setLength(0). Example: a day vehicle map with HAD and TMC on, and neither preview,
        // navigating nor detailed, gives DEFAULT,ROADNET-HAD,day-ti.
        boolean isNight = screenAdapter.isNightMode();
        boolean isVehicle = NaviSettings.isVehicleMode();
        StringBuilder styleBuilder = new StringBuilder();
        // NIGHT is used only when night and vehicle mode hold together; at night outside vehicle
        // mode the base is still DEFAULT.
        if (isNight && isVehicle) {
            styleBuilder.append("NIGHT");
        } else {
            styleBuilder.append("DEFAULT");
        }
        if (AppPreferences.getInstance().isHadLayer()) {
            styleBuilder.append(",ROADNET-HAD");
        }
        // Preview drops the base and HAD parts. Navigation below replaces them too, and there
        // night is chosen by isNight alone.
        if (preview) { // preview mode
            styleBuilder.setLength(0);
            if (isNight && isVehicle) {
                styleBuilder.append("PREVIEW-NIGHT");
            } else {
                styleBuilder.append("PREVIEW-DAY");
            }
        } else if (navigating) {
            if (isNight) { // navigation night mode
                styleBuilder.setLength(0);
                styleBuilder.append("NAVIGATION-NIGHT");
                if (smallMapRenderer != null) {
                    smallMapRenderer.setStyleClass("SMALL-MAP-NIGHT");
                }
                ExpandView3.selectClassV4("NIGHT");
                ExpandView3.selectClass("NIGHT");
            } else { // navigation day mode
                styleBuilder.setLength(0);
                styleBuilder.append("NAVIGATION-DAY");
                if (smallMapRenderer != null) {
                    smallMapRenderer.setStyleClass("SMALL-MAP-DAY");
                }
                ExpandView3.selectClassV4("DEFAULT");
                ExpandView3.selectClass("DEFAULT");
            }
            // Route overlays are restyled for the new mode. The second argument is true for every
            // overlay whose route is not the current one, and the third marks the small-map set.
            for (RouteOverlay routeOverlay : routeManager.getNaviOverlays()) {
                routeManager.styleRouteOverlay(routeOverlay, !routeOverlay.getRouteBase().equals(routeManager.getCurrentRoute()), false);
            }
            for (RouteOverlay routeOverlay : routeManager.getSmallMapOverlays()) {
                routeManager.styleRouteOverlay(routeOverlay, !routeOverlay.getRouteBase().equals(routeManager.getCurrentRoute()), true);
            }
            // Refreshes the text size index used when the car, compass or icon is next created.
            scaleIndex = NaviSettings.getMapTextSizeFactor();
        }
        if (detailed) {
            // A map layer setting of 2 replaces the whole string built so far with SATELLITE; the
            // traffic suffix below can still be added to it.
            if (NaviSettings.getMapLayer() == 2) {
                styleBuilder.setLength(0);
                styleBuilder.append("SATELLITE");
                mapRenderer.enableSatelliteLayer(true);
            }
            if (NaviSettings.isEnableHeatMap()) {
                getHeatMapLayer().enableLayer(true);
            }
            // The debug layers exist only after their init methods have run, hence the null
            // checks; whether each is on comes from stored preferences.
            if (preferenceManager.loadBoolean("isDebugMode", false)) {
                if (getSuperclusterLayer() != null) {
                    getSuperclusterLayer().enableLayer(preferenceManager.loadBoolean("enableSupercluster", false));
                }
                if (getMultiPointsLayer() != null) {
                    getMultiPointsLayer().enableLayer(preferenceManager.loadBoolean("enableMultiPoints", false));
                }
            }
        } else {
            // Non-detailed mode turns satellite and heat map off; getHeatMapLayer creates the heat
            // map layer if it was never made.
            mapRenderer.enableSatelliteLayer(false);
            getHeatMapLayer().enableLayer(false);
            if (preferenceManager.loadBoolean("isDebugMode", false)) {
                if (getSuperclusterLayer() != null) {
                    getSuperclusterLayer().enableLayer(false);
                }
                if (getMultiPointsLayer() != null) {
                    getMultiPointsLayer().enableLayer(false);
                }
            }
        }
        // In vehicle mode the traffic suffix follows isNight. Otherwise night-ti is used only when
        // it is night and navigating, so a non-vehicle map at night outside navigation gets
        // day-ti.
        if (NaviSettings.isEnableTmc()) {
            if (isVehicle) {
                if (isNight) {
                    styleBuilder.append(",night-ti");
                } else {
                    styleBuilder.append(",day-ti");
                }
            } else if (!isNight || !navigating) {
                styleBuilder.append(",day-ti");
            } else {
                styleBuilder.append(",night-ti");
            }
        }
        mapRenderer.setStyleClass(styleBuilder.toString());
        // Status bar and listener work is queued through screenAdapter with zero delay rather than
        // run inline. With text guidance on, the background flag is false. Otherwise, outside
        // navigation, it is false only for night in vehicle mode; during navigation without text
        // guidance it is left as it was.
        screenAdapter.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (routeManager.isTextGuidanceEnabled()) {
                    nightModeController.setStatusBarBackground(false);
                } else if (!navigating) {
                    nightModeController.setStatusBarBackground(!isVehicle || !isNight);
                }
                for (DayOrNightCheckListener listener : dayNightListeners) {
                    listener.onDayOrNightChanged();
                }
            }
        }, 0L);
    }

    public MyMapView getMapView() {
        return mapView;
    }

    public MapRenderer getMapRenderer() {
        return mapRenderer;
    }

    public HadLayer getHadLayer() {
        // Created on first request and then reused.
        if (hadLayer == null) {
            hadLayer = new HadLayer(mapRenderer);
        }
        return hadLayer;
    }

    public MapAnimator getMapAnimator() {
        return mapAnimator;
    }

    public MapRenderer getSmallMapRenderer() {
        return smallMapRenderer;
    }

    public MaskDrawer getMaskDrawer() {
        return maskDrawer;
    }

    public FavoritePoiLayer getFavoritePoiLayer() {
        return favoritePoiLayer;
    }

    public void setFavoritePoiEnabled(boolean enabled, boolean forceUpdate) {
        Log.i("MapPresenter", "enableFavoritePoiLayer enable = " + enabled);
        // Does nothing before initFavoriteLayer. Enabling reloads from the current favorite list.
        // Disabling clears the other favorites, and with forceUpdate also home and company, which
        // updateFavoritePois never clears.
        if (favoritePoiLayer == null) {
            return;
        }
        if (enabled) {
            updateFavoritePois(FavoritePresenter.notifyDataChanged().getFavorites());
        } else {
            if (forceUpdate) {
                favoritePoiLayer.setHomeItem(null);
                favoritePoiLayer.setCompanyItem(null);
            }
            favoritePoiLayer.syncItems(null);
        }
    }

    // 更新收藏点
    private void updateFavoritePois(List<NcPoiFavoriteItem> items) {
        // The show-favorites setting gates every update, including those from the data listener.
        // Home and company are set only when stored, so a missing entry leaves any earlier item on
        // the layer.
        if (!NaviSettings.isShowFavoriteLayer()) {
            return;
        }
        HomeCompanyAddressBean homeCompanyAddressBean = preferenceManager.loadHomeCompanyPoi(true);
        HomeCompanyAddressBean companyAddressBean = preferenceManager.loadHomeCompanyPoi(false);
        if (homeCompanyAddressBean != null) {
            NcPoiFavoriteItem homeItem = new NcPoiFavoriteItem(homeCompanyAddressBean.poiItem.name, homeCompanyAddressBean.poiItem.position, homeCompanyAddressBean.poiItem.entryPoint, null);
            favoritePoiLayer.setHomeItem(homeItem);
        }
        if (companyAddressBean != null) {
            NcPoiFavoriteItem companyItem = new NcPoiFavoriteItem(companyAddressBean.poiItem.name, companyAddressBean.poiItem.position, companyAddressBean.poiItem.entryPoint, null);
            favoritePoiLayer.setCompanyItem(companyItem);
        }
        favoritePoiLayer.syncItems(items);
    }

    public void resetCameraTopDown() {
        // Zero heading and elevation 90; that elevation is the one setRotationLocked checks before
        // it changes gesture rotation.
        mapRenderer.setHeading(0);
        mapRenderer.setElevation(90);
    }

    public void showRoadLines(PoiItemRoadLine[] lineStrs) {
        // Built only when no road line overlay exists, so a call while one is shown keeps the old
        // lines until clearRoadLines. Each line adds its points plus one separator, so lines of 3
        // and 2 points fill 7 slots; index starts at -1 because of the pre-increment.
        if (roadLineOverlay == null) {
            int totalPointCount = 0;
            for (PoiItemRoadLine lineStr : lineStrs) {
                totalPointCount += lineStr.points.length + 1;
            }
            Point[] allPoints = new Point[totalPointCount];
            int index = -1;
            for (PoiItemRoadLine lineStr : lineStrs) {
                for (Point point : lineStr.points) {
                    allPoints[++index] = point;
                }
                // separator point between road lines
                allPoints[++index] = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
            roadLineOverlay = new PolylineOverlay(allPoints, false);
            roadLineOverlay.setColor(0xff0066ff);
            roadLineOverlay.setWidth(10);
            // A debug preference moves the overlay to layer 1.
            if (preferenceManager.loadBoolean("debug3DR", false)) {
                roadLineOverlay.setLayer(1);
            }
            mapRenderer.addOverlay(roadLineOverlay);
        }
    }

    private ArrayList<Overlay> enrouteOverlays = new ArrayList<>();

    public ArrayList<Overlay> showRegulationOverlays(ArrayList<EnrouteRegulationNotice> regulationNotices) {
        // Only the first notice is read, and it must exist. Its shapes are drawn only when it has
        // unavoidable terms: type 2 becomes a polygon, type 1 a polyline, and any other type is
        // skipped. The returned list is the shared field, cleared at the start of each call.
        enrouteOverlays.clear();
        for (int i = 0; i < regulationNotices.get(0).shapes.length; i++) {
            if (regulationNotices.get(0).hasUnavoidableTerms) {
                if (regulationNotices.get(0).shapes[i].type == 2) {
                    PolygonOverlay enrouteOverlay = new PolygonOverlay(regulationNotices.get(0).shapes[i].points);
                    enrouteOverlay.setStyle(1);
                    enrouteOverlay.setBorderStyle(2);
                    enrouteOverlay.setBorderColor(0xe6ff4d4d);
                    enrouteOverlay.setColor(0x20ff4d4d);
                    getMapRenderer().addOverlay(enrouteOverlay);
                    enrouteOverlays.add(enrouteOverlay);
                } else if (regulationNotices.get(0).shapes[i].type == 1) {
                    PolylineOverlay enrouteOverlay = new PolylineOverlay(regulationNotices.get(0).shapes[i].points, false);
                    enrouteOverlay.setColor(0xccff4d4d);
                    enrouteOverlay.setWidth(screenAdapter.dpToPx(3));
                    getMapRenderer().addOverlay(enrouteOverlay);
                    enrouteOverlays.add(enrouteOverlay);
                }
            }
        }
        return enrouteOverlays;
    }

    public void clearRoadLines() {
        if (roadLineOverlay != null) {
            mapRenderer.removeOverlay(roadLineOverlay);
            roadLineOverlay.release();
            roadLineOverlay = null;
        }
    }

    public void setRotationLocked(boolean lock) {
        rotationLocked = lock;
        // The gesture setting changes only while elevation is 90; at any other elevation the value
        // is just stored for isRotationLocked.
        if (getMapRenderer().getElevation() == 90) {
            mapView.getMapGestureController().enableRotation(!rotationLocked);
        }
    }

    public boolean isRotationLocked() {
        return rotationLocked;
    }


    public void addOnDayOrNightCheckListener(DayOrNightCheckListener dayOrNightCheckListener) {
        // Listeners are called from the task that applyMapStyle queues after it sets the style
        // class.
        dayNightListeners.add(dayOrNightCheckListener);
    }

    public void removeOnDayOrNightCheckListener(DayOrNightCheckListener dayOrNightCheckListener) {
        dayNightListeners.remove(dayOrNightCheckListener);
    }

    public void setDpiScale(float scale) {
        // At scale 1.5 and 320 dpi the factor is 1.5 × 320 / 160 = 3.0.
        getMapRenderer().setDpiFactor(scale * SdkManager.getInstance().densityDpi / 160.0f);
    }


    public void requestRedraw() {
        mapView.onNeedsDisplay();
    }


    public SuperclusterLayer getSuperclusterLayer() {
        return superclusterLayer;
    }

    public void initSuperclusterLayer() {
        superclusterLayer = new SuperclusterLayer(mapRenderer);
    }

    public HeatMapLayer getHeatMapLayer() {
        if (heatMapLayer == null) {
            heatMapLayer = new HeatMapLayer(mapRenderer);
        }
        return heatMapLayer;
    }

    public HeatMapLayer getMultiPointsLayer() {
        return multiPointsLayer;
    }

    public void initMultiPointsLayer() {
        multiPointsLayer = new HeatMapLayer(mapRenderer);
    }

    public int getPoiColorByType(int type) {
        // Groups type ids into a few border color ints. 129/133 and 398 to 402 share one value,
        // and any id not listed gets the default.
        switch (type) {
            case 93:
            case 94:
            case 95:
            case 96:
            case 102:
            case 403:
            case 404:
            case 405:
            case 406:
            case 407:
            case 408:
            case 409:
            case 410:
            case 411:
                return 0xffe46d7d;
            case 13:
                return 0xff898989;
            case 129:
            case 133:
                return 0xff6fa136;
            case 77:
            case 78:
                return 0xff64a0c7;
            case 398:
            case 399:
            case 400:
            case 401:
            case 402:
                return 0xff6fa136;
            default:
                return 0xff3c77ff;
        }
    }


    /**
     * Called once for each applyMapStyle run, from its queued task.
     */
    public interface DayOrNightCheckListener {

        void onDayOrNightChanged();

    }

    /**
     * Within this class, only onPoiSelected and onFavoritePoiClicked are invoked.
     */
    public interface MapEventListener {

        void onMapReady();

        void onMapResumed();

        void onPoiSelected(PoiItem poiItem, boolean animate);

        void onLevelChanged(int level);

        void onScaleChanged(int scale);

        void onMapIdle();

        void onMapStateChanged(boolean visible);

        void onMapPaused();

        void onAnnotationClicked(Annotation overlay);

        void onAnnotationUpdated(Annotation overlay, int levelBeforeUpdate);

        void onOverlayClicked(Overlay overlay);

        void onPoiDetailShown(MapPoiDetail poiDetail);

        void onMapPointClicked(Point point);

        void onTrafficEvent(int priority, TrafficEventInfo info);

        void onTouchEvent(MotionEvent motionEvent);

        void onDrawFrame(GL10 gl);

        void onFavoritePoiClicked(NcPoiFavoriteItem item);

    }


    /**
     * The static field is created the first time getInstance reads the holder, and JVM class
     * initialization runs just once, so there is a single instance.
     */
    private static class SingletonHolder {
        public static final MapPresenter INSTANCE = new MapPresenter();
    }


    // The names the pages call these by; each hands on to the member above that does the work.


    public void applyMapStyle(boolean preview, boolean navigating) {
        // With detailed false, this form always switches satellite and heat map off.
        applyMapStyle(preview, navigating, false);
    }

    public void showPoi(PoiItem poi, boolean animate) {
        // Only shows the POI alone. Unlike showPoi(PoiItem), it does not clear search results,
        // draw road lines or change selectedPoi.
        showSinglePoi(poi, animate);
    }

    public void showSinglePoi(PoiItem poi) {
        showSinglePoi(poi, false);
    }


    public void addSearchPoi(PoiItem poi) {
        // Replaces the selected layer's contents with this POI; the search result layer is not
        // touched.
        showSinglePoi(poi, false);
    }

    public void showUnnamedPoiMarker(PoiItem poi) {
        // Uses the shared point marker, so it moves the one that showPointMarker places.
        showPointMarker(poi.position);
    }






    /**
     * Shows or hides the search results layer.
     */
    public void setPoiOverlayState(boolean visible, boolean select) {
        // Showing resyncs from the search presenter. Hiding clears only the layer and, unlike
        // clearSearchAndEvents, leaves the presenter's items in place.
        if (visible) {
            updateSearchResults();
        } else {
            searchResultLayer.clearAllPois();
        }
    }




}
