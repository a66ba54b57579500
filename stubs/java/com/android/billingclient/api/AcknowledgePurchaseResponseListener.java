/* Stand-in for the Play Billing Library (com.android.billingclient.api): the answer to an acknowledgement. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
