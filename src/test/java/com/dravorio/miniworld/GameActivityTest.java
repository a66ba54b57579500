/*
 * Starts GameActivity under Robolectric and checks three things: the application is a GameApp, the
 * first child of the content view is a UnityPlayer, and UnityPlayer.currentActivity is the started
 * activity.
 */
package com.dravorio.miniworld;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void startShowsTheUnityPlayer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(activity, UnityPlayer.currentActivity);
    }
}
