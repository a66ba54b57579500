/*
 * Event callbacks for interstitial and rewarded video ads: loaded, load failed, opening, closed,
 * clicked and show failed for each, plus a rewarded event with a boolean. Every other callback
 * takes a string named errorMsg, even for events that are not errors.
 */
package com.torsavo.cnchannel.base.ad;

public interface IAdListener {

    public void IInterstitialOnAdLoaded(String errorMsg);

    public void IInterstitialOnAdFailedToLoad(String errorMsg);

    public void IInterstitialOnAdOpening(String errorMsg);

    public void IInterstitialOnAdClosed(String errorMsg);

    public void IInterstitialOnAdClick(String errorMsg);

    public void IInterstitialShowFailed(String errorMsg);

    public void IRewardVideoOnAdLoaded(String errorMsg);

    public void IRewardVideoOnAdFailedToLoad(String errorMsg);

    public void IRewardVideoOnAdOpening(String errorMsg);

    public void IRewardVideoOnAdClosed(String errorMsg);

    public void IRewardVideoOnAdClick(String errorMsg);

    public void IRewardVideoOnAdRewarded(boolean isPlayOK);

    public void IRewardVideoShowFailed(String errorMsg);

}
