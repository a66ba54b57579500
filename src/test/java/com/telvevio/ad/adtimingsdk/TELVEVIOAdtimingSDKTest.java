/*
 * Exercises the Unity-facing interstitial and rewarded-video flow of TELVEVIOAdtimingSDK on the
 * Robolectric main looper. initForUnity starts the SDK, the request calls load ads, and the show
 * calls open a dialog whose buttons the test taps. Each event reaches Unity as an
 * "AdtObj.TELVEVIOAdtming…" message. Virtual time is advanced with idleFor, so loads, video
 * playback (VideoAd.PLAY_MS) and load retries all run as scheduled looper tasks. The SDK's static
 * fields are reset before each test so that an init or a loaded ad cannot carry over from an
 * earlier test.
 */
package com.telvevio.ad.adtimingsdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;

import com.aiming.mdt.sdk.ad.videoad.VideoAd;
import com.dravorio.miniworld.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TELVEVIOAdtimingSDKTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The SDK keeps its state in static fields. Clearing them before the new activity is built
        // makes every test start from an uninitialised SDK.
        StaticReset.clear(TELVEVIOAdtimingSDK.class);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        UnityPlayer.MESSAGES.clear();
    }

    private void initForUnity(String interId) {
        // Every test uses the same app key, empty third argument, video id and "AdtObj" receiver.
        // Only the interstitial id varies, and an empty one makes loads fail (see
        // failedLoadIsRetriedThreeTimes).
        TELVEVIOAdtimingSDK.initForUnity(activity, "adt-app-key", "", interId, "adt-video-id", "AdtObj");
    }

    private static void pass(long ms) {
        // Runs every main-looper task that falls due within ms of virtual time. The tests pass
        // 1000 ms as long enough for init plus one load.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps a button of the ad on screen (android:id/button1 "Learn more", closeButton "X"). */
    private static void tap(int id) {
        // The ad is taken to be the most recently created dialog, and the tap fails at once if
        // that dialog is not showing.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
        // Tapping close must dismiss the dialog. Tapping any other button, such as button1, may
        // leave it open.
        assertTrue(id != android.R.id.closeButton || !ad.isShowing());
    }

    private static List<String> unity(String... events) {
        List<String> out = new ArrayList<>();
        // Builds the expected message list. For example, unity("VideoClose()") gives
        // ["AdtObj.TELVEVIOAdtmingVideoClose()"].
        for (String e : events) out.add("AdtObj.TELVEVIOAdtming" + e);
        return out;
    }

    @Test
    public void interstitialLoadsShowsAndReloadsAfterClose() {
        initForUnity("adt-inter-id");
        // The request is made before init has finished. After pass, the single load message shows
        // that the request was kept and run afterwards.
        TELVEVIOAdtimingSDK.requestInterstitial(); // before init succeeds: replayed after it
        assertFalse(TELVEVIOAdtimingSDK.interstitialCanShow());
        pass(1000);
        assertEquals(unity("InterstitialAdLoaded()"), UnityPlayer.MESSAGES);

        assertTrue(TELVEVIOAdtimingSDK.interstitialCanShow());
        TELVEVIOAdtimingSDK.interstitialShow();
        tap(android.R.id.button1);
        tap(android.R.id.closeButton);
        assertEquals(unity("InterstitialAdLoaded()", "InterstitialClicked()", "InterstitialClose()"), UnityPlayer.MESSAGES);

        // the next ad loads after the close without a new request
        pass(1000);
        assertEquals(unity("InterstitialAdLoaded()", "InterstitialClicked()", "InterstitialClose()", "InterstitialAdLoaded()"), UnityPlayer.MESSAGES);
        assertTrue(TELVEVIOAdtimingSDK.interstitialCanShow());
    }

    @Test
    public void rewardedVideoRewardsOnlyWhenWatchedToTheEnd() {
        initForUnity("adt-inter-id");
        TELVEVIOAdtimingSDK.requestVideo();
        pass(1000);
        assertTrue(TELVEVIOAdtimingSDK.videoCanShow());

        TELVEVIOAdtimingSDK.videoShow();
        // Closing halfway through playback gives VideoClose without VideoFinish, so no reward is
        // reported.
        pass(VideoAd.PLAY_MS / 2);
        tap(android.R.id.closeButton);
        assertEquals(unity("VideoAdLoaded()", "VideoClose()"), UnityPlayer.MESSAGES);

        pass(1000); // reloaded after the close
        TELVEVIOAdtimingSDK.videoShow();
        tap(android.R.id.button1);
        // Letting the full PLAY_MS pass before closing puts VideoFinish ahead of VideoClose.
        pass(VideoAd.PLAY_MS);
        tap(android.R.id.closeButton);
        assertEquals(unity("VideoAdLoaded()", "VideoClose()", "VideoAdLoaded()", "VideoClicked()", "VideoFinish()", "VideoClose()"),
                UnityPlayer.MESSAGES);
    }

    @Test
    public void adsLoadAgainInTheNextActivityAfterDestroy() {
        initForUnity("adt-inter-id");
        TELVEVIOAdtimingSDK.requestInterstitial();
        TELVEVIOAdtimingSDK.requestVideo();
        pass(1000);
        // The SDK is destroyed, then initialised again on a fresh activity. The final dialog check
        // proves that the shown ad is built on the new activity, not on the destroyed one.
        TELVEVIOAdtimingSDK.onDestroy();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        initForUnity("adt-inter-id");
        UnityPlayer.MESSAGES.clear();
        TELVEVIOAdtimingSDK.requestInterstitial();
        TELVEVIOAdtimingSDK.requestVideo();
        pass(1000);
        assertEquals(unity("InterstitialAdLoaded()", "VideoAdLoaded()"), UnityPlayer.MESSAGES);
        TELVEVIOAdtimingSDK.interstitialShow();
        shadowOf(getMainLooper()).idle();
        assertSame(activity, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void failedLoadIsRetriedThreeTimes() {
        initForUnity("");
        TELVEVIOAdtimingSDK.requestInterstitial();
        // With an empty interstitial id every load fails. Ten seconds of virtual time covers the
        // first attempt plus three retries, so there are exactly four failure messages and no
        // fifth.
        pass(10000);
        String failed = "InterstitialAdLoadFailed(no fill: empty placement id)";
        assertEquals(unity(failed, failed, failed, failed), UnityPlayer.MESSAGES);
    }
}
