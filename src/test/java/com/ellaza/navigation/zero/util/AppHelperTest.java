package com.ellaza.navigation.zero.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ellaza.navigation.zero.presenter.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
    private final AppHelper helper = AppHelper.getInstance();

    @Test
    public void storedPhoneNumbersAreCountryCodeAndDigits() {
        assertTrue(helper.isNumeric("8613812345678"));
        assertFalse(helper.isNumeric("86138-2345678"));
        assertTrue(helper.isNumeric("8613812345678"));
        assertFalse(helper.isNumeric("ab12345678901"));
    }

    @Test
    public void passwordsAndSignaturesAreDigests() {
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", helper.encryptPassword("123456"));
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", helper.signWeChat("abc"));
        String nonce = AppHelper.randomString();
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
        AppPreferences.getInstance().saveBoolean("isDebugMode", true);
        assertTrue(helper.isDebugMode());
    }

    @Test
    public void roadTextIsHalfWidth() {
        assertEquals("G4 出口12", helper.toHalfWidth("Ｇ４\u3000出口１２"));
    }
}
