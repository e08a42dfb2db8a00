/*
 * Keeps the device position and compass heading for the map and hands them to registered
 * listeners. start saves the Context and posts requestLocation, which starts LocationManager2 and
 * asks the platform LocationManager for network and GPS updates, all feeding the same
 * locationListener. Each accepted fix is stored in the shared location Point, may recentre the
 * map, starts the orientation sensor on the first fix and goes to locationListeners. Sensor
 * readings become the heading, go to headingListeners and set the map's position angle. start must
 * run before startSensor, since the sensor path needs its context and mapPresenter.
 */
package com.ellaza.navigation.zero.presenter;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.ellaza.android.location.LocationClientOption;
import com.ellaza.mapdal.NaviCoreUtil;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.LocationManager2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationPresenter {

    private LocationManager locationManager;
    private SensorManager sensorManager;
    private Sensor headingSensor;
    private boolean sensorRegistered = false;
    private boolean hasLocation = false;

    private Context context;
    private MapPresenter mapPresenter;

    private float heading;
    /**
     * Starts at a default point in the same integer scale as fixes; hasLocation stays false until
     * a real fix replaces it.
     */
    private Point location = new Point(11639832, 3990923);
    private boolean autoFollow = true;

    /**
     * Copy-on-write lists let listeners be added or removed while a notification loop is
     * iterating.
     */
    private CopyOnWriteArrayList<MagneticFieldAngleListener> headingListeners = new CopyOnWriteArrayList<MagneticFieldAngleListener>();
    private CopyOnWriteArrayList<LocationPresenter.LocationChangedListener> locationListeners
            = new CopyOnWriteArrayList<LocationPresenter.LocationChangedListener>();

    private LocationPresenter(){}

    private static class InstanceHolder{

        public static final LocationPresenter instance = new LocationPresenter();
    }

    public static LocationPresenter getInstance(){

        return InstanceHolder.instance;
    }

    public void start(final Context context) {

        this.context = context;
        mapPresenter = MapPresenter.getInstance();

        AppHelper.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLocation(LocationPresenter.this.context);
            }
        }, 0L);
    }

    private void requestLocation(Context context) {

        LocationManager2.getInstance().init(context.getApplicationContext());
        LocationManager2.getInstance().addListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setPriority(273);
        option.setGPSCoorType("wd");
        option.setScanSpanGPS(3000L);
        LocationManager2.getInstance().setOption(option);
        LocationManager2.getInstance().start();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {

            // Platform updates are requested only when fine or coarse permission is granted:
            // network every 10 s and GPS every 1 s, with no minimum distance. A failure is only
            // printed.
            if(ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(context,Manifest.permission.ACCESS_COARSE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {

                List<String> providers = locationManager.getAllProviders();
                if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, 10000, 0f, locationListener);
                }
                if (providers.contains(LocationManager.GPS_PROVIDER)) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER, 1000, 0f, locationListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers only once, and needs the context saved by start.
     */
    public void startSensor() {

        if (sensorRegistered) return;

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        headingSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(sensorListener, headingSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorRegistered = true;
    }


    private SensorEventListener sensorListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}

        @Override
        public void onSensorChanged(SensorEvent event) {
            if(event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                // The orientation azimuth is negated before use, so a reading of 90 becomes a
                // heading of -90.
                float azimuth = - event.values[0];
                onHeadingChanged(azimuth);
            }
        }
    };

    private void onHeadingChanged(float heading2) {
        this.heading = heading2;

        for (MagneticFieldAngleListener listener : headingListeners) {
            listener.onAngleChanged(this.heading);
        }

        mapPresenter.setMyPositionAngle(heading);
    }

    public float getHeading() {
        return heading;
    }

    /**
     * Two points count as the same city when WorldManager maps both to the same city id.
     */
    public boolean isSameCity(Point p1, Point p2) {
        WorldManager worldManager = WorldManager.getInstance();
        int id1 = worldManager.getIdByPosition(p1);
        int id2 = worldManager.getIdByPosition(p2);
        int cityId1 = worldManager.getCityId(id1);
        int cityId2 = worldManager.getCityId(id2);
        return cityId1 == cityId2;
    }

    public boolean hasLocationFix() {
        return hasLocation;
    }

    public Point getLocation() {
        return location;
    }

    public boolean isAutoFollow() {
        return autoFollow;
    }

    public void setAutoFollow(boolean autoFollow) {
        this.autoFollow = autoFollow;
    }

    /**
     * Time of the last GPS fix. It starts at 0, so network and cell fixes are accepted until a GPS
     * fix arrives.
     */
    private long lastGpsTime;

    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {}

        @Override
        public void onProviderEnabled(String s) {}

        @Override
        public void onProviderDisabled(String s) {}

        @Override
        public void onLocationChanged(Location location) {
            // Degrees are scaled by 100000 and truncated; for example, a longitude of 121.5
            // becomes 12150000.
            Point p = new Point((int) (location.getLongitude() * 100000), (int) (location.getLatitude() * 100000));
            boolean gps = location.getProvider().contains("gps");
            boolean net = location.getProvider().contains("network");
            // A network fix removes all listeners registered with LocationManager2, including this
            // one.
            if(net){
                LocationManager2.getInstance().removeAllListeners();
            }
            // GPS and network points pass through NaviCoreUtil.encryptPoint, cell points are used
            // as scaled, and fixes from any other provider are dropped.
            if (gps) {
                Point p2 = NaviCoreUtil.encryptPoint(p);
                p.set(p2.x, p2.y);
                lastGpsTime = System.currentTimeMillis();
            } else if (net || location.getProvider().contains("cell")) {
                // Network and cell fixes are only used when no GPS fix arrived in the last 20 s
                if (System.currentTimeMillis() - lastGpsTime > 20000) {
                    if (net) {
                        Point p2 = NaviCoreUtil.encryptPoint(p);
                        p.set(p2.x, p2.y);
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
            // The same Point object is updated in place and passed to listeners, so anyone holding
            // it sees later fixes through it.
            LocationPresenter.this.location.set(p.x, p.y);
            hasLocation = true;
            // The map follows the fix only while no route is active and MapCameraPresenter is not
            // enabled.
            if (!NaviPresenter.getInstance().isRouteActive() && !MapCameraPresenter.getInstance().isEnabled()) {
                mapPresenter.showMyPosition(autoFollow);
            }
            if (!sensorRegistered) {
                startSensor();
            }
            // Listener calls run inside the lock, so add and remove calls from other threads wait
            // until the notification ends.
            synchronized (locationListeners) {
                for (LocationPresenter.LocationChangedListener listener : locationListeners) {
                    listener.onLocationChanged2(LocationPresenter.this.location);
                }
            }
        }
    };

    public void addOnMagneticFieldAngleChangedListener(MagneticFieldAngleListener l) {
        headingListeners.add(l);
    }

    public void removeOnMagneticFieldAngleChangedListener(MagneticFieldAngleListener l) {
        headingListeners.remove(l);
    }

    public void addOnLocationChangedListener(LocationPresenter.LocationChangedListener l) {
        synchronized (locationListeners) {
            locationListeners.add(l);
        }
    }

    public void removeOnLocationChangedListener(LocationPresenter.LocationChangedListener l) {
        synchronized (locationListeners) {
            locationListeners.remove(l);
        }
    }

    public static interface MagneticFieldAngleListener {
        public void onAngleChanged(float angle);
    }

    public static interface LocationChangedListener {
        public void onLocationChanged2(Point point);
    }

}
