package com.telvevio.internalpush;

import android.content.Context;

/**
 * Keeps the context it is given; no job listens for Wi-Fi state.
 */
public class WifiStateReceiver {
    private static final WifiStateReceiver sInstance = new WifiStateReceiver();
    private Context mContext;

    public static WifiStateReceiver getInstance() {
        return sInstance;
    }

    public void initWifiReceiver(Context context) {
        mContext = context.getApplicationContext();
    }
}
