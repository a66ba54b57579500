/*
 * Tests the Google Play Billing purchase flow behind ChannelNativeUtility and PaySdk, using
 * StandInBilling's static state and a StandInServer set as the "payhost". Each test starts from
 * null singletons, then drives AsyncPayInit, AsyncRequestProducts and AsyncBuyProduct. A purchase
 * starts UnityPayActivity, which the test builds from the captured intent. Results reach Unity as
 * "PayObj.onPayCallBack(json)" messages whose "status" the tests check: 100 paid, 101 recovered,
 * 204 unpaid, 205 refused while busy, 400–405 for subscription queries, and 900–910 for setup and
 * product errors.
 */
package com.telvevio.gppay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInBilling;
import com.dravorio.miniworld.GameActivity;
import com.telvevio.gppay.billing.BillingClientLifecycle;
import com.torsavo.cnchannel.base.util.DataConfigUtil;
import com.torsavo.cnchannel.nativeutil.ChannelNativeUtility;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.BillingApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {

    private StandInServer server;
    private Activity activity;
    /**
     * One shared ChannelNativeUtility; setUp sets pay type 0 and tearDown sets it back to -1.
     */
    private final ChannelNativeUtility cnu = ChannelNativeUtility.getInstance();

    @Before
    public void setUp() throws Exception {
        // a fresh process: no billing connection, no purchase running
        set(BillingClientLifecycle.class, "INSTANCE", null);
        set(PaySdk.class, "sInstance", null);
        StandInBilling.reset();
        // Port 0 lets the server choose a free port, and url() then gives its address for
        // "payhost".
        server = StandInServer.start(0);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        config().put("payhost", server.url());
        config().put("QueryOrders", "0");
        UnityPlayer.MESSAGES.clear();
        cnu.setPayType(0);
    }

    @After
    public void tearDown() {
        server.stop();
        cnu.setPayType(-1);
        StandInBilling.reset();
    }

    /**
     * Sets a private static field by reflection; the target object is null because the field is
     * static.
     */
    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, String> config() throws Exception {
        Field f = DataConfigUtil.class.getDeclaredField("mapData");
        f.setAccessible(true);
        return (Map<String, String>) f.get(null);
    }

    /**
     * Polls up to 500 times, idling the looper and sleeping 10 ms each time (about 5 s), for work
     * that ends on other threads. The final assert turns a timeout into a test failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private void payInit(String productIds) {
        cnu.AsyncPayInit(activity, "u7", "", "PayObj");
        // Idling after each call lets setup and the product query finish. Clearing the messages
        // leaves each test only its own answers.
        shadowOf(getMainLooper()).idle();
        cnu.AsyncRequestProducts(productIds);
        shadowOf(getMainLooper()).idle();
        UnityPlayer.MESSAGES.clear();
    }

    /** AsyncBuyProduct, then the UnityPayActivity it starts, as Android starts it. */
    private UnityPayActivity buy(String productId) {
        cnu.AsyncBuyProduct("u7", productId, "name", "0.99");
        // Takes the intent that AsyncBuyProduct started and runs the activity through setup, as
        // Android would, so its purchase logic runs.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(UnityPayActivity.class, intent).setup().get();
    }

    private static JSONObject payAnswer(int i) throws Exception {
        String m = UnityPlayer.MESSAGES.get(i);
        assertTrue(m, m.startsWith("PayObj.onPayCallBack("));
        // Strips the prefix and the closing parenthesis before parsing. For example,
        // "PayObj.onPayCallBack({\"status\":204})" becomes {"status":204}.
        return new JSONObject(m.substring("PayObj.onPayCallBack(".length(), m.length() - 1));
    }

    private static Purchase owned(String productId, String token, boolean acknowledged) throws Exception {
        // A purchased item with orderId "GPA." plus the token and purchaseState 1. Adding it to
        // OWNED makes it show up when purchases are queried.
        Purchase p = new Purchase(new JSONObject().put("orderId", "GPA." + token).put("packageName", "com.dravorio.miniworld")
                .put("productId", productId).put("purchaseToken", token).put("purchaseState", 1)
                .put("acknowledged", acknowledged).toString(), "");
        StandInBilling.OWNED.add(p);
        return p;
    }

    @Test
    public void catalogueIsSentAfterSetup() {
        cnu.AsyncPayInit(activity, "u7", "", "PayObj");
        // Products are sent in request order after setup: coins_100 as inapp and vip_month as
        // subs. The empty entry and no_such_id do not appear, and the leading space of the first
        // id does not stop it being found.
        cnu.AsyncRequestProducts(" coins_100,vip_month,,no_such_id");
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("PayObj.onSendProductInfo([{\"productId\":\"coins_100\",\"type\":\"inapp\",\"price\":\"$0.99\","
                + "\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\"},{\"productId\":\"vip_month\",\"type\":\"subs\","
                + "\"price\":\"$2.99\",\"priceAmountMicros\":2990000,\"priceCurrencyCode\":\"USD\"}])"), UnityPlayer.MESSAGES);
    }

    @Test
    public void noKnownProductIsAnswered902() throws Exception {
        cnu.AsyncPayInit(activity, "u7", "", "PayObj");
        // No id in the list is known, so there is exactly one answer, with status 902.
        cnu.AsyncRequestProducts("no_such_id");
        shadowOf(getMainLooper()).idle();
        assertEquals(1, UnityPlayer.MESSAGES.size());
        assertEquals(902, payAnswer(0).getInt("status"));
    }

    @Test
    public void purchaseIsAnsweredUnpaid() throws Exception {
        payInit("coins_100");
        UnityPayActivity pay = buy("coins_100");
        // purchaseAnswer is left as reset, so the purchase is not paid. The answer is 204 with an
        // empty orderId, the activity finishes and nothing is owned.
        shadowOf(getMainLooper()).idle();
        JSONObject answer = payAnswer(0);
        assertEquals(204, answer.getInt("status"));
        assertEquals("coins_100", answer.getString("productId"));
        assertEquals("", answer.getString("orderId"));
        assertEquals(1, UnityPlayer.MESSAGES.size());
        assertTrue(pay.isFinishing());
        assertTrue(StandInBilling.OWNED.isEmpty());
    }

    @Test
    public void paidPurchaseIsConsumedAndAnswered100() throws Exception {
        StandInBilling.purchaseAnswer = BillingClient.BillingResponseCode.OK;
        payInit("coins_100");
        UnityPayActivity pay = buy("coins_100");
        // With OK the answer comes only after work done off the main thread, so await polls for
        // it.
        await(() -> !UnityPlayer.MESSAGES.isEmpty());
        JSONObject answer = payAnswer(0);
        assertEquals(100, answer.getInt("status"));
        assertEquals("u7", answer.getString("userId"));
        assertEquals("coins_100", answer.getString("productId"));
        // The top-level orderId equals the one inside "message", and OWNED is empty afterwards, so
        // the one-time product was consumed.
        assertEquals(new JSONObject(answer.getString("message")).getString("orderId"), answer.getString("orderId"));
        assertTrue(answer.getString("orderId").startsWith("GPA."));
        assertTrue(StandInBilling.OWNED.isEmpty());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paidSubscriptionIsAcknowledgedNotConsumed() throws Exception {
        StandInBilling.purchaseAnswer = BillingClient.BillingResponseCode.OK;
        payInit("vip_month");
        buy("vip_month");
        await(() -> !UnityPlayer.MESSAGES.isEmpty());
        assertEquals(100, payAnswer(0).getInt("status"));
        // A further idle lets the acknowledgement finish. The subscription stays owned, now
        // acknowledged.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, StandInBilling.OWNED.size());
        assertTrue(StandInBilling.OWNED.get(0).isAcknowledged());
    }

    @Test
    public void unconsumedPurchaseIsRecovered101() throws Exception {
        // Two unacknowledged purchases exist before init. Only the one-time product is reported,
        // as a single 101 answer, and it is consumed. The subscription stays, acknowledged.
        owned("coins_500", "t-rec", false);
        owned("vip_month", "t-subs", false);
        cnu.AsyncPayInit(activity, "u7", "", "PayObj");
        shadowOf(getMainLooper()).idle();
        assertEquals(1, UnityPlayer.MESSAGES.size());
        JSONObject answer = payAnswer(0);
        assertEquals(101, answer.getInt("status"));
        assertEquals("GPA.t-rec", answer.getString("orderId"));
        assertEquals("coins_500", answer.getString("productId"));
        // the one-time product is consumed, the subscription only acknowledged
        assertEquals(1, StandInBilling.OWNED.size());
        assertTrue(StandInBilling.OWNED.get(0).isAcknowledged());
    }

    /**
     * Puts every id into one group.
     */
    private static ArrayList<ArrayList<String>> groups(String... ids) {
        ArrayList<ArrayList<String>> groups = new ArrayList<>();
        groups.add(new ArrayList<>(Arrays.asList(ids)));
        return groups;
    }

    @Test
    public void subscriptionStatusGivesTheExpiry() throws Exception {
        owned("vip_month", "t-vip", true);
        // The server side records expiry 1900000000000 for token t-vip. The answer lists only
        // vip_month, with that expiry and isBuySubs "1".
        BillingApi.addSubscription("t-vip", 1900000000000L);
        payInit("vip_month");
        PaySdk.getInstance().doQuerySubsTime(groups("vip_month", "coins_100"), false);
        await(() -> !UnityPlayer.MESSAGES.isEmpty());
        JSONObject answer = payAnswer(0);
        assertEquals(400, answer.getInt("status"));
        assertEquals("[{\"productId\":\"vip_month\",\"expiryTimeMillis\":\"1900000000000\",\"isBuySubs\":\"1\"}]", answer.getString("message"));
    }

    @Test
    public void subscriptionStatusWithoutPurchaseOrWithServerErrors() throws Exception {
        payInit("vip_month");
        PaySdk.getInstance().doQuerySubsTime(groups("vip_month"), true);
        await(() -> UnityPlayer.MESSAGES.size() == 1);
        // With no owned subscription the status is still 400, with one entry that has an empty
        // productId and expiry and isBuySubs "0".
        assertEquals("[{\"productId\":\"\",\"expiryTimeMillis\":\"\",\"isBuySubs\":\"0\"}]", payAnswer(0).getString("message"));
        assertEquals(400, payAnswer(0).getInt("status"));
        // The subscription is owned but the server does not know its token, which gives 405. A
        // wrong path gives 403 and a stopped server gives 402.
        owned("vip_month", "t-unknown", true);
        PaySdk.getInstance().doQuerySubsTime(groups("vip_month"), true);
        await(() -> UnityPlayer.MESSAGES.size() == 2);
        assertEquals(405, payAnswer(1).getInt("status"));
        config().put("payhost", server.url() + "/nowhere");
        PaySdk.getInstance().doQuerySubsTime(groups("vip_month"), false);
        await(() -> UnityPlayer.MESSAGES.size() == 3);
        assertEquals(403, payAnswer(2).getInt("status"));
        String url = server.url();
        server.stop();
        config().put("payhost", url);
        PaySdk.getInstance().doQuerySubsTime(groups("vip_month"), false);
        await(() -> UnityPlayer.MESSAGES.size() == 4);
        assertEquals(402, payAnswer(3).getInt("status"));
    }

    @Test
    public void secondPurchaseWhileOneRunsIsRefused205() throws Exception {
        payInit("coins_100");
        cnu.AsyncBuyProduct("u7", "coins_100", "name", "0.99");
        cnu.AsyncBuyProduct("u7", "coins_100", "name", "0.99");
        // create() only, so neither activity gets past creation. The second is refused with 205
        // and finishes, while the first keeps running.
        UnityPayActivity first = Robolectric.buildActivity(UnityPayActivity.class, shadowOf(activity).getNextStartedActivity()).create().get();
        UnityPayActivity second = Robolectric.buildActivity(UnityPayActivity.class, shadowOf(activity).getNextStartedActivity()).create().get();
        assertEquals(205, payAnswer(0).getInt("status"));
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        // Idling lets the first purchase end unpaid (204), which frees the guard for the next buy.
        shadowOf(getMainLooper()).idle();
        assertEquals(204, payAnswer(1).getInt("status"));
        assertTrue(first.isFinishing());
        // the guard is free again
        buy("coins_100");
        shadowOf(getMainLooper()).idle();
        assertEquals(204, payAnswer(2).getInt("status"));
    }

    @Test
    public void purchaseNeedsReadyBillingAndAKnownProduct() throws Exception {
        cnu.AsyncPayInit(activity, "u7", "", "PayObj");
        cnu.AsyncBuyProduct("u7", "coins_100", "name", "0.99");
        // No idle after init, so billing is not ready yet and the purchase is answered 903. After
        // an idle, coins_500 was never requested and gives 904.
        UnityPayActivity pay = Robolectric.buildActivity(UnityPayActivity.class, shadowOf(activity).getNextStartedActivity()).create().get();
        assertEquals(903, payAnswer(0).getInt("status"));
        assertTrue(pay.isFinishing());
        shadowOf(getMainLooper()).idle();
        buy("coins_500");
        assertEquals(904, payAnswer(1).getInt("status"));
    }

    @Test
    public void billingSetupFailuresAreAnswered() throws Exception {
        cnu.AsyncPayInit(activity, "u7", "", "PayObj");
        BillingClientLifecycle bcl = BillingClientLifecycle.getInstance(activity);
        // Answers follow call order: BILLING_UNAVAILABLE gives 900 and SERVICE_UNAVAILABLE gives
        // 910.
        bcl.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE).build());
        bcl.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE).build());
        assertEquals(900, payAnswer(0).getInt("status"));
        assertEquals(910, payAnswer(1).getInt("status"));
    }

    @Test
    public void purchaseQueryAfterDestroyIsSkipped() {
        cnu.AsyncPayInit(activity, "u7", "", "PayObj");
        BillingClientLifecycle bcl = BillingClientLifecycle.getInstance(activity);
        // After destroy, queryPurchases sends Unity nothing.
        bcl.destroy();
        bcl.queryPurchases();
        shadowOf(getMainLooper()).idle();
        assertTrue(UnityPlayer.MESSAGES.isEmpty());
    }

    @Test
    public void developerErrorAsksForANewerPlayStore() throws Exception {
        StandInBilling.purchaseAnswer = BillingClient.BillingResponseCode.DEVELOPER_ERROR;
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Store version 82051399 gives 200 together with the version_need toast. With 82051400 the
        // answer is still 200 but no toast is shown.
        store.versionCode = 82051399;
        shadowOf(activity.getPackageManager()).installPackage(store);
        payInit("coins_100");
        buy("coins_100");
        shadowOf(getMainLooper()).idle();
        assertEquals(200, payAnswer(0).getInt("status"));
        assertEquals(activity.getString(telvevio.gppay.R.string.version_need), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        store.versionCode = 82051400;
        shadowOf(activity.getPackageManager()).installPackage(store);
        buy("coins_100");
        shadowOf(getMainLooper()).idle();
        assertEquals(200, payAnswer(1).getInt("status"));
        assertNull(ShadowToast.getLatestToast());
    }
}
