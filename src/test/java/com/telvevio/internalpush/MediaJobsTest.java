/*
 * Drives each media placement of the promotion SDK end to end under Robolectric. Each test checks
 * that a placement may show, shows it, and builds the started activity or finds the view it
 * floated over a game activity. It then clicks that view's button or close and expects the
 * matching report rows in the telvevio_innerpush table. Started activities are read off the shadow
 * application one intent per call, so the calls must follow the order in which the SDK starts
 * activities. Floating views appear asynchronously, so tests poll with waitFor before touching
 * them. The notification and gif-icon tests run without startSdk.
 */
package com.telvevio.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.VideoView;

import com.telvevio.base.util.webview.ui.WebViewActivity;
import com.telvevio.internalpush.ui.InnerPushVideoActivity;
import com.telvevio.internalpush.ui.InsertScreenActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.atomic.AtomicInteger;

import standin.PushApi;

/** One test per media job of the promotion SDK (gaps/push.md P4, P6, P11-P13, P18, P19). */
public class MediaJobsTest extends PushTestBase {

    /**
     * Pops the next activity intent the application started, so each call consumes one intent and
     * a second call sees the following start, or null if there is none.
     */
    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Consumes the next started intent and returns its WebViewActivity URL extra; the tests use it
     * to learn which page a click opened.
     */
    private String opened() {
        return nextActivity().getStringExtra(WebViewActivity.EXTRA_URL);
    }

    /** The game's activity, as the small videos and the icon float over it. */
    protected Activity game() {
        // setup() drives the activity through create, start and resume, so its content view is
        // attached before the SDK adds floating views to it.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void openScreenShowsItsScreenWhoseButtonOpensAndCloseCloses() throws Exception {
        startSdk();
        // startSdk must have run first, because the open screen is judged from the config it
        // loads.
        assertTrue(TelvevioPromotionUtils.canShowOpenScreen(IPromotion.SOURCE_START_UP, false));
        TelvevioPromotionUtils.showOpenScreen();
        Intent shown = nextActivity();
        // The module extra 1 matches the module=1 rows expected below, tying the screen to the
        // open-screen placement.
        assertEquals(1, shown.getIntExtra(InsertScreenActivity.EXTRA_MODULE, 0));
        Activity screen = Robolectric.buildActivity(InsertScreenActivity.class, shown).setup().get();
        // The button under android.R.id.button1 is expected to open the promoted page and to leave
        // both an action 1 and an action 2 row for pro_id 105.
        screen.findViewById(android.R.id.button1).performClick();
        assertEquals("https://example.com/farm", opened());
        awaitRow("telvevio_innerpush", "module=1&action=1&pro_id=105");
        awaitRow("telvevio_innerpush", "module=1&action=2&pro_id=105");

        // A second show right after the first is still allowed here, so the rest of the test can
        // exercise the close path on a fresh screen.
        assertTrue(TelvevioPromotionUtils.canShowOpenScreen(IPromotion.SOURCE_START_UP, false));
        TelvevioPromotionUtils.showOpenScreen();
        screen = Robolectric.buildActivity(InsertScreenActivity.class, nextActivity()).setup().get();
        // Closing is expected to finish the screen and leave only an action 3 row, not another
        // page open.
        screen.findViewById(android.R.id.closeButton).performClick();
        assertTrue(screen.isFinishing());
        awaitRow("telvevio_innerpush", "module=1&action=3&pro_id=105");
    }

    @Test
    public void resultCardShowsItsOwnEntryAndClickOpensItsPage() throws Exception {
        startSdk();
        assertTrue(TelvevioPromotionUtils.canShowResultCard());
        String card = TelvevioPromotionUtils.getResultCardData();
        JSONObject json = new JSONObject(card);
        assertEquals(106, json.getLong("pro_id"));
        assertEquals(image("section_result_card", "icon_racing.png").getPath(), json.getString("icon_image_path"));
        TelvevioPromotionUtils.clickResultCard(card);
        assertEquals("https://example.com/racing", opened());
        awaitRow("telvevio_innerpush", "module=2&action=1&pro_id=106");
        awaitRow("telvevio_innerpush", "module=2&action=2&pro_id=106");
    }

    @Test
    public void rewardedVideoPlaysFullScreenOpensItsTargetAndClosesToTheListener() throws Exception {
        startSdk();
        // The rewarded video is only judged once TelvevioSDK.isVideoCanshow turns true, which
        // happens after its video file is ready, so the test polls for it before asking.
        waitFor(() -> TelvevioSDK.isVideoCanshow);
        assertTrue(TelvevioPromotionUtils.canShowRewardedVideo(1, false));
        assertTrue(TelvevioPromotionUtils.canShowHitTopRewardedVideo(1, false));
        AtomicInteger closed = new AtomicInteger();
        // The listener counts closes; the assertion after the close click expects exactly one
        // call.
        TelvevioPromotion.setVideoClosedListener(closed::incrementAndGet);
        assertTrue(TelvevioPromotionUtils.showRewardedVideo(1));
        Intent shown = nextActivity();
        assertEquals(InnerPushVideoActivity.class.getName(), shown.getComponent().getClassName());
        Activity player = Robolectric.buildActivity(InnerPushVideoActivity.class, shown).setup().get();
        // The player exposes its VideoView under android.R.id.button1, and the shadow reports the
        // local file path it was given.
        VideoView video = player.findViewById(android.R.id.button1);
        assertTrue(shadowOf(video).getVideoPath().endsWith(".mp4"));
        // Clicking the video itself opens the target page without closing the player; only the
        // close button below finishes it.
        video.performClick();
        assertEquals("https://example.com/racing", opened());
        player.findViewById(android.R.id.closeButton).performClick();
        assertTrue(player.isFinishing());
        assertEquals(1, closed.get());
        awaitRow("telvevio_innerpush", "module=4&action=1&pro_id=107");
        awaitRow("telvevio_innerpush", "module=4&action=2&pro_id=107");
        // One show, one click and one close give the three module 4 rows for pro_id 107.
        awaitRow("telvevio_innerpush", "module=4&action=3&pro_id=107");
    }

    @Test
    public void settingsSmallVideoFloatsOverTheGameFollowsOnAndHides() throws Exception {
        startSdk();
        Activity game = game();
        // Polling is needed because the settings small video becomes showable only after its
        // download completes.
        waitFor(() -> TelvevioPromotionUtils.canShowSettingSmallVideo(1, false));
        // The fifth argument, 180, is expected as the height of the container that wraps the
        // VideoView, as checked two lines below.
        assertTrue(TelvevioPromotionUtils.showSettingSmallVideo(game, 10, 20, 320, 180, 1));
        // The view is added asynchronously, so findViewById is polled until the VideoView is
        // attached.
        waitFor(() -> game.findViewById(android.R.id.button1) != null);
        VideoView video = game.findViewById(android.R.id.button1);
        assertEquals(180, ((android.view.View) video.getParent()).getLayoutParams().height);
        video.performClick();
        assertEquals("https://example.com/puzzle", opened());
        awaitRow("telvevio_innerpush", "module=9&action=1&pro_id=109");
        awaitRow("telvevio_innerpush", "module=9&action=2&pro_id=109");

        // a video that ends is followed by the next one while not hidden
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // The follow-on video is a new VideoView under the same id, so the wait also requires it
        // to differ from the first one.
        waitFor(() -> game.findViewById(android.R.id.button1) != null && game.findViewById(android.R.id.button1) != video);
        TelvevioPromotionUtils.hideSettingSmallVideo(game);
        // Hiding removes the view asynchronously as well, hence the wait for null.
        waitFor(() -> game.findViewById(android.R.id.button1) == null);
    }

    @Test
    public void settingsSmallVideoFollowsOnInTheGameItWasLastShownIn() throws Exception {
        startSdk();
        // Two separate game activities let the test check which one receives the follow-on video.
        Activity first = game(), second = game();
        waitFor(() -> TelvevioPromotionUtils.canShowSettingSmallVideo(1, false));
        assertTrue(TelvevioPromotionUtils.showSettingSmallVideo(first, 10, 20, 320, 180, 1));
        // The second show, with height 90, replaces the first; the follow-on below must reuse this
        // activity and this size.
        assertTrue(TelvevioPromotionUtils.showSettingSmallVideo(second, 10, 20, 160, 90, 1));
        waitFor(() -> second.findViewById(android.R.id.button1) != null);
        VideoView video = second.findViewById(android.R.id.button1);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        waitFor(() -> second.findViewById(android.R.id.button1) != null && second.findViewById(android.R.id.button1) != video);
        // 90 here, not 180, proves the follow-on took the most recent call's activity and size
        // rather than the first call's.
        assertEquals(90, ((android.view.View) second.findViewById(android.R.id.button1).getParent()).getLayoutParams().height);
    }

    @Test
    public void resultSmallVideoFloatsOverTheGameAndItsCloseRemovesIt() throws Exception {
        startSdk();
        Activity game = game();
        waitFor(() -> TelvevioPromotionUtils.canShowResultSmallVideo(2, false));
        assertTrue(TelvevioPromotionUtils.showResultSmallVideo(game, 0, 0, 320, 180, 2));
        // The close button is the signal the popup is attached; the test clicks it as soon as it
        // appears.
        waitFor(() -> game.findViewById(android.R.id.closeButton) != null);
        game.findViewById(android.R.id.closeButton).performClick();
        // Removal after the close click is checked at once, with no wait, so the close takes the
        // popup down synchronously.
        assertNull(game.findViewById(android.R.id.button1));
        // The show row carries scene=2, the last argument of showResultSmallVideo.
        awaitRow("telvevio_innerpush", "module=11&action=1&pro_id=110&scene=2");
        awaitRow("telvevio_innerpush", "module=11&action=3&pro_id=110");
        // The result small video reports under module 11 only, never under module 9, which the
        // settings small video uses.
        assertTrue(PushApi.rows("telvevio_innerpush", "module=9&action=1").isEmpty());
    }

    @Test
    public void notificationIsSetFiresAndIsCancelled() {
        // The trigger time is one minute ahead so the alarm is a future one; the test fires it by
        // hand rather than waiting.
        long at = System.currentTimeMillis() + 60_000;
        TelvevioPromotionUtils.setNotify(app, 7, "Daily gift", "Come and collect it", at, 0L, "https://example.com/gift");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(at, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        // Firing the alarm delivers a broadcast on the main looper; idling it lets the receiver
        // post notification 7 before the lookup.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(7);
        assertEquals("Daily gift", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // The tap intent carries the URL as its data, so tapping opens that address.
        assertEquals("https://example.com/gift", tap.getDataString());

        // Cancelling by id 7 is expected to remove both the pending alarm and the posted
        // notification.
        TelvevioPromotionUtils.cancelNotify(app, 7);
        assertNull(alarms.peekNextScheduledAlarm());
        assertNull(shadowOf(manager).getNotification(7));
    }

    @Test
    public void gifIconShowsOverTheGameOpensItsUrlAndHides() {
        Activity game = game();
        // The gif is served by the local test server; the last argument is the URL opened on a
        // click.
        TelvevioPromotionUtils.showGifIcon(game, 5, 6, 64, 64, server.url() + "/push/gif_icon.gif", "https://example.com/gift");
        // The icon is added after the gif loads in the background, so the test polls for it.
        waitFor(() -> game.findViewById(android.R.id.icon) != null);
        ImageView icon = game.findViewById(android.R.id.icon);
        assertNotNull(icon.getDrawable());
        icon.performClick();
        Intent open = nextActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/gift", open.getDataString());
        TelvevioPromotionUtils.hideGifIcon(game);
        // The removal is posted to the main looper, so it is idled before checking that the icon
        // is gone.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(game.findViewById(android.R.id.icon));
    }
}
