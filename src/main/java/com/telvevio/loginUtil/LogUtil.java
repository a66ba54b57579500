package com.telvevio.loginUtil;

import android.util.Log;

/**
 * android.util.Log for the login, share and SMS SDKs: d and debug log only while the debug flag is
 * on (off by default, LoginSDK.init turns it on from the SET_PROMOTION_LOG meta-data); e always
 * logs.
 */
public class LogUtil {
    private static final String TAG = "LoginSDK";
    private static boolean sDebugModel = false;

    public static void setDebugModel(boolean debugModel) {
        sDebugModel = debugModel;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebugModel) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
