/*
 * Static holder that forwards SDK requests to the host-supplied InnerCallBack registered through
 * initCallBack. Before registration, or after registering null, each getter returns an empty
 * string and reportData does nothing, so callers never need their own null check.
 */
package com.telvevio.cloudconfig.callback;

import com.telvevio.cloudconfig.util.CloudLog;

public class InnerCallBackHelper {

	/**
	 * Single shared callback; a later initCallBack call replaces the earlier one.
	 */
	private static InnerCallBack sRcmdCallBack;

	public static void initCallBack(InnerCallBack cb) {
		sRcmdCallBack = cb;
		CloudLog.d("zzb_cloud", "InnerCallBackHelper.initCallBack   sRcmdCallBack:" + sRcmdCallBack);
	}

	public static String getApkVersion() {
		if (sRcmdCallBack != null) {
			return sRcmdCallBack.getApkVersion();
		}
		// The empty string stands for "no callback yet", so it cannot be told apart from a host
		// that really returns "".
		return "";
	}

	public static String getPkgName() {
		if (sRcmdCallBack != null) {
			return sRcmdCallBack.getPkgName();
		}
		return "";
	}

	public static String getLanParams() {
		if (sRcmdCallBack != null) {
			return sRcmdCallBack.getLanParams();
		}
		return "";
	}

	public static String getChannelId() {
		if (sRcmdCallBack != null) {
			return sRcmdCallBack.getChannelId();
		}
		return "";
	}

	public static String getGaid() {
		if (sRcmdCallBack != null) {
			return sRcmdCallBack.getGaid();
		}
		return "";
	}

	public static String getPicksVersion() {
		if (sRcmdCallBack != null) {
			return sRcmdCallBack.getPicksVersion();
		}
		return "";
	}

	public static String getImei() {
		if (sRcmdCallBack != null) {
			return sRcmdCallBack.getImei();
		}
		return "";
	}

	/**
	 * Events raised before a callback is registered are dropped, not queued.
	 */
	public static void reportData(String type, int eventId, String event, String appversion) {
		if (sRcmdCallBack != null) {
			sRcmdCallBack.reportData(type, eventId, event,appversion);
		}
	}
}
