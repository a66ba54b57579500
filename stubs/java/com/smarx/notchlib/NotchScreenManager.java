/*
 * Stand-in for the notch library's NotchScreenManager (com.smarx.notchlib, outside code no registry
 * serves). It does the work on Android's own DisplayCutout (API 28+); there is no vendor code for
 * older devices, which report no notch.
 */
package com.smarx.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.util.ArrayList;

public class NotchScreenManager {

    private static final NotchScreenManager sInstance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return sInstance;
    }

    /** Lets the window draw into the cutout on the short edges. */
    public void setDisplayInNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    /** Answers once the decor view is attached, with the cutout's bounding rects if there is one. */
    public void getNotchInfo(Activity activity, final INotchScreen.NotchScreenCallback callback) {
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
                info.notchRects = new ArrayList<Rect>();
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        info.hasNotch = true;
                        info.notchRects = cutout.getBoundingRects();
                    }
                }
                callback.onResult(info);
            }
        });
    }
}
