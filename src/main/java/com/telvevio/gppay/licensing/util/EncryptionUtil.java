/*
 * Scrambles UTF-8 text reversibly: it permutes the bytes, Base64-encodes them with '+' rewritten
 * as '@', and pairs the result with an MD5-based digest of the text. decrypt undoes each step in
 * reverse order and returns the text only when its digest matches the one supplied. The two BASE64
 * helpers are plain UTF-8 Base64 conversions that return their input unchanged when it is empty or
 * cannot be converted.
 */
package com.telvevio.gppay.licensing.util;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionUtil {

    public static String[] encrypt(String content) {
        if (null == content) return null;
        content = content.trim();
        if ("".equals(content)) return null;

        String encrypt;
        try {
            byte[] data = content.getBytes("utf-8");
            // Chain of swaps that moves bytes two places at a time; for "abcde" it gives "cdeba",
            // and the pair swaps below then give "dcbea".
            for (int index = 2; index < data.length; index++) {
                swap(data, index - 2, index);
            }
            for (int index = 1; index < data.length; index += 2) {
                swap(data, index - 1, index);
            }

            // Removes any whitespace the encoder emits and turns '+' into '@', so decrypt must map
            // '@' back to '+' before decoding.
            encrypt = Base64.encode(data).replaceAll("\\s+", "").replace("+", "@");

            // Index 0 is the encoded text and index 1 is the digest that decrypt needs as its auth
            // argument; null, blank or failing input returns null instead.
            return new String[]{encrypt, simpleDigest(content)};
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String encrypt, String auth) {
        if (null == encrypt) return null;
        encrypt = encrypt.trim();
        if ("".equals(encrypt)) return null;
        if (auth == null) return null;
        auth = auth.trim();
        if ("".equals(auth)) return null;

        String raw;
        try {
            encrypt = encrypt.replace("@", "+");
            byte[] data = Base64.decode(encrypt);

            // Adjacent-pair swaps undo themselves, so this loop repeats the second encrypt loop
            // first; the downward loop then undoes the first, e.g. "dcbea" -> "cdeba" -> "abcde".
            for (int index = 1; index < data.length; index += 2) {
                swap(data, index - 1, index);
            }
            for (int index = data.length - 3; index >= 0; index--) {
                swap(data, index + 2, index);
            }

            raw = new String(data, "utf-8");
            // The digest is computed on the decoded text; a mismatch returns null, just as a
            // decoding failure does.
            if (!auth.equals(simpleDigest(raw)))
                return null;

            return raw;
        } catch (Exception e) {
            return null;
        }

    }

    private static void swap(byte[] data, int i, int j) {
        byte tmp = data[i];
        data[i] = data[j];
        data[j] = tmp;
    }

    private static String simpleDigest(String content) {
        StringBuffer digestString = new StringBuffer();
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("md5");
            // Each MD5 byte is written in base 36 without padding, so it takes one or two
            // characters, e.g. 255 -> "73" and 10 -> "a".
            for (byte value : md5Digest.digest(content.getBytes())) {
                int digest = value & 0xFF;
                digestString.append(Integer.toString(digest, 36));
            }
            return digestString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptBASE64(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                byte[] decode = Base64.decode(content);
                content = new String(decode, "utf-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Base64DecoderException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static String encryptBASE64(String content) {
        try {
            if (!TextUtils.isEmpty(content)) {
                byte[] encode = content.getBytes("utf-8");
                content = Base64.encode(encode);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return content;
    }
}
