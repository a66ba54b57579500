/*
 * Hosts login and share flows in a helper Activity. The static starter initializes LoginSDK with
 * do-nothing callbacks and AppKeys constants when it has no context yet. It then records a
 * one-shot StartUpCallback and launches the Activity. Each lifecycle callback is forwarded to
 * LoginShareHelper's login manager when one exists. onActivityResult hands the result to the login
 * and share utilities and then finishes.
 */
package com.telvevio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telvevio.Login.AppKeys;
import com.telvevio.Login.IAppKeysCallback;
import com.telvevio.Login.ILoginFucCallback;
import com.telvevio.Login.LoginSDK;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.Login.TelvevioLoginUtils;
import com.telvevio.loginUtil.Commons;
import com.telvevio.loginUtil.LogUtil;
import com.telvevio.share.TelvevioShareUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class LoginShareEntryActivity extends Activity {
    /**
     * Weak, so the static field does not keep a destroyed Activity alive. getActivityRef returns
     * null before the first onCreate or after collection.
     */
    private static WeakReference<Activity> mActRef = null;
    public static final String SHARE_TYPE = "share_type";

    public interface StartUpCallback {
        public void onStartUp();
    }

    /**
     * Static and single-slot: a second start before onCreate replaces the earlier callback, and
     * onCreate clears it after one call.
     */
    public static StartUpCallback sCallback;

    public static Activity getActivityRef() {
        return mActRef == null ? null : mActRef.get();
    }

    public static void startLoginShareEntryActivity(Context context, StartUpCallback callback) {
        LogUtil.d("LoginShareEntryActivity.startLoginShareEntryActivity   LoginSDK.mContext:" + LoginSDK.mContext);
        // When LoginSDK has no context, the given context must be an Activity, because it is cast
        // for init. Any other Context throws ClassCastException here.
        if (LoginSDK.mContext == null) {
            // SDK未初始化时，使用默认参数初始化SDK
            LoginSDK.init((Activity) context, null, null, new ILoginFucCallback() {
                @Override
                public String getPlayerInfo() {
                    return null;
                }

                @Override
                public void reqMeInfoCallback(int loginType, String data, boolean isH5Login) {
                }

                @Override
                public void reqMeFriendsCallback(int loginType, String data) {
                }

                @Override
                public void reqInvitableFriendsCallback(int loginType, String data) {
                }

                @Override
                public void reqPlayGamesUserInfo() {
                }

                @Override
                public void loginCallback(int loginType, int err, String errDetail) {
                }

                @Override
                public void reportDmcFbInfo(JSONObject data) {
                }
            }, new IAppKeysCallback() {
                @Override
                public String getSinaRedirectUrl() {
                    return AppKeys.SINA_REDIRECT_URL;

                }

                @Override
                public String getSinaAppId() {
                    return AppKeys.SINA_APP_ID;
                }

                @Override
                public String getQQAppId() {
                    return AppKeys.QQ_APP_ID;
                }

                @Override
                public String getWechatAppId() {
                    return AppKeys.WX_APP_ID;
                }

                @Override
                public String getWechatSecret() {
                    return AppKeys.WX_SECRET;
                }
            });
        }
        // Set before the launch so that onCreate of the new instance finds and runs it.
        sCallback = callback;
        Intent intent = new Intent(context, LoginShareEntryActivity.class);
        Commons.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored first so that code run from the login manager or the startup callback can reach
        // this Activity through getActivityRef.
        mActRef = new WeakReference<Activity>(this);
        LogUtil.d("LoginShareEntryActivity.onCreate");
        if (LoginShareHelper.getInstance().getLoginMgr() != null) {
            LoginShareHelper.getInstance().getLoginMgr().onCreate(this);
        }
        // Runs the caller's startup work once the Activity exists, then clears it so a recreation
        // does not run it again.
        if (sCallback != null) {
            sCallback.onStartUp();
            sCallback = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newest intent rather than the one that first
        // created the Activity.
        setIntent(intent);
        if (LoginShareHelper.getInstance().getLoginMgr() != null) {
            LoginShareHelper.getInstance().getLoginMgr().onNewIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LoginShareHelper.getInstance().getLoginMgr() != null) {
            LoginShareHelper.getInstance().getLoginMgr().onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (LoginShareHelper.getInstance().getLoginMgr() != null) {
            LoginShareHelper.getInstance().getLoginMgr().onPaused(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (LoginShareHelper.getInstance().getLoginMgr() != null) {
            LoginShareHelper.getInstance().getLoginMgr().onStart(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (LoginShareHelper.getInstance().getLoginMgr() != null) {
            LoginShareHelper.getInstance().getLoginMgr().onStop(this);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (LoginShareHelper.getInstance().getLoginMgr() != null) {
            LoginShareHelper.getInstance().getLoginMgr().onDestroy(this);
        }
        LogUtil.d("LoginShareEntryActivity.onDestroy");
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("LoginShareEntryActivity.onActivityResult  start");
        TelvevioLoginUtils.onActivityResult(requestCode, resultCode, data);
        TelvevioShareUtils.onActivityResult(requestCode, resultCode, data);

        LogUtil.d("LoginShareEntryActivity.onActivityResult  end finish");
        
        finish();
    }
}
