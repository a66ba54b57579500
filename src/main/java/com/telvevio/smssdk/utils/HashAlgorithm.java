package com.telvevio.smssdk.utils;

import com.telvevio.loginUtil.Commons;

/**
 * Hashes for the account API's request parameters.
 */
public class HashAlgorithm {

    /** Lowercase hex MD5 of the text (null hashes as ""), as loginUtil.Commons makes it. */
    public static String md5hash(String data) {
        return Commons.md5hash(data);
    }
}
