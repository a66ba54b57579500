package a;

import android.util.Log;

/**
 * Log lines of the billing wrapper (BillingClientLifecycle): a debug, b error, c info, d warn.
 */
public class b {

    public static void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void b(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.w(tag, msg);
    }
}
