/*
 * Callback interface through which pay results and product status reach a Unity-side handler.
 */
package com.telvevio.gppay;

public interface IPurchaseUnityHandle {
    void onPayProductInfos(String productInfos);

    void onPayCallback(String result);

    void onRequestNonConsumableProductStatusWithResult(String result);
}
