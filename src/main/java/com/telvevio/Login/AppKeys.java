/*
 * Holds the WeChat, QQ and Sina login keys as static fields that any caller reads through the
 * getters. init fills the WeChat, QQ and Sina values from a JSON string, so getWechatAppId,
 * getWechatSecret and getQQAppId return empty strings until it has succeeded, while getAppId and
 * getAppSecret return fixed constants.
 */
package com.telvevio.Login;

import android.content.Context;
import android.text.TextUtils;

import com.telvevio.loginUtil.LogUtil;

import org.json.JSONObject;

public class AppKeys {

	/**
	 * 对应的 APP_ID 到 微信开放平台申请
	 */
	public static String WX_APP_ID = "";
	private static String WX_DEMO_APP_ID = "YOUR_WECHAT_DEMO_APP_ID";
	private static String WX_DEMO_APP_SECRET = "";
	public static String WX_SECRET = "";

	private static final String DEFAULT_APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String DEFAULT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	private static final String YING_YONG_BAO_APP_ID = "YOUR_YYB_WECHAT_APP_ID";
	private static final String YING_YONG_BAO_APP_SECRET = "YOUR_YYB_WECHAT_APP_SECRET";

	private static final String GP_APP_ID = "YOUR_GP_WECHAT_APP_ID";
	private static final String GP_APP_SECRET = "";

	/**
	 * 对应的 APP_ID 到 腾讯社交开放平台申请
	 */
	public static String QQ_APP_ID = "";
	private static final String QQ_APP_ID_PT2 = "YOUR_QQ_APP_ID";

	/**
	 * 对应的 APP_ID 到 新浪微博平台申请
	 */
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	public static String SINA_REDIRECT_URL = "";
	public static String SINA_APP_ID = "";

	/**
	 * Each getString throws when its key is absent, and the catch only prints the trace, so fields
	 * read before the failing key keep their new values and the rest keep their old ones: without
	 * qq_appid, the WeChat ID and secret update but the QQ and Sina values stay as before.
	 */
	public static void init(Context context,String configJson){
		try {
			JSONObject jsonObject = new JSONObject(configJson);
			WX_APP_ID  = jsonObject.getString("wx_appid");
			WX_SECRET = jsonObject.getString("wx_secret");
			QQ_APP_ID = jsonObject.getString("qq_appid");
			SINA_APP_ID = jsonObject.getString("sina_appid");
			SINA_REDIRECT_URL = jsonObject.getString("sina_redirectURI");
			LogUtil.d("AppKeys.init  从AndroidManifest加载对应的id  WX_APPKEY:" + WX_APP_ID + "   QQ_APP_ID:" + QQ_APP_ID + "  SINA_APP_ID:" + SINA_APP_ID + "   SINA_REDIRECT_URL:" + SINA_REDIRECT_URL);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the fixed default ID whatever package name is given; the name only reaches the log.
	 */
	public static String getAppId(String pkgName){

		LogUtil.d("AppKeys", "getAppId  pkgName:" + pkgName);

		TextUtils.isEmpty(pkgName);
		return DEFAULT_APP_ID;
	}

	public static String getAppSecret(String pkgName){

		TextUtils.isEmpty(pkgName);
		return DEFAULT_APP_SECRET;
	}

	/**
	 * Same result as the no-argument overload; the package name is not used.
	 */
	public static String getQQAppId(String pkgName) {
		return QQ_APP_ID;
	}

	public static String getQQAppId() {
		return QQ_APP_ID;
	}

	public static String getWechatAppId() {
		return WX_APP_ID;
	}
	public static String getWechatSecret() {
		return WX_SECRET;
	}
}
