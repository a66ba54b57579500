/*
 * Detects whether the device screen has a notch and reports its height in pixels, choosing a
 * vendor-specific probe by matching the lower-cased Build.BRAND. hasNotch and getNotchHeigh use
 * the same brand dispatch, so a device is sent to the same vendor for both calls. Vendor probes
 * use reflection on platform classes, a package-manager feature, a system property or the status
 * bar dimension. Unmatched brands and failed reflection probes give false or 0, and no state is
 * kept between calls.
 */
package com.telvevio.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.util.Log;

import java.lang.reflect.Method;


public class NotchUtil {
    private static final String TAG = "NotchUtil";
    private static final int VIVO_FILLET = 0x00000008;
    private static final int VIVO_NOTCH = 0x00000020;

    public static boolean hasNotch(Activity activity) {
        LogUtil.e(TAG, "hasNotch");
        String currentBrand = Build.BRAND;
        // Branches are tested in order with substring matches, so a brand containing "mi" anywhere
        // goes to the Mi probe before the other vendors are tried.
        if (currentBrand.toLowerCase().contains("mi")) {
            LogUtil.e(TAG, "mi");
            return hasNotchInScreenAtMi(activity);
        } else if (currentBrand.toLowerCase().contains("huawei")) {
            LogUtil.e(TAG, "huawei");
            return hasNotchAtHuawei(activity);
        } else if (currentBrand.toLowerCase().contains("vivo")) {
            LogUtil.e(TAG, "vivo");
            return hasNotchAtVivo(activity);
        } else if (currentBrand.toLowerCase().contains("oppo")) {
            LogUtil.e(TAG, "oppo");
            return hasNotchInScreenAtOPPO(activity);
        }
        // Brands matching none of the four substrings are treated as having no notch.
        return false;
    }

    public static int getNotchHeigh(Activity activity) {
        LogUtil.e(TAG, "getNotchHeigh");
        String currentBrand = Build.BRAND;
        if (currentBrand.toLowerCase().contains("mi")) {
            LogUtil.e(TAG, "mi");
            return getMiStatusBarHeight(activity);
        } else if (currentBrand.toLowerCase().contains("huawei")) {
            LogUtil.e(TAG, "huawei");
            return getNotchSizeAtHuawei(activity);
        } else if (currentBrand.toLowerCase().contains("vivo")) {
            LogUtil.e(TAG, "vivo");
            return getNotchSizeAtVIVO(activity);
        } else if (currentBrand.toLowerCase().contains("oppo")) {
            LogUtil.e(TAG, "oppo");
            return getNotchSizeAtOPPO(activity);
        }
        // Unmatched brands report a height of 0, matching hasNotch returning false for them.
        return 0;
    }

    private static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            // The class is loaded by name through reflection, so on builds without it loadClass
            // throws and the catch blocks leave ret false.
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");

            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is looked up as a no-argument method and invoked with the class
            // object as receiver.
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException:" + e.toString());
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException:" + e.toString());
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception:" + e.toString());
        } catch (Throwable e) {

        }
        return ret;
    }

    private static int getNotchSizeAtHuawei(Context context) {
        int ret = 0;
        try {
            ClassLoader cl = context.getClassLoader();
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            // The returned int array is read at index 1, taken as the height; any failure before
            // this assignment leaves ret at 0.
            ret = ((int[]) get.invoke(hwNotchSizeUtil))[1];
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException" + e.toString());
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException" + e.toString());
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception" + e.toString());
        } catch (Throwable e) {

        }
        return ret;
    }

    private static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;

        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // VIVO_NOTCH is passed as the feature argument; a missing class or method leaves ret
            // false.
            ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVoio ClassNotFoundException" + e.toString());
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVoio NoSuchMethodException" + e.toString());
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVoio Exception" + e.toString());
        } catch (Throwable e) {

        }
        return ret;
    }

    private static int getNotchSizeAtVIVO(Context context) {
        // The size is a fixed 27 by 100 dp converted through DimenUtils, and only index 1, the
        // height, is returned.
        int notchHeight = DimenUtils.dp2px(context, 27);
        int notchWidth = DimenUtils.dp2px(context, 100);
        int[] result = new int[]{notchWidth, notchHeight};

        return result[1];
    }

    private static boolean hasNotchInScreenAtOPPO(Context context) {
        // Presence of this system feature is the whole test; no size is read here.
        return context.getPackageManager()
                .hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private static int getNotchSizeAtOPPO(Context context) {

        // A fixed pixel value that, unlike the vivo height, is not passed through DimenUtils.
        return 80;
    }

    private static boolean hasNotchInScreenAtMi(Context context) {
        // An absent property reads as the default 0, and only exactly 1 counts as a notch.
        int notch = SystemProperties.getInt("ro.miui.notch", 0);
        return notch == 1;
    }

    private static int getMiStatusBarHeight(Context context) {
        int result = 0;
        // The status bar height stands in as the notch height; getIdentifier returns 0 when the
        // resource is absent, so the check keeps result at 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
