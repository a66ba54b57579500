/*
 * Wraps the network's InterstitialAd: it loads at construction, reloads after each close, and
 * passes ready, click, failure and close events to the IAdListener. Failed loads are retried up to
 * retry_times_max times, and each requestAd resets the count. isCanShow also starts a reload when
 * no ad is ready, and show acts only on a ready ad. All state is static, so every instance shares
 * one ad, context, listener and retry counter.
 */
package com.telvevio.ad.adtimingsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAd;
import com.aiming.mdt.sdk.ad.interstitialAd.InterstitialAdListener;
import com.telvevio.ad.adtimingsdk.IAdListener;
import com.telvevio.ad.adtimingsdk.IAds;
import com.telvevio.ad.adtimingsdk.SDKDSADTAdLog;
import com.telvevio.ad.adtimingsdk.SDKDSADTInfocReport;

public class TELVEVIOAdtimingInterstitial implements IAds {
    private static final String TAG = "TELVEVIOAdtimingInterstitial";

    private static Context mContext;

    private static IAdListener mlistener;

    private static final int retry_times_max = 3;
    /**
     * Retry counter. requestAd resets it to zero, but retries in onADFail call loadAd directly, so
     * the count builds up across the failures of one request.
     */
    private static int retry_times_now = 0;

    private static InterstitialAd interstitialAd;

    public TELVEVIOAdtimingInterstitial(Context context, String interId) {
        SDKDSADTAdLog.d(TAG, "into " + "new TELVEVIOAdtimingInterstitial placementId:" + interId);

        mContext = context;
        init(interId);
    }

    private void init(String interId) {
        SDKDSADTAdLog.d(TAG, "into " + "init");

        interstitialAd = new InterstitialAd(mContext, interId);
        interstitialAd.setListener(new InterstitialAdListener() {
            @Override
            public void onADReady() {
                SDKDSADTAdLog.d(TAG, "into " + "onADReady");

                SDKDSADTInfocReport.reportADTInter(103, 0, 0);

                mlistener.onInterstitialAdLoaded();
            }

            @Override
            public void onADClick() {
                SDKDSADTAdLog.d(TAG, "into " + "onADClick");

                SDKDSADTInfocReport.reportADTInter(2, 0, 0);

                mlistener.onInterstitialClicked();
            }

            @Override
            public void onADFail(String msg) {
                SDKDSADTAdLog.d(TAG, "into " + "onADFail:" + msg);
                SDKDSADTInfocReport.reportADTInter(104, 0, 0);

                // Example: starting at 0, the first three failures raise the count to 1, 2 and 3
                // and reload each time. The fourth failure finds 3 and stops, so one request can
                // give the listener four failure callbacks.
                if (retry_times_now < retry_times_max) {
                    retry_times_now += 1;
                    SDKDSADTAdLog.d(TAG, "into " + "onADFail retry：" + retry_times_now);

                    interstitialAd.loadAd(mContext);
                }

                // The listener hears every failure, including the ones followed by a retry.
                mlistener.onInterstitialAdLoadFailed(msg);
            }

            @Override
            public void onADClose() {
                SDKDSADTAdLog.d(TAG, "into " + "onADClose");

                SDKDSADTInfocReport.reportADTInter(7, 0, 0);

                // A new load starts before the listener is told of the close, so loading of the
                // next ad is already under way.
                requestAd();
                mlistener.onInterstitialClose();
            }
        });

        requestAd();
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPaused(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void setListener(IAdListener listener) {
        SDKDSADTAdLog.d(TAG, "into " + "setListener");

        mlistener = listener;
    }

    @Override
    public boolean isCanShow() {
        SDKDSADTAdLog.d(TAG, "into " + "isCanShow");

        boolean ready = false;

        if (interstitialAd != null) {
            ready = interstitialAd.isReady();
            // A not-ready check starts a new load and resets the retry counter, so each poll while
            // loading restarts the load.
            if (!ready) {
                requestAd();
            }
        }

        return ready;
    }

    @Override
    public void show() {
        SDKDSADTAdLog.d(TAG, "into " + "show");

        SDKDSADTInfocReport.reportADTInter(102, 0, 0);

        // Readiness is checked again, so when no ad is ready both the display and the
        // onInterstitialShow callback are skipped. The first report is still sent.
        if (interstitialAd != null && interstitialAd.isReady()) {
            SDKDSADTInfocReport.reportADTInter(1, 0, 0);

            interstitialAd.show(mContext);
            mlistener.onInterstitialShow();
        }
    }

    @Override
    public void requestAd() {
        SDKDSADTAdLog.d(TAG, "into " + "requestAd");

        SDKDSADTInfocReport.reportADTInter(101, 0, 0);

        if (interstitialAd != null) {
            // The count is reset only when a load actually starts.
            retry_times_now = 0;

            SDKDSADTInfocReport.reportADTInter(8, 0, 0);

            interstitialAd.loadAd(mContext);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        SDKDSADTAdLog.d(TAG, "into " + "onDestroy");

        if (interstitialAd != null) {
            interstitialAd.destroy(mContext);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
