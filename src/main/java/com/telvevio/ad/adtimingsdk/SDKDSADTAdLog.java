package com.telvevio.ad.adtimingsdk;

import android.util.Log;

/**
 * Log of the ad wrappers; off until setDebug(true).
 */
public class SDKDSADTAdLog {
    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }
}
