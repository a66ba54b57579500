package util;

import android.util.Log;

/**
 * Log lines of the pay SDK's subscription query.
 */
public class PaySdkLogger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
