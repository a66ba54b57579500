/*
 * Callbacks reporting logout success or failure, each with one string.
 */
package com.torsavo.cnchannel.base.Login;

public interface ILogOut {

	/**
	 * 注销成功
	 */
	public void onLogOutSucced(String orderid);

	/**
	 * 注销失败
	 */
	public void onLogOutFailed(String orderid);
}
