/*
 * A static facade that games call to run in-app cross-promotion: splash and interstitial screens,
 * result-page, settings-page, banner and family-games cards, small and full-screen videos,
 * notifications, a floating GIF icon and event reporting. Each call passes straight to the
 * matching singleton, such as OpenScreen, ResultPage, Setting, Family, Banner, VideoPopManager or
 * InnerPushVideoManager. Most placements follow the same order: first a canShow check, then a
 * getter that returns the card data as a JSON string, then a click call that takes that JSON back
 * and rebuilds a typed info object from it. The settings and family red-dot methods read each
 * other's module state so that the two tabs compete for one dot. Listener setters only work once
 * the push managers hold their callbacks.
 */
package com.telvevio.internalpush;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telvevio.base.util.Configure;
import com.telvevio.base.util.GifIconUtil;
import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.NotifyUtils;
import com.telvevio.base.util.webview.ui.WebViewActivity;
import com.telvevio.internalpush.data.InfoForShow;
import com.telvevio.internalpush.data.InfoForShowFamily;
import com.telvevio.internalpush.data.InfoForShowResultPg;
import com.telvevio.internalpush.data.InfoForShowSetting;
import com.telvevio.internalpush.utils.CommonUtil;
import com.telvevio.internalpush.video.InnerPushVideoManager;
import com.telvevio.internalpush.video.SmallVideoResult;
import com.telvevio.internalpush.video.SmallVideoSetting;

/**
 * Holds no state of its own; every method is static and only forwards, sometimes after logging or
 * a small decision.
 */
public class TelvevioPromotion {

    //修改多语言
    public static boolean changeLanguage(String currentLanguage,String defaultLanguage){
       // Returns whatever CloudHeplerProxy reports for the language switch; nothing is cached
       // here.
       return CloudHeplerProxy.changeLanguage(currentLanguage,defaultLanguage);
    }


    /***************************************************************************************************
     *                                                                                                 *
     * 开屏                                                                                             *
     *                                                                                                 *
     **************************************************************************************************/

    /**
     * 是否可以展示开屏
     */
    public static boolean canShowOpenScreen(Context context, int scenes, boolean isNewPlayer) {
        // The result is stored in a local only so it can be logged with the scene and new-player
        // flag before it is returned unchanged.
        boolean canShowOpenScreen = OpenScreen.getInst().canShow(context, scenes, isNewPlayer);

        LogUtil.d("internal_push", "CMPPromotion.canShowOpenScreen " +
                " scenes:" + scenes + "    isNewPlayer:" + isNewPlayer + "   canShowOpenScreen:" + canShowOpenScreen);
        return canShowOpenScreen;
    }


    /**
     * 展示开屏广告
     */
    public static void showOpenScreen(Context context) {
        // Does not check canShowOpenScreen first, so callers should make that check themselves
        // before showing.
        OpenScreen.getInst().show(context);
    }


    /***************************************************************************************************
     *                                                                                                 *
     * 插屏                                                                                             *
     *                                                                                                 *
     **************************************************************************************************/

    /**
     * 是否可以展示插屏
     */
    public static boolean canShowInsertScreen(Context context) {
        // The caller cannot pass a scene or new-player flag: the check always runs with scene 0
        // and isNewPlayer false.
        return InsertScreen.getInst().canShow(context, 0, false);
    }


    /**
     * 展示插屏
     */
    public static void showInsertScreen(Context context) {
        InsertScreen.getInst().show(context);
    }


    /***************************************************************************************************
     *                                                                                                 *
     * 结算页                                                                                           *
     *                                                                                                 *
     **************************************************************************************************/

    /**
     * 结算页是否展示
     */
    public static boolean canShowResultCard(Context context, int scene, boolean isNewPlayer) {
        // The scene and new-player flag go through to ResultPage unchanged.
        return ResultPage.getInst().canShow(context, scene, isNewPlayer);
    }


    /**
     * 获取结算页数据json
     */
    public static String getResultCardData(Context context) {
        // Returns the card as a JSON string; the same string is later handed back to
        // clickResultCard to identify the clicked card.
        String json = ResultPage.getInst().getInfoForShow(context);
        LogUtil.d("internal_push", "getResultCardData " + " json:" + json);
        return json;
    }


    /**
     * Same card data as getResultCardData, but returned as an InfoForShowResultPg object instead
     * of JSON, so callers skip parsing.
     */
    public static InfoForShowResultPg getResultCardDataNt(Context context) {
        return ResultPage.getInst().getInfoForShowNt(context);
    }


    /**
     * 点击结算页卡片
     */
    public static void clickResultCard(Context context, String json) {
        // The clicked card is rebuilt from the JSON string through the InfoForShowResultPg
        // constructor before the click is passed to ResultPage.
        ResultPage.getInst().onClickAd(context, new InfoForShowResultPg(json));
    }


    /***************************************************************************************************
     *                                                                                                 *
     * 设置页                                                                                           *
     *                                                                                                 *
     **************************************************************************************************/
    /**
     * 设置页是否有红点
     */
    public static boolean canShowSettingCardRedDot(Context context) {
        // Starts from the settings module's own answer, which may be lowered below when the family
        // tab also wants the dot.
        boolean canShowRedDot = Setting.getInst().canShowRedDot(context);
        LogUtil.d("internal_push", "CMPPromotion.canShowSettingCardRedDot  设置页是否有红点:" + canShowRedDot);

        // 如果设置页和家族游戏都有红点，判断红点优先级
        if (canShowRedDot && InternalPushManager.isFamilyGameInit && Family.getInst().canShowRedDot(context)) {

            // Settings keeps the dot only when family priority is not higher. Example: both
            // modules have a dot and family ranks higher, so settings returns false while
            // canShowFamilyGamesRedDot returns true.
            boolean isRedDotPriorityHigher = Family.getInst().isRedDotPriorityHigherThanSetting(context);
            // The leading canShowRedDot is already true inside this branch, so the value is simply
            // the negated priority.
            canShowRedDot = canShowRedDot && !isRedDotPriorityHigher;
            LogUtil.d("internal_push", "CMPPromotion.canShowSettingCardRedDot " +
                    "  家族游戏是否展示红点优先:" + isRedDotPriorityHigher);
        }

        // If the family module is not initialised (isFamilyGameInit false), the branch above is
        // skipped and settings shows its dot without any priority check.
        LogUtil.d("internal_push", "CMPPromotion.canShowSettingCardRedDot 最终优先级展示红点:" + canShowRedDot);
        return canShowRedDot;
    }


    /**
     * 设置页是否展示
     */
    public static boolean canShowSettingCard(Context context) {
        // Card visibility is asked separately from the red dot; the card can show while its dot is
        // withheld by the priority rule.
        return Setting.getInst().canShowSettingCard(context);
    }


    /**
     * 获取设置页数据json
     */
    public static String getSettingCardData(Context context) {
        // JSON form of the settings card, meant to be passed back to clickSettingCard.
        String json = Setting.getInst().getInfoForShow(context);
        LogUtil.d("internal_push", "getSettingCardData " + " json:" + json);
        return json;
    }

    /**
     * banner是否可以显示
     */
    public static boolean canShowBanner(Context context) {
        // Banner visibility comes from the Banner singleton and does not depend on the settings
        // card checks above.
        return Banner.getInst().canShowBanner(context);
    }

    /**
     * 获取banner数据
     */
    public static String getBannerData(Context context) {
        // Returns the banner as JSON; clickBanner expects this string back.
        String json = Banner.getInst().getInfoForShow(context);
        LogUtil.d("internal_push", "getBannerData " + " json:" + json);
        return json;
    }


    /**
     * 点击banner
     */
    public static void clickBanner(Context context, String json) {
        // The banner has no info class of its own here; its JSON is parsed into
        // InfoForShowSetting, the same type the settings card uses.
        Banner.getInst().onClickAd(context, new InfoForShowSetting(json));
    }


    /**
     * 获取设置页数据
     */
    public static InfoForShowSetting getSettingCardDataNt(Context context) {
        // Typed counterpart of getSettingCardData, with no JSON round trip.
        return Setting.getInst().getInfoForShowNt(context);
    }


    /**
     * 点击设置页卡片
     */
    public static void clickSettingCard(Context context, String json) {
        // Parses the JSON into InfoForShowSetting and passes it to Setting to handle the click.
        Setting.getInst().onClickAd(context, new InfoForShowSetting(json));
    }


    /***************************************************************************************************
     *                                                                                                 *
     * 家族游戏                                                                                         *
     *                                                                                                 *
     **************************************************************************************************/

    /**
     * 家族游戏tab是否有红点
     */
    public static boolean canShowFamilyGamesRedDot(Context context) {
        // Mirror of canShowSettingCardRedDot, but this guard checks isSettingInit and the settings
        // dot instead of the family ones.
        boolean canShowRedDot = Family.getInst().canShowRedDot(context);
        LogUtil.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot  家族游戏是否有红点:" + canShowRedDot);

        // 如果家族游戏和设置页都有红点，判断红点优先级
        if (canShowRedDot && InternalPushManager.isSettingInit && Setting.getInst().canShowRedDot(context)) {

            // Both red-dot methods ask the same Family priority question, so when both modules are
            // initialised and both have a dot, one gets it and the other does not.
            boolean isRedDotPriorityHigher = Family.getInst().isRedDotPriorityHigherThanSetting(context);
            // Family keeps its dot only when its priority is higher, the opposite condition to the
            // settings method.
            canShowRedDot = canShowRedDot && isRedDotPriorityHigher;
            LogUtil.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot " +
                    "  家族游戏是否展示红点优先:" + isRedDotPriorityHigher);
        }

        // When settings is not initialised, family keeps its own answer with no priority check.
        LogUtil.d("internal_push", "CMPPromotion.canShowFamilyGamesRedDot 最终优先级展示红点:" + canShowRedDot);
        return canShowRedDot;
    }


    /**
     * 家族游戏卡片是否展示
     */
    public static boolean canShowFamilyGamesCard(Context context) {
        // Card visibility is decided apart from the red dot.
        return Family.getInst().canShowFamilyCard(context);
    }


    /**
     * 获取家族游戏数据json
     */
    public static String getFamilyGamesData(Context context) {
        // JSON form of the family games card, to be passed back to clickFamilyGameCard.
        String json = Family.getInst().getInfoForShow(context);
        LogUtil.d("internal_push", "getFamilyGamesData " + " json:" + json);
        return json;
    }


    /**
     * 点击家族游戏卡片
     */
    public static void clickFamilyGameCard(Context context, String json) {
        // Rebuilds InfoForShowFamily from the JSON before Family handles the click.
        Family.getInst().onClickAd(context, new InfoForShowFamily(json));
    }


    /**
     * 推广的app是否已安装
     *
     * @return true本地已安装
     * false本地未安装
     */
    public static boolean isInnerPushAppInstalled(Context context, String data) {
        // Null or empty data returns false at once, so no parse is tried.
        if (TextUtils.isEmpty(data)) return false;
        // A plain InfoForShow is filled from the JSON, so data from any placement (result,
        // settings, family) can be checked the same way.
        InfoForShow infoForShow = new InfoForShow();
        infoForShow.fromJson(data);
        // The install check itself is done by CommonUtil, using the parsed info.
        return CommonUtil.isInnerPushAppInstalled(context, infoForShow);
    }


    /***************************************************************************************************
     *                                                                                                 *
     * 小视频                                                                                           *
     *                                                                                                 *
     **************************************************************************************************/

    /**
     * 设置小视频属性
     *
     * @param videoPopWindowWidth 宽占全屏比例
     * @param videoServerUrl      视频服务器地址
     * @param appsFlyerKey        AppsFlyer Key
     * @param userID              AppsFlyer UserID
     */
    public static void setSmallVideoAttributes(float videoPopWindowWidth, String videoServerUrl, String appsFlyerKey, String userID) {
        // The width ratio, server URL and AppsFlyer values are stored on the one VideoPopManager
        // singleton, so they are shared by both small-video placements below.
        VideoPopManager.getInstance().setAttributes(videoPopWindowWidth, videoServerUrl, appsFlyerKey, userID);
    }


    /**
     * 设置小视频相对根布局的位置
     *
     * @param footerHeight 底部的高度
     * @param footerWidth  右边整体的宽度
     */
    public static void setVideoPopParentRect(int footerHeight, int footerWidth) {
        // The footer size is kept on the same singleton, not per call, so it stays in effect until
        // it is set again.
        VideoPopManager.getInstance().setRect(footerHeight, footerWidth);
    }


    /***************************************************************************************************
     *                                                                                                 *
     * 设置页小视频                                                                                     *
     *                                                                                                 *
     **************************************************************************************************/

    /**
     * 设置页小视频是否可以展示
     */
    public static boolean canShowSettingSmallVideo(int scene, boolean isNewPlayer) {
        // Static check with no context; the scene and new-player flag decide whether the settings
        // video may play.
        return SmallVideoSetting.isPlayable(scene, isNewPlayer);
    }


    /**
     * 展示设置页小视频
     */
    public static boolean showSettingSmallVideo(Activity activity, int leftMargin, int bottomMargin, int width, int height, int scene) {
        LogUtil.d("internal_push", "CMPPromotion showSettingSmallVideo");
        // The margins and size are given in the activity's layout; the boolean result reports
        // whether playback started.
        return SmallVideoSetting.startPlay(activity, leftMargin, bottomMargin, width, height, scene);
    }


    /**
     * 隐藏设置页小视频
     */
    public static void hideSettingSmallVideo(Activity activity) {
        // setHide(true) comes before hide(), so the manager also records that the pop-up
        // stays hidden and no next video follows, rather than only removing it once. The result-page
        // version below does the same two steps.
        VideoPopManager.getInstance().setHide(true);
        VideoPopManager.getInstance().hide(activity);
    }


    /***************************************************************************************************
     *                                                                                                 *
     * 结算页小视频                                                                                     *
     *                                                                                                 *
     **************************************************************************************************/

    /**
     * 结算页小视频是否可以展示
     */
    public static boolean canShowResultSmallVideo(int scene, boolean isNewPlayer) {
        // Same check as the settings video, but it uses SmallVideoResult's own rules.
        return SmallVideoResult.isPlayable(scene, isNewPlayer);
    }


    /**
     * 展示结算页小视频
     */
    public static boolean showResultSmallVideo(Activity activity, int leftMargin, int bottomMargin, int width, int height, int scene) {
        LogUtil.d("internal_push", "CMPPromotion showResultSmallVideo");
        // Returns whether the result-page video started; the placement values go through
        // unchanged.
        return SmallVideoResult.startPlay(activity, leftMargin, bottomMargin, width, height, scene);
    }


    /**
     * 隐藏结算页小视频
     */
    public static void hideResultSmallVideo(Activity activity) {
        // Hides through the same shared VideoPopManager as the settings video, so this clears
        // whichever small video that manager is showing.
        VideoPopManager.getInstance().setHide(true);
        VideoPopManager.getInstance().hide(activity);
    }


    /***************************************************************************************************
     *                                                                                                 *
     * 全屏视频                                                                                         *
     *                                                                                                 *
     **************************************************************************************************/

    /**
     * 全屏视频是否可以展示
     */
    public static boolean canShowRewardedVideo(int scene, boolean isNewUser) {
        // Full-screen video availability comes from InnerPushVideoManager's static state, so no
        // context is passed.
        return InnerPushVideoManager.isPlayable(scene, isNewUser);
    }


    /**
     * 全屏视频展示
     */
    public static boolean showRewardedVideo(int scene) {
        // The boolean tells the caller whether playback started.
        return InnerPushVideoManager.startPlay(scene);
    }


    /**
     * 游戏最高等级提示语出现时，全屏奖励视频是否可以展示
     */
    public static boolean canShowHitTopRewardedVideo(int scene, boolean isNewPlayer) {
        // This "hit top" moment has its own playability rule, separate from canShowRewardedVideo.
        return InnerPushVideoManager.isHitTopPlayable(scene, isNewPlayer);
    }


    /**
     * 游戏最高等级提示语出现时，展示全屏奖励视频
     */
    public static void showHitTopRewardedVideo(int scene) {
        // Only the check differs for the hit-top case; playback reuses showRewardedVideo, and its
        // boolean result is dropped.
        showRewardedVideo(scene);
    }


    /**
     * 全屏视频关闭监听
     */
    public static void setVideoClosedListener(OnVideoClosedListener listener) {
        // The callback is cast to TelvevioPromotionVideoCallBack, so it must have been installed as
        // that type. Until a callback is set, the listener is dropped silently and is not kept for
        // later.
        if(InnerPushVideoManager.mInnerPushVideoCallBack!=null){
            ((TelvevioPromotionVideoCallBack)InnerPushVideoManager.mInnerPushVideoCallBack).setVideoClosedListener(listener);
        }
    }

    /**
     * 设置云控数据更新监听
     */
    public static void setCloudDataUpdateListener(OnPushUpdateListener listener) {
         // This assumes the push callback is a TelvevioPromotionCallBack, and any other
         // implementation throws ClassCastException. While no callback exists the listener is
         // discarded, so register it after the push manager has been set up. The setters below
         // follow the same rule.
         if(InternalPushManager.getInnerPushCallBack()!=null){
              ((TelvevioPromotionCallBack)InternalPushManager.getInnerPushCallBack()).setCloudDataUpdateListener(listener);
         }
    }

    /**
     * 设置开屏ad更新监听
     */
    public static void setOpenScreenPushUpdateListener(OnPushUpdateListener listener) {
        if(InternalPushManager.getInnerPushCallBack()!=null){
            ((TelvevioPromotionCallBack)InternalPushManager.getInnerPushCallBack()).setOpenScreenPushUpdateListener(listener);
        }
    }

    /**
     * 设置settings ad更新监听
     */
    public static void setSettingsPushUpdateListener(OnPushUpdateListener listener) {
        if(InternalPushManager.getInnerPushCallBack()!=null){
            ((TelvevioPromotionCallBack)InternalPushManager.getInnerPushCallBack()).setSettingsPushUpdateListener(listener);
        }
    }

    /**
     * 设置family ad更新监听
     */
    public static void setFamilyGamesPushUpdateListener(OnPushUpdateListener listener) {
       if(InternalPushManager.getInnerPushCallBack()!=null){
             ((TelvevioPromotionCallBack)InternalPushManager.getInnerPushCallBack()).setFamilyGamesPushUpdateListener(listener);
        }
    }
    /**
     * 设置banner ad更新监听
     */
    public static void seBannerPushUpdateListener(OnPushUpdateListener listener) {
        if(InternalPushManager.getInnerPushCallBack()!=null){
            ((TelvevioPromotionCallBack)InternalPushManager.getInnerPushCallBack()).seBannerPushUpdateListener(listener);
        }
    }


    /**
     * 是否是测试模式
     *
     * @param isDebugModel 是否是测试模式  true   false
     */
    public static void setDebugModel(boolean isDebugModel) {

        // Only switches LogUtil's debug mode; no other method in this class reads the flag.
        LogUtil.setDebugModel(isDebugModel);
    }


    /***************************************************************************************************
     *                                                                                                 *
     * 数据上报                                                                                         *
     *                                                                                                 *
     **************************************************************************************************/
    /**
     * 数据上报
     */
    public static void reportData(String action, String data) {

        // A null action makes contains() throw inside this try, so the event is dropped and only a
        // stack trace is printed.
        try {
            // Events are routed by name. If the action contains the configured product table
            // prefix, for example a prefix "p_" and the action "p_click", it goes to
            // reportNeituiSdkApp with true; any other action goes to the general reportData.
            if (action.contains(Configure.getProductTableNamePrefix())) {
                TelvevioSDK.reportNeituiSdkApp(action, data, true);
            } else {
                TelvevioSDK.reportData(action, data);
            }
        } catch (Exception e) {
            // Reporting failures are swallowed, so the caller gets no error and the event is
            // simply lost.
            e.printStackTrace();
        }

    }


    /**
     * 启动webView
     */
    public static void startWebView(String url) {
        // This uses the SDK's stored context rather than one from the caller, so TelvevioSDK must
        // already hold a context before this is called.
        WebViewActivity.StartWebViewActivity(TelvevioSDK.mContext, url, 0);
    }


    /**
     * 设置通知
     *
     * @param triggerTime             通知触发时间
     * @param triggerCycleInterval    通知触发间隔
     * @param pushContentJsonCallBack 通知点击事件
     */
    public static void setNotify(Context context, boolean repeated, int notifyId, String contentTitle, String contentText, long triggerTime, long triggerCycleInterval, String pushContentJsonCallBack) {

        // All scheduling values go to NotifyUtils unchanged; repeated and triggerCycleInterval
        // together control whether the notification comes back.
        NotifyUtils.setNotify(context, repeated, notifyId, contentTitle, contentText, triggerTime, triggerCycleInterval, pushContentJsonCallBack);
    }


    /**
     * 取消通知
     */
    public static void cancelNotify(Context context, int notificationId) {

        // The id is forwarded unchanged to NotifyUtils.cancelNotify.
        NotifyUtils.cancelNotify(context, notificationId);
    }

    /**
     * 展示gif悬浮图标
     */
    public static void showGifIcon(final Activity activity, final int leftMargin, final int bottomMargin, final int width, final int height, String iconUrl, String toUrl) {

        // The margins and size place the floating GIF icon; a click on it opens toUrl.
        GifIconUtil.show(activity, leftMargin, bottomMargin, width, height, iconUrl, toUrl);
    }


    /**
     * 隐藏gif悬浮图标
     */
    public static void hideGifIcon(final Activity activity) {

       // Only the activity is passed; the position and URLs from showGifIcon are not needed to
       // remove the icon.
       GifIconUtil.hide(activity);
    }


}
