/*
 * Checks ChannelNativeUtility's channel settings from the config, its log switch, how the pay type
 * picks a pay agent, how pay init replays open orders, and the exit and game-centre calls. Each
 * test starts a local server and writes its URL into the config's payhost entry, reaching
 * DataConfigUtil's private static map by reflection. It also clears the recorded Unity messages.
 * Pay work finishes off the test thread, so those tests poll until the server shows an order
 * consumed.
 */
package com.torsavo.cnchannel.nativeutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dravorio.miniworld.GameActivity;
import com.torsavo.cnchannel.base.util.DataConfigUtil;
import com.torsavo.cnchannel.channel.pay.GpPayAgent;
import com.torsavo.cnchannel.channel.pay.PayAgentHolder;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.PayApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelNativeUtilityTest {

    private StandInServer server;
    private Activity activity;
    /**
     * A single shared instance from getInstance, which is why tearDown resets the pay type after
     * every test.
     */
    private final ChannelNativeUtility cnu = ChannelNativeUtility.getInstance();

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port; url() then carries the one chosen, and setUp writes it
        // into the config.
        server = StandInServer.start(0);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        config().put("payhost", server.url());
        UnityPlayer.MESSAGES.clear();
    }

    @After
    public void tearDown() {
        server.stop();
        // Puts the pay type back to -1 so the agent chosen by one test does not carry into the
        // next.
        cnu.setPayType(-1);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> config() throws Exception {
        // f.get(null) works because mapData is static. It returns the map object the utility
        // itself reads, so puts and removes here change what the code under test sees.
        Field f = DataConfigUtil.class.getDeclaredField("mapData");
        f.setAccessible(true);
        return (Map<String, String>) f.get(null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, then asserts once more so a timeout
        // fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void channelSettingsComeFromTheConfig() {
        // These answers come from the config data: channel "gp", game code "miniworld", ads and
        // remove-ad supported, third-party quit and game centre off.
        assertTrue(ChannelNativeUtility.ChannelToolsIsAdAvaiable(activity));
        assertTrue(ChannelNativeUtility.ChannelToolsIsSupportRemoveAd(activity));
        assertEquals("gp", ChannelNativeUtility.ChannelToolsGetChannelName(activity));
        assertEquals("miniworld", ChannelNativeUtility.ChannelToolsGetDataConfig(activity, "GameCode"));
        assertFalse(ChannelNativeUtility.ChannelToolsIsSupportThirdSdkQuit(activity));
        assertTrue(ChannelNativeUtility.ChannelToolsIsSupportShared(activity));
        assertFalse(ChannelNativeUtility.ChannelToolsIsShowThirdPartGameCenter(activity));
        cnu.setLogOpen(true);
        assertTrue(DataConfigUtil.isLogOpen());
        cnu.setLogOpen(false);
        assertFalse(DataConfigUtil.isLogOpen());
    }

    @Test
    public void missingConfigKeyThrows() throws Exception {
        try {
            // A key absent from the config makes the lookup throw NullPointerException rather than
            // return null.
            ChannelNativeUtility.ChannelToolsGetDataConfig(activity, "nokey");
            fail();
        } catch (NullPointerException expected) {
        }
        config().remove("log"); // but a config without the log switch means no logs
        assertFalse(DataConfigUtil.isLogOpen());
    }

    @Test
    public void payInitReplaysOpenOrdersAndConsumesThem() throws Exception {
        PayApi.addOrder("u15", "coins_100", "o-15");
        // Type 0 picks GpPayAgent, as payTypePicksTheAgent shows.
        cnu.setPayType(0);
        cnu.AsyncPayInit(activity, "u15", "", "PayObj");
        // The replay happens off the test thread, so the test waits until the server no longer
        // lists o-15 as open.
        await(() -> !PayApi.isOpen("o-15"));
        // The replayed order reaches Unity as status 101 on "PayObj", with the order id also given
        // as originalTransactionId.
        assertEquals("PayObj.onPayCallBack({\"status\":101,\"message\":\"queryInventoryAsync_success\",\"count\":0,"
                + "\"isSandBox\":0,\"userId\":\"u15\",\"productId\":\"coins_100\",\"orderId\":\"o-15\","
                + "\"originalTransactionId\":\"o-15\"})", UnityPlayer.MESSAGES.get(0));
    }

    @Test
    public void payTypePicksTheAgent() {
        cnu.setPayType(0);
        assertSame(GpPayAgent.getInstance(), PayAgentHolder.createInstance().getCurPayAgent());
        cnu.setPayType(1);
        // Type 1 leaves no current agent at all.
        assertNull(PayAgentHolder.createInstance().getCurPayAgent());
    }

    @Test
    public void onlyPaidAnswersConsumeTheOrder() throws Exception {
        // With QueryOrders at "0", init leaves both orders alone, so only the two callbacks below
        // decide which order is consumed.
        config().put("QueryOrders", "0");
        PayApi.addOrder("u14", "gem", "o-paid");
        PayApi.addOrder("u14", "gem", "o-cancelled");
        cnu.AsyncPayInit(activity, "u14", "", "PayObj");
        // Status 204 is passed on to Unity but keeps the order open; status 100 on the next line
        // consumes it.
        GpPayAgent.getInstance().getPayCallBack().onPayCallBack(204, "cancelled", "u14", "gem", "o-cancelled");
        GpPayAgent.getInstance().getPayCallBack().onPayCallBack(100, "paid", "u14", "gem", "o-paid");
        await(() -> !PayApi.isOpen("o-paid"));
        assertTrue(PayApi.isOpen("o-cancelled"));
        // One message per callback, the cancelled one first, and nothing from init itself.
        assertEquals(2, UnityPlayer.MESSAGES.size());
        assertTrue(UnityPlayer.MESSAGES.get(0).startsWith("PayObj.onPayCallBack({\"status\":204,"));
    }

    @Test
    public void channelExitIsConfirmedAtOnce() {
        // The exit is answered at once with HandleOnExitGameCallback on the named object.
        ChannelNativeUtility.ChannelToolsExitGame(activity, "ExitObj");
        assertEquals("ExitObj.HandleOnExitGameCallback()", UnityPlayer.MESSAGES.get(0));
    }

    @Test
    public void gameCentreIsIgnored() {
        // The call neither messages Unity nor starts any activity.
        ChannelNativeUtility.ChannelToolsShowThirdPartGameCenter(activity);
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
