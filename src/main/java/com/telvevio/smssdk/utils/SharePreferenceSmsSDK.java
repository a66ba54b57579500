/*
 * Stores SMS SDK values in a private preferences file. Every call looks up SmsLoginHelp.mContext
 * again, so values saved before init are dropped without error, and an init done later takes
 * effect on the next call.
 */
package com.telvevio.smssdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvevio.smssdk.SmsLoginHelp;

/**
 * The SMS SDK's preferences (file "sms_sdk_pref"), through the context that SmsLoginHelp.init
 * sets; before any init, getters return the default and setters do nothing.
 */
public class SharePreferenceSmsSDK {
    private static final String PREF_NAME = "sms_sdk_pref";

    private static SharedPreferences prefs() {
        Context context = SmsLoginHelp.mContext;
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key that was stored with another type makes SharedPreferences throw
     * ClassCastException.
     */
    public static long getLong(String key, long defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static void setLong(String key, long value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // apply writes to disk in the background, but later reads in the same process already
            // see the new value.
            sp.edit().putLong(key, value).apply();
        }
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static void setString(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }
}
