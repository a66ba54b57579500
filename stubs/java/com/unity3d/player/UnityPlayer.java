/*
 * Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): the engine's view and
 * its message sink. The view is a plain FrameLayout with a solid background; its constructor sets
 * currentActivity. UnitySendMessage prints "UnitySendMessage obj.method(msg)" and keeps
 * "obj.method(msg)" in MESSAGES, which tests read and clear.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public static final List<String> MESSAGES = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(40, 60, 90));
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        String line = obj + "." + method + "(" + msg + ")";
        System.out.println("UnitySendMessage " + line);
        MESSAGES.add(line);
    }
}
