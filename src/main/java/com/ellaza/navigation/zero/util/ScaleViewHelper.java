package com.ellaza.navigation.zero.util;

import android.view.View;

import com.ellaza.navigation.zero.presenter.MapPresenter;
import com.ellaza.navigation.zero.view.CustomScaleView;
import com.ellaza.navigation.zero.view.MyMapView;

/**
 * Connects a page's scale view to the map: it follows the camera and shows the current scale.
 */
public class ScaleViewHelper {

    public static void attach(CustomScaleView scaleView) {
        MapPresenter mapPresenter = MapPresenter.getInstance();
        MyMapView mapView = mapPresenter.getMapView();
        if (scaleView == null || mapView == null) {
            return;
        }
        // Removing first keeps a view that is attached again from being notified twice.
        mapView.removeOnCameraChangedListener(scaleView);
        mapView.addOnCameraChangedListener(scaleView);
        scaleView.getScaleView().setMapView(mapView);
        if (mapPresenter.getMapRenderer() != null) {
            scaleView.getScaleView().updateScale(mapPresenter.getMapRenderer().getZoomLevel());
        }
        scaleView.setVisibility(View.VISIBLE);
    }


    public static void register(CustomScaleView scaleView) {
        attach(scaleView);
    }


    /**
     * Hides the view and stops it following the camera.
     */
    public static void hide(CustomScaleView scaleView) {
        MyMapView mapView = MapPresenter.getInstance().getMapView();
        if (mapView != null) {
            mapView.removeOnCameraChangedListener(scaleView);
        }
        scaleView.setVisibility(View.GONE);
    }
}
