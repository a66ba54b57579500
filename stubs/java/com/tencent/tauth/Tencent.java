/*
 * Stand-in for the Tencent (QQ) Open SDK (a sign-in and share service): login and shareToQQ open
 * the QQ app's screen (standin.apps.AppScreen) for a result; a share needs the QQ app
 * (com.tencent.mobileqq or com.tencent.mobileqqi) installed. onActivityResultData answers the
 * request waiting under that request code and returns false for any other: allowed sign-in -> a
 * new session of the test account (test_account.json), {"openid","access_token","pay_token",
 * "pfkey","expires_in"}; allowed share -> {"ret":0}; else onCancel. getUserInfo answers the
 * profile on the main thread while the session is valid. The session is kept in memory only.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.apps.AppScreen;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;

    public interface UiListener {
        void onComplete(JSONObject response);

        void onError(String message);

        void onCancel();
    }

    private final String appId;
    private final Map<Integer, UiListener> waiting = new HashMap<>();
    private String openId;
    private String accessToken;
    private long endTime;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, UiListener listener) {
        waiting.put(REQUEST_LOGIN, listener);
        String name = AppScreen.account(Tencent.class).optString("nickname");
        AppScreen.open(activity, "QQ", "Sign in to " + appId + " as " + name + " (" + scope + ")?", "Allow", REQUEST_LOGIN, null);
    }

    /** params: what to send (title, summary, targetUrl, imageUrl, imageLocalUrl, appName, scene), shown as they are. */
    public void shareToQQ(Activity activity, Bundle params, UiListener listener) {
        if (!installed(activity, "com.tencent.mobileqq") && !installed(activity, "com.tencent.mobileqqi")) {
            listener.onError("QQ is not installed");
            return;
        }
        StringBuilder question = new StringBuilder("Send to QQ:");
        for (String key : params.keySet()) {
            if (params.get(key) != null) {
                question.append('\n').append(key).append(": ").append(params.get(key));
            }
        }
        waiting.put(REQUEST_QQ_SHARE, listener);
        AppScreen.open(activity, "QQ", question.toString(), "Send", REQUEST_QQ_SHARE, null);
    }

    public boolean onActivityResultData(int requestCode, int resultCode, Intent data) {
        UiListener listener = waiting.remove(requestCode);
        if (listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        try {
            if (requestCode == REQUEST_LOGIN) {
                JSONObject account = AppScreen.account(Tencent.class);
                long expiresIn = account.getLong("expiresIn");
                setSession(account.getString("openid"), UUID.randomUUID().toString(), System.currentTimeMillis() + expiresIn * 1000);
                listener.onComplete(new JSONObject().put("openid", openId).put("access_token", accessToken)
                        .put("pay_token", UUID.randomUUID().toString()).put("pfkey", UUID.randomUUID().toString()).put("expires_in", expiresIn));
            } else {
                listener.onComplete(new JSONObject().put("ret", 0));
            }
        } catch (JSONException e) {
            listener.onError(e.getMessage());
        }
        return true;
    }

    public void setSession(String openId, String accessToken, long endTime) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.endTime = endTime;
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < endTime;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void logout(Context context) {
        setSession(null, null, 0);
    }

    /** {"ret":0,"nickname","figureurl_qq"} of the signed-in account. */
    public void getUserInfo(final UiListener listener) {
        final boolean valid = isSessionValid();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!valid) {
                listener.onError("the QQ session is not valid");
                return;
            }
            JSONObject account = AppScreen.account(Tencent.class);
            try {
                listener.onComplete(new JSONObject().put("ret", 0).put("nickname", account.getString("nickname")).put("figureurl_qq", account.getString("figureurl_qq")));
            } catch (JSONException e) {
                listener.onError(e.getMessage());
            }
        });
    }

    private static boolean installed(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
