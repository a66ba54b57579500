/*
 * Checks the ad-test switch in SystemProperty and the test-device id it derives from ANDROID_ID.
 * The switch turns on when the debug property equals the app's package name in any letter case, or
 * when it is set by hand.
 */
package com.telvevio.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.dravorio.miniworld.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class SystemPropertyTest {

    @After
    public void tearDown() {
        // The manual switch outlives a single test, so it is turned off after each one.
        SystemProperty.setOpenAdTestManual(false);
    }

    @Test
    public void adTestSwitchOpensByPropertyOrByHand() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertFalse(SystemProperty.isOpenAdTest(activity));
        // A different package name leaves the switch off.
        ShadowSystemProperties.override("debug.telvevio.ad.test", "com.other.game");
        assertFalse(SystemProperty.isOpenAdTest(activity));
        // The comparison ignores case, so the upper-case package name turns the switch on.
        ShadowSystemProperties.override("debug.telvevio.ad.test", "COM.DRAVORIO.MINIWORLD");
        assertTrue(SystemProperty.isOpenAdTest(activity));
        ShadowSystemProperties.override("debug.telvevio.ad.test", "");
        SystemProperty.setOpenAdTestManual(true);
        assertTrue(SystemProperty.isOpenAdTest(activity));
    }

    @Test
    public void testDeviceIsTheUpperCaseMd5OfAndroidId() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        // The expected value is the well-known MD5 digest of "abc", written in upper-case hex.
        assertEquals("90DAD17FCFF9DC007EECF3757E79146E", SystemProperty.getTestDevice(activity));
    }
}
