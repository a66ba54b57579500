/*
 * Runs the channel's interstitial and rewarded-video ads from AdsFactory through the Adtiming SDK
 * under Robolectric. A proxy IAdListener records each callback as name(first argument), in order.
 * pass() advances the main looper's clock. closeAd() presses the close button on the latest
 * dialog, which is how a shown ad ends.
 */
package com.torsavo.cnchannel.channel.ad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.aiming.mdt.sdk.ad.videoad.VideoAd;
import com.dravorio.miniworld.GameActivity;
import com.telvevio.ad.adtimingsdk.StaticReset;
import com.telvevio.ad.adtimingsdk.TELVEVIOAdtimingSDK;
import com.torsavo.cnchannel.base.ad.IAd;
import com.torsavo.cnchannel.base.ad.IAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsFactoryTest {

    private static void pass(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void closeAd() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.closeButton).performClick();
        // Idling after the click lets the close callbacks, and any reload they start, run before
        // the next step.
        shadowOf(getMainLooper()).idle();
    }

    /** The channel's ads as ChannelAdsInit / AsyncLoadAd / AsyncCanShowAd / AsyncShowAd use them. */
    @Test
    public void channelAdsLoadShowAndRewardThroughAdtiming() throws Exception {
        StaticReset.clear(TELVEVIOAdtimingSDK.class, AdsFactory.class);
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        List<String> events = new ArrayList<>();
        IAdListener listener = (IAdListener) Proxy.newProxyInstance(IAdListener.class.getClassLoader(),
                new Class<?>[]{IAdListener.class}, (p, m, a) -> {
                    // Only the first argument is recorded; its text is empty for every callback
                    // except the reward, which shows true.
                    events.add(m.getName() + "(" + a[0] + ")");
                    return null;
                });

        // Type 1 gives the interstitial and type 2 the rewarded video, as the callback names each
        // one produces show.
        IAd inter = AdsFactory.getInstance().getAdInstance(1, listener);
        inter.initSdk(activity);
        IAd video = AdsFactory.getInstance().getAdInstance(2, listener);
        video.initSdk(activity);
        inter.prepareAd(activity, true);
        video.prepareAd(activity, true);
        // Nothing can be shown before the load delay passes, and after 1000 ms both ads report
        // loaded.
        assertFalse(inter.showAd(activity));
        pass(1000);
        assertEquals(Arrays.asList("IInterstitialOnAdLoaded()", "IRewardVideoOnAdLoaded()"), events);

        assertTrue(inter.canAdShow(activity));
        assertTrue(inter.showAd(activity));
        closeAd();
        assertTrue(video.showAd(activity));
        // The video must play for VideoAd.PLAY_MS before closing for the reward to come, and the
        // reward arrives before the video's close. Meanwhile the interstitial reloads by itself
        // after being closed.
        pass(VideoAd.PLAY_MS);
        closeAd();
        assertFalse(video.showAd(activity)); // the next video is still loading
        assertEquals(Arrays.asList("IInterstitialOnAdLoaded()", "IRewardVideoOnAdLoaded()", "IInterstitialOnAdOpening()",
                "IInterstitialOnAdClosed()", "IRewardVideoOnAdOpening()", "IInterstitialOnAdLoaded()",
                "IRewardVideoOnAdRewarded(true)", "IRewardVideoOnAdClosed()"), events);
    }
}
