/*
 * Stand-in for the Facebook sign-in service's user store: the one test account of
 * stubs/resources/com/facebook/test_account.json (token, lifetime, permissions, profile, friends
 * and the friends page size), read through the class loader.
 */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

final class TestAccount {
    private static JSONObject sAccount;

    static synchronized JSONObject get() {
        if (sAccount == null) {
            try (InputStream in = TestAccount.class.getResourceAsStream("test_account.json")) {
                sAccount = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new IllegalStateException("no Facebook test account", e);
            }
        }
        return sAccount;
    }

    /** A fresh token of the account, valid for its lifetime from now. */
    static AccessToken newToken() {
        JSONObject a = get();
        return new AccessToken(a.optString("token"), System.currentTimeMillis() + a.optLong("expiresInSeconds") * 1000L,
                set(a.optJSONArray("permissions")), set(a.optJSONArray("declinedPermissions")));
    }

    private static Set<String> set(JSONArray array) {
        Set<String> out = new LinkedHashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optString(i));
        }
        return out;
    }
}
