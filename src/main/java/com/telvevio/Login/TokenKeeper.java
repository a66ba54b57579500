/*
 * Persists login data in SharedPreferences as one shared singleton that holds no state of its own;
 * each method opens the preferences from the Context it is given. Token data goes to a file named
 * by the token prefix plus an appId, QQ user data to a file named by the QQ prefix plus an appID,
 * and user-info JSON with its request time to one fixed file. saveToken parses a JSON token
 * response, stamps the request time and writes it through saveTokenInfo, and getTokenInfo reads it
 * back. The refresh-token end time is written only by saveRefreshTokenEndTime and read only by
 * getTokenInfo. Every write uses commit, so it finishes on the calling thread.
 */
package com.telvevio.Login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.telvevio.loginUtil.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TokenKeeper，用于存储与读取Token信息。
 */
public class TokenKeeper {
	/**
	 * 微信token存储文件名前缀，后接appId
	 */
	private static final String WECHAT_TOKEN_TEMPLATE = "wechat_token_";
	/**
	 * KEY_EXPIRES holds an absolute end time in milliseconds since the epoch, not the lifetime in
	 * seconds from the response.
	 */
	private static final String KEY_ACCESS_TOKEN = "key_access_token";
	private static final String KEY_EXPIRES = "key_expires";
	private static final String KEY_REFRESH_TOKEN = "key_refresh_token";
	private static final String KEY_REFRESH_TOKEN_END_TIME = "key_refresh_token_endtime";//refresh token的过期时间
	private static final String KEY_OPEN_ID = "key_open_id";
	private static final String KEY_UNION_ID = "key_union_id";
	private static final String KEY_REQUEST_ACCESS_TOKEN_TIME = "key_request_access_token_time";
	/**
	 * Each field maps to a literal key in saveQQUserInfo and getQQUserInfo, so a new field must be
	 * added to both.
	 */
	public static class QQUserInfo{
		public String nickName;
		public String iconUrl;
		public String openId;
		public long endTime;
		public String payToken;
		public String pfKey;
		public String accessToken;
	}

	/**
	 * The appID is appended with no separator, so appID "123" uses the file "qq_info123".
	 */
	private static final String QQ_INFO_TEMPLATE = "qq_info";
	private static final String USER_INFO_PREF_NAME = "user_info_name.xml";
	private static final String USER_INFO_JSON_CONTENT = "user_info_json_content";
	private static final String KEY_TOKEN_CONTENT = "key_token_content";
	private static final String USER_INFO_LAST_REQUEST_TIME = "user_info_last_request_time";

	/**
	 * The holder class is initialized on the first getInstance call, and JVM class initialization
	 * creates INSTANCE exactly once.
	 */
	static final class TokenKeeperHolder {
		static final TokenKeeper INSTANCE = new TokenKeeper();
	}

	public static TokenKeeper getInstance() {
		return TokenKeeperHolder.INSTANCE;
	}


	public String getUserInfoJson(Context context) {
		SharedPreferences
				sharedPreferences = context.getSharedPreferences(USER_INFO_PREF_NAME, Context.MODE_PRIVATE);
		// Returns null when no JSON has been saved yet.
		return sharedPreferences.getString(USER_INFO_JSON_CONTENT, null);
	}

	public void setUserInfoJson(Context context, String json) {
		SharedPreferences
				sharedPreferences = context.getSharedPreferences(USER_INFO_PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString(USER_INFO_JSON_CONTENT, json);
		editor.commit();
	}

	/**
	 * 从本地读取上次请求获取用户信息的时间
	 * @param context
	 * @return
     */
	public long getLastRequestUserInfoTime(Context context) {
		SharedPreferences
				sharedPreferences = context.getSharedPreferences(USER_INFO_PREF_NAME, Context.MODE_PRIVATE);
		// Returns 0 when no time was ever saved, so a caller measuring elapsed time sees a very
		// large gap.
		return sharedPreferences.getLong(USER_INFO_LAST_REQUEST_TIME, 0L);
	}

	/**
	 * 保存获取到用户信息的时间点
	 * @param context
	 * @param time 请求获取用户信息的最近时间
     */
	public void setLastRequestUserInfoTime(Context context, long time) {
		SharedPreferences
				sharedPreferences = context.getSharedPreferences(USER_INFO_PREF_NAME, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putLong(USER_INFO_LAST_REQUEST_TIME, time);
		editor.commit();
	}

	/**
	 * TokenInfo is a non-static inner class, so it can only be created through a TokenKeeper
	 * instance, as parseTokenInfo and getTokenInfo do. All times are milliseconds since the epoch.
	 */
	public class TokenInfo{
		public String accessToken;
		public String openId;
		public String refreshToken;
		public String unionid;
		public long endTime;
		public long lastRequestTime;//上次请求Token的时间
		public long refreshTokenEndTime;
	}

	public TokenInfo saveToken(Context context, String appId, String tokenContent) {
		// Malformed JSON yields null; saveTokenInfo then writes nothing and this method returns
		// null, leaving any earlier token in place.
		TokenInfo token = parseTokenInfo(tokenContent);
		if(token != null) {
			// parseTokenInfo does not set lastRequestTime, so it is stamped here before the write.
			token.lastRequestTime = System.currentTimeMillis();
		}
		saveTokenInfo(context, appId, token);
		return token;
	}

	/**
	 * 保存Token对象到 SharedPreferences。
	 *
	 * @param context 应用程序上下文环境
	 * @param token   Token对象
	 */
	public void saveTokenInfo(Context context, String appId, TokenInfo token) {
		// A null token leaves the stored values unchanged.
		if(token == null)
			return;
		SharedPreferences sharedPreferences = context.getSharedPreferences(WECHAT_TOKEN_TEMPLATE + appId,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// refreshTokenEndTime is not written here, so a value stored earlier by
		// saveRefreshTokenEndTime survives a new token save.
		editor.putString(KEY_ACCESS_TOKEN, token.accessToken);
		editor.putString(KEY_REFRESH_TOKEN, token.refreshToken);
		editor.putLong(KEY_EXPIRES, token.endTime);
		editor.putString(KEY_OPEN_ID, token.openId);
		editor.putString(KEY_UNION_ID, token.unionid);
		editor.putLong(KEY_REQUEST_ACCESS_TOKEN_TIME, token.lastRequestTime);
		editor.commit();
	}

	public void saveRefreshTokenEndTime(Context context, String appID) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(WECHAT_TOKEN_TEMPLATE + appID,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// The L suffixes force long arithmetic, because 30 days is 2,592,000,000 ms and does not
		// fit an int. Minus 5000, the end lands 2,591,995,000 ms from now.
		editor.putLong(KEY_REFRESH_TOKEN_END_TIME, System.currentTimeMillis() + 30 * 24 * 60 * 60L * 1000L - 5000);
		editor.commit();
	}

	public TokenInfo getTokenInfo(Context context, String appID) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(WECHAT_TOKEN_TEMPLATE + appID,
				Context.MODE_PRIVATE);
		String token = sharedPreferences.getString(KEY_ACCESS_TOKEN, null);
		// The access token marks a stored token: without it the method returns null even if other
		// keys remain.
		if(token == null)
			return null;
		TokenInfo info = new TokenInfo();
		// A missing expiry defaults to the current time, which isAccessTokenValid's strict
		// comparison treats as expired.
		info.endTime = sharedPreferences.getLong(KEY_EXPIRES, System.currentTimeMillis());
		info.accessToken = token;
		info.refreshToken = sharedPreferences.getString(KEY_REFRESH_TOKEN, null);
		info.openId = sharedPreferences.getString(KEY_OPEN_ID, null);
		info.unionid = sharedPreferences.getString(KEY_UNION_ID, null);
		info.lastRequestTime = sharedPreferences.getLong(KEY_REQUEST_ACCESS_TOKEN_TIME, System.currentTimeMillis());
		// -1 means the refresh end time was never saved, so it always reads as past.
		info.refreshTokenEndTime = sharedPreferences.getLong(KEY_REFRESH_TOKEN_END_TIME, -1);

		return info;
	}

	private TokenInfo parseTokenInfo(String content) {
		try {
			JSONObject jobj = new JSONObject(content);
			TokenInfo info = new TokenInfo();
			info.accessToken = jobj.optString("access_token", null);
			// expires_in is in seconds; for 7200 the end time is now plus 7,200,000 ms. A missing
			// value gives 0, so the token ends at the moment it is saved.
			info.endTime = System.currentTimeMillis() + jobj.optInt("expires_in", 0) * 1000;
			info.refreshToken = jobj.optString("refresh_token", null);
			info.openId = jobj.optString("openid", null);
			info.unionid = jobj.optString("unionid", null);
			return info;
		} catch (JSONException e) {
			// A parse failure is only printed; the caller receives null.
			e.printStackTrace();
		}
		return null;
	}

	public void clearToken(Context context, String appID) {
		LogUtil.d("TokenKeeper.clearToken()   appId:"+appID);
		SharedPreferences
				sharedPreferences = context.getSharedPreferences(WECHAT_TOKEN_TEMPLATE+appID, Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		// clear removes every key in this appId's token file, the refresh-token end time included.
		editor.clear();
		editor.commit();
	}

	public void saveQQUserInfo(Context context, QQUserInfo info, String appID){
		if(info == null)
			return;
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				QQ_INFO_TEMPLATE + appID,
				Context.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putString("pay_token", info.payToken);
		editor.putString("open_id", info.openId);
		editor.putString("pfkey", info.pfKey);
		editor.putString("access_token", info.accessToken);
		editor.putString("nick_name", info.nickName);
		editor.putString("icon_url", info.iconUrl);
		editor.putLong("end_time", info.endTime);
		editor.commit();
	}

	public QQUserInfo getQQUserInfo(Context context, String appID){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				QQ_INFO_TEMPLATE + appID,
				Context.MODE_PRIVATE);
		// A new object is always returned, never null; with nothing saved its strings are null and
		// endTime is 0, so callers must check the fields.
		QQUserInfo info = new QQUserInfo();
		info.payToken = sharedPreferences.getString("pay_token", null);
		info.openId = sharedPreferences.getString("open_id", null);
		info.pfKey = sharedPreferences.getString("pfkey", null);
		info.accessToken = sharedPreferences.getString("access_token", null);
		info.nickName= sharedPreferences.getString("nick_name", null);
		info.iconUrl = sharedPreferences.getString("icon_url", null);
		info.endTime = sharedPreferences.getLong("end_time", 0);
		return info;
	}

	public void clearQQUserInfo(Context context, String appID){
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				QQ_INFO_TEMPLATE + appID,
				Context.MODE_PRIVATE);

		Editor editor = sharedPreferences.edit();
		// Removes every key in the QQ file for this appID.
		editor.clear();
		editor.commit();
	}

}
