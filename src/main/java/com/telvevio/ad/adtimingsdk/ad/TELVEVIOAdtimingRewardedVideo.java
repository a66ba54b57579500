/*
 * Wraps one SDK VideoAd as a rewarded video and forwards its events both to SDKDSADTInfocReport
 * and to the static IAdListener. Loading starts in the constructor, again after each close,
 * whenever isCanShow finds no ready video, and up to three times after consecutive failures. show
 * clears isRewarded, onADFinish records whether the video was fully watched, and onADClose hands
 * that flag to onVideoCompleted. The callbacks call mlistener without a null check, so setListener
 * has to run before the ad reports its first event.
 */
package com.telvevio.ad.adtimingsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.aiming.mdt.sdk.ad.videoad.VideoAd;
import com.aiming.mdt.sdk.ad.videoad.VideoAdListener;
import com.telvevio.ad.adtimingsdk.IAdListener;
import com.telvevio.ad.adtimingsdk.IAds;
import com.telvevio.ad.adtimingsdk.SDKDSADTAdLog;
import com.telvevio.ad.adtimingsdk.SDKDSADTInfocReport;

/**
 * The rewarded video, in the shape of TELVEVIOAdtimingInterstitial: the ad, context, listener and
 * retry counter are static, so a new instance replaces them for all instances.
 */
public class TELVEVIOAdtimingRewardedVideo implements IAds {
    private static final String TAG = "TELVEVIOAdtimingRewardedVideo";

    /**
     * Used for every load, show and destroy call on the ad.
     */
    private static Context mContext;

    private static IAdListener mlistener;

    /**
     * At most three automatic reloads after consecutive failures, until requestAd resets the count.
     */
    private static final int retry_times_max = 3;
    /**
     * Counts reloads since the last requestAd; compared against retry_times_max in onADFail.
     */
    private static int retry_times_now = 0;

    /**
     * Whether the video on screen was watched to the end; handed on at its close.
     */
    private static boolean isRewarded = false;

    /**
     * Static, so constructing another instance replaces the ad that earlier instances use.
     */
    private static VideoAd videoAd;

    public TELVEVIOAdtimingRewardedVideo(Context context, String videoId) {
        SDKDSADTAdLog.d(TAG, "into " + "new TELVEVIOAdtimingRewardedVideo placementId:" + videoId);

        mContext = context;
        // Builds the ad and its listener, then issues the first load.
        init(videoId);
    }

    private void init(String videoId) {
        SDKDSADTAdLog.d(TAG, "into " + "init");

        videoAd = new VideoAd(mContext, videoId);
        videoAd.setListener(new VideoAdListener() {
            @Override
            public void onADReady() {
                SDKDSADTAdLog.d(TAG, "into " + "onADReady");
                SDKDSADTInfocReport.reportADTVideo(103, 0, 0);

                mlistener.onVideoAdLoaded();
            }

            @Override
            public void onADClick() {
                SDKDSADTAdLog.d(TAG, "into " + "onADClick");
                SDKDSADTInfocReport.reportADTVideo(2, 0, 0);

                mlistener.onVideoClicked();
            }

            @Override
            public void onADFail(String msg) {
                SDKDSADTAdLog.d(TAG, "into " + "onADFail:" + msg);
                SDKDSADTInfocReport.reportADTVideo(104, 0, 0);

                // The counter starts at 0, so failures one to three each trigger a reload (counter
                // 1, 2, 3), and a fourth consecutive failure triggers none.
                if (retry_times_now < retry_times_max) {
                    retry_times_now += 1;
                    SDKDSADTAdLog.d(TAG, "into " + "onADFail retry：" + retry_times_now);

                    // Calls loadAd directly rather than requestAd, because requestAd would reset
                    // the counter to 0 and the retries would never stop.
                    videoAd.loadAd(mContext);
                }

                // Runs on every failure, including ones where a retry is already underway, so the
                // listener can hear of a failure and then of a load.
                mlistener.onVideoAdLoadFailed(msg);
            }

            @Override
            public void onADClose() {
                SDKDSADTAdLog.d(TAG, "into " + "onADClose");
                SDKDSADTInfocReport.reportADTVideo(7, 0, 0);

                // The next video starts loading before the listener learns about the close.
                requestAd();
                mlistener.onVideoCompleted(isRewarded);
            }

            @Override
            public void onADStarted() {
                SDKDSADTAdLog.d(TAG, "into " + "onADStarted");

                mlistener.onVideoStarted();
            }

            @Override
            public void onADFinish(boolean isFullyWatched) {
                SDKDSADTAdLog.d(TAG, "into " + "onADFinish:" + isFullyWatched);

                // Only recorded here; the listener receives it at close.
                isRewarded = isFullyWatched;
            }
        });

        requestAd();
    }

    /**
     * Nothing to do for the ad in these lifecycle hooks; only onDestroy acts.
     */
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

        if (videoAd != null) {
            // With no ready video, isCanShow returns false and also starts a new load, so repeated
            // checks can each issue a request.
            ready = videoAd.isReady();
            // As for interstitials: when no video is ready, a new load starts.
            if (!ready) {
                requestAd();
            }
        }

        return ready;
    }

    @Override
    public void show() {
        SDKDSADTAdLog.d(TAG, "into " + "show");

        // Action 102 is reported on every call, action 1 only when the video actually shows.
        SDKDSADTInfocReport.reportADTVideo(102, 0, 0);

        if (videoAd != null && videoAd.isReady()) {
            SDKDSADTInfocReport.reportADTVideo(1, 0, 0);

            // Cleared before showing, so a full watch of an earlier video cannot reward this one.
            isRewarded = false;
            videoAd.show(mContext);
        }
    }

    @Override
    public void requestAd() {
        SDKDSADTAdLog.d(TAG, "into " + "requestAd");

        // Action 101 is reported even without an ad; action 8 only when a load is actually issued.
        SDKDSADTInfocReport.reportADTVideo(101, 0, 0);

        if (videoAd != null) {
            // Each explicit request restores the full budget of three retries.
            retry_times_now = 0;

            SDKDSADTInfocReport.reportADTVideo(8, 0, 0);

            videoAd.loadAd(mContext);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        SDKDSADTAdLog.d(TAG, "into " + "onDestroy");

        if (videoAd != null) {
            videoAd.destroy(mContext);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The ad does not take back presses or activity results; false leaves them to the caller.
        return false;
    }

    @Override
    public boolean activityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
