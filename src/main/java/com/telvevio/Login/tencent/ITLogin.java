package com.telvevio.Login.tencent;

import com.telvevio.Login.auth.IUserInfoResp;

import java.util.HashMap;

public interface ITLogin {

    /**
     * Platform values are powers of two (1, 2, 4), leaving room to combine them as bit flags; 3 is
     * not used.
     */
    static final int PLATFORM_NONE = 0; //未选平台登录
    static final int PLATFORM_WECHAT = 1; //微信
    static final int PLATFORM_QQ = 2; //QQ
    static final int PLATFORM_QQHALL = 4; //QQ游戏大厅

    /**
     * 切换帐号
     * @param isNeedAlert 是否需要弹出帐号切换提示框
     * @return 帐号切换成功为true，否则为false
     */
    boolean switchUser(boolean isNeedAlert);

    void getUserInfo(IUserInfoResp callback);

    void localLogin();

    void login(int button);

    void logout();

    /**
     * 获取登录的平台
     * @return 登录的平台，PLATFORM_NONE未选平台登录, PLATFORM_WECHAT微信, PLATFORM_QQ QQ, PLATFORM_QQHALL QQ游戏大厅
     */
    int getLoginPlatform();
    String getToken();

    boolean isWechatAccessTokenValid();
    boolean isWechatRefreshTokenValid();
    boolean isQQAccessTokenValid();
    /**
     * Overload with no callback; returns user info as string pairs directly.
     */
    HashMap<String, String> getUserInfo();
    //刷新AccessToken
    void refreshAccessToken(IRefreshTokenCallback refreshTokenCallback);
}
