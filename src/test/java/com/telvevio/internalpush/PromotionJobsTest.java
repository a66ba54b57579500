/*
 * Covers the core promotion jobs of the SDK, one test per job. These include reading the SDK
 * settings, starting and stopping the config pull through InnerPushService, and language-driven
 * pulls and update listeners. The tests also cover the settings card, banner, family and
 * interstitial placements, and statistics and lifecycle reporting. The remaining jobs are web
 * pages, install-referrer channels, and the IPC helpers of the service process. Most tests call
 * startSdk so the config and images are in place, then drive a public call and check started
 * intents, cloud requests recorded by PushApi, or report rows. Started activities and services are
 * popped from the shadow application one per call, so reads must follow the order of starts.
 */
package com.telvevio.internalpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.telvevio.ChannelInfoUtils;
import com.telvevio.base.util.Configure;
import com.telvevio.base.util.webview.ui.WebViewActivity;
import com.telvevio.cloudconfig.deepcloudconfig.PullCloudConfig;
import com.telvevio.internalpush.ipc.IpcCloudHelper;
import com.telvevio.internalpush.ipc.IpcSpHelper;
import com.telvevio.internalpush.ui.InsertScreenActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import standin.PushApi;

/** One test per job of the promotion SDK core (gaps/push.md P1-P3, P5, P7-P10, P14, P16, P17, P20, P22-P24). */
public class PromotionJobsTest extends PushTestBase {

    /**
     * Pops the next started activity intent, so each call consumes one.
     */
    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void appStartReadsTheSdkSettings() {
        // These values are read when the application starts, so they hold without startSdk.
        assertEquals("miniworld", TelvevioSDK.CLOUD_PRODUCT_NAME);
        assertEquals(1, TelvevioSDK.DATA_PRODUCT_ID);
        assertFalse(TelvevioSDK.PLAY_REWARD_VIDEO_INDEPENDENT_PROCESS);
        assertEquals("miniworld_ads", TelvevioReportUtils.getAdsReportTableName());
        assertEquals(3, Configure.getCloudFunctionType());
        assertEquals("telvevio", Configure.getProductTableNamePrefix());
    }

    @Test
    public void startPullsTheConfigAndStopTellsTheService() {
        // Before init no config has been pulled, so the settings card is refused.
        assertFalse(TelvevioPromotionUtils.canShowSettingCard());
        TelvevioPromotionUtils.initPromotionSdk(app);
        // Init starts the service with the command_key extra pull_cloud_config.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("pull_cloud_config", start.getStringExtra("command_key"));
        waitFor(() -> PushApi.lastCloudRequest() != null);
        // The cloud request carries the product name checked in the previous test and the package
        // name.
        assertEquals("miniworld", PushApi.lastCloudRequest().get("product"));
        assertEquals(app.getPackageName(), PushApi.lastCloudRequest().get("pkg"));

        TelvevioPromotionUtils.unInitPromotionSdk();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("uninit", stop.getStringExtra("command_key"));
        // Starting the service with the uninit intent is expected to make it stop itself.
        ServiceController<InnerPushService> service = Robolectric.buildService(InnerPushService.class, stop).create().startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void languageChangePullsInTheNewLanguage() throws Exception {
        startSdk();
        TelvevioSDK.isVideoCanshow = true;
        TelvevioPromotionUtils.changeLanguage("de", "en");
        // cleared at once; the rewarded video sets it again once its video is on disk
        assertFalse(TelvevioSDK.isVideoCanshow);
        // changeLanguage("de", "en") pulls with lan=de, the first argument.
        waitFor(() -> "de".equals(PushApi.lastCloudRequest().get("lan")));

        // With an empty first argument the second is used, so this call pulls with lan=fr.
        TelvevioPromotionUtils.changeLanguage("", "fr");
        waitFor(() -> "fr".equals(PushApi.lastCloudRequest().get("lan")));
        TelvevioSDK.isVideoCanshow = true;
        TelvevioPromotionUtils.pullCloudConfigData("fr");
        // A plain pull, unlike changeLanguage, leaves the video flag set.
        assertTrue(TelvevioSDK.isVideoCanshow);

        // The pull executor is drained first so the count taken next does not include a pull still
        // in flight.
        drain(PullCloudConfig.getInstance(), "mExecutor");
        int pulls = PushApi.CLOUD_REQUESTS.size();
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        waitFor(() -> PushApi.CLOUD_REQUESTS.size() > pulls);
        // A locale broadcast triggers another pull, which reuses the last language, fr.
        assertEquals("fr", PushApi.lastCloudRequest().get("lan"));
    }

    @Test
    public void updateListenersHearOfEachNewConfig() throws Exception {
        List<String> heard = new ArrayList<>();
        // The listener set before startSdk is expected never to be called, while the settings
        // listener set after startSdk is.
        TelvevioPromotion.setSettingsPushUpdateListener(() -> heard.add("early"));
        startSdk();
        TelvevioPromotion.setCloudDataUpdateListener(() -> heard.add("cloud"));
        TelvevioPromotion.setSettingsPushUpdateListener(() -> heard.add("settings"));
        TelvevioPromotion.setFamilyGamesPushUpdateListener(() -> heard.add("family"));
        TelvevioPromotion.seBannerPushUpdateListener(() -> heard.add("banner"));
        TelvevioPromotion.setOpenScreenPushUpdateListener(() -> heard.add("open"));
        TelvevioPromotionUtils.pullCloudConfigData("en");
        // The wait ends when the banner listener has run; the other listeners must have run by
        // then too.
        waitFor(() -> heard.contains("banner"));
        assertTrue(heard.containsAll(List.of("cloud", "open", "settings", "family")));
        assertFalse(heard.contains("early"));
    }

    @Test
    public void settingsCardShowsItsDotOnceAndClickOpensItsPage() throws Exception {
        startSdk();
        // The red dot shows before the card data is read.
        assertTrue(TelvevioPromotionUtils.canShowSettingCardRedDot());
        assertTrue(TelvevioPromotionUtils.canShowSettingCard());
        String card = TelvevioPromotionUtils.getSettingCardData();
        JSONObject json = new JSONObject(card);
        assertEquals(101, json.getLong("pro_id"));
        assertEquals(image("section_setting_card", "icon_puzzle.png").getPath(), json.getString("icon_image_path"));
        // Reading the card data clears the dot, so it shows only once.
        assertFalse(TelvevioPromotionUtils.canShowSettingCardRedDot());

        TelvevioPromotionUtils.clickSettingCard(card);
        Intent page = nextActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/puzzle", page.getStringExtra(WebViewActivity.EXTRA_URL));
        awaitRow("telvevio_innerpush", "module=3&action=1&pro_id=101");
        awaitRow("telvevio_innerpush", "module=3&action=2&pro_id=101");
    }

    @Test
    public void bannerShowsWithinItsDaysAfterInstallAndReportsAsBanner() throws Exception {
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A first install time of now keeps the app within the banner's window of days after
        // install.
        self.firstInstallTime = System.currentTimeMillis();
        startSdk();
        assertTrue(TelvevioPromotionUtils.canShowBanner());
        String banner = TelvevioPromotionUtils.getBannerData();
        // The banner JSON carries install_time 30 from the config.
        assertEquals(30, new JSONObject(banner).getInt("install_time"));
        TelvevioPromotionUtils.clickBanner(banner);
        assertEquals("https://example.com/racing", nextActivity().getStringExtra(WebViewActivity.EXTRA_URL));
        awaitRow("telvevio_innerpush", "module=10&action=2&pro_id=102");
        assertEquals(1, PushApi.rows("telvevio_innerpush", "module=10&action=19").size());
        // A banner click reports one module 10 action 19 row and none under module 3, the settings
        // card's module.
        assertTrue(PushApi.rows("telvevio_innerpush", "module=3&action=19").isEmpty());
    }

    @Test
    public void familyCardListsTheGamesAndClickOpensOne() throws Exception {
        startSdk();
        assertTrue(TelvevioPromotionUtils.canShowFamilyGamesCard());
        JSONArray games = new JSONArray(TelvevioPromotionUtils.getFamilyGamesData());
        assertEquals(2, games.length());
        TelvevioPromotionUtils.clickFamilyGameCard(games.getJSONObject(0).toString());
        Intent store = nextActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.racing", store.getDataString());
        // The store page is opened with ACTION_VIEW and FLAG_ACTIVITY_NEW_TASK.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        awaitRow("telvevio_innerpush", "module=7&action=2&pro_id=102");
    }

    @Test
    public void interstitialShowsItsScreenWhoseButtonOpensAndCloseCloses() throws Exception {
        startSdk();
        assertTrue(TelvevioPromotionUtils.canShowInsertScreen());
        TelvevioPromotionUtils.showInsertScreen();
        Intent shown = nextActivity();
        assertEquals(InsertScreenActivity.class.getName(), shown.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(InsertScreenActivity.class, shown).setup().get();
        screen.findViewById(android.R.id.button1).performClick();
        // Pressing the button finishes the screen as well as opening the page.
        assertTrue(screen.isFinishing());
        assertEquals("https://example.com/racing", nextActivity().getStringExtra(WebViewActivity.EXTRA_URL));
        awaitRow("telvevio_innerpush", "module=6&action=1&pro_id=104");
        awaitRow("telvevio_innerpush", "module=6&action=2&pro_id=104");

        assertTrue(TelvevioPromotionUtils.canShowInsertScreen());
        TelvevioPromotionUtils.showInsertScreen();
        screen = Robolectric.buildActivity(InsertScreenActivity.class, nextActivity()).setup().get();
        screen.findViewById(android.R.id.closeButton).performClick();
        assertTrue(screen.isFinishing());
        // Close only finishes the screen and starts no further activity.
        assertNull(nextActivity());
        awaitRow("telvevio_innerpush", "module=6&action=3&pro_id=104");
    }

    @Test
    public void promotedAppInstalledIsAskedWithTheCardJson() throws Exception {
        startSdk();
        String card = TelvevioPromotionUtils.getSettingCardData();
        // The check takes the whole card JSON, not a package name.
        assertFalse(TelvevioPromotionUtils.isInnerPushAppInstalled(card));
        shadowOf(app.getPackageManager()).installPackage(pkg("com.example.puzzle"));
        assertTrue(TelvevioPromotionUtils.isInnerPushAppInstalled(card));
        // A bare package name is not accepted as input and answers false even though that package
        // is installed.
        assertFalse(TelvevioPromotionUtils.isInnerPushAppInstalled("com.example.puzzle"));
    }

    /**
     * Builds the minimal PackageInfo the shadow package manager needs to install a package by
     * name.
     */
    static PackageInfo pkg(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        return info;
    }

    @Test
    public void statisticsGoToTheReportUrlsOnceReportsAreSetUp() throws Exception {
        // Reports made before startSdk are never sent, and a null table name is ignored.
        TelvevioPromotionUtils.reportData("game_level", "level=1");
        TelvevioPromotionUtils.reportData(null, "level=1");
        // The main looper is idled so any work these calls posted has run before the SDK starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        startSdk();
        TelvevioPromotionUtils.reportData("game_level", "level=2");
        TelvevioPromotionUtils.reportData("telvevio_custom", "a=1");
        // After startSdk a report gains product_id, product_name and channel and goes to /report.
        awaitRow("game_level", "level=2&product_id=1&product_name=miniworld&channel=gp&path=/report");
        // A table named with the product prefix is expected on /report/inner with product_id 430
        // instead.
        awaitRow("telvevio_custom", "a=1&product_id=430&path=/report/inner");
        // A network field is added to each report as well.
        assertNotNull(PushApi.rows("game_level", "level=2").get(0).get("network"));
        assertTrue(PushApi.rows("game_level", "level=1").isEmpty());
    }

    @Test
    public void eventsAndLifecycleAreReportedUnlessReportingIsOff() throws Exception {
        startSdk();
        TelvevioReportUtils.setAppsflyerDeviceId("af-9");
        // The appsflyer id set just before is added to the event row as af_id.
        TelvevioReportUtils.reportEvent(12);
        TelvevioReportUtils.onPause();
        TelvevioReportUtils.onGameExit();
        awaitRow("game_event", "event=12&af_id=af-9");
        awaitRow("game_state", "state=pause");
        awaitRow("game_state", "state=exit");
        // With reporting off the stop call leaves no row; turning it back on lets resume report
        // again.
        TelvevioReportUtils.setDoReport(false);
        TelvevioReportUtils.onStop();
        TelvevioReportUtils.setDoReport(true);
        TelvevioReportUtils.onResume();
        awaitRow("game_state", "state=resume");
        assertTrue(PushApi.rows("game_state", "state=stop").isEmpty());
    }

    @Test
    public void webPageOpensInTheAppsWebView() {
        TelvevioPromotionUtils.startWebView("https://example.com/news");
        Intent page = nextActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/news", page.getStringExtra(WebViewActivity.EXTRA_URL));
        // The page is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void installReferrerSetsTheChannelsAndTheReportChannel() throws Exception {
        assertEquals("gp", ChannelInfoUtils.getChannelId(app));
        // Before any referrer the channel is gp and the child channel is 0.
        assertEquals("0", ChannelInfoUtils.getChildChannelId(app));
        startSdk();
        // The referrer is percent-encoded; its utm_source becomes the channel id, and pid, af_sub1
        // and af_sub2 joined by '#' become the child channel, fb#s1#s2.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dfacebook%26pid%3Dfb%26af_sub1%3Ds1%26af_sub2%3Ds2");
        app.sendBroadcast(referrer);
        // The referrer broadcast is handled on the main looper, so it is idled before reading the
        // channels.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("facebook", ChannelInfoUtils.getChannelId(app));
        assertEquals("fb#s1#s2", ChannelInfoUtils.getChildChannelId(app));
        // The original channel stays gp after the referrer changes the channel id.
        assertEquals("gp", TelvevioPromotionUtils.getOriginaChannel(Robolectric.buildActivity(Activity.class).get()));
        TelvevioSDK.reportData("game_level", "level=5");
        // Reports made after the referrer carry the new channel.
        awaitRow("game_level", "level=5&channel=facebook");
    }

    @Test
    public void organicReferrerKeepsTheChildChannel() {
        assertEquals("0", ChannelInfoUtils.getChildChannelId(app));
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source%3Dgoogle-play%26utm_medium%3Dorganic"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("google-play", ChannelInfoUtils.getChannelId(app));
        // An organic referrer changes the channel id but leaves the child channel at 0.
        assertEquals("0", ChannelInfoUtils.getChildChannelId(app));
    }

    @Test
    public void serviceProcessAnswersSectionFlagsAndTheCloudUrl() throws Exception {
        startSdk();
        // The flag for a section is available through the IPC helper once the config has been
        // loaded, so the test polls for it.
        waitFor(() -> IpcSpHelper.getInstance().sp_getBooleanValue("section_setting_card", false));
        // A section absent from the config answers the given default, false.
        assertFalse(IpcSpHelper.getInstance().sp_getBooleanValue("section_none", false));
        String url = IpcCloudHelper.getInstance().innpush_getUrl("");
        // The cloud config URL points at the test server and starts with the package name as its
        // pkg parameter.
        assertTrue(url, url.startsWith(server.url() + "/cloud/config?pkg=" + app.getPackageName()));
    }
}
