/*
 * Reads boolean flags from one preference file. The service process reads the file directly, while
 * any other process sends the key and default through invoke and gets its answer from handler
 * running in the service process. Writes go through the calling process's SharedPreferences with
 * no IPC.
 */
package com.telvevio.internalpush.ipc;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telvevio.base.util.RuntimeCheck;
import com.telvevio.base.util.ipc.IpcHandler;

/**
 * Flags kept in the service process's "innerpush_ipc_sp" preferences (e.g. which cloud
 * sections were received), read from other processes through IpcProvider.
 */
public class IpcSpHelper extends IpcHandler {
    private static final int SP_GET_BOOLEAN = 1;
    private static final String SP_NAME = "innerpush_ipc_sp";
    private static final IpcSpHelper sInstance = new IpcSpHelper();

    public static IpcSpHelper getInstance() {
        return sInstance;
    }

    private SharedPreferences sp() {
        return RuntimeCheck.mContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean sp_getBooleanValue(String key, boolean def) {
        if (RuntimeCheck.IsServiceProcess()) {
            return sp().getBoolean(key, def);
        }
        String answer = invoke(createParams(SP_GET_BOOLEAN, key, def));
        // An empty answer gives def, and any answer other than "true" (ignoring case) gives false.
        return TextUtils.isEmpty(answer) ? def : Boolean.parseBoolean(answer);
    }

    /** Writes the flag in this process's preferences. */
    public void sp_setBooleanValue(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    @Override
    public String handler(ContentValues values) {
        if (values.getAsInteger(KEY_METHOD_ID) == SP_GET_BOOLEAN) {
            // Takes the key and default from arguments 0 and 1, the order in which
            // sp_getBooleanValue passes them. An unknown method id answers "", which the caller
            // turns into its default.
            return String.valueOf(sp().getBoolean(values.getAsString(KEY_ARG + 0), values.getAsBoolean(KEY_ARG + 1)));
        }
        return "";
    }
}
