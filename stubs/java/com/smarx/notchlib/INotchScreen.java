/*
 * Stand-in for the notch library's INotchScreen (com.smarx.notchlib, outside code no registry
 * serves): the callback types NotchScreenUtils and Unity use.
 */
package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.List;

public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo info);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }

    /** Implemented by Unity (AndroidJavaProxy "com.smarx.notchlib.INotchScreen$NotchUtilsCallback"). */
    interface NotchUtilsCallback {
        void onResult(String isNotch, String rectInfo);
    }
}
