/*
 * Checks the string helpers on AppHelper: the digit-only check, the two digests, the random nonce
 * and half-width conversion. It also checks the domestic and debug flags and
 * FileUtils.copyCacheDirs on an SDK level below 26. The flags test initialises AppPreferences and
 * the helper with the application before reading the flags. The copy test forces
 * Build.VERSION.SDK_INT and restores it in a finally block.
 */
package com.ellaza.navigation.zero.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.ellaza.navigation.zero.presenter.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    /**
     * One shared singleton serves every test in the class.
     */
    private final AppHelper helper = AppHelper.getInstance();

    @Test
    public void storedPhoneNumbersAreCountryCodeAndDigits() {
        assertTrue(helper.isNumeric("8613812345678"));
        // A single dash or letter anywhere makes the check fail.
        assertFalse(helper.isNumeric("86138-2345678"));
        assertTrue(helper.isNumeric("8613812345678"));
        assertFalse(helper.isNumeric("ab12345678901"));
    }

    @Test
    public void passwordsAndSignaturesAreDigests() {
        // The password digest is expected as 32 uppercase hex characters and the signature as 40
        // lowercase hex characters, so a change of case or algorithm breaks these.
        assertEquals("E1DB6F0379E148A24BE84916D1457BD0", helper.encryptPassword("123456"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", helper.signWeChat("abc"));
        String nonce = AppHelper.randomString();
        // The nonce is exactly 10 ASCII letters or digits, and two calls in a row give different
        // values.
        assertTrue(nonce.matches("[A-Za-z0-9]{10}"));
        assertNotEquals(nonce, AppHelper.randomString());
    }

    @Test
    public void appFlagsFollowTheBuildAndTheSettings() {
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        helper.init(RuntimeEnvironment.getApplication());
        // The app's own package is a domestic build.
        assertTrue(helper.isDomestic());
        assertFalse(helper.isDebugMode());
        // The debug flag follows the isDebugMode preference: it is false at first and true once
        // the preference is saved.
        AppPreferences.getInstance().saveBoolean("isDebugMode", true);
        assertTrue(helper.isDebugMode());
    }

    @Test
    public void aCopyOfThePreservedCacheBelowApi26KeepsTheSource() throws Exception {
        File preserved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "preserved");
        File sandbox = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sandbox");
        File track = new File(preserved, "gpsLog/track.txt");
        track.getParentFile().mkdirs();
        Files.write(track.toPath(), "116.4,39.9".getBytes(StandardCharsets.UTF_8));
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to 25 to take the pre-26 branch. It is put back in finally so that later
        // tests see the real level even when the copy throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            assertTrue(FileUtils.copyCacheDirs(preserved.getPath(), sandbox.getPath()));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The copy leaves the source in place and recreates gpsLog/track.txt under the sandbox
        // with the same bytes.
        assertTrue(track.exists());
        assertEquals("116.4,39.9", new String(Files.readAllBytes(new File(sandbox, "gpsLog/track.txt").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void roadTextIsHalfWidth() {
        // Full-width letters, digits and the ideographic space U+3000 become their ASCII forms,
        // while the Chinese characters pass through unchanged.
        assertEquals("G4 出口12", helper.toHalfWidth("Ｇ４\u3000出口１２"));
    }
}
