/*
 * Same kind of static key-value store as SharePreferenceHelper, but backed by a separate private
 * file so its keys never mix with that helper's, and holding only string and long values. init
 * must run before any other call: getSharedPreferences here does not check the context first, so a
 * call made before init throws NullPointerException instead of returning defaults.
 */
package com.telvevio.internalpush.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class SharepreferrenceDown {

    private static final String SHARE_PREF_NAME = "innerpushvideo_save_data2";


    private static Context mContext;
    private static SharedPreferences mSp;

    public static void init(Context context){
        mContext = context.getApplicationContext();
        getSharedPreferences();
    }

    /**
     * Opens the file once and caches it; mContext must already be set by init.
     */
    private static SharedPreferences getSharedPreferences(){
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


    public static long getLong(String key, long defaultValue) {
        SharedPreferences sp = getSharedPreferences();
        if(sp == null){
            return defaultValue;
        }
        return sp.getLong(key, defaultValue);
    }


    /**
     * Synchronized on the class like removeKey, so these two never run at the same time; the
     * getters and setString take no lock.
     */
    public static synchronized void setLong(String key, long value) {
        SharedPreferences sp = getSharedPreferences();
        if(sp == null){
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        applyToEditor(editor);
    }



    private static void applyToEditor(SharedPreferences.Editor editor) {
        editor.apply();
    }


    /**
     * Returns the key set of the getAll map, listing every stored key whatever its value type.
     */
    public static Set<String> getAllKey() {
        SharedPreferences sp = getSharedPreferences();
        if(sp == null){
            return null;
        }
        return sp.getAll().keySet();
    }


    public static synchronized void removeKey(String key) {
        SharedPreferences sp = getSharedPreferences();
        if(sp == null){
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        applyToEditor(editor);
    }

}
