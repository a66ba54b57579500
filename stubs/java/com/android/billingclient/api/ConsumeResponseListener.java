/* Stand-in for the Play Billing Library (com.android.billingclient.api): the answer to a consume. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
