/*
 * Chooses and serves one promoted entry for the settings card from the cloud data held by the base
 * class. startAsynPreLoadImg re-parses the section's JSON, queues icon downloads for unexpired
 * entries and sends a report on whether any entry is time-valid. canShow runs each entry through a
 * chain of FilterHelper checks and keeps the first one that passes. If none pass, it resets spent
 * rotation counts and tries once more. getInfoForShowNt and canShowRedDot share the chosen entry
 * through mCurInfo and reuse it while FilterHelper.checkIsNotInstalled still passes for it; a
 * display also records time stamps and sends a one-time display report.
 */
package com.telvevio.internalpush.data;

import android.content.Context;
import android.net.Uri;

import com.telvevio.base.util.Configure;
import com.telvevio.base.util.LogUtil;
import com.telvevio.cloudconfig.common.CommonConfig;
import com.telvevio.internalpush.InternalPushManager;
import com.telvevio.internalpush.ReportDataHelper;
import com.telvevio.internalpush.Setting;
import com.telvevio.internalpush.ipc.IpcCloudHelper;
import com.telvevio.internalpush.ipc.IpcSpHelper;
import com.telvevio.internalpush.utils.CommonUtil;
import com.telvevio.internalpush.utils.FilterHelper;
import com.telvevio.internalpush.utils.SharePreferenceHelper;
import com.telvevio.internalpush.utils.imgutil.ImagePathUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingParseCloudData extends ParseCloudDataBase {
    /**
     * Entry currently chosen for display. startAsynPreLoadImg and canShow both set it to null, so
     * the next getInfoForShowNt or canShowRedDot makes a fresh selection.
     */
    private Info mCurInfo = null;
    /**
     * Limits the display report to once per chosen entry; it is reset whenever mCurInfo is
     * cleared.
     */
    protected boolean mCurInfoHaveShowedOnce = false;
    private static SettingParseCloudData mInstance = null;

    /**
     * Keeps the application context rather than the caller's, because the static instance outlives
     * any single caller; it also initialises the preference helper and registers this object with
     * ImagePathUtil.
     */
    protected SettingParseCloudData(Context context) {
        mContext = context.getApplicationContext();
        SharePreferenceHelper.init(context);
        InternalPushManager.mContext = mContext;
        ImagePathUtil.getInstance().addImgPathObject(this);
    }

    /**
     * Creates the instance on the first call; later calls return that instance and ignore their
     * context argument.
     */
    public static SettingParseCloudData getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SettingParseCloudData(context);
        }
        return mInstance;
    }


    @Override
    public String getSectionName() {
        // This name keys the cloud data lookup, the local image paths, the section-received flag
        // and the preference keys for the last display times.
        return "section_setting_card";
    }

    /** The card these entries show on (the result page's card reads its own section): its module and scene go into the reports. */
    protected Setting getPromotion() {
        return Setting.getInst();
    }

    /**
     * Module name sent with the magic-data report in getDataList.
     */
    protected String getMagicModuleName() {
        return "setting";
    }

    /**
     * Before returning the base list, fills in each entry's local icon path from the section name
     * and icon URL. It then reports code 1 if the IPC preferences flag this section as received,
     * or code 2 if not, together with the local_version config value ("none" when it is absent).
     */
    @Override
    public CopyOnWriteArrayList<Info> getDataList() {
        for (Info info : mInfoList) {
            info.setLocalPathIconImg(ImagePathUtil.getImgLocalPath(mContext, getSectionName(), info.getIconImg()));
        }

        boolean isSectionReceived = IpcSpHelper.getInstance().sp_getBooleanValue(getSectionName(), false);
        String version = CommonConfig.getInstanse().getString("local_version", "none");
        LogUtil.d("cloudVersion =" + version);
        if (isSectionReceived) {
            ReportDataHelper.getInst().reportMagicData(version, 1, getMagicModuleName(), "");
        } else {
            ReportDataHelper.getInst().reportMagicData(version, 2, getMagicModuleName(), "");
        }
        return super.getDataList();
    }


    @Override
    public void startAsynPreLoadImg() {
        // Drops the previous selection and lists before re-parsing, so no entry from the old data
        // can still be served.
        mCurInfo = null;
        mCurInfoHaveShowedOnce = false;
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();
        String jsonData = ImagePathUtil.getInstance().getCloudData(Configure.getCloudFunctionType(), getSectionName());
        LogUtil.d("internal_push", "SettingParseCloudData.startAsynPreLoadImg setting card json:" + jsonData);
        LogUtil.d("获取seting页魔方数据--------------------" + (jsonData == null ? 0 : jsonData.length()));
        parseData(jsonData);
        ArrayList<String> list = new ArrayList<>();
        boolean isHaveValidPro = false;
        // The two time checks are independent: one decides whether the icon is queued for
        // download, the other whether the entry counts as valid for the report below.
        for (Info info : mInfoList) {
            if (info != null) {
                if (FilterHelper.checkTimeNotExpired(info)) {
                    list.add(info.getIconImg());
                } else {
                    LogUtil.d("internal_push", "SettingParseCloudData.startAsynPreLoadImg ProID:"+info.getProId()+"  已经过期，不下载资源素材");
                }
                if (info != null && FilterHelper.checkTimeValid(info)) {
                    isHaveValidPro = true;
                }
            }
        }
        // Reports only when entries exist: id 21 if at least one entry is time-valid; otherwise id
        // 22, with the URL-encoded url from IpcCloudHelper as the custom field.
        if (!mInfoList.isEmpty()) {
            int id = isHaveValidPro ? 21 : 22;
            String customReport = isHaveValidPro ? "" : Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
            ReportDataHelper.getInst().reportNeituiApp(getPromotion().getModule(), id, "", 0L, customReport, 0, 0, 0L);
        }
        // Only the icons collected above are requested; expired entries are left out.
        ImagePathUtil.getInstance().runLoadImageList(getSectionName(), list, null);
    }

    /**
     * Second pass, called only by canShow when its first pass finds nothing. Entries whose
     * shown-rotation count has reached their rotation limit (for example 3 of 3) are set back to 0
     * and saved, then the same filter chain runs again. Unlike the first pass, each failing entry
     * adds to the error string and to the not-downloaded material list.
     */
    private boolean resetHaveRotationTimesAndCheckAgain(boolean isReportMaterial) {
        for (Info info : mInfoList) {
            if (info != null && info.getHaveRotationTimes() >= info.getRotationTimes()) {
                info.setHaveRotationTimes(0);
            }
        }
        // The reset is persisted before the recheck, so it holds even if no entry passes.
        savePromotionStatus(mInfoList);
        //重新判断
        long lastShowOpenScreenTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0L);
        long lastShowHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0L);

        boolean canShow = false;
        StringBuilder errorStr = new StringBuilder();
        final int SIZE = mInfoList.size();
        for (int i = 0; i < SIZE; i++) {
            Info info = mInfoList.get(i);
            if (info != null) {
                // The filter checks write to this shared static; setting it to 0 before each entry
                // makes the code read afterwards belong to this entry alone.
                FilterHelper.s_error_code_check = 0;
                // Because && short-circuits, evaluation stops at the first failing check, so the
                // recorded code comes from that check and later checks never run.
                if (FilterHelper.checkIsNotInstalled(mContext, info)
                        && FilterHelper.checkTimeValid(info)
                        && FilterHelper.checkInterval(info, lastShowOpenScreenTime, lastShowHitTopTime)
                        && FilterHelper.checkShowTimes(info)
                        && FilterHelper.checkIsNotClicked(info)
                        && FilterHelper.checkIconImgDownloaded(info)
                        && FilterHelper.checkDayLimit(info)
                ) {
                    mAdCansShowList.add(info);
                    LogUtil.d("internal_push", "SettingParseCloudData.canShow()  name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check) + "   是否爆款:" + info.isHitTopApp());
                    canShow = true;
                    // Only the first passing entry in list order is kept, so mAdCansShowList holds
                    // at most one entry.
                    break;
                } else {
                    // Builds "proId:code" pairs joined by "!". For example, "5:3!7:1".
                    if (errorStr.length() > 0) {
                        // Builds "proId:code" pairs joined by "!", for example "5:3!7:1".
                        errorStr.append("!");
                    }
                    errorStr.append(String.valueOf(info.getProId()));
                    errorStr.append(":");
                    errorStr.append(String.valueOf(FilterHelper.s_error_code_check));
                    addMaterialNotDownloadInfo(info, FilterHelper.s_error_code_check);
                    LogUtil.d("internal_push", "SettingParseCloudData.canShow()  name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check) + "   是否爆款:" + info.isHitTopApp());
                }
            }
        }
        LogUtil.d("internal_push", "SettingParseCloudData.resetHaveRotationTimesAndCheckAgain()  canShow:" + canShow + "   mInfoList.size():" + mInfoList.size());
        // Holds the failures of entries checked before the passing one, or of every entry when
        // none pass. In this class, only this pass writes it.
        mErrorCodeStr = errorStr.toString();
        // The material report is sent only when the caller asks for it and nothing passed.
        if (isReportMaterial && !canShow) doReportOfMaterialNotDownload(getPromotion().getModule());
        return canShow;
    }

    /**
     * Sends report id 4 with the error string from the last retry pass, together with the card's
     * module and scene.
     */
    public void reportCannotShow() {
        ReportDataHelper.getInst().reportNeituiApp(getPromotion().getModule(), 4, "", 0L, mErrorCodeStr, getPromotion().getScence(), 0, 0L);
    }

    @Override
    public boolean canShow(boolean isNoInfoReportAlternate, boolean isReportMaterial) {
        LogUtil.d("internal_push", "SettingParseCloudData.canShow()");
        // Clears the previous selection so the result reflects the current data and counters.
        mCurInfo = null;
        mCurInfoHaveShowedOnce = false;
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();
        // Called for its side effects: it refreshes local icon paths and sends the
        // received/not-received report. Its return value is not used.
        getDataList();
        if (!mInfoList.isEmpty()) {
            long lastShowOpenScreenTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0L);
            long lastShowHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0L);

            // Only hit-top entries use this result; a stamp of 0 marks a section that has never
            // shown a hit-top entry.
            boolean isSameNaturalDay = CommonUtil.isToday(lastShowHitTopTime);

            boolean canShow = false;
            final int SIZE = mInfoList.size();
            for (int i = 0; i < SIZE; i++) {
                Info info = mInfoList.get(i);
                if (info != null) {
                    // On a new day, hit-top entries get their daily count and rotation count reset
                    // in memory. This method does not save them; the retry pass saves the list.
                    if (!isSameNaturalDay && info.isHitTopApp()) {//不是同一天重置当天的展示次数
                        info.setHaveDayLimit(0);
                        info.setHaveRotationTimes(0);
                        LogUtil.d("internal_push", "SettingParseCloudData.canShow()  不是相同自然天，重置爆款当天展示次   lastShowHitTopTime:" + lastShowHitTopTime);
                    }
                    FilterHelper.s_error_code_check = 0;
                    if (FilterHelper.checkIsNotInstalled(mContext, info)
                            && FilterHelper.checkTimeValid(info)
                            && FilterHelper.checkInterval(info, lastShowOpenScreenTime, lastShowHitTopTime)
                            && FilterHelper.checkShowTimes(info)
                            && FilterHelper.checkIsNotClicked(info)
                            && FilterHelper.checkIconImgDownloaded(info)
                            && FilterHelper.checkDayLimit(info)) {
                        mAdCansShowList.add(info);
                        LogUtil.d("internal_push", "SettingParseCloudData.canShow()  name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check) + "   是否爆款:" + info.isHitTopApp());
                        canShow = true;
                        break;
                    } else {
                        LogUtil.d("internal_push", "SettingParseCloudData.canShow()  name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check) + "   是否爆款:" + info.isHitTopApp());
                    }
                }
            }
            LogUtil.d("internal_push", "SettingParseCloudData.canShow()  canShow:" + canShow + "  mInfoList.size()" + mInfoList.size());
            // The retry runs only when the first pass selected nothing, so rotation counts are
            // reset only once every entry has failed.
            if (!canShow) {
                canShow = resetHaveRotationTimesAndCheckAgain(isReportMaterial);
            }
            return canShow;
        } else {
            LogUtil.d("internal_push", "SettingParseCloudData.canShow()  没有数据");
        }

        // Reached only when the list is empty. It reports id 17 when isNoInfoReportAlternate is
        // set and 16 otherwise, with custom field "10".
        if (isReportMaterial) {
            int reportId = isNoInfoReportAlternate ? 17 : 16;
            ReportDataHelper.getInst().reportNeituiApp(getPromotion().getModule(), reportId, "", 0L, String.valueOf(10), getPromotion().getScence(), 0, 0L);
        }
        return false;
    }


    /**
     * Reuses mCurInfo while its not-installed check still passes; otherwise it selects with
     * canShow(false, true), which may send the material report. With isShow it also records the
     * display. It returns null when nothing can be shown.
     */
    public InfoForShowSetting getInfoForShowNt(boolean isShow) {
        LogUtil.d("internal_push", "SettingParseCloudData.getInfoForShowNt()  reportShow:" + isShow);
        InfoForShowSetting infoForShow = null;
        if ((mCurInfo != null && FilterHelper.checkIsNotInstalled(mContext, mCurInfo))) {
            infoForShow = new InfoForShowSetting(mCurInfo.getProId(), mCurInfo.getPkgName(), mCurInfo.getProName(), mCurInfo.getLocalPathIconImg(), mCurInfo.getTitle(), mCurInfo.getSubtitle(), mCurInfo.getButtonTxt(), mCurInfo.getProType(), mCurInfo.getRewardCounts(), mCurInfo.getJumpType(), mCurInfo.getJumpUrl(), !mCurInfo.isHaveClicked(), mCurInfo.getDefaultJumpUrl(), mCurInfo.getPriority());
            LogUtil.d("internal_push", "SettingParseCloudData.getInfoForShowNt()    上一个展示      id:" + mCurInfo.getProId());
        } else if (canShow(false, true)) {
            // canShow returns true only right after adding an entry to mAdCansShowList, so index 0
            // exists.
            mCurInfo = mAdCansShowList.get(0);
            infoForShow = new InfoForShowSetting(mCurInfo.getProId(), mCurInfo.getPkgName(), mCurInfo.getProName(), mCurInfo.getLocalPathIconImg(), mCurInfo.getTitle(), mCurInfo.getSubtitle(), mCurInfo.getButtonTxt(), mCurInfo.getProType(), mCurInfo.getRewardCounts(), mCurInfo.getJumpType(), mCurInfo.getJumpUrl(), !mCurInfo.isHaveClicked(), mCurInfo.getDefaultJumpUrl(), mCurInfo.getPriority());
            LogUtil.d("internal_push", "SettingParseCloudData.getInfoForShowNt()    新的展示       id:" + mCurInfo.getProId());
        }
        //上报展示
        if (infoForShow != null && isShow) {
            LogUtil.d("internal_push", "SettingParseCloudData.getInfoForShowNt()  updateShowedStatus      mCurInfoHaveShowedOnce:" + mCurInfoHaveShowedOnce);
            updateShowedStatus(infoForShow.getProId(), 1);
            // The stamp key depends on the hit-top flag; these stamps feed checkInterval and the
            // new-day reset on the next canShow.
            if (mCurInfo.isHitTopApp()) {
                SharePreferenceHelper.setLong("last_show_hit_top_time" + getSectionName(), System.currentTimeMillis());
            } else {
                SharePreferenceHelper.setLong("last_show_open_screen_time" + getSectionName(), System.currentTimeMillis());
            }
            // Repeated calls with isShow true keep updating the show status and stamps, but the
            // display report goes out only once until the selection is cleared.
            if (!mCurInfoHaveShowedOnce) {
                ReportDataHelper.getInst().reportNeituiApp(getPromotion().getModule(), 1, infoForShow.getPkgName(), infoForShow.getProId(), "", getPromotion().getScence(), 0, infoForShow.getPriority());
                LogUtil.d("internal_push", "SettingParseCloudData.getInfoForShowNt()  上报展示PV");
                mCurInfoHaveShowedOnce = true;
            }
        }
        return infoForShow;
    }

    @Override
    public String getInfoForShow(boolean isShow) {
        InfoForShowSetting infoForShow = getInfoForShowNt(isShow);
        return infoForShow == null ? null : infoForShow.toJson();
    }

    /**
     * Shows the red dot only while the chosen entry's shown count is still 0. It selects with
     * canShow(false, false), so no material report is sent. Because it sets mCurInfo, a later
     * getInfoForShowNt serves the same entry.
     */
    public boolean canShowRedDot() {
        boolean canShowRedDot = false;
        if (mCurInfo != null && FilterHelper.checkIsNotInstalled(mContext, mCurInfo)) {
            canShowRedDot = mCurInfo.getHaveShowedCount() >= 1 ? false : true;
            LogUtil.d("internal_push", "SettingParseCloudData.canShowRedDot()    上一个展示      id:" + mCurInfo.getProId());
        } else if (canShow(false, false)) {
            mCurInfo = mAdCansShowList.get(0);
            canShowRedDot = mCurInfo.getHaveShowedCount() >= 1 ? false : true;
            LogUtil.d("internal_push", "SettingParseCloudData.canShowRedDot()    新的展示      id:" + mCurInfo.getProId());
        }
        LogUtil.d("internal_push", "SettingParseCloudData.canShowRedDot()   canShowRedDot:" + canShowRedDot);
        return canShowRedDot;
    }

}
