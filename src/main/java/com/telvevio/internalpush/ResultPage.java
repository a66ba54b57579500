package com.telvevio.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.telvevio.internalpush.data.InfoForShowResultPg;
import com.telvevio.internalpush.data.ResultPageParseCloudData;
import com.telvevio.internalpush.data.SettingParseCloudData;

/**
 * The result-page card: the settings card's rules and reports over its own cloud section, under
 * module 2. Asked with a scene, it answers as the settings card does when the game asks whether it
 * shows.
 */
public class ResultPage extends Setting {
    private static final ResultPage sInst = new ResultPage();

    public static ResultPage getInst() {
        return sInst;
    }

    @Override
    public boolean canShow(Context context, int scence, boolean isNewPlayer) {
        mScence = scence;
        return canShowSettingCard(context);
    }

    /** The card in the result page's own shape, read back from the JSON the game gets. */
    @Override
    public InfoForShowResultPg getInfoForShowNt(Context context) {
        String json = getInfoForShow(context);
        return TextUtils.isEmpty(json) ? null : new InfoForShowResultPg(json);
    }

    @Override
    protected SettingParseCloudData getParseCloudData(Context context) {
        return ResultPageParseCloudData.getInstance(context);
    }

    @Override
    public int getModule() {
        return 2;
    }
}
