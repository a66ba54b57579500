/*
 * Stand-in for the AdTiming ad SDK (com.aiming.mdt.sdk): the events of a banner ad.
 */
package com.aiming.mdt.sdk.ad.bannerad;

public interface BannerAdListener {
    void onADClick();

    void onADFail(String msg);

    void onADReady();
}
