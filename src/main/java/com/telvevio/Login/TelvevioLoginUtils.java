/*
 * Bridges a Unity game to the login SDK. unityInit sets up LoginSDK with callbacks that turn
 * login, user-info and friend results into UnitySendMessage calls to a named receiver object, and
 * it supplies the platform app keys from AppKeys. The other static methods are thin entry points
 * for Unity, and each forwards a platform code to the LoginMgr singleton.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.telvevio.loginUtil.LogUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class TelvevioLoginUtils {
    public static void unityInit(final Activity activity, final String unityReceiver, String appid) {
        LogUtil.d("unityInit   unityReceiver:" + unityReceiver + "    activity:" + activity + "    info:" + appid);
        // The first anonymous object turns SDK events into Unity messages; the second hands out
        // the keys each platform needs.
        LoginSDK.init(activity, unityReceiver, appid, new ILoginFucCallback() {

            @Override
            public void loginCallback(final int platformType, final int result, final String errorInfo) {

                Log.e("loginCallback", "loginCallback  platformType:" + platformType + "  result:" + result + "  errorInfo:" + errorInfo);

                // Work moves to the activity's UI thread before the login state is checked and the
                // message is sent.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Login state is read again from LoginMgr for the four known platforms.
                        // Any other platform code leaves isLogin false and so always produces a
                        // failure message.
                        boolean isLogin = false;
                        if (platformType == LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT) {
                            isLogin = LoginMgr.getInstance().isLogin(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
                        } else if (platformType == LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK) {
                            isLogin = LoginMgr.getInstance().isLogin(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK);
                        } else if (platformType == LoginMgr.TYPE_LOGIN_PLATFORM_QQ) {
                            isLogin = LoginMgr.getInstance().isLogin(LoginMgr.TYPE_LOGIN_PLATFORM_QQ);
                        } else if (platformType == LoginMgr.TYPE_LOGIN_PLATFORM_SINA) {
                            isLogin = LoginMgr.getInstance().isLogin(LoginMgr.TYPE_LOGIN_PLATFORM_SINA);
                        }
                        // A null or empty error text becomes an empty string, so the failure
                        // message never carries null.
                        String errInfo = TextUtils.isEmpty(errorInfo) ? "" : errorInfo;
                        // Success needs both the reported result to equal LOGIN_SUCCESS and
                        // LoginMgr to confirm the login. For example, a QQ result of LOGIN_SUCCESS
                        // with QQ logged in sends loginSuccuessCallBack with a JSON object holding
                        // the QQ token under token and the platform code under platform. The same
                        // result with QQ not logged in sends loginFailCallBack.
                        if (isLogin && result == LoginMgr.LOGIN_SUCCESS) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("token", TelvevioLoginUtils.getToken(platformType));
                                json.put("platform", platformType);
                                LogUtil.d("loginCallback  loginSuccuessCallBack  json:" + json.toString());
                                UnityPlayer.UnitySendMessage(unityReceiver, "loginSuccuessCallBack", json.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.d("loginCallback  loginFailCallBack");
                                // If building the JSON fails, Unity receives the failure message
                                // instead of the success one.
                                UnityPlayer.UnitySendMessage(unityReceiver, "loginFailCallBack", errInfo);
                            }
                        } else {
                            LogUtil.d("loginCallback  loginFailCallBack");
                            UnityPlayer.UnitySendMessage(unityReceiver, "loginFailCallBack", errInfo);
                        }
                    }
                });
            }

            // This handler, getPlayerInfo, reqPlayGamesUserInfo and reqInvitableFriendsCallback
            // only log; getPlayerInfo answers with an empty string.
            @Override
            public void reportDmcFbInfo(JSONObject me) {
                Log.e("reportDmcFbInfo", "reportDmcFbInfo");
            }

            @Override
            public String getPlayerInfo() {
                Log.e("getPlayerInfo", "getPlayerInfo");
                return "";
            }

            @Override
            public void reqPlayGamesUserInfo() {
                Log.e("reqPlayGamesUserInfo", "reqPlayGamesUserInfo");
            }

            @Override
            public void reqMeInfoCallback(final int platform, final String userInfo, final boolean isH5Login) {
                LogUtil.d("reqMeInfoCallback  platformType:" + platform + "  result:" + userInfo + "  isLoginH5:" + isH5Login);
                // The user info string is passed through unchanged; the isH5Login flag is only logged.
                UnityPlayer.UnitySendMessage(unityReceiver, "getUserInfoSuccuessCallBack", userInfo);
            }

            @Override
            public void reqMeFriendsCallback(int platformType, String friends) {
                Log.e("reqMeFriendsCallback", "reqMeFriendsCallback  platformType:" + platformType + "  result:" + friends);
                try {
                    // The friends text must parse as a JSON object, and the platform code is added
                    // to it before sending. Any exception, such as text that is a JSON array,
                    // leads to getMyFriendsFailCallBack with an empty string.
                    JSONObject json = new JSONObject(friends);
                    json.put("platform", platformType);
                    UnityPlayer.UnitySendMessage(unityReceiver, "getMyFriendsSuccessCallBack", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    UnityPlayer.UnitySendMessage(unityReceiver, "getMyFriendsFailCallBack", "");
                }
            }

            @Override
            public void reqInvitableFriendsCallback(int platform, String friends) {
                Log.e("reqInvitableFriends", "reqInvitableFriendsCallback");
            }
        }, new IAppKeysCallback() {
            /**
             * 获取 weixin appId
             */
            @Override
            public String getWechatAppId() {
                // Each key getter returns the matching AppKeys constant as it stands, so changing
                // a key means changing AppKeys.
                return AppKeys.WX_APP_ID;
            }

            /**
             * 获取 weixin secret
             */
            @Override
            public String getWechatSecret() {
                return AppKeys.WX_SECRET;
            }

            /**
             * 获取 qq appId
             */
            @Override
            public String getQQAppId() {
                return AppKeys.QQ_APP_ID;
            }

            /**
             * 获取 sina appId
             */
            @Override
            public String getSinaAppId() {
                return AppKeys.SINA_APP_ID;
            }

            /**
             * 获取 sina redirect url
             */
            @Override
            public String getSinaRedirectUrl() {
                return AppKeys.SINA_REDIRECT_URL;
            }
        });
    }

    public static boolean isLogin(int platform) {
        //先判断是否登陆过
        return LoginMgr.getInstance().isLogin(platform);
    }

    public static void loginIn(Activity activity, int platform) {
        //先判断是否登陆过
        if (isLogin(platform)) {
            // An existing login is reported at once as result 0 through LoginMgr's login callback,
            // with no new login flow. When the user is not logged in, a null activity means the
            // call does nothing.
            LoginMgr.getInstance().getLoginCallback().loginCallback(platform, 0, null);
        } else {
            if (activity != null) {
                LoginMgr.getInstance().loginIn(activity, platform);
            }
        }
    }

    public static void loginOut(int platform) {
        LoginMgr.getInstance().loginOut(platform);
    }

    /**
     * This method and the ones below forward the platform code to the matching LoginMgr method
     * without checks.
     */
    public static void refreshAccessToken(int platform) {
        LoginMgr.getInstance().refreshAccessToken(platform);
    }

    public static String getToken(int platform) {
        return LoginMgr.getInstance().getToken(platform);
    }

    public static void reqMeInfo(int platform) {
        LoginMgr.getInstance().reqMeInfo(platform);
    }

    public static void reqMeFriends(int platform) {
        LoginMgr.getInstance().reqMeFriends(platform);
    }

    public static void reqInviteAbleFriends(int platform) {
        LoginMgr.getInstance().reqInviteAbleFriends(platform);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("TelvevioLoginUtils.onActivityResult");
        // The host activity's results are passed to LoginMgr unchanged.
        LoginMgr.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
