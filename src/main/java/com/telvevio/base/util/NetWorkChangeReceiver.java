/*
 * Tracks the device's connection type in the static APP_NETTYPE and pushes each change to
 * listeners held in a static list. initNetType seeds the value without notifying anyone. After
 * that, each broadcast received by an app-type receiver re-reads getNetworkState and notifies
 * listeners only when the new code differs from the stored one.
 */
package com.telvevio.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 
 * Description: 网络状态监听
 * 
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "ConnectionChangedReceiver";

    public static final int REGIST_TYPE_APP = 0;
    public static final int REGIST_TYPE_PC_CONN = 1;

    /**
     * Holds NONE until initNetType or a broadcast updates it.
     */
    public static int APP_NETTYPE = NetUtil.NETWORK_TYPE_NONE;

    private static int SERVICE_NETTYPE = NetUtil.NETWORK_TYPE_NONE;

    private static ArrayList<NetworkListener> networkListeners = new ArrayList<NetworkListener>();

    public interface NetworkListener {
        void NetworkChangeNotify(int netWorkType);
    }

    /**
     * A listener already in the list, compared by equals, is not added again, so it is called once
     * per change.
     */
    public static void registerNetworkListener(NetworkListener netWorkListener) {
        if (!networkListeners.contains(netWorkListener)) {
            networkListeners.add(netWorkListener);
        }
    }

    public static void unregisterNetworkListener(NetworkListener netWorkListener) {
        if (networkListeners.contains(netWorkListener)) {
            networkListeners.remove(netWorkListener);
        }
    }

    /**
     * Sets the stored type silently, so a later broadcast that reports the same type triggers no
     * notification.
     */
    public static void initNetType(Context context) {
        int actualNetWorkType = NetUtil.getNetworkState(context
                .getApplicationContext());
        if (actualNetWorkType != APP_NETTYPE) {
            APP_NETTYPE = actualNetWorkType;
        }
    }

    private static void notifyNetworkChange(int netWorkType) {
        // The stored type is updated before the listeners run, so a listener that reads
        // APP_NETTYPE sees the new value. Listeners are called in registration order on the
        // calling thread.
        if (netWorkType != APP_NETTYPE) {
            APP_NETTYPE = netWorkType;
            for (NetworkListener listener : networkListeners) {
                listener.NetworkChangeNotify(netWorkType);
            }
        }
    }

    private int registType = REGIST_TYPE_APP;

    public NetWorkChangeReceiver() {

    }

    /**
     * Any value other than the two REGIST_TYPE constants leaves the default, REGIST_TYPE_APP, in
     * place.
     */
    public NetWorkChangeReceiver(int registType) {
        if (REGIST_TYPE_APP == registType
                || REGIST_TYPE_PC_CONN == registType) {
            this.registType = registType;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            int actualNetWorkType = NetUtil.getNetworkState(context);
            // Only receivers of REGIST_TYPE_APP forward the change, and any exception is swallowed
            // here.
            if (registType == REGIST_TYPE_APP) {
                notifyNetworkChange(actualNetWorkType);
            }
        } catch (Exception e) {
        }
    }
}
