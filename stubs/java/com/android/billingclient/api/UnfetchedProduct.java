/* Stand-in for the Play Billing Library (com.android.billingclient.api): a product that a details query did not find. */
package com.android.billingclient.api;

public class UnfetchedProduct {
    /** The only status the stand-in gives: no such product of that type in the catalogue. */
    static final int PRODUCT_NOT_FOUND = 1;

    private final String productId;
    private final String productType;

    UnfetchedProduct(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public int getStatusCode() {
        return PRODUCT_NOT_FOUND;
    }
}
