/*
 * Process-wide store for small persisted strings and longs, backed by a SharedPreferences file
 * named "cloudconfig". The lazily built singleton takes its Context from CloudConfigEnv, so that
 * environment must hold the application context before the first getInstanse call.
 */
package com.telvevio.cloudconfig.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvevio.cloudconfig.init.CloudConfigEnv;

public class CommonConfig {
    private Context mContext;
    private static volatile CommonConfig mInstance;
    private final String NAME = "cloudconfig";
    private SharedPreferences sp;
    private CommonConfig() {
        // The constructor dereferences this context at once, so a missing application context
        // fails here on first use.
        mContext = CloudConfigEnv.getApplicationContext();
        // Mode 0 is Context.MODE_PRIVATE.
        sp = mContext.getSharedPreferences(NAME, 0);
    }

    public static CommonConfig getInstanse() {
        // Double-checked lock; mInstance is volatile, so the outer check sees only a completed
        // instance.
        if (mInstance == null) {
            synchronized (CommonConfig.class) {
                if (mInstance == null) {
                    mInstance = new CommonConfig();
                }
            }
        }
        return mInstance;
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        editor.commit();

    }

    public String getString(String key,String defa) {

        return sp.getString(key,defa);
    }

    public void putLong(String key, Long value) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        // putLong unboxes value, so passing null throws.
        editor.commit();
    }

    public long getLong(String key,long defa) {

        return sp.getLong(key,defa);
    }
}
