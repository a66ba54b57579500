/*
 * Stand-in for the AdTiming ad SDK (com.aiming.mdt.sdk): a banner ad, itself the view to place.
 * A plain solid strip with the words "Banner ad"; a tap is a click. Loads as InterstitialAd does.
 */
package com.aiming.mdt.sdk.ad.bannerad;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.aiming.mdt.sdk.ad.AdScreen;

public class BannerAd extends TextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private BannerAdListener listener;

    public BannerAd(Context context, String placementId) {
        super(context);
        this.placementId = placementId;
        setText("Banner ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(230, 120, 20));
        setMinimumHeight(150);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClick();
            }
        });
    }

    public void setListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        AdScreen.load(handler, placementId, () -> listener.onADReady(), message -> listener.onADFail(message));
    }

    public void destroy(Context context) {
        handler.removeCallbacksAndMessages(null);
    }
}
