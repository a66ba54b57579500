/*
 * Initializes an ad SDK, builds IAd instances by type and listener, and says whether ad removal is
 * offered.
 */
package com.torsavo.cnchannel.base.ad;

import android.app.Application;

/**
 * 广告的工厂
 */
public interface IADFactory {
    /**
     * 广告的初始化
     */
    public void InitAdSdk(Application actApplication);

    public IAd getAdInstance(int type, IAdListener listener);

    /**
     * 是否有去广告的功能
     */
    public boolean IsSupportRemoveAdProduct();
}
