/*
 * Builds a DeviceInfo from android.os.Build constants, then adds the version code and name from
 * Commons.getPackageInfo; when that lookup gives null, the version fields keep whatever DeviceInfo
 * starts with.
 */
package com.telvevio.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.telvevio.loginUtil.DeviceInfo;

/**
 * Device description from android.os.Build, plus the app's version for a non-null context.
 */
public class DataCommon {

    public static DeviceInfo getDeviceInfo(Context context) {
        DeviceInfo info = new DeviceInfo();
        info.strModel = Build.MODEL;
        info.strBoard = Build.BOARD;
        info.strBrand = Build.BRAND;
        info.sdk = Build.VERSION.SDK_INT;
        info.strDevice = Build.DEVICE;
        info.strDisplay = Build.DISPLAY;
        info.strProduct = Build.PRODUCT;
        info.strCodeName = Build.VERSION.CODENAME;
        info.strNid = Build.ID;
        PackageInfo pkg = Commons.getPackageInfo(context, context == null ? null : context.getPackageName());
        if (pkg != null) {
            info.strVersionCode = String.valueOf(pkg.versionCode);
            // Copied as is, so it can be null here, unlike Commons.getVersionName, which turns
            // null into an empty string.
            info.strVersionName = pkg.versionName;
        }
        return info;
    }
}
