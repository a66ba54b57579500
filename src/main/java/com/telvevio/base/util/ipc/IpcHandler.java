package com.telvevio.base.util.ipc;

import android.content.ContentValues;

/**
 * A class whose calls cross to the service process: the caller's side packs the method id and
 * arguments with createParams and sends them through IpcProvider; there, the provider finds the
 * subclass named by class_tag through its static getInstance() and hands the values to handler,
 * whose answer comes back from invoke.
 */
public abstract class IpcHandler {
    public static final String KEY_CLASS_TAG = "class_tag";
    public static final String KEY_METHOD_ID = "method_id";
    public static final String KEY_ARG = "arg_";
    public static final String KEY_ARG_NUM = "arg_num";

    public abstract String handler(ContentValues values);

    protected ContentValues createParams(int methodId, Object... args) {
        ContentValues values = new ContentValues();
        values.put(KEY_CLASS_TAG, getClass().getName());
        values.put(KEY_METHOD_ID, methodId);
        for (int i = 0; i < args.length; i++) {
            values.put(KEY_ARG + i, String.valueOf(args[i]));
        }
        values.put(KEY_ARG_NUM, args.length);
        return values;
    }

    protected String invoke(ContentValues values) {
        return IpcProvider.invoke(values);
    }

    protected String invoke(ContentValues values, int unused) {
        return invoke(values);
    }
}
