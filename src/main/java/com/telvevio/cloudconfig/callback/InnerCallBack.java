/*
 * Contract the host app implements so the SDK can read device and app parameters and hand events
 * back for reporting.
 */
package com.telvevio.cloudconfig.callback;

/***
 * sdk 内部使用回调
 */
public interface InnerCallBack {
	//1.参数获取方法
	String getApkVersion();
	String getPkgName();
	String getLanParams();
	String getChannelId();
	String getGaid();
	String getPicksVersion();
	String getImei();

	//2.数据上传
	void reportData(String type,int eventId,String event,String appversion);
}
