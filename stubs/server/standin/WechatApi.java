/*
 * Stand-in for the WeChat API (wxapihost in assets/config/data) of the WeChat test account
 * (stubs/resources/com/tencent/mm/opensdk/openapi/test_account.json): GET
 * /sns/oauth2/access_token?appid&secret&code (an authorization code is good once),
 * /sns/oauth2/refresh_token?appid&refresh_token and /sns/userinfo?access_token&openid. Tokens are
 * random and kept in memory; an access token expires after the account's expiresIn seconds.
 * Errors come with HTTP 200 as {"errcode":n,"errmsg":"..."}.
 */
package standin;

import com.tencent.mm.opensdk.openapi.WXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.apps.AppScreen;

public class WechatApi {
    private static final Set<String> USED_CODES = new HashSet<>();
    private static final Set<String> REFRESH_TOKENS = new HashSet<>();
    /** Access token to its end time (ms). */
    private static final Map<String, Long> ACCESS_TOKENS = new HashMap<>();

    public static void register(StandInServer s) {
        s.route("/sns/oauth2/access_token", r -> {
            String code = r.params.get("code");
            boolean fresh;
            synchronized (WechatApi.class) {
                // An authorization code here stays usable until its first use, with no time limit,
                // whereas a code from the WeChat API also expires a short time after it is issued.
                fresh = code != null && !code.isEmpty() && USED_CODES.add(code);
            }
            // Only checks that appid and secret are present and non-empty, whereas the WeChat API
            // rejects an unknown appid or a wrong secret.
            boolean app = !r.params.getOrDefault("appid", "").isEmpty() && !r.params.getOrDefault("secret", "").isEmpty();
            r.json(200, fresh && app ? token(null) : error(40029, "invalid code"));
        });
        s.route("/sns/oauth2/refresh_token", r -> {
            String refresh = r.params.get("refresh_token");
            boolean known;
            synchronized (WechatApi.class) {
                // Refresh tokens here never expire and the appid is not checked, unlike the WeChat
                // API, where a refresh token has a limited lifetime.
                known = REFRESH_TOKENS.contains(refresh);
            }
            r.json(200, known ? token(refresh) : error(40030, "invalid refresh_token"));
        });
        s.route("/sns/userinfo", r -> {
            Long end;
            synchronized (WechatApi.class) {
                end = ACCESS_TOKENS.get(r.params.get("access_token"));
            }
            JSONObject a = account();
            if (end == null || end < System.currentTimeMillis() || !a.optString("openid").equals(r.params.get("openid"))) {
                r.json(200, error(40001, "invalid credential, access_token is invalid"));
                return;
            }
            r.json(200, object("openid", a.optString("openid"), "nickname", a.optString("nickname"),
                    "headimgurl", a.optString("headimgurl"), "unionid", a.optString("unionid")));
        });
    }

    /** A new access token, with a new refresh token unless one is given. */
    private static synchronized String token(String refresh) {
        JSONObject a = account();
        String access = UUID.randomUUID().toString();
        refresh = refresh != null ? refresh : UUID.randomUUID().toString();
        ACCESS_TOKENS.put(access, System.currentTimeMillis() + a.optLong("expiresIn") * 1000);
        REFRESH_TOKENS.add(refresh);
        return object("access_token", access, "expires_in", a.optLong("expiresIn"), "refresh_token", refresh,
                "openid", a.optString("openid"), "scope", "snsapi_userinfo", "unionid", a.optString("unionid"));
    }

    private static String error(int code, String message) {
        return object("errcode", code, "errmsg", message);
    }

    private static String object(Object... pairs) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                o.put((String) pairs[i], pairs[i + 1]);
            }
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static JSONObject account() {
        return AppScreen.account(WXAPI.class);
    }
}
