/*
 * Singleton for the family promotion card. It leaves decisions and shown-status updates to
 * FamilyParseCloudData and reports through ReportDataHelper under category 7. Clicking the ad
 * opens its target, records status 2, tells the listener to close and sends a report; clicking the
 * red dot records status 3. Unlike Banner and ExitGame, the click report here puts 2 or 1,
 * depending on whether the promoted package is installed, in the slot where the stored scene would
 * otherwise go.
 */
package com.telvevio.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.telvevio.internalpush.data.FamilyParseCloudData;
import com.telvevio.internalpush.data.InfoForShow;
import com.telvevio.internalpush.utils.CommonUtil;

public class Family implements IPromotion {

    /**
     * Holder idiom: the instance is created once, on the first getInst call.
     */
    private static class Holder {
        private static Family mInst = new Family();
    }

    private int mScence;
    private IPromotionListener mListener;

    public static Family getInst() {
        return Holder.mInst;
    }

    @Override
    public boolean canShow(Context context, int scence, boolean ignoreRedDot) {
        // The stored scene is kept only for getScence; onClickAd here does not report it.
        mScence = scence;
        return FamilyParseCloudData.getInstance(context).canShow(ignoreRedDot,true);
    }

    public boolean canShowRedDot(Context context) {
        return FamilyParseCloudData.getInstance(context).canShowRedDot();
    }

    public boolean canShowFamilyCard(Context context) {
        // Event 19 is reported before the check, on every call.
        ReportDataHelper.getInst().reportNeituiApp(7, 19,"",0,"",0,0,0);
        boolean hasInfo = !TextUtils.isEmpty(FamilyParseCloudData.getInstance(context).getInfoForShow(false));
        // When there is no info to show, the data class reports the miss.
        if (!hasInfo) {
            FamilyParseCloudData.getInstance(context).reportCannotShow();
        }
        return hasInfo;
    }

    @Override
    public void show(Context context) {

    }

    @Override
    public String getInfoForShow(Context context) {
        return FamilyParseCloudData.getInstance(context).getInfoForShow(true);
    }

    public boolean isRedDotPriorityHigherThanSetting(Context context) {
        return FamilyParseCloudData.getInstance(context).isRedDotPriorityHigherThanSetting();
    }

    @Override
    public void onClickAd(Context context, InfoForShow info) {
        if (info == null) {
            return;
        }
        CommonUtil.JumpByType(context,info,null);
        FamilyParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 2);
        if(mListener != null)
            mListener.onClose();

        ReportDataHelper.getInst().reportNeituiApp(7, 2,info.getPkgName(),info.getProId(),"",
                (CommonUtil.isApplicationExsit(context, info.getPkgName()) ? 2 : 1), 0,info.getPriority());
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
        FamilyParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 3);
    }

    @Override
    public void setListener(IPromotionListener listener) {
        mListener = listener;
    }

    public int getScence() {
        return mScence;
    }
}
