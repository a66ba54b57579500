/*
 * Implements Sina login by delegating the auth step to the IAuthSina registered in
 * LoginShareHelper. The outcome comes back through onLoginResult, which this object receives by
 * registering itself as the Sina response callback. A final outcome (success, cancel or failure)
 * is forwarded to LoginMgr's login callback and the registration is removed, while a locally
 * expired result starts a new login instead. The static callReqMeInfoFrom flag records whether a
 * user-info request follows a login.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvevio.Login.auth.IAuthSina;
import com.telvevio.liblogingp.R;
import com.telvevio.loginUtil.LogUtil;
import com.telvevio.loginUtil.SharePreferenceLoginSDK;
import com.telvevio.share.ISinaRespCallback;

public class SinaLogin implements ILogin, ISinaRespCallback {
    public static final String KEY_DATA = "data";

    /**
     * Registers itself as the Sina response receiver. onLoginResult removes this registration
     * after a final result; loginIn registers it again, so each login gets its answer.
     */
    private SinaLogin() {
        LoginShareHelper.getInstance().addSinaRespCallback(this);
    }

    private static class Holder {
        private static SinaLogin mInst = new SinaLogin();
    }

    public static SinaLogin getInstance() {
        return Holder.mInst;
    }

    /**
     * Values for callReqMeInfoFrom; nothing in this class reads the flag.
     */
    public static final int FROM_LOGIN = 1;
    public static final int FROM_REQMEINFO = 2;

    /**
     * Shared static state that starts at FROM_REQMEINFO; loginIn sets it to FROM_LOGIN and nothing
     * here sets it back.
     */
    public static int callReqMeInfoFrom = FROM_REQMEINFO;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("LoginSDK", "SinaLogin.onActivityResult");
        IAuthSina sinaAuth = LoginShareHelper.getInstance().getAuthSina();
        if (null != sinaAuth) {
            sinaAuth.onActivityResultForAuth(requestCode, resultCode, data);
        }
    }

    @Override
    public void loginIn(Activity activity) {
        // Registration comes before auth so that a result delivered during auth already finds this
        // receiver.
        LoginShareHelper.getInstance().addSinaRespCallback(this);
        IAuthSina sinaAuth = LoginShareHelper.getInstance().getAuthSina();
        if (sinaAuth != null) {
            sinaAuth.auth(activity);
        }
        // The flag is set even when no IAuthSina is registered and no auth started.
        callReqMeInfoFrom = FROM_LOGIN;
    }

    @Override
    public void loginOut() {
        // Clears only the stored token; getToken then returns null, because it maps an empty
        // string to null.
        SharePreferenceLoginSDK.setString("gp_auth_token", "");
    }

    @Override
    public boolean isLogin() {
        boolean isLogin = false;
        IAuthSina sinaAuth = LoginShareHelper.getInstance().getAuthSina();
        // Login state comes from the auth object alone, false when none is registered;
        // key_login_platform is not consulted.
        if (sinaAuth != null) {
            isLogin = sinaAuth.isLogin();
        }

        return isLogin;
    }

    @Override
    public void justRefreshAccesstoken() {

    }

    @Override
    public void onStart(final Activity activity) {

    }

    @Override
    public void onStop(final Activity activity) {

    }

    @Override
    public void onResume(final Activity activity) {

    }

    @Override
    public void onPaused(final Activity activity) {

    }

    @Override
    public String getToken() {

        String token = SharePreferenceLoginSDK.getString("gp_auth_token", "");
        if (TextUtils.isEmpty(token)) {
            token = null;
        }
        return token;
    }

    @Override
    public void reqMeInfo() {
        // User info is not fetched here; the request is handed to the LoginSDK callback's
        // reqPlayGamesUserInfo.
        LoginSDK.getLoginCallBack().reqPlayGamesUserInfo();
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
    public void onCreate(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onLoginResult(final int loginResult) {
        LogUtil.d("LoginSDK", "SinaLogin.onLoginResult   result:" + loginResult);
        switch (loginResult) {
            case ERR_OK:
                LogUtil.d("LoginSDK", "SinaLogin.onLoginResult  ERR_OK ");
                SharePreferenceLoginSDK.setInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_SINA);
                LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgr.TYPE_LOGIN_PLATFORM_SINA, loginResult, null);
                // Passing null empties the shared Sina response slot, so later Sina responses do
                // not reach this object until loginIn registers it again.
                LoginShareHelper.getInstance().addSinaRespCallback(null);
                break;
            case ERR_USER_CANCEL:
            case ERR_FAILED:
                LogUtil.d("LoginSDK", "SinaLogin.onLoginResult  ERR_FAILED or ERR_USER_CANCEL");
                showToast(LoginSDK.mContext.getString(R.string.auth_failed));
                LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgr.TYPE_LOGIN_PLATFORM_SINA, loginResult, null);
                LoginShareHelper.getInstance().addSinaRespCallback(null);
                break;
            case ILoginCallback.ERR_LOCAL_EXPIRED:
                LogUtil.d("LoginSDK", "SinaLogin.onLoginResult  ERR_LOCAL_EXPIRED");
                // An expired local session starts a new Sina login without notifying the login
                // callback or clearing the registration, so the next result comes back here.
                // Result codes not listed are ignored.
                TelvevioLoginUtils.loginIn(LoginSDK.getActivityRef(), LoginMgr.TYPE_LOGIN_PLATFORM_SINA);
                break;
            default:
                break;
        }
    }

    @Override
    public void callAppAuth() {
        LogUtil.d("LoginSDK", "SinaLogin.callAppAuth");
    }

    private void showToast(final String msg) {

        // With no current activity the message is dropped; otherwise the toast is posted to the UI
        // thread.
        final Activity activity = LoginSDK.getActivityRef();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(LoginSDK.mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
