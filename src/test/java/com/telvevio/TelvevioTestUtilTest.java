/*
 * Tests the ad test panel that TelvevioTestUtil.showAdTestUI adds over the Unity view. Each panel
 * button sends one Unity message carrying the ids typed into the fields. The app id is saved in
 * the "save_ad_set" preferences, and the load callbacks change the button labels. The second test
 * checks that a saved app id fills the field instead of the one passed in.
 */
package com.telvevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dravorio.miniworld.GameActivity;
import com.telvevio.libadtestforunity.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TelvevioTestUtilTest {

    @Test
    public void panelButtonsSendTheirUnityMessages() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Clears saved settings so the given "app-1" is used rather than an id left by another
        // test.
        activity.getSharedPreferences("save_ad_set", Context.MODE_PRIVATE).edit().clear().commit();
        UnityPlayer.MESSAGES.clear();
        TelvevioTestUtil.showAdTestUI(activity, "AdTest", "app-1");
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup unityView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The panel is the only child added to the Unity view.
        assertEquals(1, unityView.getChildCount());

        ((EditText) activity.findViewById(R.id.et_set_iron_interstitial_ad_unit_id)).setText("inter-1");
        ((EditText) activity.findViewById(R.id.et_set_iron_rw_ad_unit_id)).setText("video-1");
        // The clicks in this order must each send exactly one message, in the same order. The set
        // button sends InitAdSDK with the app id, and the request and show buttons send the unit
        // ids typed above.
        for (int id : new int[]{R.id.set_ad_id, R.id.request_interstitial_ad, R.id.interstitial_ad,
                R.id.request_video_ad, R.id.reward_video_ad}) {
            activity.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList("AdTest.InitAdSDK(app-1)", "AdTest.RequestInterstitialAd(inter-1)",
                "AdTest.ShowInterstitialAd(inter-1)", "AdTest.RequestRewardVideoAd(video-1)",
                "AdTest.ShowRewardVideoAd(video-1)"), UnityPlayer.MESSAGES);
        // Pressing set saves the app id under key_app_id.
        assertEquals("app-1", activity.getSharedPreferences("save_ad_set", Context.MODE_PRIVATE).getString("key_app_id", ""));

        Button show = activity.findViewById(R.id.interstitial_ad);
        // After the request, the show button reads as loading until onInterstitialAdLoaded
        // switches it to the show label. A failed video load switches the video button to the fail
        // label.
        assertEquals(activity.getString(R.string.loading_interstitial_ad), show.getText().toString());
        TelvevioTestUtil.onInterstitialAdLoaded();
        assertEquals(activity.getString(R.string.show_interstitial_ad), show.getText().toString());
        TelvevioTestUtil.onRewardedVideoAdFailedToLoad();
        assertEquals(activity.getString(R.string.fail_load_reward_video_ad),
                ((Button) activity.findViewById(R.id.reward_video_ad)).getText().toString());
    }

    @Test
    public void savedAppIdWinsOverTheGivenOne() {
        Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        activity.getSharedPreferences("save_ad_set", Context.MODE_PRIVATE).edit().putString("key_app_id", "saved").commit();
        TelvevioTestUtil.showAdTestUI(activity, "AdTest", "given");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ((EditText) activity.findViewById(R.id.et_set_iron_app_id)).getText().toString());
    }
}
