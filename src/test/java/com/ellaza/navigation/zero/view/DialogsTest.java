/*
 * Opens each dialog of view/customDialog and view/dialog in an activity, checks its content and
 * clicks one control. ClearHistoryDialog and SelectDialog are window dialogs, opened by show or
 * showAtActivityWindow. The other two are views placed at full size with ViewTestSupport.show and
 * opened by setShown or setDialogShown, then given idle(400) to finish opening or closing.
 * Listener callbacks are recorded in calls so that their order and count can be asserted.
 */
package com.ellaza.navigation.zero.view;

import static com.ellaza.navigation.zero.view.ViewTestSupport.idle;
import static com.ellaza.navigation.zero.view.ViewTestSupport.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.view.customDialog.ClearHistoryDialog;
import com.ellaza.navigation.zero.view.customDialog.RoutePlanPreferenceSettingInResultViewDialog;
import com.ellaza.navigation.zero.view.customDialog.RouteWandererSettingDialog;
import com.ellaza.navigation.zero.view.dialog.SelectDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Each dialog of view/customDialog and view/dialog opens in an activity, shows its controls and
 * answers a click.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * MATCH_PARENT in both directions lets the view-based dialogs fill the activity.
     */
    private static final int FULL = ViewGroup.LayoutParams.MATCH_PARENT;
    private Activity activity;
    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = ViewTestSupport.startActivity();
    }

    @Test
    public void clearHistoryDialogConfirms() {
        ClearHistoryDialog dialog = new ClearHistoryDialog(activity);
        // The arguments are title, message, cancel text and confirm text, in that order.
        dialog.setupContent("清空", "您确定要清空路线规划历史吗？", "取消", "确定", new ClearHistoryDialog.ButtonClickListener() {
            @Override
            public void onCancel() {
                calls.add("cancel");
            }

            @Override
            public void onConfirm() {
                calls.add("confirm");
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        TextView ok = dialog.findViewById(R.id.tv_ok);
        assertEquals("确定", ok.getText().toString());
        assertEquals("清空", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ok.performClick();
        // Only the confirm callback fires, and cancel does not.
        assertEquals(List.of("confirm"), calls);
    }

    @Test
    public void resultViewPreferenceDialogClosesOnATapOutside() {
        RoutePlanPreferenceSettingInResultViewDialog dialog =
                show(activity, new RoutePlanPreferenceSettingInResultViewDialog(activity, null), FULL, FULL);
        dialog.setShown(true);
        idle(400);
        assertTrue(dialog.isDialogShowing());
        assertNotNull(dialog.findViewById(R.id.ll_RoutePlanPerferenceFreeway));
        // A tap on the decor view outside the panel closes the dialog once the 400 ms have passed.
        dialog.findViewById(R.id.rl_setRoutePlanPreferencesDecorView).performClick();
        idle(400);
        assertFalse(dialog.isDialogShowing());
    }

    @Test
    public void routeWandererSettingDialogSwitchesSoundOff() {
        RouteWandererSettingDialog dialog = show(activity, new RouteWandererSettingDialog(activity, null), FULL, FULL);
        dialog.setDialogShown(true);
        idle(400);
        assertTrue(dialog.isDialogShown());
        dialog.findViewById(R.id.sound_mode_silence).performClick();
        // Selecting silence clears the selection on the standard mode.
        assertTrue(dialog.findViewById(R.id.sound_mode_silence).isSelected());
        assertFalse(dialog.findViewById(R.id.sound_mode_standard).isSelected());
    }

    @Test
    public void selectDialogPicksAProvince() {
        SelectDialog dialog = new SelectDialog(activity);
        // The province grid is prepared first, and the listener is attached before it is shown.
        dialog.showProvinceDialog(activity);
        dialog.setOnProvinceSelectedListener(calls::add);
        dialog.showAtActivityWindow();
        idle(100);
        assertTrue(dialog.isShowing());
        RecyclerView grid = dialog.getCurrentView().findViewById(R.id.rv_item);
        assertEquals(31, grid.getAdapter().getItemCount());
        // The holder at position 0 exists only after idle(100) has laid the grid out. Before that
        // this lookup would give null.
        View first = grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.provinces);
        assertEquals("京", ((TextView) first).getText().toString());
        first.performClick();
        assertEquals(List.of("京"), calls);
        // Picking a province reports it once and closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
