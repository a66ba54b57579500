/*
 * Stores and reads string, int and long values, and lists or removes keys, in one private
 * SharedPreferences file through static methods. init must run first with any Context: it keeps
 * the application context and opens the file, which is cached in a static field and reused by
 * every accessor. Before init, reads return the caller's default, writes and removals do nothing,
 * and getAllKey returns null. Writes go through apply, so later reads see them at once while the
 * disk write finishes later.
 */
package com.telvevio.internalpush.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharePreferenceHelper {

    private static final String SHARE_PREF_NAME = "openscreen_save_data";


    /**
     * Key names for callers. Read each key with the same type it was written with, since
     * SharedPreferences throws ClassCastException on a mismatch, for example getInt on a key saved
     * by setString.
     */
    public static final String HIT_TOP_LAUNCH_TIME = "hit_top_launch_time";
    public static final String LAUNCH_TIME = "launch_time";
    public static final String APP_LAUNCH_TIME = "app_launch_time";
    public static final String LAST_LAST_SHIELD_TIME = "last_last_shield_time";
    public static final String LAST_SHOW_TIME = "last_show_open_screen_time";
    public static final String KEY_CLOUD_OPENSCREEN_DATA = "cloud_openscreen_data";

    public static final String KEY_CLOUD_LANGUAGE = "cloud_current_language";

    public static final String LOCAL_APP_VERSION = "local_app_version";
    public static final String LOCAL_CLOUD_VERSION = "local_cloud_version";
    public static final String KEY_CHANNEL_ID = "key_channel_id";
    public static final String KEY_APP_CHILD_CHANNEL_ID = "key_app_child_channel_id";

    public static final String PROMOTION_APP_STATUS = "promotion_app_status";

    public static final String LAST_SHOW_HIT_TOP_TIME = "last_show_hit_top_time";

    /**
     * Application context taken in init; it stays null until init runs, and that is what makes
     * every accessor fall back.
     */
    private static Context mContext;
    private static SharedPreferences mSp;

    public static void init(Context context){
        // The application context lives as long as the process, so the static field does not hold
        // on to the Activity or Service that was passed in; the next call opens the file now
        // rather than on first use.
        mContext = context.getApplicationContext();
        getSharedPreferences();
    }

    private static SharedPreferences getSharedPreferences(){
        //context尚未初始化
        if(mContext == null){
           return null;
        }
        if(mSp == null){
            mSp = mContext.getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE);
        }
        return mSp;
    }


    public static String getString(String key, String defaultValue) {
        SharedPreferences sp = getSharedPreferences();
        if(sp  == null){
            return defaultValue;
        }
        return sp.getString(key, defaultValue);
    }


    public static void setString(String key, String value) {
        SharedPreferences sp = getSharedPreferences();
        if(sp == null){
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        applyToEditor(editor);
    }


    public static int getInt(String key, int defaultValue) {
        SharedPreferences sp = getSharedPreferences();
        if(sp == null){
            return defaultValue;
        }
        return sp.getInt(key, defaultValue);
    }


    public static void setInt(String key, int value) {
        SharedPreferences sp = getSharedPreferences();
        if(sp == null){
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        applyToEditor(editor);
    }


    public static long getLong(String key, long defaultValue) {
        SharedPreferences sp = getSharedPreferences();
        if(sp == null){
            return defaultValue;
        }
        return sp.getLong(key, defaultValue);
    }


    public static void setLong(String key, long value) {
        SharedPreferences sp = getSharedPreferences();
        if(sp == null){
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        applyToEditor(editor);
    }



    /**
     * apply updates the in-memory values immediately and writes to disk in the background,
     * reporting no success or failure.
     */
    private static void applyToEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }


    /**
     * Returns the key set of the map from getAll, covering keys of every value type, or null
     * before init, so callers must check for null.
     */
    public static Set<String> getAllKey() {
        SharedPreferences sp = getSharedPreferences();
        if(sp == null){
            return null;
        }
        return sp.getAll().keySet();
    }


    public static void removeKey(String key) {
        SharedPreferences sp = getSharedPreferences();
        if(sp == null){
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        applyToEditor(editor);
    }

}
