/*
 * Helpers meant to be used in order: startActivity, then show, then draw. show lets the paused
 * main looper run so that the view is measured and laid out before draw reads its size.
 */
package com.ellaza.navigation.zero.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ellaza.navigation.zero.cache.LocalStores;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.WindowBarHelper;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * An activity with the stores and singletons the views read (as MainActivity sets them up), and
 * the view under test put into it at a fixed size, laid out and drawn.
 */
public final class ViewTestSupport {
    private ViewTestSupport() {
    }

    public static Activity startActivity() throws Exception {
        LocalStores.open();
        // setup() takes the activity through create, start and resume, so it already has a window
        // when the helpers below are initialised with it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppPreferences.getInstance().init(activity);
        AppHelper.getInstance().init(activity);
        WindowBarHelper.getInstance().init(activity, activity.getWindow());
        return activity;
    }

    public static <T extends View> T show(Activity activity, T view, int width, int height) {
        FrameLayout root = new FrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        activity.setContentView(root);
        // These 50 ms of looper time let the posted layout pass run. Without them the view can
        // still be unmeasured, with width and height 0.
        idle(50);
        return view;
    }

    public static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // time, including delayed callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static Bitmap draw(View view) {
        // The view must already be laid out, because createBitmap throws IllegalArgumentException
        // when width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
