/*
 * Forwards game-side calls for promoted content (open-screen and insert-screen ads, result,
 * setting, banner and family-games cards, rewarded and small videos, GIF icons, local
 * notifications) to TelvevioPromotion, logging around most of them. Card-style content is driven
 * by a can-show, get-data, click sequence, and each of those steps reads the shared
 * TelvevioSDK.mContext. The rewarded-video checks also read the shared TelvevioSDK.isVideoCanshow
 * flag, which changeLanguage can clear. A private static flag records whether the engine side has
 * reported itself initialised, and the string notification overload converts a formatted start
 * time to milliseconds before delegating.
 */
package com.telvevio.internalpush;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.telvevio.ChannelInfoUtils;
import com.telvevio.base.util.Commons;
import com.telvevio.base.util.Configure;
import com.telvevio.base.util.DateUtil;
import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.PromotionSdkUtil;

/**
 * Static facade over TelvevioPromotion, called from the game side. Most calls first check
 * TelvevioSDK.mContext and, while it is null, return false, an empty string, or do nothing rather
 * than throwing.
 */
public class TelvevioPromotionUtils {
    /**
     * Written only by setUnityInit and read only by isUnityInit; it starts false, so isUnityInit
     * reports false until the game side calls setUnityInit(true).
     */
    private static boolean mUnityInit = false;

    /**
     * Unlike most methods below, this takes its Context from the caller rather than
     * TelvevioSDK.mContext and does no null check of its own before handing it to
     * PromotionSdkUtil.
     */
    public static void initPromotionSdk(Context context) {
        Log.d("internal_push", "CMPPromotionUtils.initPromotionSdk  UI入口初始化所有进程");
        PromotionSdkUtil.promotionSdkInit(context);
    }

    public static void unInitPromotionSdk() {
        PromotionSdkUtil.promotionSdkUninit();
    }

    public static void pullCloudConfigData(String currentLanguage) {
        // Hard-wires "en" as the fallback, so pullCloudConfigData("fr") behaves exactly as
        // changeLanguage("fr", "en"), including the possible clearing of the rewarded-video flag.
        changeLanguage(currentLanguage, "en");
    }

    public static void changeLanguage(String currentLanguage, String defultLanguage) {
        LogUtil.d("internal_push", "changeLanguage  currentLanguage:" + currentLanguage + "  defultLanguage:" + defultLanguage);
        LogUtil.d("zzb_ads", "changeLanguage ------" + currentLanguage);
        LogUtil.d("zzb_video", "changeLanguage =" + TelvevioSDK.isVideoCanshow);
        // isVideoCanshow is cleared only when TelvevioPromotion.changeLanguage reports true. After
        // that both rewarded-video checks below return false until something else sets the flag
        // again.
        if (TelvevioPromotion.changeLanguage(currentLanguage, defultLanguage)) {
            TelvevioSDK.isVideoCanshow = false;
        }
    }

    public static boolean isInnerPushAppInstalled(String data) {
        boolean installed = false;
        // While the shared context is null, installed stays false, so a caller gets the same
        // answer for "not installed" as for "SDK not ready yet".
        if (TelvevioSDK.mContext != null) {
            installed = TelvevioPromotion.isInnerPushAppInstalled(TelvevioSDK.mContext, data);
        }
        LogUtil.d("internal_push", "isInnerPushAppInstalled:" + installed);
        return installed;
    }

    public static boolean canShowOpenScreen(int scenes, boolean isNewPlayer) {
        LogUtil.d("internal_push", "canShowOpenScreen   scenes:" + scenes + "  isNewPlayer:" + isNewPlayer);
        // Same guard as the other display checks: with no shared context the answer is false and
        // TelvevioPromotion is not asked.
        if (TelvevioSDK.mContext != null) {
            return TelvevioPromotion.canShowOpenScreen(TelvevioSDK.mContext, scenes, isNewPlayer);
        }
        return false;
    }

    public static void showOpenScreen() {
        LogUtil.d("internal_push", "showOpenScreen");
        if (TelvevioSDK.mContext != null) {
            TelvevioPromotion.showOpenScreen(TelvevioSDK.mContext);
        }
    }

    public static boolean canShowInsertScreen() {
        LogUtil.d("internal_push", "canShowInsertScreen");
        if (TelvevioSDK.mContext != null) {
            return TelvevioPromotion.canShowInsertScreen(TelvevioSDK.mContext);
        }
        return false;
    }

    public static void showInsertScreen() {
        LogUtil.d("internal_push", "showInsertScreen");
        if (TelvevioSDK.mContext != null) {
            TelvevioPromotion.showInsertScreen(TelvevioSDK.mContext);
        }
    }

    public static boolean canShowResultCard() {
        LogUtil.d("internal_push", "canShowResultCard");
        if (TelvevioSDK.mContext != null) {
            // Scene is fixed at 0 and the new-player flag at false, so nothing the caller knows
            // about the current scene or player reaches the result-card decision through this
            // entry point.
            return TelvevioPromotion.canShowResultCard(TelvevioSDK.mContext, 0, false);
        }
        return false;
    }

    public static String getResultCardData() {
        LogUtil.d("internal_push", "getResultCardData");
        if (TelvevioSDK.mContext != null) {
            return TelvevioPromotion.getResultCardData(TelvevioSDK.mContext);
        }
        // The data getters here return an empty string, not null, when the context is missing, so
        // callers can pass the value on without a null check but must treat "" as no data.
        return "";
    }

    public static void clickResultCard(String jsonData) {
        LogUtil.d("internal_push", "clickResultCard  jsonData:" + jsonData);
        // When the context is null the click is dropped without error; only the log line above
        // records that it was attempted.
        if (TelvevioSDK.mContext != null) {
            TelvevioPromotion.clickResultCard(TelvevioSDK.mContext, jsonData);
        }
    }

    public static boolean canShowSettingCardRedDot() {
        LogUtil.d("internal_push", "canShowSettingCardRedDot from unity");
        // Held in a local, defaulting to false, so the outcome can be logged after the lookup,
        // unlike canShowSettingCard, which returns the delegate's answer directly.
        boolean canShowSettingCardRedDot = false;
        if (TelvevioSDK.mContext != null) {
            canShowSettingCardRedDot = TelvevioPromotion.canShowSettingCardRedDot(TelvevioSDK.mContext);
        }
        LogUtil.d("internal_push", "canShowSettingCardRedDot:" + canShowSettingCardRedDot);
        return canShowSettingCardRedDot;
    }

    public static boolean canShowSettingCard() {
        LogUtil.d("internal_push", "canShowSettingCard");
        if (TelvevioSDK.mContext != null) {
            return TelvevioPromotion.canShowSettingCard(TelvevioSDK.mContext);
        }
        return false;
    }


    public static String getSettingCardData() {
        LogUtil.d("internal_push", "getSettingCardData");
        if (TelvevioSDK.mContext != null) {
            return TelvevioPromotion.getSettingCardData(TelvevioSDK.mContext);
        }
        return "";
    }

    public static void clickSettingCard(String jsonData) {
        LogUtil.d("internal_push", "clickSettingCard  jsonData:" + jsonData);
        if (TelvevioSDK.mContext != null) {
            TelvevioPromotion.clickSettingCard(TelvevioSDK.mContext, jsonData);
        }
    }

    /**
     * Banner follows the same three-step sequence as the cards: check with canShowBanner, fetch
     * the payload with getBannerData, then report a tap with clickBanner.
     */
    public static boolean canShowBanner() {
        LogUtil.d("internal_push", "canShowBanner");
        if (TelvevioSDK.mContext != null) {
            return TelvevioPromotion.canShowBanner(TelvevioSDK.mContext);
        }
        return false;
    }

    public static String getBannerData() {
        LogUtil.d("internal_push", "getBannerData");
        if (TelvevioSDK.mContext != null) {
            return TelvevioPromotion.getBannerData(TelvevioSDK.mContext);
        }
        return "";
    }

    public static void clickBanner(String jsonData) {
        LogUtil.d("internal_push", "clickBanner  jsonData:" + jsonData);
        if (TelvevioSDK.mContext != null) {
            TelvevioPromotion.clickBanner(TelvevioSDK.mContext, jsonData);
        }
    }


    public static boolean canShowFamilyGamesRedDot() {
        LogUtil.d("internal_push", "canShowFamilyGamesRedDot from unity");
        // Same default-false-then-log pattern as canShowSettingCardRedDot, so a missing context is
        // logged as false rather than skipped.
        boolean canShowFamilyGamesRedDot = false;
        if (TelvevioSDK.mContext != null) {
            canShowFamilyGamesRedDot = TelvevioPromotion.canShowFamilyGamesRedDot(TelvevioSDK.mContext);
        }
        LogUtil.d("internal_push", "canShowFamilyGamesRedDot:" + canShowFamilyGamesRedDot);
        return canShowFamilyGamesRedDot;
    }

    public static boolean canShowFamilyGamesCard() {
        LogUtil.d("internal_push", "canShowFamilyGamesCard");
        if (TelvevioSDK.mContext != null) {
            return TelvevioPromotion.canShowFamilyGamesCard(TelvevioSDK.mContext);
        }
        return false;
    }

    public static String getFamilyGamesData() {
        LogUtil.d("internal_push", "getFamilyGamesData");
        if (TelvevioSDK.mContext != null) {
            return TelvevioPromotion.getFamilyGamesData(TelvevioSDK.mContext);
        }
        return "";
    }

    public static void clickFamilyGameCard(String jsonData) {
        LogUtil.d("internal_push", "clickFamilyGameCard  jsonData:" + jsonData);
        if (TelvevioSDK.mContext != null) {
            TelvevioPromotion.clickFamilyGameCard(TelvevioSDK.mContext, jsonData);
        }
    }

    public static boolean canShowRewardedVideo(int scene, boolean isNewPlayer) {
        LogUtil.d("internal_push", "canShowRewardedVideo   TelvevioSDK.isVideoCanshow=" + TelvevioSDK.isVideoCanshow);
        // This gate runs before TelvevioPromotion is asked. While the flag is false the promotion
        // layer is never consulted for rewarded video.
        if (!TelvevioSDK.isVideoCanshow) {
            return false;
        }
        // Unlike the card checks, this call passes no Context and does not look at
        // TelvevioSDK.mContext at all.
        boolean canShowRewardedVideo = TelvevioPromotion.canShowRewardedVideo(scene, isNewPlayer);
        LogUtil.d("internal_push", "canShowRewardedVideo:" + canShowRewardedVideo);
        return canShowRewardedVideo;
    }

    public static boolean showRewardedVideo(int scene) {
        LogUtil.d("internal_push", "showRewardedVideo");
        // There is no isVideoCanshow gate here, so a show is attempted whatever the flag says; the
        // flag only takes effect for callers that run canShowRewardedVideo first.
        return TelvevioPromotion.showRewardedVideo(scene);
    }

    public static boolean canShowHitTopRewardedVideo(int scenes, boolean isNewPlayer) {
        LogUtil.d("internal_push", "canShowHitTopRewardedVideo   TelvevioSDK.isVideoCanshow=" + TelvevioSDK.isVideoCanshow);
        // Same flag gate as canShowRewardedVideo, but a passing gate leads to a separate hit-top
        // check in TelvevioPromotion.
        if (!TelvevioSDK.isVideoCanshow) {
            return false;
        }
        boolean canShowHitTopRewardedVideo = TelvevioPromotion.canShowHitTopRewardedVideo(scenes, isNewPlayer);
        LogUtil.d("internal_push", "canShowHitTopRewardedVideo:" + canShowHitTopRewardedVideo);
        return canShowHitTopRewardedVideo;
    }

    public static void showHitTopRewardedVideo(int scenes) {
        // Reuses the ordinary rewarded-video path and drops its boolean result, so callers of this
        // variant cannot learn whether a video was shown.
        showRewardedVideo(scenes);
    }

    public static void setSmallVideoAttributes(float videoHeightScale, String settingIconUrl, String resultIconUrl, String showCountInDay) {
        // All four values reach TelvevioPromotion unchanged; showCountInDay stays a String and is
        // not parsed or range-checked here.
        TelvevioPromotion.setSmallVideoAttributes(videoHeightScale, settingIconUrl, resultIconUrl, showCountInDay);
    }

    public static boolean canShowSettingSmallVideo(int scene, boolean isNewPlayer) {
        return TelvevioPromotion.canShowSettingSmallVideo(scene, isNewPlayer);
    }

    public static boolean showSettingSmallVideo(Activity activity, int leftMargin, int bottomMargin, int width, int height, int scene) {
        LogUtil.d("internal_push", "CMPPromotion showSettingSmallVideo");
        // Margins, size and scene are passed straight through; this layer checks neither their
        // range nor their units.
        return TelvevioPromotion.showSettingSmallVideo(activity, leftMargin, bottomMargin, width, height, scene);
    }

    public static void hideSettingSmallVideo(Activity activity) {
        TelvevioPromotion.hideSettingSmallVideo(activity);
    }

    public static boolean canShowResultSmallVideo(int scene, boolean isNewPlayer) {
        return TelvevioPromotion.canShowResultSmallVideo(scene, isNewPlayer);
    }

    public static boolean showResultSmallVideo(Activity activity, int leftMargin, int bottomMargin, int width, int height, int scene) {
        LogUtil.d("internal_push", "CMPPromotion showResultSmallVideo");
        return TelvevioPromotion.showResultSmallVideo(activity, leftMargin, bottomMargin, width, height, scene);
    }

    public static void hideResultSmallVideo(Activity activity) {
        TelvevioPromotion.hideResultSmallVideo(activity);
    }

    public static void onVideoClosed(final boolean isFinish) {
        // This and the five on...Update methods below only write a log line; none of them changes
        // state in this class or calls TelvevioPromotion.
        LogUtil.d("internal_push", "onVideoClosed");
    }

    public static void onCloudDataUpdate() {
        LogUtil.d("internal_push", "onCloudDataUpdate");
    }

    public static void onOpenScreenPushUpdate() {
        LogUtil.d("internal_push", "onOpenScreenPushUpdate");
    }

    public static void onSettingsPushUpdate() {
        LogUtil.d("internal_push", "onSettingsPushUpdate");
    }

    public static void onFamilyGamesPushUpdate() {
        LogUtil.d("internal_push", "onFamilyGamesPushUpdate");
    }

    public static void onBannerPushUpdate() {
        LogUtil.d("internal_push", "onBannerPushUpdate");
    }

    public static void setDebugModel(boolean isDebug) {
        // The debug setting is applied before the log line, so the log reflects a value already
        // handed on.
        TelvevioPromotion.setDebugModel(isDebug);
        LogUtil.d("internal_push", "setDebugModel  isDebug:" + isDebug);
    }

    public static void reportData(String tableName, String json) {
        LogUtil.d("internal_push", "reportData  tableName:" + tableName + "  data:" + json);
        // The table name and JSON payload are logged in full before being forwarded, so anything
        // placed in them appears in the internal_push log.
        TelvevioPromotion.reportData(tableName, json);
    }

    public static void startWebView(String url) {
        TelvevioPromotion.startWebView(url);
    }

    public static void onNetworkChangeNotify(int isNetwork) {
    }

    public static void setUnityInit(boolean isInit) {
        LogUtil.d("internal_push", "setUnityInit  isInit:" + isInit);
        // The last call wins; passing false marks the engine side as not initialised again.
        mUnityInit = isInit;
    }

    public static boolean isUnityInit() {
        return mUnityInit;
    }

    public static void UnitySendMessage(String msg1, String msg2) {
        // Fills in the receiver name from Configure.getUnityMsgReceiverName() and forwards both
        // messages to the three-argument overload.
        UnitySendMessage(Configure.getUnityMsgReceiverName(), msg1, msg2);
    }

    public static void UnitySendMessage(String reciever, String msg1, String msg2) {
    }


    public static String getUniquePsuedoID(Context context) {

        // Passes the caller's context straight to Commons; no shared context or null check is
        // involved.
        return Commons.getUniquePsuedoID(context);
    }


    /**
     * 本地定时通知(不循环)
     *
     * @param context       上下文
     * @param notifyId      id
     * @param startUpDelay  首次触发时间
     */
    public static void setNotify(Context context, int notifyId,
                                 String notifyKey, String notifyInfo, long startUpDelay,
                                 long delayFromThisTime, String goUrl) {
        // This overload fixes repeated to false and passes startUpDelay through as a number,
        // unlike the string overload below, which parses a date first.
        TelvevioPromotion.setNotify(context, false, notifyId, notifyKey, notifyInfo, startUpDelay, delayFromThisTime, goUrl);
    }


    /**
     * 本地定时通知
     *
     * @param context           上下文
     * @param repeated          是否循环
     * @param notifyId          id
     * @param startUpTimeStr    首次触发时间, 格式 yyyy-MM-dd/HH:mm:ss, 解析失败时为0
     * @param delayFromThisTime 循环间隔时间
     */
    public static void setNotify(Context context, boolean repeated, int notifyId,
                                 String notifyKey, String notifyInfo, String startUpTimeStr,
                                 long delayFromThisTime, String goUrl) {
        // Initialised to 0 so that, if the parse throws, the notification is still scheduled with
        // start time 0 instead of the call aborting.
        long startUpTime = 0;
        try {
            // The pattern needs a slash between the date and time parts, so a string using a space
            // there fails to parse and is sent as 0.
            startUpTime = DateUtil.stringToLong(startUpTimeStr, "yyyy-MM-dd/HH:mm:ss");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Logs under the Notify tag through android.util.Log directly, not through LogUtil as most
        // log calls in this class do.
        Log.d("Notify", "setNotify    triggerAtDate:  " + startUpTimeStr + "    triggerAtMillis: " + startUpTime
                + "   intervalTime:" + delayFromThisTime + "   id:" + notifyId+ "   title:" + notifyKey + "  content:" + notifyInfo
                +"   notifyInfo:"+ goUrl);
        TelvevioPromotion.setNotify(context, repeated, notifyId, notifyKey, notifyInfo, startUpTime, delayFromThisTime, goUrl);
    }

    /**
     * 注销通知
     *
     * @param context       上下文
     * @param notificationId id
     */
    public static void cancelNotify(Context context, int notificationId) {
        LogUtil.d("Notify", "cancelNotify     id:" + notificationId);
        TelvevioPromotion.cancelNotify(context, notificationId);
    }

    public static void showGifIcon(Activity activity, int leftMargin, int bottomMargin, int width, int height, String iconUrl, String toUrl){
        // LogUtil.d gets a single argument, the whole message, rather than the tag-plus-message
        // pair used elsewhere.
        LogUtil.d("showGifIcon"+"   leftMargin:"+leftMargin+"   bottomMargin:"+bottomMargin+"   width:"+width+"  height:"+height+"  iconUrl:"+iconUrl +"  toUrl:"+toUrl);
        TelvevioPromotion.showGifIcon(activity, leftMargin, bottomMargin, width, height, iconUrl, toUrl);
    }


    public static void hideGifIcon(Activity activity) {
        LogUtil.d("hideGifIcon");
        TelvevioPromotion.hideGifIcon(activity);
    }

    public static String getOriginaChannel(Activity activity){
        // The Activity goes straight to ChannelInfoUtils; no null check is made on it here.
        return ChannelInfoUtils.getOriginaChannel(activity);
    }



}
