package com.telvevio.Login.auth;

/**
 * 认证的回调,有调用者自己来实现
 */
public interface IAuthCallback {
	
	/**
	 * These codes are the values passed to onLoginResult; any other value is outside the contract.
	 */
	static final int ERR_OK = 0;                      //回调，返回成功
	static final int ERR_USER_CANCEL = 1;     //用户取消
	static final int ERR_FAILED = 2;                  //回调，返回失败

	//登录
	/**
	 * 用户登录授权结果回调
	 * @param errCode 0:鉴权成功，1:鉴权取消，2:鉴权失败
	 */
	void onLoginResult(int errCode);

	/**
	 * 用户登录认证完成，可以调用APP的登录认证程序，将认证信息传给APP服务器 用于其它登陆用途
	 * 只能调用一次
	 */
	void callAppAuth();
}
