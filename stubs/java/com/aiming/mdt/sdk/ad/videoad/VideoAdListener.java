/*
 * Stand-in for the AdTiming ad SDK (com.aiming.mdt.sdk): the events of a rewarded-video ad.
 */
package com.aiming.mdt.sdk.ad.videoad;

public interface VideoAdListener {
    void onADReady();

    void onADClick();

    void onADFail(String msg);

    void onADClose();

    void onADStarted();

    void onADFinish(boolean isFullyWatched);
}
