package com.ellaza.navigation.zero.util;

import android.view.MotionEvent;
import android.view.View;

import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.view.CustomScaleView;
import com.ellaza.navigation.zero.view.MyMapView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Connects a page's scale view to the map: it follows the camera and shows the current scale.
 */
public class ScaleViewHelper {
    // The map updates only the main screen's scale itself; the pages' scales follow the camera here.
    private static final Set<CustomScaleView> attached = Collections.newSetFromMap(new WeakHashMap<CustomScaleView, Boolean>());
    private static CustomScaleView registered;
    private static final MyMapView.OnMapEventListener follower = new MyMapView.OnMapEventListener() {
        @Override
        public void onMapSurfaceChanged() {
        }

        @Override
        public void onMapCameraChanged(int state) {
            // Bit 2 is the scale's, as in MapView.onCameraChanged.
            if ((state & 2) == 2) {
                for (CustomScaleView scaleView : attached) {
                    scaleView.getScaleView().updateScale(MapPresenter.getInstance().getMapRenderer().getZoomLevel());
                }
            }
        }

        @Override
        public void onMapTouch(MotionEvent event) {
        }
    };

    public static void attach(CustomScaleView scaleView) {
        MapPresenter mapPresenter = MapPresenter.getInstance();
        MyMapView mapView = mapPresenter.getMapView();
        if (scaleView == null || mapView == null) {
            return;
        }
        // Removing first keeps a view that is attached again from being notified twice.
        mapView.removeOnCameraChangedListener(scaleView);
        mapView.addOnCameraChangedListener(scaleView);
        mapView.addOnCameraChangedListener(follower);
        attached.add(scaleView);
        scaleView.getScaleView().setMapView(mapView);
        if (mapPresenter.getMapRenderer() != null) {
            scaleView.getScaleView().updateScale(mapPresenter.getMapRenderer().getZoomLevel());
        }
        scaleView.setVisibility(View.VISIBLE);
    }


    /**
     * The view registered replaces the one before, which hides.
     */
    public static void register(CustomScaleView scaleView) {
        if (registered != null && registered != scaleView) {
            hide(registered);
        }
        registered = scaleView;
        attach(scaleView);
    }


    /**
     * Hides the view and stops it following the camera.
     */
    public static void hide(CustomScaleView scaleView) {
        attached.remove(scaleView);
        MyMapView mapView = MapPresenter.getInstance().getMapView();
        if (mapView != null) {
            mapView.removeOnCameraChangedListener(scaleView);
        }
        scaleView.setVisibility(View.GONE);
    }
}
