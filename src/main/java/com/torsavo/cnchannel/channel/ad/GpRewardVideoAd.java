/*
 * Adapts the AdTiming rewarded video to the BaseAd contract as one process-wide instance, the same
 * way as the interstitial. initSdk starts the shared SDK via AdsFactory, prepareAd requests a
 * video, and canAdShow and showAd check readiness. Reward and close events arrive through the
 * listener AdsFactory routes here.
 */
package com.torsavo.cnchannel.channel.ad;

import android.app.Activity;

import com.telvevio.ad.adtimingsdk.TELVEVIOAdtimingSDK;
import com.torsavo.cnchannel.base.ad.BaseAd;

public class GpRewardVideoAd extends BaseAd {
	private String TAG = "ToutiaoFullVideoAd";
	private static GpRewardVideoAd sInstance = null;
	private Activity mActivity;

	public GpRewardVideoAd() {
		super();
	}

	public static GpRewardVideoAd getInstance() {
		if (sInstance == null) {
			synchronized (GpRewardVideoAd.class) {
				if (sInstance == null) {
					sInstance = new GpRewardVideoAd();
				}
			}
		}
		return sInstance;
	}

	@Override
	public void initSdk(Activity activity) {
		// Keeps the first activity seen, from here or from onCreate. Later activities do not
		// replace it.
		if (mActivity == null) {
			mActivity = activity;
		}
		AdsFactory.initAdtiming(activity);
	}

	@Override
	public void onDestroy(Activity context) {
		super.onDestroy(context);
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		if (mActivity == null) {
			mActivity = activity;
		}
	}

	private long cTime = 0;
	private String placementId;

	@Override
	public void prepareAd(Activity context, boolean flag) {
		// The activity and flag are not used. Each call asks the SDK for a video.
		TELVEVIOAdtimingSDK.requestVideo();
	}

	@Override
	public boolean showAd(Activity context) {
		// Shows the AdTiming video when one is ready; false when none is.
		if (TELVEVIOAdtimingSDK.videoCanShow()) {
			TELVEVIOAdtimingSDK.videoShow();
			return true;
		}
		return false;
	}

	@Override
	public boolean canAdShow(Activity activity) {
		return TELVEVIOAdtimingSDK.videoCanShow();
	}

}
