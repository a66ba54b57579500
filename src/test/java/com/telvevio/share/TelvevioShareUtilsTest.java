/*
 * Robolectric tests that drive each share entry point from a GameActivity and check three things:
 * the intent the share opens, the code that reaches Unity, and what plug-in listeners receive. A
 * share call starts LoginShareEntryActivity. entry() builds that activity from the started intent.
 * answer() takes the intent the entry activity launched for a result, advances the main looper by
 * a chosen delay, then feeds back a result code, so outcomes that depend on timing can be checked.
 * setUp writes a small file and clears the FileProvider cache and the Unity message list. tearDown
 * restores the plug-in listeners captured in setUp, and listener() builds proxy plug-ins whose
 * calls land in the shared calls list.
 */
package com.telvevio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.OpenableColumns;

import androidx.core.content.FileProvider;

import com.dravorio.miniworld.GameActivity;
import com.facebook.appevents.AppEventsLogger;
import com.telvevio.Login.LoginShareHelper;
import com.telvevio.Login.TelvevioLoginUtils;
import com.telvevio.LoginShareEntryActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TelvevioShareUtilsTest {

    private Activity activity;
    private String image;
    /**
     * Each proxy listener call is recorded here as the method name followed by its bracketed
     * argument list, in call order, so tests can compare the whole list at once.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * These hold the plug-in listeners present right after init; setUp captures them so tearDown
     * can put them back after a test swaps in proxies or null.
     */
    private IShareWechat wechat;
    private IShareQQ qq;
    private IShareSina sina;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The object name given here is the prefix that every expected Unity message carries, as
        // in Login.shareCallBack(1).
        TelvevioLoginUtils.unityInit(activity, "Login", "{}");
        // Three arbitrary bytes are enough, because the tests only check the content URI, its
        // display name and a size of 3, never the image itself.
        File file = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        image = file.getAbsolutePath();
        // FileProvider keeps each authority's folders for the process; every test has a new data folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Unity messages collect in a static list, so leftovers from init or an earlier test would
        // break the exact-list assertions.
        UnityPlayer.MESSAGES.clear();
        // These are read after unityInit, so the captured listeners are the ones init installed.
        wechat = LoginShareHelper.getInstance().getShareWechatListener();
        qq = LoginShareHelper.getInstance().getShareQQListener();
        sina = LoginShareHelper.getInstance().getShareSina();
    }

    /** The plug-ins registered at init stay for the process. */
    @After
    public void tearDown() {
        LoginShareHelper.getInstance().setOnShareWechat(wechat);
        LoginShareHelper.getInstance().setShareToQQListener(qq);
        LoginShareHelper.getInstance().setOnShareSina(sina);
    }

    private void install(String... packages) {
        for (String p : packages) {
            // Each package is registered with the shadow package manager, so the install checks
            // and the app-specific shares find their target.
            shadowOf(activity.getPackageManager()).addPackage(p);
        }
    }

    /** The entry activity a share started. */
    private LoginShareEntryActivity entry() {
        // This takes the next intent started from the game activity, which a share call is
        // expected to produce; setup runs the entry activity's lifecycle so it launches the target
        // app.
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(LoginShareEntryActivity.class, started).setup().get();
    }

    /** The other app that the entry activity opened, answering after the given time. */
    private static Intent answer(Activity entry, int requestCode, long afterMs, int resultCode) {
        ShadowActivity.IntentForResult sent = shadowOf(entry).getNextStartedActivityForResult();
        // The request code is checked before any time passes, so a share launched with the wrong
        // code fails here.
        assertEquals(requestCode, sent.requestCode);
        // Idling for afterMs before the result arrives lets a test land on either side of a time
        // threshold: a cancel after 3001 ms yields shareCallBack(1), while one after 500 ms yields
        // shareCallBack(2).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(afterMs));
        shadowOf(entry).receiveResult(sent.intent, resultCode, null);
        return sent.intent;
    }

    /** A plug-in share listener that records its calls (without context and callback) and answers with the given code. */
    private <T> T listener(Class<T> type, int answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                // Object methods are answered locally, so they never enter calls: equals by
                // identity, hashCode as the constant 1, toString as the interface's simple name.
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 1 : type.getSimpleName();
            }
            Object last = args[args.length - 1];
            boolean withCallback = last instanceof IShareCallback;
            // The first argument, the context, is left out of the record except for
            // onActivityResult, whose first argument is the request code; so
            // onActivityResult(1001, 0, null) is recorded as onActivityResult[1001, 0, null].
            int from = method.getName().equals("onActivityResult") ? 0 : 1;
            calls.add(method.getName() + Arrays.asList(args).subList(from, args.length - (withCallback ? 1 : 0)));
            // The callback is answered at once with the fixed code, and the share forwards it to
            // Unity, e.g. an answer of 2 from the QQ proxy becomes shareCallBack(2).
            if (withCallback) {
                ((IShareCallback) last).onShareResult(answer);
            }
            return null;
        }));
    }

    @Test
    public void installChecksSeeTheTargetApps() {
        // With nothing installed every check is false, and after the six packages are added every
        // check is true, so the checks depend on installed packages.
        assertFalse(TelvevioShareUtils.isFacebookInstalled() || TelvevioShareUtils.isMessengerInstalled() || TelvevioShareUtils.isTwitterInstalled()
                || TelvevioShareUtils.isWechatInstalled() || TelvevioShareUtils.isQQInstalled() || TelvevioShareUtils.isSinaWeiboInstalled());
        install("com.facebook.katana", "com.facebook.orca", "com.twitter.android", "com.tencent.mm", "com.tencent.mobileqqi", "com.sina.weibo");
        assertTrue(TelvevioShareUtils.isFacebookInstalled() && TelvevioShareUtils.isMessengerInstalled() && TelvevioShareUtils.isTwitterInstalled()
                && TelvevioShareUtils.isWechatInstalled() && TelvevioShareUtils.isQQInstalled() && TelvevioShareUtils.isSinaWeiboInstalled());
    }

    @Test
    public void facebookFeedShareCountsAsSharedAfterThreeSeconds() {
        install("com.facebook.katana");
        // The feed share becomes a plain-text ACTION_SEND aimed at the Facebook app, whose text is
        // the description and the page URL joined by a space.
        TelvevioShareUtils.shareWebPageUrlToFacebookTimeLine(activity, 2, "https://example.com/play", "Mini World", "Come and play", "https://example.com/icon.png");
        LoginShareEntryActivity entry = entry();
        // A cancel after 3001 ms still counts as shared, because for this share the time spent in
        // the other app decides the outcome, not the result code.
        Intent sent = answer(entry, 1001, 3001, Activity.RESULT_CANCELED);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals("text/plain", sent.getType());
        assertEquals("Mini World", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Come and play https://example.com/play", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(List.of("Login.shareCallBack(1)"), UnityPlayer.MESSAGES);
        // The entry activity finishes itself once it has handled the result.
        assertTrue(entry.isFinishing());
    }

    @Test
    public void messengerImageGoesAsContentUriAndAQuickReturnIsACancel() {
        install("com.facebook.orca");
        // The image path becomes a FileProvider content URI with read permission granted, and
        // querying it back gives the file's name and its 3-byte size.
        TelvevioShareUtils.shareImageToFacebookMessenger(activity, 2, image);
        // A return after only 500 ms gives shareCallBack(2), although the same cancel after 3001
        // ms gives 1.
        Intent sent = answer(entry(), 1001, 500, Activity.RESULT_CANCELED);
        assertEquals("com.facebook.orca", sent.getPackage());
        assertEquals("image/*", sent.getType());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        assertEquals("content", uri.getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("shot.png", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertEquals(List.of("Login.shareCallBack(2)"), UnityPlayer.MESSAGES);
    }

    @Test
    public void twitterAnswersByItsResultCode() {
        install("com.twitter.android");
        // Twitter goes straight to its composer activity with request code 1000, and its text is
        // the message and the URL joined by ->.
        TelvevioShareUtils.shareToTwitter(activity, 2, "My score: 120", "https://example.com/play", image);
        // Twitter answers by result code alone: RESULT_OK at 0 ms gives 1, and RESULT_CANCELED
        // after 5000 ms gives 0.
        Intent sent = answer(entry(), 1000, 0, Activity.RESULT_OK);
        assertEquals("com.twitter.composer.ComposerActivity", sent.getComponent().getClassName());
        assertEquals("My score: 120->https://example.com/play", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content", sent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getScheme());
        // A null image path is accepted here; the test checks only the callback code for this
        // second share.
        TelvevioShareUtils.shareToTwitter(activity, 2, "My score: 120", "https://example.com/play", null);
        answer(entry(), 1000, 5000, Activity.RESULT_CANCELED);
        assertEquals(List.of("Login.shareCallBack(1)", "Login.shareCallBack(0)"), UnityPlayer.MESSAGES);
    }

    @Test
    public void instagramGetsTheImage() {
        install("com.instagram.android");
        // Instagram uses request code 1003 and receives the image as a content URI, and 3001 ms
        // then counts as shared.
        TelvevioShareUtils.shareImageInstagram(activity, 2, image);
        Intent sent = answer(entry(), 1003, 3001, Activity.RESULT_CANCELED);
        assertEquals("com.instagram.android", sent.getPackage());
        assertEquals("content", sent.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getScheme());
        assertEquals(List.of("Login.shareCallBack(1)"), UnityPlayer.MESSAGES);
    }

    @Test
    public void systemSheetSharesAndAFailedStartAnswersFail() {
        TelvevioShareUtils.shareToSystem(activity, 2, "Come and play", image);
        Intent sent = answer(entry(), 1001, 3001, Activity.RESULT_CANCELED);
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        Intent target = sent.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("Come and play", target.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", target.getType());

        // checkActivities(true) makes starting an intent with no resolving activity throw, so the
        // chooser start fails and the share reports shareCallBack(3). The entry activity then
        // finishes without receiving a result.
        shadowOf(activity.getApplication()).checkActivities(true);
        TelvevioShareUtils.shareToSystem(activity, 2, "Come and play", image);
        LoginShareEntryActivity entry = entry();
        assertEquals(List.of("Login.shareCallBack(1)", "Login.shareCallBack(3)"), UnityPlayer.MESSAGES);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weiboWithoutItsPlugInTakesTheSystemSheet() {
        // With its plug-in removed, a Weibo text share falls back to the system chooser even
        // though the Weibo app is installed.
        LoginShareHelper.getInstance().setOnShareSina(null);
        install("com.sina.weibo");
        TelvevioShareUtils.shareTextToSinaWeibo(activity, 2, "Come and play", 0);
        Intent sent = answer(entry(), 1001, 3001, Activity.RESULT_CANCELED);
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        assertEquals(List.of("Login.shareCallBack(1)"), UnityPlayer.MESSAGES);
    }

    /** Native graphics, as on a device: decodeFile gives null for a file it cannot read. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weiboSharesOfAnUnreadableImageStillGoOut() {
        // A missing file still produces a share, which answers 1 after 3001 ms. The web-page share
        // with an empty image URL answers 2 after an immediate return.
        TelvevioShareUtils.shareImageToSinaWeibo(activity, 2, image + ".missing", 0);
        answer(entry(), 1001, 3001, Activity.RESULT_CANCELED);
        TelvevioShareUtils.shareWebPageUrlToSinaWeibo(activity, 2, "Mini World", "Come and play", "https://example.com/play", "", 0);
        answer(entry(), 1001, 0, Activity.RESULT_CANCELED);
        assertEquals(List.of("Login.shareCallBack(1)", "Login.shareCallBack(2)"), UnityPlayer.MESSAGES);
    }

    @Test
    public void wechatAndQQPlugInsGetTheirArgumentsInOrder() {
        // Both proxies answer through their callbacks at once, so no result has to be fed back;
        // the test builds only the first started entry activity.
        LoginShareHelper.getInstance().setOnShareWechat(listener(IShareWechat.class, 1));
        LoginShareHelper.getInstance().setShareToQQListener(listener(IShareQQ.class, 2));
        TelvevioShareUtils.shareWebPageUrlToWechat(activity, 2, "Mini World", "Come and play", "https://example.com/play", "/thumb.png", 0);
        TelvevioShareUtils.shareWebPageUrlToQQ(activity, 2, "MiniWorldApp", "Mini World", "Come and play", "https://example.com/icon.png", "https://example.com/play", 1);
        LoginShareEntryActivity entry = entry();
        // The recorded lists show how each share reorders its arguments for the plug-in. WeChat
        // gets the thumb path, title, page URL, description, then the trailing int. QQ gets the
        // page URL, title, description, image URL, app name, then the trailing int.
        assertEquals(List.of("shareWebPageUrlToWechat[/thumb.png, Mini World, https://example.com/play, Come and play, 0]",
                "shareWebPageUrlToQQ[https://example.com/play, Mini World, Come and play, https://example.com/icon.png, MiniWorldApp, 1]"), calls);
        assertEquals(List.of("Login.shareCallBack(1)", "Login.shareCallBack(2)"), UnityPlayer.MESSAGES);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void appEventsGoToFacebookWithThePrefixAndEmptyNamesAreDropped() {
        // The logger keeps its events in a static list, and clearing it first makes the exact
        // comparison possible.
        AppEventsLogger.EVENTS.clear();
        FBInfocClient.getInst().logEvent(FBInfocClient.EVENT_CLICK_SYSTEM_SHARE);
        FBInfocClient.getInst().logEvent("");
        // The click event is sent with the prefix shown and an empty parameter map, while the
        // empty name produces no event.
        assertEquals(List.of("PT2_clk_system_share {}"), AppEventsLogger.EVENTS);
    }

    @Test
    public void entryResultsReachTheShareAndThePlugInsThenTheEntryCloses() {
        LoginShareHelper.getInstance().setShareToQQListener(listener(IShareQQ.class, 1));
        TelvevioShareUtils.shareToSystem(activity, 2, "Come and play", null);
        LoginShareEntryActivity entry = entry();
        answer(entry, 1001, 3001, Activity.RESULT_CANCELED);
        // The QQ proxy sees onActivityResult with request code 1001, result 0 and null data, so
        // the entry activity passes results to the plug-ins as well as to the share itself.
        assertEquals(List.of("onActivityResult[1001, 0, null]"), calls);
        assertEquals(List.of("Login.shareCallBack(1)"), UnityPlayer.MESSAGES);
        assertTrue(entry.isFinishing());
    }
}
