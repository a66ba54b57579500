/*
 * Holds one promotion's full record as plain mutable state: display content such as icon,
 * background, button images, video and texts, with each remote image or video field paired with a
 * local-path field, plus schedule and limit settings and fields named as progress counters. No
 * method checks or links these values. Each setter only stores its argument and each getter
 * returns the field, so any ordering, limit or sync rule lives with the callers. The only derived
 * answer is isHitTopApp, which compares the stored priority with HIT_TOP_APP_PRIORITY. The two
 * lists start empty and are handed out directly, so edits made through their getters change this
 * object.
 */
package com.telvevio.internalpush.data;

import com.telvevio.base.util.AppStoreInfo;

import java.util.ArrayList;

public class Info {

    /**
     * Marker priority read by isHitTopApp here and in InfoForShow. The int is widened to long for
     * the comparison with mPriority, so only a priority of exactly 999 matches; 998 or 1000 do
     * not.
     */
    public static final int HIT_TOP_APP_PRIORITY = 999;
    /**
     * Each remote field and its local-path partner (icon, background, both button images, video)
     * are independent fields. Setting one never updates or clears the other, so a changed URL can
     * sit beside a local path stored for an earlier one.
     */
    private String mIconImg;
    private String mLocalPathIconImg;
    private String mBgImg;
    private String mLocalPathBgImg;
    private String mTitle;
    private String mSubtitle;
    private String mPkgName;
    private int mProType;
    private int mRewardCounts;
    private String mVideoUrl;
    private String mLocalPathVideo;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mNewPlayer;
    private long mVideoSize;
    private String mButtonImg;
    private String mLocalPathButtonImg;
    private String mJumpUrl;
    private int mJumpType;
    private long mCommentStar;
    private String mDownloads;
    private String mButtonImg2;
    private String mLocalPathButtonImg2;
    /**
     * The schedule and limit settings from here down (start and end time, show times, interval,
     * shield time, rotation times, day limit) sit beside progress fields (mHaveShowedCount,
     * mLastShowTime, mHaveRotationTimes, mHaveDayLimit). This class never compares a setting with
     * its progress field.
     */
    private long mStartTime;
    private long mEndTime;
    private int mShowTimes;
    private long mIntervalTime;
    private int mShieldTime;
    private String mProName;
    private long mProId;
    /**
     * Declared long while the constant it is tested against is an int; any long can be stored, but
     * only 999 counts as top.
     */
    private long mPriority;
    private int mRotationTimes;
    /**
     * Named without the m prefix, so the getter isClickDis has the same identifier as the field;
     * Java allows a method and a field to share a name.
     */
    private boolean isClickDis;
    private int mHaveShowedCount;
    private long mLastShowTime;
    private boolean mHaveClicked;
    private int mHaveRotationTimes;
    private String mButtonTxt;
    private String mButtonTxt2;
    /**
     * Stored as given, with no range check and no rounding.
     */
    private double mBtnLayoutPercentage;
    private int mDisplayType;
    private int mPriorityRedDot;
    private int mShowByStartup;
    private int mLastErrorCode;
    private int mInstallTime;
    private String mDefaultJumpUrl;

    /**
     * Reached through isAdTagShow and setAdTagShow, whose names do not follow the field name; it
     * is false until set.
     */
    private boolean mShowAdTag;//是否显示广告标识
    /**
     * Reads mBgCanClick, which is declared further down; declaration order does not matter for
     * instance members.
     */
    public boolean isBgCanClick() {
        return mBgCanClick;
    }

    public void setBgCanClick(boolean bgCanClick) {
        mBgCanClick = bgCanClick;
    }

    /**
     * The initializer runs during construction, so the flag is true on a new object until
     * setBgCanClick(false) is called.
     */
    private boolean mBgCanClick = true;//背景图是否可点击

    public int getInstallTime() {
        return mInstallTime;
    }

    public void setInstallTime(int installTime) {
        mInstallTime = installTime;
    }

    public boolean isButtonMoving() {
        return mButtonMoving;
    }

    public void setButtonMoving(boolean buttonMoving) {
        mButtonMoving = buttonMoving;
    }

    /**
     * Defaults to false; only setButtonMoving changes it.
     */
    private boolean mButtonMoving;

    private int mShowType;

    private String mPlayableUrl;

    /**
     * False on every new object; only setIsLocalPresets sets it.
     */
    private boolean mIsLocalPresets = false; // 是否为本地预置数据标识

    /**
     * Created eagerly and never replaced by this class, because there is no setter for it, so
     * getAppStoreInfoList does not return null. Entries arrive only through addAppStoreInfo or
     * through edits to the returned list.
     */
    protected ArrayList<AppStoreInfo> mAppStoreInfoList = new ArrayList<>();// 应用商店信息列表

    private boolean mIsDownloading = false; // 下载中

    /**
     * Independent of mIsDownloading: setting one flag never clears the other, so both can be true
     * at once.
     */
    private boolean mDownloadFail = false; // 下载失败

    /**
     * Has no setter and no add method; the only way to fill it is to modify the list returned by
     * getLanList.
     */
    private ArrayList<LanguageAdapt> mLanList = new ArrayList<>(); // 多语言适配
    /**
     * Limit and progress pair kept as plain ints that default to 0; nothing here resets
     * mHaveDayLimit when a day changes.
     */
    private int mDayLimit;
    private int mHaveDayLimit;

    public String getDefaultJumpUrl() {
        return mDefaultJumpUrl;
    }

    public void setDefaultJumpUrl(String defaultJumpUrl) {
        mDefaultJumpUrl = defaultJumpUrl;
    }


    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public int getShowTimes() {
        return mShowTimes;
    }

    public void setShowTimes(int showTimes) {
        mShowTimes = showTimes;
    }

    public long getIntervalTime() {
        return mIntervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        mIntervalTime = intervalTime;
    }

    public String getProName() {
        return mProName;
    }

    public void setProName(String proName) {
        mProName = proName;
    }

    public long getProId() {
        return mProId;
    }

    public void setProId(long proId) {
        mProId = proId;
    }

    public long getPriority() {
        return mPriority;
    }

    public void setPriority(long priority) {
        mPriority = priority;
    }

    public int getRotationTimes() {
        return mRotationTimes;
    }

    public void setRotationTimes(int rotationTimes) {
        mRotationTimes = rotationTimes;
    }

    public boolean isClickDis() {
        return isClickDis;
    }

    public void setClickDis(boolean clickDis) {
        isClickDis = clickDis;
    }

    public String getBgImg() {
        return mBgImg;
    }

    public void setBgImg(String bgImg) {
        mBgImg = bgImg;
    }

    public String getLocalPathBgImg() {
        return mLocalPathBgImg;
    }

    public void setLocalPathBgImg(String localPathBgImg) {
        mLocalPathBgImg = localPathBgImg;
    }

    public String getButtonImg() {
        return mButtonImg;
    }

    public void setButtonImg(String buttonImg) {
        mButtonImg = buttonImg;
    }

    public String getButtonImg2() {
        return mButtonImg2;
    }

    public void setButtonImg2(String buttonImg2) {
        mButtonImg2 = buttonImg2;
    }

    public String getLocalPathButtonImg() {
        return mLocalPathButtonImg;
    }

    public void setLocalPathButtonImg(String localPathButtonImg) {
        mLocalPathButtonImg = localPathButtonImg;
    }

    public String getLocalPathButtonImg2() {
        return mLocalPathButtonImg2;
    }

    public void setLocalPathButtonImg2(String localPathButtonImg2) {
        mLocalPathButtonImg2 = localPathButtonImg2;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        mJumpUrl = jumpUrl;
    }

    public int getJumpType() {
        return mJumpType;
    }

    public void setJumpType(int jumpType) {
        mJumpType = jumpType;
    }

    public int getHaveShowedCount() {
        return mHaveShowedCount;
    }

    public void setHaveShowedCount(int haveShowedCount) {
        mHaveShowedCount = haveShowedCount;
    }

    public long getLastShowTime() {
        return mLastShowTime;
    }

    public void setLastShowTime(long lastShowTime) {
        mLastShowTime = lastShowTime;
    }

    public boolean isHaveClicked() {
        return mHaveClicked;
    }

    public void setHaveClicked(boolean haveClicked) {
        mHaveClicked = haveClicked;
    }

    public int getHaveRotationTimes() {
        return mHaveRotationTimes;
    }

    public void setHaveRotationTimes(int haveRotationTimes) {
        mHaveRotationTimes = haveRotationTimes;
    }

    public String getIconImg() {
        return mIconImg;
    }

    public void setIconImg(String iconImg) {
        mIconImg = iconImg;
    }

    public String getLocalPathIconImg() {
        return mLocalPathIconImg;
    }

    public void setLocalPathIconImg(String localPathIconImg) {
        mLocalPathIconImg = localPathIconImg;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public int getProType() {
        return mProType;
    }

    public void setProType(int proType) {
        mProType = proType;
    }

    public int getRewardCounts() {
        return mRewardCounts;
    }

    public void setRewardCounts(int rewardCounts) {
        mRewardCounts = rewardCounts;
    }

    public int getNewPlayer() {
        return mNewPlayer;
    }

    public void setNewPlayer(int newPlayer) {
        mNewPlayer = newPlayer;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        mVideoUrl = videoUrl;
    }

    public String getLocalPathVideo() {
        return mLocalPathVideo;
    }

    public void setLocalPathVideo(String localPathVideo) {
        mLocalPathVideo = localPathVideo;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        mVideoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        mVideoHeight = videoHeight;
    }

    public long getCommentStar() {
        return mCommentStar;
    }

    public void setCommentStar(long commentStar) {
        mCommentStar = commentStar;
    }

    public String getDownloads() {
        return mDownloads;
    }

    public void setDownloads(String downloads) {
        mDownloads = downloads;
    }

    public long getVideoSize() {
        return mVideoSize;
    }

    public void setVideoSize(long videoSize) {
        mVideoSize = videoSize;
    }

    public int getShieldTime() {
        return mShieldTime;
    }

    public void setShieldTime(int shieldTime) {
        mShieldTime = shieldTime;
    }

    public String getButtonTxt() {
        return mButtonTxt;
    }

    public void setButtonTxt(String buttonTxt) {
        mButtonTxt = buttonTxt;
    }

    public String getButtonTxt2() {
        return mButtonTxt2;
    }

    public void setButtonTxt2(String buttonTxt2) {
        mButtonTxt2 = buttonTxt2;
    }

    public double getBtnLayoutPercentage() {
        return mBtnLayoutPercentage;
    }

    public void setBtnLayoutPercentage(double btnLayoutPercentage) {
        mBtnLayoutPercentage = btnLayoutPercentage;
    }

    /**
     * Returns the field itself, not a copy, so clearing or adding through the result changes this
     * record.
     */
    public ArrayList<AppStoreInfo> getAppStoreInfoList() {
        return mAppStoreInfoList;
    }

    /**
     * Appends with no duplicate or null check; adding the same store twice leaves two entries, and
     * a null entry is stored as is.
     */
    public void addAppStoreInfo(AppStoreInfo appStoreInfo) {
        mAppStoreInfoList.add(appStoreInfo);
    }

    public int getDisplayType() {
        return mDisplayType;
    }

    public void setDisplayType(int displayType) {
        mDisplayType = displayType;
    }

    public int getPriorityRedDot() {
        return mPriorityRedDot;
    }

    public void setPriorityRedDot(int priorityRedDot) {
        this.mPriorityRedDot = priorityRedDot;
    }

    public int getShowByStartup() {
        return mShowByStartup;
    }

    public void setShowByStartup(int showByStartup) {
        this.mShowByStartup = showByStartup;
    }

    public int getLastErrorCode() {
        return mLastErrorCode;
    }

    public void setLastErrorCode(int lastErrorCode) {
        this.mLastErrorCode = lastErrorCode;
    }

    public boolean isAdTagShow() {
        return mShowAdTag;
    }

    public void setAdTagShow(boolean showAdTag) {
        this.mShowAdTag = showAdTag;
    }

    public int getShowType() {
        return mShowType;
    }

    public void setShowType(int showType) {
        mShowType = showType;
    }

    public String getPlayableUrl() {
        return mPlayableUrl;
    }

    public void setPlayableUrl(String playableUrl) {
        mPlayableUrl = playableUrl;
    }

    /**
     * Returns the live list, so callers add language entries directly through the result.
     */
    public ArrayList<LanguageAdapt> getLanList() {
        return mLanList;
    }

    public boolean isLocalPresets() {
        return mIsLocalPresets;
    }

    public void setIsLocalPresets(boolean isLocalPresets) {
        mIsLocalPresets = isLocalPresets;
    }

    /**
     * The doubled "isIs" in the name is kept as it stands; the method reads mIsDownloading.
     */
    public boolean isIsDownloading() {
        return mIsDownloading;
    }

    public void setIsDownloading(boolean isDownloading) {
        mIsDownloading = isDownloading;
    }

    public boolean isDownloadFail() {
        return mDownloadFail;
    }

    public void setDownloadFail(boolean downloadFail) {
        mDownloadFail = downloadFail;
    }

    public int getDayLimit() {
        return mDayLimit;
    }

    public void setDayLimit(int dayLimit) {
        this.mDayLimit = dayLimit;
    }

    public int getHaveDayLimit() {
        return mHaveDayLimit;
    }

    public void setHaveDayLimit(int haveDayLimit) {
        this.mHaveDayLimit = haveDayLimit;
    }

    /**
     * Example: after setPriority(999) this returns true; with the default priority of 0, or after
     * setPriority(1000), it returns false.
     */
    public boolean isHitTopApp() {
        return HIT_TOP_APP_PRIORITY == mPriority;
    }
}
