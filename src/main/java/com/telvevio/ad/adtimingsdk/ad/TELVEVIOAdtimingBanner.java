/*
 * Wraps the network's BannerAd: it loads at construction and, when ready, is placed hidden and
 * centred in the Activity's native_ad_container layout. show and bannerHide only toggle that
 * container's visibility and report the change. requestAd reloads the same BannerAd. The ad,
 * context and listener are static, so a new instance replaces the ones an earlier instance used,
 * while the container reference belongs to each instance.
 */
package com.telvevio.ad.adtimingsdk.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAd;
import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.telvevio.ad.adtimingsdk.IAdListener;
import com.telvevio.ad.adtimingsdk.IAds;
import com.telvevio.ad.adtimingsdk.R;
import com.telvevio.ad.adtimingsdk.SDKDSADTAdLog;
import com.telvevio.ad.adtimingsdk.SDKDSADTInfocReport;

public class TELVEVIOAdtimingBanner implements IAds {
    private static final String TAG = "TELVEVIOAdtimingBanner";

    private static BannerAd bannerAd;
    private static Context mContext;
    private static IAdListener mlistener;

    private RelativeLayout adParent;

    public TELVEVIOAdtimingBanner(Context context, String bannerId) {
        SDKDSADTAdLog.d(TAG, "into " + "new TELVEVIOAdtimingBanner");
        mContext = context;
        init(bannerId);
    }

    private void init(String bannerId) {
        SDKDSADTAdLog.d(TAG, "into " + "init");

        // Requires mContext to be an Activity whose current layout holds native_ad_container.
        // Otherwise the cast throws, or adParent is null and show and bannerHide do nothing.
        adParent = ((Activity) mContext).findViewById(R.id.native_ad_container);

        bannerAd = new BannerAd(mContext, bannerId);
        bannerAd.setListener(new BannerAdListener() {
            @Override
            public void onADClick() {
                SDKDSADTAdLog.d(TAG, "into " + "onADClick");

                SDKDSADTInfocReport.reportADTBanner(2, 0, 0);
            }

            @Override
            public void onADFail(String msg) {
                SDKDSADTAdLog.d(TAG, "into " + "onADFail:" + msg);

                SDKDSADTInfocReport.reportADTBanner(104, 0, 0);
            }

            @Override
            public void onADReady() {
                SDKDSADTAdLog.d(TAG, "into " + "onADReady");

                SDKDSADTInfocReport.reportADTBanner(103, 0, 0);

                // An Android View can have only one parent, so the banner is detached from any
                // earlier container before it is added again. Without this, addView would throw.
                if (bannerAd.getParent() != null) {
                    ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
                }

                // The container is cleared so it holds only this banner after each load.
                adParent.removeAllViews();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                adParent.addView(bannerAd, layoutParams);
                // The container is left GONE after every load, so a reload hides a banner that was
                // showing until show is called again.
                adParent.setVisibility(View.GONE);
            }
        });

        // The first load starts at construction, so callers do not need a separate request to get
        // the first banner.
        requestAd();
    }

    public void bannerHide() {
        SDKDSADTAdLog.d(TAG, "into " + "bannerHide");

        if (adParent != null) {
            adParent.setVisibility(View.GONE);
            SDKDSADTInfocReport.reportADTBanner(7, 0, 0);
        }
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPaused(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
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
        // Always true, whether or not an ad has loaded. show depends only on the container being
        // present.
        return true;
    }

    @Override
    public void show() {
        SDKDSADTAdLog.d(TAG, "into " + "show");

        // A null container makes show do nothing and send no report.
        if (adParent != null) {
            adParent.setVisibility(View.VISIBLE);
            SDKDSADTInfocReport.reportADTBanner(1, 0, 0);
        }
    }

    @Override
    public void requestAd() {
        SDKDSADTAdLog.d(TAG, "into " + "requestAd");

        SDKDSADTInfocReport.reportADTBanner(101, 0, 0);

        if (bannerAd != null) {
            SDKDSADTInfocReport.reportADTBanner(8, 0, 0);
        }

        bannerAd.loadAd(mContext);
    }

    @Override
    public void onDestroy(Activity activity) {
        SDKDSADTAdLog.d(TAG, "into " + "onDestroy");

        if (bannerAd != null) {
            bannerAd.destroy(mContext);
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
