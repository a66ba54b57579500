package com.telvevio.loginUtil;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HTTP verbs of the account API and the request signature.
 */
public class SignUtil {

    public enum EHttpMethod {
        GET, POST, PUT, DELETE;

        /**
         * The verb as HttpURLConnection.setRequestMethod takes it.
         */
        public String getMethodName() {
            return name();
        }
    }

    /**
     * HMAC-SHA1 keyed with the secret over "METHOD&url" (the full URL before sig is added), as
     * lowercase hex, which needs no URL encoding; "" if the digest cannot be made.
     */
    public static String parseUrl(EHttpMethod method, String secretKey, String url) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] digest = mac.doFinal((method.getMethodName() + "&" + url).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("SignUtil", "parseUrl: " + e);
            return "";
        }
    }
}
