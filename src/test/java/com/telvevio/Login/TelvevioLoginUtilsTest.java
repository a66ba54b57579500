/*
 * Drives the Facebook login (platform 2001) of TelvevioLoginUtils as Unity would. loginIn starts
 * LoginShareEntryActivity, which opens FacebookActivity for a result, and the test feeds that
 * result back. Unity messages are then read from UnityPlayer.MESSAGES in the form
 * "object.method(argument)". Each test starts from a new GameActivity set up with the "Login"
 * object and app keys, logged out of Facebook, with no recorded messages. Platform 2003 is covered
 * only for its immediate failure.
 */
package com.telvevio.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dravorio.miniworld.GameActivity;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.telvevio.LoginShareEntryActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TelvevioLoginUtilsTest {

    /**
     * Access token that each successful Facebook login here must yield; the success message and
     * getToken carry it unchanged.
     */
    private static final String TOKEN = "EAAtest0token0player100001";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        TelvevioLoginUtils.unityInit(activity, "Login", "{\"wx_appid\":\"wx\",\"wx_secret\":\"s\",\"qq_appid\":\"qq\",\"sina_appid\":\"si\",\"sina_redirectURI\":\"http://localhost/\"}");
        // Logging out and clearing messages keeps each test free of a token or message left by
        // another.
        LoginManager.getInstance().logOut();
        UnityPlayer.MESSAGES.clear();
    }

    /** Logs in to Facebook as Unity does, the login screen answering with the result given. */
    private LoginShareEntryActivity facebookLogin(int resultCode, Intent data) {
        TelvevioLoginUtils.loginIn(activity, 2001);
        Intent started = shadowOf(activity).getNextStartedActivity();
        LoginShareEntryActivity entry = Robolectric.buildActivity(LoginShareEntryActivity.class, started).setup().get();
        Intent screen = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(FacebookActivity.class.getName(), screen.getComponent().getClassName());
        // receiveResult hands resultCode and data to the entry activity as if the Facebook screen
        // had closed. The entry is returned so callers can check it finished.
        shadowOf(entry).receiveResult(screen, resultCode, data);
        return entry;
    }

    /**
     * Polls up to 300 times, 10 ms apart (about 3 s), idling the main looper each round, until a
     * message is recorded. It returns quietly on timeout, so the assertion that follows reports
     * it.
     */
    private static void awaitMessage() throws InterruptedException {
        for (int i = 0; i < 300 && UnityPlayer.MESSAGES.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void facebookLoginSendsTheTokenAndPlatform() {
        LoginShareEntryActivity entry = facebookLogin(Activity.RESULT_OK, null);
        assertEquals(List.of("Login.loginSuccuessCallBack({\"token\":\"" + TOKEN + "\",\"platform\":2001})"), UnityPlayer.MESSAGES);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void cancelledAndFailedLoginsSendFailMessages() {
        facebookLogin(Activity.RESULT_CANCELED, null);
        // A cancel carrying an "error" extra sends that text as the fail argument; without it the
        // argument is empty.
        facebookLogin(Activity.RESULT_CANCELED, new Intent().putExtra("error", "no network"));
        assertEquals(List.of("Login.loginFailCallBack()", "Login.loginFailCallBack(no network)"), UnityPlayer.MESSAGES);
        assertFalse(TelvevioLoginUtils.isLogin(2001));
    }

    @Test
    public void logOutEndsTheLogin() {
        facebookLogin(Activity.RESULT_OK, null);
        assertTrue(TelvevioLoginUtils.isLogin(2001));
        assertEquals(TOKEN, TelvevioLoginUtils.getToken(2001));
        TelvevioLoginUtils.loginOut(2001);
        assertFalse(TelvevioLoginUtils.isLogin(2001));
        assertNull(TelvevioLoginUtils.getToken(2001));
    }

    @Test
    public void droppingAPermissionWhileLoggedOutIsHarmless() {
        FBLogin.getInstance().deletePermission(FBLogin.USER_FRIENDS_PERMISSION);
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting a permission with no login throws nothing and leaves the permission list null.
        assertNull(FBLogin.getInstance().getPermissions());
    }

    @Test
    public void profileOfTheLoggedInPlayer() {
        TelvevioLoginUtils.reqMeInfo(2001);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a login, reqMeInfo sends no message at all, neither success nor failure.
        assertEquals(Collections.emptyList(), UnityPlayer.MESSAGES);

        facebookLogin(Activity.RESULT_OK, null);
        UnityPlayer.MESSAGES.clear();
        TelvevioLoginUtils.reqMeInfo(2001);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Login.getUserInfoSuccuessCallBack({\"id\":\"100001\",\"name\":\"Test Player\"})"), UnityPlayer.MESSAGES);
    }

    @Test
    public void noPlayerInfoGivesNoProfile() {
        LoginSDK.init(activity, "Login");
        assertNull(LoginMgr.getInstance().getMeInfo());
    }

    @Test
    public void friendsOfEveryPageAreSentTogether() throws Exception {
        TelvevioLoginUtils.reqMeFriends(2001);
        awaitMessage();
        // Unlike the profile request, the friends request without a login does answer, with an
        // empty fail callback.
        assertEquals(List.of("Login.getMyFriendsFailCallBack()"), UnityPlayer.MESSAGES);

        facebookLogin(Activity.RESULT_OK, null);
        UnityPlayer.MESSAGES.clear();
        TelvevioLoginUtils.reqMeFriends(2001);
        awaitMessage();
        String message = UnityPlayer.MESSAGES.get(0);
        assertTrue(message, message.startsWith("Login.getMyFriendsSuccessCallBack("));
        // The JSON is the text between the first '(' and the final ')'. The five friends, ids
        // 100002 to 100006 in order, must all come in this one message.
        JSONObject friends = new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
        assertEquals(2001, friends.getInt("platform"));
        JSONArray data = friends.getJSONArray("data");
        assertEquals(5, data.length());
        for (int i = 0; i < 5; i++) {
            assertEquals(String.valueOf(100002 + i), data.getJSONObject(i).getString("id"));
        }
    }

    @Test
    public void anExpiredTokenAsksForANewLogin() {
        // A token that expired a second ago counts as no login and gives no token, and a fresh
        // login still succeeds.
        AccessToken.setCurrentAccessToken(new AccessToken("old", System.currentTimeMillis() - 1000, Collections.emptySet(), Collections.emptySet()));
        assertFalse(TelvevioLoginUtils.isLogin(2001));
        assertNull(TelvevioLoginUtils.getToken(2001));
        facebookLogin(Activity.RESULT_OK, null);
        assertEquals(List.of("Login.loginSuccuessCallBack({\"token\":\"" + TOKEN + "\",\"platform\":2001})"), UnityPlayer.MESSAGES);
    }

    @Test
    public void gpAnswersAFailure() {
        // Platform 2003 answers synchronously with an empty fail message, with no looper idling
        // needed.
        TelvevioLoginUtils.loginIn(activity, 2003);
        assertEquals(List.of("Login.loginFailCallBack()"), UnityPlayer.MESSAGES);
    }
}
