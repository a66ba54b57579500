package com.torsavo.cnchannel.channel.ad;

import android.app.Application;

import com.torsavo.cnchannel.base.ad.IADFactory;
import com.torsavo.cnchannel.base.ad.IAd;
import com.torsavo.cnchannel.base.ad.IAdListener;

public class AdsFactory implements IADFactory {
	private static AdsFactory sInstance = null;
	@Override
	public void InitAdSdk(Application paramApplication) {
		
	}
	
	@Override
	public boolean IsSupportRemoveAdProduct() {
		// Always reports that removing ads by purchase is supported.
		return true;
	}
	
	@Override
	public IAd getAdInstance(int paramInt, IAdListener paramIAdListener) {
		IAd impl = null;
		// 1 selects the interstitial ad and 2 the reward video. Any other value returns null.
		switch (paramInt) {
		case 1: // 插屏
			impl = GpInterstitialAd.getInstance();
			break;

		case 2: // 激励视频
			impl = GpRewardVideoAd.getInstance();
			break;
		default:
			break;
		}
		// The ads are singletons, so setting a listener replaces the one from any earlier caller.
		// A failure here is only printed, and the ad is still returned.
		if ((impl != null) && (paramIAdListener != null))
			try {
				impl.setIAdListener(paramIAdListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return impl;
	}
	
	public AdsFactory() {
	}

	public static AdsFactory getInstance() {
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
