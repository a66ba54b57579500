/*
 * Stand-in for the AdTiming ad SDK (com.aiming.mdt.sdk): a plain ad service on this device. init
 * answers on the main looper: success for a non-empty app key, else an error. Ads load only after
 * a successful init.
 */
package com.aiming.mdt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdtAds {

    private static volatile boolean initialized;

    public static void init(Context context, final String appKey, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey)) {
                    callback.onError("app key is empty");
                } else {
                    initialized = true;
                    callback.onSuccess();
                }
            }
        });
    }

    /** Whether an init has succeeded; the ads of this stand-in fail to load before that. */
    public static boolean isInitialized() {
        return initialized;
    }
}
