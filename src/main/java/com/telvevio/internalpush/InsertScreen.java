/*
 * Runs the interstitial promotion as one shared instance and leaves eligibility and content to its
 * cloud-data store. canShow must come first, because it records the scene that later reports
 * carry. show then opens InsertScreenActivity with the store's JSON. The activity's ad click,
 * close click or back press returns through the matching method, which notifies the listener and
 * reports.
 */
package com.telvevio.internalpush;

import android.content.Context;
import android.text.TextUtils;

import com.telvevio.base.util.LogUtil;
import com.telvevio.internalpush.data.InfoForShow;
import com.telvevio.internalpush.data.InfoForShowInsertScreen;
import com.telvevio.internalpush.data.InsertScreenParseCloudData;
import com.telvevio.internalpush.ui.InsertScreenActivity;
import com.telvevio.internalpush.utils.CommonUtil;

public class InsertScreen implements IPromotion{
    /**
     * Shared by every caller of the singleton; it stays null until setListener, and all three
     * close paths check it.
     */
    private IPromotionListener mListener;

    /**
     * Written only by canShow, so reports sent before any canShow carry the int default 0.
     */
    private int mScence;

    /**
     * The instance is built when getInst first loads Holder, and class initialization runs once.
     */
    private static class Holder {
        private static InsertScreen mInst = new InsertScreen();
    }

    public static InsertScreen getInst() {
        return Holder.mInst;
    }

    @Override
    public boolean canShow(Context context, int scence,boolean isVideoReady) {
        // Reports event 19 on every check before the result is known, with no package or promotion
        // id.
        ReportDataHelper.getInst().reportNeituiApp(
            getModule(),
            19,"",0,"",0,0,0);
        mScence = scence;
        boolean ret = getParseCloudData(context).canShow(isVideoReady,true);
        if (!ret) {
            // A refusal is reported again by the store itself, after event 19.
            getParseCloudData(context).reportCannotShow();
        }
        return ret;
    }

    public InfoForShowInsertScreen getInfoForShowNt(Context context) {
        return getParseCloudData(context).getInfoForShowNt(true);
    }

    @Override
    public String getInfoForShow(Context context) {
        return getParseCloudData(context).getInfoForShow(true);
    }

    @Override
    public void show(Context context) {
        String json = getInfoForShow(context);
        // Null or empty JSON means nothing to show, so the activity is not started.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        LogUtil.d("插屏json-----" +json);
        InsertScreenActivity.invokeActivity(context, json, getModule());
    }

    @Override
    public void onClickAd(Context context,InfoForShow infoForShow) {
        if (infoForShow == null) {
            return;
        }
        CommonUtil.JumpByType(context, infoForShow,null);
        // Records status 2 for this promotion id in the store, after the jump.
        getParseCloudData(context).updateShowedStatus(infoForShow.getProId(), 2);
        if (mListener != null) {
            // An ad click also ends the popup, so the listener hears onClose.
            mListener.onClose();
        }
        ReportDataHelper.getInst().reportNeituiApp(
            getModule(),
            2,
            infoForShow.getPkgName(),
            infoForShow.getProId(),
            "",
            getScence(),
            0,
            infoForShow.getPriority());
    }

    @Override
    public boolean onBackPressed(Context context,InfoForShow infoForShow) {
        if (mListener != null) {
            mListener.onClose();
        }
        ReportDataHelper.getInst().reportNeituiApp(
            getModule(),
            3,
            infoForShow.getPkgName(),
            infoForShow.getProId(),
            "",
            getScence(),
            0,
            infoForShow.getPriority());
        // Always false, after the close is reported.
        return false;
    }

    @Override
    public void onClickClose(Context context,InfoForShow infoForShow) {
        if (mListener != null) {
            mListener.onClose();
        }
        ReportDataHelper.getInst().reportNeituiApp(
            getModule(),
            3,
            infoForShow.getPkgName(),
            infoForShow.getProId(),
            "",
            getScence(),
            0,
            infoForShow.getPriority());
    }

    @Override
    public void setListener(IPromotionListener listener) {
        mListener = listener;
    }

    public int getScence() {
        return mScence;
    }

    /** The screen's entries; the open screen (OpenScreen) has its own. */
    protected InsertScreenParseCloudData getParseCloudData(Context context) {
        return InsertScreenParseCloudData.getInstance(context);
    }

    /** The module its reports go under, and which screen InsertScreenActivity shows: 6 the interstitial, 1 the open screen. */
    public int getModule() {
        return 6;
    }
}
