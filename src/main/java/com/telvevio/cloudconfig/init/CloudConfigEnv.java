package com.telvevio.cloudconfig.init;

import android.content.Context;

import com.telvevio.base.util.RuntimeCheck;

/**
 * The application context the cloud config reads its preferences with; until it is set, the one
 * RuntimeCheck keeps.
 */
public class CloudConfigEnv {
    private static Context sContext;

    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext != null ? sContext : RuntimeCheck.mContext;
    }
}
