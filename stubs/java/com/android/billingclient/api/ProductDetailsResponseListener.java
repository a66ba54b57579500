/* Stand-in for the Play Billing Library (com.android.billingclient.api): product details of a query. */
package com.android.billingclient.api;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult result);
}
