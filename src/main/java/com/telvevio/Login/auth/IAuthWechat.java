package com.telvevio.Login.auth;

import android.content.Context;

/**
 * 微信帐号登录抽象接口类
 */
public interface IAuthWechat {
    /**
     * appid and appSecret are passed as given; the secret is what trades the sign-in code for the
     * token.
     */
    void auth(Context context, String appid, String appSecret);

    void refreshToken(Context context, String appid, String appSecret);

    void requestUserInfo(Context context, IUserInfoResp callback);
}
