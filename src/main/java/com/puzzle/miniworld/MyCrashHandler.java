/*
 * Installs a singleton as the process-wide default uncaught-exception handler, chaining to
 * whichever handler was installed before it. Crashes that the two static checks identify as
 * finalizer watchdog timeouts are logged and dropped, and every other throwable is forwarded to
 * the saved previous handler. The throwOne methods wrap a throwable in a RuntimeException and push
 * it through the same path by hand from the calling thread.
 */
package com.puzzle.miniworld;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeoutException;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static MyCrashHandler mInstance;
    private static Thread.UncaughtExceptionHandler mOldHandler;
    /**
     * Static, so only the first register call on any instance saves and replaces the default
     * handler, and later calls do nothing.
     */
    private static boolean mRegisted;
    private boolean mReportCrash = true;

    public static synchronized MyCrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new MyCrashHandler();
        }
        return mInstance;
    }

    public void register(Context context) {
        if (!mRegisted) {
            // Set before the try, so a failed install is not retried on a later call.
            mRegisted = true;
            try {
                mOldHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        // Anything thrown by the checks or by the previous handler is caught and discarded, so
        // this handler itself never lets an exception escape.
        try {
            // Finalizer watchdog timeouts are swallowed; everything else goes to the previous handler
            if (isFinalizerWatchdogTimeout(thread, e) || isFinalizerTimeoutMessage(e)) {
                Log.d("crash_catched", "catch TimeoutException");
            } else {
                if (mOldHandler != null && thread != null)
                    mOldHandler.uncaughtException(thread, e);
            }
        } catch (Throwable th) {
        }
    }

    public void throwOne(Throwable throwable, boolean reportCrash) {
        mReportCrash = reportCrash;
        RuntimeException exception = new RuntimeException(throwable);
        MyCrashHandler.getInstance().uncaughtException(
                Thread.currentThread(), exception);
        mReportCrash = true;
        // Only when reportCrash is true is the wrapped exception rethrown to the caller, after the
        // previous handler has already seen it.
        if (reportCrash) {
            throw exception;
        }
    }

    public void throwOne(Throwable throwable) {
        RuntimeException exception = new RuntimeException(throwable);
        MyCrashHandler.getInstance().uncaughtException(
                Thread.currentThread(), exception);
    }

    public static boolean isFinalizerWatchdogTimeout(Thread thread, Throwable e) {
        return thread.getName().equals("FinalizerWatchdogDaemon") && e instanceof TimeoutException;
    }

    /**
     * Uses the detail message to judge whether the crash is a finalizer timeout.
     */
    public static boolean isFinalizerTimeoutMessage(Throwable e) {
        // TextUtils.isEmpty guards the contains call, so a TimeoutException with a null or empty
        // message yields false.
        return e instanceof TimeoutException && !TextUtils.isEmpty(e.getMessage())
                && e.getMessage().contains("timed out after 10 seconds");
    }

    private boolean isGMSException(Throwable e) {
        if (e == null || e.getStackTrace() == null || e.getMessage() == null) {
            return false;
        }
        return e.getStackTrace().length > 0
                && e.getStackTrace()[0].toString().contains("com.google.android.gms")
                && e.getMessage().contains("Results have already been set");
    }
}
