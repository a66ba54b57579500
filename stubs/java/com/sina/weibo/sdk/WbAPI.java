/*
 * Stand-in for the Weibo SDK (a sign-in and share service): authorize opens the Weibo screen
 * (standin.apps.AppScreen) for a result and authorizeCallback answers it (false for any other
 * request code): allowed -> a new token of the test account (test_account.json), else onCancel.
 * shareMessage opens the Weibo post screen for the caller's request code; reading its result is
 * the caller's business.
 */
package com.sina.weibo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.UUID;

import standin.apps.AppScreen;

public class WbAPI {
    public static final int REQUEST_AUTH = 32973;

    public interface AuthListener {
        void onComplete(Token token);

        void onCancel();
    }

    public static class Token {
        public final String uid;
        public final String accessToken;
        public final long expiresTime;

        Token(String uid, String accessToken, long expiresTime) {
            this.uid = uid;
            this.accessToken = accessToken;
            this.expiresTime = expiresTime;
        }

        public boolean isSessionValid() {
            return System.currentTimeMillis() < expiresTime;
        }
    }

    private final String appKey;
    private AuthListener waiting;

    private WbAPI(String appKey) {
        this.appKey = appKey;
    }

    public static WbAPI create(String appKey) {
        return new WbAPI(appKey);
    }

    public void authorize(Activity activity, AuthListener listener) {
        waiting = listener;
        String name = AppScreen.account(WbAPI.class).optString("screen_name");
        AppScreen.open(activity, "Weibo", "Allow " + appKey + " to sign in as " + name + "?", "Allow", REQUEST_AUTH, null);
    }

    public boolean authorizeCallback(int requestCode, int resultCode, Intent data) {
        AuthListener listener = waiting;
        if (requestCode != REQUEST_AUTH || listener == null) {
            return false;
        }
        waiting = null;
        if (resultCode == Activity.RESULT_OK) {
            JSONObject account = AppScreen.account(WbAPI.class);
            listener.onComplete(new Token(account.optString("uid"), UUID.randomUUID().toString(),
                    System.currentTimeMillis() + account.optLong("expiresIn") * 1000));
        } else {
            listener.onCancel();
        }
        return true;
    }

    public void shareMessage(Activity activity, String text, String imagePath, int requestCode) {
        AppScreen.open(activity, "Weibo", "Post to Weibo:\n" + text + (TextUtils.isEmpty(imagePath) ? "" : "\n" + imagePath), "Post", requestCode, null);
    }
}
