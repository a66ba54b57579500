/*
 * Stores APK-download values in a private SharedPreferences file through static string and long
 * getters and setters, key listing and key removal. init must run first to store the application
 * context; every accessor then reuses the instance cached by getSharedPreferences, and writes go
 * through applyToEditor.
 */
package com.telvevio.base.util.ApkDownload;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvevio.base.util.BaseSharePreference;

import java.util.Set;

public class SharePreferenceHelper extends BaseSharePreference {

    private static final String SHARE_PREF_NAME = "apk_download_save_data";

    public static final String UUID_FOR_DEVICE = "uuid_for_device";
    public static final String DOWNLOAD_STATUS = "download_status";

    /**
     * Keeps the application context so the static field does not hold a short-lived Activity.
     */
    public static void init(Context context){
        mContext = context.getApplicationContext();
        getSharedPreferences();
    }

    protected static SharedPreferences getSharedPreferences() {
        // Opens the file once and caches it in the shared static field; without a prior init call
        // mContext is unset and this call fails.
        if (mSp == null) {
            mSp = mContext.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        }
        return mSp;
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) return defaultValue;
        return sp.getString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) return;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        applyToEditor(editor);
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) return defaultValue;
        return sp.getLong(key, defaultValue);
    }

    public static synchronized void setLong(String key, long value) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) return;
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        applyToEditor(editor);
    }

    private static void applyToEditor(SharedPreferences.Editor editor){
        // apply updates the in-memory values at once and writes to disk in the background, so
        // reads see the new value without waiting.
        editor.apply();
    }

    public static Set<String> getAllKey() {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) return null;

        return sp.getAll().keySet();
    }

    public static synchronized void removeKey(String key) {
        SharedPreferences sp = getSharedPreferences();
        if (sp == null) return;
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        applyToEditor(editor);
    }
}
