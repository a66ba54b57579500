/*
 * Static pass-throughs to android.util.Log at debug, error, info and warn level; unlike the other
 * log helpers here, no flag gates them, so each call is written.
 */
package a;

import android.util.Log;

/**
 * Log lines of the billing wrapper (BillingClientLifecycle).
 */
public class BillingLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
