/*
 * A singleton holds the billing state that every call shares: the context from init, the callback,
 * the running purchase's activity and token, and the ids last requested. The billing callbacks
 * onInitFinished, onSkuDetailsResponse, onQueryFinished, onPayFinished and consumeFinished pick
 * the pay code sent through answer or sendPayCallBack. A purchase begins in asyncUnityPay under
 * PurchaseFlowGuard and is released only in sendPayCallBack; a purchase met outside a running
 * request counts as a recovery. Subscription expiry queries are posted with OkHttp from the
 * HandlerThread.
 */
package com.telvevio.gppay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.telvevio.gppay.billing.BillingClientLifecycle;
import com.telvevio.gppay.billing.PurchaseProductId;
import com.torsavo.cnchannel.base.util.DataConfigUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.billing.PurchaseMatcher;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play pay SDK: connects billing through BillingClientLifecycle, sends the product infos,
 * runs one purchase at a time (PurchaseFlowGuard), consumes or acknowledges what was paid,
 * recovers unconsumed purchases after each connection and queries subscription expiry from the
 * pay host. Every answer goes to payCallBack.
 */
public class PaySdk {
    private static final String TAG = "gp_pay_PaySdk";
    private static PaySdk sInstance;

    /**
     * It is static and replaced by each init. While it is null, answer logs each code and drops
     * it.
     */
    public static IPayCallBack payCallBack;

    Context context;
    public Activity mUnityPayActivity;
    String purchaseToken;
    public boolean mHasCallQuerySkuDetails;
    /**
     * Holds the product types whose detail query has answered. onSkuDetailsResponse sends infos
     * only once both SUBS and INAPP are in this set.
     */
    public final Set<String> mSkuTypeHasReq = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Bound to the looper of the HandlerThread started in the constructor, so the subscription
     * query and its HTTP call run there in post order.
     */
    Handler mBackgroundHandler;

    private final PurchaseFlowGuard guard = new PurchaseFlowGuard();
    private final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Held weakly so the init activity is not kept alive. getActivity falls back to it when no
     * purchase activity is set.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    /** The activity of the running purchase. */
    private Activity payActivity;
    private String userId = "";
    private String buySubs = "0";
    /** The product ids of the last requestProducts, in order. */
    private List<String> requestedIds;
    /**
     * The debug message of the latest product-detail answer, added to the failure text when no
     * details are found.
     */
    private String lastDebugMessage = "";
    /** The token of the running purchase's one-time product while it is consumed. */
    private String payingToken;

    /**
     * The handler needs a started thread's looper, so start must run before getLooper.
     */
    private PaySdk() {
        HandlerThread thread = new HandlerThread("PaySdk");
        thread.start();
        mBackgroundHandler = new Handler(thread.getLooper());
    }

    public static synchronized PaySdk getInstance() {
        if (sInstance == null) {
            sInstance = new PaySdk();
        }
        return sInstance;
    }

    private BillingClientLifecycle bcl() {
        return BillingClientLifecycle.getInstance(context);
    }

    /** Connects billing; a failed connection is answered 900, 910 or 901. */
    public void init(Activity activity, String userId, IPayCallBack cb) {
        // The application context is kept for billing, while the activity is held only weakly.
        context = activity.getApplicationContext();
        activityRef = new WeakReference<>(activity);
        this.userId = userId;
        payCallBack = cb;
        try {
            // Only an exception thrown by create is answered here; other connection failures are
            // answered in onInitFinished.
            bcl().create(null);
        } catch (Exception e) {
            answer(PayContent.PAY_INIT_FAILED_EXCEPTION, String.valueOf(e.getMessage()));
        }
    }

    /** Queries the details of the comma-separated product ids; the infos follow once both types answered. */
    public void requestProducts(String ids) {
        if (context == null) {
            Log.d(TAG, "requestProducts before init");
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        // Ids are trimmed and blanks are skipped: " a, ,b" gives [a, b]. requestedIds keeps this
        // order for the infos.
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) list.add(id.trim());
        }
        requestedIds = list;
        // The new list is given to create and the flag is reset. Details are queried now only if
        // billing is already connected.
        bcl().create(list);
        mHasCallQuerySkuDetails = false;
        if (bcl().isReady()) {
            bcl().querySkuDetails();
        }
    }

    /** Called by Unity: expiry of the owned subscriptions of each group of product ids. */
    public void doQuerySubsTime(ArrayList productGroups, boolean flag) {
        if (context == null) {
            Log.d(TAG, "doQuerySubsTime before init");
            return;
        }
        if (!bcl().isReady()) {
            payCallBack.onQuerySubsTimeInfos(PayContent.QUERY_FAIL, "billing not ready", "");
            return;
        }
        // buySubs is reset to "0" before the task is posted. getSubsTime later copies its current
        // value into each returned entry as isBuySubs.
        setBuySubs("0");
        mBackgroundHandler.post(new PaySdkQuerySubsTask(this, productGroups, flag));
    }

    public void onInitFinished(BillingResult result) {
        int code = result.getResponseCode();
        // Only failures are answered. BILLING_UNAVAILABLE maps to the no-Play code and every other
        // non-OK code to the no-connection code; OK sends nothing.
        if (code != BillingClient.BillingResponseCode.OK) {
            answer(code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE ? PayContent.PAY_INIT_FAILED_NOGP
                    : PayContent.PAY_INIT_FAILED_NO_CONNECT, result.getDebugMessage());
        }
    }

    public void onSkuDetailsResponse(BillingResult result, String type) {
        lastDebugMessage = result.getDebugMessage();
        // Infos are built only after a requestProducts call and once both types have answered, so
        // the first of the two answers returns here.
        mSkuTypeHasReq.add(type);
        if (requestedIds == null || !mSkuTypeHasReq.contains(BillingClient.ProductType.SUBS)
                || !mSkuTypeHasReq.contains(BillingClient.ProductType.INAPP)) {
            return;
        }
        JSONArray infos = new JSONArray();
        // Infos follow the order of requestedIds and skip ids without details. For example, ids
        // [a,b,c] with details only for a and c give two entries, a then c.
        for (String id : requestedIds) {
            ProductDetails details = bcl().getSkuDetails(id);
            if (details != null) {
                infos.put(productInfo(details));
            }
        }
        // An empty result is answered as an error carrying the last debug message; otherwise the
        // JSON array text goes to onPayProductInfos.
        if (infos.length() == 0) {
            answer(PayContent.PAY_INIT_GETPRODUCT_FAILED, "no product details " + lastDebugMessage);
        } else if (payCallBack != null) {
            payCallBack.onPayProductInfos(infos.toString());
        }
    }

    private static JSONObject productInfo(ProductDetails details) {
        JSONObject info = new JSONObject();
        try {
            info.put("productId", details.getProductId()).put("type", details.getProductType());
            ProductDetails.OneTimePurchaseOfferDetails oneTime = details.getOneTimePurchaseOfferDetails();
            List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            // One-time products use their one-time offer. Subscriptions use the first pricing
            // phase of their first offer. putOpt skips a null price text.
            if (oneTime != null) {
                info.putOpt("price", oneTime.getFormattedPrice()).put("priceAmountMicros", oneTime.getPriceAmountMicros())
                        .putOpt("priceCurrencyCode", oneTime.getPriceCurrencyCode());
            } else if (offers != null && !offers.isEmpty() && !offers.get(0).getPricingPhases().getPricingPhaseList().isEmpty()) {
                ProductDetails.PricingPhase phase = offers.get(0).getPricingPhases().getPricingPhaseList().get(0);
                info.putOpt("price", phase.getFormattedPrice()).put("priceAmountMicros", phase.getPriceAmountMicros())
                        .putOpt("priceCurrencyCode", phase.getPriceCurrencyCode());
            }
        } catch (JSONException e) {
            Log.e(TAG, "productInfo " + e.getMessage());
        }
        return info;
    }

    /** Owned purchases found after a connection: one-time products are consumed and answered 101. */
    public void onQueryFinished(String type, List<Purchase> list) {
        // Skips null purchases, pending purchases and the token being consumed for the running
        // request, so that purchase is not answered twice.
        for (Purchase p : list) {
            if (p == null || p.getPurchaseState() != Purchase.PurchaseState.PURCHASED
                    || TextUtils.equals(p.getPurchaseToken(), payingToken)) {
                continue;
            }
            // Recovered one-time products are reported and consumed, and their answer comes from
            // consumeFinished. Subscriptions are only acknowledged when needed and get no answer
            // here.
            if (BillingClient.ProductType.INAPP.equals(type)) {
                if (payCallBack != null) payCallBack.reportPurchase(PurchaseProductId.of(p), p.getOrderId(), p.getPurchaseToken());
                reportCallBack(PayContent.REPORT_RECOVERY_ACTION, 2, p.getOrderId(), PurchaseProductId.of(p), "");
                bcl().consumeOrder(p.getPurchaseToken());
            } else if (!p.isAcknowledged()) {
                bcl().acknowledgePurchase(p.getPurchaseToken());
            }
        }
    }

    /**
     * The second reportData argument is true only for the GP-paid, verified and recovery codes.
     */
    public void reportCallBack(int code, int type, String orderId, String productId, String detail) {
        if (payCallBack == null) return;
        try {
            JSONObject data = new JSONObject().put("code", code).put("type", type).put("orderId", orderId)
                    .put("productId", productId).put("detail", detail).put("userId", userId);
            payCallBack.reportData(data.toString(), code == PayContent.REPORT_GPPAY_SUCESSED
                    || code == PayContent.REPORT_VERIFY_SUCESSED || code == PayContent.REPORT_RECOVERY_ACTION);
        } catch (JSONException e) {
            Log.e(TAG, "reportCallBack " + e.getMessage());
        }
    }

    /** Answers the running purchase, ends it and closes its activity. */
    public void sendPayCallBack(int code, String msg) {
        // The guard is released only after the answer is delivered.
        answer(code, msg);
        guard.endRequest();
        payActivity = null;
        // The pay activity is forgotten once finished, so a later answer does not finish it again.
        if (mUnityPayActivity != null) {
            mUnityPayActivity.finish();
            mUnityPayActivity = null;
        }
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return payActivity != null ? payActivity : activityRef.get();
    }

    /** A purchase whose flow has been answered OK: consumed (one-time) or acknowledged (subscription). */
    public void onPayFinished(BillingResult result, List<Purchase> list) {
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) return;
        Purchase p = list == null || list.isEmpty() ? null : list.get(0);
        if (p == null) {
            sendPayCallBack(PayContent.PAY_FAILED, "no purchase");
            return;
        }
        // A pending purchase ends the request as failed and is neither consumed nor acknowledged
        // here.
        if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            sendPayCallBack(PayContent.PAY_FAILED, "pending");
            return;
        }
        String token = p.getPurchaseToken();
        if (payCallBack != null) payCallBack.reportPurchase(PurchaseProductId.of(p), p.getOrderId(), token);
        reportCallBack(PayContent.REPORT_GPPAY_SUCESSED, 2, p.getOrderId(), PurchaseProductId.of(p), "");
        // Subscriptions are acknowledged if needed and answered at once. With an active request
        // the answer is that request's success; otherwise it is a recovery answer that leaves the
        // guard untouched.
        if (bcl().isSubs(PurchaseProductId.of(p))) {
            if (!p.isAcknowledged()) bcl().acknowledgePurchase(token);
            if (guard.isRequestActive()) {
                sendPayCallBack(PayContent.PAY_SUCESSED, p.getOriginalJson());
            } else {
                answer(PayContent.PAY_SUCESSED_RECOVERY, p.getOriginalJson());
            }
        } else {
            // One-time products are answered in consumeFinished. The token is remembered only for
            // a running request, so consumeFinished can tell that purchase apart from a recovered
            // one.
            if (guard.isRequestActive()) payingToken = token;
            bcl().consumeOrder(token);
        }
    }

    public void consumeFinished(BillingResult result, String token) {
        Purchase p = null;
        // Looks up the purchase by token in the lifecycle's list to get its JSON and order id. If
        // it is not found, the JSON is "" and the purchase is null.
        for (Purchase each : bcl().purchases) {
            if (each != null && TextUtils.equals(each.getPurchaseToken(), token)) {
                p = each;
                break;
            }
        }
        String json = p == null ? "" : p.getOriginalJson();
        boolean ok = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
        // There are three outcomes. The running request's token ends the request with success or
        // success-without-consume. Any other token that was consumed gets a recovery answer. Any
        // other token that failed is only reported.
        if (token != null && token.equals(payingToken)) {
            payingToken = null;
            sendPayCallBack(ok ? PayContent.PAY_SUCESSED : PayContent.PAY_SUCESSED_NOCONSUME, json);
        } else if (ok) {
            answer(PayContent.PAY_SUCESSED_RECOVERY, json);
        } else {
            reportCallBack(PayContent.REPORT_RECOVERY_NOCONSUME, 2, p == null ? "" : p.getOrderId(), PurchaseProductId.of(p), "");
        }
        // Only a consumed purchase is removed from the lifecycle's list; a failed one stays there.
        if (ok) PurchaseMatcher.removePurchaseByToken(bcl().purchases, token);
    }

    /** Starts the Play purchase of productId; exactly one pay answer follows. */
    public void asyncUnityPay(Activity activity, String platformType, String userId, String productId) {
        Log.d(TAG, "asyncUnityPay productId " + productId + " platformType " + platformType);
        // A second purchase while one is running is refused at once, and the running purchase is
        // left as it is.
        if (!guard.tryBeginRequest()) {
            answer(PayContent.PAY_FAILED_ONEPAYING, "a purchase is running");
            // A refused UnityPayActivity is finished right away so it does not stay open without a
            // purchase.
            if (activity instanceof UnityPayActivity) {
                // this activity registered itself over the running purchase's one
                if (mUnityPayActivity == activity) mUnityPayActivity = payActivity;
                activity.finish();
            }
            return;
        }
        // Set before the readiness check, so even a not-ready answer goes through sendPayCallBack
        // and releases the guard.
        payActivity = activity;
        this.userId = userId;
        if (payCallBack == null || !bcl().isReady()) {
            sendPayCallBack(PayContent.PAY_NOT_INITED, "billing not ready");
            return;
        }
        ProductDetails details = bcl().getSkuDetails(productId);
        boolean subs = bcl().isSubs(productId);
        List<ProductDetails.SubscriptionOfferDetails> offers = details == null ? null : details.getSubscriptionOfferDetails();
        // A subscription needs at least one offer, because the flow takes the offer token of its
        // first offer.
        if (details == null || subs && (offers == null || offers.isEmpty())) {
            sendPayCallBack(PayContent.PAY_FAILED_OTHER, "unknown product " + productId);
            return;
        }
        BillingFlowParams.ProductDetailsParams.Builder product = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
        if (subs) product.setOfferToken(offers.get(0).getOfferToken());
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(product.build())).build();
        guard.tryBeginBillingLaunch();
        int code = bcl().launchBillingFlow(activity, params);
        // A failed launch ends the request here only while it is still active, so an answer
        // already sent is not repeated.
        if (code != BillingClient.BillingResponseCode.OK && guard.isRequestActive()) {
            sendPayCallBack(PayContent.PAY_FAILED, "launchBillingFlow " + code);
        }
    }

    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        // Returns true only for the pay request code.
        return requestCode == PayContent.ACTIVITY_REQUEST_CODE;
    }

    void setBuySubs(String buySubs) {
        this.buySubs = buySubs;
    }

    String isBuySubs() {
        return buySubs;
    }

    /** Posts the checklist to the pay host's subscription query; answers 400 with the expiry infos or an error code. */
    void getSubsTime(JSONObject checkObject, boolean flag) {
        // Runs on the background thread. Every path ends in one onQuerySubsTimeInfos call with a
        // code, a message and infos, which may be "".
        mBackgroundHandler.post(() -> {
            int code;
            String msg;
            String infos = "";
            try {
                // checklist holds a java.util.List, which org.json writes as a string: rebuilt as an array
                JSONObject body = new JSONObject().put("checklist", new JSONArray(String.valueOf(checkObject.get("checklist"))));
                String url = DataConfigUtil.getPayHost() + (flag ? PayContent.QUERY_SUBS_PATH_NEW : PayContent.QUERY_SUBS_PATH);
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(body.toString(), MediaType.get("application/json; charset=utf-8"))).build();
                // try-with-resources closes the response and its body on every path.
                try (Response response = httpClient.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        code = PayContent.QUERY_SERVICE_ERROR;
                        msg = "HTTP " + response.code();
                    } else {
                        try {
                            JSONObject reply = new JSONObject(response.body().string());
                            // Server code 0 is success. Other codes from QUERY_FAIL to
                            // QUERY_ID_ERROR pass through, and any code outside that range becomes
                            // QUERY_FAIL.
                            int replyCode = reply.getInt("code");
                            msg = reply.optString("msg");
                            if (replyCode == 0) {
                                JSONArray data = reply.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++) {
                                    data.getJSONObject(i).put("isBuySubs", isBuySubs());
                                }
                                code = PayContent.QUERY_SUCESSED;
                                infos = data.toString();
                            } else {
                                code = replyCode >= PayContent.QUERY_FAIL && replyCode <= PayContent.QUERY_ID_ERROR ? replyCode : PayContent.QUERY_FAIL;
                            }
                        } catch (JSONException e) {
                            // A body that is not the expected JSON gives a data error, kept
                            // separate from the network errors caught below.
                            code = PayContent.QUERY_DATA_ERROR;
                            msg = String.valueOf(e.getMessage());
                        }
                    }
                }
            } catch (IOException e) {
                code = PayContent.QUERY_NETWORK_ERROR;
                msg = String.valueOf(e.getMessage());
            } catch (Exception e) {
                code = PayContent.QUERY_FAIL;
                msg = String.valueOf(e);
            }
            payCallBack.onQuerySubsTimeInfos(code, msg, infos);
        });
    }

    /**
     * Every pay answer goes through here. With no callback set, the code is only logged.
     */
    private void answer(int code, String msg) {
        if (payCallBack != null) {
            payCallBack.onPayCallback(code, msg);
        } else {
            Log.d(TAG, "no callback for " + code + " " + msg);
        }
    }
}
