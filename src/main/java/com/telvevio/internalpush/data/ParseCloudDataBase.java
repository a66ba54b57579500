/*
 * Holds one cloud section's promotion entries together with their per-entry counters. parseData
 * turns the section's JSON array into Info objects, puts back the counters saved under the
 * section's key, and swaps the result in as the current list. updateShowedStatus then changes the
 * counters as entries are shown or clicked, and saves the whole list again each time. Subclasses
 * name the section and decide which entry can show; download code marks entries by pro id, and
 * failures for missing images or video are collected for reporting.
 */
package com.telvevio.internalpush.data;

import android.content.Context;
import android.text.TextUtils;

import com.telvevio.base.util.AppStoreInfo;
import com.telvevio.internalpush.ReportDataHelper;
import com.telvevio.internalpush.utils.FilterHelper;
import com.telvevio.internalpush.utils.SharePreferenceHelper;
import com.telvevio.internalpush.utils.imgutil.IImgPath;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A card's cloud section: its entries in cloud order, each with the show and click counters kept
 * in the preference "promotion_app_status" + section.
 */
public abstract class ParseCloudDataBase implements IImgPath {
    protected Context mContext;
    /**
     * parseData replaces this list with a new one instead of changing it in place, so a list
     * obtained earlier from getDataList keeps the old entries.
     */
    protected CopyOnWriteArrayList<Info> mInfoList = new CopyOnWriteArrayList<>();
    protected CopyOnWriteArrayList<Info> mAdCansShowList = new CopyOnWriteArrayList<>();
    /**
     * Rebuilt from the new list on every parseData, keeping only the entries whose isHitTopApp is
     * true.
     */
    protected CopyOnWriteArrayList<Info> mAdHitTopDataList = new CopyOnWriteArrayList<>();
    /**
     * Filled by addMaterialNotDownloadInfo and read by doReportOfMaterialNotDownload; nothing in
     * this class empties it.
     */
    protected List<MaterialNotDownloadInfo> materialNotDownloadedInfoList = new CopyOnWriteArrayList<>();
    protected String mErrorCodeStr = "";
    protected boolean mHaveShowedOnece = false;
    protected Info mCurShowInfo;

    public abstract String getSectionName();

    public abstract boolean canShow(boolean b1, boolean b2);

    public abstract String getInfoForShow(boolean b);

    public CopyOnWriteArrayList<Info> getDataList() {
        return mInfoList;
    }

    /**
     * Reads the section (a JSON array of entries); null or bad JSON gives no entries. The saved
     * counters are put back on the entries they belong to.
     */
    public void parseData(String json) {
        CopyOnWriteArrayList<Info> list = new CopyOnWriteArrayList<>();
        try {
            // Null or empty JSON is parsed as an empty array, so it gives no entries without
            // throwing.
            JSONArray array = new JSONArray(TextUtils.isEmpty(json) ? "[]" : json);
            for (int i = 0; i < array.length(); i++) {
                list.add(parseInfo(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            // One bad entry discards every entry parsed so far, leaving the section empty rather
            // than partial.
            list.clear();
        }
        // The counters are restored before the list is published, so no reader of mInfoList sees
        // new entries with zeroed counters.
        restorePromotionStatus(list);
        mInfoList = list;
        mAdHitTopDataList.clear();
        for (Info info : list) {
            if (info.isHitTopApp()) {
                mAdHitTopDataList.add(info);
            }
        }
    }

    private static Info parseInfo(JSONObject o) {
        // Missing keys fall back to org.json's defaults: "" for strings, 0 for numbers and false
        // for flags. The exception is bgCanClick, which defaults to true.
        Info info = new Info();
        info.setProId(o.optLong(FilterHelper.KEY_PRO_ID));
        info.setPkgName(o.optString(FilterHelper.KEY_PKG_NAME));
        info.setProName(o.optString(FilterHelper.KEY_PRO_NAME));
        info.setTitle(o.optString(FilterHelper.KEY_TITLE));
        info.setSubtitle(o.optString(FilterHelper.KEY_SUBTITLE));
        info.setIconImg(o.optString(FilterHelper.KEY_ICON_URL));
        info.setBgImg(o.optString(FilterHelper.KEY_BG_IMAGE_URL));
        info.setButtonImg(o.optString("btn_image_url"));
        info.setButtonImg2(o.optString("btn_image_url2"));
        info.setVideoUrl(o.optString(FilterHelper.KEY_VIDEO_URL));
        info.setVideoWidth(o.optInt(FilterHelper.KEY_VIDEO_WIDTH));
        info.setVideoHeight(o.optInt(FilterHelper.KEY_VIDEO_HEIGHT));
        info.setVideoSize(o.optLong("video_size"));
        info.setPlayableUrl(o.optString(FilterHelper.KEY_PLAYABLE_URL));
        info.setProType(o.optInt(FilterHelper.KEY_PUSH_SCENE_TYPE));
        info.setRewardCounts(o.optInt(FilterHelper.KEY_REWARD_COUNTS));
        info.setButtonTxt(o.optString(FilterHelper.KEY_BUTTON_TXT));
        info.setButtonTxt2(o.optString(FilterHelper.KEY_BUTTON_TXT2));
        info.setButtonMoving(o.optBoolean(FilterHelper.KEY_BUTTON_MOVING));
        info.setDownloads(o.optString(FilterHelper.KEY_DOWNLOADS));
        info.setCommentStar(o.optLong(FilterHelper.KEY_COMMENT_STAR));
        info.setIsLocalPresets(o.optBoolean(FilterHelper.KEY_IS_LOCAL));
        info.setDisplayType(o.optInt(FilterHelper.KEY_DISPLAY_TYPE));
        info.setBtnLayoutPercentage(o.optDouble(FilterHelper.KEY_BTN_LAYOUT_PERCENTAGE, 0));
        info.setBgCanClick(o.optBoolean(FilterHelper.KEY_BG_CAN_CLICK, true));
        info.setShowType(o.optInt(FilterHelper.KEY_SHOW_TYPE));
        info.setPriority(o.optLong(FilterHelper.KEY_PRIORITY));
        info.setInstallTime(o.optInt(FilterHelper.KEY_INSTALL_TIME));
        info.setAdTagShow(o.optBoolean(FilterHelper.KEY_AD_TAG_SHOW));
        info.setDefaultJumpUrl(o.optString(FilterHelper.KEY_DEFAULT_JUMP_URL));
        info.setJumpType(o.optInt(FilterHelper.KEY_JUMP_TYPE));
        info.setJumpUrl(o.optString(FilterHelper.KEY_JUMP_URL));
        info.setStartTime(o.optLong("start_time"));
        info.setEndTime(o.optLong("end_time"));
        info.setShowTimes(o.optInt("show_times"));
        info.setIntervalTime(o.optLong("interval_time"));
        info.setRotationTimes(o.optInt("rotation_times"));
        info.setClickDis(o.optBoolean("click_dis"));
        info.setShieldTime(o.optInt("shield_time"));
        info.setNewPlayer(o.optInt("new_player"));
        info.setDayLimit(o.optInt("day_limit"));
        info.setPriorityRedDot(o.optInt("priority_red_dot"));
        info.setShowByStartup(o.optInt("show_by_startup"));
        JSONArray stores = o.optJSONArray(FilterHelper.KEY_APPSTORE);
        // A missing store array adds no stores, and items that are not JSON objects are skipped.
        for (int i = 0; stores != null && i < stores.length(); i++) {
            JSONObject store = stores.optJSONObject(i);
            if (store != null) {
                info.addAppStoreInfo(new AppStoreInfo(store.optString(FilterHelper.KEY_APPSTORE_PKG), store.optString(FilterHelper.KEY_APPSTORE_MARKET)));
            }
        }
        return info;
    }

    private void restorePromotionStatus(List<Info> list) {
        try {
            // The key is the fixed prefix plus getSectionName(), so each section reads back only
            // the array that savePromotionStatus wrote for it.
            JSONArray saved = new JSONArray(SharePreferenceHelper.getString(SharePreferenceHelper.PROMOTION_APP_STATUS + getSectionName(), "[]"));
            for (int i = 0; i < saved.length(); i++) {
                JSONObject s = saved.getJSONObject(i);
                // Each saved record is matched by pro id against every entry, so duplicated ids
                // all receive the same counters. Records that match no entry are ignored, and the
                // next save drops them because it writes only the current list.
                for (Info info : list) {
                    if (info.getProId() == s.optLong("pro_id")) {
                        info.setHaveShowedCount(s.optInt("have_showed_count"));
                        info.setLastShowTime(s.optLong("last_show_time"));
                        info.setHaveClicked(s.optBoolean("have_clicked"));
                        info.setHaveRotationTimes(s.optInt("have_rotation_times"));
                        info.setHaveDayLimit(s.optInt("have_day_limit"));
                        info.setLastErrorCode(s.optInt("last_error_code"));
                    }
                }
            }
        } catch (Exception e) {
            // nothing saved yet, or unreadable: the counters start at zero
        }
    }

    /**
     * Writes one record per entry and replaces the whole saved array, so an entry that is no
     * longer in the list loses its counters on the next save.
     */
    public void savePromotionStatus(List<Info> list) {
        JSONArray array = new JSONArray();
        try {
            for (Info info : list) {
                array.put(new JSONObject().put("pro_id", info.getProId())
                        .put("have_showed_count", info.getHaveShowedCount())
                        .put("last_show_time", info.getLastShowTime())
                        .put("have_clicked", info.isHaveClicked())
                        .put("have_rotation_times", info.getHaveRotationTimes())
                        .put("have_day_limit", info.getHaveDayLimit())
                        .put("last_error_code", info.getLastErrorCode()));
            }
        } catch (Exception e) {
            // On any failure nothing is written, so the previously saved counters stay as they
            // were.
            return;
        }
        SharePreferenceHelper.setString(SharePreferenceHelper.PROMOTION_APP_STATUS + getSectionName(), array.toString());
    }

    /**
     * Counts an event of an entry, then saves the counters: 1 shown, 2 clicked, 3 red dot
     * clicked (counts as seen).
     */
    public void updateShowedStatus(long proId, int status) {
        // Every entry with the given pro id is updated. An unknown id or status changes nothing,
        // but the list is still saved.
        for (Info info : mInfoList) {
            if (info.getProId() != proId) {
                continue;
            }
            if (status == 1) {
                // A show raises the show, rotation and day counters together and stamps the time;
                // for example, counts 2, 2 and 1 become 3, 3 and 2.
                info.setHaveShowedCount(info.getHaveShowedCount() + 1);
                info.setLastShowTime(System.currentTimeMillis());
                info.setHaveRotationTimes(info.getHaveRotationTimes() + 1);
                info.setHaveDayLimit(info.getHaveDayLimit() + 1);
            } else if (status == 2) {
                info.setHaveClicked(true);
            } else if (status == 3) {
                // Marks the entry as seen without counting another show: a count of 0 becomes 1,
                // and a count of 3 stays 3.
                info.setHaveShowedCount(Math.max(1, info.getHaveShowedCount()));
            }
        }
        savePromotionStatus(mInfoList);
    }

    /** Keeps an entry that failed for want of one of its images or its video. */
    protected void addMaterialNotDownloadInfo(Info info, int errorCode) {
        // The error code decides which URL is recorded; any other code keeps nothing. The scene is
        // always recorded as 0.
        String url = errorCode == FilterHelper.ERROR_CODE_BG_IMG_NOT_DOWNLOADED ? info.getBgImg()
                : errorCode == FilterHelper.ERROR_CODE_BTN_IMG_NOT_DOWNLOADED ? info.getButtonImg()
                : errorCode == FilterHelper.ERROR_CODE_ICON_IMG_NOT_DOWNLOADED ? info.getIconImg()
                : errorCode == FilterHelper.ERROR_CODE_VIDEO_NOT_DOWNLOADED ? info.getVideoUrl() : null;
        if (url != null) {
            materialNotDownloadedInfoList.add(new MaterialNotDownloadInfo(info.getProId(), info.getPkgName(), url, info.getPriority(), 0));
        }
    }

    protected void doReportOfMaterialNotDownload(int module) {
        for (MaterialNotDownloadInfo material : materialNotDownloadedInfoList) {
            // Each kept entry is reported with action 4 under the given module, so a second call
            // reports the same entries again.
            ReportDataHelper.getInst().reportNeituiApp(module, 4, material.mPkgName, material.mProId, material.mMaterialUrl, material.mScenes, 0, material.mPriority);
        }
    }

    public boolean setLocalPath(long proId, String path) {
        // Every entry with the id gets the path; the result only tells whether at least one entry
        // matched.
        boolean found = false;
        for (Info info : mInfoList) {
            if (info.getProId() == proId) {
                info.setLocalPathVideo(path);
                found = true;
            }
        }
        return found;
    }

    public void setDownloadFailTag(long proId) {
        for (Info info : mInfoList) {
            // Flags every matching entry; resetDownloadFailTag below clears the flag on all
            // entries.
            if (info.getProId() == proId) {
                info.setDownloadFail(true);
            }
        }
    }

    public void resetDownloadFailTag() {
        for (Info info : mInfoList) {
            info.setDownloadFail(false);
        }
    }

    public void resetCurShowInfo() {
        mCurShowInfo = null;
    }
}
