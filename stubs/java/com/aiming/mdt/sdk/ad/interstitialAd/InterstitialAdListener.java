/*
 * Stand-in for the AdTiming ad SDK (com.aiming.mdt.sdk): the events of an interstitial ad.
 */
package com.aiming.mdt.sdk.ad.interstitialAd;

public interface InterstitialAdListener {
    void onADReady();

    void onADClick();

    void onADFail(String msg);

    void onADClose();
}
