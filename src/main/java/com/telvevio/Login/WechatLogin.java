/*
 * Implements WeChat login as a singleton on top of an auth implementation taken from
 * LoginShareHelper; the private constructor registers the instance as that helper's auth callback
 * and login implementation when it is first created. loginIn checks that the app is installed and
 * passes the app id and secret to IAuthWechat.auth, and the outcome returns through onLoginResult.
 * onLoginResult routes each result either to a pending RefreshTokenCallback, once, or to
 * LoginMgr's login callback. Login state lives in two places: the "key_login_platform" value in
 * SharePreferenceLoginSDK and the token TokenKeeper stores under the WeChat app id; isLogin needs
 * both. The lifecycle, friend and picture methods do nothing.
 */
package com.telvevio.Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.telvevio.Login.auth.IAuthCallback;
import com.telvevio.Login.auth.IAuthWechat;
import com.telvevio.Login.auth.IUserInfoResp;
import com.telvevio.Login.auth.IWechatLogin;
import com.telvevio.Login.tencent.ITencentLogin;
import com.telvevio.LoginedInfoCatcher;
import com.telvevio.liblogingp.R;
import com.telvevio.loginUtil.Commons;
import com.telvevio.loginUtil.LogUtil;
import com.telvevio.loginUtil.SharePreferenceLoginSDK;
import com.telvevio.view.LoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现微信登录接口
 */
public class WechatLogin implements ITencentLogin, IAuthCallback,
		LoginedInfoCatcher.IWechatLoginedInfoProvider{
	/**
	 * Created on the UI thread by callAppAuth and dismissed by onPause; each callAppAuth call
	 * replaces the reference.
	 */
	private Dialog mLoadingDialog = null;

	public static WechatLogin getInstance() {
		return WechatLoginHolder.INSTANCE;
	}

	static final class WechatLoginHolder {
		static final WechatLogin INSTANCE = new WechatLogin();
	}
	/**
	 * Set by refreshToken, consumed by the next ERR_OK, ERR_USER_CANCEL or ERR_FAILED result in
	 * onLoginResult, and dropped by loginOut.
	 */
	private RefreshTokenCallback mRefreshTokenCallback = null;

	private WechatLogin() {
		LoginShareHelper.getInstance().addWechatAuthCallback(this);
		LoginShareHelper.getInstance().setWechatLoginImpl(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onCreate(Activity act) {
	}

	@Override
	public void onStart(Activity act) {
	}

	@Override
	public void onResume(Activity act) {
	}

	@Override
	public void onPaused(Activity act) {
	}

	@Override
	public void onStop(Activity act) {
	}

	@Override
	public void onDestroy(Activity act) {
	}
	
	@Override
	public void loginIn(Activity activity) {
		LogUtil.d("LoginSDK", "WechatLogin.loginIn");
		// If the app is not installed, only a toast is shown; no auth starts and no login callback
		// fires.
		if (!Commons.isHasPackage(activity, EPlatform.WeChat.getPkgName())) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity,
							activity.getString(R.string.app_not_found),
							Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}

		String appId = AppKeys.getWechatAppId();
		String appSecret = AppKeys.getWechatSecret();
		IAuthWechat wechatAuth = LoginShareHelper.getInstance()
				.getAuthWechat();
		// With no auth implementation registered, nothing starts and no result is ever delivered.
		if (wechatAuth != null)
			wechatAuth.auth(activity, appId, appSecret);
	}
	

	@Override
	public void onLoginResult(int errCode) {
		LogUtil.d("LoginSDK","WechatLogin.onLoginResult  result:"+errCode);
		switch (errCode){
			// 成功
			case ERR_OK:
				LogUtil.d("LoginSDK","WechatLogin.onLoginResult  ERR_OK ");
				LoginMgr.getInstance().activityOnPause();

				// The platform is recorded before any callback runs, so isLogin called from inside
				// the callback already sees WeChat.
				SharePreferenceLoginSDK.setInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);

				// A pending refresh request takes the result in place of the normal login
				// callback, once: it is cleared here, so later results go to the login callback.
				if(mRefreshTokenCallback != null) {
					RefreshTokenCallback callback = mRefreshTokenCallback;
					mRefreshTokenCallback = null;
					callback.onRefreshTokenResult(errCode);
				} else {
					LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT, errCode, null);
				}
				break;
				//失败、取消登录
			case ERR_USER_CANCEL:
			case ERR_FAILED:
				LogUtil.d("LoginSDK","WechatLogin.onLoginResult  ERR_FAILED or ERR_USER_CANCEL");
				LoginMgr.getInstance().activityOnPause();
				// Same one-shot routing as on success. The stored platform is left unchanged on
				// failure or cancel.
				if(mRefreshTokenCallback != null) {
					RefreshTokenCallback callback = mRefreshTokenCallback;
					mRefreshTokenCallback = null;
					callback.onRefreshTokenResult(errCode);
				} else {
					LoginMgr.getInstance().getLoginCallback().loginCallback(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT, errCode, null);
				}
				// The toast follows the callback for both cancel and failure.
				showToast(LoginSDK.mContext.getString(R.string.auth_failed));
				break;
			// 本地token过期，重新登录
			case ILoginCallback.ERR_LOCAL_EXPIRED:
				LogUtil.d("LoginSDK","WechatLogin.onLoginResult  ERR_LOCAL_EXPIRED");
				// A full login restarts through LoginMgr with no callback here, and any pending
				// refresh callback is kept so the next result reaches it.
				LoginMgr.getInstance().loginIn(LoginSDK.getActivityRef(), LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
				break;
			default:
				break;
		}
	}

	@Override
	public void callAppAuth() {
		final Activity activity = LoginSDK.getActivityRef();
		// Without a current activity no loading dialog is shown.
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mLoadingDialog = LoadingDialog.createLoadingDialog(activity);
				mLoadingDialog.show();
			}
		});
	}

	/**
	 * Not an interface override; it dismisses the dialog but keeps the reference, so a later call
	 * dismisses the same dialog again.
	 */
	public void onPause(){
		if(mLoadingDialog != null){
			mLoadingDialog.dismiss();
		}
	}

	@Override
	public void loginOut() {
		LogUtil.d("LoginSDK","loginOut");
		IWechatLogin loginImpl = LoginShareHelper.getInstance().getWechatLogin();
		// When the auth layer provides an IWechatLogin, logout goes to it; otherwise the stored
		// token file is cleared directly. In both cases the platform is reset and any pending
		// refresh is dropped.
		if (loginImpl == null) {
			String appId = AppKeys.getWechatAppId();
			TokenKeeper.getInstance().clearToken(LoginSDK.mContext, appId);
		}
		else {
			loginImpl.logout();
		}
		SharePreferenceLoginSDK.setInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_NONE);
		mRefreshTokenCallback = null;
	}

	/**
	 * 验证是否能登录，accssToken是否存在
	 * @return
     */
	@Override
	public boolean isLogin() {
		int loginPlatform = SharePreferenceLoginSDK.getInt("key_login_platform", LoginMgr.TYPE_LOGIN_PLATFORM_NONE);
		boolean isAccessTokenValid = isAccessTokenValid();
		LogUtil.d("WechatLogin.isLogin():"+(loginPlatform==LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT)+"  platform:"+loginPlatform+"   isAccessTokenValid:"+isAccessTokenValid);
		// True only when WeChat was the last platform with a successful login and the stored
		// access token has not yet expired.
		return loginPlatform == LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT && isAccessTokenValid;
	}

	@Override
	public String getToken() {
		IWechatLogin loginImpl = LoginShareHelper.getInstance().getWechatLogin();
		// The registered IWechatLogin takes precedence; otherwise the stored access token is
		// returned, or null when none is saved.
		if(loginImpl != null) {
			return loginImpl.getToken();
		}
		String appId = AppKeys.getWechatAppId();
		TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(LoginSDK.mContext, appId);
		if(info != null) {
			return info.accessToken;
		}
		return null;
	}

	@Override
	public void reqMeFriends() {

	}

	@Override
	public void reqInviteAbleFriends() {

	}

	@Override
	public void reqMeInfo() {
		IAuthWechat wechatAuth = LoginShareHelper.getInstance()
				.getAuthWechat();
		if(wechatAuth != null) {
			wechatAuth.requestUserInfo(LoginSDK.mContext, new IUserInfoResp() {
				@Override
				public void onResp(boolean isSuccess, String respContent) {
					if(isSuccess) {
						// On success the raw response goes to the callback unchanged.
						LoginSDK.getLoginCallBack().reqMeInfoCallback(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT,
								respContent, false);
					}
					else {
						// On failure a placeholder with an empty id, name and avatar is sent. When
						// the response contains "errcode" it is parsed and attached under "error";
						// if that parse throws, the exception is printed and no callback fires.
						try {
							JSONObject jobj = new JSONObject();
							jobj.put("id", "");
							jobj.put("name", "");
							jobj.put("AvatarImageUrl", "");
							jobj.put("platform", LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
							if(respContent.contains("errcode")) {
								JSONObject retjobj = new JSONObject(respContent);
								jobj.put("error", retjobj);
							}
							final String jsonRet = jobj.toString();
							LoginSDK.getLoginCallBack().reqMeInfoCallback(LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT, jsonRet, false);
							LogUtil.e("LoginSDK", "request wechat userInfo fail:"+jsonRet);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	@Override
	public String getUserPictureById(String uid) {
		return null;
	}

	@Override
	public boolean isAccessTokenValid() {
		String appId = AppKeys.getWechatAppId();
		TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(LoginSDK.mContext, appId);
		if(info == null)
			return false;
		// Strictly greater, so an end time equal to now counts as expired.
		return info.endTime > System.currentTimeMillis();
	}

	@Override
	public boolean isRefreshTokenValid(){
		String appId = AppKeys.getWechatAppId();
		TokenKeeper.TokenInfo info = TokenKeeper.getInstance().getTokenInfo(LoginSDK.mContext, appId);
		if(info == null)
			return false;
		// The -1 default for a never-saved refresh end time makes this false.
		return info.refreshTokenEndTime > System.currentTimeMillis();
	}

	/**
	 * 当accessToken过期，但refreshToken没过期时调用
     */
	@Override
	public void justRefreshAccesstoken(){
		// Delegates with the app id and secret; with no auth implementation registered it does
		// nothing.
		IAuthWechat wechatAuth = LoginShareHelper.getInstance().getAuthWechat();
		if (wechatAuth != null) {
			String appId = AppKeys.getWechatAppId();
			String appSecret = AppKeys.getWechatSecret();
			wechatAuth.refreshToken(LoginSDK.mContext, appId, appSecret);
		}
	}

	@Override
	public void refreshToken(RefreshTokenCallback callback) {
		Activity activity = LoginSDK.getActivityRef();
		// Without an activity the callback is neither stored nor ever called.
		if(activity == null)
			return;
		// Stored before loginIn so that login's result reaches it; a second call before a result
		// replaces the first callback, which then never fires.
		mRefreshTokenCallback = callback;
		LoginMgr.getInstance().loginIn(activity, LoginMgr.TYPE_LOGIN_PLATFORM_WECHAT);
	}

	@Override
	public HashMap<String, String> getWechatLoginedInfo() {
		String appId = AppKeys.getWechatAppId();
		TokenKeeper.TokenInfo tokenInfo = TokenKeeper.getInstance().getTokenInfo(LoginSDK.mContext, appId);
		// Returns null when no token is stored; the map values themselves may be null.
		if(tokenInfo == null)
			return null;
		HashMap<String, String> map = new HashMap<>();
		map.put("openid", tokenInfo.openId);
		map.put("accesstoken", tokenInfo.accessToken);
		return map;
	}

	private void showToast(final String text) {
		Activity activity = LoginSDK.getActivityRef();
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Shown with the application context, but skipped entirely when there is no
				// current activity.
				Toast.makeText(LoginSDK.mContext, text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
