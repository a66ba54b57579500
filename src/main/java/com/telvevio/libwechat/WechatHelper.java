/*
 * Signs in with WeChat and shares to it through the WeChat app, then calls the WeChat HTTP API on
 * worker threads. auth sends the sign-in request and trades the returned code for a token that
 * TokenKeeper stores; refreshToken and requestUserInfo later read that stored token. Sign-in
 * answers go to the callback LoginShareHelper holds, while shares and profile reads answer the
 * callback passed in. The constructor registers the one instance with LoginShareHelper, so
 * getInstance must run before LoginShareHelper can route WeChat calls here.
 */
package com.telvevio.libwechat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.WXAPI;
import com.telvevio.Login.AppKeys;
import com.telvevio.Login.LoginMgr;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.Login.TokenKeeper;
import com.telvevio.Login.auth.IAuthCallback;
import com.telvevio.Login.auth.IAuthWechat;
import com.telvevio.Login.auth.IUserInfoResp;
import com.telvevio.loginUtil.HttpUtils;
import com.telvevio.loginUtil.LogUtil;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.IShareWechat;
import com.telvevio.share.WXShareContent;
import com.torsavo.cnchannel.base.util.DataConfigUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat plug-in of the login SDK, created by LoginSDK.init through getInstance: it registers as
 * the WeChat sign-in and share listener. Sign-in and shares go through the WeChat app; the
 * authorization code is traded for a token, the token refreshed and the profile read at the WeChat
 * API named by "wxapihost" in assets/config/data. Answers come on the main thread.
 */
public class WechatHelper implements IAuthWechat, IShareWechat {
    private static final String TAG = "WechatHelper";
    /**
     * Bound to the main looper: worker threads post through it so every sign-in and profile
     * callback runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The JVM builds INSTANCE once, on the first getInstance, and class initialisation is
     * thread-safe, so the registration in the constructor happens exactly once.
     */
    static final class Holder {
        static final WechatHelper INSTANCE = new WechatHelper();
    }

    public static WechatHelper getInstance() {
        return Holder.INSTANCE;
    }

    private WechatHelper() {
        LoginShareHelper.getInstance().setOnAuthWechat(this);
        LoginShareHelper.getInstance().setOnShareWechat(this);
    }

    /**
     * appSecret (WechatLogin passes it) trades the code for the token.
     */
    @Override
    public void auth(Context context, final String appid, final String appSecret) {
        // The application context outlives the calling activity, which matters because the worker
        // thread below uses it after auth has returned.
        final Context app = context.getApplicationContext();
        boolean sent = WXAPI.create(context, appid).sendAuth("snsapi_userinfo", new WXAPI.Callback() {
            @Override
            public void onResp(int errCode, final String code) {
                // A user cancel maps to ERR_USER_CANCEL, and every other non-OK code maps to
                // ERR_FAILED.
                if (errCode != WXAPI.ERR_OK) {
                    answerLogin(errCode == WXAPI.ERR_USER_CANCEL ? IAuthCallback.ERR_USER_CANCEL : IAuthCallback.ERR_FAILED);
                    return;
                }
                // HttpUtils.httpGet returns the body synchronously, and Android refuses network
                // calls on the main thread, so the exchange runs on its own thread.
                new Thread(() -> {
                    // Each value is Uri.encoded, so a '&' or '=' in the secret or code cannot
                    // split the query.
                    String body = get("/sns/oauth2/access_token?appid=" + Uri.encode(appid) + "&secret=" + Uri.encode(appSecret)
                            + "&code=" + Uri.encode(code) + "&grant_type=authorization_code");
                    if (hasToken(body)) {
                        // The whole JSON body is stored, and TokenKeeper takes the fields it needs
                        // from it.
                        TokenKeeper.getInstance().saveToken(app, appid, body);
                        // The refresh end time is set only here, at sign-in; the refresh below
                        // saves a new token without moving it.
                        TokenKeeper.getInstance().saveRefreshTokenEndTime(app, appid);
                        answerLogin(IAuthCallback.ERR_OK);
                    } else {
                        LogUtil.e(TAG, "no token for the code: " + body);
                        answerLogin(IAuthCallback.ERR_FAILED);
                    }
                }).start();
            }
        });
        // When the request cannot be sent, the failure is reported at once rather than left
        // waiting for a response.
        if (!sent) {
            answerLogin(IAuthCallback.ERR_FAILED);
        }
    }

    /**
     * A new access token for the stored refresh token; the refresh does not need appSecret.
     */
    @Override
    public void refreshToken(Context context, final String appid, String appSecret) {
        final Context app = context.getApplicationContext();
        final TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(app, appid);
        // With no stored token or refresh token, this returns without any callback, and a refresh
        // that fails also keeps the old token.
        if (info == null || info.refreshToken == null) {
            return;
        }
        new Thread(() -> {
            String body = get("/sns/oauth2/refresh_token?appid=" + Uri.encode(appid) + "&grant_type=refresh_token&refresh_token="
                    + Uri.encode(info.refreshToken));
            if (hasToken(body)) {
                TokenKeeper.getInstance().saveToken(app, appid, body);
            } else {
                LogUtil.e(TAG, "refresh failed: " + body);
            }
        }).start();
    }

    /**
     * Success: {"id","name","AvatarImageUrl","platform":1001}; failure: the API's error body.
     */
    @Override
    public void requestUserInfo(Context context, final IUserInfoResp callback) {
        // The token is read on the calling thread under the configured WeChat app id, not an id
        // passed by the caller.
        final TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(context, AppKeys.getWechatAppId());
        new Thread(() -> {
            // Without a token, an error body with "errcode" is made up here, so the failure path
            // below treats it like an API error.
            String body = info == null ? "{\"errcode\":-1,\"errmsg\":\"not signed in\"}"
                    : get("/sns/userinfo?access_token=" + Uri.encode(info.accessToken) + "&openid=" + Uri.encode(info.openId));
            String profile = null;
            try {
                JSONObject me = new JSONObject(body);
                // An "errcode" key marks an error body. If "openid" is missing, getString throws
                // and profile stays null, so the raw body is returned.
                if (!me.has("errcode")) {
                    profile = new JSONObject().put("id", me.getString("openid")).put("name", me.optString("nickname"))
                            .put("AvatarImageUrl", me.optString("headimgurl")).put("platform", LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT).toString();
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "user info: " + body);
            }
            final String answer = profile;
            // For example, a success gives onResp(true,
            // "{\"id\":\"o1\",\"name\":...,\"platform\":...}"), and an error gives onResp(false,
            // body) with the API's text unchanged.
            MAIN.post(() -> callback.onResp(answer != null, answer != null ? answer : body));
        }).start();
    }

    @Override
    public void shareTextToWechat(Context context, String text, int scene, IShareCallback requestCallback) {
        WXAPI.Message message = new WXAPI.Message();
        message.text = text;
        send(context, message, scene, requestCallback);
    }

    @Override
    public void shareImageToWechat(Context context, String imagePath, int scene, IShareCallback requestCallback) {
        WXAPI.Message message = new WXAPI.Message();
        message.imagePath = imagePath;
        send(context, message, scene, requestCallback);
    }

    @Override
    public void shareWebPageUrlToWechat(Context context, String imageUrl, String title, String url, String desc, int scene,
                                        IShareCallback requestCallback) {
        WXAPI.Message message = new WXAPI.Message();
        message.imagePath = imageUrl;
        message.title = title;
        message.webpageUrl = url;
        message.description = desc;
        send(context, message, scene, requestCallback);
    }

    @Override
    public void onShareWechat(Context context, WXShareContent c, IShareCallback requestCallback) {
        // Chat shares and Moments shares differ only in the scene; both send the content as a web
        // page share.
        shareWebPageUrlToWechat(context, c.getImgPath(), c.getTitle(), c.getTargetUrl(), c.getDesc(), WXAPI.SCENE_SESSION, requestCallback);
    }

    @Override
    public void onShareWechatTimeline(Context context, WXShareContent c, IShareCallback requestCallback) {
        shareWebPageUrlToWechat(context, c.getImgPath(), c.getTitle(), c.getTargetUrl(), c.getDesc(), WXAPI.SCENE_TIMELINE, requestCallback);
    }

    /**
     * WeChat answers through the request's callback, not through activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private static void send(Context context, WXAPI.Message message, int scene, final IShareCallback cb) {
        // Shares always use the configured WeChat app id, and the response code maps to SUCCESS,
        // CANCEL or FAIL.
        boolean sent = WXAPI.create(context, AppKeys.getWechatAppId()).sendMessage(message, scene, new WXAPI.Callback() {
            @Override
            public void onResp(int errCode, String code) {
                cb.onShareResult(errCode == WXAPI.ERR_OK ? IShareCallback.SUCCESS
                        : errCode == WXAPI.ERR_USER_CANCEL ? IShareCallback.CANCEL : IShareCallback.FAIL);
            }
        });
        // When the message cannot be sent, FAIL is reported at once.
        if (!sent) {
            cb.onShareResult(IShareCallback.FAIL);
        }
    }

    /**
     * The sign-in callback is fetched when answering: WechatLogin sets it when it is first built.
     */
    private static void answerLogin(final int code) {
        // The callback is looked up on the main thread at answer time; if none is set, the result
        // is dropped.
        MAIN.post(() -> {
            IAuthCallback cb = LoginShareHelper.getInstance().getWechatAuthCallback();
            if (cb == null) {
                return;
            }
            // On success, callAppAuth runs before onLoginResult.
            if (code == IAuthCallback.ERR_OK) {
                cb.callAppAuth();
            }
            cb.onLoginResult(code);
        });
    }

    /**
     * Returns true only for a JSON body with a non-empty access_token, so a body that is not JSON
     * counts as no token.
     */
    private static boolean hasToken(String body) {
        try {
            return !TextUtils.isEmpty(new JSONObject(body).optString("access_token"));
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * The host is read from the config on every call and the path, which starts with "/", is
     * appended as-is, so a host ending in "/" gives a doubled slash.
     */
    private static String get(String path) {
        return HttpUtils.httpGet(DataConfigUtil.getStringByKey("wxapihost") + path);
    }
}
