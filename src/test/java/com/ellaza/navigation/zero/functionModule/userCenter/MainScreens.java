package com.ellaza.navigation.zero.functionModule.userCenter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ellaza.map.MapView;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the app at MainActivity, as the launcher does, with the permissions it asks for granted,
 * and opens its pages the way a user does.
 */
public final class MainScreens {
    /** The GL surface's calls reach no GPU here. */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

    private MainScreens() {
    }

    public static MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // what the GL thread does once the map's surface exists
        View root = activity.getWindow().getDecorView();
        MapView map = activity.findViewById(R.id.mapView);
        map.onSurfaceCreated(GL, null);
        map.onSurfaceChanged(GL, root.getWidth(), root.getHeight());
        idle();
        return activity;
    }

    /**
     * The head image on the main screen opens the user center.
     */
    public static UserCenterFragment openUserCenter(MainActivity activity) {
        activity.findViewById(R.id.iv_userHead).performClick();
        idle();
        return (UserCenterFragment) page(activity, R.id.fragmentContainer_userCenter);
    }

    public static Fragment page(MainActivity activity, int containerId) {
        return activity.getFragmentManager().findFragmentById(containerId);
    }

    public static void click(Fragment page, int id) {
        View view = page.getView().findViewById(id);
        view.performClick();
        idle();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs what is due on the main thread; the clock stands still, so the map's and the panels'
     * animations are not run on.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
