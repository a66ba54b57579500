/*
 * Callback contract that hands product offer information to the implementer as one string.
 */
package com.telvevio.gppay;

public interface IProductOfferInfosCallBack {
    void onPayProductOfferInfos(String productOfferInfos);
}
