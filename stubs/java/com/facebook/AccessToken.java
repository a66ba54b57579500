/*
 * Stand-in for the Facebook SDK's access token. The current token is a static field (not
 * persisted): set by a successful login, cleared by LoginManager.logOut; setCurrentAccessToken
 * and the constructor are for the stand-in and tests.
 */
package com.facebook;

import java.util.Collections;
import java.util.Set;

public class AccessToken {
    private static volatile AccessToken sCurrent;

    private final String token;
    private final long expiresAtMillis;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    public AccessToken(String token, long expiresAtMillis, Set<String> permissions, Set<String> declinedPermissions) {
        this.token = token;
        this.expiresAtMillis = expiresAtMillis;
        this.permissions = Collections.unmodifiableSet(permissions);
        this.declinedPermissions = Collections.unmodifiableSet(declinedPermissions);
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }
}
