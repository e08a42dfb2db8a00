/*
 * Starts the native SDK environment under Robolectric the way the app does, using the
 * application's external files folder as the root, then checks the folders and settings that init
 * leaves behind. The static init flag is reset by reflection first, so the run does not inherit a
 * previous test's state. WorldManager is initialised only after NativeEnv.init has succeeded, and
 * its own init flag is then checked.
 */
package com.ellaza.mapdal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ellaza.TestEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NativeEnvTest {

    /** As the app's SdkManager.initNativeEnv starts the SDK, on a sandbox data folder. */
    @Test
    public void initMakesAppFoldersThenWorldManagerStarts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // NativeEnv keeps its init state in a static field, and a test run earlier in the same JVM
        // may have set it. Forcing it to false makes the init below do its work, so the folder
        // checks test this run.
        TestEngine.set(NativeEnv.class, "mInited", false); // a fresh process
        // getExternalFilesDir("") gives the app's external files folder itself. Its path is passed
        // in as the root and is also the value the assertions expect back.
        String appPath = context.getExternalFilesDir("").getPath();
        NativeEnvParams params = new NativeEnvParams(appPath, "qyfw",
                context.getResources().getDisplayMetrics().densityDpi, "YOUR_APP_CODE",
                new NativeEnv.AuthCallback() {
                    @Override
                    public void onSdkAuthComplete(int code) {
                    }

                    @Override
                    public void onDataAuthComplete(int code) {
                    }
                });
        params.packetLoc = 2;
        params.customImagePostfixWithDpi = false;

        NativeEnv.init(context.getApplicationContext(), params);

        assertTrue(NativeEnv.isInited());
        assertEquals(appPath, NativeEnv.getRootDirectory());
        // Each name must exist as a directory under the root after init. The name is also the
        // assertion message, so a failure says which folder is missing.
        for (String dir : new String[] { "cn", "crash", "appdata" }) {
            assertTrue(dir, new File(appPath, dir).isDirectory());
        }
        // The key read back is the fourth constructor argument of the params.
        assertEquals("YOUR_APP_CODE", NativeEnv.getKey());

        WorldManager.getInstance().init();
        assertTrue(WorldManager.getInstance().isInited());
    }
}
