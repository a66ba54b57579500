/*
 * Holds one listener per update kind, each set by its own setter and replaceable, or clearable
 * with null. onDataUpdate picks the listener for the type code and calls it. The other two
 * callback methods only log.
 */
package com.telvevio.internalpush;

import com.telvevio.base.util.LogUtil;

import java.util.ArrayList;

/**
 * Passes each data update on to the game's listener of that kind: 0 cloud config, 1 open
 * screen, 3 settings, 7 family games, 10 banner.
 */
public class TelvevioPromotionCallBack implements IInternalPushCallBack {
    private OnPushUpdateListener mCloudListener;
    private OnPushUpdateListener mOpenScreenListener;
    private OnPushUpdateListener mSettingsListener;
    private OnPushUpdateListener mFamilyListener;
    private OnPushUpdateListener mBannerListener;

    public void setCloudDataUpdateListener(OnPushUpdateListener listener) {
        mCloudListener = listener;
    }

    public void setOpenScreenPushUpdateListener(OnPushUpdateListener listener) {
        mOpenScreenListener = listener;
    }

    public void setSettingsPushUpdateListener(OnPushUpdateListener listener) {
        mSettingsListener = listener;
    }

    public void setFamilyGamesPushUpdateListener(OnPushUpdateListener listener) {
        mFamilyListener = listener;
    }

    public void seBannerPushUpdateListener(OnPushUpdateListener listener) {
        mBannerListener = listener;
    }

    @Override
    public void onDataUpdate(int type) {
        // Codes 0, 1, 3, 7 and 10 map to cloud, open screen, settings, family and banner. Any
        // other code, e.g. 2, gives null and nothing is called, as does a code whose listener is
        // unset.
        OnPushUpdateListener listener = type == 0 ? mCloudListener : type == 1 ? mOpenScreenListener
                : type == 3 ? mSettingsListener : type == 7 ? mFamilyListener : type == 10 ? mBannerListener : null;
        LogUtil.d("internal_push", "TelvevioPromotionCallBack.onDataUpdate type:" + type + "  listener:" + listener);
        if (listener != null) {
            listener.onPushDataUpdate();
        }
    }

    @Override
    public void innerPushJumpToLevel(String levelId) {
        // Only logged; no level jump happens here.
        LogUtil.d("internal_push", "innerPushJumpToLevel " + levelId);
    }

    @Override
    public void innerPushAddSections(ArrayList<String> sectionList) {
        // Only logged; the sections are not added anywhere.
        LogUtil.d("internal_push", "innerPushAddSections " + sectionList);
    }
}
