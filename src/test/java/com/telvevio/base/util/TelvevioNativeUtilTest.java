/*
 * Covers the device, SIM, storage, app-launch, vibration and notch helpers in TelvevioNativeUtil
 * and NotchUtil, using a Robolectric GameActivity with a fixed ANDROID_ID. setUp stores the id
 * before TelvevioNativeUtil.init, then clears the static Unity message list. Activities that get
 * started are read back in order from the application shadow through nextStarted. The
 * advertising-id tests poll the looper, because their answer reaches Unity only later.
 */
package com.telvevio.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.dravorio.miniworld.GameActivity;
import com.telvevio.base.util.webview.ui.WebViewActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class TelvevioNativeUtilTest {
    private static final String ANDROID_ID = "5f3c2a9b81d04e67";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The id is written before init so that getAndroidId and getABTestType read this value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        TelvevioNativeUtil.init(activity);
        UnityPlayer.MESSAGES.clear();
    }

    private void installPackage(String pkg, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // FLAG_SYSTEM installs the package as a system app; the isGPAvailable check installs one
        // package this way.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private Intent nextStarted() {
        // Each call removes and returns the next activity intent started from the application, in
        // start order.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    /**
     * Waits up to 500 rounds of 10 ms (about 5 s) for a Unity message, idling the main looper each
     * round so that work posted from other threads is delivered. On timeout it returns quietly and
     * leaves the failure to the caller's assertion.
     */
    private void waitForMessage() throws InterruptedException {
        for (int i = 0; i < 500 && UnityPlayer.MESSAGES.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void describesTheAppAndDevice() {
        assertEquals("20010970", TelvevioNativeUtil.getVersionCode());
        assertEquals("2.9.7", TelvevioNativeUtil.getVersionName());
        assertEquals(ANDROID_ID, TelvevioNativeUtil.getAndroidId());
        assertEquals(Build.MODEL, TelvevioNativeUtil.getModel());
        assertEquals(Build.BRAND, TelvevioNativeUtil.getBranch());
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), TelvevioNativeUtil.getOSVersion());
        assertEquals(Build.ID, TelvevioNativeUtil.getBuildID());
        // The A/B group is expected to be the CRC32 of the id's bytes modulo 2, so it is always 0
        // or 1.
        CRC32 crc = new CRC32();
        crc.update(ANDROID_ID.getBytes());
        assertEquals((int) (crc.getValue() % 2), TelvevioNativeUtil.getABTestType());
        assertEquals(Runtime.getRuntime().availableProcessors(), TelvevioNativeUtil.getNumberOfCPUCores());
        // Only a positive value is asserted, because the emulated amount of RAM is not fixed.
        assertTrue(TelvevioNativeUtil.getTotalRamSpace() > 0);
    }

    @Test
    public void simFieldsComeFromTheOperatorAndCountryCodes() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // "46001" is split as MCC "460" plus MNC "01". The country ISO "cn" is expected to map to
        // the code "86".
        shadowOf(tm).setSimOperator("46001");
        shadowOf(tm).setSimCountryIso("cn");
        assertEquals("460", TelvevioNativeUtil.getMcc());
        assertEquals("01", TelvevioNativeUtil.getMnc());
        assertEquals("86", TelvevioNativeUtil.getSimCountry());
        // An ISO code the method does not know gives an empty string.
        shadowOf(tm).setSimCountryIso("zz");
        assertEquals("", TelvevioNativeUtil.getSimCountry());
    }

    @Test
    public void threeDigitNetworkCodesStayWhole() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // For a six-digit operator, the MCC takes the first three digits and the MNC keeps all
        // three remaining digits.
        shadowOf(tm).setSimOperator("310410");
        assertEquals("310", TelvevioNativeUtil.getMcc());
        assertEquals("410", TelvevioNativeUtil.getMnc());
    }

    @Test
    public void freeSpaceOfAPrivateFolderIsItsStorage() {
        String path = "/data/data/com.dravorio.miniworld/files";
        // The arguments are total, free and available blocks. The expected result uses the
        // available count, 10 × BLOCK_SIZE, not the free count of 20.
        ShadowStatFs.registerStats(path, 100, 20, 10);
        assertEquals(10L * ShadowStatFs.BLOCK_SIZE, TelvevioNativeUtil.getPathMemory(path));
    }

    @Test
    public void generatedImeiIsLuhnValidAndKept() {
        String imei = TelvevioNativeUtil.getIMEI();
        assertTrue(imei, imei.matches("\\d{15}"));
        int sum = 0;
        // Luhn check, counting from the rightmost digit: every second digit is doubled and its
        // digits are summed (7 → 14 → 1 + 4 = 5). The total must be a multiple of 10.
        for (int i = 0; i < 15; i++) {
            int d = imei.charAt(14 - i) - '0';
            if (i % 2 == 1) d = d * 2 / 10 + d * 2 % 10;
            sum += d;
        }
        assertEquals(0, sum % 10);
        // A second call returns the same IMEI, so the generated value is kept rather than made
        // again.
        assertEquals(imei, TelvevioNativeUtil.getIMEI());
    }

    @Test
    public void advertisingIdIsSentToUnity() throws Exception {
        // With the services package installed, the callback argument must be a 36-character
        // lowercase hex-and-dash id.
        installPackage("com.google.android.gms", false);
        TelvevioNativeUtil.getDeviceAdIdFromUnity(activity, "GameManager");
        waitForMessage();
        assertEquals(1, UnityPlayer.MESSAGES.size());
        assertTrue(UnityPlayer.MESSAGES.get(0),
                UnityPlayer.MESSAGES.get(0).matches("GameManager\\.onAndroidGAIDCallBack\\([0-9a-f-]{36}\\)"));
    }

    @Test
    public void advertisingIdIsEmptyWithoutPlayServices() throws Exception {
        TelvevioNativeUtil.getDeviceAdIdFromUnity(activity, "GameManager");
        waitForMessage();
        // Without the package, the callback is still sent, with an empty argument.
        assertEquals("GameManager.onAndroidGAIDCallBack()", UnityPlayer.MESSAGES.get(0));
    }

    @Test
    public void opensAppsStorePagesAndBrowser() throws Exception {
        // For an absent package, openApp returns false and isAppExist is false.
        assertFalse(TelvevioNativeUtil.openApp("com.example.absent"));
        assertFalse(TelvevioNativeUtil.isAppExist("com.example.absent"));
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher filter lets the package resolve to a launchable main activity, which is
        // what openApp starts.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(other, launcher);
        assertTrue(TelvevioNativeUtil.isAppExist("com.example.other"));
        assertTrue(TelvevioNativeUtil.openApp("com.example.other"));
        assertEquals(other, nextStarted().getComponent());

        TelvevioNativeUtil.doRateUsAtGP();
        Intent store = nextStarted();
        assertEquals("market://details?id=com.dravorio.miniworld", store.getDataString());
        assertEquals("com.android.vending", store.getComponent().getPackageName());

        TelvevioNativeUtil.doRateUsAtAmazon();
        assertEquals("amzn://apps/android?p=com.dravorio.miniworld", nextStarted().getDataString());

        TelvevioNativeUtil.openBrowserByUrl(activity, "https://example.com/");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/", browser.getDataString());

        installPackage("com.taobao.taobao", false);
        TelvevioNativeUtil.openTaobao(activity, "https://item.taobao.com/item.htm?id=1");
        // With the target package installed, openTaobao sets the intent's package to it.
        assertEquals("com.taobao.taobao", nextStarted().getPackage());
    }

    @Test
    public void opensTheWebViewActivity() {
        TelvevioNativeUtil.openWebviewByUrl(activity, "https://example.com/help");
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Builds WebViewActivity from the captured intent, as the system would, to check that it
        // loads the URL with JavaScript enabled.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals("https://example.com/help", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());

        WebViewActivity.StartWebViewActivity(activity.getApplicationContext(), "https://example.com/", 0);
        // Started from the application context rather than an activity, the intent is expected to
        // carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((nextStarted().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void checksPlayServices() {
        // With the services package missing and true as the second argument, the call returns
        // false and a dialog is left showing.
        assertFalse(TelvevioNativeUtil.isHasGooglePlayServices(activity, true));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        installPackage("com.google.android.gms", false);
        assertTrue(TelvevioNativeUtil.isHasGooglePlayServices(activity, true));

        // gms alone is not enough. isGPAvailable turns true only after the store package and gsf,
        // installed as a system app, are added too.
        assertFalse(TelvevioNativeUtil.isGPAvailable(activity));
        installPackage("com.android.vending", false);
        installPackage("com.google.android.gsf", true);
        assertTrue(TelvevioNativeUtil.isGPAvailable(activity));
    }

    @Test
    public void vibratesAndCancels() {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        TelvevioNativeUtil.startVibrator(activity, 300);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        TelvevioNativeUtil.startVibrator(activity, new long[]{0, 100, 50, 100}, -1);
        assertEquals(100, shadowOf(vibrator).getPattern()[1]);
        TelvevioNativeUtil.cancelVibrator(activity);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void notchHeightFollowsTheBrand() {
        String brand = Build.BRAND;
        try {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "vivo");
            // For "vivo" the height is 27 dp converted to px with rounding: density 1.0 gives 27
            // px, and 2.0 gives 54 px.
            int px = (int) (27 * activity.getResources().getDisplayMetrics().density + 0.5f);
            assertEquals(px, NotchUtil.getNotchHeigh(activity));
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "oppo");
            // For "oppo" the height is a fixed 80 px, whatever the density.
            assertEquals(80, NotchUtil.getNotchHeigh(activity));
        } finally {
            // Build.BRAND is a static field, so it is restored in finally to keep the other tests
            // from seeing the changed brand.
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
        assertTrue(TelvevioNativeUtil.isNotificationsEnabled(activity));
    }
}
