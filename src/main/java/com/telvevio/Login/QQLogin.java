/*
 * Drives QQ login through whatever IAuthQQ implementation is registered in LoginShareHelper, and
 * reports outcomes to LoginMgr's login callback or the LoginSDK callback. The singleton registers
 * itself as the QQ auth callback when it is built, so the auth side can call onLoginResult; it
 * also receives user-info responses through onResp. The chosen platform is persisted under
 * key_login_platform, which isLogin reads back and loginOut resets. A refresh runs a fresh login
 * and hands its result to the stored RefreshTokenCallback instead of the normal login callback.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.telvevio.Login.auth.IAuthCallback;
import com.telvevio.Login.auth.IAuthQQ;
import com.telvevio.Login.auth.IUserInfoResp;
import com.telvevio.Login.tencent.ITencentLogin;
import com.telvevio.LoginedInfoCatcher;
import com.telvevio.liblogingp.R;
import com.telvevio.loginUtil.Commons;
import com.telvevio.loginUtil.LogUtil;
import com.telvevio.loginUtil.SharePreferenceLoginSDK;
import com.telvevio.view.LoadingDialog;

import java.util.HashMap;

public class QQLogin implements ITencentLogin, IUserInfoResp, IAuthCallback,
        LoginedInfoCatcher.IQQLoginedInfoProvider {

    static final class QQLoginHolder {
        static final QQLogin INSTANCE = new QQLogin();
    }

    public static QQLogin getInstance() {
        return QQLoginHolder.INSTANCE;
    }

    private static final String TAG = "QQLogin";
    /**
     * Set only by refreshToken. It is cleared by loginOut or by the first onLoginResult that
     * consumes it, and while it is set, login results go to it.
     */
    private RefreshTokenCallback mRefreshTokenCallback = null;
    /**
     * Created by callAppAuth on the UI thread and dismissed by onPause, which onLoginResult calls.
     */
    private Dialog mLoadingDialog = null;

    public QQLogin() {
        // The registration happens in the constructor, so it takes effect when getInstance first
        // creates the holder's instance.
        LoginShareHelper.getInstance().addQQAuthCallback(this);
    }

    @Override
    public boolean isLogin() {
        return SharePreferenceLoginSDK.getInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_NONE) == LoginMgr.TYPE_LOGIN_PLATFORM_QQ;
    }

    @Override
    public void loginIn(final Activity activity) {
        // Either the regular or the international QQ package is enough. If neither is present,
        // only a toast is shown and no auth call is made; if no IAuthQQ is registered, the call
        // does nothing.
        boolean isInstalled = Commons.isHasPackage(activity, EPlatform.QQ.getPkgName());
        boolean isInternationalInstalled = Commons.isHasPackage(activity, EPlatform.QQI.getPkgName());
        if (isInstalled || isInternationalInstalled) {
            IAuthQQ qqAuth = LoginShareHelper.getInstance().getAuthQQCallback();
            LogUtil.d("QQLogin.loginIn  getAuthQQCallback():" + qqAuth);
            if (null != qqAuth) {
                // init runs before each auth operation in this class with the SDK's context, while
                // login itself gets the activity.
                qqAuth.init(LoginSDK.mContext);
                qqAuth.login(activity);
            }
        } else {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(activity, activity.getString(R.string.app_not_found), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void loginOut() {

        IAuthQQ qqAuth = LoginShareHelper.getInstance().getAuthQQCallback();
        if (null != qqAuth) {
            // The stored platform and the QQ user info are reset only when an IAuthQQ is
            // registered, but a pending refresh callback is dropped in either case.
            SharePreferenceLoginSDK.setInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_NONE);
            qqAuth.loginOut(LoginSDK.mContext);
            TokenKeeper.getInstance().clearQQUserInfo(LoginSDK.mContext, AppKeys.getQQAppId());
        }
        mRefreshTokenCallback = null;
    }

    @Override
    public String getToken() {
        String token = null;
        IAuthQQ qqAuth = LoginShareHelper.getInstance().getAuthQQCallback();
        if (null != qqAuth) {
            token = qqAuth.getToken();
        }
        return token;
    }

    @Override
    public void reqMeInfo() {

        IAuthQQ qqAuth = LoginShareHelper.getInstance().getAuthQQCallback();
        if (null != qqAuth) {
            qqAuth.init(LoginSDK.mContext);
            qqAuth.requestUserInfo(LoginSDK.mContext, this);
        }
    }

    @Override
    public void reqMeFriends() {
    }

    @Override
    public void reqInviteAbleFriends() {

    }

    @Override
    public String getUserPictureById(String uid) {

        return null;
    }

    @Override
    public boolean isAccessTokenValid() {
        boolean isQQAccessTokenValid = false;
        IAuthQQ qqAuth = LoginShareHelper.getInstance().getAuthQQCallback();
        if (null != qqAuth) {
            qqAuth.init(LoginSDK.mContext);
            // Token validity is whatever the auth object's isLogin reports; with no auth object
            // registered the result is false.
            isQQAccessTokenValid = qqAuth.isLogin();
        }

        return isQQAccessTokenValid;
    }

    @Override
    public boolean isRefreshTokenValid() {
        return false;
    }

    @Override
    public void refreshToken(RefreshTokenCallback callback) {
        // Without a current activity nothing happens: the callback is neither stored nor invoked.
        Activity activity = LoginSDK.getActivityRef();

        if (activity == null) {
            return;
        }
        mRefreshTokenCallback = callback;
        // The callback is stored before the login starts, so a result reported through
        // onLoginResult goes to it.
        TelvevioLoginUtils.loginIn(activity, LoginMgr.TYPE_LOGIN_PLATFORM_QQ);
    }

    @Override
    public void onLoginResult(int loginResult) {
        // Dismisses any loading dialog from callAppAuth first, for both success and failure.
        onPause();
        if (loginResult == ERR_OK) {
            // Only success records QQ as the login platform; a failure leaves the stored value
            // unchanged.
            SharePreferenceLoginSDK.setInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_QQ);
        }

        // A pending refresh takes the result, once: the field is cleared here, so later login
        // results go to the login callback.
        if (mRefreshTokenCallback != null) {
            RefreshTokenCallback callback = mRefreshTokenCallback;
            mRefreshTokenCallback = null;
            callback.onRefreshTokenResult(loginResult);
        } else {
            LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgr.TYPE_LOGIN_PLATFORM_QQ, loginResult, null);
        }
    }

    @Override
    public void callAppAuth() {
        final Activity activity = LoginSDK.getActivityRef();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadingDialog = LoadingDialog.createLoadingDialog(activity);
                mLoadingDialog.show();
            }
        });
    }

    @Override
    public void justRefreshAccesstoken() {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPaused(Activity activity) {
    }


    public void onPause() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        IAuthQQ qqAuth = LoginShareHelper.getInstance().getAuthQQCallback();
        if (null != qqAuth) {
            qqAuth.onActivityResultForAuth(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResp(boolean success, String value) {
        if (success) {
            // The user info string goes to the SDK callback unchanged, with isH5Login false; a
            // failure only shows the message as a toast and logs it.
            LoginSDK.getLoginCallBack().reqMeInfoCallback(LoginMgr.TYPE_LOGIN_PLATFORM_QQ, value, false);
        } else {
            Toast.makeText(LoginSDK.mContext, value, Toast.LENGTH_SHORT).show();
            LogUtil.e(TAG, "request qq userInfo fail:" + value);
        }
    }

    @Override
    public HashMap<String, String> getQQLoginedInfo() {
        // Builds a two-entry map, openkey from payToken and openid from openId. It returns null
        // when no QQ user info is stored for the QQ app id.
        TokenKeeper.QQUserInfo qqUserInfo = TokenKeeper.getInstance().getQQUserInfo(LoginSDK.mContext, AppKeys.getQQAppId());
        if (qqUserInfo == null) {
            return null;
        }

        HashMap<String, String> qqLoginedInfo = new HashMap<String, String>();
        qqLoginedInfo.put("openkey", qqUserInfo.payToken);
        qqLoginedInfo.put("openid", qqUserInfo.openId);
        return qqLoginedInfo;
    }
}
