/*
 * Wraps one MaxNativeAdLoader for a single ad unit, holds the most recently loaded native ad, and
 * forwards loader events to an optional NativeAdListener. Both constructors store the context and
 * unit and then build the loader with its revenue and native-ad listeners. loadAd requests an ad,
 * and the loaded callback destroys any earlier ad before keeping the new one. renderAd, hasAd and
 * the readiness checks all read that held ad. A static slot lets another class publish one shared
 * instance, and destroy releases the held ad and then the loader.
 */
package com.telvevio.maxnativead;

import android.content.Context;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

public class NativeAdManager {
    private static final String TAG = "NativeAdManager";
    private static NativeAdManager instance;
    
    private Context context;
    private String adUnitId;
    /**
     * Stays null with the two-argument constructor, and every callback checks it before
     * forwarding. The anonymous listeners read this field when they fire, not when they are
     * created.
     */
    private NativeAdListener listener;
    private MaxNativeAdLoader nativeAdLoader;
    /**
     * The only ad kept. It is null until the first successful load and again after destroy, and
     * each new load replaces it.
     */
    private MaxAd nativeAd;

    // 广告回调
    public interface NativeAdListener {
        void onAdLoaded(MaxAd ad);
        void onAdLoadFailed(MaxError error);
        void onAdClicked(MaxAd ad);
        void onAdExpired(MaxAd ad);
        void onAdRevenuePaid(MaxAd ad);
    }

    /**
     * With no listener, loader events are only logged, and revenue events are dropped.
     */
    public NativeAdManager(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
        initializeAdLoader();
    }

    public NativeAdManager(Context context, String adUnitId, NativeAdListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
        initializeAdLoader();
    }


    /**
     * Runs last in both constructors because the loader is built from adUnitId and context, which
     * must already be set.
     */
    private void initializeAdLoader() {
        nativeAdLoader = new MaxNativeAdLoader(adUnitId, context);
        nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                if (listener != null) {
                    listener.onAdRevenuePaid(ad);
                }
            }
        });
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
                UnityNativeAdInterface.Log(TAG, "Native ad loaded");
                // Destroying the previous ad before overwriting the field keeps at most one loaded
                // ad alive. Without it, the older ad would lose its last reference while still
                // held by the loader.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = ad;
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                UnityNativeAdInterface.Log(TAG, "Native ad load failed: " + error.getMessage());
                if (listener != null) {
                    listener.onAdLoadFailed(error);
                }
            }

            @Override
            public void onNativeAdClicked(MaxAd ad) {
                UnityNativeAdInterface.Log(TAG, "Native ad clicked");
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            }

            @Override
            public void onNativeAdExpired(MaxAd ad) {
                UnityNativeAdInterface.Log(TAG, "Native ad expired");
                if (listener != null) {
                    listener.onAdExpired(ad);
                }
            }
        });
    }
    
    /**
     * A plain static field with no lazy creation, so getInstance returns null until some caller
     * sets it. The bridge sets it in its initialize.
     */
    public static void setInstance(NativeAdManager manager) {
        instance = manager;
    }
    public static NativeAdManager getInstance(){
        return instance;
    }

    /**
     * 加载native广告
     */
    public void loadAd() {
        UnityNativeAdInterface.Log(TAG, "Loading native ad");
        nativeAdLoader.loadAd();
    }

    /**
     * 显示native广告
     * @param nativeAdView MaxNativeAdView
     */
    public void renderAd(MaxNativeAdView nativeAdView) {
        // Does nothing when no ad is loaded. It does not check expiry, so callers check
        // isNativeAdReady first.
        if (nativeAd != null) {
            nativeAdLoader.render(nativeAdView, nativeAd);
        }
    }

    /**
     * 是否已加载广告
     * @return true/false
     */
    public boolean hasAd() {
        return nativeAd != null;
    }

    /**
     * 检查广告是否已过期
     * @return true/false

     */
    public boolean isAdExpired() {
        // 仅当广告存在且已过期时返回 true
        return nativeAd != null && nativeAd.getNativeAd() != null && nativeAd.getNativeAd().isExpired();
    }
    /**
     * 是否有可显示的广告（存在并未过期）
     * @return true/false
     */
    public boolean isNativeAdReady() {
        // If no ad is loaded, this gives false. If the loaded ad reports that it is expired, it
        // gives false. If the loaded ad's getNativeAd() is null, isAdExpired is false, so this
        // gives true.
        return hasAd() && !isAdExpired();
    }

    /**
     * 创建native广告视图
     * @return MaxNativeAdView
     */
    public MaxNativeAdView createDefaultNativeAdView() {
        // The binder maps the container layout's view ids to the ad's title, body, advertiser,
        // icon, media, options, rating and call-to-action slots. A new view is built on each call.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(
                R.layout.native_custom_ad_view)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setAdvertiserTextViewId(R.id.advertiser_text_view)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setOptionsContentViewGroupId(R.id.options_view)
                .setStarRatingContentViewGroupId(R.id.star_rating_view)
                .setCallToActionButtonId(R.id.cta_button)
                .build();

        return new MaxNativeAdView(binder, context);
    }




    /**
     * 销毁广告资源
     */
    public void destroy() {
        // Releases the held ad first and then the loader, and nulls the field so hasAd and
        // isNativeAdReady report false afterward.
        if (nativeAd != null) {
            nativeAdLoader.destroy(nativeAd);
            nativeAd = null;
        }
        nativeAdLoader.destroy();
    }
}
