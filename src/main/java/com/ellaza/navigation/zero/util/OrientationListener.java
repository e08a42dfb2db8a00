/*
 * Passes each device orientation reading from OrientationEventListener to a registered callback.
 * setCallback must be called before the listener is enabled, because onOrientationChanged calls
 * the callback without checking for null.
 */
package com.ellaza.navigation.zero.util;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationListener extends OrientationEventListener {

    private OrientationCallback callback;

    public void setCallback(OrientationCallback callback) {
        this.callback = callback;
    }

    public OrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The value is passed on unchanged: degrees 0 to 359, or ORIENTATION_UNKNOWN when the
        // device lies close to flat.
        callback.onOrientation(orientation);
    }

    public interface OrientationCallback {
        void onOrientation(int orientation);
    }
}
