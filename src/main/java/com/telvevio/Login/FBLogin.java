/*
 * Wraps the Facebook SDK behind ILogin: login and logout, access-token checks, permission queries
 * and Graph API requests for the user's profile and friends. Results reach the app through
 * LoginSDK's and LoginMgr's callbacks rather than return values. Friend lists are fetched page by
 * page on a worker thread, and each page is posted to a main-looper Handler. That Handler adds the
 * page's entries to a shared list and reports the whole list as JSON once the last page arrives.
 * onCreate must run before loginIn, and Activity results must be forwarded to onActivityResult, or
 * login outcomes never reach the callbacks.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.telvevio.loginUtil.LogUtil;
import com.telvevio.loginUtil.SharePreferenceLoginSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FBLogin implements ILogin {

    private static final String TAG = "FBLogin";
    private static final String FIELDS = "fields";
    public static final String PUBLIC_PROFILE_PERMISSION = "public_profile";
    public static final String USER_FRIENDS_PERMISSION = "user_friends";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String GENDER = "gender";
    private static final String BIRTHDAY = "birthday";
    private static final String AGE_RANGE = "age_range";
    /**
     * Evaluates to "id,name,gender,birthday,age_range" and is sent as the "fields" parameter by
     * reqUserInfoForDmc.
     */
    private static final String REQUEST_FIELDS = TextUtils.join(",", new String[]{ID, NAME, GENDER, BIRTHDAY, AGE_RANGE});

    /**
     * Caps the extra pages fetched per request: with the counter at 0..5 a next page is fetched,
     * and at 6 the response is treated as last, so at most 7 responses are posted.
     */
    private static final int MAX_REQUEST_FRIENDS_PAGE = 6;

    /**
     * Carried in Message.arg1 so the Handler knows whether to only accumulate a page or also send
     * the final report.
     */
    private static final int IS_LAST_PAGE = 1;
    private static final int IS_NOT_LAST_PAGE = 0;

    /**
     * Per-list page counters, advanced by the paging callbacks and reset to 0 when a last page is
     * posted, so the next request starts counting again.
     */
    private int mInviteFriendPage = 0;
    private int mMeFriendPage = 0;

    private UserInfo meInfo = null;
    /**
     * Filled one page at a time on the main thread by mHandler and cleared by reqMeFriends before
     * a new fetch.
     */
    private List<UserInfo> meFriends = new ArrayList<UserInfo>();
    private List<UserInfo> inviteAbleFriends = new ArrayList<UserInfo>();

    private CallbackManager mCallbackManager;
    private Handler mHandler = null;
    private static final int MSG_REQ_ME_FRIENDS = 1001;
    private static final int MSG_REQ_INVITEABLE_FRIENDS = 1002;

    public static final String KEY_DATA = "data";
    public static final String KEY_AGE_MIN_FB = "min";
    public static final String KEY_AGE_MAX_FB = "max";
    public static final String KEY_AGE_RANGE = "age_range";
    
    public static final String KEY_NAME = "name";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_PICTURE = "picture";

    // Each page is handed to mHandler; further pages are fetched synchronously up to MAX_REQUEST_FRIENDS_PAGE.
    private GraphRequest.Callback meFriendCallbackEx = new GraphRequest.Callback() {
        @Override
        public void onCompleted(GraphResponse response) {

            LogUtil.d("reqMeFriends    ------------------------- handle the result start --------------------meFriends.size()=" + meFriends.size());
            try {

                // Yields null when the response has no next-page cursor, which ends the paging
                // loop.
                GraphRequest request = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                // Every page, last or not, goes to the Handler so its entries are added; only the
                // arg1 flag differs between the two branches.
                if (request == null || mMeFriendPage >= MAX_REQUEST_FRIENDS_PAGE) {
                    LogUtil.d("reqMeFriends     all Page request end!");
                    Message msg = Message.obtain();
                    msg.what = MSG_REQ_ME_FRIENDS;
                    msg.obj = response;
                    msg.arg1 = IS_LAST_PAGE;
                    mHandler.sendMessage(msg);
                    mMeFriendPage = 0;
                } else {
                    LogUtil.d("reqMeFriends     nextPageRequest");
                    Message msg = Message.obtain();
                    msg.what = MSG_REQ_ME_FRIENDS;
                    msg.obj = response;
                    msg.arg1 = IS_NOT_LAST_PAGE;
                    mHandler.sendMessage(msg);
                    mMeFriendPage++;
                    // Reusing this callback sends the next page through the same logic, and
                    // executeAndWait blocks, so pages are fetched one after another, nested on the
                    // worker thread.
                    request.setCallback(this);
                    request.executeAndWait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Same paging scheme as meFriendCallbackEx, using mInviteFriendPage and
     * MSG_REQ_INVITEABLE_FRIENDS so the Handler fills inviteAbleFriends instead.
     */
    private GraphRequest.Callback inviteFriendCallbackEx = new GraphRequest.Callback() {
        @Override
        public void onCompleted(GraphResponse response) {

            LogUtil.d("reqinviteAbleFriends    ------------------------- handle the result start --------------------inviteAbleFriends.size()=" + inviteAbleFriends.size());
            try {

                GraphRequest request = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT);
                if (request == null || mInviteFriendPage >= MAX_REQUEST_FRIENDS_PAGE) {
                    LogUtil.d("reqinviteAbleFriends     all Page request end!");
                    Message msg = Message.obtain();
                    msg.what = MSG_REQ_INVITEABLE_FRIENDS;
                    msg.obj = response;
                    msg.arg1 = IS_LAST_PAGE;
                    mHandler.sendMessage(msg);
                    mInviteFriendPage = 0;
                } else {
                    LogUtil.d("reqinviteAbleFriends     nextPageRequest");
                    Message msg = Message.obtain();
                    msg.what = MSG_REQ_INVITEABLE_FRIENDS;
                    msg.obj = response;
                    msg.arg1 = IS_NOT_LAST_PAGE;
                    mHandler.sendMessage(msg);
                    mInviteFriendPage++;
                    request.setCallback(this);
                    request.executeAndWait();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private static FBLogin instance;

    /**
     * Private, so construction happens only through getInstance. LoginSDK.mContext must be set
     * before the first call, because with a null context the cached instance keeps mHandler null
     * and the SDK uninitialized.
     */
    private FBLogin() {
        LogUtil.d("FBLogin()  LoginSDK.mContext:" + LoginSDK.mContext);
        if (null == LoginSDK.mContext) {
            LogUtil.d("FBLogin()  null == LoginSDK.mContext  return");
            return;
        }
        FacebookSdk.sdkInitialize(LoginSDK.mContext);
        LogUtil.d("FBLogin()  new Handler(LoginSDK.mContext.getMainLooper())  LoginSDK.mContext:" + LoginSDK.mContext);

        // Bound to the main looper, so list updates and app callbacks run on the UI thread even
        // though pages arrive on a worker thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REQ_ME_FRIENDS:
                        if (msg != null) {

                            try {
                                // msg.obj is the GraphResponse posted by a paging callback;
                                // getJSONObject gives the page body holding a "data" array.
                                JSONObject data = ((GraphResponse) msg.obj).getJSONObject();

                                // A page with no body or no "data" adds nothing but still counts,
                                // so a last page without data can still trigger the report below.
                                if (null != data && !data.isNull(KEY_DATA)) {
                                    JSONArray arr = data.getJSONArray(KEY_DATA);

                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = arr.getJSONObject(i);
                                        // getString throws JSONException if an entry lacks "id" or
                                        // "name", which abandons the rest of this page and, on a
                                        // last page, the report as well.
                                        UserInfo newFriendUser = new UserInfo(obj.getString(KEY_ID), obj.getString(KEY_NAME));
                                        meFriends.add(newFriendUser);
                                        LogUtil.d("reqMeFriends      id:" + newFriendUser.getId() + "     name:" + newFriendUser.getName() + "     picture:" + newFriendUser.getUrl());
                                    }
                                }
                                LogUtil.d("reqMeFriends    ------------------------- handle the result  end --------------------meFriends.size()=" + meFriends.size());

                                // Only the last page reports. For example, three friends over two
                                // pages are sent once as {"data":[{"id":...,"name":...} x3]}.
                                if (IS_LAST_PAGE == msg.arg1) {
                                    // An empty string is sent only when the last body is null and
                                    // nothing was collected; an empty list with a body is reported
                                    // as {"data":[]}.
                                    if (null == data && meFriends.isEmpty()) {
                                        LoginSDK.getLoginCallBack().reqMeFriendsCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, "");
                                    } else {
                                        JSONArray arr = new JSONArray();
                                        for (UserInfo info : meFriends) {
                                            JSONObject obj = new JSONObject();
                                            obj.put(KEY_ID, info.getId());
                                            obj.put(KEY_NAME, info.getName());
                                            arr.put(obj);
                                        }
                                        JSONObject objReport = new JSONObject();
                                        objReport.put(KEY_DATA, arr);
                                        LoginSDK.getLoginCallBack().reqMeFriendsCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, objReport.toString());
                                    }
                                    LogUtil.d("reqMeFriends   meFriends.size()=" + meFriends.size());
                                    for (UserInfo info : meFriends) {
                                        LogUtil.d("reqMeFriends      id:" + info.getId() + "     name:" + info.getName());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case MSG_REQ_INVITEABLE_FRIENDS:
                        if (msg != null) {

                            try {
                                JSONObject data = ((GraphResponse) msg.obj).getJSONObject();

                                if (null != data && !data.isNull(KEY_DATA)) {
                                    JSONArray arr = data.getJSONArray(KEY_DATA);

                                    for (int i = 0; i < arr.length(); i++) {
                                        JSONObject obj = arr.getJSONObject(i);
                                        UserInfo newFriendUser = new UserInfo(obj.getString(KEY_ID), obj.getString(KEY_NAME));
                                        // Each invitable entry must hold picture.data.url; when
                                        // that nesting is absent getJSONObject throws, and the
                                        // null checks are never reached.
                                        JSONObject picture = obj.getJSONObject(KEY_PICTURE);
                                        if (null != picture) {
                                            JSONObject inData = picture.getJSONObject(KEY_DATA);
                                            if (null != inData) {
                                                newFriendUser.setUrl(inData.getString(KEY_URL));
                                            }
                                        }
                                        inviteAbleFriends.add(newFriendUser);
                                        LogUtil.d("reqInvitableFriends      id:" + newFriendUser.getId() + "     name:" + newFriendUser.getName() + "     picture:" + newFriendUser.getUrl());
                                    }
                                }

                                LogUtil.d("reqinviteAbleFriends    ------------------------- handle the result  end --------------------inviteAbleFriends.size()=" + inviteAbleFriends.size());
                                if (IS_LAST_PAGE == msg.arg1) {
                                    // Same empty and report rules as the friends case, with each
                                    // entry also carrying its picture "url".
                                    if (null == data && inviteAbleFriends.isEmpty()) {
                                        LoginSDK.getLoginCallBack().reqInvitableFriendsCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, "");
                                    } else {
                                        JSONArray arr = new JSONArray();
                                        for (UserInfo info : inviteAbleFriends) {
                                            JSONObject obj = new JSONObject();
                                            obj.put(KEY_ID, info.getId());
                                            obj.put(KEY_NAME, info.getName());
                                            obj.put(KEY_URL, info.getUrl());
                                            arr.put(obj);
                                        }
                                        JSONObject objReport = new JSONObject();
                                        objReport.put(KEY_DATA, arr);
                                        LoginSDK.getLoginCallBack().reqInvitableFriendsCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, objReport.toString());
                                    }
                                    LogUtil.d("reqInvitableFriends   inviteAbleFriends.size()=" + inviteAbleFriends.size());
                                    for (UserInfo info : inviteAbleFriends) {
                                        LogUtil.d("reqInvitableFriends      id:" + info.getId() + "     name:" + info.getName() + "     picture:" + info.getUrl());
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };
        LogUtil.d("FBLogin()  new Handler(LoginSDK.mContext.getMainLooper())  finish");
    }

    /**
     * Double-checked locking: only the first caller runs the constructor, and later calls return
     * the cached instance even if the context has changed since.
     */
    public static FBLogin getInstance() {
        if (instance == null) {
            synchronized (FBLogin.class) {
                if (instance == null) {
                    instance = new FBLogin();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(Activity act) {
        // Creates the CallbackManager and registers the login callbacks; without this,
        // onActivityResult has nothing to forward to.
        initLoginModule();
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
        LogUtil.d("FBLogin.onActivityResult");
        // Login results reach the FacebookCallback in initLoginModule only through this
        // forwarding, so the host Activity must call it from its own onActivityResult.
        if (mCallbackManager != null) {
            LogUtil.d("FBLogin  mCallbackManager.onActivityResult");
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void loginIn(Activity act) {
        // An unexpired access token counts as logged in, so no new login dialog is shown; an
        // expired one asks for a new login.
        if (isLogin()) {
            return;
        }
        LogUtil.d("loginIn   logInWithReadPermissions");

        // Asks for basic profile and friend-list access in one login dialog.
        loginInReqPermission(act, Arrays.asList(PUBLIC_PROFILE_PERMISSION, USER_FRIENDS_PERMISSION));
    }

    public void loginInReqFriendPermission(Activity act) {
        LogUtil.d("loginInReqFriendPermission");

        // Unlike loginIn, this skips the isLogin check, so it opens the dialog even with a valid
        // token and can be used to ask for friend access later.
        loginInReqPermission(act, Arrays.asList(USER_FRIENDS_PERMISSION));
    }

    public void loginInReqPermission(Activity act, Collection<String> permissions) {
        LogUtil.d("loginInReqPermission   logInWithReadPermissions");
        // Returns at once; the outcome is delivered later to the callback registered in
        // initLoginModule via onActivityResult.
        LoginManager.getInstance()
                .logInWithReadPermissions(act, permissions);
    }

    @Override
    public void justRefreshAccesstoken() {

    }

    @Override
    public void loginOut() {
        // With no current token there is nothing to clear, so logOut is skipped.
        if (AccessToken.getCurrentAccessToken() == null) {
            return;
        }
        LogUtil.d("loginOut   logOut");
        LoginManager.getInstance().logOut();
    }

    @Override
    public boolean isLogin() {
        // True only while an unexpired token exists, the same rule as getToken.
        return getToken() != null;
    }

    public Set<String> getPermissions() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // Returns null, not an empty set, when no token exists, so callers must check for null.
        return accessToken == null ? null : accessToken.getPermissions();
    }

    @Override
    public String getToken() {
        String strToken = null;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // An expired token is treated like a missing one, which makes isLogin false and lets
        // loginIn start a new login.
        if (accessToken != null && !accessToken.isExpired()) {
            strToken = accessToken.getToken();
        } else {
            return null;
        }
        LogUtil.d("getToken   strToken obtained");
        return strToken;
    }

    public Set<String> getDeclinedPermissions() {

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        return accessToken == null ? null : accessToken.getDeclinedPermissions();
    }

    public boolean isFBUserHaveFriendsPermission() {
        // Returns false when there is no token at all, since getPermissions then yields null.
        Set<String> permissions = FBLogin.getInstance().getPermissions();
        if (null == permissions) {
            return false;
        }

        return permissions.contains(USER_FRIENDS_PERMISSION);
    }

    @Override
    public void reqMeInfo() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // With no token the method does nothing and no callback is sent, so callers should log in
        // first.
        if (accessToken != null) {
            GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject data, GraphResponse response) {

                            if (null != data) {
                                try {
                                    // The flag comes from shared preferences and defaults to
                                    // false; it is passed through to the app unchanged.
                                    boolean isH5Login = SharePreferenceLoginSDK.getBoolean("key_h5_login", false);
                                    // The app is notified before meInfo is parsed, so a missing
                                    // "id" or "name" leaves meInfo at its previous value even
                                    // though the callback already ran.
                                    LoginSDK.getLoginCallBack().reqMeInfoCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, data.toString(), isH5Login);
                                    LogUtil.d("reqMeInfo data.toString():" + data.toString());
                                    meInfo = new UserInfo(data.getString(ID), data.getString(NAME));
                                    LogUtil.d("reqMeInfo     id:" + meInfo.getId() + "   name:" + meInfo.getName() + "\n"
                                            + "user:" + data + "\n"
                                            + "response:" + response.toString() + "  \n"
                                            + "permission:" + getPermissions() + "   \n"
                                            + "DeclinedPermissions:" + getDeclinedPermissions());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            ).executeAsync();
        }
    }

    public void deletePermission(String permission) {

        // Issues a Graph DELETE on /me/permissions/<permission>; the response is only logged, and
        // the permission sets printed come from the local token.
        String url = "/me/permissions/" + permission;

        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                url,
                null,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        LogUtil.d("deletePermission      response:" + response + "  \n"
                                + "permission:" + getPermissions() + "   \n"
                                + "DeclinedPermissions:" + getDeclinedPermissions());
                    }
                }
        ).executeAsync();
    }

    @Override
    public void reqMeFriends() {
        // Cleared on the caller's thread before the fetch starts, so pages from this request are
        // not mixed into a previous result.
        meFriends.clear();
        // A separate thread is needed because executeAndWait blocks, as do the nested page fetches
        // inside meFriendCallbackEx.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/friends",
                        null,
                        HttpMethod.GET,
                        meFriendCallbackEx
                ).executeAndWait();
            }
        });
        t.start();
    }

    @Override
    public void reqInviteAbleFriends() {
    }

    @Override
    public String getUserPictureById(String id) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (null != accessToken) {
            // Puts the current access token in the query string; returns null when no token
            // exists.
            return "https://graph.facebook.com/" + id + "/picture?access_token=" + accessToken.getToken() + "&type=large";
        }
        return null;
    }
    public String getUserPictureByIdWithNoToken(String id) {

        // Builds the same large-picture URL without a token, over plain http.
        return "http://graph.facebook.com/" + id + "/picture?type=large";
    }

    public UserInfo getMeInfo() {
        return this.meInfo;
    }

    public List<UserInfo> getMeFriends() {
        // Returns the live list that the Handler changes on the main thread; callers see it grow
        // while paging runs.
        return meFriends;
    }

    public void reqUserInfoForDmc(String id) {
        Bundle params = new Bundle();
        // Limits the Graph response to the fields in REQUEST_FIELDS for the given user id.
        params.putString(FIELDS, REQUEST_FIELDS);
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                id,
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        LogUtil.d("reqUserInfoForDmc      response:" + response);
                        // Whatever getJSONObject returns, including null, is passed on to
                        // reportDmcFbInfo unchanged.
                        if (null != response) {
                            JSONObject data = response.getJSONObject();
                            LoginSDK.getLoginCallBack().reportDmcFbInfo(data);
                        }
                    }
                }
        ).executeAsync();
    }

    private void initLoginModule() {
        LogUtil.d("FBLogin.initLoginModule");
        // Each call makes a new CallbackManager and registers it again, replacing the one
        // onActivityResult forwards to.
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtil.d("FacebookCallback onSuccess");
                        // All three outcomes are mapped to ILoginCallback codes and sent through
                        // LoginMgr's callback with the Facebook platform type.
                        LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, ILoginCallback.ERR_OK, null);
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.d("FacebookCallback onCancel");
                        LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, ILoginCallback.ERR_USER_CANCEL, null);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LogUtil.d("FacebookCallback onError");

                        // Uses the exception message when there is one, otherwise a fixed text, so
                        // errDetail is never null here.
                        String errDetail = null;
                        if (null != error) {
                            errDetail = error.getMessage();
                        } else {
                            errDetail = "unknow facebook login error!";
                        }

                        LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgr.TYPE_LOGIN_PLATFORM_FACEBOOK, ILoginCallback.ERR_FAILED, errDetail);
                    }
                });
    }
}
