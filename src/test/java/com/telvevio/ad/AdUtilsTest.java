/*
 * Checks that the receiver registered by AdUtils sends Unity a message only when connectivity
 * comes back, and only after the first broadcast has set the starting state. The test sends
 * connectivity-change broadcasts to a Robolectric activity and switches the shadowed active
 * network between null and the activity's original NetworkInfo. After each step it reads
 * UnityPlayer.MESSAGES.
 */
package com.telvevio.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravorio.miniworld.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    /**
     * Idling the main looper runs the receiver's onReceive before the caller asserts. Without it,
     * the message list would not have changed yet when it is read.
     */
    private static void networkChanged(Activity activity) {
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void unityHearsWhenTheNetworkIsBackNotAtTheFirstBroadcast() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowConnectivityManager network = shadowOf(activity.getSystemService(ConnectivityManager.class));
        // The NetworkInfo that is active at the start is kept so that it can be restored later as
        // the connected state.
        NetworkInfo connected = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // MESSAGES is static and shared by every test, so it is emptied before the receiver is
        // registered.
        UnityPlayer.MESSAGES.clear();
        AdUtils.registeredNetWorkChangeReceiver(activity, "NetObj");

        networkChanged(activity); // the first broadcast only records the state
        network.setActiveNetworkInfo(null);
        networkChanged(activity); // lost: nothing to tell
        assertEquals(Collections.emptyList(), UnityPlayer.MESSAGES);

        network.setActiveNetworkInfo(connected);
        networkChanged(activity);
        assertEquals(Collections.singletonList("NetObj.onNetWorkAviable()"), UnityPlayer.MESSAGES);

        // Once the receiver is unregistered, a further broadcast must add nothing, so the size
        // stays at 1.
        AdUtils.unregisteredNetWorkChangeReceiver(activity);
        networkChanged(activity);
        assertEquals(1, UnityPlayer.MESSAGES.size());
    }
}
