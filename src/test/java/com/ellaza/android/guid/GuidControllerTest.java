/*
 * Robolectric tests of GuidController.getGuid. Setting the static guidInfo to null makes the next
 * call rebuild its value from storage, which stands for a new process. The first test checks the
 * format and that the value stays the same across calls and a restart. The second test edits the
 * copies kept in system settings and shared preferences, then expects the original GUID back and
 * those copies rewritten with it.
 */
package com.ellaza.android.guid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.ellaza.TestEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuidControllerTest {
    private Context context;

    @Before
    public void freshProcess() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Starts each test with no cached GUID, so getGuid must read or create the stored copies.
        TestEngine.set(GuidController.class, "guidInfo", null);
    }

    @Test
    public void guidIsMadeOnceAndSurvivesARestart() throws Exception {
        String guid = GuidController.getGuid(context);
        // Eight, four, four, four and twelve uppercase hex digits; the value is passed as the
        // message so a failure shows it.
        assertTrue(guid, guid.matches("[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}"));
        assertEquals(guid, GuidController.getGuid(context));

        // Another restart: the value must come from storage, not from the cache.
        TestEngine.set(GuidController.class, "guidInfo", null);
        assertEquals(guid, GuidController.getGuid(context));
    }

    @Test
    public void editedCopyIsRejectedAndRepaired() throws Exception {
        String guid = GuidController.getGuid(context);
        String stored = Settings.System.getString(context.getContentResolver(), "com_ellaza_android_guid");
        assertNotNull(stored);
        // the copies in the settings and the preferences are edited, those in files are not
        String edited = stored.replace(guid, "00000000-0000-0000-0000-000000000000");
        Settings.System.putString(context.getContentResolver(), "com_ellaza_android_guid", edited);
        context.getSharedPreferences("com_ellaza_android_guid", Context.MODE_PRIVATE).edit()
                .putString("guid", edited).commit();

        TestEngine.set(GuidController.class, "guidInfo", null);
        assertEquals(guid, GuidController.getGuid(context));
        // The edited settings and preference copies must now hold the original value again.
        assertEquals(guid, GuidStorage.readSetting(context, "com_ellaza_android_guid").getGuid());
        assertEquals(guid, GuidStorage.readSharedPrefs(context).getGuid());
    }
}
