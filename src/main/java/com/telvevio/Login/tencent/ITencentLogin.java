/*
 * Tencent sign-in extending the base login with access and refresh token checks, and a refresh
 * whose callback must also take the auth result callbacks.
 */
package com.telvevio.Login.tencent;

import com.telvevio.Login.ILogin;
import com.telvevio.Login.auth.IAuthCallback;

/**
 * QQ的登录
 */
public interface ITencentLogin extends ILogin {

    boolean isAccessTokenValid();

    boolean isRefreshTokenValid();
    //刷新AccessToken
    void refreshToken(ITencentLogin.RefreshTokenCallback refreshTokenCallback);

    interface RefreshTokenCallback extends IAuthCallback {
        void onRefreshTokenResult(int errCode);
    }
}
