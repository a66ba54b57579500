/*
 * Keeps one shared connection to the Play Billing library and routes its results to the PaySdk
 * singleton. initialize must run first: it builds the BillingClient once, registers this object
 * for purchase updates and connects. When setup succeeds it requests product details and existing
 * purchases. Replies land in the public concurrent collections (productDetailsMap, subsSkus,
 * purchases, allPurchases), which other threads may read while callbacks write. Lost connections
 * are retried up to a limit. destroy ends a ready connection and clears the initialized flag, so
 * the next initialize builds a fresh client.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.telvevio.base.util.Commons;
import com.telvevio.gppay.PaySdk;

import logging.PaySdkLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import telvevio.gppay.R;

/**
 * An Object which maintains the connection to a Billing Client.
 *
 * launchBillingFlow()
 *     start the purchase or subscription flow
 * queryPurchases()
 *     start a query request to retrieve purchases
 * acknowledgePurchase()
 *     acknowledge a purchase
 */
public class BillingQueryHelper implements PurchasesUpdatedListener,
        BillingClientStateListener, ProductDetailsResponseListener {

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a half-constructed object.
     */
    private static volatile BillingQueryHelper instance;

    /**
     * Each non-null list passed to processPurchases is appended here; this class never removes
     * entries.
     */
    public CopyOnWriteArrayList<Purchase> purchases = new CopyOnWriteArrayList<>();
    /**
     * Gets exactly the same appends as purchases in this class, so both lists hold the same
     * entries unless other code edits one of them.
     */
    public CopyOnWriteArrayList<Purchase> allPurchases = new CopyOnWriteArrayList<>();
    /**
     * Keyed by product ID and filled by putAll from the detail listeners. Entries from earlier
     * replies stay, and a later reply for the same ID overwrites the earlier one.
     */
    public ConcurrentHashMap<String, ProductDetails> productDetailsMap = new ConcurrentHashMap<>();

    private BillingClient billingClient;
    private Context context;
    /**
     * Product IDs handed to initialize. querySkuDetails queries them, and their count is the
     * expected total in the detail-response logs.
     */
    private CopyOnWriteArrayList<String> requestedSkus = new CopyOnWriteArrayList<>();
    /**
     * Cleared and refilled on each OK detail reply that handles subscriptions; the in-app listener
     * leaves it alone.
     */
    public CopyOnWriteArrayList<String> subsSkus = new CopyOnWriteArrayList<>();
    /**
     * Guards creation of billingClient. Only destroy resets it, and only when the client was
     * ready.
     */
    private boolean initialized = false;
    private final int maxRetryCount = 10;
    /**
     * Counts reconnect attempts after disconnects; reset to 0 by initialize and destroy.
     */
    private int retryCount = 0;

    /**
     * The stored context is the one later passed to BillingClient.newBuilder.
     */
    private BillingQueryHelper(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored.
     */
    public static BillingQueryHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (BillingQueryHelper.class) {
                if (instance == null) {
                    instance = new BillingQueryHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * Requires billingClient to be non-null, so initialize must come first. Skipping when already
     * ready avoids a second startConnection on a live client. The outcome arrives later in
     * onBillingSetupFinished or onBillingServiceDisconnected.
     */
    private void startConnection() {
        if (!billingClient.isReady()) {
            PaySdkLogger.debug("gp_pay_BillingLifecycle", "BillingClient: Start connection...");
            billingClient.startConnection(this);
        } else {
            PaySdkLogger.debug("gp_pay_BillingLifecycle", "billingClient.isReady() = true  not call startConnection");
        }
    }

    /**
     * Always returns false, so every purchase list gets processed.
     *
     * @param purchaseList Purchase list from Cache or new coming
     */
    private boolean hasPurchasesChanged(List<Purchase> purchaseList) {
        return false;
    }

    /**
     * Only logs how many purchases in the given list are acknowledged and how many are not; it
     * changes no state.
     */
    private void logAcknowledgementStatus(List<Purchase> purchases) {
        int ack_yes = 0;
        int ack_no = 0;

        for (Purchase purchase : purchases) {
            if (purchase.isAcknowledged()) {
                ack_yes++;
            } else {
                ack_no++;
            }
        }

        PaySdkLogger.debug("gp_pay_BillingLifecycle", "logAcknowledgementStatus: acknowledged=" + ack_yes +
                " unacknowledged=" + ack_no);
    }

    /**
     * Handler for purchases which are obtained from Billing Client API
     *
     * @param purchaseList The Purchase list
     */
    private void processPurchases(List<Purchase> purchaseList) {

        PaySdkLogger.debug("gp_pay_BillingLifecycle", purchaseList != null
                ? "processPurchases: " + purchaseList.size() + " purchase(s)"
                : "processPurchases: with no purchases");
        // hasPurchasesChanged returns false, so this early return is never taken and every list
        // goes on to be stored.
        if (hasPurchasesChanged(purchaseList)) {
            PaySdkLogger.debug("gp_pay_BillingLifecycle", "processPurchases: Purchase list has not changed");
            return;
        }
        // A null list, such as from an OK purchase update without purchases, is only logged.
        if (purchaseList != null) {
            //save purchaseList
            purchases.addAll(purchaseList);
            // Lists are appended rather than merged, so a purchase returned by two queries is
            // stored twice.
            allPurchases.addAll(purchaseList);
            logAcknowledgementStatus(purchaseList);
        }

    }

    /**
     * Reconnecting goes through startConnection, so a client that became ready again is not
     * reconnected.
     */
    private void retryConnection() {
        startConnection();
    }

    /**
     * Query ProductDetails for all requested SKUs, once as subscriptions and once as in-app products.
     * The results arrive in subsDetailsListener and inAppDetailsListener.
     */
    public void querySkuDetails() {
        // The flag on PaySdk makes this run once. It is set before either request is sent, so even
        // a failed query is not repeated from here, and nothing in this class clears it.
        if (PaySdk.getInstance().mHasCallQuerySkuDetails) {
            PaySdkLogger.info("gp_pay_BillingLifecycle", "querySkuDetails  已经请求了商品详情，return");
            return;
        }else {
            PaySdk.getInstance().mHasCallQuerySkuDetails = true;
        }
        // Cleared before the two requests go out, so it starts empty for this round of replies.
        PaySdk.getInstance().mSkuTypeHasReq.clear();
        PaySdkLogger.info("gp_pay_BillingLifecycle", "querySkuDetails -- ");

        // Copying requestedSkus first gives the stream a fixed snapshot. Each ID becomes a SUBS
        // entry; for IDs [a, b] this builds two SUBS entries now and two INAPP entries below.
        ImmutableList<QueryProductDetailsParams.Product> productListSubs = ImmutableList.copyOf(
                new ArrayList<>(requestedSkus).stream()
                        .map(productId -> QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build())
                        .collect(Collectors.toList()));

        PaySdkLogger.info("gp_pay_BillingLifecycle", "querySkuDetails  querySkuDetailsAsync    SUBS  productListSubs.size():" + productListSubs.size());
        QueryProductDetailsParams queryProductParamsSubs =
                QueryProductDetailsParams.newBuilder().setProductList(productListSubs).build();


        // Asynchronous. The reply goes to subsDetailsListener, and the in-app request is sent
        // right after without waiting, so the two replies may arrive in either order.
        billingClient.queryProductDetailsAsync(queryProductParamsSubs, subsDetailsListener);

        // The same IDs are asked again as INAPP, because nothing here records which type each ID
        // has. Whichever query knows the product returns it.
        ImmutableList<QueryProductDetailsParams.Product> productListInApp = ImmutableList.copyOf(
                new ArrayList<>(requestedSkus).stream()
                        .map(productId -> QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(productId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build())
                        .collect(Collectors.toList()));

        PaySdkLogger.info("gp_pay_BillingLifecycle", "querySkuDetails  querySkuDetailsAsync    INAPP  productListInApp.size():" + productListInApp.size());
        QueryProductDetailsParams queryProductParamsInApp =
                QueryProductDetailsParams.newBuilder().setProductList(productListInApp).build();


        // The reply goes to inAppDetailsListener, which writes to productDetailsMap but not to
        // subsSkus.
        billingClient.queryProductDetailsAsync(queryProductParamsInApp, inAppDetailsListener);
    }


    /**
     * Launching the billing flow.
     *
     * @param billingFlowParams parameters for creating the billing flow
     * @return the response code of the launch
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams) {
        // A client that is not ready is only logged. The launch is still attempted, and its
        // response code carries the failure back to the caller.
        if (!billingClient.isReady()) {
            PaySdkLogger.error("gp_pay_BillingLifecycle", "launchBillingFlow: BillingClient is not ready");
        }
        // The return value only says whether the purchase screen opened. The purchase outcome
        // arrives later in onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        PaySdkLogger.debug("gp_pay_BillingLifecycle", "launchBillingFlow: BillingResponse " + responseCode + " "
                + debugMessage);
        return responseCode;
    }


    /**
     * The acknowledgement result is only logged and is not passed to PaySdk, so callers cannot
     * learn the outcome through this method.
     */
    public void acknowledgePurchase(String purchaseToken) {

        PaySdkLogger.debug("gp_pay_BillingLifecycle", "acknowledgePurchase");

        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        PaySdkLogger.debug("gp_pay_BillingLifecycle", "acknowledgePurchase: " + responseCode + " "
                                + debugMessage);
                    }
                }
        );
    }

    /**
     * Query subscription and in-app purchases and deliver each result to PaySdk
     */
    public void queryPurchases() {
        // As in launchBillingFlow, a client that is not ready is only logged and both queries are
        // still sent.
        if (!billingClient.isReady()) {
            PaySdkLogger.error("gp_pay_BillingLifecycle", "queryPurchases: BillingClient is not ready");
        }
        PaySdkLogger.debug("gp_pay_BillingLifecycle", "queryPurchases: SUBS");
        // Two independent asynchronous queries. Each callback first stores its list through
        // processPurchases, then reports it to PaySdk tagged with its product type, so PaySdk gets
        // one call per type.
        queryPurchasesAsync(BillingClient.ProductType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                PaySdkLogger.debug("gp_pay_BillingLifecycle", "queryPurchases   onQueryPurchasesResponse SUBS  list.size:" + list.size());
                processPurchases(list);
                PaySdk.getInstance().onQueryFinished(BillingClient.ProductType.SUBS, list);
            }
        });

        PaySdkLogger.debug("gp_pay_BillingLifecycle", "queryPurchases: INAPP");
        queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                PaySdkLogger.debug("gp_pay_BillingLifecycle", "queryPurchases   onQueryPurchasesResponse  INAPP  list.size:" + list.size());
                processPurchases(list);
                PaySdk.getInstance().onQueryFinished(BillingClient.ProductType.INAPP, list);
            }
        });
    }

    /**
     * skuType is passed straight to QueryPurchasesParams, so it must be one of
     * BillingClient.ProductType's values; the caller's listener gets the reply.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        PaySdkLogger.debug("gp_pay_BillingLifecycle", "queryPurchasesAsyncn  skuType:" + skuType);
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(skuType)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, listener);
    }

    /**
     * The client is built only while initialized is false: on the first call, or after destroy
     * ended a ready connection. Later calls just try to connect.
     */
    public void initialize(ArrayList<String> skus) {
        if (!initialized) {
            PaySdkLogger.debug("gp_pay_BillingLifecycle", "ON_CREATE");
            // A BillingClient can only be used once, so a new instance is created
            // after destroy() has ended the previous connection.
            initialized = true;
            // A new client starts with a fresh reconnect budget.
            retryCount = 0;
            // IDs are appended to requestedSkus, not swapped in.
            requestedSkus.addAll(skus);
            // setListener(this) routes every purchase update from this client to
            // onPurchasesUpdated.
            billingClient = BillingClient.newBuilder(context)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();
        }
        // Runs on every call, even when already initialized, so calling initialize again
        // reconnects a client that lost its connection.
        startConnection();
    }

    /**
     * If the client is not ready, endConnection is skipped and initialized stays true, so the next
     * initialize reuses the existing client instead of building a new one.
     */
    public void destroy() {
        PaySdkLogger.debug("gp_pay_BillingLifecycle", "ON_DESTROY");
        if (billingClient.isReady()) {
            PaySdkLogger.debug("gp_pay_BillingLifecycle", "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
            initialized = false;
        }
        // Reset in both cases, so the next disconnect starts counting from zero.
        retryCount = 0;
    }

    /**
     * The consume result and token go unchanged to PaySdk.consumeFinished; nothing is logged or
     * stored here.
     */
    public void consumePurchase(String token) {
        PaySdkLogger.debug("gp_pay_BillingLifecycle", "do consumeAsync");
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            PaySdk.getInstance().consumeFinished(billingResult, purchaseToken);
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Returns null when the ID was never returned by a detail query, or before any reply has
     * arrived.
     */
    public ProductDetails getProductDetails(String sku) {
         return productDetailsMap.get(sku);
    }

    public boolean isReady() {
        // The null check lets callers ask before initialize has built the client.
        return billingClient!=null&&billingClient.isReady();
    }

    /**
     * Unknown IDs, or IDs asked about before details have loaded, count as not a subscription.
     */
    public boolean isSubscription(String sku) {
        ProductDetails product = getProductDetails(sku);
        return product != null ? product.getProductType().equals(BillingClient.ProductType.SUBS) : false;
    }

    /**
     * With the <= check, reconnects happen while retryCount is 0 through 10, so up to eleven
     * attempts are made before RetryConnectFail is reported.
     */
    @Override
    public void onBillingServiceDisconnected() {
        PaySdkLogger.debug("gp_pay_BillingLifecycle", "onBillingServiceDisconnected");
        // Reconnect until the retry limit is exceeded, then report the failure.
        if(retryCount <= maxRetryCount) {
            retryCount++;
            retryConnection();
        }else {
            // retryCount is not reset here, so each later disconnect also goes straight to this
            // branch until initialize or destroy resets the count.
            PaySdk.getInstance().RetryConnectFail();
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        PaySdkLogger.debug("gp_pay_BillingLifecycle", "onBillingSetupFinished: " + responseCode + " "
                + debugMessage);
        // Detail and purchase queries start only on OK, but PaySdk.onInitFinished below is told of
        // every setup result, failures included.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready. Query product details and purchases.
            querySkuDetails();
            queryPurchases();
        }
        PaySdk.getInstance().onInitFinished(billingResult);
    }

    /**
     * Splits the returned items by type: all go into productDetailsMap, and those of type SUBS
     * also go into subsSkus.
     */
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
        PaySdkLogger.info("gp_pay_BillingLifecycle", "onSkuDetailsResponse");
        // A null result is logged and returned, so PaySdk gets no callback for it.
        if(billingResult == null){
            PaySdkLogger.warn("gp_pay_BillingLifecycle", "onSkuDetailsResponse: null BillingResult");
            return;
        }
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode) {
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
            case BillingClient.BillingResponseCode.ERROR:
                PaySdkLogger.error("gp_pay_BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " "
                        + debugMessage);
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                PaySdkLogger.info("gp_pay_BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " "
                        + debugMessage);
                break;
            case BillingClient.BillingResponseCode.OK:
                PaySdkLogger.info("gp_pay_BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " "
                        + debugMessage);
                // Cleared before the list is read, so after an OK reply subsSkus holds only this
                // reply's subscriptions.
                subsSkus.clear();
                // Compared with the number of distinct returned IDs; for example, three requested
                // and two found logs an error naming both counts.
                int expectedSkuDetailsCount = requestedSkus.size();
                if (list == null) {
                    // Merging an empty map changes nothing, so details from earlier replies stay
                    // in productDetailsMap.
                    productDetailsMap.putAll(Collections.emptyMap());
                    PaySdkLogger.error("gp_pay_BillingLifecycle", "onSkuDetailsResponse: " +
                            "Expected " + expectedSkuDetailsCount + ", " +
                            "Found null SkuDetails. " +
                            "Check to see if the SKUs you requested are correctly published " +
                            "in the Google Play Console.");
                } else {
                    // Built first and merged afterwards, so duplicate IDs in the reply collapse to
                    // the last item before the shared map is touched.
                    Map<String, ProductDetails> newSkuDetailsMap = new HashMap<>();
                    for (ProductDetails details : list) {
                        newSkuDetailsMap.put(details.getProductId(), details);
                        PaySdkLogger.info("gp_pay_BillingLifecycle", "onSkuDetailsResponse 所有计费点：sku = " + details.getProductId());
                        if(BillingClient.ProductType.SUBS.equals(details.getProductType())){
                            subsSkus.add(details.getProductId());
                        }
                    }
                    productDetailsMap.putAll(newSkuDetailsMap);
                    int actualSkuDetailsCount = newSkuDetailsMap.size();
                    PaySdkLogger.info("gp_pay_BillingLifecycle", "onSkuDetailsResponse: subsList = " + subsSkus.toString());
                    if (actualSkuDetailsCount == expectedSkuDetailsCount) {
                        PaySdkLogger.info("gp_pay_BillingLifecycle", "onSkuDetailsResponse: " +
                                "Found " + actualSkuDetailsCount + " SkuDetails");
                    } else {
                        PaySdkLogger.error("gp_pay_BillingLifecycle", "onSkuDetailsResponse: " +
                                "Expected " + expectedSkuDetailsCount + ", " +
                                "Found " + actualSkuDetailsCount + " SkuDetails. " +
                                "Check to see if the SKUs you requested are correctly published " +
                                "in the Google Play Console.");
                    }
                }
                break;
            default:
                PaySdkLogger.warn("gp_pay_BillingLifecycle", "onSkuDetailsResponse: " + responseCode + " " +
                        debugMessage);
        }
        // PaySdk is told INAPP here whatever the reply held, including after error codes.
        PaySdk.getInstance().onSkuDetailsResponse(billingResult,BillingClient.ProductType.INAPP);
    }

    /**
     * Handles the SUBS query. Every returned item is a subscription, so all IDs go into subsSkus
     * without a type check.
     */
    public ProductDetailsResponseListener subsDetailsListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
            PaySdkLogger.info("gp_pay_BillingLifecycle", "onProductDetailsResponse 查询订阅商品详情返回");
            if(billingResult == null){
                PaySdkLogger.warn("gp_pay_BillingLifecycle", "onProductDetailsResponse: null BillingResult");
                return;
            }
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            switch (responseCode) {
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:
                    PaySdkLogger.error("gp_pay_BillingLifecycle", "onProductDetailsResponse: " + responseCode + " "
                            + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    PaySdkLogger.info("gp_pay_BillingLifecycle", "onProductDetailsResponse: " + responseCode + " "
                            + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.OK:
                    PaySdkLogger.info("gp_pay_BillingLifecycle", "onProductDetailsResponse     responseCode: " + responseCode + "  debugMessage:" + debugMessage);
                    // Clearing first means subsSkus ends up matching this reply; a failed reply
                    // leaves the earlier contents alone.
                    subsSkus.clear();
                    // Only used in the log for a null list; the count found is logged without
                    // being compared.
                    int expectedSkuDetailsCount = requestedSkus.size();
                    if (skuDetailsList == null) {
                        productDetailsMap.putAll(Collections.emptyMap());
                        PaySdkLogger.error("gp_pay_BillingLifecycle", "onProductDetailsResponse: " +
                                "Expected " + expectedSkuDetailsCount + ", " +
                                "Found null SkuDetails. " +
                                "Check to see if the SKUs you requested are correctly published " +
                                "in the Google Play Console.");
                    } else {
                        Map<String, ProductDetails> newSkuDetailsMap = new HashMap<>();
                        for (ProductDetails details : skuDetailsList) {
                            newSkuDetailsMap.put(details.getProductId(), details);
                            subsSkus.add(details.getProductId());
                            PaySdkLogger.info("gp_pay_BillingLifecycle", "onProductDetailsResponse subs sku " + details.getProductId());
                        }
                        // Merged into the shared map, so in-app details already stored from the
                        // other query stay.
                        productDetailsMap.putAll(newSkuDetailsMap);
                        int actualSkuDetailsCount = newSkuDetailsMap.size();

                        PaySdkLogger.info("gp_pay_BillingLifecycle", "onProductDetailsResponse: subsList = " + subsSkus.toString());
                        PaySdkLogger.info("gp_pay_BillingLifecycle", "onProductDetailsResponse: " +
                                "Found " + actualSkuDetailsCount + " SkuDetails");
                    }
                    break;
                default:
                    PaySdkLogger.warn("gp_pay_BillingLifecycle", "onProductDetailsResponse: " + responseCode + " " +
                            debugMessage);
            }
            // Reported as SUBS, so PaySdk can tell this reply from the in-app one.
            PaySdk.getInstance().onSkuDetailsResponse(billingResult,BillingClient.ProductType.SUBS);
        }
    };

    /**
     * Handles the INAPP query. It never touches subsSkus, so replies arriving in either order
     * leave the subscription list intact.
     */
    public ProductDetailsResponseListener inAppDetailsListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> skuDetailsList) {
            PaySdkLogger.info("gp_pay_BillingLifecycle", "onProductDetailsResponse 查询普通商品详情返回");
            if(billingResult == null){
                PaySdkLogger.warn("gp_pay_BillingLifecycle", "onProductDetailsResponse: null BillingResult");
                return;
            }
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            switch (responseCode) {
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:
                    PaySdkLogger.error("gp_pay_BillingLifecycle", "onProductDetailsResponse: " + responseCode + " "
                            + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    PaySdkLogger.info("gp_pay_BillingLifecycle", "onProductDetailsResponse: " + responseCode + " "
                            + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.OK:
                    PaySdkLogger.info("gp_pay_BillingLifecycle", "onProductDetailsResponse: " + responseCode + " "
                            + debugMessage);
                    // On a null list nothing is stored and no counts are compared; only an error
                    // is logged.
                    if (skuDetailsList == null) {
                        productDetailsMap.putAll(Collections.emptyMap());
                        PaySdkLogger.error("gp_pay_BillingLifecycle", "onProductDetailsResponse: " +
                                "Found null SkuDetails. " +
                                "Check to see if the SKUs you requested are correctly published " +
                                "in the Google Play Console.");
                    } else {
                        Map<String, ProductDetails> newSkuDetailsMap = new HashMap<>();
                        for (ProductDetails details : skuDetailsList) {
                            newSkuDetailsMap.put(details.getProductId(), details);
                            PaySdkLogger.info("gp_pay_BillingLifecycle", "onProductDetailsResponse inapp sku " + details.getProductId());
                        }
                        productDetailsMap.putAll(newSkuDetailsMap);
                        int actualSkuDetailsCount = newSkuDetailsMap.size();
                        PaySdkLogger.info("gp_pay_BillingLifecycle", "onProductDetailsResponse: " +
                                "Found " + actualSkuDetailsCount + " SkuDetails");
                    }
                    break;
                default:
                    PaySdkLogger.warn("gp_pay_BillingLifecycle", "onProductDetailsResponse: " + responseCode + " " +
                            debugMessage);
            }
            // Reported as INAPP after every non-null result, errors included.
            PaySdk.getInstance().onSkuDetailsResponse(billingResult,BillingClient.ProductType.INAPP);
        }
    };

    /**
     * Called by the BillingClient after launchBillingFlow and for other purchase updates. Each
     * response code maps to a log line, reports to PaySdk, and finally onPayFinished.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null) {
            PaySdkLogger.warn("gp_pay_BillingLifecycle", "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        // Only the first purchase is used for reporting. It is null when the list is null or
        // empty, which sends empty strings as order ID and product ID below.
        Purchase purchaseTmp = purchases != null && purchases.size() > 0 ? purchases.get(0) : null;
        PaySdkLogger.debug("gp_pay_BillingLifecycle", String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // On OK the purchases are only stored; the success result reaches PaySdk through
                // onPayFinished at the end, with no sendPayCallBack here.
                if (purchases == null) {
                    PaySdkLogger.debug("gp_pay_BillingLifecycle", "onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                    processPurchases(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                PaySdkLogger.info("gp_pay_BillingLifecycle", "onPurchasesUpdated: User canceled the purchase");
                PaySdkLogger.info("gp_pay_BillingLifecycle", "payFinished -- 取消");
                // For the product ID only the first entry of getSkus() is sent, and an empty
                // string when there is no purchase.
                PaySdk.getInstance().reportCallBack(2,2,purchaseTmp==null?"":purchaseTmp.getOrderId(), purchaseTmp!=null?purchaseTmp.getSkus().get(0):"","2");
                PaySdk.getInstance().sendPayCallBack(204, debugMessage);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                PaySdkLogger.error("gp_pay_BillingLifecycle", "onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys.");
                PaySdkLogger.info("gp_pay_BillingLifecycle", "payFinished -- 开发者应用配置错误 BillingClient.BillingResponseCode.DEVELOPER_ERROR");
                PaySdk.getInstance().reportCallBack(2,2,purchaseTmp==null?"":purchaseTmp.getOrderId(), purchaseTmp!=null?purchaseTmp.getSkus().get(0):"","1");
                PaySdk.getInstance().sendPayCallBack(200, debugMessage+ "    other msg:"
                        +"onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys.");

                // Reads the installed versionCode of package com.android.vending and shows the
                // version_need toast when it is below the fixed threshold. If the package is
                // absent, NameNotFoundException is only printed and the toast is skipped.
                try {
                    PackageInfo info = PaySdk.getInstance().getContext().getPackageManager().getPackageInfo("com.android.vending", 0);
                    int gpStoreVersion = info.versionCode;
                    PaySdkLogger.debug("gp_pay_BillingLifecycle", "gpStoreVersion:" + gpStoreVersion +"   gpStoreVersionName:" +info.versionName);
                    if(gpStoreVersion < 82051400){
                        Activity activity = PaySdk.getInstance().getActivity();
                        // No toast is shown when PaySdk has no current Activity.
                        if(activity != null) {
                            Commons.showToast(activity, activity.getString(R.string.version_need));
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                PaySdkLogger.info("gp_pay_BillingLifecycle", "onPurchasesUpdated: The user already owns this item");
                // Sends the raw JSON of the first purchase, or an empty string when the update
                // held none.
                PaySdk.getInstance().sendPayCallBack(102, purchaseTmp==null?"":purchaseTmp.getOriginalJson());
                PaySdk.getInstance().reportCallBack(2,2,purchaseTmp==null?"":purchaseTmp.getOrderId(), purchaseTmp!=null?purchaseTmp.getSkus().get(0):"","6,result=7");
                break;
            default:
                PaySdkLogger.info("gp_pay_BillingLifecycle", "payFinished -- 其它失败");
                PaySdk.getInstance().reportCallBack(2,2,purchaseTmp==null?"":purchaseTmp.getOrderId(), purchaseTmp!=null?purchaseTmp.getSkus().get(0):"","1");
                PaySdk.getInstance().sendPayCallBack(200, debugMessage);
        }

        // Every non-null result ends here, success and failure alike, with the list as received,
        // possibly null.
        PaySdk.getInstance().onPayFinished(billingResult,purchases);
    }
}
