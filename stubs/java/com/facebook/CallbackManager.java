/*
 * Stand-in for the Facebook SDK's CallbackManager: it takes the login screen's answer (request
 * code 64206) and calls the login callback that LoginManager registered with it. RESULT_OK logs
 * the test account in (a new current token), an "error" extra fails, anything else cancels.
 * Results of other request codes are not its own: it returns false.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    public static final int LOGIN_REQUEST_CODE = 64206;

    private FacebookCallback<LoginResult> mLoginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Used by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        mLoginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        FacebookCallback<LoginResult> callback = mLoginCallback;
        String error = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
        if (resultCode == Activity.RESULT_OK) {
            AccessToken token = TestAccount.newToken();
            AccessToken.setCurrentAccessToken(token);
            if (callback != null) {
                callback.onSuccess(new LoginResult(token));
            }
        } else if (error != null) {
            if (callback != null) {
                callback.onError(new FacebookException(error));
            }
        } else if (callback != null) {
            callback.onCancel();
        }
        return true;
    }
}
