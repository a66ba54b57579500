/*
 * Stand-in for the AdTiming ad SDK (com.aiming.mdt.sdk): an interstitial ad. loadAd answers after
 * AdScreen.LOAD_MS on the main looper: ready for a non-empty placement id once AdtAds.init has succeeded,
 * else a failure. show of a ready ad opens the placeholder screen (AdScreen); it is then no
 * longer ready, and closing it calls onADClose.
 */
package com.aiming.mdt.sdk.ad.interstitialAd;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aiming.mdt.sdk.ad.AdScreen;

public class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean ready;
    private Dialog screen;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        AdScreen.load(handler, placementId, () -> {
            ready = true;
            listener.onADReady();
        }, message -> listener.onADFail(message));
    }

    public boolean isReady() {
        return ready;
    }

    public void show(final Context context) {
        if (!ready) {
            return;
        }
        ready = false;
        AdScreen.onMain(() -> screen = AdScreen.show(context, "Interstitial ad", new Runnable() {
            @Override
            public void run() {
                listener.onADClick();
            }
        }, new Runnable() {
            @Override
            public void run() {
                screen = null;
                listener.onADClose();
            }
        }));
    }

    public void destroy(Context context) {
        handler.removeCallbacksAndMessages(null);
        ready = false;
        if (screen != null) {
            screen.setOnDismissListener(null);
            screen.dismiss();
            screen = null;
        }
    }
}
