/*
 * Checks the rules under the media placements rather than the placements themselves. The rules
 * covered are when the rewarded video is allowed and how a language change suspends it, and what
 * codes the video download manager answers. Also checked are how launch count and interval gate
 * the open screen, and that the result card and interstitial keep separate counters and report
 * rows. The remaining rules are the default small-video size, repeating notifications, and the gif
 * icon when it is hidden early or fails to load. Most tests start the SDK and then observe
 * preferences, report rows or views, waiting wherever the work runs on background threads.
 */
package com.telvevio.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.dravorio.miniworld.GameActivity;
import com.telvevio.base.util.BackgroundThread;
import com.telvevio.internalpush.utils.SharePreferenceHelper;
import com.telvevio.internalpush.video.videodown.VideoDownloadTaskManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.PushApi;

/** The rules the media jobs rest on: the video gate and downloads, the open screen's launch count and interval, own sections, sizes, notifications. */
public class MediaRulesTest extends PushTestBase {

    @Test
    public void rewardedVideoWaitsForItsFileAndALanguageChangeHoldsItUntilReloaded() throws Exception {
        // Before startSdk no config or video exists, so the rewarded video is refused.
        assertFalse(TelvevioPromotionUtils.canShowRewardedVideo(1, false));
        startSdk();
        waitFor(() -> TelvevioPromotionUtils.canShowRewardedVideo(1, false));
        // Once the video is on disk a module 8 action 7 row for pro_id 107 is expected.
        awaitRow("telvevio_innerpush", "module=8&action=7&pro_id=107");

        TelvevioPromotionUtils.changeLanguage("de", "en");
        // A language change suspends both rewarded-video gates at once until the new config and
        // video are ready again, after which the first gate reopens.
        assertFalse(TelvevioPromotionUtils.canShowRewardedVideo(1, false));
        assertFalse(TelvevioPromotionUtils.canShowHitTopRewardedVideo(1, false));
        waitFor(() -> TelvevioPromotionUtils.canShowRewardedVideo(1, false));
    }

    @Test
    public void videoDownloadsAnswerDownloadedCachedFailedAndNoNetwork() {
        List<String> answers = new ArrayList<>();
        VideoDownloadTaskManager videos = VideoDownloadTaskManager.getInstance();
        // The singleton download manager is set up with the application context before any
        // download is queued.
        videos.initTaskManager(app);
        String url = server.url() + "/push/promo_video.mp4";
        for (int i = 0; i < 2; i++) {
            // The same URL and file name are queued twice; both callbacks are expected to answer
            // code 0 with a path ending in a.mp4.
            videos.downVideo(1, "", url, "a.mp4", "", "", 0, 0, (code, path) -> answers.add(code + " " + path.endsWith("a.mp4")));
        }
        // A file the server does not have answers -1 with an empty path, giving the "-1 " entry.
        videos.downVideo(2, "", server.url() + "/push/absent.mp4", "b.mp4", "", "", 0, 0, (code, path) -> answers.add(code + " " + path));
        waitFor(() -> answers.size() == 3);
        // Callbacks can arrive in any order, so the answers are sorted before comparing; "-1 "
        // sorts before "0 true".
        assertEquals(List.of("-1 ", "0 true", "0 true"), answers.stream().sorted().toList());

        // The file a.mp4 now exists, and a repeat request for it is expected to answer 1000 with
        // the same path.
        videos.downVideo(1, "", url, "a.mp4", "", "", 0, 0, (code, path) -> answers.add(code + " " + path.endsWith("a.mp4")));
        // Clearing the active network makes the next request answer 8 with an empty path; the
        // earlier repeat was queued before this and still answers 1000.
        shadowOf(((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))).setActiveNetworkInfo(null);
        videos.downVideo(3, "", url, "c.mp4", "", "", 0, 0, (code, path) -> answers.add(code + " " + path));
        waitFor(() -> answers.size() == 5);
        // Unlike the first batch, these two answers are compared in order, so the repeat request
        // is expected to answer before the no-network one.
        assertEquals(List.of("1000 true", "8 "), answers.subList(3, 5));
    }

    @Test
    public void openScreenWaitsForItsLaunchCountAndKeepsThreeHoursWhenComingBack() throws Exception {
        startSdk();
        // A launch count of 0 is below what the open screen needs, so the check is refused with a
        // module 1 action 4 row whose extra is 105:14.
        SharePreferenceHelper.setInt(SharePreferenceHelper.LAUNCH_TIME, 0);
        assertFalse(TelvevioPromotionUtils.canShowOpenScreen(IPromotion.SOURCE_START_UP, false));
        awaitRow("telvevio_innerpush", "module=1&action=4&extra=105:14");

        SharePreferenceHelper.setInt(SharePreferenceHelper.LAUNCH_TIME, 1);
        // With the count raised to 1 the same check passes.
        assertTrue(TelvevioPromotionUtils.canShowOpenScreen(IPromotion.SOURCE_START_UP, false));
        TelvevioPromotionUtils.showOpenScreen();
        // Coming back from the background right after a show is refused by the interval, logged
        // with the different extra 105:7.
        assertFalse(TelvevioPromotionUtils.canShowOpenScreen(IPromotion.SOURCE_BACK, false));
        awaitRow("telvevio_innerpush", "module=1&action=4&extra=105:7");
        // The interval refusal applies to the back source only; a start-up check still passes.
        assertTrue(TelvevioPromotionUtils.canShowOpenScreen(IPromotion.SOURCE_START_UP, false));
        // the interstitial keeps its own entries and counters
        assertTrue(TelvevioPromotionUtils.canShowInsertScreen());
        // Showing the open screen must not consume the interstitial's own entry, and no module 6
        // show row may appear.
        assertTrue(PushApi.rows("telvevio_innerpush", "module=6&action=1").isEmpty());
    }

    @Test
    public void resultCardKeepsItsOwnCountersAndReportsApartFromTheSettingsCard() throws Exception {
        startSdk();
        assertTrue(TelvevioPromotionUtils.canShowResultCard());
        TelvevioPromotionUtils.clickResultCard(TelvevioPromotionUtils.getResultCardData());
        // The click is stored in the preference keyed by PROMOTION_APP_STATUS plus
        // section_result_card, separate from the settings card's entry.
        assertTrue(SharePreferenceHelper.getString(SharePreferenceHelper.PROMOTION_APP_STATUS + "section_result_card", "").contains("\"have_clicked\":true"));
        // The result card's click leaves the settings card's red dot unaffected.
        assertTrue(TelvevioPromotionUtils.canShowSettingCardRedDot());
        awaitRow("telvevio_innerpush", "module=2&action=2&pro_id=106");
        // Exactly one module 2 action 19 row is expected, and no settings card (module 3) rows.
        assertEquals(1, PushApi.rows("telvevio_innerpush", "module=2&action=19").size());
        assertTrue(PushApi.rows("telvevio_innerpush", "module=3&action=1").isEmpty());
        assertTrue(PushApi.rows("telvevio_innerpush", "module=3&action=2").isEmpty());
    }

    @Test
    public void smallVideoWithoutASizeIsSixteenByNineOfItsShareOfTheGameAndStaysClosed() throws Exception {
        startSdk();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The content view's height is read after setup, once layout has given it a size.
        int gameHeight = game.findViewById(android.R.id.content).getHeight();
        // A share of 0.5 makes a small video sized 0, 0 take half the game's height.
        TelvevioPromotionUtils.setSmallVideoAttributes(0.5f, "", "", "");
        waitFor(() -> TelvevioPromotionUtils.canShowResultSmallVideo(0, false));
        // Width and height of 0 ask for the default size worked out from the share above.
        assertTrue(TelvevioPromotionUtils.showResultSmallVideo(game, 0, 0, 0, 0, 0));
        waitFor(() -> game.findViewById(android.R.id.button1) != null);
        View pop = (View) game.findViewById(android.R.id.button1).getParent();
        assertEquals(gameHeight / 2, pop.getLayoutParams().height);
        // The width follows at 16:9 with integer division; for example a content height of 1000
        // gives height 500 and width 500 * 16 / 9 = 888.
        assertEquals(gameHeight / 2 * 16 / 9, pop.getLayoutParams().width);

        game.findViewById(android.R.id.closeButton).performClick();
        // The download manager's executor is drained so no pending download can re-add the video
        // after the close.
        drain(VideoDownloadTaskManager.getInstance(), "mExecutor");
        // The main looper is idled so any view change posted by that work has landed before the
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(game.findViewById(android.R.id.button1));
    }

    @Test
    public void repeatingNotificationTakesItsDateAndIntervalAndOpensTheGameWithItsContent() throws Exception {
        // The date uses a slash between date and time; the expected trigger below parses the same
        // moment in the default time zone. The interval is 3,600,000 ms, one hour.
        TelvevioPromotionUtils.setNotify(app, true, 8, "Energy full", "Play again", "2030-01-02/03:04:05", 3_600_000L, "{\"level\":3}");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-02 03:04:05").getTime(), alarm.getTriggerAtMs());
        assertEquals(3_600_000L, alarm.getIntervalMs());
        // Firing the alarm and idling the main looper lets the receiver post notification 8.
        alarms.fireAlarm(alarm);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(8);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(GameActivity.class.getName(), tap.getComponent().getClassName());
        // A JSON content notification opens the game activity and passes the content as the
        // push_content extra, rather than opening a URL.
        assertEquals("{\"level\":3}", tap.getStringExtra("push_content"));
    }

    @Test
    public void gifIconHiddenWhileLoadingNeverShows() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TelvevioPromotionUtils.showGifIcon(game, 0, 0, 64, 64, server.url() + "/push/gif_icon.gif", "https://example.com/gift");
        // Hiding right after the show, before the gif has loaded, must keep the icon from
        // appearing later.
        TelvevioPromotionUtils.hideGifIcon(game);
        AtomicBoolean loaded = new AtomicBoolean();
        // The posted task serves as a marker: once it has run, work queued on the background
        // thread before it has had its turn, provided that thread runs tasks in order.
        BackgroundThread.post(() -> loaded.set(true));
        waitFor(loaded::get);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(game.findViewById(android.R.id.icon));
    }

    @Test
    public void gifIconThatCannotLoadTakesThePreviousIconDown() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        TelvevioPromotionUtils.showGifIcon(game, 0, 0, 64, 64, server.url() + "/push/gif_icon.gif", "https://example.com/gift");
        waitFor(() -> game.findViewById(android.R.id.icon) != null);
        // A second show with a gif that cannot load takes down the icon from the first show
        // instead of leaving it in place.
        TelvevioPromotionUtils.showGifIcon(game, 0, 0, 64, 64, server.url() + "/missing/icon.gif", "https://example.com/other");
        waitFor(() -> game.findViewById(android.R.id.icon) == null);
        assertNull(game.findViewById(android.R.id.icon));
    }
}
