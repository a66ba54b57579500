package com.telvevio.Login.auth;

/**
 * Callback used by both the QQ and Wechat user-info requests.
 */
public interface IUserInfoResp {
	/**
	 * 回调当成功获取用户信息后
	 * @param success 获取成功为true，否则为false
	 * @param data JSON格式的用户信息
	 */
	void onResp(boolean success, String data);
}
