/*
 * Shared setup for the SDK tests. Before each test it waits for the work left on the SDK's
 * background executors. It then clears static state by reflection, initialises the SDK with the
 * Robolectric Application and points its hosts at a local HTTP server. Subclasses call startSdk to
 * run the real start-up path and wait for config and images. They then use waitFor and awaitRow to
 * poll until asynchronous effects appear. Draining comes before clearing so that no queued task
 * from the last test runs against the state being reset.
 */
package com.telvevio.internalpush;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telvevio.base.util.PromotionSdkUtil;
import com.telvevio.cloudconfig.CloudHelper;
import com.telvevio.cloudconfig.common.CommonConfig;
import com.telvevio.cloudconfig.deepcloudconfig.CloudConfig;
import com.telvevio.cloudconfig.deepcloudconfig.CloudConfigExtra;
import com.telvevio.cloudconfig.deepcloudconfig.PullCloudConfig;
import com.telvevio.data.report.DataReportManager;
import com.telvevio.internalpush.data.BannerParseCloudData;
import com.telvevio.internalpush.data.ExitGameParseCloudData;
import com.telvevio.internalpush.data.FamilyParseCloudData;
import com.telvevio.internalpush.data.InsertScreenParseCloudData;
import com.telvevio.internalpush.data.OpenScreenParseCloudData;
import com.telvevio.internalpush.data.ResultPageParseCloudData;
import com.telvevio.internalpush.data.SettingParseCloudData;
import com.telvevio.internalpush.data.SmallVideoSettingParseCloudData;
import com.telvevio.internalpush.utils.SharePreferenceHelper;
import com.telvevio.internalpush.utils.SharepreferrenceDown;
import com.telvevio.internalpush.utils.imgutil.ImagePathUtil;
import com.telvevio.internalpush.video.InnerPushVideoManager;
import com.telvevio.internalpush.video.SmallVideoResult;
import com.telvevio.internalpush.video.SmallVideoSetting;
import com.telvevio.internalpush.video.videodown.VideoDownloadTaskManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.concurrent.ExecutorService;
import java.util.function.BooleanSupplier;

import standin.PushApi;
import standin.StandInServer;

/**
 * The push SDK keeps process-wide state in statics, which outlive each test's Application here:
 * every test starts from a fresh SDK pointed at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PushTestBase {
    /**
     * Static, so it starts once on a free port (0) and serves every test. Only its recorded data
     * is cleared between tests.
     */
    protected static StandInServer server;
    protected Application app;

    @Before
    public void freshSdk() throws Exception {
        if (server == null) server = StandInServer.start(0);
        // the last test's pulls, image loads and uploads finish before its state is cleared
        drain(PullCloudConfig.getInstance(), "mExecutor");
        drain(ImagePathUtil.getInstance(), "mExecutor");
        drain(DataReportManager.class, "sExecutor");
        drain(VideoDownloadTaskManager.getInstance(), "mExecutor");
        // The names must match the declared fields exactly. getDeclaredField throws for a missing
        // one, so a renamed field fails the setup of every test.
        reset(TelvevioSDK.class, "mContext", "mNetWorkChangeReceiver", "isVideoCanshow");
        reset(PromotionSdkUtil.class, "sInit");
        reset(CloudHeplerProxy.class, "sInit");
        reset(CloudHelper.class, "sReceivers");
        reset(SharePreferenceHelper.class, "mContext", "mSp");
        reset(SharepreferrenceDown.class, "mContext", "mSp");
        reset(CommonConfig.class, "mInstance");
        // The config object itself stays; only its data field is cleared.
        reset(CloudConfig.getInstance(), "mData");
        CloudConfigExtra.clearData();
        reset(InternalPushManager.class, "mContext", "sCallBack", "sReceiver", "isFamilyGameInit", "isSettingInit");
        // Lists each parse class whose mInstance static is cleared. A parse class left out of this
        // list keeps its state across tests.
        for (Class<?> c : new Class<?>[]{SettingParseCloudData.class, BannerParseCloudData.class, FamilyParseCloudData.class,
                InsertScreenParseCloudData.class, ExitGameParseCloudData.class, SmallVideoSettingParseCloudData.class,
                OpenScreenParseCloudData.class, ResultPageParseCloudData.class}) {
            reset(c, "mInstance");
        }
        reset(ImagePathUtil.getInstance(), "mImgPaths");
        reset(SmallVideoSetting.class, "mContext");
        reset(InnerPushVideoManager.class, "sParser", "mInnerPushVideoCallBack");
        reset(SmallVideoResult.class, "sParser", "mInnerPushVideoCallBack", "sActivity");
        reset(VideoPopManager.getInstance(), "mHide");
        reset(DataReportManager.class, "sInit", "sDoReport", "sTestUrl", "sAfId", "sChannel");
        // Empties the server's recorded reports and cloud requests and drops any config override
        // set by the last test.
        PushApi.REPORTS.clear();
        PushApi.CLOUD_REQUESTS.clear();
        PushApi.config = null;

        app = RuntimeEnvironment.getApplication();
        // The hosts are set after init but before startSdk, the call that starts the pulls.
        TelvevioSDK.init(app);
        TelvevioSDK.CLOUD_HOST_URL = server.url() + "/cloud/config";
        TelvevioSDK.DATA_REPORT_URL = server.url() + "/report";
        TelvevioSDK.DATA_INNER_REPORT_URL = server.url() + "/report/inner";
    }

    /** Waits for the work queued on one of the SDK's executors. */
    protected static void drain(Object owner, String name) throws Exception {
        // A Class owner means a static field, read with a null receiver; any other owner is an
        // instance. The empty task's get returns once that task has run, which, for an executor
        // running tasks in order, means all earlier work is done.
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        ((ExecutorService) f.get(owner instanceof Class ? null : owner)).submit(() -> { }).get();
    }

    /** Sets the named fields of a class (statics) or object back to empty: "", false, 0, null. */
    private static void reset(Object target, String... names) throws Exception {
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        for (String name : names) {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            // Static fields are read and set with a null receiver.
            Object owner = Modifier.isStatic(f.getModifiers()) ? null : target;
            Object value = f.get(owner);
            // Collections are emptied in place rather than replaced, so final collection fields
            // can be reset too, and any code holding the same collection sees it empty.
            if (value instanceof Collection) {
                ((Collection<?>) value).clear();
            } else {
                Class<?> t = f.getType();
                // Every other type is set to null, which works for object fields. A primitive
                // other than boolean or int, such as long, would make set throw.
                f.set(owner, t == boolean.class ? false : t == int.class ? 0 : t == String.class ? "" : null);
            }
        }
    }

    /** Starts the SDK as the game does, and waits for its first config to be parsed and its images loaded. */
    protected void startSdk() throws Exception {
        TelvevioPromotionUtils.initPromotionSdk(app);
        drain(PullCloudConfig.getInstance(), "mExecutor");
        drain(ImagePathUtil.getInstance(), "mExecutor");
    }

    protected File image(String section, String file) {
        return new File(ImagePathUtil.getImgLocalPath(app, section, server.url() + "/push/" + file));
    }

    /** Runs the main looper and lets the SDK's threads work until the condition holds (5 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // Runs up to 500 rounds with a 10 ms sleep each. Each round first runs the pending
        // main-looper tasks so that posted callbacks can fire.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure.
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition never met fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for one uploaded report row of the table matching the filter ("a=1&b=2"). */
    protected static void awaitRow(String table, String filter) {
        waitFor(() -> !PushApi.rows(table, filter).isEmpty());
    }
}
