/*
 * Implemented by the app: it receives login results with ILoginCallback error codes, and profile
 * and friend lists as JSON strings tagged with the platform type.
 */
package com.telvevio.Login;

import org.json.JSONObject;

public interface ILoginFucCallback {
    String getPlayerInfo();
    void loginCallback(int loginType, int err, String errDetail);
    void reportDmcFbInfo(final JSONObject fbInfo);

    void reqMeInfoCallback(int loginType, String data, boolean isH5Login);
    void reqMeFriendsCallback(int loginType, String data);
    void reqInvitableFriendsCallback(int loginType, String data);
    void reqPlayGamesUserInfo();
}
