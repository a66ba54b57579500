/*
 * Loads the exit-game promotion list for section "section_quit_card" from cloud data, queues its
 * icons for download, and picks one promotion to show. startAsynPreLoadImg parses the cloud string
 * into mInfoList and queues the icons of unexpired entries. canShow refreshes icon paths through
 * getDataList, then runs each entry in list order through nine FilterHelper checks and stores the
 * first entry that passes in mAdCansShowList. If none passes, rotation counts are reset and the
 * checks run once more, recording failure codes for reportCannotShow. getInfoForShowNt then takes
 * the chosen entry and records the show and its time in SharePreferenceHelper keys suffixed with
 * the section name.
 */
package com.telvevio.internalpush.data;

import android.content.Context;
import android.net.Uri;

import com.telvevio.base.util.Configure;
import com.telvevio.base.util.LogUtil;
import com.telvevio.cloudconfig.common.CommonConfig;
import com.telvevio.internalpush.ExitGame;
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

/**
 * Single shared instance, so mInfoList, the chosen-entry list and the error string persist between
 * canShow and the show and report calls.
 */
public class ExitGameParseCloudData extends ParseCloudDataBase {
    private static ExitGameParseCloudData mInstance;

    @Override
    public String getSectionName() {
        // Used as the suffix of every preference key, the image path folder and the cloud data
        // lookup, so changing it orphans stored counters and downloaded icons.
        return "section_quit_card";
    }

    /**
     * Keeps the application context and registers this object with ImagePathUtil so that
     * downloaded icons can be mapped back to its section.
     */
    private ExitGameParseCloudData(Context context) {
        this.mContext = context.getApplicationContext();
        SharePreferenceHelper.init(context);
        InternalPushManager.mContext = mContext;
        ImagePathUtil.getInstance().addImgPathObject(this);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static ExitGameParseCloudData getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ExitGameParseCloudData(context);
        }
        return mInstance;
    }

    @Override
    public CopyOnWriteArrayList<Info> getDataList() {
        //更新本地图片路径
        for (Info info : mInfoList) {
            // Recomputed on every call, so icons that finished downloading after parsing get their
            // local path before the filters check for downloaded images.
            info.setLocalPathIconImg(ImagePathUtil.getImgLocalPath(mContext, getSectionName(), info.getIconImg()));
        }
        // Reports 1 when the section flag is stored as received and 2 otherwise, tagged with the
        // cloud version ("none" if unset).
        boolean isSectionReceived = IpcSpHelper.getInstance().sp_getBooleanValue(getSectionName(), false);
        String cloudVersion = CommonConfig.getInstanse().getString("local_version", "none");
        LogUtil.d("cloudVersion =" + cloudVersion);
        if (isSectionReceived) {
            ReportDataHelper.getInst().reportMagicData(cloudVersion, 1, "exit_game", "");
        } else {
            ReportDataHelper.getInst().reportMagicData(cloudVersion, 2, "exit_game", "");
        }
        return super.getDataList();
    }

    @Override
    public void startAsynPreLoadImg() {
        // strData may be null; the log then prints a length of 0.
        String strData = ImagePathUtil.getInstance().getCloudData(Configure.getCloudFunctionType(), getSectionName());
        LogUtil.d("获取结果页魔方数据--------------------" + (strData != null ? strData.length() : 0));
        //解析数据
        parseData(strData);

        //资源路径 加入异步下载队列
        ArrayList<String> imgPathList = new ArrayList<>();
        // Becomes true if at least one entry currently passes checkTimeValid, and decides which
        // load code is reported below.
        boolean reportStart = false;
        if (!mInfoList.isEmpty()) {
            //上报 魔方下发界面加载成功/失败

            for (Info info : mInfoList) {
                if (info != null) {
                    //判断该资源素材是否过期。如果过期的话，就不需要下载资源素材
                    boolean checkTimeNotExpired = FilterHelper.checkTimeNotExpired(info);
                    // An expired entry's icon is not queued, but the entry still stays in
                    // mInfoList and is filtered again in canShow.
                    if (checkTimeNotExpired) {
                        imgPathList.add(info.getIconImg());
                    } else {
                        LogUtil.d("internal_push","ProID:"+info.getProId() + "  已经过期，不下载资源素材");
                    }
                    //判断是否有配置时间的推广 ,有配置 则上报start
                    if (info != null) {
                        boolean checkTimeValid = FilterHelper.checkTimeValid(info);
                        if (checkTimeValid)
                            reportStart = true;
                    }
                }
            }

            if (!mInfoList.isEmpty()) {
                // Code 21 when some promotion is within its valid time, with an empty message;
                // otherwise code 22 with the encoded push URL as the message.
                int code = reportStart ? 21 : 22;
                String errorMsg = reportStart ? "" : Uri.encode(IpcCloudHelper.getInstance().innpush_getUrl(""));
                ReportDataHelper.getInst().reportNeituiApp(5, code, "", 0L, errorMsg, 0, 0, 0L);

            }
        }

        // Called even when the list is empty or every entry expired, in which case an empty list
        // is passed.
        ImagePathUtil.getInstance().runLoadImageList(getSectionName(), imgPathList,null);
    }

    /**
     * 当前结果页推广是否轮转完，如果轮转完毕，重置轮转次数，再次遍历找数据。
     * 所有推广都展示过一轮后，这个时候，再判断是否有相同的推广再次展示。
     */
    private boolean resetHaveRotationTimesAndCheckAgain(boolean isBackToHome) {
        // Only entries whose shown count has reached their rotation limit are reset; for example,
        // 3 of 3 becomes 0 while 1 of 3 stays 1, and the new counts are saved before the second
        // pass.
        for (Info info : mInfoList) {
            if (info == null) {
                continue;
            }
            //将已经展示的次数重置为0
            if (info.getHaveRotationTimes() >= info.getRotationTimes()) {
                info.setHaveRotationTimes(0);
            }
        }
        //将已经展示的次数重置为0  状态保存到本地
        savePromotionStatus(mInfoList);


        // 检查开屏，流量入口上次展示时间，和入口间隔时间不符合的话，不进行展示
        long lastShowOpenScreenTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0);
        // Read again rather than passed in from canShow, but these keys are written only in
        // getInfoForShowNt, so the values match the first pass.
        long lastShowHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0);
        // 贪婪屏蔽时间
        long lastShieldTime = SharePreferenceHelper.getLong("last_last_shield_time" + getSectionName(), 0);

        //不能展示的推广  按时间顺序记录
        StringBuilder sb = new StringBuilder();
        boolean canShow = false;
        int size = mInfoList.size();
        for (int index = 0; index < size; index++) {
            Info info = mInfoList.get(index);
            if (info == null) {
                continue;
            }

            boolean shouldContinue = true;
            // The static code is cleared before each entry so that the code logged and appended
            // below belongs to this entry's first failing check.
            FilterHelper.s_error_code_check = 0;

            //条件 1：判断当前推广是否 在新用户的有效时间内
            shouldContinue = FilterHelper.checkNewPlayerShow(info,isBackToHome);
            //条件 2：判断没有安装
            if (shouldContinue) {
                shouldContinue = FilterHelper.checkIsNotInstalled(mContext, info);
            }
            //条件 3：判断是否在有效时间内
            if (shouldContinue) {
                shouldContinue = FilterHelper.checkTimeValid(info);
            }
            //条件 4：判断和之前展示的推广是否超过规定时间
            if (shouldContinue) {
                shouldContinue = FilterHelper.checkInterval(info, lastShowOpenScreenTime, lastShowHitTopTime);
            }
            //条件 5：自然天展示次数小于阈值
            if (shouldContinue) {
                shouldContinue = FilterHelper.checkShowTimes(info);
            }
            //条件 6：是否点击过
            if (shouldContinue) {
                shouldContinue = FilterHelper.checkIsNotClicked(info);
            }
            //条件 7：下载图片
            if (shouldContinue) {
                shouldContinue = FilterHelper.checkIconImgDownloaded(info);
            }
            //条件 8：时间贪婪屏蔽时间
            if (shouldContinue) {
                shouldContinue = FilterHelper.checkShieldTime(info, lastShieldTime);
            }
            //条件 9：每日上限
            if (shouldContinue) {
                shouldContinue = FilterHelper.checkDayLimit(info);
            }

            if (!shouldContinue) {
                // The separator "!" goes before every failing entry except the first one written,
                // so the string looks like "12:3!15:7".
                if (sb.length() > 0) {
                    sb.append("!");
                }
                // Each failure is written as promotion id, colon, error code, for example "12:3".
                sb.append(String.valueOf(info.getProId())).append(":").append(String.valueOf(FilterHelper.s_error_code_check));
                //不能被show的规则：1.规则不满足 2.素材没下载完成
                addMaterialNotDownloadInfo(info, FilterHelper.s_error_code_check);
                LogUtil.d("internal_push", "name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                continue;
            }

            // Only the first entry that passes is chosen; break stops later entries from being
            // checked, so list order gives priority.
            mAdCansShowList.add(info);
            LogUtil.d("internal_push", "name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
            //所有条件都符合,检测成功
            canShow = true;
            break;

        }

        LogUtil.d("internal_push", "ExitGameParseCloudData.resetHaveRotationTimesAndCheckAgain()  canShow:" + canShow + "   mInfoList.size():" + mInfoList.size());
        //不能被展示的推广信息
        mErrorCodeStr = sb.toString();

        // Reported only when this second pass also finds nothing, which is the final no-show
        // outcome of canShow.
        if (!canShow) {
            //上报 没有素材文件
            doReportOfMaterialNotDownload(5);
        }

        return canShow;

    }

    /**
     * Sends the failure string built by the most recent reset pass, so it carries detail only
     * after canShow has fallen through to that pass.
     */
    public void reportCannotShow() {
        ReportDataHelper.getInst().reportNeituiApp(5, 4, "", 0L, mErrorCodeStr, ExitGame.getInst().getScence(), 0, 0L);
    }

    /**
     * 本函数逻辑：
     * 1）按轮转顺序，从mInfoList取出一份Info对象
     * 2）看是否在新用户样式推广的有效时间内
     * 3）看是否已安装,已安装则不展示 -> 进行下一次循环
     * 4）看是否在有效时间内 -> 进行下一次循环
     * 5）看和其他推广来回切换的阈值 -> 进行下一次循环
     * 6）看是否超过自然天阈值展示上限 -> 进行下一次循环
     * 7）看是否已经点击过该推广 -> 进行下一次循环
     * 8）看是否已经完成了图像素材下载 -> 进行下一次循环
     * 9）看是否“贪婪屏蔽”的时间段 -> 进行下一次循环
     * 10）看是否超过每日上限 -> 进行下一次循环
     * 11）全部符合 -> 队列mAdCansShowList，即找到了要展示的Info
     * 12）全部的推广都检测失败后，重置全部推广的轮转次数，重新走一遍
     */
    @Override
    public boolean canShow(boolean isBackToHome,boolean isIgnoreNum) {
        LogUtil.d("internal_push", "ExitGameParseCloudData.canShow()");
        // Cleared first so that a chosen entry or missing-material record from an earlier call
        // cannot be shown or reported again.
        mAdCansShowList.clear();
        mAdHitTopDataList.clear();
        materialNotDownloadedInfoList.clear();

        boolean shouldContinue = true;

        //保证本地存有内容，不为空的情况下才进行判断过滤
        getDataList();

        if (!mInfoList.isEmpty()) {//有数据

            // 检查退出页入口上次展示时间，和入口间隔时间不符合的话，不进行展示
            long lastShowOpenScreenTime = SharePreferenceHelper.getLong("last_show_open_screen_time" + getSectionName(), 0);
            long lastShowHitTopTime = SharePreferenceHelper.getLong("last_show_hit_top_time" + getSectionName(), 0);
            // When the last hit-top show was not today, the day and rotation counters of hit-top
            // entries are cleared below before filtering.
            boolean isSameNaturalDay = CommonUtil.isToday(lastShowHitTopTime);
            // 贪婪屏蔽时间
            long lastShieldTime = SharePreferenceHelper.getLong("last_last_shield_time" + getSectionName(), 0);

            boolean canShow = false;

            int size = mInfoList.size();
            for (int index = 0; index < size; index++) {
                //按轮转顺序，从mInfoList取出一份Info对象
                Info info = mInfoList.get(index);

                if (info == null) {
                    continue;
                }

                // A hit-top promotion has its day counters cleared when the last hit-top show was
                // not today. isSameNaturalDay is read once before the loop, so every hit-top promotion in
                // this pass is reset together.
                if (!isSameNaturalDay && info.isHitTopApp()) {
                    info.setHaveDayLimit(0);
                    info.setHaveRotationTimes(0);//把展示次数设置为0
                    LogUtil.d("internal_push", "canShow()  不是相同自然天，重置爆款当天展示次");
                }

                // Reset per entry for the same reason as in the second pass; here failures are
                // only logged and not added to the error string.
                FilterHelper.s_error_code_check = 0;

                // 条件 1：判断当前推广是否 在新用户的有效时间内
                shouldContinue = FilterHelper.checkNewPlayerShow(info,isBackToHome);
                //b 条件 2：判断没有安装
                if (shouldContinue) {
                    shouldContinue = FilterHelper.checkIsNotInstalled(mContext, info);
                }
                //b 条件 3：判断是否在有效时间内
                if (shouldContinue) {
                    shouldContinue = FilterHelper.checkTimeValid(info);
                }

                //b 条件 4：判断和之前展示的推广是否超过规定时间
                if (shouldContinue) {
                    // The two last-show times come from getInfoForShowNt, which writes one or the
                    // other depending on whether the shown entry was hit-top.
                    shouldContinue = FilterHelper.checkInterval(info, lastShowOpenScreenTime, lastShowHitTopTime);
                }
                //b 条件 5：自然天展示次数小于阈值
                if (shouldContinue) {
                    shouldContinue = FilterHelper.checkShowTimes(info);
                }
                //b 条件 6：是否点击过
                if (shouldContinue) {
                    shouldContinue = FilterHelper.checkIsNotClicked(info);
                }
                //b 条件 7：下载图片
                if (shouldContinue) {
                    shouldContinue = FilterHelper.checkIconImgDownloaded(info);
                }
                //b 条件 8：时间贪婪屏蔽时间
                if (shouldContinue) {
                    shouldContinue = FilterHelper.checkShieldTime(info, lastShieldTime);
                }
                //b 条件 9：每日上限
                if (shouldContinue) {
                    shouldContinue = FilterHelper.checkDayLimit(info);
                }

                if (!shouldContinue) {
                    LogUtil.d("internal_push", "name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                    continue;
                }

                mAdCansShowList.add(info);
                LogUtil.d("internal_push", "name:" + info.getProName() + "  pro_id:" + info.getProId() + "  filter rusult:" + FilterHelper.getErrorCodeStr(FilterHelper.s_error_code_check));
                //所有条件都符合,检测成功
                canShow = true;
                // The first entry that passes wins; the entries after it are not checked in this
                // call.
                break;
            }
            LogUtil.d("internal_push", "ExitGameParseCloudData.canShow()  canShow:" + canShow + "  mInfoList.size()" + mInfoList.size());

            //所有推广按轮转顺序轮一圈之后，即所有推广的条件都检测失败后。重置所有推广的HaveRotationTimes，然后判断是否有推广符合展示。
            if (!canShow) {
                // The result of the second pass, which runs after rotation counts are reset,
                // becomes the result of canShow.
                return resetHaveRotationTimesAndCheckAgain(isBackToHome);
            }

            return canShow;
        } else {//没数据
            LogUtil.d("internal_push", "ExitGameParseCloudData.canShow()  没有数据");
            // With no data, reports code 17 when returning to home and 16 otherwise, with message
            // "10".
            int code = isBackToHome ? 17 : 16;
            ReportDataHelper.getInst().reportNeituiApp(5, code, "", 0L, String.valueOf(10), ExitGame.getInst().getScence(), 0, 0L);
            return false;
        }
    }

    public InfoForShowExitGame getInfoForShowNt(boolean report) {
        LogUtil.d("internal_push", "ExitGameParseCloudData.getInfoForShow()");
        // Returns null when canShow was not called or chose nothing, because mAdCansShowList is
        // filled only there.
        if (mAdCansShowList.isEmpty()) {
            return null;
        }

        //取出第一个元素
        Info info = mAdCansShowList.get(0);
        //更新展示次数
        updateShowedStatus(info.getProId(), 1);
        //更新最近展示时间
        if (!info.isHitTopApp()) {
            // A normal entry updates the open-screen time and a hit-top entry updates the hit-top
            // time; both feed checkInterval, and the hit-top time also decides the day reset in
            // canShow.
            SharePreferenceHelper.setLong("last_show_open_screen_time" + getSectionName(), System.currentTimeMillis());
        } else {
            SharePreferenceHelper.setLong("last_show_hit_top_time" + getSectionName(), System.currentTimeMillis());
        }

        // The show is counted and timed whether or not it is reported; report only controls the
        // code-1 report.
        if (report) {
            //上报展示
            ReportDataHelper.getInst().reportNeituiApp(5, 1, info.getPkgName(), info.getProId(), "", ExitGame.getInst().getScence(), 0, info.getPriority());
        }
            // Carries the local icon path filled in by getDataList rather than the remote icon
            // URL.
            return new InfoForShowExitGame(info.getProId(), info.getPkgName(),
                    info.getProName(), info.getLocalPathIconImg(), info.getTitle(), info.getSubtitle(),
                    info.getProType(), info.getRewardCounts(), info.getJumpType(), info.getJumpUrl(), info.getButtonTxt(),info.getPriority());

    }

    @Override
    public String getInfoForShow(boolean report) {
        InfoForShowExitGame infoForShowNt = getInfoForShowNt(report);
        // Same selection and side effects as getInfoForShowNt, returned as JSON, or null when
        // nothing was chosen.
        return infoForShowNt == null ? null : infoForShowNt.toJson();
    }
}
