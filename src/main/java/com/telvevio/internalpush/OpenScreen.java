package com.telvevio.internalpush;

import android.content.Context;

import com.telvevio.internalpush.data.InfoForShow;

/**
 * The open-screen promotion.
 */
public class OpenScreen implements IPromotion {
    private static final OpenScreen sInst = new OpenScreen();

    public static OpenScreen getInst() {
        return sInst;
    }

    @Override
    public boolean canShow(Context context, int scence, boolean isNewPlayer) {
        return false;
    }

    @Override
    public String getInfoForShow(Context context) {
        return null;
    }

    @Override
    public void show(Context context) {
    }

    @Override
    public void onClickAd(Context context, InfoForShow infoForShow) {
    }

    @Override
    public void onClickClose(Context context, InfoForShow infoForShow) {
    }

    @Override
    public boolean onBackPressed(Context context, InfoForShow infoForShow) {
        return false;
    }

    @Override
    public void setListener(IPromotionListener listener) {
    }
}
