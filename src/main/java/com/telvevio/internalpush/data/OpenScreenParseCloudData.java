package com.telvevio.internalpush.data;

import android.content.Context;

import com.telvevio.internalpush.InsertScreen;
import com.telvevio.internalpush.OpenScreen;
import com.telvevio.internalpush.utils.FilterHelper;

/**
 * The open screen's entries: the interstitial's rules over the section "section_open_screen", with
 * the launch count an entry waits for, and the open screen's interval (at least 3 hours when the
 * player comes back to the game, scene IPromotion.SOURCE_BACK).
 */
public class OpenScreenParseCloudData extends InsertScreenParseCloudData {
    private static OpenScreenParseCloudData mInstance;

    private OpenScreenParseCloudData(Context context) {
        super(context);
    }

    public static OpenScreenParseCloudData getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new OpenScreenParseCloudData(context);
        }
        return mInstance;
    }

    @Override
    public String getSectionName() {
        return "section_open_screen";
    }

    @Override
    protected InsertScreen getPromotion() {
        return OpenScreen.getInst();
    }

    @Override
    protected String getMagicModuleName() {
        return "open_screen";
    }

    @Override
    protected boolean passesFilters(Info info, boolean isNewUser, long openScreenShowTime, long hitTopShowTime) {
        return FilterHelper.checkNewPlayerShow(info, isNewUser)
                && FilterHelper.checkIsNotInstalled(mContext, info)
                && FilterHelper.checkTimeValid(info)
                && FilterHelper.checkLaunchTime(info)
                && FilterHelper.checkIntervalOpenScreen(info, openScreenShowTime, hitTopShowTime, getPromotion().getScence(), true)
                && FilterHelper.checkShowTimes(info)
                && FilterHelper.checkIsNotClicked(info)
                && FilterHelper.checkBgImgDownloaded(info)
                && FilterHelper.checkButtonImgDownloaded(info)
                && FilterHelper.checkDayLimit(info);
    }
}
