/*
 * Loads the family-promotion section's cloud data, preloads product icons, and decides which
 * products may be shown, reporting at each step. startAsynPreLoadImg parses the section's JSON
 * into mInfoList and queues icon downloads. canShow then rebuilds mAdCansShowList by running each
 * product through FilterHelper's check chain: first for uninstalled products, with one retry after
 * exhausted rotation counts are reset, then for installed ones. getInfoForShow, canShowRedDot and
 * reportCannotShow read the lists and error string that canShow leaves behind, so they depend on
 * it having run; getInfoForShow runs it itself. A single instance is shared through getInstance.
 */
package com.telvevio.internalpush.data;

import android.content.Context;
import android.net.Uri;

import com.telvevio.base.util.Configure;
import com.telvevio.base.util.LogUtil;
import com.telvevio.cloudconfig.common.CommonConfig;
import com.telvevio.internalpush.Family;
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

import org.json.JSONArray;

/**
 * 家族内推产品的云端数据解析
 */
public class FamilyParseCloudData extends ParseCloudDataBase{
    /**
     * 标记当前数据是否已经展示过一次
     */
    protected boolean mCurInfoHaveShowedOnece = false;

    private static FamilyParseCloudData mInstance;

    private FamilyParseCloudData(Context context){
        // The application context is kept so the singleton does not hold an Activity, and is
        // handed to InternalPushManager too.
        this.mContext = context.getApplicationContext();
        // SharePreferenceHelper is initialised before any of the getLong reads that the show
        // checks make in later calls.
        SharePreferenceHelper.init(context);
        InternalPushManager.mContext = mContext;
        // Registers this instance with the ImagePathUtil singleton, which startAsynPreLoadImg also
        // uses to fetch the section JSON and download icons.
        ImagePathUtil.getInstance().addImgPathObject(this);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static FamilyParseCloudData getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new FamilyParseCloudData(context);
        }
        return mInstance;
    }

    @Override
    public String getSectionName() {
        return "section_family_popup";
    }

    @Override
    public CopyOnWriteArrayList<Info> getDataList() {

        //更新本地图片路径
        for(Info info : mInfoList){
            // Recomputed on every call from the section name and icon URL, so the path reflects
            // ImagePathUtil's state now rather than at parse time. canShow calls this before
            // checkIconImgDownloaded runs.
            info.setLocalPathIconImg(ImagePathUtil.getImgLocalPath(mContext, getSectionName(),
                    info.getIconImg()));
        }

        // Flag stored under the section name, false when absent; it only picks the report code
        // below, 1 when set and 2 when not.
        boolean isSectionReceived = IpcSpHelper.getInstance().sp_getBooleanValue(getSectionName(), false);

        // Falls back to "none" when the config holds no local_version.
        String cloudVersion = CommonConfig.getInstanse().getString("local_version", "none");
        LogUtil.d("cloudVersion =" + cloudVersion);

        if(isSectionReceived){
            ReportDataHelper.getInst().reportMagicData(cloudVersion, 1, "Family", "");
        }else {
            ReportDataHelper.getInst().reportMagicData(cloudVersion, 2, "Family", "");
        }

        // canShow calls this only for the path refresh and the report above and ignores the
        // returned list.
        return super.getDataList();
    }

    @Override
    public void startAsynPreLoadImg() {
        // The show lists refer to products about to be reparsed, so they are emptied before
        // parseData replaces the data.
        mCurInfoHaveShowedOnece = false;
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();

        String infoListJson = ImagePathUtil.getInstance().getCloudData(Configure.getCloudFunctionType(), getSectionName());
        LogUtil.d("internal_push", "FamilyParseCloudData.startAsynPreLoadImg Family card json:" + infoListJson);
        // Logs a length of 0 instead of failing when no JSON is stored.
        LogUtil.d("获取Family魔方数据--------------------" + (infoListJson != null ? infoListJson.length(): 0));

        parseData(infoListJson);
        ArrayList<String> urlList = new ArrayList<>();
        // Two different checks: icons are queued only for products passing checkTimeNotExpired,
        // while this flag records whether any product passes checkTimeValid.
        boolean hasValidProduct = false;
        for(Info info: mInfoList){
            if(info != null){

                if(FilterHelper.checkTimeNotExpired(info)){
                    urlList.add(info.getIconImg());
                }else {
                    LogUtil.d("internal_push", "FamilyParseCloudData.startAsynPreLoadImg  ProID:" + info.getProId()
                            + "  已经过期，不下载资源素材");
                }


                if (info != null && FilterHelper.checkTimeValid(info)) {
                    hasValidProduct = true;
                }
            }
        }

        // Nothing is reported for an empty list. Otherwise code 21 means at least one time-valid
        // product; code 22 sends the URL-encoded innpush_getUrl("") as the error string.
        if (!mInfoList.isEmpty()) {
            int code = hasValidProduct ? 21 : 22;
            String errorCodeStr = hasValidProduct ? "": Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
            ReportDataHelper.getInst().reportNeituiApp(
                    7,
                    code,
                    "", 0,
                    errorCodeStr,
                    0, 0, 0);
        }

        //预加载图片素材
        ImagePathUtil.getInstance().runLoadImageList(getSectionName(), urlList, null);
    }



    /**
     * 重置每个产品的已经轮播的次数   检查哪些图片可以显示
     */
    private boolean resetHaveRotationTimesAndCheckAgain(boolean report) {
        boolean canShow = false;
        LogUtil.d("internal_push", "FamilyParseCloudData.resetHaveRotationTimesAndCheckAgain()");
        /**
         * 重置每个产品的已经轮播的次数
         */
        for (Info info : mInfoList) {
            // A product whose count has reached its limit starts over: 3 of 3 becomes 0, while 2
            // of 3 stays 2 so partly used products keep their place.
            if (info != null && info.getHaveRotationTimes() >= info.getRotationTimes()) {
                info.setHaveRotationTimes(0);
            }
        }
        // Persists the reset counts before the checks read them, so checkShowTimes sees the new
        // values.
        savePromotionStatus(mInfoList);


        /**
         * 开屏最小间隔控制
         */
        long lastOpenScreenShowTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0);
        long lastHitTopShowTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0);

        StringBuilder cannotShowInfoCode = new StringBuilder();
        //检查哪些产品满足展示条件 并记录
        for (int i = 0, countI = mInfoList.size(); i < countI; i++) {
            Info info = mInfoList.get(i);
            if (info != null) {
                //重置公用错误标识
                FilterHelper.s_error_code_check = 0;
                if (FilterHelper.checkIsNotInstalled(mContext, info)
                        && FilterHelper.checkTimeValid(info)
                        && FilterHelper.checkInterval(info, lastOpenScreenShowTime, lastHitTopShowTime)
                        && FilterHelper.checkShowTimes(info)
                        && FilterHelper.checkIsNotClicked(info)
                        && FilterHelper.checkIconImgDownloaded(info)) {
                    mAdCansShowList.add(info);

                    LogUtil.d("internal_push", "name:" + info.getProName() +
                            "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                    canShow = true;
                }else {
                    // Failed products are joined as "proId:errorCode" entries separated by "!",
                    // for example "12:3!15:6". The separator goes only between entries.
                    if (cannotShowInfoCode.length() > 0) { cannotShowInfoCode.append("!"); }
                    cannotShowInfoCode.append(String.valueOf(info.getProId()))
                            .append(":")
                            .append(String.valueOf(FilterHelper.s_error_code_check));
                    // Each failing product is also passed on with its code so
                    // doReportOfMaterialNotDownload can report it.
                    addMaterialNotDownloadInfo(info, FilterHelper.s_error_code_check);

                    LogUtil.d("internal_push", "name:" + info.getProName() +
                            "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                }
            }
        }

        LogUtil.d("internal_push", "FamilyParseCloudData.resetHaveRotationTimesAndCheckAgain()" +
                "  canShow:" + canShow + "   mInfoList.size():" + mInfoList.size() + "  mAdCansShowList.size()" + mAdCansShowList.size()
                + "  report:" + report);

        // Kept for reportCannotShow; an empty string here means no product failed.
        mErrorCodeStr = cannotShowInfoCode.toString();
        if (!canShow) {
            // The report parameter is only logged; this material report is sent whenever the retry
            // also finds nothing.
            doReportOfMaterialNotDownload(7);
        }

        return canShow;
    }

    /**
     * 结果不能显示，检查原因  上报errorCode
     */
    public void reportCannotShow() {
        // Sends the string built by the latest resetHaveRotationTimesAndCheckAgain run, so it is
        // meaningful after a canShow whose first pass found no product.
        ReportDataHelper.getInst().reportNeituiApp(
            7,
                4,
                "", 0,
                mErrorCodeStr,
                Family.getInst().getScence(),
                0,
                0);
    }




    @Override
    public boolean canShow(boolean isRealShow, boolean report) {
        LogUtil.d("internal_push", "FamilyParseCloudData.canShow()");
        // Starts false. The installed-app pass after both branches ORs its result in, so it can
        // turn this true; with an empty mInfoList that pass finds nothing.
        boolean canShow = false;

        //重置状态
        mCurInfoHaveShowedOnece = false;
        // Cleared so repeated calls rebuild the lists rather than appending duplicates.
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();

        getDataList();

        /*
        * 1. 普通展示需要执行的 检查
        * */
        if (!mInfoList.isEmpty()) {

            /**
             * 开屏最小间隔控制
             */
            long lastOpenScreenShowTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0);
            long lastHitTopShowTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0);
            //检查哪些产品满足展示条件 并记录
            for (int i = 0, countI = mInfoList.size(); i < countI; i++) {
                Info info = mInfoList.get(i);
                if (info != null) {
                    //重置公用错误标识
                    FilterHelper.s_error_code_check = 0;
                    // Checks run in order and stop at the first failure, so later checks are
                    // skipped for a rejected product; for example an installed product never
                    // reaches checkTimeValid.
                    if (FilterHelper.checkIsNotInstalled(mContext, info)
                            && FilterHelper.checkTimeValid(info)
                            && FilterHelper.checkInterval(info, lastOpenScreenShowTime, lastHitTopShowTime)
                            && FilterHelper.checkShowTimes(info)
                            && FilterHelper.checkIsNotClicked(info)
                            && FilterHelper.checkIconImgDownloaded(info)) {
                        mAdCansShowList.add(info);

                        LogUtil.d("internal_push", "name:" + info.getProName() +
                                "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));

                        canShow = true;
                    }else {
                        LogUtil.d("internal_push", "name:" + info.getProName() +
                                "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                    }
                }
            }

            LogUtil.d("internal_push", "FamilyParseCloudData.canShow()" +
                    "  canShow:" + canShow + "  mInfoList.size()" + mInfoList.size() + "  mAdCansShowList.size()" + mAdCansShowList.size());

            /**
             * 如果不能显示，进一步处理，看是否需要重置每个产品的轮播次数的值，然后重新检查
             */
            if(!canShow){
                // Reached only when the first pass added nothing, so the retry fills
                // mAdCansShowList from empty and cannot duplicate entries.
                canShow = resetHaveRotationTimesAndCheckAgain(report);
            }
        }else {
            LogUtil.d("internal_push", "FamilyParseCloudData.canShow()  没有数据");
            if (report) {
                // Only for an empty list with report set: 17 for a real show, 16 otherwise, both
                // with error string "10".
                int code = isRealShow ? 17 : 16;
                ReportDataHelper.getInst().reportNeituiApp(
                        7,
                        code,
                        "", 0,
                        String.valueOf(10),
                        Family.getInst().getScence(),
                        0,
                        0);
            }
        }

        /*
        * 1. 结束 普通展示条件检查
        * */



        /**
         *  2. 已安装的产品也检查是否加入显示列表
         */
        canShow |= addHaveInstalledAppToShowList();

        return canShow;
    }


    /**
     * 检查已经安装的应用是否进入显示列表
     *
     * @return 有数据可显示返回true， 否则返回false
     */
    private boolean addHaveInstalledAppToShowList() {
        // Uses the same chain as canShow with the install check inverted, so only products already
        // installed are picked up.
        boolean canShow = false;
        LogUtil.d("internal_push", "FamilyParseCloudData.addHaveInstalledAppToShowList()");
        if (!mInfoList.isEmpty()) {

            /**
             * 开屏最小间隔控制
             */
            long lastOpenScreenShowTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0);
            long lastHitTopShowTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0);

            for (int i = 0, countI = mInfoList.size(); i < countI; i++) {

                Info info = mInfoList.get(i);

                if (info != null) {
                    //重置公用错误标识
                    FilterHelper.s_error_code_check = 0;
                    // Same last-show times and remaining checks as the uninstalled pass; only the
                    // first condition differs.
                    if (!FilterHelper.checkIsNotInstalled(mContext, info)
                            && FilterHelper.checkTimeValid(info)
                            && FilterHelper.checkInterval(info, lastOpenScreenShowTime, lastHitTopShowTime)
                            && FilterHelper.checkShowTimes(info)
                            && FilterHelper.checkIsNotClicked(info)
                            && FilterHelper.checkIconImgDownloaded(info)) {

                        //立刻将该产品的状态更新为已安装
                        getInstance(mContext).updateShowedStatus(info.getProId(), 2);

                        // Appended after any uninstalled products, so it follows them in the JSON
                        // that getInfoForShow builds.
                        mAdCansShowList.add(info);
                        canShow = true;
                        LogUtil.d("internal_push", "name:" + info.getProName() +
                                "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                    }
                }
            }
        }
        LogUtil.d("internal_push", "FamilyParseCloudData.getHaveInstalledToShowList()" +
                "  canShow:" + canShow + "   mAdCansShowList.size()" + mAdCansShowList.size());
        return canShow;
    }


    @Override
    public String getInfoForShow(boolean checkCanUpdateShowedStatus) {
        LogUtil.d("internal_push", "FamilyParseCloudData.getInfoForShow  call canShow");
        // Recomputes the list first; false, false means nothing is reported when mInfoList is
        // empty.
        canShow(false, false);
        LogUtil.d("internal_push", "FamilyParseCloudData.getInfoForShow  mAdCansShowList.size():" + mAdCansShowList.size());

        String jsonData = null;
        // When nothing passes, jsonData stays null and null is returned.
        if (!mAdCansShowList.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (Info info : mAdCansShowList) {
                if (info != null) {
                    // The third-to-last argument is true while the product has not been clicked.
                    InfoForShowFamily showFamily = new InfoForShowFamily(info.getProId(), info.getPkgName(),
                            info.getProName(), info.getLocalPathIconImg(), info.getTitle(), info.getSubtitle(),
                            info.getButtonTxt(), info.getButtonTxt2(), info.getProType(), info.getRewardCounts(), info.getJumpType(), info.getJumpUrl(),
                            !info.isHaveClicked(),
                            info.getAppStoreInfoList(),
                            info.getDefaultJumpUrl(),
                            info.getPriority()
                    );
                    jsonArray.put(showFamily.toJSONObject());
                    // Only when the caller asks: the showed status is set to 1 and a show report
                    // with code 1 is sent per product.
                    if (checkCanUpdateShowedStatus) {
                        updateShowedStatus(info.getProId(), 1);
                        // Action 2 when the package is present on the device, otherwise 1; the
                        // product's priority goes in the last field.
                        int action = CommonUtil.isApplicationExsit(mContext, info.getPkgName()) ? 2:1;
                        // 2 表示用户安装
                        ReportDataHelper.getInst().reportNeituiApp(
                                7,
                                1,
                                info.getPkgName(), info.getProId(),
                                "",
                                action,
                                0,
                                info.getPriority());
                        LogUtil.d("internal_push", "FamilyParseCloudData.getInfoForShow   上报展示PV");
                    }
                }
            }

            // Set once any non-empty list has been built; canShow and startAsynPreLoadImg reset it
            // to false.
            if (!mCurInfoHaveShowedOnece) {
                mCurInfoHaveShowedOnece = true;
            }
            jsonData = jsonArray.toString();
        }
        LogUtil.d("internal_push", "FamilyParseCloudData.getInfoForShow()  jsonData:" + jsonData);
        return jsonData;
    }


    public boolean canShowRedDot() {
        LogUtil.d("internal_push", "FamilyParseCloudData.canShowRedDot()");
        boolean canShow = false;
        // Reuses the list from the last canShow when it has entries and recomputes only when it is
        // empty, so a non-empty list may predate recent changes.
        if (mAdCansShowList.isEmpty()) {
            canShow(false, false);
        }
        if (!mAdCansShowList.isEmpty()) {
            for (Info info : mAdCansShowList) {
                // True if any showable product has a showed count below 1; for example counts of 2
                // and 0 give true.
                if (info != null && info.getHaveShowedCount() < 1) {
                    canShow = true;
                    break;
                }
            }
        }
        return canShow;
    }


    /**
     * 是否有产品的红点优先级高于设置页
     *
     * @return 有返回true， 否则返回false
     */
    public boolean isRedDotPriorityHigherThanSetting() {
        // Scans every parsed product, not just the showable ones, and stops at the first whose
        // red-dot priority is 1.
        if (!mInfoList.isEmpty()) {
            for (int i = 0, countI = mInfoList.size(); i < countI; i++) {
                Info info = mInfoList.get(i);
                if (info != null && 1 == info.getPriorityRedDot()) {
                    LogUtil.d("internal_push", "FamilyParseCloudData.isRedDotPriorityHigherThanSetting()   红点优先级高于设置页   id:" + info.getProId());
                    return true;
                }
            }
        }
        return false;
    }
}
