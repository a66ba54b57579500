/*
 * Drives the native-ad bridge from a real activity under Robolectric. It reads the messages sent
 * to the game object from UnityPlayer.MESSAGES and checks the overlay's views. Time moves only
 * when the main looper is idled, so the close-button delay is checked against simulated
 * milliseconds. tearDown destroys the bridge and runs its posted work, so no ad or overlay carries
 * into the next test.
 */
package com.telvevio.maxnativead;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.dravorio.miniworld.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UnityNativeAdInterfaceTest {

    @After
    public void tearDown() {
        UnityNativeAdInterface.destroy();
        shadowOf(getMainLooper()).idle();
    }

    private static void pass(long ms) {
        // Advances the main looper's clock by ms and runs every task due within that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void overlayShowsTheLoadedAdWithItsCloseButtonAfterTheDelay() throws Exception {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        UnityPlayer.MESSAGES.clear();
        // Sets the ad unit and the receiving object. Messages are recorded as Object.Method(args).
        UnityNativeAdInterface.initialize("max-unit", "MaxObj");
        UnityNativeAdInterface.showNativeAd(); // nothing loaded: closed at once
        assertEquals(Collections.singletonList("MaxObj.HandleOnNativeAdClosed()"), UnityPlayer.MESSAGES);
        UnityPlayer.MESSAGES.clear();

        UnityNativeAdInterface.loadNativeAd();
        // One second of looper time lets the load finish and send OnNativeAdLoaded.
        pass(1000);
        assertTrue(UnityNativeAdInterface.isNativeAdReady());
        String loaded = UnityPlayer.MESSAGES.get(0);
        assertTrue(loaded, loaded.startsWith("MaxObj.OnNativeAdLoaded({"));
        // The payload is the text from the first brace up to, but not including, the final closing
        // parenthesis.
        JSONObject json = new JSONObject(loaded.substring(loaded.indexOf('{'), loaded.length() - 1));
        assertEquals("USD", json.getString("currency"));
        assertEquals("NATIVE", json.getString("adFormat"));
        assertEquals("max-unit", json.getString("adUnitIdentifier"));
        assertEquals("US", json.getString("countryCode"));
        UnityPlayer.MESSAGES.clear();

        // first show: the paid impression shows the close button at once
        UnityNativeAdInterface.showNativeAd();
        // The looper is run before the views are inspected, so work the show posted to the main
        // thread has taken effect.
        shadowOf(getMainLooper()).idle();
        View close = activity.findViewById(com.dravorio.miniworld.R.id.close_ad_button);
        // The overlay container is found as the close button's parent, and its visibility stands
        // for the whole overlay.
        View container = (View) close.getParent();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals("Stand-in native ad",
                ((TextView) container.findViewById(com.dravorio.miniworld.R.id.title_text_view)).getText().toString());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("MaxObj.OnNativeAdShowed()", UnityPlayer.MESSAGES.get(0));
        assertTrue(UnityPlayer.MESSAGES.get(1).startsWith("MaxObj.OnNativeAdRevenuePaid({"));
        close.performClick();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals("MaxObj.HandleOnNativeAdClosed()", UnityPlayer.MESSAGES.get(2));
        // Exactly three messages: showed, revenue paid and closed.
        assertEquals(3, UnityPlayer.MESSAGES.size());

        // the same ad again: no new impression, so the button waits for its delay
        UnityPlayer.MESSAGES.clear();
        // With a 2000 ms delay, at 1900 ms the overlay is up but the button is still gone. 200 ms
        // later, at 2100 ms, the button appears.
        UnityNativeAdInterface.setCloseButtonDelay(2000);
        UnityNativeAdInterface.showNativeAd();
        pass(1900);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        pass(200);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(Arrays.asList("MaxObj.OnNativeAdShowed()", "MaxObj.HandleOnNativeAdClosed()"), UnityPlayer.MESSAGES);
    }
}
