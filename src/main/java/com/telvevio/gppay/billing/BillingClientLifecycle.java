/*
 * Wraps one Play Billing client as a process-wide singleton that connects, loads product details,
 * tracks owned purchases and relays each billing outcome to PaySdk. A caller runs create with the
 * product ids, which builds or reuses the client and starts the connection; onBillingSetupFinished
 * then fires the product-detail queries and the purchase queries. Detail responses fill the shared
 * skusWithSkuDetails map and subsList, and purchase responses and purchase-flow results are merged
 * into the token-deduplicated purchases lists. Purchase-flow, query, consume and setup results are
 * all forwarded to PaySdk, which owns the query-once flag mHasCallQuerySkuDetails that gates
 * querySkuDetails.
 */
package com.telvevio.gppay.billing;

import a.BillingLog;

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
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.google.common.collect.ImmutableList;
import com.telvevio.base.util.Commons;
import com.telvevio.gppay.PayContent;
import com.telvevio.gppay.PaySdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import telvevio.gppay.R;

/**
 * Acts as the client's purchase listener and connection listener at once, so every client built in
 * create reports back into this same object and its shared lists and maps.
 */
public class BillingClientLifecycle  implements PurchasesUpdatedListener, BillingClientStateListener  {
   private static final String TAG = "gp_pay_BillingLifecycle";
   private Context appContext;
    private BillingClient billingClient;
    /**
     * Receives each new purchase token once, in arrival order, from both purchase queries and
     * purchase-flow results; nothing in this class removes entries from it.
     */
    public CopyOnWriteArrayList<Purchase> purchaseUpdateEvent = new CopyOnWriteArrayList<>();
    /**
     * Holds the same token-deduplicated purchases as purchaseUpdateEvent, and is the list
     * getPurchase searches; it is only appended to here.
     */
    public CopyOnWriteArrayList<Purchase> purchases = new CopyOnWriteArrayList<>();

    /**
     * Product details keyed by product id, merged from both the SUBS and INAPP responses; entries
     * are added or overwritten but never cleared, so ids from earlier responses persist.
     */
    public ConcurrentHashMap<String, ProductDetails> skusWithSkuDetails = new ConcurrentHashMap<>();

    /**
     * Product ids to query, replaced as a whole by create and copied before each query so a
     * concurrent create can't change a request mid-build.
     */
    private CopyOnWriteArrayList<String> productIds = new CopyOnWriteArrayList<>();
    /**
     * Tokens whose acknowledgement call has been sent but has not yet answered; the concurrent set
     * lets the response callback remove a token from another thread.
     */
    private final Set<String> mAckInFlightTokens = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Ids from the latest successful SUBS detail response only; the subs listener clears and
     * refills it on each such response.
     */
    public CopyOnWriteArrayList<String> subsList = new CopyOnWriteArrayList<String>();
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private volatile static  BillingClientLifecycle INSTANCE;
    /**
     * Stays true from the first client build until destroy, so repeated create calls reuse the
     * live client instead of replacing it.
     */
    private boolean mIsBillingClientConnecting=false;

    private final int RetryConnectMaxCount = 10;
    private int retryConnectCount = 0;

    private BillingClientLifecycle(Context appContext) {

        this.appContext=appContext;
    }

    /**
     * Only the first call's context is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static BillingClientLifecycle getInstance(Context appContext) {
        if(INSTANCE==null){
            synchronized (BillingClientLifecycle.class){
                if (INSTANCE==null){
                    INSTANCE = new BillingClientLifecycle(appContext);

                }
            }
        }
        return INSTANCE;
    }
    /**
     * A null list keeps the previous ids, so create(null) just reconnects with the last product
     * set.
     */
    public synchronized void create(ArrayList<String> productIds){
        if (productIds!=null){
            this.productIds.clear();
            this.productIds.addAll(productIds);
        }
        // A new client is built when no client has been built since the last destroy, when the
        // client is null, or when it was closed; for example a second create while CONNECTED skips
        // the build and only reaches connectToBillingService, which logs and returns.
        if (!mIsBillingClientConnecting || billingClient==null||billingClient.getConnectionState()== BillingClient.ConnectionState.CLOSED) {

            BillingLog.debug(TAG,"ON_CREATE");
            mIsBillingClientConnecting=true;
            retryConnectCount=0;
            // Pending one-time purchases are enabled at build time; the client reconnects by
            // itself, which is why onBillingServiceDisconnected only logs.
            billingClient = BillingClient.newBuilder(appContext).setListener(this).enablePendingPurchases( PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .enableAutoServiceReconnection()
                    .build();
        }

        // Runs on every create, even when the client was reused, because connectToBillingService
        // itself ignores states other than DISCONNECTED.
        connectToBillingService();
    }
    public void destroy(){
        BillingLog.debug(TAG,"ON_DESTROY");
        if (billingClient != null) {
            // BillingClient 实例只能使用一次--然后必须重新初始化--关闭 BillingClient 可确保所有资源都会得到妥善处理
            BillingLog.debug(TAG,"BillingClient can only be used once -- closing connection");
            billingClient.endConnection();
        }
        // Clearing the reference and the connecting flag forces the next create to build a fresh
        // client instead of reusing the ended one.
        billingClient = null;
        mIsBillingClientConnecting=false;
        retryConnectCount = 0;
    }
    /************************BillingClientStateListener IMPL***************************************************************************/
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        BillingLog.debug(TAG,"onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
        // PaySdk hears about every setup result, failed ones included, before any queries start.
        PaySdk.getInstance().onInitFinished(billingResult);
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // 连接成功后先查询商品详情，再查询已有购买
            try{
                // Each query sits in its own try so a failure in the detail query still lets the
                // purchase query run.
                querySkuDetails();
            }catch (Exception  e){
                // Resetting the PaySdk flag lets a later querySkuDetails call retry, since that
                // method returns early while the flag is set.
                PaySdk.getInstance().mHasCallQuerySkuDetails=false;

                BillingLog.error(TAG, "initial querySkuDetails failed: " + e.getMessage());

            }
            try {
                queryPurchases();
            }catch (Exception  e){
                BillingLog.error(TAG, "initial queryPurchases failed: " + e.getMessage());

            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

        // 已启用自动重连，这里只记录日志
        BillingLog.debug(TAG,"onBillingServiceDisconnected");
    }

    /**
     * Synchronized on the same lock as create, which calls it while already holding that lock;
     * only a DISCONNECTED client is started, and setup results arrive later through
     * onBillingSetupFinished.
     */
    private synchronized void connectToBillingService() {
        if (billingClient == null) {
            BillingLog.error(TAG,"connectToBillingService: billingClient is null");
            return;
        }
        @BillingClient.ConnectionState int connectionState = billingClient.getConnectionState();

        if (connectionState == BillingClient.ConnectionState.DISCONNECTED) {
            BillingLog.debug(TAG,"BillingClient: Start connection...");
            billingClient.startConnection(this);
        } else if (connectionState == BillingClient.ConnectionState.CONNECTING) {
            // 之前可能调用 connectToBillingService()
            BillingLog.debug(TAG,"BillingClient: connection is already in progress");
        } else if (connectionState == BillingClient.ConnectionState.CONNECTED) {
            BillingLog.debug(TAG,"billingClient is connected, not call startConnection");
        } else { // ConnectionState.CLOSED
            // A closed client cannot reconnect; the next create rebuilds it because its check
            // includes the CLOSED state.
            BillingLog.error(TAG,"BillingClient is closed; create a new client before connecting");

        }

    }

    /**
     * 记录未能获取的商品
     */
    private void logUnfetchedProducts(String tag, QueryProductDetailsResult productDetailsResult) {
        // Tolerates a null result or null list so both detail listeners can call it before
        // checking the response code.
        if (productDetailsResult==null||productDetailsResult.getUnfetchedProductList()==null){
            return;
        }
        List<UnfetchedProduct> unfetchedProductList = productDetailsResult.getUnfetchedProductList();
        if (unfetchedProductList.isEmpty()){
            return;
        }
        for (UnfetchedProduct unfetchedProduct : unfetchedProductList) {
            if (unfetchedProduct==null){
                continue;
            }
            String productId = unfetchedProduct.getProductId();
            String productType = unfetchedProduct.getProductType();
            int statusCode = unfetchedProduct.getStatusCode();
            // Only logs each id the response could not return, with its type and status code;
            // nothing is removed from the caches.
            BillingLog.error(TAG,"onProductDetailsResponse unfetched "+tag+" productId:"+productId+" productType:"+productType+" statusCode:"+statusCode);
        }

    }
    /**
     * 订阅商品的回调
     */
    public ProductDetailsResponseListener subsSkuDetailsResponseListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
            BillingLog.info(TAG, "onProductDetailsResponse 查询订阅商品详情返回");

            // A null result returns before PaySdk is notified, so PaySdk gets no SUBS detail
            // callback in that case.
            if (null == billingResult) {
                BillingLog.warn(TAG, "onProductDetailsResponse: null BillingResult");
                return;
            }
            // The result object may be null even when billingResult is not; the list is then
            // treated as null in the OK branch.
            List<ProductDetails> productDetailsList = productDetailsResult == null ? null :productDetailsResult.getProductDetailsList();
            logUnfetchedProducts(BillingClient.ProductType.SUBS,productDetailsResult);

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();

            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:

                    BillingLog.info(TAG, "onProductDetailsResponse     responseCode: "+responseCode+"  debugMessage:"+debugMessage);


                    // 订阅列表每次重新填充，先清空避免重复
                    subsList.clear();

                    // Starts as the requested count for the mismatch log and is replaced by the
                    // number of distinct ids found.
                    int skuCount = productIds.size();
                    // SkuDetails 列表返回为空
                    if (productDetailsList == null) {
                        // putAll of an empty map leaves the cache as it was, so details from
                        // earlier responses stay available.
                        skusWithSkuDetails.putAll(Collections.emptyMap ());

                        BillingLog.error(TAG, "onProductDetailsResponse: Expected " + skuCount +
                                ", Found null ProductDetails. " +
                                "Check to see if the SKUs you requested are correctly published " +
                                "in the Google Play Console.");
                    } else {
                        Map<String, ProductDetails> newSkusDetailList = new HashMap<>();



                        for (ProductDetails details : productDetailsList) {
                            //HashMap.put（）：存在相同的key，后来者新value会覆盖旧的。
                            newSkusDetailList.put(details.getProductId(),details);
                            // Each returned entry is appended, so an id present twice in the
                            // response appears twice in subsList but once in the map.
                            subsList.add(details.getProductId());

                            BillingLog.info(TAG, "onProductDetailsResponse subs sku "+details.getProductId());
                        }

                        // Merging rather than replacing keeps the INAPP entries already stored,
                        // because both listeners share the one map.
                        skusWithSkuDetails.putAll(newSkusDetailList);

                        skuCount = newSkusDetailList.size();

                        BillingLog.info(TAG, "onProductDetailsResponse: subsList = "+subsList.toString());
                        BillingLog.info(TAG, "onProductDetailsResponse: Found " +skuCount + " ProductDetails");
                    }
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:
                    BillingLog.error(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    BillingLog.info(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                // 这些响应代码在这里无效。
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                default:
                    BillingLog.warn(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);


            }
            // 把查询结果通知 PaySdk
            PaySdk.getInstance().onSkuDetailsResponse(billingResult,BillingClient.ProductType.SUBS);
        }
    };

    /**
     * 普通商品的回调
     */
    public ProductDetailsResponseListener inAppSkuDetailsResponseListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetailsResult) {
            BillingLog.info(TAG, "onProductDetailsResponse 查询普通商品详情返回");

            // Like the SUBS listener, a null result returns before PaySdk is notified.
            if (null == billingResult) {
                BillingLog.warn(TAG, "onProductDetailsResponse: null BillingResult");
                return;
            }
            List<ProductDetails> productDetailsList = productDetailsResult == null ? null :productDetailsResult.getProductDetailsList();


            logUnfetchedProducts(BillingClient.ProductType.INAPP,productDetailsResult);

            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            // Mirrors the SUBS listener but never touches subsList, so that list only ever holds
            // subscription ids.
            switch (responseCode) {
                case BillingClient.BillingResponseCode.OK:

                    BillingLog.info(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);

                    // SkuDetails 列表返回为空
                    if (productDetailsList == null) {
                        skusWithSkuDetails.putAll(Collections.emptyMap ());

                        BillingLog.error(TAG, "onProductDetailsResponse: Found null ProductDetails. " +
                                "Check to see if the SKUs you requested are correctly published " +
                                "in the Google Play Console.");
                    } else {
                        Map<String, ProductDetails> newSkusDetailList = new HashMap<>();

                        for (ProductDetails details : productDetailsList) {
                            //HashMap.put（）：存在相同的key，后来者新value会覆盖旧的。
                            newSkusDetailList.put(details.getProductId(),details);

                            BillingLog.info(TAG, "onProductDetailsResponse inapp sku "+details.getProductId());
                        }

                        // If an id came back in both responses, whichever response arrives later
                        // overwrites the stored details.
                        skusWithSkuDetails.putAll(newSkusDetailList);

                        int skuCount = newSkusDetailList.size();

                        BillingLog.info(TAG, "onProductDetailsResponse: Found " +skuCount + " ProductDetails");
                    }
                    break;
                case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                case BillingClient.BillingResponseCode.ERROR:
                    BillingLog.error(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                case BillingClient.BillingResponseCode.USER_CANCELED:
                    BillingLog.info(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);
                    break;
                // 这些响应代码在这里无效。
                case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                default:
                    BillingLog.warn(TAG, "onProductDetailsResponse: " + responseCode + " " + debugMessage);



            }
            // Reported with the INAPP type so PaySdk can tell the two detail answers apart.
            PaySdk.getInstance().onSkuDetailsResponse(billingResult,BillingClient.ProductType.INAPP);
        }
    };

    /**
     *判断该购物令牌是否已经存在
     */
    private boolean containsPurchaseToken(List<Purchase> purchaseList, String purchaseToken) {
        // A null token never matches, so purchases without a token are always appended by
        // processPurchases.
        if (purchaseToken == null) return false;
        // Linear scan over the list; for example, a token already held by the second element
        // returns true at that element.
        for (Purchase purchase : purchaseList) {
            if (purchase == null) continue;
            if (purchaseToken.equals(purchase.getPurchaseToken())) return true;
        }
        return false;
    }

    /**
     * Returns false for every input, so processPurchases always goes on to merge the list.
     */
    private boolean isUnchangedPurchaseList(List<Purchase> purchasesList) {
        // 始终视为已变化
        return false;
    }


    /**
     * 查询购买信息
     */
    public void queryPurchases() {
        // Guards only this method; queryPurchasesAsync itself dereferences the client directly.
        if (billingClient == null || !billingClient.isReady()) {
            BillingLog.error(TAG, "queryPurchases: BillingClient is not ready");
            return;
        }


        // 分别查询订阅和普通商品的已有购买
        BillingLog.debug(TAG, "queryPurchases: SUBS");
        // Both queries are asynchronous and independent, so their callbacks can arrive in either
        // order and each merges and reports its own type.
        queryPurchasesAsync(BillingClient.ProductType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
              BillingLog.debug(TAG,"queryPurchases   onQueryPurchasesResponse SUBS  list.size:"+list.size());
                processPurchases(list);

                // PaySdk gets the raw list for this type, including purchases that were already
                // tracked.
                PaySdk.getInstance().onQueryFinished(BillingClient.ProductType.SUBS,list);
            }
        });
        BillingLog.debug(TAG, "queryPurchases: INAPP");
        queryPurchasesAsync(BillingClient.ProductType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                BillingLog.debug(TAG,"queryPurchases   onQueryPurchasesResponse  INAPP  list.size:"+list.size());
                processPurchases(list);
                PaySdk.getInstance().onQueryFinished(BillingClient.ProductType.INAPP,list);
            }
        });
    }

    /**
     * Requires create to have built the client first, since billingClient is used without a check.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        BillingLog.debug(TAG,"queryPurchasesAsyncn  skuType:"+skuType);
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(skuType).build(),listener);
    }


    /**
     * 查询SKU详情
     */
    public void querySkuDetails() {
        // The flag lives in PaySdk and is set before the queries are sent, so repeat calls return
        // until onBillingSetupFinished clears it on failure.
        if (PaySdk.getInstance().mHasCallQuerySkuDetails){
            BillingLog.info(TAG,"querySkuDetails  已经请求了商品详情，return");
            return;
        }
        if (billingClient!=null&&billingClient.isReady()){
            PaySdk.getInstance().mHasCallQuerySkuDetails=true;
            // Cleared before either query is sent so each of the two detail responses starts from
            // an empty record.
            PaySdk.getInstance().mSkuTypeHasReq.clear();
            BillingLog.info(TAG, "querySkuDetails -- ");

            // 同一批商品 ID 分别按订阅和普通商品各查询一次

            ImmutableList<QueryProductDetailsParams.Product> productListSubs = ImmutableList.copyOf(new ArrayList<>(productIds).stream().map(productid -> QueryProductDetailsParams.Product.newBuilder().setProductId(productid).setProductType(BillingClient.ProductType.SUBS).build()).collect(Collectors.toList()));
            BillingLog.info(TAG, "querySkuDetails  queryProductDetailsAsync    SUBS  productListSubs.size():"+productListSubs.size());
            QueryProductDetailsParams paramsSubs = QueryProductDetailsParams.newBuilder().setProductList(productListSubs).build();
            billingClient.queryProductDetailsAsync(paramsSubs, subsSkuDetailsResponseListener);
            ImmutableList<QueryProductDetailsParams.Product> productListInApp = ImmutableList.copyOf(new ArrayList<>(productIds).stream().map(productid -> QueryProductDetailsParams.Product.newBuilder().setProductId(productid).setProductType(BillingClient.ProductType.INAPP).build()).collect(Collectors.toList()));
            BillingLog.info(TAG, "querySkuDetails  queryProductDetailsAsync    INAPP  productListInApp.size():"+productListInApp.size());
            QueryProductDetailsParams paramsInApp = QueryProductDetailsParams.newBuilder().setProductList(productListInApp).build();
            billingClient.queryProductDetailsAsync(paramsInApp, inAppSkuDetailsResponseListener);
        }else{
            BillingLog.error(TAG,"querySkuDetails: BillingClient is not ready");
        }



    }

    /**
     * 记录新的购买，按购买令牌去重。
     */
    private void processPurchases(List<Purchase> purchasesList) {

        // A null list is allowed and only logged; the merge below is skipped and no
        // acknowledgement counts are logged.
        if (null != purchasesList) {
             BillingLog.debug(TAG,"processPurchases: " + purchasesList.size() + " purchase(s)");
        } else {
            BillingLog.debug(TAG,"processPurchases: with no purchases");
        }

        if (isUnchangedPurchaseList(purchasesList)) {
            BillingLog.debug(TAG,"processPurchases: Purchase list has not changed");
            return;
        }
        if(purchasesList != null) {
            for (Purchase purchase : purchasesList) {
                if (purchase == null) continue;
                String purchaseToken = purchase.getPurchaseToken();
                // The two lists are checked independently, so a token already in one is still
                // added to the other if absent there.
                if (!containsPurchaseToken(purchaseUpdateEvent,purchaseToken)) {
                    purchaseUpdateEvent.add(purchase);
                }
                if (!containsPurchaseToken(purchases,purchaseToken)) {
                    purchases.add(purchase);
                }
            }
            // Counts every purchase in the incoming list, not only the newly added ones.
            logAcknowledgementStatus(purchasesList);
        }
    }

    private void logAcknowledgementStatus(List<Purchase> purchasesList) {
        // For example, three purchases of which one is acknowledged log acknowledged=1
        // unacknowledged=2.
        int acknowledgedCounter = 0;
        int unacknowledgedCounter = 0;
        for (Purchase purchase : purchasesList) {
            if (purchase.isAcknowledged()) {
                acknowledgedCounter++;
            } else {
                unacknowledgedCounter++;
            }
        }
       BillingLog.debug(TAG,"logAcknowledgementStatus: acknowledged="+ acknowledgedCounter+" unacknowledged="+unacknowledgedCounter);
    }

    private void retryBillingServiceConnection() {
        connectToBillingService();
    }

    /**
     * 购买流程结果回调：成功时记录购买，失败时按错误码上报并回调给 PaySdk。
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchasesList) {
        // A null result returns before onPayFinished, so PaySdk gets no pay-finished callback for
        // it.
        if (null == billingResult) {
            BillingLog.warn(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Purchase purchase=null;
        // Only the first purchase is used for reports; with a null or empty list the order id is
        // sent as an empty string.
        if (purchasesList!=null&&purchasesList.size()>0){
            purchase=purchasesList.get(0);
        }
        BillingLog.debug(TAG,String.format("onPurchasesUpdated: %s %s", responseCode, debugMessage));
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // Both branches end in processPurchases; on success no pay callback is sent here,
                // only onPayFinished after the switch.
                if (purchasesList == null) {
                    BillingLog.debug(TAG,"onPurchasesUpdated: null purchase list");
                    processPurchases(null);
                } else {
                    processPurchases(purchasesList);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                    BillingLog.info(TAG,"onPurchasesUpdated: User canceled the purchase");
                BillingLog.info(TAG,"payFinished -- 取消");
                // The cancel case reports code 2 with reason "2" first, then the cancel callback
                // with the library's debug message.
                PaySdk.getInstance().reportCallBack(PayContent.REPORT_GPPAY_FAILED,2,purchase==null?"":purchase.getOrderId(),PurchaseProductId.of(purchase),"2");
                PaySdk.getInstance().sendPayCallBack(PayContent.PAY_FAILED_CANCEL, debugMessage);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                    BillingLog.info(TAG,"onPurchasesUpdated: The user already owns this item");
               // Treated as a success without consumption, passing the first purchase's original
               // JSON, or an empty string when none came back.
               PaySdk.getInstance().sendPayCallBack(PayContent.PAY_SUCESSED_NOCONSUME,purchase==null?"":purchase.getOriginalJson());
                PaySdk.getInstance().reportCallBack(PayContent.REPORT_VERIFY_SUCESSED,2,purchase==null?"":purchase.getOrderId(),PurchaseProductId.of(purchase),"6,result=7");
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                BillingLog.error(TAG,"onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The SKU product ID must match and the APK you " +
                            "are using must be signed with release keys."
                     );
                BillingLog.info(TAG,"payFinished -- 开发者应用配置错误 BillingClient.BillingResponseCode.DEVELOPER_ERROR");
                PaySdk.getInstance().reportCallBack(PayContent.REPORT_GPPAY_FAILED,2,purchase==null?"":purchase.getOrderId(),PurchaseProductId.of(purchase),"1");
                // The callback message joins the library's debug text with the same explanation as
                // the log above.
                PaySdk.getInstance().sendPayCallBack(PayContent.PAY_FAILED, debugMessage+"    other msg:onPurchasesUpdated: Developer error means that Google Play " +
                        "does not recognize the configuration. If you are just getting started, " +
                        "make sure you have configured the application correctly in the " +
                        "Google Play Console. The SKU product ID must match and the APK you " +
                        "are using must be signed with release keys."
                );
                // Google Play 商店版本过低时提示用户
                try {
                    // Reads the installed store's version through PaySdk's context; a missing
                    // store package ends in the catch below.
                    PackageInfo packageInfo = PaySdk.getInstance().getContext().getPackageManager().getPackageInfo("com.android.vending", 0);
                    int gpStoreVersion = packageInfo.versionCode;
                    BillingLog.debug(TAG,"gpStoreVersion:"+gpStoreVersion+"   gpStoreVersionName:"+packageInfo.versionName);
                    // For example a versionCode of 82051399 shows the toast, and 82051400 or
                    // higher shows nothing.
                    if (gpStoreVersion < 82051400) {
                        Activity activity = PaySdk.getInstance().getActivity();
                        // The toast needs an activity from PaySdk; when there is none the check
                        // still runs but nothing is shown.
                        if (activity!=null){
                            Commons.showToast(activity,activity.getString(R.string.version_need));
                        }

                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                break;
            default:
                // 其它错误
                BillingLog.info(TAG,"payFinished -- 其它失败");
                PaySdk.getInstance().reportCallBack(PayContent.REPORT_GPPAY_FAILED,2,purchase==null?"":purchase.getOrderId(),PurchaseProductId.of(purchase),"1");
                PaySdk.getInstance().sendPayCallBack(PayContent.PAY_FAILED, debugMessage);
        }
        // Runs after every branch with the raw list, so PaySdk sees each non-null purchase-flow
        // result exactly once here.
        PaySdk.getInstance().onPayFinished(billingResult,purchasesList);
    }

    /**
     * 确认购买；同一购买令牌正在确认时跳过。
     */
    public void acknowledgePurchase(String purchaseToken){
        BillingLog.debug(TAG,"acknowledgePurchase");
        // Null or empty tokens are ignored without a callback.
        if (purchaseToken != null && !purchaseToken.isEmpty()) {
            // add returns false when the token is already present, which is how a second call
            // during a pending acknowledgement is skipped.
            if (!mAckInFlightTokens.add(purchaseToken)) {
                BillingLog.debug(TAG,"acknowledgePurchase: skip, token in flight");
                return;
            }
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // Removed whatever the response code, so a failed acknowledgement can be
                    // requested again later.
                    mAckInFlightTokens.remove(purchaseToken);
                    BillingLog.debug(TAG,"acknowledgePurchase: "+ billingResult.getResponseCode()+" "+ billingResult.getDebugMessage());
                }
            });
        }
    }

    /**
     * Launch the billing flow.
     *
     */
    public int launchBillingFlow(Activity activity, BillingFlowParams billingFlowParams) {
        if (!billingClient.isReady()) {
            BillingLog.error(TAG, "launchBillingFlow: BillingClient is not ready");
        }

        // Only the launch result is returned; the purchase outcome arrives later through
        // onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        BillingLog.debug(TAG,"launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage+" subResponseCode:"+getSubResponseCodeCompat(billingResult));
        return responseCode;
    }

    /**
     * 兼容旧版本：没有 getSubResponseCode() 方法，不吐 NoSuchMethod.
     * 查找 getSubResponseCode 方法
     */
    private String getSubResponseCodeCompat(BillingResult br) {
        if (br == null) return "N/A";
        try {
            // Looks up the method by reflection so a library without getSubResponseCode yields
            // "N/A" instead of a link error; any exception from lookup or invocation gives the
            // same fallback.
            java.lang.reflect.Method m = br.getClass().getMethod("getSubResponseCode");
            return String.valueOf(m.invoke(br));
        } catch (Exception e) {
            return "N/A";
        }
    }


    public Purchase getPurchase(String productId){

        Purchase purchase=null;
        // Scans the whole list and keeps the last match, so when two tracked purchases share an id
        // the later-added one is returned; null if none match.
        for (int i=0;i<purchases.size();i++){
            Purchase _purchase=purchases.get(i);
            if (_purchase==null) continue;
            if (PurchaseProductId.of(_purchase).equals(productId)){
                purchase=_purchase;
            }
        }
        return purchase;
    }
    public boolean isSubs(String productId){
        boolean _isSubs=false;
        // Depends on the cached details, so it returns false until a detail response containing
        // this id has been stored.
        ProductDetails skuDetails = getSkuDetails(productId);
        if (skuDetails!=null){

            String productType = skuDetails.getProductType();
            _isSubs=productType.equals(BillingClient.ProductType.SUBS);
        }
        return _isSubs;
    }

    //获取sku详情
    public ProductDetails getSkuDetails(String productId){
        // Returns null for ids that no detail response has stored yet.
        return skusWithSkuDetails.get(productId);
    }

    public boolean isReady(){

        // False before create or after destroy, since both leave the client null.
        return billingClient!=null&&billingClient.isReady();
    }
    public void consumeOrder(String purchaseToken){
        BillingLog.debug(TAG,"do consumeAsync");
         ConsumeParams params =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchaseToken)
                        .build();

        // The callback's token is forwarded to PaySdk along with the result, so PaySdk learns
        // which purchase the result belongs to.
        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                PaySdk.getInstance().consumeFinished(billingResult,purchaseToken);
            }
        });
    }

    public List<String> getSubsList() {
        // Returns the live list itself, which the SUBS listener clears and refills, not a
        // snapshot.
        return subsList;
    }
}
