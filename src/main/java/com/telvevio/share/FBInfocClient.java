/*
 * Sends analytics events to the Facebook App Events logger, adding a fixed prefix to the name of
 * each event logged here. A single, lazily built instance initializes the Facebook SDK and creates
 * the logger from LoginSDK.mContext, so that context must be set before the first getInst call.
 * Callers pick an event name from the constants here and pass it to logEvent, with an optional
 * Bundle of parameters. Helpers build the bundles for app launch, registration and activity or
 * service activity. Static helpers map share scenes, share targets and the share content type
 * currently held in ShareCommons to fixed string or numeric codes.
 */
package com.telvevio.share;

import android.app.Activity;
import android.app.Service;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.telvevio.Login.LoginSDK;
import com.telvevio.loginUtil.Commons;
import com.telvevio.loginUtil.LogUtil;

import java.util.Locale;

public class FBInfocClient {

    /**
     * Prepended to the name of each event logged through this class, both by logEvent and by
     * reportActive.
     */
    private static final String INFOC_PREFIX = "PT2_";

    /**
     * Assigned once in the private constructor and never replaced, so getAppEventsLogger returns
     * the same logger on every call.
     */
    private AppEventsLogger mAppEventsLogger = null;

    /**
     * Runs on the first getInst call. The SDK is initialized before the logger is created from the
     * same context.
     */
    private FBInfocClient(){
        FacebookSdk.sdkInitialize(LoginSDK.mContext);
        mAppEventsLogger = AppEventsLogger.newLogger(LoginSDK.mContext);
    }
    /**
     * Holder idiom: the JVM builds mInst the first time Holder is touched, which happens inside
     * getInst. Creation is therefore lazy and happens once, even with concurrent callers.
     */
    private static class Holder {
        private static FBInfocClient mInst = new FBInfocClient();
    }

    /**
     * 获取单例对象
     */
    public static FBInfocClient getInst() {
        return Holder.mInst;
    }

    /**
     * Public, so callers can log through the same logger directly, without the prefix that
     * logEvent adds.
     */
    public AppEventsLogger getAppEventsLogger() {
        return mAppEventsLogger;
    }

    // active case
    private static final String COMMON_PAGE = "page";
    private static final String COMMON_SOURCE = "source";
    private static final String COMMON_ACTIVE = "active";
    private static final String COMMON_RESULT = "result";

    /**
     * Suffixes returned by getSceneTypeStr for the matching ShareCommons scene ids.
     */
    public static final String SCENE_MAIN_PAGE = "_main";
    public static final String SCENE_RESULT_PAGE = "_result";
    public static final String SCENE_SETTING_PAGE = "_setting";
    public static final String EVENT_ACTION_LOGIN_STATE = "login_state";
    public static final String EVENT_ACTION_VIP_USER_STATE = "vip_user_state";

    private static final int EVENT_MAX_LENGTH = 40;

    // 分享按钮系列事件
    public static final String EVENT_CLICK_SYSTEM_SHARE = "clk_system_share";
    public static final String  EVENT_CLICK_FB_GAME_REQ = "clk_fb_game_req";
    public static final String  EVENT_ACTION_FB_GAME_REQ_SUCCESS = "at_fb_game_req_success";
    public static final String  EVENT_ACTION_FB_GAME_REQ_FAILD = "at_fb_game_req_faild";
    public static final String  EVENT_ACTION_FB_GAME_REQ_CANCEL = "at_fb_game_req_cancel";

    public static final String  EVENT_CLICK_FB_MESSENGER = "clk_fb_messenger";
    public static final String  EVENT_ACTION_FB_MESSENGER_REQUEST = "at_fb_messenger_req";
    public static final String  EVENT_ACTION_FB_MESSENGER_SUCCESS = "at_fb_messenger_success";
    public static final String  EVENT_ACTION_FB_MESSENGER_FAILD = "at_fb_messenger_faild";
    public static final String  EVENT_ACTION_FB_MESSENGER_CANCEL = "at_fb_messenger_cancel";

    public static final String EVENT_CLICK_WECHAT_SHARE = "clk_wechat";
    public static final String  EVENT_ACTION_WECHAT_SUCCESS = "at_wechat_success";
    public static final String  EVENT_ACTION_WECHAT_FAILD = "at_wechat_faild";
    public static final String  EVENT_ACTION_WECHAT_CANCEL = "at_wechat_cancel";

    public static final String EVENT_CLICK_WECHAT_TIMELINE_SHARE = "clk_wechat_timeline";
    public static final String  EVENT_ACTION_WECHAT_TIMELINE_SUCCESS = "at_wechat_timeline_success";
    public static final String  EVENT_ACTION_WECHAT_TIMELINE_FAILD = "at_wechat_timeline_faild";
    public static final String  EVENT_ACTION_WECHAT_TIMELINE_CANCEL = "at_wechat_timeline_cancel";

    public static final String EVENT_CLICK_SINA_SHARE = "clk_sina";
    public static final String  EVENT_ACTION_SINA_SUCCESS = "at_sina_success";
    public static final String  EVENT_ACTION_SINA_FAILD = "at_sina_faild";
    public static final String  EVENT_ACTION_SINA_CANCEL = "at_sina_cancel";

    public static final String EVENT_CLICK_FB_TIMELINE = "clk_fb_timeline";
    public static final String  EVENT_ACTION_FB_TIMELINE_REQUEST = "at_fb_timeline_req";
    public static final String  EVENT_ACTION_FB_TIMELINE_SUCCESS = "at_fb_timeline_success";
    public static final String  EVENT_ACTION_FB_TIMELINE_FAILD = "at_fb_timeline_faild";
    public static final String  EVENT_ACTION_FB_TIMELINE_CANCEL = "at_fb_timeline_cancel";

    public static final String  EVENT_CLICK_FB_INVITE = "clk_fb_invite";
    public static final String  EVENT_ACTION_FB_INVITE_REQUEST = "at_fb_invite_req";
    public static final String  EVENT_ACTION_FB_INVITE_SUCCESS = "at_fb_invite_success";
    public static final String  EVENT_ACTION_FB_INVITE_FAILD = "at_fb_invite_faild";
    public static final String  EVENT_ACTION_FB_INVITE_CANCEL = "at_fb_invite_cancel";

    /**
     * Sent by logAppLaunchEvent with the locale and app_version parameters.
     */
    public static final String  EVENT_ACTION_APP_LAUNCH_LANGUAGE = "app_Launch_Lan";

    public static final String EVENT_ACTION_SYSTEM_SHARE_VALID = "at_sys_share_valid";
    public static final String EVENT_ACTION_SYSTEM_SHARE_INVALID = "at_sys_share_invalid";

    /**
     * Sent by completeRegistration with the custom_id parameter.
     */
    public static final String EVENT_ACTION_COMPLETE_REGISTRATION = "complete_registration";

    public static final String EVENT_CLICK_PUSH = "clk_push_ntfy";

    public static final String EVENT_CLICK_SHARE_BTN_AT_RESULT_PAGE = "clk_share_btn_result_pg";
    public static final String EVENT_CLICK_SHARE_BTN_AT_h5_PAGE = "clk_share_btn_h5_pg";

    public static final String EVENT_CLICK_TWITTER_SHARE = "clk_twitter_share";
    public static final String  EVENT_ACTION_TWITTER_SHARE_SUCCESS = "at_twitter_share_success";
    public static final String  EVENT_ACTION_TWITTER_SHARE_FAILD = "at_twitter_share_faild";

    public static final String EVENT_ACTION_UPLOAD_IMAGE_FINISH_WHEN_CLICK_SHARE = "at_upload_img_finish";
    public static final String EVENT_ACTION_UPLOAD_IMAGE_NOT_FINISH_WHEN_CLICK_SHARE = "at_upload_img_not_finish";
    public static final String EVENT_RECEIVED_PUSH = "got_push_ntfy";

    public static final String EVENT_CLICK_ITGR_SHARE = "clk_itgr_share";
    public static final String EVENT_CLICK_CHRISTMAS_CARD_PAGE = "clk_chr_cd_share_btn";

    public static final String EVENT_GAME_LEVEL = "game_level";

    public static final String  EVENT_CLICK_CHANGE_CD_FRONT_COVER = "clk_change_cd_cover";
    public static final String  EVENT_CLICK_CHANGE_CD_FRONT_COVER_FROM_IMAGE_CAPTURE = "clk_camera";
    public static final String  EVENT_CLICK_CHANGE_CD_FRONT_COVER_FROM_GALLERY = "clk_Gallery";
    public static final String  EVENT_CLICK_QUIT_CHANGE_CD_FRONT_COVER = "clk_quit_chg_cd_cover_pg";

    /**
     * Returns "" for any scene id other than main, result or setting.
     */
    public static String getSceneTypeStr(int sceneType) {
        switch (sceneType) {
            case ShareCommons.SCENE_MAIN_PAGE:
                return SCENE_MAIN_PAGE;
            case ShareCommons.SCENE_RESULT_PAGE:
                return SCENE_RESULT_PAGE;
            case ShareCommons.SCENE_SETTING_PAGE:
                return SCENE_SETTING_PAGE;
            default:
                return "";
        }
    }

    /**
     * Maps ShareCommons.sShareContentType to a code. H5 and H5 picture both give 6300, and any
     * type not listed gives 0.
     */
    public static int getFunction1() {
        switch (ShareCommons.sShareContentType) {
            case ShareCommons.SHARE_CONTENT_TYPE_H5:
                return 6300;
            case ShareCommons.SHARE_CONTENT_TYPE_PICTURE:
                return 6200;
            case ShareCommons.SHARE_CONTENT_INVITE:
                return 6100;
            case ShareCommons.SHARE_CONTENT_TYPE_H5_PICTURE:
                return 6300;
            case ShareCommons.SHARE_CONTENT_TYPE_RED_PACKAGE:
                return 6356;
        }
        return 0;
    }

    /**
     * Only type picks the result; sceneType is used just in the debug log. The three Facebook
     * types (invite, timeline and game request) share 7001, and a type not listed keeps the
     * starting 0. For example, TYPE_QQ gives 7009.
     */
    public static int getArea1BySceneAndType(int sceneType, int type) {
        int area1 = 0;
        switch (type) {
            case ShareCommons.TYPE_FB_INVITE:
            case ShareCommons.TYPE_FB_TIMELINE:
                area1 = 7001;
                break;
            case ShareCommons.TYPE_FB_GAME_REQUEST:
                area1 = 7001;
                break;
            case ShareCommons.TYPE_TWITTER_SHARE:
                area1 = 7003;
                break;
            case ShareCommons.TYPE_FB_MESSENGER:
                area1 = 7002;
                break;
            case ShareCommons.TYPE_QQ:
                area1 = 7009;
                break;
            case ShareCommons.TYPE_SYSTEM_SHARE:
                area1 = 7004;
                break;
            case ShareCommons.TYPE_WECHAT:
                area1 = 7006;
                break;
            case ShareCommons.TYPE_QQZONE:
                area1 =7008;
                break;
            case ShareCommons.TYPE_WECHAT_TIMELINE:
                area1 = 7007;
                break;
        }
        LogUtil.debug("deep_link", "area1:" + area1 + "  type:" + type + "  sceneType:" + sceneType);

        return area1;
    }

    /**
     * Uses the same scene ids as getSceneTypeStr: main gives 200, result 300, setting 500 and
     * anything else 0.
     */
    public static int getTabByScene(int sceneType) {
        switch (sceneType) {
            case ShareCommons.SCENE_MAIN_PAGE:
                return 200;
            case ShareCommons.SCENE_RESULT_PAGE:
                return 300;
            case ShareCommons.SCENE_SETTING_PAGE:
                return 500;
            default:
                return 0;
        }
    }

    /**
     * 记录日志，事件名前会自动加上前缀；事件名为空时不记录
     * @param event   事件名，例如 EVENT_CLICK_SYSTEM_SHARE
     *
     * @param bundle  键值对集合，可为 null
     */
    public void logEvent(String event){
        logEvent(event, null);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so both are dropped without logging. The prefix
     * is added here, so "clk_fb_invite" is sent as "PT2_clk_fb_invite", whose length of 17 shows
     * in the debug line. The bundle may be null, which is what the single-argument overload
     * passes.
     */
    public void logEvent(String event, Bundle bundle){
        if(!TextUtils.isEmpty(event)) {
            String eventStr = INFOC_PREFIX + event;
            LogUtil.debug("logEvent" ,  "FBInfocClient.logEvent event:" + eventStr +
                    "              eventStr.length():" + eventStr.length() + "  parameters:" + (bundle== null ? null:bundle.toString()));
            getAppEventsLogger().logEvent(eventStr, bundle);
        }
    }

    /**
     * Skips the event entirely when the default locale has no language.
     */
    public void logAppLaunchEvent() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        if (TextUtils.isEmpty(language)) {
            return;
        }

        String country = l.getCountry();
        String localeString = null;
        if (!TextUtils.isEmpty(country)) {
            // Locale.US keeps the formatting independent of the device locale. A default locale of
            // English in the US gives "en-US", while a locale with no country gives just "en".
            localeString = String.format(Locale.US, "%s-%s", language, country);
        } else {
            localeString = language;
        }

        Bundle bundle = new Bundle();
        bundle.putString("locale", localeString);
        // app_version is stored as an int taken from Commons.getVersionCode for this app's own
        // package.
        bundle.putInt("app_version",Commons.getVersionCode(LoginSDK.mContext, LoginSDK.mContext.getPackageName()));
        logEvent(EVENT_ACTION_APP_LAUNCH_LANGUAGE, bundle);
        LogUtil.debug("GCMDemo" ,  "logAppLaunchEvent  locale:" + bundle.toString());
    }

    /**
     * Logs the registration event with the value from Commons.getAndroidID under custom_id. That
     * value is fetched a second time for the debug line.
     */
    public void completeRegistration(){
        Bundle bundle = new Bundle();
        bundle.putString("custom_id",Commons.getAndroidID(LoginSDK.mContext));
        LogUtil.debug("GCMDemo" ,  "completeRegistration  custom_id:" + Commons.getAndroidID(LoginSDK.mContext));
        logEvent(EVENT_ACTION_COMPLETE_REGISTRATION, bundle);
    }

    /**
     * Logs straight to the logger rather than through logEvent, so no debug line is written. The
     * event name is always "PT2_active", and page holds the simple class name, for example
     * "MainActivity". A null activity logs nothing.
     */
    public void reportActive(Activity activity){
        if(activity != null){
            Bundle bundle = new Bundle();
            bundle.putString(COMMON_PAGE,activity.getClass().getSimpleName());
            getAppEventsLogger().logEvent(INFOC_PREFIX + COMMON_ACTIVE, bundle);
        }
    }

    /**
     * Same as the activity overload, with the service's simple class name as page.
     */
    public void reportActive(Service service){
        if(service != null){
            Bundle bundle = new Bundle();
            bundle.putString(COMMON_PAGE,service.getClass().getSimpleName());
            getAppEventsLogger().logEvent(INFOC_PREFIX + COMMON_ACTIVE, bundle);
        }
    }
    /**
     * Plain event names; the prefix is added when they are passed to logEvent.
     */
    public static final String EVENT_ACTION_MAIN_ACTIVE = "active_main";
    public static final String EVENT_ACTION_SHARE_ACTIVE = "active_share_activity";
    public static final String EVENT_ACTION_SERVICE_ACTIVE = "active_service";




}
