/*
 * Singleton entry point for the banner promotion. It leaves availability, content and shown-status
 * updates to BannerParseCloudData and sends reports through ReportDataHelper under category 10.
 * canShow records the scene it is given, and onClickAd later reports the most recently recorded
 * scene, so callers from different scenes share one value. Clicking the ad opens its target, marks
 * it with status 2 and tells the listener to close; clicking the red dot marks status 3.
 */
package com.telvevio.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.telvevio.internalpush.data.BannerParseCloudData;
import com.telvevio.internalpush.data.InfoForShow;
import com.telvevio.internalpush.data.InfoForShowBanner;
import com.telvevio.internalpush.utils.CommonUtil;

public class Banner implements IPromotion {

    /**
     * The holder class delays creating the instance until getInst is first called and relies on
     * class initialisation to create it only once.
     */
    private static class Holder {
        private static Banner mInst = new Banner();
    }

    private int mScence;
    private IPromotionListener mListener;

    public static Banner getInst() {
        return Holder.mInst;
    }

    @Override
    public boolean canShow(Context context, int scence, boolean ignoreRedDot) {
        mScence = scence;
        return BannerParseCloudData.getInstance(context).canShow(ignoreRedDot,true);
    }

    public boolean canShowRedDot(Context context) {
        return BannerParseCloudData.getInstance(context).canShowRedDot();
    }

    public boolean canShowBanner(Context context) {
        // Event 19 is reported every time this check runs, whatever its result.
        ReportDataHelper.getInst().reportNeituiApp(10, 19,"",0,"",0,0,0);
        boolean hasInfo = !TextUtils.isEmpty(BannerParseCloudData.getInstance(context).getInfoForShow(false));
        // Null or empty info means nothing can be shown, and the data class reports that miss.
        if (!hasInfo) {
            BannerParseCloudData.getInstance(context).reportCannotShow();
        }
        return hasInfo;
    }

    public InfoForShowBanner getInfoForShowNt(Context context) {
        return BannerParseCloudData.getInstance(context).getInfoForShowNt(true);
    }

    @Override
    public void show(Context context) {

    }

    @Override
    public String getInfoForShow(Context context) {
        return BannerParseCloudData.getInstance(context).getInfoForShow(true);
    }

    @Override
    public void onClickAd(Context context, InfoForShow info) {
        if (info == null) {
            return;
        }

        CommonUtil.JumpByType(context,info,null);

        // Status 2 is written before the listener closes and before the click report is sent.
        BannerParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 2);

        if(mListener != null)
            mListener.onClose();

        ReportDataHelper.getInst().reportNeituiApp(10, 2,info.getPkgName(),info.getProId(),"",getScence(), 0,info.getPriority());
    }

    @Override
    public void onClickClose(Context context, InfoForShow info) {

    }

    @Override
    public boolean onBackPressed(Context context, InfoForShow info) {
        return false;
    }

    public void onClickRedDot(Context context, InfoForShow info){
        if (info == null) {
            return;
        }
        BannerParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 3);
    }

    @Override
    public void setListener(IPromotionListener listener) {
        mListener = listener;
    }

    public int getScence() {
        return mScence;
    }
}
