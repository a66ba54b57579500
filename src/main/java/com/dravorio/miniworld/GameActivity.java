package com.dravorio.miniworld;

import android.os.Bundle;

import com.torsavo.cnchannel.nativeutil.GameBaseActivity;
import com.unity3d.player.UnityPlayer;

/**
 * The launcher activity: the channel's game activity showing the Unity player view.
 */
public class GameActivity extends GameBaseActivity {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
