/*
 * Answers a subscription purchase query by matching each product id, group by group, against the
 * returned purchases. Matches that have a token and package name are built into a "checklist" JSON
 * and sent to the sdk's getSubsTime with the task's flag. When nothing matches, it reports code
 * 400 to PaySdk.payCallBack with a placeholder entry. Matching also records the token and sets the
 * buy-subs marker on the shared sdk.
 */
package com.telvevio.gppay;

import app.billing.PurchaseMatcher; // the matcher's package and name

import util.PaySdkLogger;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PurchasesQueryListener implements PurchasesResponseListener {
   private final PaySdkQuerySubsTask task;

   PurchasesQueryListener(PaySdkQuerySubsTask task) {
      this.task = task;
   }

   @Override
   public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
      try {
         JSONObject checkObject = new JSONObject();
         List checkList = new ArrayList();

         // Example: groups [[a,b],[c]] with a tokened purchase only for b give checklist
         // [[{pkgName, productId:b, token}]]; group [c] is dropped because it matched nothing.
         for(int groupIndex = 0; groupIndex < this.task.productGroups.size(); ++groupIndex) {
            List productList = new ArrayList();

            for(int productIndex = 0; productIndex < ((ArrayList)this.task.productGroups.get(groupIndex)).size(); ++productIndex) {
               String productId = (String)((ArrayList)this.task.productGroups.get(groupIndex)).get(productIndex);
               Purchase purchase = PurchaseMatcher.findPurchaseBySku(purchases, productId); // joined to findPurchaseBySku
               JSONObject productJson = new JSONObject();
               if (purchase != null) {
                  if (purchase.getPurchaseToken() != null && purchase.getPackageName() != null) {
                     productJson.put("pkgName", purchase.getPackageName());
                     productJson.put("productId", productId);
                     productJson.put("token", purchase.getPurchaseToken());
                     productList.add(productJson);
                     // With several matches, the last one seen overwrites the sdk's stored token.
                     this.task.sdk.purchaseToken = purchase.getPurchaseToken();
                     this.task.sdk.setBuySubs("1");
                     PaySdkLogger.log("gp_pay_PaySdk", "json--productid--id = " + productId);
                     PaySdkLogger.log("gp_pay_PaySdk", "json--productid--productId = " + purchase.getPackageName());
                     PaySdkLogger.log("gp_pay_PaySdk", "json--productid--Token = " + purchase.getPurchaseToken());
                  } else {
                     PaySdkLogger.log("gp_pay_PaySdk", "productid--id = " + productId);
                     PaySdkLogger.log("gp_pay_PaySdk", "productid--Token = null");
                  }
               } else {
                  PaySdkLogger.log("gp_pay_PaySdk", "productid--id = " + productId);
                  PaySdkLogger.log("gp_pay_PaySdk", "productid = null");
               }
            }

            PaySdkLogger.log("gp_pay_PaySdk", "mProductList = " + productList.toString());
            // Empty groups are left out, so checkObject stays empty unless at least one purchase
            // matched. Every non-empty group puts the same checkList under "checklist" again.
            if (!productList.isEmpty()) {
               checkList.add(productList);
               checkObject.put("checklist", checkList);
            }
         }

         PaySdkLogger.log("gp_pay_PaySdk", "-------mCheckList : " + checkList.toString());
         // An empty checkObject means no group matched, so getSubsTime is skipped and the caller
         // gets a reply right away.
         if (checkObject.length() == 0) {
            JSONObject subsJson;
            try {
               JSONArray subsArray = new JSONArray();
               subsJson = new JSONObject();
               subsJson.put("productId", "");
               subsJson.put("expiryTimeMillis", "");
               // No match in this pass called setBuySubs, so this value is whatever the sdk held
               // before.
               subsJson.put("isBuySubs", this.task.sdk.isBuySubs());
               subsArray.put(subsJson);
               PaySdk.payCallBack.onQuerySubsTimeInfos(400, "User did not purchase subscription product", subsArray.toString());
            } catch (Exception ex) {
               PaySdkLogger.log("gp_pay_PaySdk", "isBuySubs to json-----Exception : " + ex.getMessage());
               String msg;
               if (result != null) {
                  // The billing response code and debug message go into the text only when the
                  // result is non-null and its code is non-zero.
                  if (result.getResponseCode() != 0) {
                     msg = result.getResponseCode() + "_isBuySubs to json---Exception:" + ex.getMessage() + " DebugMessage:" + result.getDebugMessage();
                  } else {
                     msg = "isBuySubs to json---Exception:" + ex.getMessage();
                  }
               } else {
                  msg = "isBuySubs to json---Exception:" + ex.getMessage();
               }

               PaySdk.payCallBack.onQuerySubsTimeInfos(401, msg, "");
            }
         } else {
            this.task.sdk.getSubsTime(checkObject, this.task.flag);
         }
      } catch (Exception e) {
         PaySdkLogger.log("gp_pay_PaySdk", "ArrayList:productid--id = " + this.task.productGroups.toString());
         PaySdkLogger.log("gp_pay_PaySdk", "productid--IabException = " + e.getMessage());
      }

   }
}
