package com.telvevio.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.WbAPI;
import com.telvevio.Login.AppKeys;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.Login.auth.IAuthSina;
import com.telvevio.loginUtil.SharePreferenceLoginSDK;
import com.telvevio.share.IShareSina;
import com.telvevio.share.ISinaRespCallback;
import com.telvevio.share.WXShareContent;

/**
 * Weibo plug-in of the login SDK, created by LoginSDK.init through getInstance: it registers as the
 * Weibo sign-in and share listener. Both run from the entry activity through the Weibo SDK. The
 * token is kept where SinaLogin reads it (gp_auth_token); SinaLogin.loginOut clearing it ends the
 * sign-in.
 */
public class SinaHelper implements IAuthSina, IShareSina {
    /**
     * SinaPlatform takes the share's result under this request code.
     */
    private static final int SHARE_REQUEST = 765;

    private WbAPI mApi;
    private WbAPI.Token mToken;

    static final class Holder {
        static final SinaHelper INSTANCE = new SinaHelper();
    }

    public static SinaHelper getInstance() {
        return Holder.INSTANCE;
    }

    private SinaHelper() {
        LoginShareHelper.getInstance().setOnAuthSina(this);
        LoginShareHelper.getInstance().setOnShareSina(this);
    }

    @Override
    public void auth(Context context) {
        mApi = WbAPI.create(AppKeys.SINA_APP_ID);
        mApi.authorize((Activity) context, new WbAPI.AuthListener() {
            @Override
            public void onComplete(WbAPI.Token token) {
                mToken = token;
                SharePreferenceLoginSDK.setString("gp_auth_token", token.accessToken);
                answerLogin(0);
            }

            @Override
            public void onCancel() {
                answerLogin(1);
            }
        });
    }

    @Override
    public boolean isLogin() {
        return mToken != null && mToken.isSessionValid()
                && mToken.accessToken.equals(SharePreferenceLoginSDK.getString("gp_auth_token", ""));
    }

    /**
     * Every entry-activity result of a Weibo sign-in comes here; the SDK answers only its own.
     */
    @Override
    public void onActivityResultForAuth(int requestCode, int resultCode, Intent data) {
        if (mApi != null) {
            mApi.authorizeCallback(requestCode, resultCode, data);
        }
    }

    /**
     * context is the entry activity; SinaPlatform reads the result of SHARE_REQUEST.
     */
    @Override
    public void shareToSina(Context context, WXShareContent shareContent) {
        String text = shareContent.getDesc();
        if (!TextUtils.isEmpty(shareContent.getTargetUrl())) {
            text = (TextUtils.isEmpty(text) ? "" : text + " ") + shareContent.getTargetUrl();
        }
        WbAPI.create(AppKeys.SINA_APP_ID).shareMessage((Activity) context, text, shareContent.getImgPath(), SHARE_REQUEST);
    }

    /**
     * The response callback is fetched when answering: SinaLogin sets it when it is first built.
     */
    private static void answerLogin(int code) {
        ISinaRespCallback cb = LoginShareHelper.getInstance().getSinaRespCallback();
        if (cb == null) {
            return;
        }
        if (code == 0) {
            cb.callAppAuth();
        }
        cb.onLoginResult(code);
    }
}
