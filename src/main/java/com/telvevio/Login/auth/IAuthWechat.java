package com.telvevio.Login.auth;

import android.content.Context;

/**
 * 微信帐号登录抽象接口类
 */
public interface IAuthWechat {
    /**
     * appid and state are passed as given; state is the value the caller expects to match on
     * return.
     */
    void auth(Context context, String appid, String state);

    void refreshToken(Context context, String appid, String refreshToken);

    void requestUserInfo(Context context, IUserInfoResp callback);
}
