/*
 * Routes login requests for a numeric platform type to the matching ILogin singleton and relays
 * results back to the callback registered in LoginSDK. loginIn records the type in
 * mCurPlatformType, checks LoginSDK.isPlatformSupport, then either calls the platform directly
 * (WECHAT) or first starts LoginShareEntryActivity and logs in from that activity once it reports
 * start-up. onCreate and onActivityResult go to the platform chosen by the last loginIn, so
 * loginIn must run before them to reach anything. LoginCallback closes the entry activity before
 * passing a result on, and getMeInfo builds a UserInfo from JSON supplied by the LoginSDK
 * callback.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Intent;

import com.telvevio.LoginShareEntryActivity;
import com.telvevio.loginUtil.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMgr extends LoginMgrBase {


    /**
     * Hands out the single LoginCallback created with this manager, so every caller shares the
     * same object.
     */
    public LoginCallback getLoginCallback() {
        return mLoginCallback;
    }

    private LoginCallback mLoginCallback = new LoginCallback();

    /**
     * Private so only the holder class creates the instance; registering with LoginShareHelper
     * here means the helper knows this manager from the first getInstance call on.
     */
    private LoginMgr() {
        LoginShareHelper.getInstance().setLoginMgr(this);
    }

    public static LoginMgr getInstance() {
        return LoginMgrHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, so INSTANCE is created
     * lazily and only once without explicit locking.
     */
    private static final class LoginMgrHolder {
        static final LoginMgr INSTANCE = new LoginMgr();
    }

    @Override
    public void onCreate(Activity activity) {
        LogUtil.d("GP LoginMrg.onCreate");
        // Only the FACEBOOK type receives onCreate, and only when the last loginIn chose it;
        // before any login or after loginOut the type is NONE and nothing happens.
        if (TYPE_LOGIN_PLATFORM_FACEBOOK == mCurPlatformType) {
            ILogin login = getLoginPlatform(TYPE_LOGIN_PLATFORM_FACEBOOK);
            if (null != login) {
                login.onCreate(activity);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("GP LoginMrg.onActivityResult");
        // With NONE, or with PHONE or TWITTER, which have no case in getLoginPlatform, login is
        // null and the result is dropped.
        ILogin login = getLoginPlatform(mCurPlatformType);
        if (null != login) {
            login.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPaused(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public ILogin getLoginPlatform(int platformType) {
        // Maps five of the eight type constants to platform singletons; NONE, PHONE, TWITTER and
        // any unknown value fall through to null, which the callers here check.
        switch (platformType) {
            //微信
            case TYPE_LOGIN_PLATFORM_WECHAT:
                return WechatLogin.getInstance();

            //Facebook
            case TYPE_LOGIN_PLATFORM_FACEBOOK:
                return FBLogin.getInstance();


            //gp
            case TYPE_LOGIN_PLATFORM_GP:
                return GPLogin.getInstance();

            //qq
            case TYPE_LOGIN_PLATFORM_QQ:
                return QQLogin.getInstance();

            //sina
            case TYPE_LOGIN_PLATFORM_SINA:
                return SinaLogin.getInstance();
        }
        return null;
    }


    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void loginIn(Activity activity, int platformType) {
        LogUtil.d("GP LoginMgr.loginIn  platformType:"+platformType);
        // Stored before the support check, so even an unsupported request replaces the platform
        // that onCreate and onActivityResult use afterwards.
        this.mCurPlatformType = platformType;

        //判断支不支持该登录方式
        if (!LoginSDK.isPlatformSupport(platformType)) {
            LogUtil.d("！！！不支持该功能！！！ 请检查当前是否接入实现对应功能的lib库");
            // isPlatformSupport has cases for only four types, so every other type stops here
            // without logging in.
            return;
        }


        // WECHAT logs in straight from the caller's activity; the other supported types are
        // started inside LoginShareEntryActivity, which LoginCallback finishes when a result
        // arrives.
        if (TYPE_LOGIN_PLATFORM_WECHAT == platformType) {
            ILogin login = getLoginPlatform(platformType);
            if (null != login) {
                login.loginIn(activity);
            }
        } else {
            final ILogin login = getLoginPlatform(platformType);
            if(null != login){
                LoginShareEntryActivity.startLoginShareEntryActivity(activity, new LoginShareEntryActivity.StartUpCallback() {
                    @Override
                    public void onStartUp() {
                        // The entry activity is read only once it reports start-up; if the
                        // reference is already gone the login is skipped without any callback.
                        Activity entryActivity = LoginShareEntryActivity.getActivityRef();
                        if(entryActivity != null) {
                            login.loginIn(entryActivity);
                        }
                    }
                });
            }

        }
    }
    /**
     * Forwarded to the WECHAT platform whatever mCurPlatformType holds.
     */
    public void activityOnPause(){
         WechatLogin.getInstance().onPause();

    }
    @Override
    public void reqMeInfo(int platformType) {
        ILogin login = getLoginPlatform(platformType);
        if (null != login) {
            // For GP, a static field on GPLogin is set before the call to mark the request as
            // coming from reqMeInfo; other types behave as in the base class.
            if (TYPE_LOGIN_PLATFORM_GP == platformType) {
                GPLogin.callReqMeInfoFrom = GPLogin.FROM_REQMEINFO;
            }
            login.reqMeInfo();
        }
    }

    public class LoginCallback {
        public void loginCallback(int type, int code, String errDetail) {
            LogUtil.d("LoginMgr LoginCallback.loginCallback");
            // The reference is read at result time, so the entry activity opened by loginIn is
            // finished whatever the result code is; after a WECHAT login none was opened and it
            // may be null.
            Activity entryActivity = LoginShareEntryActivity.getActivityRef();
            if(entryActivity != null){
                LogUtil.d("LoginMgr.loginCallback  finish  LoginShareEntryActivity");
                entryActivity.finish();
            }
            // getLoginCallBack throws a RuntimeException if LoginSDK.init has not run.
            LoginSDK.getLoginCallBack().loginCallback(type,code,errDetail);

        }
    }

    /**
     * Both picture lookups always go to the FACEBOOK platform, whatever type is current.
     */
    public String getUserPictureById(String id) {
        return (FBLogin.getInstance().getUserPictureById(id));
    }

    @Override
    public String getUserPictureByIdWithNoToken(String id){
        return FBLogin.getInstance().getUserPictureByIdWithNoToken(id);
    }

    public boolean isFBUserHaveFriendsPermission() {
        return FBLogin.getInstance().isFBUserHaveFriendsPermission();
    }

    @Override
    public UserInfo getMeInfo() {
        // The JSON comes from the host callback, not from a platform; the two-argument
        // LoginSDK.init installs a callback whose getPlayerInfo returns null, which ends in a null
        // result here.
        String userInfoJson = LoginSDK.getLoginCallBack().getPlayerInfo();
        UserInfo userInfo = null;
        try {
            // Expects {"data":{"id":..,"name":..}}; null gives null, and a bad string or a missing
            // id or name ends in a caught JSONException and null.
            JSONObject jsonObject = userInfoJson == null ? new JSONObject() : new JSONObject(userInfoJson);
            if (!jsonObject.isNull("data")) {
                JSONObject subJsonObject = jsonObject.getJSONObject("data");
                userInfo = new UserInfo(subJsonObject.getString("id"), subJsonObject.getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(userInfo!=null){
            LogUtil.d("LoginMgr.getMeInfo      id:"+userInfo.getId()+"     name:"+userInfo.getName());
        }else{
            LogUtil.d("LoginMgr.getMeInfo      userInfo is null");
        }
        return userInfo;
    }
}
