package com.telvevio.Login.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * QQ的认证接口类
 */
public interface IAuthQQ {
	/**
	 * 使用QQ登录
	 * @param activity 发起登录的活动
	 */
	void login(Activity activity);

	/**
	 * 初始化
	 */
	void init(Context context);

	/**
	 * 退出QQ帐号
	 */
	void loginOut(Context context);

	/**
	 * 获取用户信息
	 */
	void requestUserInfo(Context context, IUserInfoResp callback);

	/**
	 * 是否处于登录状态
	 */
	boolean isLogin();

	/**
	 * 获取登录令牌
	 * @return 登录令牌
	 */
	String getToken();

	/**
	 * 获取登录结果，用于onActivityResult()中
	 * @param requestCode 请求代码
	 * @param resultCode 结果代码
	 * @param data 数据
	 */
    void onActivityResultForAuth(int requestCode, int resultCode, Intent data);
}
