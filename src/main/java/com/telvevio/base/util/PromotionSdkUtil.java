/*
 * Starts and stops the promotion SDK as a whole. The static sInit flag makes a repeated init or
 * uninit do nothing, and the class lock orders concurrent calls.
 */
package com.telvevio.base.util;

import android.content.Context;

import com.telvevio.internalpush.TelvevioSDK;
import com.telvevio.internalpush.video.SmallVideoSetting;

/**
 * Starts the promotion SDK once (settings, reports, cloud config and cards, videos) until it is
 * stopped.
 */
public class PromotionSdkUtil {
    private static boolean sInit = false;

    public static synchronized void promotionSdkInit(Context context) {
        if (sInit) {
            return;
        }
        // The flag is set before the four init calls, so if any of them throws, the flag stays
        // true and later calls do not try again.
        sInit = true;
        Context app = context.getApplicationContext();
        TelvevioSDK.init(app);
        TelvevioSDK.initData(app);
        TelvevioSDK.initInnerPush(app);
        TelvevioSDK.initVideo(app);
    }

    public static synchronized void promotionSdkUninit() {
        if (!sInit) {
            return;
        }
        sInit = false;
        TelvevioSDK.unInit();
        SmallVideoSetting.unInit();
    }
}
