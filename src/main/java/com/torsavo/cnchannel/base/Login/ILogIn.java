/*
 * Callbacks reporting a login's success with a user id or its failure.
 */
package com.torsavo.cnchannel.base.Login;

public interface ILogIn {
	/**
	 * 登录成功
	 */
	public void onLoginInSucced(String uid);

	/**
	 * 登录失败
	 */
	public void onLoginInFailed(String orderid);

}
