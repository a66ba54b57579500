package com.telvevio.base.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Keeps the application context and tells which of the app's processes runs the code: the UI
 * process (the package name), the service process (":service") or the inner push process
 * (":innerpush"). Every check is false before init.
 */
public class RuntimeCheck {
    public static Context mContext;
    private static String sProcessName;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sProcessName = Application.getProcessName();
        } else {
            sProcessName = Commons.getProcessName(mContext);
        }
    }

    private static boolean isProcess(String suffix) {
        return mContext != null && TextUtils.equals(sProcessName, mContext.getPackageName() + suffix);
    }

    public static boolean IsUIProcess() {
        return isProcess("");
    }

    public static boolean IsServiceProcess() {
        return isProcess(":service");
    }

    public static boolean IsInnerPushProcess() {
        return isProcess(":innerpush");
    }

    public static void CheckServiceProcess() {
        if (!IsServiceProcess()) {
            LogUtil.d("RuntimeCheck", "not in the service process: " + sProcessName);
        }
    }

    public static String getAndroidID(Context context) {
        if (context == null) {
            return "";
        }
        return Commons.getAndroidID(context);
    }

    public static void runOnMainThread(Runnable runnable, long delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMs);
    }
}
