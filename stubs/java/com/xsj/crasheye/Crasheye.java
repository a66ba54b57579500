/*
 * Stand-in for the Crasheye crash-reporting SDK (outside code, not served by any registry).
 * It keeps the channel id, app key and context it is given and sends nothing.
 */
package com.xsj.crasheye;

import android.content.Context;

public class Crasheye {

    public static String channelId;
    public static String appKey;
    public static Context context;

    public static void setChannelID(String id) {
        channelId = id;
    }

    public static void init(Context ctx, String key) {
        context = ctx;
        appKey = key;
    }
}
