package com.telvevio.gppay.billing;

import com.android.billingclient.api.Purchase;

/**
 * The product id of a purchase (its first sku), or "" for none.
 */
public class PurchaseProductId {

    public static String of(Purchase purchase) {
        if (purchase == null || purchase.getSkus() == null || purchase.getSkus().isEmpty()) {
            return "";
        }
        return purchase.getSkus().get(0);
    }
}
