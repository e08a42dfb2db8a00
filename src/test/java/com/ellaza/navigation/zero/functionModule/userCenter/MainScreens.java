package com.ellaza.navigation.zero.functionModule.userCenter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellaza.TestEngine;
import com.ellaza.map.MapView;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.presenter.LocationPresenter;
import com.ellaza.navigation.zero.util.AppHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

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
        forgetEarlierActivities();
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
     * A launch starts the app's process on a device; here the app's singletons outlive a test.
     * AppHelper keeps the first activity it is given, and with it the window manager of its
     * loading dialog, which an earlier test's environment no longer clears.
     */
    public static void forgetEarlierActivities() {
        try {
            TestEngine.set(AppHelper.getInstance(), "initialized", false);
            TestEngine.set(AppHelper.getInstance(), "loadingDialog", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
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

    /**
     * A finger's tap on the middle of the view: down and up through its window, as the touch screen
     * sends them, so the view that is on top at that point is the one that gets it.
     */
    public static void tap(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError(name(view) + " can't be tapped: shown " + view.isShown() + ", "
                    + view.getWidth() + "x" + view.getHeight());
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = view.getRootView();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        window.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        window.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle();
    }

    /** The device's location service reports a cell fix, which the location presenter keeps unconverted. */
    public static void cellFix(double lon, double lat) throws Exception {
        Location fix = new Location("cell");
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        LocationListener device = TestEngine.get(LocationPresenter.getInstance(), "locationListener");
        device.onLocationChanged(fix);
    }

    /** A finger on the window at (x, y) drags dy px, rests and lets go. */
    public static void drag(View window, float x, float y, float dy) {
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 520, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /**
     * A step that closes pages, as a display runs it: a view's animation runs only while the view is
     * drawn, so a page that closes ends none of the animations it started (Robolectric's own runner
     * would run them on, after the page has let its views go).
     */
    public static void leave(Runnable step) {
        ShadowView.setUseRealViewAnimations(true);
        try {
            step.run();
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    /**
     * The shown views under root that take clicks but can't be used by touch: smaller than a finger
     * (24 dp) either way, or showing nothing (no text, art or shown child with either).
     */
    public static List<String> unusable(View root) {
        List<String> found = new ArrayList<>();
        collectUnusable(root, root.getResources().getDisplayMetrics().density * 24, found);
        return found;
    }

    private static void collectUnusable(View view, float finger, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners() && view.isShown()
                && (view.getWidth() < finger || view.getHeight() < finger || !showsSomething(view))) {
            found.add(name(view) + " " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectUnusable(group.getChildAt(i), finger, found);
            }
        }
    }

    private static boolean showsSomething(View view) {
        if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            for (Object drawable : text.getCompoundDrawables()) {
                if (drawable != null) {
                    return true;
                }
            }
            if (text.getText().length() > 0 || text.getHint() != null && text.getHint().length() > 0) {
                return true;
            }
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsSomething(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return view.getBackground() != null && !(view instanceof ViewGroup) && !(view instanceof TextView);
    }

    /**
     * The contrast ratio (1 to 21) of a text view's words with its background as the window draws
     * it, 4 dp inside its left edge, halfway down: the background drawn without the words (the
     * point may lie on a stroke of a word as wide as its text), the words' colour laid over it by
     * its alpha, as they are drawn.
     */
    public static double textContrast(TextView view) {
        View root = view.getRootView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        ColorStateList colors = view.getTextColors();
        view.setTextColor(Color.TRANSPARENT);
        root.draw(new Canvas(picture));
        view.setTextColor(colors);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int x = at[0] + Math.round(4 * view.getResources().getDisplayMetrics().density);
        int back = picture.getPixel(x, at[1] + view.getHeight() / 2);
        int words = view.getCurrentTextColor();
        float a = Color.alpha(words) / 255f;
        int shown = Color.rgb(Math.round(Color.red(words) * a + Color.red(back) * (1 - a)),
                Math.round(Color.green(words) * a + Color.green(back) * (1 - a)),
                Math.round(Color.blue(words) * a + Color.blue(back) * (1 - a)));
        double background = Color.luminance(back) + 0.05;
        double text = Color.luminance(shown) + 0.05;
        return Math.max(background, text) / Math.min(background, text);
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName()
                : view.getResources().getResourceEntryName(view.getId());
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
