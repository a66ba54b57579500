/*
 * Stand-in for the Play Store's billing service, which the Play Billing Library is a client of and
 * which cannot run here. Product details come from the catalogue file stubs/billing/catalogue.json
 * (a JSON array of {productId, type, price, priceAmountMicros, priceCurrencyCode}); owned purchases
 * are kept in memory. Every purchase is answered unpaid (purchaseAnswer USER_CANCELED). Only test
 * code sets purchaseAnswer to OK (paid) or to another response code, adds owned purchases and
 * calls reset().
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInBilling {
    static final String CATALOGUE = "stubs/billing/catalogue.json";

    /** The answer to every purchase: USER_CANCELED (unpaid) unless a test sets it. */
    public static volatile int purchaseAnswer = BillingClient.BillingResponseCode.USER_CANCELED;
    /** The purchases the user owns and has not consumed. */
    public static final List<Purchase> OWNED = new CopyOnWriteArrayList<>();

    private static Map<String, ProductDetails> catalogue;
    private static int orders;

    public static void reset() {
        purchaseAnswer = BillingClient.BillingResponseCode.USER_CANCELED;
        OWNED.clear();
    }

    /** The catalogue's product of that id and type, or null. */
    static synchronized ProductDetails details(String productId, String type) {
        if (catalogue == null) {
            catalogue = new HashMap<>();
            try {
                JSONArray entries = new JSONArray(new String(Files.readAllBytes(Paths.get(CATALOGUE)), StandardCharsets.UTF_8));
                for (int i = 0; i < entries.length(); i++) {
                    ProductDetails d = new ProductDetails(entries.getJSONObject(i));
                    catalogue.put(d.getProductId(), d);
                }
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("billing catalogue " + CATALOGUE, e);
            }
        }
        ProductDetails d = catalogue.get(productId);
        return d != null && d.getProductType().equals(type) ? d : null;
    }

    static List<Purchase> owned(String type) {
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : OWNED) {
            if (!p.getSkus().isEmpty() && details(p.getSkus().get(0), type) != null) list.add(p);
        }
        return list;
    }

    /** A paid purchase of the product, now owned. */
    static synchronized Purchase buy(String productId, String packageName) throws JSONException {
        int n = ++orders;
        Purchase p = new Purchase(new JSONObject().put("orderId", "GPA.stand-in-" + n).put("packageName", packageName)
                .put("productId", productId).put("purchaseToken", "token-" + n)
                .put("purchaseState", Purchase.PurchaseState.PURCHASED).put("acknowledged", false).toString(), "");
        OWNED.add(p);
        return p;
    }

    static boolean consume(String token) {
        Purchase p = find(token);
        return p != null && OWNED.remove(p);
    }

    static synchronized boolean acknowledge(String token) throws JSONException {
        Purchase p = find(token);
        if (p == null) return false;
        OWNED.set(OWNED.indexOf(p), new Purchase(new JSONObject(p.getOriginalJson()).put("acknowledged", true).toString(), ""));
        return true;
    }

    private static Purchase find(String token) {
        for (Purchase p : OWNED) {
            if (p.getPurchaseToken() != null && p.getPurchaseToken().equals(token)) return p;
        }
        return null;
    }
}
