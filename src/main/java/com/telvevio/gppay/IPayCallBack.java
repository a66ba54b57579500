/*
 * Callback interface a payment flow uses to report pay results, product info, purchases, data
 * reports and subscription-time queries.
 */
package com.telvevio.gppay;

public interface IPayCallBack {
   void onPayCallback(int code, String message);

   void onPayProductInfos(String productInfos);

   void reportPurchase(String productId, String orderId, String token);

   void reportData(String data, boolean success);

   void onQuerySubsTimeInfos(int code, String message, String subsInfos);
}
