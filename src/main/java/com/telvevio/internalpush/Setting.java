/*
 * Adapts the settings-page promotion card to IPromotion, handing every eligibility check, content
 * lookup and shown-status update to the SettingParseCloudData for the given context, and sending
 * card events through ReportDataHelper under the number from getModule. One shared instance serves
 * all callers. canShow stores the scene that later click reports carry, so it should run before
 * onClickAd. Subclasses change the data source and report module by overriding getParseCloudData
 * and getModule.
 */
package com.telvevio.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.telvevio.internalpush.data.InfoForShow;
import com.telvevio.internalpush.data.InfoForShowSetting;
import com.telvevio.internalpush.data.SettingParseCloudData;
import com.telvevio.internalpush.utils.CommonUtil;

public class Setting implements IPromotion {
    public static Setting getInst() {
        return Holder.mInst;
    }

    /**
     * The JVM builds mInst only when getInst first touches Holder, and class initialization makes
     * that creation thread-safe.
     */
    private static class Holder {
        private static Setting mInst = new Setting();
    }

    /**
     * Stays 0 until canShow first runs; every caller of the shared instance overwrites it.
     */
    protected int mScence;

    private IPromotion.IPromotionListener mListener;

    @Override
    public boolean canShow(Context context, int scence, boolean isTest) {
        mScence = scence;
        return getParseCloudData(context).canShow(isTest, true);
    }

    public boolean canShowRedDot(Context context) {
        return getParseCloudData(context).canShowRedDot();
    }

    public  boolean canShowSettingCard(Context context){
        // Event 19 is reported on every query, before the code knows whether the card has content.
        ReportDataHelper.getInst().reportNeituiApp(getModule(), 19, "", 0L, "", 0, 0, 0L);
        // Passes false, while getInfoForShow passes true; a null or empty string means no card and
        // triggers reportCannotShow.
        boolean isHasInfo = !TextUtils.isEmpty(getParseCloudData(context).getInfoForShow(false));
        if(!isHasInfo){
            getParseCloudData(context).reportCannotShow();
        }
        return isHasInfo;
    }

    public InfoForShowSetting getInfoForShowNt(Context context) {
        return getParseCloudData(context).getInfoForShowNt(true);
    }

    @Override
    public String getInfoForShow(Context context) {
        return getParseCloudData(context).getInfoForShow(true);
    }

    @Override
    public void show(Context context) {
    }


    @Override
    public void onClickAd(Context context, InfoForShow info) {
        if(info == null){
            return ;
        }

        // Jumps first, then marks the entry with status 2, asks the listener to close and reports
        // event 2 with the scene from canShow.
        CommonUtil.JumpByType(context, info, null);
        getParseCloudData(context).updateShowedStatus(info.getProId(), 2);
        if (mListener != null) {
            mListener.onClose();
        }
        ReportDataHelper.getInst().reportNeituiApp(getModule(),
                2, info.getPkgName(),
                info.getProId(),"", getScence(),
                0, info.getPriority());
    }

    public void onClickRedDot(Context context, InfoForShow info) {
        if(info == null){
            return ;
        }
        // Status 3 records a red-dot click; unlike onClickAd there is no jump, listener call or
        // report.
        getParseCloudData(context).updateShowedStatus(info.getProId(), 3);
    }

    @Override
    public void onClickClose(Context context, InfoForShow info) {

    }

    @Override
    public boolean onBackPressed(Context context, InfoForShow info) {
        // Back presses are never consumed here.
        return false;
    }

    @Override
    public void setListener(IPromotion.IPromotionListener listener) {
        mListener = listener;
    }

    public int getScence() {
        return mScence;
    }

    /** The card's entries; the result-page card (ResultPage) has its own. */
    protected SettingParseCloudData getParseCloudData(Context context) {
        return SettingParseCloudData.getInstance(context);
    }

    /** The module its reports go under: 3 the settings card, 2 the result-page card. */
    public int getModule() {
        return 3;
    }
}
