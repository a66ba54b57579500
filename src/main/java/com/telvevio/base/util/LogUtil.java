/*
 * Static logging gate: each method writes only while sDebugModel is true, which setDebugModel
 * controls. String.valueOf turns a null message into "null" before it reaches Log.
 */
package com.telvevio.base.util;

import android.util.Log;

/**
 * android.util.Log behind one debug flag, off by default.
 */
public class LogUtil {
    private static final String TAG = "telvevio_base";
    private static boolean sDebugModel = false;

    public static void setDebugModel(boolean debugModel) {
        sDebugModel = debugModel;
    }

    public static boolean isDebugModel() {
        return sDebugModel;
    }

    /**
     * Messages without a tag go under the fixed tag "telvevio_base".
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebugModel) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (sDebugModel) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (sDebugModel) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void printStackTrace(String tag, Throwable e) {
        if (sDebugModel) {
            // Logs the throwable's string form together with its stack trace.
            Log.e(tag, String.valueOf(e), e);
        }
    }
}
