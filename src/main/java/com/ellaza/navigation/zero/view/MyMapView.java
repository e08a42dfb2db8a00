/*
 * Map view subclass that forwards the base view's gesture, camera, overlay and surface callbacks
 * to one MapPresenter.MapEventListener and to a list of OnMapEventListener observers. Each
 * override calls the base implementation first, except onTouch, which forwards the event before
 * handing it to the base class and returning its result. setController must be called before
 * events arrive, since every forwarding call uses mapController without a null check. Observers
 * hear only touch, camera and surface-size events.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ellaza.map.Annotation;
import com.ellaza.map.MapPoiDetail;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.MapView;
import com.ellaza.map.Overlay;
import com.ellaza.map.TrafficEventInfo;
import com.ellaza.mapdal.InitializationException;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.presenter.MapPresenter;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 地图View
 */
public class MyMapView extends MapView {
    /**
     * Single receiver of forwarded events; setController replaces it rather than adding another.
     */
    private MapPresenter.MapEventListener mapController;//定义一个自定义的事件接口
    /**
     * add and remove lock on this list itself while changing it.
     */
    private ArrayList<MyMapView.OnMapEventListener> cameraListeners = new ArrayList<OnMapEventListener>();


    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(MapPresenter.MapEventListener listener) {
        this.mapController = listener;
    }

    /**
     * Shows or hides the HAD layer; it is the presenter's one layer on this view's renderer.
     */
    public void enableHadLayer(boolean enable) {
        MapPresenter.getInstance().getHadLayer().enableHadLayer(enable);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        // Passes surface creation on through the controller's onDrawFrame once the base view has
        // set up the surface.
        mapController.onDrawFrame(gl);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mapController.onTouchEvent(event);
        for(OnMapEventListener listener:cameraListeners){
            listener.onMapTouch(event);
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onOverlayClicked(Overlay overlay) {
        super.onOverlayClicked(overlay);
        mapController.onOverlayClicked(overlay);
    }

    @Override
    public void onCameraChanged(int state) {
        super.onCameraChanged(state);
        // The camera state goes to the controller's onLevelChanged first, then to each observer in
        // the order they were added.
        mapController.onLevelChanged(state);
        for(OnMapEventListener listener:cameraListeners){
            listener.onMapCameraChanged(state);
        }
    }

    @Override
    public void onLongPressDown(Point focus) {
        super.onLongPressDown(focus);
        mapController.onMapPointClicked(focus);
    }

    @Override
    public void onSingleClick(Point focus, boolean hasPoi) {
        super.onSingleClick(focus, hasPoi);
        // Only a click that lands on a POI reaches the controller; other single clicks are handled
        // by the base view alone.
        if (hasPoi) {
            mapController.onMapPaused();
        }
    }

    @Override
    public void onPoiClicked(MapPoiDetail poiDetail) {
        super.onPoiClicked(poiDetail);
        mapController.onPoiDetailShown(poiDetail);
    }

    @Override
    public void onScrollStarted() {
        super.onScrollStarted();
        mapController.onMapIdle();
    }

    @Override
    public void onScrollFinished(boolean animating) {
        super.onScrollFinished(animating);
        mapController.onMapStateChanged(animating);
    }

    @Override
    public void onDoubleFingerClicked() {
        super.onDoubleFingerClicked();
        mapController.onMapResumed();
    }
    
    /**
     * Adding a listener that is already in the list does nothing, so each listener is notified
     * once per event.
     */
    public void addOnCameraChangedListener(OnMapEventListener listener) {
        synchronized (cameraListeners) {
            if (!cameraListeners.contains(listener)) {
                cameraListeners.add(listener);
            }
        }
    }

    public void removeOnCameraChangedListener(OnMapEventListener listener) {
        synchronized (cameraListeners) {
            cameraListeners.remove(listener);
        }
    }

    @Override
    public void onRouteExplorerLayerClicked(int i) {
        // The clicked route index is passed on unchanged through onScaleChanged.
        super.onRouteExplorerLayerClicked(i);
        // RouteExplorer Index
        mapController.onScaleChanged(i);
    }

    @Override
    public void onAnnotationClicked(Annotation annotation, int i) {
        super.onAnnotationClicked(annotation, i);
        mapController.onAnnotationUpdated(annotation, i);
    }

    @Override
    public void onAnnotationDeselected(Annotation annotation) {
        super.onAnnotationDeselected(annotation);
        mapController.onAnnotationClicked(annotation);
    }

    @Override
    public void onTrafficEventIconClicked(int type, TrafficEventInfo view) {
        super.onTrafficEventIconClicked(type, view);
        mapController.onTrafficEvent(type, view);
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        ArrayList<OnMapEventListener> listeners;
        // Observers are copied under the lock and notified outside it, so one that adds or removes
        // listeners during its callback does not disturb this loop.
        synchronized (cameraListeners) {
            listeners = new ArrayList<OnMapEventListener>(cameraListeners);
        }
        for(OnMapEventListener listener:listeners){
            listener.onMapSurfaceChanged();
        }
    }

    @Override
    protected void onMapGestureControllerRequestStoppingExternalAnimations() {
        super.onMapGestureControllerRequestStoppingExternalAnimations();
        mapController.onMapReady();
    }

    @Override
    protected MapRenderer createMapRenderer(final Rect mapRect, final MapRenderer.Listener listener) {
        // A renderer is built only when the globe map setting is on. Otherwise null is returned,
        // and null is also returned after the stack trace is printed if construction throws
        // InitializationException.
        if (NaviSettings.isEnableGlobeMap()) {
            try {
                return new MapRenderer(listener, true);
            } catch (InitializationException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Observer callbacks; register through addOnCameraChangedListener, which also delivers touch
     * and surface events.
     */
    public interface OnMapEventListener{
        public void onMapSurfaceChanged();
        public void onMapCameraChanged(int state);
        public void onMapTouch(MotionEvent event);
    }
}
