/*
 * Returns the package name reported by the given context.
 */
package com.telvevio.cloudconfig.util;

import android.content.Context;

public class UtilsHelper {

    public static String getPkgName(Context context) {
        return context.getPackageName();
    }
}
