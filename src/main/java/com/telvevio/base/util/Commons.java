/*
 * Static helpers that read the app version, storage, RAM, locale and a per-device id, run the
 * vibrator and toasts, and open store or web pages through intents. Intent launching and package
 * lookups go through com.telvevio.loginUtil.Commons, so the public helpers and the package-private
 * delegates at the end behave as that class does for missing apps or packages. Version, RAM and
 * memory reads give an empty string or 0 instead of throwing when the context or the data is
 * missing.
 */
package com.telvevio.base.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.UUID;

/**
 * App, device and store helpers of the base SDK. The package, intent, ANDROID_ID, store-page,
 * Play-availability, dp and process-name helpers at the end are those of
 * com.telvevio.loginUtil.Commons.
 */
public class Commons {

    /**
     * Gives an empty string when no package info is found.
     */
    public static String getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context == null ? null : context.getPackageName());
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context == null ? null : context.getPackageName());
        // A null versionName also becomes an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static long getMaxSDCardMemory() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Total bytes is block size times block count, e.g. 4096 × 1,000,000 = 4,096,000,000.
        return statFs.getBlockSizeLong() * statFs.getBlockCountLong();
    }

    public static long getAvailableSDCardMemory() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Counts only the blocks available to apps, which can be fewer than the free blocks.
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
    }

    /**
     * MemTotal of /proc/meminfo in bytes, 0 when it cannot be read.
     */
    public static long getMaxRamMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    // A line "MemTotal:  3875732 kB" loses every non-digit, leaving 3875732, and
                    // times 1024 gives 3,968,749,568 bytes.
                    return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
                }
            }
        } catch (Exception e) {
        }
        // Reached when no MemTotal line exists or reading fails.
        return 0;
    }

    public static long getAvailableMemory(Context context) {
        if (context == null) {
            return 0;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the object passed in; availMem is in bytes.
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    private static Locale getLocale(Context context) {
        // Without a context, the JVM default locale stands in for the app's configured one.
        return context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
    }

    public static String getLanguage(Context context) {
        return getLocale(context).getLanguage();
    }

    public static String getCountry(Context context) {
        return getLocale(context).getCountry();
    }

    public static boolean isApplicationExsit(Context context, String pkgName) {
        return isHasPackage(context, pkgName);
    }

    public static void doRateUsAtGP(Context context) {
        showTile2InPlayStore(context);
    }

    /**
     * The Amazon Appstore app's page of this package, else the same page on the web.
     */
    public static void doRateUsAtAmazon(Context context) {
        String pkg = context.getPackageName();
        // startActivity returns false when no app takes the amzn scheme, and only then is the web
        // page opened.
        if (!startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + pkg)))) {
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.amazon.com/gp/mas/dl/android?p=" + pkg)));
        }
    }

    public static void startVibrator(Activity activity, long milliseconds) {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }

    /**
     * repeat is an index into pattern at which to loop, or -1 to play once.
     */
    public static void startVibrator(Activity activity, long[] pattern, int repeat) {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(pattern, repeat);
    }

    public static void cancelVibrator(Activity activity) {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
    }

    /**
     * Opens the URL in the Taobao app when it is installed, else in any app that takes it.
     */
    public static void openTaobao(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Pinning the package keeps other apps from taking the URL when Taobao is installed.
        if (isHasPackage(context, "com.taobao.taobao")) {
            intent.setPackage("com.taobao.taobao");
        }
        startActivity(context, intent);
    }

    /**
     * A UUID that stays the same for one device: made from ANDROID_ID and the build's board,
     * brand, device, model and product names.
     */
    public static String getUniquePsuedoID(Context context) {
        String seed = RuntimeCheck.getAndroidID(context) + Build.BOARD + Build.BRAND + Build.DEVICE + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes is deterministic, so the same seed always gives the same UUID; it
        // changes whenever ANDROID_ID or any of the build fields changes.
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString();
    }

    public static void showToast(final Activity activity, final String msg) {
        // Posted to the UI thread, so the toast can be requested from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static boolean startActivity(Context context, Intent intent) {
        return com.telvevio.loginUtil.Commons.startActivity(context, intent);
    }

    public static boolean isHasPackage(Context context, String packageName) {
        return com.telvevio.loginUtil.Commons.isHasPackage(context, packageName);
    }

    static PackageInfo getPackageInfo(Context context, String packageName) {
        return com.telvevio.loginUtil.Commons.getPackageInfo(context, packageName);
    }

    static String getAndroidID(Context context) {
        return com.telvevio.loginUtil.Commons.getAndroidID(context);
    }

    static void showTile2InPlayStore(Context context) {
        com.telvevio.loginUtil.Commons.showTile2InPlayStore(context);
    }

    static boolean isGPAvailable(Context context) {
        return com.telvevio.loginUtil.Commons.isGPAvailable(context);
    }

    static int dp2px(Context context, int dp) {
        return com.telvevio.loginUtil.Commons.dp2px(context, dp);
    }

    static String getProcessName(Context context) {
        return com.telvevio.loginUtil.Commons.getProcessName(context);
    }
}
