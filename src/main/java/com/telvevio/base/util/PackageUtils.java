package com.telvevio.base.util;

import android.content.Context;
import android.content.Intent;

public class PackageUtils {

    /**
     * Starts the package's launcher activity; false when it has none or the start fails.
     */
    public static boolean openApp(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        return intent != null && Commons.startActivity(context, intent);
    }

    public static boolean isGPAvailable(Context context) {
        return Commons.isGPAvailable(context);
    }
}
