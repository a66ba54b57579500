/*
 * Stand-in for the AdTiming ad SDK (com.aiming.mdt.sdk): the answer to AdtAds.init.
 */
package com.aiming.mdt.sdk;

public interface Callback {
    void onSuccess();

    void onError(String msg);
}
