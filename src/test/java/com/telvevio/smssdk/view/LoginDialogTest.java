/*
 * Robolectric tests of the SMS login dialog: phone-number validation, a daily send limit stored in
 * preferences, the resend countdown, the code-length check and a full login through a local
 * server. setUp initialises SmsLoginHelp against a freshly started server and opens a dialog.
 * open() shows a new dialog and idles the main looper so its initial state is in place. The send
 * count is stored under COUNT as day#count, with the day computed by today(). await() polls a
 * condition while pumping the looper for steps driven by the server.
 */
package com.telvevio.smssdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.dravorio.miniworld.GameActivity;
import com.telvevio.libsmssdk.R;
import com.telvevio.smssdk.SmsLoginHelp;
import com.telvevio.smssdk.utils.SharePreferenceSmsSDK;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.SmsApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {

    private static final String PHONE = "13900139000";
    /**
     * This preference key holds the send count in the form <day>#<count>, for example today() +
     * "#4".
     */
    private static final String COUNT = "key_day_phone_message_count";
    private StandInServer server;
    private Activity activity;
    private LoginDialog dialog;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        SmsLoginHelp.init(activity, 7, server.url(), "Sms");
        SmsLoginHelp.loginOut();
        UnityPlayer.MESSAGES.clear();
        dialog = open();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginDialog open() {
        LoginDialog d = new LoginDialog(activity);
        d.show();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private static long today() {
        // The day number the counter is expected to carry is local time using the zone's raw
        // offset (daylight saving ignored), divided by 86400000 ms per day.
        return (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / 86400000;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked up to 500 times, 10 ms apart, idling the looper between checks;
        // the final assert turns a timeout into a failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Button getCode() {
        return dialog.findViewById(R.id.btn_get_verifycode);
    }

    private void type(int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void codeIsSentOnlyToAChinaMobileNumber() {
        // A number starting with 2 is rejected with the format toast before anything is counted,
        // and the button stays enabled.
        type(R.id.edt_phone_num, "23900139000");
        getCode().performClick();
        assertEquals("您输入的手机号格式有误", ShadowToast.getTextOfLatestToast());
        assertNull(SharePreferenceSmsSDK.getString(COUNT, null));
        assertTrue(getCode().isEnabled());
    }

    @Test
    public void fiveSendsADayAtMost() throws Exception {
        // A count of 5 stamped with yesterday does not block today: a freshly opened dialog has
        // the button enabled, and the first send restarts the count at today#1.
        SharePreferenceSmsSDK.setString(COUNT, (today() - 1) + "#5");
        dialog = open();
        assertTrue(getCode().isEnabled());
        type(R.id.edt_phone_num, PHONE);
        getCode().performClick();
        assertEquals(today() + "#1", SharePreferenceSmsSDK.getString(COUNT, null));

        // With today#4 stored, the next send raises the count to 5, shows the limit toast and
        // disables the button, and a dialog opened afterwards starts disabled.
        SharePreferenceSmsSDK.setString(COUNT, today() + "#4");
        getCode().performClick();
        assertEquals(today() + "#5", SharePreferenceSmsSDK.getString(COUNT, null));
        assertEquals("今日验证已达上限", ShadowToast.getTextOfLatestToast());
        assertFalse(getCode().isEnabled());
        assertFalse(open().<Button>findViewById(R.id.btn_get_verifycode).isEnabled());
    }

    @Test
    public void getCodeWaitsSixtySeconds() throws Exception {
        type(R.id.edt_phone_num, PHONE);
        getCode().performClick();
        // After a send, the button shows the remaining seconds (59 is what the test waits for) and
        // stays disabled.
        await(() -> getCode().getText().toString().equals("再次获取(59)"));
        assertFalse(getCode().isEnabled());
        Field left = LoginDialog.class.getDeclaredField("mLimitTime");
        left.setAccessible(true);
        // Setting the private mLimitTime to 1 cuts the countdown short, so the return to the
        // default label can be seen without waiting a minute.
        left.setInt(dialog, 1);
        await(() -> getCode().getText().toString().equals("获取验证码"));
        assertTrue(getCode().isEnabled());
    }

    @Test
    public void okNeedsASixCharacterCode() {
        type(R.id.edt_phone_num, PHONE);
        type(R.id.edt_verify_code, "12345");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入六位验证码", ShadowToast.getTextOfLatestToast());
        // Five characters are refused with a toast, and this dialog remains the latest one, so no
        // loading dialog has opened.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void logsInWithTheCodeSent() throws Exception {
        type(R.id.edt_phone_num, PHONE);
        getCode().performClick();
        // The test waits for the code reply so that SmsApi holds the code to type in.
        await(() -> UnityPlayer.MESSAGES.contains("Sms.OnGetVerifyCode({\"code\":0})"));
        type(R.id.edt_verify_code, SmsApi.lastCode(PHONE));
        dialog.findViewById(R.id.btn_ok).performClick();
        // Pressing OK opens a separate loading dialog, and both dialogs close once login succeeds.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, loading);
        assertTrue(loading.isShowing());
        await(() -> !dialog.isShowing() && !loading.isShowing());
        assertTrue(SmsLoginHelp.getUserId() >= 10001);
    }

    @Test
    public void msgTextViewDrawsWithTheAssetFont() {
        MsgTextView text = new MsgTextView(activity);
        // The view's typeface differs from the default and is also the one its paint draws with.
        assertNotSame(Typeface.DEFAULT, text.getTypeface());
        assertSame(text.getTypeface(), text.getPaint().getTypeface());
    }
}
