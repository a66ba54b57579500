/*
 * Stand-in for the WeChat Open SDK (a sign-in and share service): a request goes to the WeChat app
 * (com.tencent.mm must be installed, else the request is refused with false), whose screen
 * (standin.apps.AppScreen) asks the user; the answer comes to the request's callback on the main
 * thread: ERR_OK with a new one-time authorization code for a sign-in (the app trades it for a
 * token at the WeChat API, standin.WechatApi), ERR_OK for a sent message, ERR_USER_CANCEL when the
 * user cancels. A message with no text, link or readable image is refused.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

import standin.apps.AppScreen;

public class WXAPI {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;
    public static final int SCENE_SESSION = 0;
    public static final int SCENE_TIMELINE = 1;

    public interface Callback {
        /** code: the authorization code of an allowed sign-in, else null. */
        void onResp(int errCode, String code);
    }

    /** What to send: text, or a link (title, description, webpageUrl), or a local image. */
    public static class Message {
        public String text;
        public String title;
        public String description;
        public String webpageUrl;
        public String imagePath;
    }

    private final Context context;
    private final String appId;

    private WXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public static WXAPI create(Context context, String appId) {
        return new WXAPI(context, appId);
    }

    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean sendAuth(String scope, final Callback callback) {
        String name = AppScreen.account(WXAPI.class).optString("nickname");
        return open("Sign in to " + appId + " as " + name + " (" + scope + ")?", "Allow",
                ok -> callback.onResp(ok ? ERR_OK : ERR_USER_CANCEL, ok ? UUID.randomUUID().toString() : null));
    }

    public boolean sendMessage(Message message, int scene, final Callback callback) {
        boolean image = message.imagePath != null && new File(message.imagePath).isFile();
        if (TextUtils.isEmpty(message.text) && TextUtils.isEmpty(message.webpageUrl) && !image) {
            return false;
        }
        StringBuilder question = new StringBuilder(scene == SCENE_TIMELINE ? "Share to Moments:" : "Send to a chat:");
        for (String part : new String[]{message.title, message.description, message.text, message.webpageUrl, image ? message.imagePath : null}) {
            if (!TextUtils.isEmpty(part)) {
                question.append('\n').append(part);
            }
        }
        return open(question.toString(), "Send", ok -> callback.onResp(ok ? ERR_OK : ERR_USER_CANCEL, null));
    }

    private boolean open(String question, String ok, AppScreen.Answer answer) {
        if (!isWXAppInstalled()) {
            return false;
        }
        AppScreen.open(context, "WeChat", question, ok, -1, answer);
        return true;
    }
}
