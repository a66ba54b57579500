package com.telvevio.ad.adtimingsdk;

/**
 * Events of the interstitial and rewarded-video ads, for Java callers of
 * TELVEVIOAdtimingSDK.initForJava (initForUnity turns them into Unity messages).
 */
public interface IAdListener {
    void onVideoAdLoaded();

    void onVideoAdLoadFailed(String msg);

    void onVideoStarted();

    /**
     * At the close of a video; rewarded tells whether it was watched to the end.
     */
    void onVideoCompleted(boolean rewarded);

    void onVideoClicked();

    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFailed(String msg);

    void onInterstitialShow();

    void onInterstitialClose();

    void onInterstitialClicked();
}
