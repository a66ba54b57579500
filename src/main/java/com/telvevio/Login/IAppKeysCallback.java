/*
 * Supplies per-platform app ids, a secret and a redirect URL to the login code.
 */
package com.telvevio.Login;

public interface IAppKeysCallback{

    String getWechatAppId();
    String getWechatSecret();

    String getQQAppId();

    String getSinaAppId();
    String getSinaRedirectUrl();
}
