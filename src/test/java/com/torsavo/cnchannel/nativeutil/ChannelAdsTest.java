/*
 * Runs the channel ad flow end to end under Robolectric and checks the exact order of the messages
 * it sends to Unity. It launches the game activity, starts ads for the Unity object "AdObj" and
 * answers the permission screen. It then loads ad type 1 and ad type 2, which the expected
 * messages show to be the interstitial and the rewarded video. Each is shown and then closed
 * through its dialog's close button, with the main looper's clock advanced by hand between the
 * steps.
 */
package com.torsavo.cnchannel.nativeutil;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.aiming.mdt.sdk.ad.videoad.VideoAd;
import com.dravorio.miniworld.GameActivity;
import com.telvevio.ad.adtimingsdk.StaticReset;
import com.telvevio.ad.adtimingsdk.TELVEVIOAdtimingSDK;
import com.torsavo.cnchannel.base.permission.PermissonActivity;
import com.torsavo.cnchannel.channel.ad.AdsFactory;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelAdsTest {

    /**
     * Advances the main looper's virtual clock by ms and runs every task due by then; 1000 ms is
     * enough for the AdScreen.load delay of 500 ms to pass.
     */
    private static void pass(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Clicks the close button of the newest dialog, which dismisses the ad. The idle that follows
     * runs the main-looper work the dismissal queues, so the close messages exist before the next
     * step.
     */
    private static void closeAd() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds the expected Unity messages: unity("X()") gives ["AdObj.HandleCNChannelAdImplX()"],
     * matching the object name passed to ChannelAdsInit.
     */
    private static List<String> unity(String... events) {
        List<String> out = new ArrayList<>();
        for (String e : events) out.add("AdObj.HandleCNChannelAdImpl" + e);
        return out;
    }

    @Test
    public void channelAdsGiveUnityLoadedClosedAndRewardedMessages() throws Exception {
        StaticReset.clear(TELVEVIOAdtimingSDK.class, AdsFactory.class);
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Application app = activity.getApplication();
        // Granted before init, so the permission screen finds nothing left to ask.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        UnityPlayer.MESSAGES.clear();
        ChannelNativeUtility cnu = ChannelNativeUtility.getInstance();
        cnu.ChannelAdsInit(activity, "AdObj");
        shadowOf(getMainLooper()).idle();
        // ChannelName "gp": the ads start after the permission screen answers (all granted: at once)
        Intent permission = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(PermissonActivity.class, permission).setup();
        shadowOf(getMainLooper()).idle();

        cnu.AsyncLoadAd(1);
        cnu.AsyncLoadAd(2);
        pass(1000);
        assertTrue(cnu.AsyncCanShowAd(1));
        assertTrue(cnu.AsyncShowAd(1));
        closeAd();
        assertTrue(cnu.AsyncShowAd(2));
        closeAd(); // closed before its end: no reward
        pass(1000); // both reloaded after their close
        assertTrue(cnu.AsyncShowAd(2));
        // Plays the rewarded video for its full length before closing it; the expected messages
        // show this close reporting (1), while the earlier early close reported (0).
        pass(VideoAd.PLAY_MS);
        closeAd();
        assertEquals(unity("InterstitialOnAdLoaded()", "RewardVideoOnAdLoaded()", "InterstitialOnAdOpening()",
                "InterstitialOnAdClosed()", "RewardVideoOnAdOpening()", "RewardVideoOnAdClosed(0)", "RewardVideoOnAdRewarded(0)",
                "InterstitialOnAdLoaded()", "RewardVideoOnAdLoaded()", "RewardVideoOnAdOpening()",
                "RewardVideoOnAdClosed(1)", "RewardVideoOnAdRewarded(1)"), UnityPlayer.MESSAGES);
    }
}
