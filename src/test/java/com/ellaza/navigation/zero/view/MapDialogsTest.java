/*
 * Runs the navigation setting dialogs over a fully started MainActivity, because these dialogs
 * read the map. startApp grants the location, storage and audio permissions, launches the
 * package's launcher intent, and then hands the map view a created and resized surface using a
 * GL10 proxy. open adds each dialog full screen to the content frame. Each test then shows the
 * dialog, clicks its controls with idle pauses in between, and checks the listener calls or the
 * value stored by applyStoragePath.
 */
package com.ellaza.navigation.zero.view;

import static com.ellaza.navigation.zero.view.ViewTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.view.customDialog.NavigationSettingDialog;
import com.ellaza.navigation.zero.view.customDialog.RoutePlanPreferenceSettingInMainViewDialog;
import com.ellaza.navigation.zero.view.customDialog.RoutePlanPreferenceSettingInResultViewDialog;
import com.ellaza.navigation.zero.view.customDialog.WalkNaviSettingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The in-navigation setting dialogs read and restyle the map, so they open over the started app
 * (MainActivity with its map surface, the engine played as in MainActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MapDialogsTest {
    /**
     * A dynamic GL10 proxy whose handler returns null for every method, used only for the map
     * view's surface callbacks.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class}, (proxy, method, args) -> null);
    private MainActivity activity;
    /**
     * This list is fresh for each test because JUnit creates a new instance per test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity is built, so MainActivity sees them when
        // it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity is started through setup with the launcher intent, as a launch from the
        // home screen would do.
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        idle(10);
        View root = activity.getWindow().getDecorView();
        MyMapView mapView = activity.findViewById(R.id.mapView);
        // The surface is created first and then sized to the decor view, so the map gets a width
        // and height.
        mapView.onSurfaceCreated(GL, null);
        mapView.onSurfaceChanged(GL, root.getWidth(), root.getHeight());
        idle(10);
    }

    private <T extends View> T open(T dialog) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // The dialog is added at MATCH_PARENT size, given 50 ms to lay out, and returned as the
        // same view so calls can be chained.
        content.addView(dialog, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        idle(50);
        return dialog;
    }

    @Test
    public void navigationSettingDialogOpensItsPanelAndSaves() {
        NavigationSettingDialog dialog = open(new NavigationSettingDialog(activity, null));
        dialog.setShown(true);
        idle(400);
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.naving_setting_view));
        // Saving closes the dialog once the closing animation has had its 400 ms.
        dialog.findViewById(R.id.tv_saveSetting).performClick();
        idle(400);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void walkNaviSettingDialogReportsTheHeadingMode() {
        WalkNaviSettingDialog dialog = open(new WalkNaviSettingDialog(activity, null));
        dialog.setSettingChangeListener(mode -> calls.add("heading " + mode));
        dialog.setDialogShown(true);
        idle(400);
        assertTrue(dialog.isDialogShown());
        // Anything the listener reported while the dialog opened is discarded, so only the click's
        // report is checked.
        calls.clear();
        dialog.findViewById(R.id.tv_northHeading).performClick();
        // The north-heading choice reports mode 0 and marks its control as selected.
        assertEquals(List.of("heading 0"), calls);
        assertTrue(dialog.findViewById(R.id.tv_northHeading).isSelected());
    }

    @Test
    public void mainViewPreferenceDialogSavesTheChosenPreference() {
        AppPreferences.getInstance().applyStoragePath("");
        RoutePlanPreferenceSettingInMainViewDialog dialog =
                open(new RoutePlanPreferenceSettingInMainViewDialog(activity, null));
        dialog.setOnRoutePlanPreferenceChangedListener(() -> calls.add("changed"));
        dialog.setShown(true);
        idle(400);
        assertTrue(dialog.isDialogShowing());
        dialog.findViewById(R.id.ll_RoutePlanPerferenceAvoidJam).performClick();
        // ButterKnife takes one click a frame.
        idle(20);
        dialog.findViewById(R.id.tv_OkInSetRoutePlanPerferenceDialog).performClick();
        idle(400);
        // After avoid-jam and OK, the stored string reads ,1, the listener has fired once and the
        // dialog is closed.
        assertEquals(",1", AppPreferences.getInstance().getDefaultStoragePath());
        assertEquals(List.of("changed"), calls);
        assertFalse(dialog.isDialogShowing());
    }

    @Test
    public void resultViewPreferenceDialogReportsOnlyARealChange() {
        AppPreferences.getInstance().applyStoragePath("");
        RoutePlanPreferenceSettingInResultViewDialog dialog =
                open(new RoutePlanPreferenceSettingInResultViewDialog(activity, null));
        dialog.setOnRoutePlanPreferenceChangedListener(() -> calls.add("changed"));
        dialog.setShown(true);
        idle(400);
        dialog.findViewById(R.id.ll_RoutePlanPerferenceAvoidToll).performClick();
        idle(20);
        // A tap outside both saves the avoid-toll choice and closes the dialog, leaving ,2 stored.
        dialog.findViewById(R.id.rl_setRoutePlanPreferencesDecorView).performClick();
        idle(400);
        assertEquals(",2", AppPreferences.getInstance().getDefaultStoragePath());
        // Opened again and closed untouched: nothing changed, so no new route is asked for.
        dialog.setShown(true);
        idle(400);
        dialog.findViewById(R.id.rl_setRoutePlanPreferencesDecorView).performClick();
        idle(400);
        // Across both openings the listener fired only once, for the first, changed closing.
        assertEquals(List.of("changed"), calls);
    }
}
