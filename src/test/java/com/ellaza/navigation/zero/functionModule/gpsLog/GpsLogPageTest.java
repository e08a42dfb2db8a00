/*
 * Writes two log files into the GPS log directory, one of 1500 bytes and one empty. It then opens
 * the GPS log page from the user center's debug panel and checks the list, the size label, the
 * toast for a log without a saved route, and that going back returns to the user center. The files
 * are deleted in a finally block, so a failed assertion does not leave them behind for other
 * tests.
 */
package com.ellaza.navigation.zero.functionModule.gpsLog;

import static com.ellaza.navigation.zero.functionModule.userCenter.MainScreens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.functionModule.userCenter.UserCenterFragment;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The GPS log page, opened from the debug panel while navigating.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsLogPageTest {

    @Test
    public void debugPanelListsRecordedLogsAndNeedsTheirRoute() throws Exception {
        MainActivity activity = start();
        File dir = new File(StoragePaths.gpsLogDir);
        // Creates the directory in case no log has been written yet in this test's storage.
        dir.mkdirs();
        File log = new File(dir, "2026-12-16-08-05_gpsLog.info");
        File empty = new File(dir, "2026-12-16-09-00_gpsLog.info");
        try (FileOutputStream out = new FileOutputStream(log)) {
            // 1500 bytes is about 1.46 KB, which the page shows as 1KB.
            out.write(new byte[1500]);
        }
        // an empty log is kept on disk but not listed
        empty.createNewFile();
        try {
            openFromTheDebugPanel(activity);
        } finally {
            log.delete();
            empty.delete();
        }
    }

    private static void openFromTheDebugPanel(MainActivity activity) {
        // The debug-mode entry in the user center is only used after this flag is saved.
        AppPreferences.getInstance().saveBoolean("isDebugMode", true);

        UserCenterFragment userCenter = openUserCenter(activity);
        // Navigation is marked active before the debug panel opens, and only then is the GPS log
        // entry checked to be visible.
        userCenter.setNavigationActive(true);
        click(userCenter, R.id.user_center_debug_mode);
        assertEquals(View.VISIBLE, userCenter.getView().findViewById(R.id.setting_view_gpsLogNavigation).getVisibility());
        click(userCenter, R.id.setting_view_gpsLogNavigation);

        GpsLogFragment page = (GpsLogFragment) page(activity, R.id.fragmentContainer_gpsLog);
        TextView clear = page.getView().findViewById(R.id.tv_right);
        assertTrue(clear.isShown());
        assertEquals("清空", clear.getText().toString());
        ListView list = page.getView().findViewById(R.id.lv_gpsLogList);
        // Two files are on disk but only one row is listed, so the empty log is left out.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026-12-16-08-05_gpsLog.info", ((TextView) row.findViewById(R.id.tv_gpsLogFileName)).getText().toString());
        assertEquals("1KB", ((TextView) row.findViewById(R.id.tv_gpsLogFileSize)).getText().toString());

        // no route was saved beside this log, so it is not replayed
        list.performItemClick(row, 0, 0);
        assertEquals(activity.getString(R.string.gps_log_route_message_inexistent), ShadowToast.getTextOfLatestToast());

        click(page, R.id.iv_back);
        // Back removes the page from its container and shows the user center again.
        assertNull(page(activity, R.id.fragmentContainer_gpsLog));
        assertTrue(userCenter.getView().isShown());
    }
}
