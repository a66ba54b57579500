/*
 * Stand-in for the subscription-status API on the pay host (payhost): POST /globalpay/gpSubcription
 * and POST /platformPay/gpSubcription take {"checklist":[[{"pkgName","productId","token"},...],...]}
 * and answer {"code":0,"msg":"ok","data":[{"productId","expiryTimeMillis"},...]} from the tokens
 * registered with addSubscription (none unless a test or script adds one); a request naming an
 * unknown token is answered {"code":405}.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingApi {

    /** Subscription token to expiry time (ms). */
    private static final Map<String, Long> EXPIRY = new ConcurrentHashMap<>();

    public static void addSubscription(String token, long expiryTimeMillis) {
        EXPIRY.put(token, expiryTimeMillis);
    }

    public static void register(StandInServer s) {
        StandInServer.Handler query = r -> {
            try {
                JSONArray groups = new JSONObject(r.bodyText()).getJSONArray("checklist");
                JSONArray data = new JSONArray();
                for (int i = 0; i < groups.length(); i++) {
                    JSONArray group = groups.getJSONArray(i);
                    for (int j = 0; j < group.length(); j++) {
                        JSONObject item = group.getJSONObject(j);
                        Long expiry = EXPIRY.get(item.optString("token"));
                        if (expiry == null) {
                            r.json(200, "{\"code\":405,\"msg\":\"unknown token\"}");
                            return;
                        }
                        data.put(new JSONObject().put("productId", item.optString("productId")).put("expiryTimeMillis", String.valueOf(expiry)));
                    }
                }
                r.json(200, new JSONObject().put("code", 0).put("msg", "ok").put("data", data).toString());
            } catch (JSONException e) {
                r.json(400, "{\"code\":404,\"msg\":\"bad request\"}");
            }
        };
        s.route("/globalpay/gpSubcription", query).route("/platformPay/gpSubcription", query);
    }
}
