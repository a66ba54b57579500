/*
 * Static helpers for Unity ad code: a weak handle to the host activity, and a connectivity
 * receiver that tells a named Unity game object when a network is present. Registering stores that
 * object name and one shared receiver, and unregistering frees the slot again. The receiver skips
 * the first broadcast and then sends onNetWorkAviable through UnitySendMessage on each later
 * broadcast that finds an active network.
 */
package com.telvevio.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;

public class AdUtils {

    /**
     * Weak, so this static field does not keep a finished activity alive; getActivityRef returns
     * null before init or once the activity has been collected.
     */
    private static WeakReference<Activity> mActRef;

    public static void init(Activity act) {
        mActRef = new WeakReference<Activity>(act);
    }

    public static Activity getActivityRef() {
        if (mActRef == null) {
            return null;
        }
        return mActRef.get();
    }
    ////////////////////////////网络变化监听的广播//////////////////////////////////////////
    private static NetWorkChangeReceiver mNetWorkChangeReceiver;
    private static String mGameObjNameOfMsgReceiver;
    /**
     * Shared by all registrations and never set back to true, so only the first broadcast since
     * class load is skipped; a receiver registered again later notifies from its first broadcast.
     */
    private static boolean isFirstNet = true;

    public static void registeredNetWorkChangeReceiver(Activity act, String objName) {
        // Only one receiver at a time: a second call is ignored, even with a different object
        // name, and the first name is kept.
        if (mNetWorkChangeReceiver != null || act == null) {
            return;
        }
        mGameObjNameOfMsgReceiver = objName;
        mNetWorkChangeReceiver = new NetWorkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        act.registerReceiver(mNetWorkChangeReceiver, intentFilter);
        Log.d("networkChange", "registeredNetWorkChangeReceiver");
    }

    public static void unregisteredNetWorkChangeReceiver(Activity act) {
        if (mNetWorkChangeReceiver == null || act == null) {
            return;
        }
        try {
            act.unregisterReceiver(mNetWorkChangeReceiver);
            // Cleared only after unregisterReceiver returns; if it throws, the field stays set and
            // later registrations are refused.
            mNetWorkChangeReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class NetWorkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                Log.d("networkChange", "NetWorkChangeReceiver");
                ConnectivityManager manager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();

                if (info != null) {
                    // 首次广播不通知，之后网络恢复时通知Unity
                    if (!isFirstNet) {
                        Log.d("networkChange", "network work again");

                        if (!TextUtils.isEmpty(mGameObjNameOfMsgReceiver)) {
                            UnityPlayer.UnitySendMessage(mGameObjNameOfMsgReceiver, "onNetWorkAviable","");
                        }
                    }
                }
                isFirstNet = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
