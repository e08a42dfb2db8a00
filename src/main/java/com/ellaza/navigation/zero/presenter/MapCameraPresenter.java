/*
 * Moves the map camera and car marker from navigation events and compass readings. init must run
 * first to fetch MapPresenter and its renderer. registerListeners(true) attaches the two handlers,
 * and both ignore input while enabled is false. At a speed of at least 5 with smoothed data
 * present, smoothed-position events drive updateCamera; otherwise compass changes drive it.
 * updateCamera always moves the car marker but sets the renderer's centre, zoom, heading and
 * elevation only in low-frame-rate mode.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.Context;

import com.ellaza.map.MapRenderer;
import com.ellaza.mapdal.NdsPoint;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSessionData;
import com.ellaza.navi.SmoothNaviData;

public class MapCameraPresenter {
    public static MapCameraPresenter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * headingFromCar makes the compass path use the car's heading instead of the compass angle.
     */
    private boolean headingFromCar, lowFrameRate;
    private Context context;

    private MapPresenter navigator;
    private MapRenderer renderer;

    private boolean enabled = false;
    /**
     * The last smoothed data; it is null until the first event 57 and again after stop.
     */
    private SmoothNaviData naviData;
    /**
     * Taken from the last session-data event; the value 5 is the threshold between the
     * position-driven and compass-driven modes.
     */
    private int speed;
    private float heading;
    /**
     * Mode 1 removes the view shift and keeps heading 0. Mode 2 sets elevation 0. Any other mode
     * gives elevation 90 and a 0.4 vertical shift.
     */
    private int viewMode;
    private RouteSessionListener routeListener;

    public void init(Context context) {
        this.context = context;
        navigator = MapPresenter.getInstance();
        renderer = navigator.getMapRenderer();
    }

    public void setRouteWandererPresenterListener(RouteSessionListener routeWandererPresenterListener) {
        routeListener = routeWandererPresenterListener;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLowFrameRate() {
        return lowFrameRate;
    }

    public void setLowFrameRate(boolean lowFrameRate) {
        this.lowFrameRate = lowFrameRate;
        // The frame limit is 10 in low-frame-rate mode and 60 otherwise.
        navigator.getMapView().setFrameRateLimit(lowFrameRate ? 10 : 60);
    }

    public void setHeadingFromCar(boolean headingFromCar) {
        this.headingFromCar = headingFromCar;
    }

    public void setViewMode(int mode) {
        viewMode = mode;
    }

    private NaviSession.EventHandler naviEventHandler = new NaviSession.EventHandler() {
        @Override
        public void onNaviSessionEvent(int event, Object data) {
            // While disabled, session data is not forwarded either, so speed and naviData stay at
            // their last values.
            if (!enabled) return;
            switch (event) {
                // session data: update speed and forward to the listener
                case 8:
                    NaviSessionData rsd = (NaviSessionData) data;
                    speed = rsd.displaySpeed;
                    if (routeListener != null) {
                        routeListener.onSessionData(rsd);
                    }
                    break;
                // smoothed car position
                case 57:
                    naviData = (SmoothNaviData) data;
                    // Below speed 5 the position event only stores data, and the compass listener
                    // moves the camera. Speed comes from the last event 8, so the order of the two
                    // events decides which path runs.
                    if (speed >= 5) {
                        updateCamera();
                    }
                    break;
            }
        }
    };

    private LocationPresenter.MagneticFieldAngleListener magneticListener = new LocationPresenter.MagneticFieldAngleListener() {
        @Override
        public void onAngleChanged(float angle) {
            if (!enabled) return;
            // This is the opposite of the event-57 condition, so the two handlers never both drive
            // the camera for the same state.
            if (naviData != null && speed >= 5) return;

            if (headingFromCar) {
                // With no smoothed data yet, the car heading is 0.
                heading = naviData == null ? 0 : naviData.carHeading;
            } else {
                heading = angle;
            }
            updateCamera();
        }
    };

    /**
     * The same handler instances are added and removed, so false undoes an earlier true.
     */
    public void registerListeners(boolean b) {
        NaviSession ns = NaviSession.getInstance();
        if (b) {
            ns.addEventHandler(naviEventHandler);
            LocationPresenter.getInstance().addOnMagneticFieldAngleChangedListener(magneticListener);
        } else {
            ns.removeEventHandler(naviEventHandler);
            LocationPresenter.getInstance().removeOnMagneticFieldAngleChangedListener(magneticListener);
        }
    }

    public void updateCamera() {
        // Mode 1 gives no shift; every other mode gives a 0.4 vertical shift.
        applyViewShift(viewMode == 1);
        NdsPoint position;
        float heading;
        // At speed 30 with data, the car position and car heading are used. At speed 3 with data,
        // the car position is used with the stored compass heading. With no data, the
        // LocationPresenter location is used.
        if (naviData != null && speed >= 5) {
            position = naviData.carPos;
            heading = naviData.carHeading;
        } else {
            if (naviData == null) {
                position = new NdsPoint(LocationPresenter.getInstance().getLocation());
            } else {
                position = naviData.carPos;
            }
            heading = this.heading;
        }
        navigator.updateCarPosition(position, heading);


        // The heading is negated for the renderer; for example, 90 becomes -90, and mode 1 forces
        // 0.
        if (lowFrameRate) {
            renderer.setWorldCenterNds(position);
            renderer.setZoomLevel(14f);
            renderer.setHeading(viewMode == 1 ? 0 : (heading * -1));
            renderer.setElevation(viewMode == 2 ? 0 : 90);
        }
    }

    public void stop() {
        navigator.removeCarAndCompass();
        // Clearing naviData makes the next update fall back to the located position and heading 0
        // in car-heading mode.
        naviData = null;
    }

    /**
     * The parameter hides the field of the same name. The Y check skips setViewShiftXY when the
     * shift is already at its target.
     */
    public void applyViewShift(boolean enabled) {
        if (!enabled) {
            if (renderer.getViewShiftXY().getY() != 0.4f) {
                renderer.setViewShiftXY(0, 0.4f);
            }
        } else {
            if (renderer.getViewShiftXY().getY() != 0) {
                renderer.setViewShiftXY(0, 0);
            }
        }
    }

    private static class InstanceHolder {
        public static final MapCameraPresenter instance = new MapCameraPresenter();
    }

    public interface RouteSessionListener {
        void onSessionData(NaviSessionData data);
    }

    // The names the cruise page calls these by.


}
