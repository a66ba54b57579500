/*
 * Singleton for the exit-game promotion. It asks ExitGameParseCloudData whether to show something
 * and what to show, and it reports through ReportDataHelper under category 5. canShow stores the
 * scene that onClickAd and onClickShield later put into their reports. Clicking the ad opens its
 * target, records status 2 and tells the listener to close; clicking shield records the current
 * time under a key built from the section name and reports event 11.
 */
package com.telvevio.internalpush;

import android.content.Context;

import com.telvevio.internalpush.data.ExitGameParseCloudData;
import com.telvevio.internalpush.data.InfoForShow;
import com.telvevio.internalpush.data.InfoForShowExitGame;
import com.telvevio.internalpush.utils.CommonUtil;
import com.telvevio.internalpush.utils.SharePreferenceHelper;

public class ExitGame implements IPromotion {

    /**
     * The instance is created lazily, once, on the first getInst call.
     */
    private static class Holder {
        private static ExitGame mInst = new ExitGame();
    }

    private int mScence;
    private IPromotionListener mListener;

    public static ExitGame getInst() {
        return Holder.mInst;
    }

    @Override
    public boolean canShow(Context context, int scence, boolean ignoreRedDot) {
        mScence = scence;
        return ExitGameParseCloudData.getInstance(context).canShow(ignoreRedDot,true);
    }

    public InfoForShowExitGame getInfoForShowNt(Context context) {
        return ExitGameParseCloudData.getInstance(context).getInfoForShowNt(true);
    }

    @Override
    public void show(Context context) {

    }

    @Override
    public String getInfoForShow(Context context) {
        return ExitGameParseCloudData.getInstance(context).getInfoForShow(true);
    }

    @Override
    public void onClickAd(Context context, InfoForShow info) {

        if (info == null) {
            return;
        }
        CommonUtil.JumpByType(context,info,null);
        ExitGameParseCloudData.getInstance(context).updateShowedStatus(info.getProId(), 2);
        if(mListener != null)
            mListener.onClose();

        // The scene is whatever the latest canShow call stored, or 0 if canShow has never been
        // called.
        ReportDataHelper.getInst().reportNeituiApp(5, 2,info.getPkgName(),info.getProId(),"",getScence(), 0,info.getPriority());
    }

    @Override
    public void onClickClose(Context context, InfoForShow info) {

    }

    @Override
    public boolean onBackPressed(Context context, InfoForShow info) {
        return false;
    }

    @Override
    public void setListener(IPromotionListener listener) {
        mListener = listener;
    }

    public int getScence() {
        return mScence;
    }

    public void onClickShield(Context context, InfoForShow info){
        //点击屏蔽
        SharePreferenceHelper.setLong("last_last_shield_time" + ExitGameParseCloudData.getInstance(context).getSectionName(),System.currentTimeMillis()); // key without the package, as ExitGameParseCloudData reads it

        ReportDataHelper.getInst().reportNeituiApp(5, 11,info.getPkgName(),info.getProId(),"",getScence(), 0,info.getPriority());
    }
}
