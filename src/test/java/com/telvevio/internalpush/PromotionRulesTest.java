/*
 * Checks the push SDK's filter rules and the state each parse keeps. FilterHelper checks run
 * directly on hand-built Info objects. Each failing check is confirmed both by its false result
 * and by the error code it leaves in the static s_error_code_check. The other tests start the SDK
 * against the local server through PushTestBase, act on it, and then wait for a matching uploaded
 * report row or read the cloud config back. Because the error code is one shared static, it must
 * be read right after the check that set it.
 */
package com.telvevio.internalpush;

import static com.telvevio.internalpush.utils.FilterHelper.s_error_code_check;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.telvevio.base.util.AppStoreInfo;
import com.telvevio.cloudconfig.deepcloudconfig.CloudConfig;
import com.telvevio.cloudconfig.deepcloudconfig.CloudConfigExtra;
import com.telvevio.cloudconfig.deepcloudconfig.PullCloudConfig;
import com.telvevio.internalpush.data.BannerParseCloudData;
import com.telvevio.internalpush.data.Info;
import com.telvevio.internalpush.data.InfoForShowFamily;
import com.telvevio.internalpush.data.InfoForShowSetting;
import com.telvevio.internalpush.data.SettingParseCloudData;
import com.telvevio.internalpush.utils.CommonUtil;
import com.telvevio.internalpush.utils.FilterHelper;

import org.junit.Test;

import java.nio.file.Files;

import standin.PushApi;

/** The filters and rules the cards rest on, and the promotion status kept between parses. */
public class PromotionRulesTest extends PushTestBase {
    /**
     * One hour in milliseconds. checkInterval and isToday take millisecond times, while Info start
     * and end times are in seconds.
     */
    private static final long HOUR = 3600_000L;

    /**
     * True only when the check returned false and left exactly this code behind, so a passing
     * check never counts as a failure even if an older code is still in the static.
     */
    private static boolean fails(boolean passed, int code) {
        return !passed && s_error_code_check == code;
    }

    @Test
    public void timeWindowIsInSecondsAndEitherEndMayBeOpen() {
        Info info = new Info();
        // Info times are epoch seconds, so the current time is divided down from milliseconds. A
        // fresh Info with neither end set passes, so both ends are open by default.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(FilterHelper.checkTimeValid(info));
        info.setStartTime(now + 3600);
        assertTrue(fails(FilterHelper.checkTimeValid(info), FilterHelper.ERROR_CODE_INVALID_TIME));
        // checkTimeNotExpired passes while the start is an hour ahead, so a future start alone is
        // not treated as expired.
        assertTrue(FilterHelper.checkTimeNotExpired(info));
        info.setStartTime(now - 3600);
        assertTrue(FilterHelper.checkTimeValid(info));
        // An end one minute in the past fails both checks even though the start is an hour back.
        info.setEndTime(now - 60);
        assertTrue(fails(FilterHelper.checkTimeValid(info), FilterHelper.ERROR_CODE_INVALID_TIME));
        assertFalse(FilterHelper.checkTimeNotExpired(info));
    }

    @Test
    public void showLimitsCountShowsRotationsHoursAndHitTopDays() {
        Info info = new Info();
        // With a show limit of 2, one show passes and a second show reaches the limit.
        info.setShowTimes(2);
        info.setHaveShowedCount(1);
        assertTrue(FilterHelper.checkShowTimes(info));
        info.setHaveShowedCount(2);
        assertTrue(fails(FilterHelper.checkShowTimes(info), FilterHelper.ERROR_CODE_SHOW_TIMES_LIMIT));
        // With the show limit at 0, the rotation limit decides: 1 of 1 rotations used fails with
        // its own code.
        info.setShowTimes(0);
        info.setRotationTimes(1);
        info.setHaveRotationTimes(1);
        assertTrue(fails(FilterHelper.checkShowTimes(info), FilterHelper.ERROR_CODE_ROTATION_TIMES_LIMIT));

        long now = System.currentTimeMillis();
        // The interval is in hours. A last show one hour ago is inside the 2-hour gap and fails,
        // while one three hours ago passes.
        info.setIntervalTime(2);
        assertTrue(fails(FilterHelper.checkInterval(info, now - HOUR, 0), FilterHelper.ERROR_CODE_INTERVAL_INVALID));
        assertTrue(FilterHelper.checkInterval(info, now - 3 * HOUR, now));
        // With the hit-top priority, the interval check fails even three hours after the last
        // show.
        info.setPriority(Info.HIT_TOP_APP_PRIORITY);
        assertFalse(FilterHelper.checkInterval(info, now - 3 * HOUR, now));

        // A day limit of 1 with 1 already used fails while the priority is hit-top, yet the same
        // counts pass once the priority is 1.
        info.setDayLimit(1);
        info.setHaveDayLimit(1);
        assertTrue(fails(FilterHelper.checkDayLimit(info), FilterHelper.ERROR_CODE_DAY_LIMIT));
        info.setPriority(1);
        assertTrue(FilterHelper.checkDayLimit(info));
        // isToday takes milliseconds, and both 24 hours back and time zero fall on another day.
        assertTrue(CommonUtil.isToday(now));
        assertFalse(CommonUtil.isToday(now - 24 * HOUR));
        assertFalse(CommonUtil.isToday(0));
    }

    @Test
    public void installedMeansTheStoreListsAppsWhenThereAreAny() {
        Info info = new Info();
        info.setPkgName("com.example.puzzle");
        // With no store entries, the promoted package itself being installed fails the check.
        shadowOf(app.getPackageManager()).installPackage(PromotionJobsTest.pkg("com.example.puzzle"));
        assertTrue(fails(FilterHelper.checkIsNotInstalled(app, info), FilterHelper.ERROR_CODE_IS_HAVE_INSTALLED));
        // Once a store entry is added, the installed base package no longer fails the check, but
        // installing the store-listed package does.
        info.addAppStoreInfo(new AppStoreInfo("com.example.puzzle.hd", "com.android.vending"));
        assertTrue(FilterHelper.checkIsNotInstalled(app, info));
        shadowOf(app.getPackageManager()).installPackage(PromotionJobsTest.pkg("com.example.puzzle.hd"));
        assertFalse(FilterHelper.checkIsNotInstalled(app, info));
    }

    @Test
    public void interstitialStopsAtItsShowLimitAndReportsWhy() throws Exception {
        startSdk();
        // Three shows pass and the fourth query is refused. The refusal is uploaded as a row with
        // exactly these module, action and extra values.
        for (int i = 0; i < 3; i++) {
            assertTrue(TelvevioPromotionUtils.canShowInsertScreen());
            TelvevioPromotionUtils.showInsertScreen();
        }
        assertFalse(TelvevioPromotionUtils.canShowInsertScreen());
        awaitRow("telvevio_innerpush", "module=6&action=4&extra=104:5");
    }

    @Test
    public void bannerIsNotShownPastItsDaysAfterInstall() throws Exception {
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The app's own install time is moved 31 days back before start, so the banner is refused
        // and reported with the given extra.
        self.firstInstallTime = System.currentTimeMillis() - 31 * 24 * HOUR;
        startSdk();
        assertFalse(TelvevioPromotionUtils.canShowBanner());
        awaitRow("telvevio_innerpush", "module=10&action=4&extra=102:16");
    }

    @Test
    public void shieldingTheExitCardHidesItForItsDays() throws Exception {
        startSdk();
        assertTrue(ExitGame.getInst().canShow(app, 0, false));
        // The shield click makes canShow fail with the shield-time code and uploads a row carrying
        // the card's pro_id.
        ExitGame.getInst().onClickShield(app, ExitGame.getInst().getInfoForShowNt(app));
        assertTrue(fails(ExitGame.getInst().canShow(app, 0, false), FilterHelper.ERROR_CODE_SHIELD_TIME));
        awaitRow("telvevio_innerpush", "module=5&action=11&pro_id=103");
    }

    @Test
    public void bannerReportsItsMissingIconAsBanner() throws Exception {
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The install time is set to now so that the days-after-install rule does not refuse the
        // banner first.
        self.firstInstallTime = System.currentTimeMillis();
        String json = Files.readString(PushApi.DIR.resolve("cloud.json"));
        // Only the text before the family popup section has its icon name replaced, so the
        // sections after it keep their original images.
        PushApi.config = json.substring(0, json.indexOf("\"section_family_popup\"")).replace("icon_racing", "absent")
                + json.substring(json.indexOf("\"section_family_popup\""));
        startSdk();
        assertFalse(TelvevioPromotionUtils.canShowBanner());
        // The row carries the banner's pro_id and the full server URL of the missing image.
        awaitRow("telvevio_innerpush", "module=10&action=4&pro_id=102&extra=" + server.url() + "/push/absent.png");
    }

    @Test
    public void settingsDotWinsUnlessTheFamilyDotHasPriority() throws Exception {
        startSdk();
        // Before the setting card data is fetched, its red dot shows and the family dot does not.
        // Fetching the data clears the settings dot and lets the family dot show.
        assertTrue(TelvevioPromotionUtils.canShowSettingCardRedDot());
        assertFalse(TelvevioPromotionUtils.canShowFamilyGamesRedDot());
        TelvevioPromotionUtils.getSettingCardData();
        assertFalse(TelvevioPromotionUtils.canShowSettingCardRedDot());
        assertTrue(TelvevioPromotionUtils.canShowFamilyGamesRedDot());
    }

    @Test
    public void familyDotWithPriorityHidesTheSettingsDot() throws Exception {
        // With priority_red_dot raised to 1, the family dot shows from the start and the settings
        // dot is hidden.
        PushApi.config = Files.readString(PushApi.DIR.resolve("cloud.json")).replace("\"priority_red_dot\": 0", "\"priority_red_dot\": 1");
        startSdk();
        assertFalse(TelvevioPromotionUtils.canShowSettingCardRedDot());
        assertTrue(TelvevioPromotionUtils.canShowFamilyGamesRedDot());
    }

    @Test
    public void countersAreSavedPerSectionAndRestoredOnTheNextParse() {
        // The first entry sets its fields explicitly. The second sets only a priority of 999 and
        // bg_can_click false.
        String json = "[{\"pro_id\":1,\"pkg_name\":\"a\",\"start_time\":5,\"show_times\":4,\"interval_time\":2,\"click_dis\":true,"
                + "\"appstore\":[{\"app_pkg_in_appstore\":\"a\",\"market_pkg\":\"m\"}]},{\"pro_id\":2,\"priority\":999,\"bg_can_click\":false}]";
        SettingParseCloudData setting = SettingParseCloudData.getInstance(app);
        setting.parseData(json);
        Info first = setting.getDataList().get(0);
        assertEquals(5, first.getStartTime());
        assertEquals(2, first.getIntervalTime());
        // The first entry has no bg_can_click, yet isBgCanClick is true, so true is the default
        // when the key is absent.
        assertTrue(first.isClickDis() && first.isBgCanClick());
        assertEquals("m", first.getAppStoreInfoList().get(0).marketPkg);
        // A priority of 999 counts as hit-top.
        assertTrue(setting.getDataList().get(1).isHitTopApp());
        assertFalse(setting.getDataList().get(1).isBgCanClick());

        // After the reparse, the counters come back by pro_id. pro_id 1 keeps one show, one
        // rotation, one day use and a last show time, but no click. pro_id 2, called with the
        // values 2 and 3, ends with one show and a click.
        setting.updateShowedStatus(1, 1);
        setting.updateShowedStatus(2, 2);
        setting.updateShowedStatus(2, 3);
        // Parsing the same json builds the list again, and the counters recorded before are
        // restored onto the new entries.
        setting.parseData(json);
        first = setting.getDataList().get(0);
        assertEquals(1, first.getHaveShowedCount());
        assertEquals(1, first.getHaveRotationTimes());
        assertEquals(1, first.getHaveDayLimit());
        assertTrue(first.getLastShowTime() > 0 && !first.isHaveClicked());
        assertTrue(setting.getDataList().get(1).isHaveClicked());
        assertEquals(1, setting.getDataList().get(1).getHaveShowedCount());

        BannerParseCloudData banner = BannerParseCloudData.getInstance(app);
        // Counters are kept per section, so the banner parse of the same json starts from zero.
        banner.parseData(json);
        assertEquals(0, banner.getDataList().get(0).getHaveShowedCount());
        // Malformed json and null both leave an empty list rather than the previous entries.
        banner.parseData("{not json");
        assertTrue(banner.getDataList().isEmpty());
        banner.parseData(null);
        assertTrue(banner.getDataList().isEmpty());
    }

    @Test
    public void aFailedPullKeepsTheLastConfig() throws Exception {
        startSdk();
        // Section 3's setting card data as parsed at start, for comparison after the failed pull.
        String before = CloudConfig.getInstance().getData(3, "section_setting_card");
        PushApi.config = "{not json";
        // The pull with language de gets malformed json. Waiting until the server has seen the lan
        // value, and then draining the pull executor, makes sure the failed parse has finished
        // before the comparison.
        TelvevioPromotionUtils.pullCloudConfigData("de");
        waitFor(() -> "de".equals(PushApi.lastCloudRequest().get("lan")));
        drain(PullCloudConfig.getInstance(), "mExecutor");
        // Both the stored section and the card's availability are unchanged.
        assertEquals(before, CloudConfig.getInstance().getData(3, "section_setting_card"));
        assertTrue(TelvevioPromotionUtils.canShowSettingCard());
    }

    @Test
    public void aRemovalDuringARefreshWaitsAndTheRefreshEnds() throws Exception {
        // A minimal config with two keys, a and b, under section 3.
        PushApi.config = "{\"version\":\"1\",\"data\":{\"3\":{\"a\":{\"k\":1},\"b\":{\"k\":2}}}}";
        startSdk();
        assertEquals(1, CloudConfigExtra.getIntValue(3, "a", "k", 0));
        assertEquals(2, CloudConfigExtra.getIntValue(3, "b", "k", 0));
        Thread refresh = new Thread(CloudConfigExtra::updateData);
        Thread remove = new Thread(() -> CloudConfigExtra.removeData(3, "b"));
        refresh.setDaemon(true);
        synchronized (CloudConfig.getInstance()) { // the refresh stops at its first read of the config
            refresh.start();
            // Polls for up to 5 s until the refresh thread is blocked on the config monitor held
            // here.
            for (int i = 0; i < 500 && refresh.getState() != Thread.State.BLOCKED; i++) Thread.sleep(10);
            // The removal starts while the refresh is stuck, and gets 200 ms while the lock is
            // still held.
            remove.start();
            remove.join(200);
        }
        // Once the lock is released, both threads must finish within 5 s each. If either is still
        // waiting, the assertion fails.
        refresh.join(5000);
        remove.join(5000);
        assertFalse(refresh.isAlive() || remove.isAlive());
    }

    @Test
    public void clickOpensTheStoreAppWhenInstalledElseTheDefaultPage() {
        // With the market package installed, the jump opens a market details URI for the listed
        // app and is aimed at that package.
        shadowOf(app.getPackageManager()).installPackage(PromotionJobsTest.pkg("com.android.vending"));
        CommonUtil.JumpByType(app, new InfoForShowFamily("{\"pro_id\":7,\"jump_url\":\"https://example.com/j\","
                + "\"appstore\":[{\"app_pkg_in_appstore\":\"com.example.puzzle\",\"market_pkg\":\"com.android.vending\"}]}"), null);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.puzzle", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        // With no store entries, the jump opens default_jump_url.
        CommonUtil.JumpByType(app, new InfoForShowSetting("{\"pro_id\":7,\"default_jump_url\":\"https://example.com/d\"}"), null);
        assertEquals("https://example.com/d", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void aTestReportUrlTakesEveryRow() throws Exception {
        // With the test URL set, every report, whatever its table, goes to /report/test, which the
        // server records as the path field.
        TelvevioSDK.DATA_REPORT_URL_FOR_TEST = server.url() + "/report/test";
        try {
            startSdk();
            TelvevioPromotionUtils.reportData("game_level", "level=7");
            TelvevioPromotionUtils.reportData("telvevio_custom", "b=2");
            awaitRow("game_level", "level=7&path=/report/test");
            awaitRow("telvevio_custom", "b=2&path=/report/test");
        } finally {
            // Both this field and the value held by TelvevioReportUtils are cleared, so later
            // tests report to their normal URLs.
            TelvevioSDK.DATA_REPORT_URL_FOR_TEST = "";
            TelvevioReportUtils.setTestReportUrl("");
        }
    }
}
