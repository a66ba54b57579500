/*
 * Stand-in for the Facebook SDK (a sign-in service, see TestAccount): initialising it only keeps
 * the application context.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sContext;

    public static void sdkInitialize(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }
}
