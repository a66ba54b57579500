/*
 * Wraps an HTTP account and content service for phone-number login, callable from Java or from
 * Unity. Each request method starts a worker thread named THREAD_NAME. That thread builds a URL
 * from the configured HOST plus a path, adds pid, ver and deviceid through appendCommonParam,
 * appends its own parameters, signs the whole URL with signUrl and sends it through HttpUtils. It
 * then hands the raw response string to the callback, if one was given, on that same worker
 * thread. The one-argument-style overloads supply a callback that forwards the response to the
 * Unity object named in UNITY_RECEIVER. Login state is the userId kept in SharePreferenceSmsSDK
 * under "key_userid", where 0 means logged out.
 */
package com.telvevio.smssdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.telvevio.Login.LoginSDK;
import com.telvevio.loginUtil.Commons;
import com.telvevio.loginUtil.LogUtil;
import com.telvevio.loginUtil.SignUtil;
import com.telvevio.loginUtil.SignUtil.EHttpMethod;
import com.telvevio.smssdk.utils.HashAlgorithm;
import com.telvevio.smssdk.utils.HttpUtils;
import com.telvevio.smssdk.utils.SharePreferenceSmsSDK;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsLoginHelp {
	
	/**
	 * Manifest meta-data key read by the two init overloads that take no PID; a true value turns
	 * on LogUtil debug output.
	 */
	public static final String SET_LOG = "SET_PROMOTION_LOG"; //是否显示log日志
	public static final String TAG = "SmsLoginHelp";
	private static final String THREAD_NAME = "SmsLoginThread";
	/**
	 * Application context set by every init overload; appendCommonParam passes it to
	 * Commons.getAndroidID, so requests made before any init pass null there.
	 */
	public static Context mContext;
	/**
	 * Same object as SmsSdkConfig.getInstance(), so PID and HOST set through either are seen by
	 * every request.
	 */
	private static SmsSdkConfig mSmsSdkConfig = SmsSdkConfig.getInstance();
	/**
	 * Signing key passed to SignUtil.parseUrl when computing each request's sig parameter.
	 */
	public static final String secretKey = "YOUR_ACCOUNT_SECRET&";
	/**
	 * Name of the Unity GameObject that receives UnitySendMessage calls; it stays null unless an
	 * init overload with a receiver sets it, and each Unity-facing method skips sending while it
	 * is null.
	 */
	private static String UNITY_RECEIVER; //unity上层接收返回消息对象

	public static SmsSdkConfig getSmsSdkConfig() {
		return mSmsSdkConfig;
	}

	/**
	 * Unlike the meta-data path in init, this can also turn debug logging off.
	 */
	public static void setDebug(boolean model){
		LogUtil.setDebugModel(model);
	}

	/**
	 * Reads the SET_LOG boolean from the manifest meta-data; a missing key reads as false, and an
	 * exception such as absent meta-data is only logged. This path only ever enables debug, never
	 * disables it.
	 */
	public static void init(Activity ctx) {
		mContext = ctx.getApplicationContext();
		boolean isDebug = false;
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			isDebug = appInfo.metaData.getBoolean(SET_LOG);
			Log.d("debug_open","isDebug ="+isDebug);
			if(isDebug)
				LogUtil.setDebugModel(true);
		} catch (Exception e) {
			Log.d("debug_open","isDebug ="+e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * Same as init(Activity), but also records the Unity receiver that the Unity-facing request
	 * methods reply to.
	 */
	public static void init(Activity ctx, String unity_receiver){
		mContext = ctx.getApplicationContext();
		UNITY_RECEIVER = unity_receiver;
		boolean isDebug = false;
		try {
			ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			isDebug = appInfo.metaData.getBoolean(SET_LOG);
			Log.d("debug_open","isDebug ="+isDebug);
			if(isDebug)
				LogUtil.setDebugModel(true);
		} catch (Exception e) {
			Log.d("debug_open","isDebug ="+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Sets the context for both this class and LoginSDK, the Unity receiver, and the singleton's
	 * PID and HOST in one step; it does not read the SET_LOG meta-data.
	 */
	public static void init(Activity ctx, int pid, String url, String unity_receiver){
		mContext = LoginSDK.mContext = ctx.getApplicationContext();
		UNITY_RECEIVER = unity_receiver;
		getSmsSdkConfig().setPID(pid).setHOST(url);
	}

	public static String getUnityReceiver(){
		return UNITY_RECEIVER;
	}

	public static void notifyMobileLoginDialogClose(){
	}

	/**
	 * 获取手机验证码
	 * @param strPhoneNum
	 * @param callBack
	 */
	public static void getVerifyCode(final String strPhoneNum, final IProtocolCallback callBack) {
		// Runs the request off the calling thread; the callback is then invoked on this worker
		// thread, so callers that touch UI must switch threads themselves.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = SmsLoginHelp.getSmsSdkConfig().getHOST() + "/account/sendcode";
				url = appendCommonParam(url);

				url += "&tel=" + strPhoneNum;

				// The signature is computed over the full URL including tel, so every parameter
				// must be added before this call.
				String urlBuild = SmsLoginHelp.signUrl(EHttpMethod.POST, url);

				// Empty body: all inputs travel in the signed query string.
				String result = HttpUtils.httpPost(urlBuild, "");

				// The response goes to the callback unparsed; when the callback is null the
				// response is dropped.
				if (callBack != null) {
					callBack.onProtocolCallback(result);
				}
			}
		}, THREAD_NAME).start();
	}
	public static void getVerifyCode(final String strPhoneNum) {
		SmsLoginHelp.getVerifyCode(strPhoneNum, new IProtocolCallback() {

			@Override
			public void onProtocolCallback(String CallBackString) {
				System.out.println("onProtocolCallback "+CallBackString);
				if(UNITY_RECEIVER !=null)
					UnityPlayer.UnitySendMessage(UNITY_RECEIVER, "OnGetVerifyCode", CallBackString);
			}
		});
	}

	/**
	 * 验证手机验证码
	 * @param strPhoneNum
	 * @param strVerifyCode
	 * @param callBack
	 */
	public static void loginWithVerifyCode(final String strPhoneNum, final String strVerifyCode,
			final IProtocolCallback callBack) {
		// Clears the stored userId synchronously, before the request starts, so isLogin reports
		// false while verification is pending and stays false if the response carries no data.
		loginOut();
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = SmsLoginHelp.getSmsSdkConfig().getHOST() + "/account/verification";
				url = appendCommonParam(url);

				// checktype is fixed to TEL here; SmsSdkConfig also defines GP, which this method
				// does not send.
				url += "&tel=" + strPhoneNum + "&code=" + strVerifyCode + "&checktype=" + SmsSdkConfig.CHECK_TYPE_TEL;

				String urlBuild = SmsLoginHelp.signUrl(EHttpMethod.POST, url);

				String result = HttpUtils.httpPost(urlBuild, "");
				try {
					JSONObject json = new JSONObject(result);
					// Only a non-null "data" object updates the stored id; optInt yields 0 when
					// userId is absent or not a number, and 0 reads as logged out.
					if(!json.isNull("data")){
						JSONObject datajson = json.getJSONObject("data");
						if(null != datajson){
							int userId = datajson.optInt("userId");
							// The int id is widened to long because the store and getUserId work
							// in long.
							SharePreferenceSmsSDK.setLong("key_userid", userId);
							LogUtil.d("HttpUtils", "save userId:"
									+ userId);
						}
					}

				} catch (JSONException e) {
					// A response that is not valid JSON is only logged here; the callback below
					// still receives it unchanged.
					e.printStackTrace();
				}

				if (callBack != null) {
					callBack.onProtocolCallback(result);
				}
			}
		}, THREAD_NAME).start();
	}
	public static void loginWithVerifyCode(final String strPhoneNum, final String strVerifyCode) {
		loginWithVerifyCode(strPhoneNum, strVerifyCode, new IProtocolCallback() {

			@Override
			public void onProtocolCallback(String CallBackString) {
				if(UNITY_RECEIVER !=null)
					UnityPlayer.UnitySendMessage(UNITY_RECEIVER, "OnLoginWithVerifyCode", CallBackString);
			}
		});
	}

	/**
	 * 修改用户名
	 * @param userid
	 * @param nickname
	 * @param callBack
	 */
	public static void modifyNickname(final long userid, final String nickname, final IProtocolCallback callBack) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = SmsLoginHelp.getSmsSdkConfig().getHOST() + "/account/savename";
				url = appendCommonParam(url);

				//去掉nickname首尾空白并且转换成服务器可以辨析的URL编码
				String encodedNickname = Uri.encode(nickname.trim());

				// After trimming and encoding, a nickname of " Bob Li " is sent as "Bob%20Li"; a
				// null nickname throws inside the worker thread, and the callback is then never
				// called.
				url += "&userid=" + userid + "&nickname=" + encodedNickname;

				String urlBuild = SmsLoginHelp.signUrl(EHttpMethod.POST, url);

				String result = HttpUtils.httpPost(urlBuild, "");

				if (callBack != null) {
					callBack.onProtocolCallback(result);
				}
			}
		}, THREAD_NAME).start();
	}
	public static void modifyNickname(final String nickname) {
		// The user id is read from the store at call time on the calling thread, so calling this
		// before a successful login sends userid=0.
		modifyNickname(SmsLoginHelp.getUserId(), nickname, new IProtocolCallback() {

			@Override
			public void onProtocolCallback(String CallBackString) {
				if(UNITY_RECEIVER !=null)
					UnityPlayer.UnitySendMessage(UNITY_RECEIVER, "OnModifyNickname", CallBackString);
			}
		});
	}

	/**
	 * 保存用户数据
	 * @param userid
	 * @param selDefJsonData
	 * @param callBack
	 */
	public static void saveUserData(final long userid, final String selDefJsonData,
			final IProtocolCallback callBack) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = SmsLoginHelp.getSmsSdkConfig().getHOST() + "/account/savedata";
				url = appendCommonParam(url);

				// Only userid goes into the signed URL; the JSON payload is sent as the POST body
				// and is not an input to signUrl.
				url += "&userid=" + userid;

				String urlBuild = SmsLoginHelp.signUrl(EHttpMethod.POST, url);

				String result = HttpUtils.httpPost(urlBuild, selDefJsonData);

				if (callBack != null) {
					callBack.onProtocolCallback(result);
				}
			}
		}, THREAD_NAME).start();
	}
	public static void saveUserData(final String jsonData) {
		// Like the other Unity wrappers, this posts for whatever user id is stored when it is
		// called.
		SmsLoginHelp.saveUserData(SmsLoginHelp.getUserId(), jsonData, new IProtocolCallback() {

			@Override
			public void onProtocolCallback(String CallBackString) {
				if(UNITY_RECEIVER !=null)
					UnityPlayer.UnitySendMessage(UNITY_RECEIVER, "OnSaveUserData", CallBackString);
			}
		});
	}

	/**
	 * 获取用户数据
	 * @param userid
	 * @param callBack
	 */
	public static void getUserData(final long userid, final IProtocolCallback callBack) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = SmsLoginHelp.getSmsSdkConfig().getHOST() + "/account/getuserdata";
				url = appendCommonParam(url);

				url = url + "&userid=" + userid;

				String urlBuild = SmsLoginHelp.signUrl(EHttpMethod.POST, url);

				String result = HttpUtils.httpPost(urlBuild, "");

				if (callBack != null) {
					callBack.onProtocolCallback(result);
				}
			}
		}, THREAD_NAME).start();
	}
	public static void getUserData() {
		getUserData(SmsLoginHelp.getUserId(), new IProtocolCallback() {

			@Override
			public void onProtocolCallback(String CallBackString) {
				if(UNITY_RECEIVER !=null)
					UnityPlayer.UnitySendMessage(UNITY_RECEIVER, "OnGetUserData", CallBackString);
			}
		});
	}

	/**
	 * 判断是否登录，读取本地保存的userId，不用联网去取结果
	 */
	public static boolean isLogin(){
		// Any non-zero stored id counts as logged in; the default 0 covers both a fresh install
		// and the value left by loginOut.
		boolean result = 0L == SharePreferenceSmsSDK.getLong("key_userid",0L)?false:true;
		// Also reports the result to Unity as the string "true" or "false" whenever a receiver is
		// set, so even a plain check has this side effect.
		if(UNITY_RECEIVER !=null)
			UnityPlayer.UnitySendMessage(UNITY_RECEIVER, "isLogin", String.valueOf(result));
		return result;
	}

	public static void loginOut(){
		// Stores 0 rather than removing the key; isLogin and getUserId both treat 0 as no user.
		SharePreferenceSmsSDK.setLong("key_userid",0L);
		LogUtil.d("HttpUtils", "loginOut reset userId to:"
				+ SmsLoginHelp.getUserId());
	}

	public static long getUserId(){
		// Returns 0 when no user is stored.
		return SharePreferenceSmsSDK.getLong("key_userid", 0L);
	}

	public static void addContents(final String userId, final int type, final int votes, final String selDefJsonData, final IProtocolCallback callBack){
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Creates a content: posted to /contents (with the _-prefixed content parameters), not to /account/savedata.
				String url = SmsLoginHelp.getSmsSdkConfig().getHOST() + "/contents";
				url = appendCommonParam(url);
				// userId comes from the caller as a string, not from the stored id.
				url += "&_user_id=" + userId;
				url += "&_type=" + type;
				url += "&_votes=" + votes;
				// The MD5 of the body is placed in the URL before signing, so the signature covers
				// the payload through its hash even though the body itself is not passed to
				// signUrl.
				url += "&_md5=" + HashAlgorithm.md5hash(selDefJsonData);

				String urlBuild = SmsLoginHelp.signUrl(EHttpMethod.POST, url);
				String result = HttpUtils.httpPost(urlBuild, selDefJsonData);
				if (callBack != null) {
					callBack.onProtocolCallback(result);
				}
			}
		}, THREAD_NAME).start();
	}
	public static void modifyContents(final String contentId, final String userId, final int type, final String selDefJsonData, final IProtocolCallback callBack){
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The content id goes into the path, ahead of the query string that
				// appendCommonParam starts.
				String url = SmsLoginHelp.getSmsSdkConfig().getHOST() + "/contents/:"+contentId;
				url = appendCommonParam(url);
				url += "&_user_id=" + userId;
				url += "&_type=" + type;
				// Unlike addContents, no _votes is sent; the body hash is again included so the
				// signature covers the new payload.
				url += "&_md5=" + HashAlgorithm.md5hash(selDefJsonData);

				String urlBuild = SmsLoginHelp.signUrl(EHttpMethod.POST, url);
				String result = HttpUtils.httpPost(urlBuild, selDefJsonData);
				if (callBack != null) {
					callBack.onProtocolCallback(result);
				}
			}
		}, THREAD_NAME).start();
	}

	public static void getContentsList(final int type, final String orderBy, final String orderType, final IProtocolCallback callBack){
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = SmsLoginHelp.getSmsSdkConfig().getHOST() + "/contents";
				url = appendCommonParam(url);
				// TextUtils.isEmpty treats null and "" alike, and either falls back to
				// created_time, descending; for example, (3, null, "asc") sends
				// _type=3&_order_by=created_time&_order_type=asc.
				String orderBy_f = TextUtils.isEmpty(orderBy)?"created_time":orderBy;
				String orderType_f = TextUtils.isEmpty(orderType)?"desc":orderType;
				url += "&_type=" + type;
				url += "&_order_by=" + orderBy_f;
				url += "&_order_type=" + orderType_f;
				// The list query is signed and sent as a POST with an empty body, not as a GET.
				String urlBuild = SmsLoginHelp.signUrl(EHttpMethod.POST, url);
				String result = HttpUtils.httpPost(urlBuild, "");
				if (callBack != null) {
					callBack.onProtocolCallback(result);
				}
			}
		}, THREAD_NAME).start();
	}

	public static void getContents(final String contentId, final IProtocolCallback callBack){
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = SmsLoginHelp.getSmsSdkConfig().getHOST() + "/contents/:"+contentId;
				url = appendCommonParam(url);
				// The method given to signUrl matches the HttpUtils call below, since the method
				// is an input to the signature.
				String urlBuild = SmsLoginHelp.signUrl(EHttpMethod.GET, url);
				String result = HttpUtils.httpGet(urlBuild);
				if (callBack != null) {
					callBack.onProtocolCallback(result);
				}
			}
		}, THREAD_NAME).start();
	}

	public static void deleteContents(final String contentId, final IProtocolCallback callBack){
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = SmsLoginHelp.getSmsSdkConfig().getHOST() + "/contents/:"+contentId;
				url = appendCommonParam(url);
				// DELETE is used both for signing and for sending, for the same reason as in
				// getContents.
				String urlBuild = SmsLoginHelp.signUrl(EHttpMethod.DELETE, url);
				String result = HttpUtils.httpDelete(urlBuild);
				if (callBack != null) {
					callBack.onProtocolCallback(result);
				}
			}
		}, THREAD_NAME).start();
	}

	/**
	 * 增加公共参数
	 * @param originUrl
	 */
	public static String appendCommonParam(String originUrl) {
		// PID is read from the singleton on every call, so a later setPID takes effect from the
		// next request.
		int pid = SmsLoginHelp.getSmsSdkConfig().getPID();
		int ver = SmsSdkConfig.PROTOCOL_VER;
		// Needs mContext from init; the device id is fetched again for each request.
		String deviceId = Commons.getAndroidID(SmsLoginHelp.mContext);

		// This always starts the query with '?', so originUrl must not already contain one;
		// callers append further parameters with '&'.
		String url = originUrl + "?" + "pid=" + pid;
		url += "&ver=" + ver;
		url += "&deviceid=" + deviceId;

		return url;
	}

	/**
	 * 增加sig签名
	 * @param method
	 * @param url
	 */
	public static String signUrl(SignUtil.EHttpMethod method, String url) {
		// The sig is computed from the URL as it stands, before sig itself is appended, so sig
		// never covers itself.
		String sigValue = SignUtil.parseUrl(method, secretKey, url);

		try {
			URL objUrl = new URL(url);
			String query = objUrl.getQuery();
			// getQuery is null only when the URL has no '?'; URLs built by appendCommonParam
			// always have one and take the '&' branch.
			if (query == null) {
				url += "?sig=" + sigValue;
			} else {
				url += "&sig=" + sigValue;
			}
		} catch (MalformedURLException e) {
			// If java.net.URL cannot parse the string, sig is still appended, using '&' without
			// the query check.
			e.printStackTrace();
			url += "&sig=" + sigValue;
		}

		return url;
	}

	public static void reportData(String strTableName,String data){
		try {
			// Looked up by reflection so this class runs without that push module; if the class or
			// method is missing, the exception is caught and only logged.
			Class<?> TelvevioPush = Class.forName("com.telvevio.internalpush.TelvevioPromotion");
			Method reportMethod = TelvevioPush.getMethod("reportData",
					String.class, String.class);
			// A null target means reportData is invoked as a static method.
			reportMethod.invoke(null, strTableName, data);
			LogUtil.d("sms_report strTableName："+strTableName+"   data:"+data);
		}catch (Exception e){
			e.printStackTrace();
			LogUtil.d("sms_report 上报失败 strTableName："+strTableName+"   data:"+data);
		}

	}
}
