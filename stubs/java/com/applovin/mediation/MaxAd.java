/*
 * Stand-in for AppLovin MAX (com.applovin.mediation): one loaded ad of the stand-in ad service
 * (MaxNativeAdLoader). It pays no revenue (0) and names the stand-in as its network.
 */
package com.applovin.mediation;

import com.applovin.mediation.nativeAds.MaxNativeAd;

public class MaxAd {
    private final String adUnitId;
    private final MaxNativeAd nativeAd;

    public MaxAd(String adUnitId, MaxNativeAd nativeAd) {
        this.adUnitId = adUnitId;
        this.nativeAd = nativeAd;
    }

    public double getRevenue() {
        return 0;
    }

    public String getNetworkName() {
        return "StandIn";
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getPlacement() {
        return "";
    }

    public MaxNativeAd getNativeAd() {
        return nativeAd;
    }
}
