/*
 * Turns notch detection and screen size queries into plain string results. getNotchInfo switches
 * to the UI thread and uses the shared NotchScreenManager to let the activity draw into the notch
 * area. It then passes the notch flag and cutout rectangles back through the caller's callback.
 * ChannelToolsGetScreenSize returns the display's real pixel size as a width_height string.
 */
package com.smarx.notchlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class NotchScreenUtils {

    static private String TAG = "NotchScreenUtils";
    private static NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();
    /**
     * Holds the most recent notch result, written on the UI thread inside the manager callback.
     */
    private static boolean isNotchScreen = false;
    public static void getNotchInfo(final Activity activity, final INotchScreen.NotchUtilsCallback notchCallback) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"getNotchInfo start");
                notchScreenManager.setDisplayInNotch(activity);
                notchScreenManager.getNotchInfo(activity, new INotchScreen.NotchScreenCallback() {
                    @Override
                    public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                        isNotchScreen = notchScreenInfo.hasNotch;
                        // Each non-null rect becomes left-top-right-bottom, joined with
                        // underscores. For rects (0,0,100,80) and (980,0,1080,80) this gives
                        // 0-0-100-80_980-0-1080-80, and with no notch it stays empty.
                        String params = "";
                        if (notchScreenInfo.hasNotch) {
                            int i = 0;
                            for (Rect rect : notchScreenInfo.notchRects) {
                                if(rect != null){
                                    if(i == 0){
                                        params = params + rect.left + "-" + rect.top + "-" + rect.right + "-" + rect.bottom;
                                    }else{
                                        params = params + "_" + rect.left + "-" + rect.top + "-" + rect.right + "-" + rect.bottom;
                                    }
                                }
                                // The index also advances for null rects, so a null first rect
                                // makes the next one start with an underscore.
                                i++;
                            }
                        }
                        Log.d(TAG, "Is this screen notch? " + notchScreenInfo.hasNotch + " rectInfo:" + params);
                        // The flag is sent as the string 1 or 0 alongside the rect string.
                        notchCallback.onResult(isNotchScreen ? "1" : "0", params);
                    }
                });
            }
        });
    }

    public static String ChannelToolsGetScreenSize(Activity activity){
        if(null == activity){
            Log.d(TAG, "ChannelToolsGetScreenSize activity is null");
            // A null activity yields an empty string instead of a size.
            return "";
        }
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        int realw = dm.widthPixels;
        int realh = dm.heightPixels;
        try {
            // Real size includes system decorations; fall back to metrics if unavailable
            Point size = new Point();
            // Invoked by reflection, so any lookup or call failure is caught below and the
            // DisplayMetrics values stay in place.
            display.getClass().getMethod("getRealSize", Point.class).invoke(display, size);
            realw = size.x;
            realh = size.y;
        } catch (Throwable t) {

        }
        // For a 1080 by 2340 display this yields 1080_2340.
        String sizeStr = String.valueOf(realw) + "_" + String.valueOf(realh);
        Log.d(TAG, "ChannelToolsGetScreenSize sizeStr = " + sizeStr);
        return sizeStr;

    }
}
