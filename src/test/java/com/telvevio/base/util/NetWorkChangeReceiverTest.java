/*
 * Tests NetWorkChangeReceiver and NetUtil.getNetworkState against Robolectric's
 * ConnectivityManager shadow, with setNetwork installing an active NetworkInfo of a given type and
 * subtype. The listener test shows that listeners are called only when the network type code
 * changes, starting from the type recorded by initNetType. The code test maps Wi-Fi, EDGE, UMTS, a
 * disconnected network and a null context to NetUtil's codes.
 */
package com.telvevio.base.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetWorkChangeReceiverTest {

    private static void setNetwork(ConnectivityManager cm, int type, int subType, boolean connected) {
        // The detailed state and the plain state are set together, so the NetworkInfo's connected
        // state matches the connected flag.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, subType, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void listenersHearEachChangeOfNetworkType() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final List<Integer> heard = new ArrayList<>();
        NetWorkChangeReceiver.NetworkListener listener = new NetWorkChangeReceiver.NetworkListener() {
            @Override
            public void NetworkChangeNotify(int netWorkType) {
                heard.add(netWorkType);
            }
        };
        // Listeners are registered statically, so the finally block unregisters this one to keep
        // it from hearing later tests.
        NetWorkChangeReceiver.registerNetworkListener(listener);
        try {
            setNetwork(cm, ConnectivityManager.TYPE_WIFI, 0, true);
            // initNetType records Wi-Fi as the current type, so the first broadcast, still on
            // Wi-Fi, is not a change.
            NetWorkChangeReceiver.initNetType(context);
            NetWorkChangeReceiver receiver = new NetWorkChangeReceiver();
            Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
            // Trace of the four broadcasts: Wi-Fi again gives no call, LTE gives 4G, LTE again
            // gives no call, and a null network gives NONE. The result is [4G, NONE].
            receiver.onReceive(context, change);
            setNetwork(cm, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
            receiver.onReceive(context, change);
            receiver.onReceive(context, change);
            shadowOf(cm).setActiveNetworkInfo(null);
            receiver.onReceive(context, change);
            assertEquals(List.of(NetUtil.NETWORK_TYPE_4G, NetUtil.NETWORK_TYPE_NONE), heard);
        } finally {
            NetWorkChangeReceiver.unregisterNetworkListener(listener);
        }
    }

    @Test
    public void networkTypeCodes() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        setNetwork(cm, ConnectivityManager.TYPE_WIFI, 0, true);
        assertEquals(NetUtil.NETWORK_TYPE_WIFI, NetUtil.getNetworkState(context));
        setNetwork(cm, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        assertEquals(NetUtil.NETWORK_TYPE_2G, NetUtil.getNetworkState(context));
        setNetwork(cm, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true);
        assertEquals(NetUtil.NETWORK_TYPE_3G, NetUtil.getNetworkState(context));
        // A mobile LTE network that is not connected counts as NONE, not 4G.
        setNetwork(cm, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, false);
        assertEquals(NetUtil.NETWORK_TYPE_NONE, NetUtil.getNetworkState(context));
        // A null context gives UNKNOWN.
        assertEquals(NetUtil.NETWORK_TYPE_UNKNOWN, NetUtil.getNetworkState(null));
    }
}
