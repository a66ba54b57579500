/*
 * Stand-in for AppLovin MAX (com.applovin.mediation.nativeAds): a plain native-ad service. loadAd
 * answers after LOAD_MS on the main looper: onNativeAdLoaded(null, ad) for a non-empty ad unit id,
 * else onNativeAdLoadFailed. An ad expires EXPIRE_MS after its load (onNativeAdExpired). render
 * fills the bound views with placeholder assets (texts, solid icon and media); the first render
 * of an ad is its paid impression (one revenue event). A tap on the call to action is a click.
 */
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {
    public static final long LOAD_MS = 500;
    public static final long EXPIRE_MS = 4 * 60 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Context context;
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener listener = new MaxNativeAdListener();

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the real loader, which asks the ad network, this answers after a fixed LOAD_MS with a
     * placeholder ad for any non-empty unit id; its only failure is an empty id.
     */
    public void loadAd() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onNativeAdLoadFailed(adUnitId, new MaxError(-5001, "no fill: empty ad unit id"));
                    return;
                }
                final MaxAd ad = new MaxAd(adUnitId, new MaxNativeAd(SystemClock.uptimeMillis() + EXPIRE_MS));
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNativeAdExpired(ad);
                    }
                }, ad, SystemClock.uptimeMillis() + EXPIRE_MS);
                listener.onNativeAdLoaded(null, ad);
            }
        }, LOAD_MS);
    }

    /**
     * Fixed placeholder assets replace the network's; the binder's options and star-rating views
     * are left untouched here, where the real SDK fills them.
     */
    public void render(MaxNativeAdView view, final MaxAd ad) {
        MaxNativeAdViewBinder b = view.binder;
        setText(view, b.titleTextViewId, "Stand-in native ad");
        setText(view, b.advertiserTextViewId, "MAX stand-in");
        setText(view, b.bodyTextViewId, "A plain placeholder ad.");
        setText(view, b.callToActionButtonId, "Install");
        ImageView icon = view.findViewById(b.iconImageViewId);
        if (icon != null) {
            icon.setImageDrawable(new ColorDrawable(Color.rgb(40, 160, 80)));
        }
        ViewGroup media = view.findViewById(b.mediaContentViewGroupId);
        if (media != null) {
            View placeholder = new View(context);
            placeholder.setBackgroundColor(Color.rgb(90, 90, 200));
            media.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View cta = view.findViewById(b.callToActionButtonId);
        if (cta != null) {
            cta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNativeAdClicked(ad);
                }
            });
        }
        if (!ad.getNativeAd().paid && revenueListener != null) {
            ad.getNativeAd().paid = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    revenueListener.onAdRevenuePaid(ad);
                }
            });
        }
    }

    private static void setText(View root, int id, String text) {
        View v = root.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }

    /**
     * Here this only cancels the ad's pending expiry callback and frees nothing.
     */
    public void destroy(MaxAd ad) {
        handler.removeCallbacksAndMessages(ad);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
