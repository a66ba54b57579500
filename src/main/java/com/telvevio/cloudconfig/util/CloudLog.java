package com.telvevio.cloudconfig.util;

import android.util.Log;

/**
 * Log of the cloud config, off unless isDebug is set.
 */
public class CloudLog {
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
