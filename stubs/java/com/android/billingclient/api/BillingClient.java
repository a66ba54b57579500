/*
 * Stand-in for the Play Billing Library's client (com.android.billingclient.api.BillingClient): a
 * client of the stand-in billing service StandInBilling. Every answer is posted to the main
 * looper, so it arrives after the call returns, as with the real library. Calls made while not
 * connected are answered SERVICE_DISCONNECTED.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int FEATURE_NOT_SUPPORTED = -2;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface ConnectionState {
        int DISCONNECTED = 0;
        int CONNECTING = 1;
        int CONNECTED = 2;
        int CLOSED = 3;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The params are ignored: the library's build throws IllegalArgumentException unless
         * pending purchases are enabled, a step this stub never demands.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        /**
         * No checks are made here, so a null listener is kept and fails only when a purchase
         * answer arrives, where the library's build throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile int state = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isReady() {
        return state == ConnectionState.CONNECTED;
    }

    public int getConnectionState() {
        return state;
    }

    /**
     * This always reports OK, even after endConnection, and never calls
     * onBillingServiceDisconnected, whereas the library does not reconnect a client once it has
     * been ended.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        state = ConnectionState.CONNECTING;
        main.post(() -> {
            state = ConnectionState.CONNECTED;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        state = ConnectionState.CLOSED;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        List<ProductDetails> found = new ArrayList<>();
        List<UnfetchedProduct> unfetched = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.productList) {
            ProductDetails d = StandInBilling.details(p.productId, p.productType);
            if (d != null) {
                found.add(d);
            } else {
                unfetched.add(new UnfetchedProduct(p.productId, p.productType));
            }
        }
        BillingResult r = result(BillingResponseCode.OK);
        main.post(() -> l.onProductDetailsResponse(r, new QueryProductDetailsResult(found, unfetched)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        BillingResult r = result(BillingResponseCode.OK);
        List<Purchase> owned = isReady() ? StandInBilling.owned(params.productType) : new ArrayList<>();
        main.post(() -> l.onQueryPurchasesResponse(r, owned));
    }

    /** Shows no sheet: the purchase is answered at once with StandInBilling.purchaseAnswer. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult r = result(BillingResponseCode.OK);
        if (r.getResponseCode() != BillingResponseCode.OK) return r;
        // Only the first product is bought, and its offer token is ignored, so a subscription is
        // bought just like a one-time product.
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        int answer = StandInBilling.purchaseAnswer;
        main.post(() -> {
            if (answer != BillingResponseCode.OK) {
                listener.onPurchasesUpdated(result(answer), null);
                return;
            }
            try {
                Purchase p = StandInBilling.buy(productId, context.getPackageName());
                listener.onPurchasesUpdated(result(answer), Collections.singletonList(p));
            } catch (JSONException e) {
                listener.onPurchasesUpdated(result(BillingResponseCode.ERROR), null);
            }
        });
        return r;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        boolean done;
        try {
            done = isReady() && StandInBilling.acknowledge(params.purchaseToken);
        } catch (JSONException e) {
            done = false;
        }
        BillingResult r = result(done ? BillingResponseCode.OK : BillingResponseCode.ERROR);
        main.post(() -> l.onAcknowledgePurchaseResponse(r));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        boolean done = isReady() && StandInBilling.consume(params.purchaseToken);
        BillingResult r = result(done ? BillingResponseCode.OK : BillingResponseCode.ERROR);
        main.post(() -> l.onConsumeResponse(r, params.purchaseToken));
    }

    /** The code, or SERVICE_DISCONNECTED while not connected; the debug message names the code. */
    private BillingResult result(int code) {
        if (!isReady()) code = BillingResponseCode.SERVICE_DISCONNECTED;
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(code == BillingResponseCode.OK ? "" : "billing response " + code).build();
    }
}
