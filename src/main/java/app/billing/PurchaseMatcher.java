/*
 * Static helpers that find or remove a Purchase in a list, by its first product ID or by its
 * purchase token.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseMatcher {

    /**
     * sku must be non-null. Only each purchase's first product ID is compared; returns the first
     * match, or null.
     */
    public static Purchase findPurchaseBySku(List<Purchase> purchases, String sku) {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (sku.equals(purchase.getSkus().get(0))) {
                    return purchase;
                }
            }
        }
        return null;
    }

    public static void removePurchaseByToken(List<Purchase> purchases, String token) {
        Purchase tokenPurchase = null;
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            if (purchase != null && TextUtils.equals(purchase.getPurchaseToken(), token)) {
                tokenPurchase = purchase;
                break;
            }
        }
        // With no match tokenPurchase is null and the list is unchanged; only the first matching
        // entry is removed.
        purchases.remove(tokenPurchase);
    }

}
