/*
 * Keeps process-wide state for the login layer: the host activity, application context, the sender
 * string and two host callbacks, all set by init and read through getters that throw until init
 * has run. init also reads the SET_PROMOTION_LOG manifest flag to switch on debug logging, loads
 * app keys, and probes each optional platform library. Each probe uses reflection to find a helper
 * class and call its getInstance, or sdkInitialize for the FACEBOOK library, and caches the answer
 * in a tri-state int so later checks skip the reflection. LoginMgr asks isPlatformSupport before
 * starting any login.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.telvevio.loginUtil.LogUtil;
import com.telvevio.loginUtil.SharePreferenceLoginSDK;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class LoginSDK {
    public static final String TAG = "LoginSDK";
    /**
     * The same manifest meta-data key that init reads by a literal string.
     */
    public static final String SET_LOG = "SET_PROMOTION_LOG";

    /**
     * Weak so this static field does not keep the activity alive; getActivityRef can return null
     * once it is collected.
     */
    private static WeakReference<Activity> mActRef;

    private static ILoginFucCallback mLoginCallBack;

    private static IAppKeysCallback mAppKeysCallback;

    private static String UNITY_RECEIVER;

    /**
     * The application context, not the activity, so holding it statically does not tie it to one
     * screen; isSupportFacebook passes it to sdkInitialize.
     */
    public static Context mContext;

    public static String getUnityReceiver() {
        return UNITY_RECEIVER;
    }

    /**
     * Convenience overload that passes a fixed app-keys JSON, a login callback whose methods do
     * nothing and whose getPlayerInfo returns null, and a keys callback that returns the AppKeys
     * static fields.
     */
    public static void init(Activity act, String sender) {
        init(act, sender,
                "{\"qq_appid\": \"YOUR_QQ_APP_ID\",\"wx_appid\": \"YOUR_WECHAT_APP_ID\",\"wx_secret\": \"YOUR_WECHAT_SECRET\",\"sina_appid\": \"YOUR_SINA_APP_ID\",\"sina_redirectURI\":\"http://redirect.example\"}",
                new ILoginFucCallback() {
                    @Override
                    public void loginCallback(int loginType, int err, String errDetail) {

                    }

                    @Override
                    public void reportDmcFbInfo(JSONObject fbInfo) {

                    }

                    @Override
                    public void reqPlayGamesUserInfo() {

                    }

                    @Override
                    public void reqMeFriendsCallback(int loginType, String data) {

                    }

                    @Override
                    public void reqMeInfoCallback(int loginType, String data, boolean isH5Login) {

                    }

                    @Override
                    public void reqInvitableFriendsCallback(int loginType, String data) {

                    }

                    @Override
                    public String getPlayerInfo() {
                        return null;
                    }
                },
                new IAppKeysCallback() {
                    @Override
                    public String getWechatAppId() {
                        return AppKeys.WX_APP_ID;
                    }

                    @Override
                    public String getWechatSecret() {
                        return AppKeys.WX_SECRET;
                    }

                    @Override
                    public String getQQAppId() {
                        return AppKeys.QQ_APP_ID;
                    }

                    @Override
                    public String getSinaAppId() {
                        return AppKeys.SINA_APP_ID;
                    }

                    @Override
                    public String getSinaRedirectUrl() {
                        return AppKeys.SINA_REDIRECT_URL;
                    }
                });

    }

    /**
     * Order matters: mContext is set first because AppKeys.init, SharePreferenceLoginSDK.init and
     * the FACEBOOK probe all use it.
     */
    public static void init(Activity activity, String sender, String appKeysJsonStr, ILoginFucCallback callback, IAppKeysCallback appKeysCallback) {
        mContext = activity.getApplicationContext();
        mActRef = new WeakReference<>(activity);
        UNITY_RECEIVER = sender;
        mLoginCallBack = callback;
        mAppKeysCallback = appKeysCallback;
        try {
            // Android leaves metaData null when the manifest declares no meta-data, so getBoolean
            // then throws and the broad catch only logs it; a missing key reads as false.
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            boolean isDebug = appInfo.metaData.getBoolean("SET_PROMOTION_LOG");
            Log.d("debug_open", "isDebug =" + isDebug);
            // Debug logging is only ever switched on here, never off.
            if (isDebug) {
                LogUtil.setDebugModel(true);
            }
        } catch (Exception e) {
            Log.d("debug_open", "isDebug =" + e.getMessage());
            e.printStackTrace();
        }

        LogUtil.d("LoginSDK.init   mainActivity:" + activity);
        AppKeys.init(mContext, appKeysJsonStr);
        SharePreferenceLoginSDK.init(mContext);

        // The results are ignored; these calls fill the tag caches early, after mContext is set.
        isSupportWechat();
        isSupportQQ();
        isSupportTencent();
        isSupportSina();
        isSupportFacebook();
    }

    /**
     * Throws before init, but returns null once the activity has been collected, so callers must
     * handle both cases.
     */
    public static Activity getActivityRef() {
        if (mActRef == null) {
            throw new RuntimeException("LoginSDK.mActRef can not be null!  should call LoginSDK.init() first!");
        }
        return mActRef.get();
    }

    /**
     * Both callback getters throw a RuntimeException instead of returning null, so any flow
     * reaching them before init stops with that message.
     */
    public static ILoginFucCallback getLoginCallBack() {
        if (mLoginCallBack == null) {
            throw new RuntimeException("callback can not be null!  should call LoginSDK.init() first!");
        }
        return mLoginCallBack;
    }

    public static IAppKeysCallback getAppKeysCallback() {
        if (mAppKeysCallback == null) {
            throw new RuntimeException("mAppKeysCallback can not be null!  should call LoginSDK.init() first!");
        }
        return mAppKeysCallback;
    }

    /**
     * -1 means not yet checked, 0 unsupported, 1 supported; each platform tag below uses the same
     * scheme.
     */
    private static int wechatTag = -1;

    public static boolean isSupportWechat() {
        if (wechatTag == 0) {
            return false;
        }
        if (wechatTag == 1) {
            return true;
        }
        // Support means getInstance can be called, not just that the class exists; a checked
        // reflection failure caches 0 for the rest of the process.
        if (isSupportMethod("com.telvevio.libwechat.WechatHelper", "getInstance")) {
            wechatTag = 1;
            return true;
        } else {
            wechatTag = 0;
            return false;
        }
    }


    private static int qqTag = -1;

    public static boolean isSupportQQ() {

        if (qqTag == 0) {
            return false;
        }
        if (qqTag == 1) {
            return true;
        }
        if (isSupportMethod("com.telvevio.libqq.QQHelper", "getInstance")) {
            qqTag = 1;
            return true;
        } else {
            qqTag = 0;
            return false;
        }
    }

    private static int sinaTag = -1;

    public static boolean isSupportSina() {

        if (sinaTag == 0) {
            return false;
        }
        if (sinaTag == 1) {
            return true;
        }
        if (isSupportMethod("com.telvevio.sina.SinaHelper", "getInstance")) {
            sinaTag = 1;
            return true;
        } else {
            sinaTag = 0;
            return false;
        }
    }


    private static int tencentTag = -1;

    public static boolean isSupportTencent() {

        if (tencentTag == 0) {
            return false;
        }
        if (tencentTag == 1) {
            return true;
        }
        if (isSupportMethod("com.telvevio.libtencent.TencentHelper", "getInstance")) {
            tencentTag = 1;
            return true;
        } else {
            tencentTag = 0;
            return false;
        }
    }

    private static int facebookTag = -1;

    public static boolean isSupportFacebook() {

        if (facebookTag == 0) {
            return false;
        }
        if (facebookTag == 1) {
            return true;
        }
        // Support here means the library initialises without throwing: any Exception, from the
        // lookup or from inside sdkInitialize, caches 0.
        String className = "com.facebook.FacebookSdk";
        try {
            Class<?> fbClass = Class.forName(className);
            Method method = fbClass.getMethod("sdkInitialize", Context.class);
            method.invoke(null, mContext);
        } catch (Exception e) {
            e.printStackTrace();
            facebookTag = 0;
            return false;
        }
        facebookTag = 1;
        return true;
    }

    /**
     * Calls a no-argument method with the Class object as receiver, which reflection ignores for a
     * static method; only the four checked reflection exceptions map to false, so an unchecked
     * exception escapes and leaves the caller's tag at -1.
     */
    private static boolean isSupportMethod(String className, String methodName) {
        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName);
            method.invoke(clazz);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (NoSuchMethodException e) {
            return false;
        } catch (InvocationTargetException e) {
            return false;
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    /**
     * 检查当前平台是否支持
     */
    public static boolean isPlatformSupport(int loginPlatform) {
        // Only WECHAT, FACEBOOK, QQ and SINA have a case; GP, PHONE, TWITTER, NONE and unknown
        // values return false, and isSupportTencent is not consulted for any type.
        boolean ret = false;
        switch (loginPlatform) {
            case LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT:
                //微信
                ret = isSupportWechat();
                break;
            case LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK:
                //Facebook
                ret = isSupportFacebook();
                break;
            case LoginMgr.TYPE_LOGIN_PLATFORM_QQ:
                //qq
                ret = isSupportQQ();
                break;
            case LoginMgr.TYPE_LOGIN_PLATFORM_SINA:
                //sina
                ret = isSupportSina();
                break;
        }
        return ret;
    }

}
