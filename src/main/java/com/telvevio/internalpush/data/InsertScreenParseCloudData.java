/*
 * Chooses which insert-screen promotion entry to show from the cloud-configured list, and reports
 * what was exposed, filtered out or shown. startAsynPreLoadImg parses the section's cloud JSON
 * into mInfoList and queues images for download for entries that are not expired. canShow
 * refreshes local image paths, runs each entry through passesFilters and keeps the first one that
 * passes in mAdCansShowList; if none passes, it retries once after resetting spent rotation
 * counts. getInfoForShowNt then takes that chosen entry, stores its show time under a per-section
 * key that later filtering reads, and builds the display object, so canShow must run before it.
 * getInstance lazily creates one static instance and reuses it.
 */
package com.telvevio.internalpush.data;

import android.content.Context;
import android.net.Uri;

import com.telvevio.base.util.Configure;
import com.telvevio.base.util.LogUtil;
import com.telvevio.cloudconfig.common.CommonConfig;
import com.telvevio.internalpush.InsertScreen;
import com.telvevio.internalpush.InternalPushManager;
import com.telvevio.internalpush.ReportDataHelper;
import com.telvevio.internalpush.ipc.IpcCloudHelper;
import com.telvevio.internalpush.ipc.IpcSpHelper;
import com.telvevio.internalpush.utils.CommonUtil;
import com.telvevio.internalpush.utils.FilterHelper;
import com.telvevio.internalpush.utils.SharePreferenceHelper;
import com.telvevio.internalpush.utils.imgutil.ImagePathUtil;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class InsertScreenParseCloudData extends ParseCloudDataBase {

    /**
     * Created on the first getInstance call; the context passed on later calls is ignored.
     */
    private static InsertScreenParseCloudData mInstance;

    protected InsertScreenParseCloudData(Context context) {
        // The application context is stored so the long-lived instance does not keep a passed
        // Activity alive; it is also handed to InternalPushManager.
        mContext = context.getApplicationContext();
        SharePreferenceHelper.init(context);
        InternalPushManager.mContext = mContext;
        ImagePathUtil.getInstance().addImgPathObject(this);
    }

    public static InsertScreenParseCloudData getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new InsertScreenParseCloudData(context);
        }

        return mInstance;
    }

    @Override
    public String getSectionName() {
        // Serves as the cloud section key, the IPC flag key read in getDataList, the image path
        // group, and the suffix of both last-show time keys.
        return "insert_screen_scene";
    }

    /** The screen these entries show on (the open screen reads its own section): its module and scene go into the reports. */
    protected InsertScreen getPromotion() {
        return InsertScreen.getInst();
    }

    protected String getMagicModuleName() {
        return "insert_screen";
    }

    /**
     * The filters an entry must pass, the same in both passes. The checks short-circuit, so their
     * order decides which failure code is recorded.
     */
    protected boolean passesFilters(Info info, boolean isNewUser, long openScreenShowTime, long hitTopShowTime) {
        // Callers set FilterHelper.s_error_code_check to 0 before each call and read it
        // afterwards, so the code describes only this entry.
        return FilterHelper.checkNewPlayerShow(info,isNewUser)
                && FilterHelper.checkIsNotInstalled(mContext, info)
                && FilterHelper.checkTimeValid(info)
                && FilterHelper.checkInterval(info,openScreenShowTime,hitTopShowTime)
                && FilterHelper.checkShowTimes(info)
                && FilterHelper.checkIsNotClicked(info)
                && FilterHelper.checkBgImgDownloaded(info)
                && FilterHelper.checkButtonImgDownloaded(info)
                && FilterHelper.checkDayLimit(info);
    }

    /**
     * Fills the local image paths for every entry before they are read, and reports exposure
     * status under the cloud version, falling back to "none". Code 1 means the cloud config
     * carried this section, 2 means it did not. Returns super.getDataList(), not the local list.
     */
    @Override
    public CopyOnWriteArrayList<Info> getDataList() {
        // Local paths are recomputed from the remote image URLs on every call rather than cached.
        for (Info info : mInfoList) {
            info.setLocalPathBgImg(ImagePathUtil.getImgLocalPath(mContext, getSectionName(), info.getBgImg()));
            info.setLocalPathButtonImg(ImagePathUtil.getImgLocalPath(mContext, getSectionName(), info.getButtonImg()));
            info.setLocalPathButtonImg2(ImagePathUtil.getImgLocalPath(mContext, getSectionName(), info.getButtonImg2()));

            LogUtil.d("bgimg = " + info.getLocalPathBgImg());
            LogUtil.d("buttonimg = " + info.getLocalPathButtonImg());
            LogUtil.d("buttonimg2 = " + info.getLocalPathButtonImg2());
        }

        // Defaults to false when the flag was never written, which yields code 2.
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

    /**
     * 异步加载云控图片
     */
    @Override
    public void startAsynPreLoadImg() {
        // May be null, which the next log shows as length 0; it is passed to parseData unchanged.
        String insertScreenJson = ImagePathUtil.getInstance().getCloudData(
                Configure.getCloudFunctionType(), getSectionName());
        LogUtil.d("internal_push", "InsertScreenParseCloudData.startAsynPreLoadImg insertScreen json:" + insertScreenJson);
        LogUtil.d("获取插屏魔方数据--------------------" + ((insertScreenJson == null) ? 0 : insertScreenJson.length()));
        // The loop below reads mInfoList straight after parsing, so this call must come first.
        parseData(insertScreenJson);
        ArrayList<String> dataList = new ArrayList<>();
        boolean isReportOpen = false;
        for (Info info : mInfoList) {
            if (info != null) {
                // Download eligibility and the report flag use two separate time checks, so an
                // entry can be downloaded without counting as open, and the reverse.
                if (FilterHelper.checkTimeNotExpired(info)) {
                    // Three URLs are added per entry as they are, with no null or duplicate
                    // filtering.
                    dataList.add(info.getBgImg());
                    dataList.add(info.getButtonImg());
                    dataList.add(info.getButtonImg2());
                } else {
                    LogUtil.d("internal_push", "InsertScreenParseCloudData.startAsynPreLoadImg ProID:" +
                            info.getProId() + "  已经过期，不下载资源素材");
                }

                if (info != null) {
                    if (FilterHelper.checkTimeValid(info)) {
                        isReportOpen = true;
                    }
                }
            }
        }

        // Sent only for a non-empty list: 21 if any entry passed checkTimeValid, else 22 with the
        // URL-encoded innpush URL attached; for example, two entries with one valid give 21 and an
        // empty URL.
        if (!mInfoList.isEmpty()) {
            int reportCode = isReportOpen ? 21 : 22;
            String url = "";
            if (!isReportOpen) {
                url = IpcCloudHelper.getInstance().innpush_getUrl("");
                url = Uri.encode(url);
            }
            ReportDataHelper.getInst().reportNeituiApp(getPromotion().getModule(),
                    reportCode, "", 0, url, 0, 0, 0);
        }

        // Runs even when dataList is empty.
        ImagePathUtil.getInstance().runLoadImageList(getSectionName(), dataList, null);
    }


    /**
     * Second pass for canShow: entries that used all their rotations (for example 3 of 3) go back
     * to 0, then every entry is filtered again. Failures before the first pass are joined as
     * "proId:code" separated by "!", such as "101:5!102:7", and kept in mErrorCodeStr for
     * reportCannotShow.
     */
    private boolean resetHaveRotationTimesAndCheckAgain(boolean isNewUser) {
        for (Info info : mInfoList) {
            if (info != null){
                if (info.getHaveRotationTimes() >= info.getRotationTimes()){
                    info.setHaveRotationTimes(0);
                }
            }

        }
        // Saved before filtering, so the reset counters persist even when nothing passes.
        savePromotionStatus(mInfoList);

        // Same keys that getInfoForShowNt writes, read again because this pass runs separately
        // from canShow.
        long openScreenShowTime = SharePreferenceHelper.getLong("last_show_open_screen_time"
                + getSectionName(),0);
        long hitTopShowTime = SharePreferenceHelper.getLong("last_show_hit_top_time" +
                getSectionName(),0);
        StringBuilder errorCodeStr = new StringBuilder();
        boolean isAdCansShow = false;
        for (Info info : mInfoList) {
            if (info != null) {
                FilterHelper.s_error_code_check = 0;
                if (passesFilters(info, isNewUser, openScreenShowTime, hitTopShowTime)){
                    // canShow cleared this list, so it ends with at most this one entry.
                    mAdCansShowList.add(info);
                    LogUtil.d("internal_push", "InsertScreenParseCloudData.resetHaveRotationTimesAndCheckAgain  name:"
                            + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" +
                            FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check) +
                            "   是否爆款:" + info.isHitTopApp());
                    isAdCansShow = true;
                    // The first passing entry wins and later entries are not checked, so list
                    // order sets precedence.
                    break;
                }else {
                    // Only the first entry written skips the separator.
                    if (errorCodeStr.length() > 0) {
                        errorCodeStr.append("!");
                    }
                    errorCodeStr.append(String.valueOf(info.getProId()));
                    errorCodeStr.append(":");
                    errorCodeStr.append(String.valueOf(FilterHelper.s_error_code_check));
                    // Queued for the material report sent below if nothing passes.
                    addMaterialNotDownloadInfo(info,FilterHelper.s_error_code_check);
                    LogUtil.d("internal_push", "InsertScreenParseCloudData.resetHaveRotationTimesAndCheckAgain\t" +
                            " name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" +
                            FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check) +
                            "   是否爆款:" + info.isHitTopApp());
                }

            }
        }

        LogUtil.d("internal_push", "InsertScreenParseCloudData.resetHaveRotationTimesAndCheckAgain()"
                + "  canShow:" + isAdCansShow + "   mInfoList.size():" + mInfoList.size());

        // Holds only the entries that failed before the first pass, or all of them when none
        // passed.
        mErrorCodeStr = errorCodeStr.toString();
        // Nothing passed even after the reset, so missing material is reported under the screen's module.
        if (!isAdCansShow){
            doReportOfMaterialNotDownload(getPromotion().getModule());
        }
        return isAdCansShow;
    }

    /**
     * Sends code 4 with the error string from the last second pass; canShow's first pass never
     * updates mErrorCodeStr.
     */
    public void reportCannotShow() {
        ReportDataHelper.getInst().reportNeituiApp(getPromotion().getModule(),
                4,
                "", 0, mErrorCodeStr, getPromotion().getScence(), 0,0);
    }

    /**
     * 过滤结果是否能展示，然后赋值给展示项
     */

    @Override
    public boolean canShow(boolean isNewUser, boolean bTest) {

        LogUtil.d("internal_push", "InsertScreenParseCloudData.canShow()");
        // Cleared first so a previous call's choice, hit-top data or material list does not carry
        // over.
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();
        // Called for its side effects, the local image paths and the exposure report; its return
        // value is unused.
        getDataList();

        if (mInfoList.isEmpty()) {
            LogUtil.d("internal_push", "InsertScreenParseCloudData.canShow()  没有数据");
            // Empty list: code 17 for a new user, 16 otherwise, with "10" in the URL slot.
            int reportCode = isNewUser? 17 : 16;

            ReportDataHelper.getInst().reportNeituiApp(getPromotion().getModule(),
                    reportCode, "", 0,
                    String.valueOf(10), getPromotion().getScence(),
                    0, 0);
            return false;
        }

        long openScreenShowTime = SharePreferenceHelper.getLong("last_show_open_screen_time"
                + getSectionName(),0);
        long hitTopShowTime = SharePreferenceHelper.getLong("last_show_hit_top_time" +
                getSectionName() , 0);

        // Hit-top entries get their day and rotation counters zeroed once the last hit-top show is
        // no longer today.
        boolean isNewDays = !CommonUtil.isToday(hitTopShowTime);
        boolean isAdCansShow = false;
        for (Info info : mInfoList) {
            if (info != null) {


                if (isNewDays && info.isHitTopApp()) {
                    // This pass does not call savePromotionStatus, so the reset is only in memory
                    // unless the second pass saves it.
                    info.setHaveDayLimit(0);
                    info.setHaveRotationTimes(0);
                    LogUtil.d("internal_push", "InsertScreenParseCloudData.canShow()  不是相同自然天，重置爆款当天展示次");
                }

                FilterHelper.s_error_code_check = 0;
                // Same filter chain and same stored times as the second pass, so both passes judge
                // entries alike.
                if (passesFilters(info, isNewUser, openScreenShowTime, hitTopShowTime)){
                    mAdCansShowList.add(info);
                    LogUtil.d("internal_push", "InsertScreenParseCloudData.canShow()  name:"
                            + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" +
                            FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check) +
                            "   是否爆款:" + info.isHitTopApp());
                    isAdCansShow = true;
                    break;
                }else {
                    LogUtil.d("internal_push", "InsertScreenParseCloudData.canShow()  name:"
                            + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" +
                            FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check) +
                            "   是否爆款:" + info.isHitTopApp());
                }
            }
        }

        LogUtil.d("internal_push", "InsertScreenParseCloudData.canShow()  canShow:" +
                isAdCansShow + "  mInfoList.size()" + mInfoList.size());
        if (!isAdCansShow){
            // Only reached when no entry passed, so a success never triggers the counter reset.
            isAdCansShow = resetHaveRotationTimesAndCheckAgain(isNewUser);
        }
        return isAdCansShow;
    }

    @Override
    public String getInfoForShow(boolean report) {
        // Null when canShow chose nothing; otherwise the display object as JSON.
        InfoForShowInsertScreen infoForShowInsertScreen = getInfoForShowNt(report);
        if (infoForShowInsertScreen == null) {
            return null;
        }
        return infoForShowInsertScreen.toJson();
    }

    public InfoForShowInsertScreen getInfoForShowNt(boolean report){

        LogUtil.d("internal_push", "InsertScreenParseCloudData.getInfoForShow()");
        if (mAdCansShowList.isEmpty()) {
            return null;
        }
        // Set before the report check, so it holds even when report is false.
        mHaveShowedOnece = true;
        // The entry stays in the list, so a second call without canShow returns it again and
        // updates its status again.
        Info info = mAdCansShowList.get(0);

        updateShowedStatus(info.getProId(), 1);
        // Hit-top and other entries keep separate last-show keys, and both times are passed to
        // checkInterval on the next canShow.
        if (info.isHitTopApp()) {
            SharePreferenceHelper.setLong("last_show_hit_top_time" + getSectionName(),
                    System.currentTimeMillis());
        } else {
            SharePreferenceHelper.setLong("last_show_open_screen_time" + getSectionName(),
                    System.currentTimeMillis());
        }
        // The show report is sent only when report is true.
        if (report) {
            ReportDataHelper.getInst().reportNeituiApp(getPromotion().getModule(),
                    1, 
                    info.getPkgName(), info.getProId(), "", 
                    getPromotion().getScence(), 0, info.getPriority());
        }
        // Only the background and first button local paths go into the display object; the second
        // button path is not passed.
        return new InfoForShowInsertScreen(info.getProId(),info.getPkgName(),info.getProName(),
                info.getLocalPathBgImg(),info.getLocalPathButtonImg(), info.getJumpType(),info.getJumpUrl(),info.getBtnLayoutPercentage(),
                info.getAppStoreInfoList(),info.getDisplayType(),info.getDefaultJumpUrl(),info.getPriority());

    }

}
