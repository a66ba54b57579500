package com.telvevio.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Context and preferences file shared by the static preference helpers that extend it.
 */
public class BaseSharePreference {
    protected static Context mContext;
    protected static SharedPreferences mSp;
}
