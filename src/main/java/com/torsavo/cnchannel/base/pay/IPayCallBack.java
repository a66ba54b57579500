package com.torsavo.cnchannel.base.pay;

/**
 * Answers of a pay agent: a pay result, and the product infos after requestProducts.
 */
public interface IPayCallBack {

	public void onPayCallBack(int status, String message, String userId, String productId, String orderId);

	public void onSendProductInfo(String productInfoArrayStr);
}
