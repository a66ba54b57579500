package com.telvevio.base.util;

import android.content.Context;

/**
 * Local notifications at a set time, once or repeating.
 */
public class NotifyUtils {

    public static void setNotify(Context context, boolean repeated, int notifyId, String title, String text,
                                 long triggerAtMillis, long intervalMillis, String payload) {
    }

    public static void cancelNotify(Context context, int notifyId) {
    }
}
