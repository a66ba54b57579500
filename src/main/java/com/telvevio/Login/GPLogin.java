/*
 * Play Games implementation of ILogin that keeps its token in shared preferences and leaves
 * fetching the player's info to the app through reqPlayGamesUserInfo. Lifecycle hooks, friend
 * requests and pictures do nothing. loginIn marks the request source in callReqMeInfoFrom before
 * asking for user info.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.telvevio.loginUtil.SharePreferenceLoginSDK;

public class GPLogin implements ILogin {
    public static final int FROM_LOGIN = 1;
    public static final int FROM_REQMEINFO = 2;

    public static final String KEY_DATA = "data";

    /**
     * Static and public, so other code can tell a login-triggered info request from a direct one;
     * loginIn sets it to FROM_LOGIN and nothing here sets it back.
     */
    public static int callReqMeInfoFrom = FROM_REQMEINFO;

    public static GPLogin getInstance() {
        return Holder.mInst;
    }

    @Override
    public void loginIn(Activity act) {
        callReqMeInfoFrom = FROM_LOGIN;
        reqMeInfo();
    }

    @Override
    public void justRefreshAccesstoken() {

    }

    @Override
    public void loginOut() {
        // Writing an empty string makes getToken return null afterwards.
        SharePreferenceLoginSDK.setString("gp_auth_token", "");
    }

    @Override
    public boolean isLogin() {
        // Reads the "authAccount" key, not the token key, and returns true exactly when that value
        // is empty or missing.
        String token = SharePreferenceLoginSDK.getString("authAccount", "");
        if (TextUtils.isEmpty(token)) {
            return true;
        }
        return false;
    }

    @Override
    public String getToken() {
        String token = SharePreferenceLoginSDK.getString("gp_auth_token", "");
        // An empty stored token is mapped to null, matching FBLogin's null-for-no-token rule.
        if (TextUtils.isEmpty(token)) {
            token = null;
        }
        return token;
    }

    @Override
    public void reqMeInfo() {
        LoginSDK.getLoginCallBack().reqPlayGamesUserInfo();
    }

    @Override
    public void reqMeFriends() {

    }

    @Override
    public void reqInviteAbleFriends() {

    }

    @Override
    public String getUserPictureById(String id) {

        return null;
    }

    @Override
    public void onCreate(Activity act) {
    }

    @Override
    public void onStart(Activity act) {
    }

    @Override
    public void onResume(Activity act) {
    }

    @Override
    public void onPaused(Activity act) {
    }

    @Override
    public void onStop(Activity act) {
    }

    @Override
    public void onDestroy(Activity act) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * The instance is created when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    private static class Holder {
        private static GPLogin mInst = new GPLogin();
    }
}
