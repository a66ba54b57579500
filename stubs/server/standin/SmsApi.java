/*
 * Stand-in for the SMS account API (the HOST given to SmsLoginHelp.init): verification codes, user
 * ids, nicknames, saved user data and user contents, all in memory. Every request must carry
 * sig = HMAC-SHA1(secret, "METHOD&url without sig") in lowercase hex, else it is answered
 * {"code":401}. A sent code is printed ("standin sms: code C to PHONE") and kept for lastCode(phone).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SmsApi {

    /** The secret the app signs its account requests with. */
    private static final String SECRET = "YOUR_ACCOUNT_SECRET&";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, Integer> USERS = new HashMap<>();
    private static final Map<Long, String> NICKNAMES = new HashMap<>();
    private static final Map<Long, JSONObject> USER_DATA = new HashMap<>();
    private static final Map<Long, JSONObject> CONTENTS = new LinkedHashMap<>();
    private static long nextContentId = 1;

    /** The code last sent to the phone, or null. */
    public static synchronized String lastCode(String phone) {
        return CODES.get(phone);
    }

    /** The nickname last saved for the user, or null. */
    public static synchronized String nickname(long userId) {
        return NICKNAMES.get(userId);
    }

    public static void register(StandInServer s) {
        route(s, "/account/sendcode", r -> {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            CODES.put(r.params.get("tel"), code);
            System.out.println("standin sms: code " + code + " to " + r.params.get("tel"));
            return ok();
        });
        route(s, "/account/verification", r -> {
            String tel = r.params.get("tel");
            String code = CODES.get(tel);
            if (code == null || !code.equals(r.params.get("code"))) return fail("wrong code");
            CODES.remove(tel);
            if (!USERS.containsKey(tel)) USERS.put(tel, 10001 + USERS.size());
            return ok().put("data", new JSONObject().put("userId", USERS.get(tel)));
        });
        route(s, "/account/savename", r -> {
            if (!isUser(r)) return fail("no such user");
            NICKNAMES.put(userId(r), r.params.get("nickname"));
            return ok();
        });
        route(s, "/account/savedata", r -> {
            if (!isUser(r)) return fail("no such user");
            USER_DATA.put(userId(r), new JSONObject(r.bodyText()));
            return ok();
        });
        route(s, "/account/getuserdata", r -> {
            if (!isUser(r)) return fail("no such user");
            JSONObject data = USER_DATA.get(userId(r));
            return ok().put("data", data != null ? data : new JSONObject());
        });
        route(s, "/contents", SmsApi::contents);
    }

    private interface Answer {
        JSONObject answer(StandInServer.Request r) throws JSONException;
    }

    /** Checks the signature, then answers under the API's lock; a body that is no JSON is code 400. */
    private static void route(StandInServer s, String path, Answer answer) {
        s.route(path, r -> {
            String reply;
            if (!signed(r)) {
                reply = "{\"code\":401,\"msg\":\"bad sig\"}";
            } else {
                try {
                    synchronized (SmsApi.class) {
                        reply = answer.answer(r).toString();
                    }
                } catch (JSONException e) {
                    reply = "{\"code\":400,\"msg\":\"bad json\"}";
                }
            }
            r.json(200, reply);
        });
    }

    /** POST /contents creates (with _user_id) or lists; /contents/:id is modified, read or deleted. */
    private static JSONObject contents(StandInServer.Request r) throws JSONException {
        String rest = r.path.substring("/contents".length()).replaceFirst("^/:?", "");
        if (rest.isEmpty()) {
            if (r.params.containsKey("_user_id")) {
                long id = nextContentId++;
                CONTENTS.put(id, new JSONObject().put("id", id).put("_user_id", r.params.get("_user_id"))
                        .put("_type", num(r, "_type")).put("_votes", num(r, "_votes"))
                        .put("created_time", System.currentTimeMillis()).put("data", new JSONObject(r.bodyText())));
                return ok().put("data", new JSONObject().put("id", id));
            }
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject c : CONTENTS.values()) {
                if (c.getLong("_type") == num(r, "_type")) list.add(c);
            }
            String by = r.params.get("_order_by");
            list.sort(Comparator.comparingLong(c -> c.optLong(by)));
            if (!"asc".equals(r.params.get("_order_type"))) Collections.reverse(list);
            return ok().put("data", new JSONObject().put("list", new JSONArray(list)));
        }
        long id;
        try {
            id = Long.parseLong(rest);
        } catch (NumberFormatException e) {
            return fail("no such content");
        }
        JSONObject c = CONTENTS.get(id);
        if (c == null) return fail("no such content");
        switch (r.method) {
            case "GET":
                return ok().put("data", c);
            case "DELETE":
                CONTENTS.remove(id);
                return ok();
            default:
                c.put("_user_id", r.params.get("_user_id")).put("_type", num(r, "_type")).put("data", new JSONObject(r.bodyText()));
                return ok();
        }
    }

    private static boolean signed(StandInServer.Request r) {
        String query = r.exchange.getRequestURI().getRawQuery();
        String url = "http://" + r.exchange.getRequestHeaders().getFirst("Host") + r.exchange.getRequestURI().getRawPath()
                + (query == null ? "" : "?" + query);
        int at = Math.max(url.lastIndexOf("&sig="), url.lastIndexOf("?sig="));
        if (at < 0) return false;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal((r.method + "&" + url.substring(0, at)).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString().equals(url.substring(at + 5));
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isUser(StandInServer.Request r) {
        return USERS.containsValue((int) userId(r));
    }

    private static long userId(StandInServer.Request r) {
        return num(r, "userid");
    }

    private static long num(StandInServer.Request r, String key) {
        try {
            return Long.parseLong(r.params.get(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg);
    }
}
