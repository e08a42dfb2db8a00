/*
 * Wraps one LocationClient behind a singleton: init creates the client on its first call, and the
 * start, listener and option calls forward to it. Later init calls are ignored, so the first
 * context wins, and any forwarding call made before init hits a null client.
 */
package com.ellaza.navigation.zero.util;

import android.content.Context;
import android.location.LocationListener;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;

public class LocationManager2 {

    /**
     * Static, but since only one instance exists it acts as a once-only guard for init.
     */
    private static boolean initialized;
    private LocationClient client = null;
    private Context context = null;

    private static class InstanceHolder {
        public static final LocationManager2 INSTANCE = new LocationManager2();
    }

    public static LocationManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void init(Context context) {
        if (!initialized) {
            client = new LocationClient(context);
            this.context = context;
            initialized = true;
        }
    }

    public void start() {
        client.start();
    }

    public void addListener(LocationListener listener) {
        client.addListener(listener);
    }

    public void removeAllListeners() {
        client.removeAllListener();
    }

    public void setOption(LocationClientOption option) {
        client.setOption(option);
    }
}
