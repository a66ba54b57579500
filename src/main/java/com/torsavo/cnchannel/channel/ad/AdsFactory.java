/*
 * Picks the ad object for a numeric type and owns the single AdTiming SDK start-up. getAdInstance
 * returns one of two singletons, 1 for interstitial and 2 for rewarded video, and hands it the
 * caller's listener. initAdtiming is called from either ad's initSdk and starts the SDK once. It
 * routes each SDK event to the listener that the matching ad singleton holds when the event fires,
 * so a listener set later still gets later events.
 */
package com.torsavo.cnchannel.channel.ad;

import android.app.Activity;
import android.app.Application;

import com.telvevio.ad.adtimingsdk.TELVEVIOAdtimingSDK;
import com.torsavo.cnchannel.base.ad.IADFactory;
import com.torsavo.cnchannel.base.ad.IAd;
import com.torsavo.cnchannel.base.ad.IAdListener;
import com.torsavo.cnchannel.base.util.DataConfigUtil;

public class AdsFactory implements IADFactory {
	private static AdsFactory sInstance = null;
	@Override
	public void InitAdSdk(Application application) {
		
	}
	
	@Override
	public boolean IsSupportRemoveAdProduct() {
		return true;
	}
	
	@Override
	public IAd getAdInstance(int type, IAdListener listener) {
		IAd impl = null;
		switch (type) {
		case 1: // 插屏
			impl = GpInterstitialAd.getInstance();
			break;

		case 2: // 激励视频
			impl = GpRewardVideoAd.getInstance();
			break;
		// Any other type, e.g. 3 or 0, yields null, and no listener is set.
		default:
			break;
		}
		// A null listener leaves the singleton's earlier listener in place. An exception from
		// setIAdListener is printed, and the ad is still returned.
		if ((impl != null) && (listener != null))
			try {
				impl.setIAdListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return impl;
	}
	
	public AdsFactory() {
	}

	private static boolean sAdtimingInit = false;

	/**
	 * Starts the AdTiming SDK once per process with the keys of assets/config/data (no banner). Its
	 * events go on to the listeners that GpInterstitialAd and GpRewardVideoAd hold at that time.
	 */
	public static synchronized void initAdtiming(Activity activity) {
		if (sAdtimingInit) {
			return;
		}
		// The flag is set before the SDK call. If a config key is missing and getStringByKey
		// throws, later calls still return at once.
		sAdtimingInit = true;
		TELVEVIOAdtimingSDK.initForJava(activity, DataConfigUtil.getStringByKey("adt_appKey"), "",
				DataConfigUtil.getStringByKey("adt_interId"), DataConfigUtil.getStringByKey("adt_videoId"),
				new com.telvevio.ad.adtimingsdk.IAdListener() {
			@Override
			public void onInterstitialAdLoaded() {
				// Each interstitial event reads the listener at the moment it fires, not at init.
				GpInterstitialAd.getInstance().getIAdListener().IInterstitialOnAdLoaded("");
			}

			@Override
			public void onInterstitialAdLoadFailed(String msg) {
				GpInterstitialAd.getInstance().getIAdListener().IInterstitialOnAdFailedToLoad(msg);
			}

			@Override
			public void onInterstitialShow() {
				GpInterstitialAd.getInstance().getIAdListener().IInterstitialOnAdOpening("");
			}

			@Override
			public void onInterstitialClose() {
				GpInterstitialAd.getInstance().getIAdListener().IInterstitialOnAdClosed("");
			}

			@Override
			public void onInterstitialClicked() {
				GpInterstitialAd.getInstance().getIAdListener().IInterstitialOnAdClick("");
			}

			@Override
			public void onVideoAdLoaded() {
				GpRewardVideoAd.getInstance().getIAdListener().IRewardVideoOnAdLoaded("");
			}

			@Override
			public void onVideoAdLoadFailed(String msg) {
				GpRewardVideoAd.getInstance().getIAdListener().IRewardVideoOnAdFailedToLoad(msg);
			}

			@Override
			public void onVideoStarted() {
				GpRewardVideoAd.getInstance().getIAdListener().IRewardVideoOnAdOpening("");
			}

			@Override
			public void onVideoClicked() {
				GpRewardVideoAd.getInstance().getIAdListener().IRewardVideoOnAdClick("");
			}

			@Override
			public void onVideoCompleted(boolean rewarded) {
				// The reward comes first: the channel listener sends it with the close.
				IAdListener video = GpRewardVideoAd.getInstance().getIAdListener();
				video.IRewardVideoOnAdRewarded(rewarded);
				video.IRewardVideoOnAdClosed("");
			}
		});
	}

	public static AdsFactory getInstance() {
		// Double-checked lazy creation. getAdInstance and initAdtiming are not tied to this
		// instance.
		if (sInstance == null) {
			synchronized (AdsFactory.class) {
				if (sInstance == null) {
					sInstance = new AdsFactory();
				}
			}
		}
		return sInstance;
	}
}
