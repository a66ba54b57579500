/*
 * Callback that receives the raw server response string of each SDK request.
 */
package com.telvevio.smssdk;

public interface IProtocolCallback {  
	//接收服务器返回的结果  
	public void onProtocolCallback(String result);  
}
