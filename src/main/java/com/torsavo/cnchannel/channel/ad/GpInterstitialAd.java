/*
 * Adapts the AdTiming interstitial to the BaseAd contract as one process-wide instance. initSdk
 * starts the shared SDK through AdsFactory, and prepareAd requests an interstitial. canAdShow and
 * showAd both ask the SDK whether one is ready. Load, show and close events come back through the
 * listener AdsFactory routes to this instance.
 */
package com.torsavo.cnchannel.channel.ad;

import android.app.Activity;

import com.telvevio.ad.adtimingsdk.TELVEVIOAdtimingSDK;
import com.torsavo.cnchannel.base.ad.BaseAd;

public class GpInterstitialAd extends BaseAd {

private static GpInterstitialAd sInstance = null;
	
	public GpInterstitialAd(){
		super();
	}

	public static GpInterstitialAd getInstance() {
		if (sInstance == null) {
			synchronized (GpInterstitialAd.class) {
				if (sInstance == null) {
					sInstance = new GpInterstitialAd();
				}
			}
		}
		return sInstance;
	}
	@Override
	public void onDestroy(Activity context) {
		super.onDestroy(context);
	}
	
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);		
	}
	
	@Override
	public void initSdk(Activity context) {
		AdsFactory.initAdtiming(context);
	}
	
	@Override
	public void prepareAd(Activity context, boolean flag) {
		// The activity and flag are not used. Each call issues a new request.
		TELVEVIOAdtimingSDK.requestInterstitial();
	}

	
	/**
	 * Shows the AdTiming interstitial when one is ready; false when none is.
	 */
	@Override
	public boolean showAd(Activity context) {
		if (TELVEVIOAdtimingSDK.interstitialCanShow()) {
			TELVEVIOAdtimingSDK.interstitialShow();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean canAdShow(Activity activity) {
		return TELVEVIOAdtimingSDK.interstitialCanShow();
	}
	
}
