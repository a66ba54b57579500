/*
 * Drives the WeChat, QQ and Weibo login and share plug-ins end to end under Robolectric. setUp
 * starts StandInServer and points the WeChat API host at its url, marks the three apps as
 * installed, and writes a small file for the image shares. WeChat screens are AppScreen activities
 * answered by clicking a button. QQ and Weibo screens are results fed back into
 * LoginShareEntryActivity. Outcomes are read mostly from UnityPlayer.MESSAGES, with TokenKeeper
 * checked for stored tokens.
 */
package com.telvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dravorio.miniworld.GameActivity;
import com.sina.weibo.sdk.WbAPI;
import com.tencent.tauth.Tencent;
import com.telvevio.Login.AppKeys;
import com.telvevio.Login.QQLogin;
import com.telvevio.Login.TelvevioLoginUtils;
import com.telvevio.Login.TokenKeeper;
import com.telvevio.Login.WechatLogin;
import com.telvevio.Login.tencent.ITencentLogin;
import com.telvevio.share.TelvevioShareUtils;
import com.torsavo.cnchannel.base.util.DataConfigUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import standin.apps.AppScreen;

/** The WeChat (1001), QQ (1003) and Weibo (1004) plug-ins, driven as Unity drives the login and share SDKs. */
@RunWith(RobolectricTestRunner.class)
public class PlugInsTest {

    private StandInServer server;
    private Activity activity;
    private String image;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Reflection reaches the private static map, so "wxapihost" is replaced before unityInit
        // runs.
        Field config = DataConfigUtil.class.getDeclaredField("mapData");
        config.setAccessible(true);
        ((Map<String, String>) config.get(null)).put("wxapihost", server.url());
        TelvevioLoginUtils.unityInit(activity, "Login", "{\"wx_appid\":\"wx\",\"wx_secret\":\"s\",\"qq_appid\":\"qq\",\"sina_appid\":\"si\",\"sina_redirectURI\":\"http://localhost/\"}");
        // Registering these packages makes each app look installed; wechatSharesAnswerUnity
        // removes WeChat again to get its not-installed answer.
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            shadowOf(activity.getPackageManager()).addPackage(app);
        }
        File file = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The image shares receive this absolute path.
        image = file.getAbsolutePath();
        // Clears anything recorded during setup so each test sees only its own messages.
        UnityPlayer.MESSAGES.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The WeChat app's screen that the activity opened, answered by the user. */
    private static void wechatScreen(Activity from, boolean allow) {
        // The next activity that `from` started is built as an AppScreen; button1 allows, button2
        // refuses.
        Intent started = shadowOf(from).getNextStartedActivity();
        AppScreen screen = Robolectric.buildActivity(AppScreen.class, started).setup().get();
        screen.findViewById(allow ? android.R.id.button1 : android.R.id.button2).performClick();
    }

    private LoginShareEntryActivity entry() {
        return Robolectric.buildActivity(LoginShareEntryActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** The QQ or Weibo screen that the entry activity opened answers; returns its request code. */
    private static int answer(Activity entry, int resultCode) {
        // Takes the entry's next started-for-result intent and feeds back resultCode with no data.
        // The request code is returned so tests can check which SDK screen was opened.
        ShadowActivity.IntentForResult sent = shadowOf(entry).getNextStartedActivityForResult();
        shadowOf(entry).receiveResult(sent.intent, resultCode, null);
        return sent.requestCode;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each round. It
        // returns quietly on timeout, so the assertion after it reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String loggedIn(int platform) {
        // Reads the token the utils report at call time, so call it only after the login has
        // finished.
        return "Login.loginSuccuessCallBack({\"token\":\"" + TelvevioLoginUtils.getToken(platform) + "\",\"platform\":" + platform + "})";
    }

    /**
     * Allows the login, waits for its message, then clears it so later checks start from an empty
     * list.
     */
    private void wechatLogin() throws InterruptedException {
        TelvevioLoginUtils.loginIn(activity, 1001);
        wechatScreen(activity, true);
        await(() -> !UnityPlayer.MESSAGES.isEmpty());
        UnityPlayer.MESSAGES.clear();
    }

    /** A token refresh's callback that keeps each result. */
    private static ITencentLogin.RefreshTokenCallback refresh(final List<Integer> results) {
        // Only token-refresh results are recorded; the other callbacks are ignored.
        return new ITencentLogin.RefreshTokenCallback() {
            public void onRefreshTokenResult(int errCode) { results.add(errCode); }
            public void onLoginResult(int errCode) { }
            public void callAppAuth() { }
        };
    }

    private static JSONObject profile() throws Exception {
        // The first recorded message must be the profile success callback. The JSON is cut from
        // between its first '(' and last character.
        String m = UnityPlayer.MESSAGES.get(0);
        assertTrue(m, m.startsWith("Login.getUserInfoSuccuessCallBack("));
        return new JSONObject(m.substring(m.indexOf('(') + 1, m.length() - 1));
    }

    @Test
    public void wechatLoginCancelledThenAllowedTradesTheCodeForAToken() throws Exception {
        TelvevioLoginUtils.loginIn(activity, 1001);
        // The refused first attempt sends loginFailCallBack() with an empty argument; the second,
        // allowed, must end in success.
        wechatScreen(activity, false);
        TelvevioLoginUtils.loginIn(activity, 1001);
        wechatScreen(activity, true);
        // Waits for both messages, since the success comes only after the answer from the WeChat
        // API host.
        await(() -> UnityPlayer.MESSAGES.size() == 2);
        assertEquals(List.of("Login.loginFailCallBack()", loggedIn(1001)), UnityPlayer.MESSAGES);
        // The reported token must be the one TokenKeeper saved under "wx".
        assertEquals(TelvevioLoginUtils.getToken(1001), TokenKeeper.getInstance().getTokenInfo(activity, "wx").accessToken);
        assertTrue(TelvevioLoginUtils.isLogin(1001));
    }

    @Test
    public void aWechatRefreshTakesOnlyItsOwnLogin() throws Exception {
        List<Integer> refreshed = new ArrayList<>();
        // A refresh started before any login opens the WeChat screen, and refusing it reports 1 to
        // the refresh callback only. The following loginIn then gives exactly one success message.
        // Neither answer may reach the other's callback: refreshed must hold only [1], and no
        // loginFail message may appear.
        WechatLogin.getInstance().refreshToken(refresh(refreshed));
        wechatScreen(activity, false);
        TelvevioLoginUtils.loginIn(activity, 1001);
        wechatScreen(activity, true);
        await(() -> !UnityPlayer.MESSAGES.isEmpty());
        assertEquals(List.of(1), refreshed);
        assertEquals(List.of(loggedIn(1001)), UnityPlayer.MESSAGES);
    }

    @Test
    public void wechatProfileAndTheErrorOfATokenTheApiRefuses() throws Exception {
        wechatLogin();
        TelvevioLoginUtils.reqMeInfo(1001);
        await(() -> !UnityPlayer.MESSAGES.isEmpty());
        JSONObject me = profile();
        assertEquals("oWxTest100001", me.getString("id"));
        assertEquals("Test Player", me.getString("name"));
        assertEquals("https://example.com/wechat/100001.png", me.getString("AvatarImageUrl"));
        assertEquals(1001, me.getInt("platform"));

        UnityPlayer.MESSAGES.clear();
        // Saving a token the API refuses still yields a success-callback profile, but with an
        // empty id and the API's error object (errcode 40001).
        TokenKeeper.getInstance().saveToken(activity, "wx", "{\"access_token\":\"forged\",\"expires_in\":7200,\"openid\":\"oWxTest100001\"}");
        TelvevioLoginUtils.reqMeInfo(1001);
        await(() -> !UnityPlayer.MESSAGES.isEmpty());
        me = profile();
        assertEquals("", me.getString("id"));
        assertEquals(40001, me.getJSONObject("error").getInt("errcode"));
    }

    @Test
    public void wechatRefreshGivesANewAccessToken() throws Exception {
        wechatLogin();
        String before = TelvevioLoginUtils.getToken(1001);
        TelvevioLoginUtils.refreshAccessToken(1001);
        // Waits until the reported token changes, then confirms the player is still logged in.
        await(() -> !before.equals(TelvevioLoginUtils.getToken(1001)));
        assertNotEquals(before, TelvevioLoginUtils.getToken(1001));
        assertTrue(TelvevioLoginUtils.isLogin(1001));
    }

    @Test
    public void qqLoginCancelledThenAllowed() {
        TelvevioLoginUtils.loginIn(activity, 1003);
        // The QQ login screen uses Tencent.REQUEST_LOGIN; cancelling it sends loginFailCallBack().
        assertEquals(Tencent.REQUEST_LOGIN, answer(entry(), Activity.RESULT_CANCELED));
        TelvevioLoginUtils.loginIn(activity, 1003);
        LoginShareEntryActivity entry = entry();
        answer(entry, Activity.RESULT_OK);
        assertEquals(List.of("Login.loginFailCallBack()", loggedIn(1003)), UnityPlayer.MESSAGES);
        // The allowed login's token must match the one TokenKeeper stores under the QQ app id, and
        // the entry activity must close.
        assertEquals(TelvevioLoginUtils.getToken(1003), TokenKeeper.getInstance().getQQUserInfo(activity, AppKeys.getQQAppId()).accessToken);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aQQRefreshTakesOnlyItsOwnLogin() {
        List<Integer> refreshed = new ArrayList<>();
        // As with WeChat, a cancelled refresh reports 1 to the refresh callback only, and the next
        // login sends one success message.
        QQLogin.getInstance().refreshToken(refresh(refreshed));
        answer(entry(), Activity.RESULT_CANCELED);
        TelvevioLoginUtils.loginIn(activity, 1003);
        answer(entry(), Activity.RESULT_OK);
        assertEquals(List.of(1), refreshed);
        assertEquals(List.of(loggedIn(1003)), UnityPlayer.MESSAGES);
    }

    @Test
    public void qqProfile() throws Exception {
        TelvevioLoginUtils.loginIn(activity, 1003);
        answer(entry(), Activity.RESULT_OK);
        UnityPlayer.MESSAGES.clear();
        TelvevioLoginUtils.reqMeInfo(1003);
        // The QQ profile is recorded after one idle of the main looper, with no wait loop.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject me = profile();
        assertEquals("QQTEST00000000000000000000100001", me.getString("id"));
        assertEquals("Test Player", me.getString("name"));
        assertEquals(1003, me.getInt("platform"));
    }

    @Test
    public void sinaLoginCancelledThenAllowedAndLogOut() {
        TelvevioLoginUtils.loginIn(activity, 1004);
        // The Weibo login screen uses WbAPI.REQUEST_AUTH. After success, loginOut must end the
        // login.
        assertEquals(WbAPI.REQUEST_AUTH, answer(entry(), Activity.RESULT_CANCELED));
        TelvevioLoginUtils.loginIn(activity, 1004);
        answer(entry(), Activity.RESULT_OK);
        assertEquals(List.of("Login.loginFailCallBack()", loggedIn(1004)), UnityPlayer.MESSAGES);
        TelvevioLoginUtils.loginOut(1004);
        assertFalse(TelvevioLoginUtils.isLogin(1004));
    }

    @Test
    public void wechatSharesAnswerUnity() {
        // Each WeChat share gives shareCallBack(1) on allow and 2 on refuse. With the WeChat
        // package removed it gives 3 straight away, opening no screen.
        TelvevioShareUtils.shareTextToWechat(activity, 2, "Come and play", 0);
        wechatScreen(activity, true);
        TelvevioShareUtils.shareImageToWechat(activity, 2, image, 1);
        wechatScreen(activity, false);
        shadowOf(activity.getPackageManager()).removePackage("com.tencent.mm");
        TelvevioShareUtils.shareWebPageUrlToWechat(activity, 2, "Mini World", "Come and play", "https://example.com/play", image, 0);
        assertEquals(List.of("Login.shareCallBack(1)", "Login.shareCallBack(2)", "Login.shareCallBack(3)"), UnityPlayer.MESSAGES);
    }

    @Test
    public void qqSharesAnswerUnityAndCloseTheEntry() {
        TelvevioShareUtils.shareTextToQQ(activity, 2, "Mini World", "Come and play", 0);
        // QQ shares use Tencent.REQUEST_QQ_SHARE; OK answers 1 and cancel answers 2, and the entry
        // activity closes after answering.
        assertEquals(Tencent.REQUEST_QQ_SHARE, answer(entry(), Activity.RESULT_OK));
        TelvevioShareUtils.shareImageToQQ(activity, 2, "Mini World", image, 0);
        answer(entry(), Activity.RESULT_CANCELED);
        TelvevioShareUtils.shareWebPageUrlToQQ(activity, 2, "Mini World", "Mini World", "Come and play", "https://example.com/icon.png", "https://example.com/play", 1);
        LoginShareEntryActivity entry = entry();
        answer(entry, Activity.RESULT_OK);
        assertEquals(List.of("Login.shareCallBack(1)", "Login.shareCallBack(2)", "Login.shareCallBack(1)"), UnityPlayer.MESSAGES);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weiboShareGoesToTheWeiboPlugIn() {
        TelvevioShareUtils.shareTextToSinaWeibo(activity, 2, "Come and play", 0);
        LoginShareEntryActivity entry = entry();
        // The Weibo share is started for result with request code 765, and the entry closes once
        // answered.
        assertEquals(765, answer(entry, Activity.RESULT_OK));
        // back within SinaPlatform's 4 s counts as not shared
        assertEquals(List.of("Login.shareCallBack(2)"), UnityPlayer.MESSAGES);
        assertTrue(entry.isFinishing());
    }
}
