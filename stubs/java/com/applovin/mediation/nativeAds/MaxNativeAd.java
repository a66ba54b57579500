/*
 * Stand-in for AppLovin MAX (com.applovin.mediation.nativeAds): the native part of a loaded ad,
 * expired once its time (MaxNativeAdLoader.EXPIRE_MS after the load) has passed.
 */
package com.applovin.mediation.nativeAds;

import android.os.SystemClock;

public class MaxNativeAd {
    private final long expiresAt;
    boolean paid;

    MaxNativeAd(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public boolean isExpired() {
        return SystemClock.uptimeMillis() >= expiresAt;
    }
}
