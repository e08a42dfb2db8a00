package com.ellaza.navigation.zero;

import android.app.ActivityManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the device's activity manager under Robolectric: as on a device, the running
 * services come as an ArrayList (Robolectric's own answer is another kind of list).
 */
@Implements(ActivityManager.class)
public class ShadowDeviceActivityManager extends ShadowActivityManager {
    @Implementation
    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        return new ArrayList<>(super.getRunningServices(maxNum));
    }
}
