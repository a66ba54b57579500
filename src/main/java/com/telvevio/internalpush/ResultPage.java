package com.telvevio.internalpush;

import android.content.Context;

import com.telvevio.internalpush.data.InfoForShow;
import com.telvevio.internalpush.data.InfoForShowResultPg;

/**
 * The result-page card.
 */
public class ResultPage implements IPromotion {
    private static final ResultPage sInst = new ResultPage();

    public static ResultPage getInst() {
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

    public InfoForShowResultPg getInfoForShowNt(Context context) {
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
