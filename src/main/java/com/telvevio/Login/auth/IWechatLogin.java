/*
 * WeChat session contract: login check, logout, and current token access.
 */
package com.telvevio.Login.auth;

public interface IWechatLogin {
    /**
     * 是否处于登录状态
     */
    boolean isLogin();

    /**
     * 退出帐号
     */
    void logout();

    String getToken();
}
