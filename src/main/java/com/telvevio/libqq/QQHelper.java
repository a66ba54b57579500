/*
 * Wraps one Tencent instance that init creates lazily from the app id and the session TokenKeeper
 * saved. Every entry point calls init first, so it works without an explicit init. Sign-in saves
 * the returned open id, tokens and expiry through TokenKeeper, then answers the QQ callback held
 * by LoginShareHelper; user info and shares answer their own callbacks. Each share kind builds a
 * parameter bundle and goes through one share path that adds the scene. Sign-in and share activity
 * results both reach the same SDK call.
 */
package com.telvevio.libqq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.telvevio.Login.AppKeys;
import com.telvevio.Login.LoginMgr;
import com.telvevio.Login.LoginSDK;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.Login.TokenKeeper;
import com.telvevio.Login.auth.IAuthCallback;
import com.telvevio.Login.auth.IAuthQQ;
import com.telvevio.Login.auth.IUserInfoResp;
import com.telvevio.share.IShareCallback;
import com.telvevio.share.IShareQQ;
import com.telvevio.share.WXShareContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ plug-in of the login SDK, created by LoginSDK.init through getInstance: it registers as the QQ
 * sign-in and share listener. Sign-in and shares run from the entry activity through the QQ SDK,
 * whose answers come back as that activity's results; the session is kept with TokenKeeper.
 */
public class QQHelper implements IAuthQQ, IShareQQ {
    /**
     * Null until the first init; every method except onActivityResult calls init before using it.
     */
    private Tencent mTencent;

    /**
     * The holder class is initialized on the first getInstance, which builds the instance once,
     * safely across threads, and runs the registration in the constructor.
     */
    static final class Holder {
        static final QQHelper INSTANCE = new QQHelper();
    }

    public static QQHelper getInstance() {
        return Holder.INSTANCE;
    }

    private QQHelper() {
        // Registering in the constructor ties sign-in and share routing to this single instance
        // for the life of the process.
        LoginShareHelper.getInstance().addAuthQQCallback(this);
        LoginShareHelper.getInstance().setShareToQQListener(this);
    }

    /**
     * Builds the SDK once, with the session that TokenKeeper kept from an earlier sign-in.
     */
    @Override
    public void init(Context context) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(AppKeys.getQQAppId());
            TokenKeeper.QQUserInfo info = TokenKeeper.getInstance().getQQUserInfo(context, AppKeys.getQQAppId());
            // Restores the saved open id, token and expiry, so isLogin and getToken reflect an
            // earlier sign-in before any new one.
            mTencent.setSession(info.openId, info.accessToken, info.endTime);
        }
    }

    @Override
    public void login(Activity activity) {
        init(activity);
        // "all" asks the SDK for every permission scope in one sign-in.
        mTencent.login(activity, "all", new Tencent.UiListener() {
            @Override
            public void onComplete(JSONObject response) {
                TokenKeeper.QQUserInfo info = new TokenKeeper.QQUserInfo();
                info.openId = response.optString("openid");
                info.accessToken = response.optString("access_token");
                info.payToken = response.optString("pay_token");
                info.pfKey = response.optString("pfkey");
                // expires_in is in seconds and becomes an absolute time in milliseconds: 7776000 s
                // gives now plus 7,776,000,000 ms, computed in long.
                info.endTime = System.currentTimeMillis() + response.optLong("expires_in") * 1000;
                // Saved with the SDK's stored context rather than the activity, which may be gone
                // by the time the answer arrives.
                TokenKeeper.getInstance().saveQQUserInfo(LoginSDK.mContext, info, AppKeys.getQQAppId());
                // The answer comes only after the session is saved, so the callback already sees
                // the new tokens.
                answerLogin(IAuthCallback.ERR_OK);
            }

            @Override
            public void onError(String message) {
                answerLogin(IAuthCallback.ERR_FAILED);
            }

            @Override
            public void onCancel() {
                answerLogin(IAuthCallback.ERR_USER_CANCEL);
            }
        });
    }

    @Override
    public void loginOut(Context context) {
        init(context);
        mTencent.logout(context);
    }

    /**
     * Success: {"id","name","AvatarImageUrl","platform":1003}, on the main thread.
     */
    @Override
    public void requestUserInfo(Context context, final IUserInfoResp callback) {
        init(context);
        mTencent.getUserInfo(new Tencent.UiListener() {
            @Override
            public void onComplete(JSONObject me) {
                try {
                    // The id comes from the SDK session's open id, not from the response; the
                    // platform is the QQ login-type constant.
                    callback.onResp(true, new JSONObject().put("id", mTencent.getOpenId()).put("name", me.optString("nickname"))
                            .put("AvatarImageUrl", me.optString("figureurl_qq")).put("platform", LoginMgr.TYPE_LOGIN_PLATFORM_QQ).toString());
                } catch (JSONException e) {
                    callback.onResp(false, e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                callback.onResp(false, message);
            }

            @Override
            public void onCancel() {
                // A cancel is reported as a failure with the message "cancelled".
                callback.onResp(false, "cancelled");
            }
        });
    }

    @Override
    public boolean isLogin() {
        init(LoginSDK.mContext);
        return mTencent.isSessionValid();
    }

    @Override
    public String getToken() {
        init(LoginSDK.mContext);
        return mTencent.getAccessToken();
    }

    /**
     * Every entry-activity result comes here and to onActivityResult; the SDK answers only the
     * request it is waiting for, once.
     */
    @Override
    public void onActivityResultForAuth(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResultForShare(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before any init there is no SDK instance, so a result is dropped.
        if (mTencent != null) {
            mTencent.onActivityResultData(requestCode, resultCode, data);
        }
    }

    @Override
    public void shareWebPageUrlToQQ(Activity context, String url, String title, String summary, String imageUrl, String desc,
                                    int scene, IShareCallback requestCallback) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        // desc travels under the appName key, not as a description.
        params.putString("appName", desc);
        share(context, params, scene, requestCallback);
    }

    @Override
    public void shareTextToQQ(Activity context, String text, String imageUrl, int scene, IShareCallback requestCallback) {
        Bundle params = new Bundle();
        params.putString("summary", text);
        params.putString("imageUrl", imageUrl);
        share(context, params, scene, requestCallback);
    }

    @Override
    public void shareImageToQQ(Activity context, String imagePath, String appName, int scene, IShareCallback requestCallback) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imagePath);
        params.putString("appName", appName);
        share(context, params, scene, requestCallback);
    }

    @Override
    public void shareToQQ(Activity context, WXShareContent c, IShareCallback requestCallback) {
        // QQ and Qzone shares differ only in scene, 0 here and 1 below; the description becomes
        // the summary and appName is null.
        shareWebPageUrlToQQ(context, c.getTargetUrl(), c.getTitle(), c.getDesc(), c.getImageUrl(), null, 0, requestCallback);
    }

    @Override
    public void shareToQzone(Activity context, WXShareContent c, IShareCallback requestCallback) {
        shareWebPageUrlToQQ(context, c.getTargetUrl(), c.getTitle(), c.getDesc(), c.getImageUrl(), null, 1, requestCallback);
    }

    private void share(Activity activity, Bundle params, int scene, final IShareCallback cb) {
        init(activity);
        // The scene is added last and overrides any scene already in the bundle.
        params.putInt("scene", scene);
        mTencent.shareToQQ(activity, params, new Tencent.UiListener() {
            @Override
            public void onComplete(JSONObject response) {
                cb.onShareResult(IShareCallback.SUCCESS);
            }

            @Override
            public void onError(String message) {
                cb.onShareResult(IShareCallback.FAIL);
            }

            @Override
            public void onCancel() {
                cb.onShareResult(IShareCallback.CANCEL);
            }
        });
    }

    /**
     * The sign-in callback is fetched when answering: QQLogin sets it when it is first built.
     */
    private static void answerLogin(int code) {
        // A null callback means the answer is dropped without notice.
        IAuthCallback cb = LoginShareHelper.getInstance().getQQAuthCallback();
        if (cb == null) {
            return;
        }
        if (code == IAuthCallback.ERR_OK) {
            // callAppAuth runs only on success and always before onLoginResult.
            cb.callAppAuth();
        }
        cb.onLoginResult(code);
    }
}
