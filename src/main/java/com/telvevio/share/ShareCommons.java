/*
 * Holds share-wide constants (hosts, preview image URLs, and scene, content-type, channel and
 * result codes) together with mutable share state that the whole process shares. Callers set
 * sShareContentType before they call getShareUrl, which picks a landing URL from the scene, the
 * channel and that content type. The default H5 URL carries a per-share UUID. getCurrentShareUUID
 * creates it lazily and generateNewShareUUID replaces it, so unless a new share calls
 * generateNewShareUUID, the previous UUID is reused.
 */
package com.telvevio.share;

import android.text.TextUtils;

import com.telvevio.loginUtil.LogUtil;
import com.telvevio.loginUtil.SharePreferenceLoginSDK;

import java.util.UUID;

public class ShareCommons {

    public static final String DEFUALT_BACKUP_IP = "203.0.113.10";
    public static final String HOSTNAME = "p2.sharehost.example";
    public static final String BASE_BACKUP_IP = ""; 

    static {  
        LogUtil.debug("deep_link", "BASE_BACKUP_IP:" + BASE_BACKUP_IP);
    }

    /**
     * Built from HOSTNAME when the class loads, and RESULT_SHARE_H5_URL below uses the same host.
     */
    public static final String SHARE_HOST_URL = "http://" + HOSTNAME + "/shares";
    public static final String MESSENGER_PREVIEW_IMAGE_URL = "http://board.sharehost.example/beta/tmp/005.png";
    public static final String PREVIEW_IMAGE_URL_RESULT_PICTURE_SHARE_CONTENT_DEFAULT = "http://board.sharehost.example/beta/tmp/005.jpg";
    public static final String INVITE_PREVIEW_IMAGE_URL = "http://board.sharehost.example/beta/tmp/006.jpg";
    public static final String LINK_URL = "https://fb.me/0000000000000000";
    public static final String RESULT_SHARE_H5_URL = "http://" + HOSTNAME + "/statics/share.html";
    public static final String RESULT_SHARE_PICTURE_H5_URL = "http://s.p2.sharehost.example/transfer.html";
    
    public static final int RESULT_SHARE_SCENE_NORMAL_MUSIC = 0x01;
    public static final int RESULT_SHARE_SCENE_CHRISTMAS_COPY = 0x02;

    /**
     * Scene IDs passed as sceneType to getShareUrl.
     */
    public static final int SCENE_MAIN_PAGE = 0x1;
    public static final int SCENE_RESULT_PAGE = 0x2;
    public static final int SCENE_SETTING_PAGE = 0x3;

    /**
     * Values for sShareContentType, of which getShareUrl maps only the picture and H5 types to
     * URLs.
     */
    public static final int SHARE_CONTENT_TYPE_H5 = 0x00;
    public static final int SHARE_CONTENT_TYPE_PICTURE = 0x01;
    public static final int SHARE_CONTENT_INVITE = 0x02;
    public static final int SHARE_CONTENT_TYPE_H5_PICTURE = 0x03;
    public static final int SHARE_CONTENT_TYPE_RED_PACKAGE = 0x04;

    /**
     * Channel IDs passed as shareChannel to getShareUrl.
     */
    public static final int TYPE_FB_INVITE = 0x01;
    public static final int TYPE_FB_TIMELINE = 0x02;
    public static final int TYPE_FB_MESSENGER = 0x03;
    public static final int TYPE_TWITTER_SHARE = 0x04;
    public static final int TYPE_SYSTEM_SHARE = 0x05;
    public static final int TYPE_WECHAT = 0x06;
    public static final int TYPE_WECHAT_TIMELINE = 0x07;
    public static final int TYPE_SINA = 0x08;
    public static final int TYPE_FB_GAME_REQUEST = 0x09;
    public static final int TYPE_QQ = 0x0a;
    public static final int TYPE_QQZONE = 0x0b;
    public static final int TYPE_INSTAGRAM_SHARE = 0x0c;

    /**
     * Unlike the IShareCallback codes, failure here is 0 rather than 3, while cancel is 2 in both.
     */
    public static final int RESULT_SUCCESS = 0x1;
    public static final int RESULT_FAIL = 0x0;
    public static final int RESULT_CANCEL = 0x2;


    /**
     * Read by getShareUrl. It stays 0, which is SHARE_CONTENT_TYPE_H5, until set, so an unset type
     * yields the H5 URL.
     */
    public static int sShareContentType;
    /**
     * Null until the first call to generateNewShareUUID or getCurrentShareUUID.
     */
    public static String sUUID;
    public static int sResultShareScene;

    /**
     * <p>
     * set uuid when generate share content
     * </p>
     */
    public static void generateNewShareUUID() {
        sUUID = UUID.randomUUID().toString();
        LogUtil.debug("deep_link", "generateNewShareUUID   sUUID:" + sUUID);
    }

    /**
     * Creates the UUID when it is null or empty, then returns the same value on each call until
     * generateNewShareUUID replaces it.
     */
    public static String getCurrentShareUUID() {
        if (TextUtils.isEmpty(sUUID)) {
            generateNewShareUUID();
        }
        return sUUID;
    }

    /**
     * Returns the landing URL for a channel and scene, or null when that combination has no link.
     * On the main and result pages the answer also depends on sShareContentType.
     */
    public static String getShareUrl(int shareChannel, int sceneType) {
        String gpUrl;
        switch (sceneType) {
        case ShareCommons.SCENE_MAIN_PAGE:
        case ShareCommons.SCENE_RESULT_PAGE:
            // For picture shares, Facebook timeline and Messenger get LINK_URL, Twitter, system
            // and WeChat share get the picture H5 page, and every other channel gets null.
            if (ShareCommons.SHARE_CONTENT_TYPE_PICTURE == sShareContentType) {
                switch (shareChannel) {
                case ShareCommons.TYPE_FB_TIMELINE:
                case ShareCommons.TYPE_FB_MESSENGER:
                    gpUrl = ShareCommons.LINK_URL;
                    break;
                case ShareCommons.TYPE_TWITTER_SHARE:
                case ShareCommons.TYPE_SYSTEM_SHARE:
                case ShareCommons.TYPE_WECHAT:
                case ShareCommons.TYPE_WECHAT_TIMELINE:
                    gpUrl = ShareCommons.RESULT_SHARE_PICTURE_H5_URL;
                    break;
                case ShareCommons.TYPE_FB_INVITE:
                case ShareCommons.TYPE_FB_GAME_REQUEST:
                case ShareCommons.TYPE_SINA:
                case ShareCommons.TYPE_QQZONE:
                case ShareCommons.TYPE_QQ:
                default:
                    gpUrl = null;
                    break;
                }
            } else if (ShareCommons.SHARE_CONTENT_TYPE_H5 == sShareContentType || 
                    ShareCommons.SHARE_CONTENT_TYPE_H5_PICTURE == sShareContentType) {
                // a stored H5 url is used as is; only the default one gets the uuid appended
                String basePartUrl = SharePreferenceLoginSDK.getString("key_share_h5_url", "");
                if (TextUtils.isEmpty(basePartUrl)) {
                    // Calling getCurrentShareUUID here can create the UUID as a side effect, which
                    // fixes it for later share URLs.
                    basePartUrl =  ShareCommons.RESULT_SHARE_H5_URL + "?uuid=" + ShareCommons.getCurrentShareUUID();
                }
                gpUrl = basePartUrl;
            } else {
                // Invite, red package and any other content type get no URL on these pages.
                gpUrl = null;
            }
            break;
         // The settings page ignores sShareContentType. Facebook invite, game request and
         // Messenger, system share and both WeChat channels all get the picture H5 page.
         case ShareCommons.SCENE_SETTING_PAGE:
            switch (shareChannel) {
            case ShareCommons.TYPE_FB_GAME_REQUEST:
            case ShareCommons.TYPE_FB_INVITE:
            case ShareCommons.TYPE_FB_MESSENGER:
            case ShareCommons.TYPE_SYSTEM_SHARE:
            case ShareCommons.TYPE_WECHAT:
            case ShareCommons.TYPE_WECHAT_TIMELINE:
                gpUrl = ShareCommons.RESULT_SHARE_PICTURE_H5_URL;
                break;
            case ShareCommons.TYPE_SINA:
            case ShareCommons.TYPE_FB_TIMELINE:
            default:
                gpUrl = null;
                break;
            }
            break;
        // Any unknown scene value yields null, whatever the channel.
        default:
            gpUrl = null;
        }
        LogUtil.debug("deep_link", "gpUrl:" + gpUrl + "  type:"
                + shareChannel + "  sceneType:" + sceneType);
        return gpUrl;
    }

    /**
     * Always returns SCENE_RESULT_PAGE, which has the value 2.
     */
    public static int getSceneTypeOfResultPage() {
        return ShareCommons.SCENE_RESULT_PAGE;
    }
}
