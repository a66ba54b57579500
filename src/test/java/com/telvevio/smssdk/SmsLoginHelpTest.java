/*
 * Robolectric tests of SmsLoginHelp's phone-code login, profile and content calls, run against a
 * local HTTP server started on a free port for each test. Results arrive asynchronously.
 * Login-level calls report to Unity as messages of the form Sms.Method(json), which message()
 * waits for while pumping the main looper. Content calls report through an IProtocolCallback whose
 * replies collect in a blocking queue. setUp logs out and clears messages so each test starts
 * signed out, and logIn() requests a code, logs in with the code SmsApi saw, then returns the user
 * id.
 */
package com.telvevio.smssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravorio.miniworld.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.SmsApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SmsLoginHelpTest {

    private static final String PHONE = "13800138000";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, and init receives its URL, so every request
        // in these tests goes to this server.
        server = StandInServer.start(0);
        SmsLoginHelp.init(Robolectric.buildActivity(GameActivity.class).setup().get(), 7, server.url(), "Sms");
        // Logging out drops any user left signed in by an earlier test.
        SmsLoginHelp.loginOut();
        UnityPlayer.MESSAGES.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Waits for the next Unity message and returns it, removed from the list. */
    private static String message() throws InterruptedException {
        // The loop polls up to 500 times, 10 ms apart (about five seconds), idling the main looper
        // each time so posted replies reach Unity; if nothing arrives, remove(0) throws and the
        // test fails.
        for (int i = 0; i < 500 && UnityPlayer.MESSAGES.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return UnityPlayer.MESSAGES.remove(0);
    }

    /** The JSON that a message "Sms.Method(json)" carries. */
    private static JSONObject body(String message) throws Exception {
        // This keeps the text between the first ( and the final character, so
        // Sms.OnGetVerifyCode({"code":0}) gives {"code":0}.
        return new JSONObject(message.substring(message.indexOf('(') + 1, message.length() - 1));
    }

    private static JSONObject reply(LinkedBlockingQueue<String> replies) throws Exception {
        // poll returns null after five seconds, so a missing reply fails when it is parsed.
        return new JSONObject(replies.poll(5, TimeUnit.SECONDS));
    }

    private static long logIn() throws Exception {
        SmsLoginHelp.getVerifyCode(PHONE);
        message();
        // The code is read from SmsApi, so it is exactly the one the server sent for this phone.
        SmsLoginHelp.loginWithVerifyCode(PHONE, SmsApi.lastCode(PHONE));
        message();
        return SmsLoginHelp.getUserId();
    }

    @Test
    public void codeLogsInAndAWrongCodeDoesNot() throws Exception {
        SmsLoginHelp.getVerifyCode(PHONE);
        assertEquals("Sms.OnGetVerifyCode({\"code\":0})", message());
        String code = SmsApi.lastCode(PHONE);
        // The code chosen here is certain to differ from the one that was sent.
        String wrong = code.equals("000000") ? "111111" : "000000";

        SmsLoginHelp.loginWithVerifyCode(PHONE, wrong);
        // A wrong code answers code 1 and leaves the user signed out.
        assertEquals(1, body(message()).getInt("code"));
        assertFalse(SmsLoginHelp.isLogin());
        // isLogin() also reports its result to Unity as a message, and the test consumes that
        // message.
        assertEquals("Sms.isLogin(false)", message());

        SmsLoginHelp.loginWithVerifyCode(PHONE, code);
        String m = message();
        assertTrue(m, m.startsWith("Sms.OnLoginWithVerifyCode("));
        // The user id is taken from the data object of the login reply; it must match getUserId,
        // and the test expects it to be at least 10001.
        long userId = body(m).getJSONObject("data").getLong("userId");
        assertTrue(userId >= 10001);
        assertEquals(userId, SmsLoginHelp.getUserId());
        assertTrue(SmsLoginHelp.isLogin());
        assertEquals("Sms.isLogin(true)", message());

        SmsLoginHelp.loginOut();
        // loginOut resets the user id to 0.
        assertEquals(0L, SmsLoginHelp.getUserId());
        assertFalse(SmsLoginHelp.isLogin());
    }

    @Test
    public void nicknameIsSavedTrimmed() throws Exception {
        long userId = logIn();
        // Leading and trailing spaces are trimmed, while the inner space, the ampersand and the
        // non-ASCII characters survive, as read back through SmsApi.
        SmsLoginHelp.modifyNickname("  Li & 小明 ");
        assertEquals("Sms.OnModifyNickname({\"code\":0})", message());
        assertEquals("Li & 小明", SmsApi.nickname(userId));
    }

    @Test
    public void savedDataLoadsBack() throws Exception {
        logIn();
        SmsLoginHelp.saveUserData("{\"level\":3,\"coins\":[1,2]}");
        assertEquals("Sms.OnSaveUserData({\"code\":0})", message());
        SmsLoginHelp.getUserData();
        // The saved JSON string comes back as an object embedded under data, with key order and
        // the array unchanged.
        assertEquals("Sms.OnGetUserData({\"code\":0,\"data\":{\"level\":3,\"coins\":[1,2]}})", message());
    }

    @Test
    public void contentsAreCreatedListedModifiedReadAndDeleted() throws Exception {
        String user = String.valueOf(logIn());
        LinkedBlockingQueue<String> replies = new LinkedBlockingQueue<>();
        // Content calls answer through this callback rather than through Unity, so replies are
        // queued here and read with a timeout.
        IProtocolCallback cb = replies::add;

        SmsLoginHelp.addContents(user, 2, 5, "{\"map\":\"a\"}", cb);
        long first = reply(replies).getJSONObject("data").getLong("id");
        SmsLoginHelp.addContents(user, 2, 9, "{\"map\":\"b\"}", cb);
        long second = reply(replies).getJSONObject("data").getLong("id");

        SmsLoginHelp.getContentsList(2, null, null, cb);
        JSONArray list = reply(replies).getJSONObject("data").getJSONArray("list");
        // With null filters the list puts the second added content before the first.
        assertEquals(second, list.getJSONObject(0).getLong("id"));
        assertEquals(first, list.getJSONObject(1).getLong("id"));

        SmsLoginHelp.modifyContents(String.valueOf(first), user, 2, "{\"map\":\"c\"}", cb);
        assertEquals(0, reply(replies).getInt("code"));
        SmsLoginHelp.getContents(String.valueOf(first), cb);
        // getContents returns the stored JSON nested under data.data.
        assertEquals("c", reply(replies).getJSONObject("data").getJSONObject("data").getString("map"));

        SmsLoginHelp.deleteContents(String.valueOf(first), cb);
        assertEquals(0, reply(replies).getInt("code"));
        SmsLoginHelp.getContents(String.valueOf(first), cb);
        // After deletion, a read of the same id answers code 1.
        assertEquals(1, reply(replies).getInt("code"));
    }
}
