/*
 * Runnable that starts an asynchronous query for "subs" purchases and passes itself to a
 * PurchasesQueryListener. The listener then reads its sdk, productGroups and flag.
 */
package com.telvevio.gppay;

import util.PaySdkLogger;

import com.telvevio.gppay.billing.BillingClientLifecycle; // the current billing wrapper (BillingQueryHelper is the older one)

import java.util.ArrayList;

class PaySdkQuerySubsTask implements Runnable {
   final PaySdk sdk;
   /**
    * A list of lists of product id strings; PurchasesQueryListener casts each element to that
    * shape.
    */
   final ArrayList productGroups;
   final boolean flag;

   PaySdkQuerySubsTask(PaySdk sdk, ArrayList productGroups, boolean flag) {
      this.sdk = sdk;
      this.productGroups = productGroups;
      this.flag = flag;
   }

   @Override
   public void run() {
      PaySdkLogger.log("gp_pay_PaySdk", "into doQuerySubsTime into mBackgroundHandler.post run");
      BillingClientLifecycle.getInstance(this.sdk.context).queryPurchasesAsync("subs", new PurchasesQueryListener(this)); // joined to BillingClientLifecycle
   }
}
