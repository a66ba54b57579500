package com.telvevio.loginUtil;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvevio.Login.LoginSDK;

/**
 * The login SDK's preferences (file "login_sdk_pref"). Uses the context given to init, else
 * LoginSDK.mContext (the SMS SDK can set that without init); with neither, getters return the
 * default and setters do nothing.
 */
public class SharePreferenceLoginSDK {
    private static final String PREF_NAME = "login_sdk_pref";
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    private static SharedPreferences prefs() {
        Context context = sContext != null ? sContext : LoginSDK.mContext;
        return context == null ? null : context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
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

    public static int getInt(String key, int defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putInt(key, value).apply();
        }
    }
}
