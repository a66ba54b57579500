package com.telvevio.internalpush.video;

import android.app.Activity;
import android.content.Context;

import com.telvevio.base.util.imageDownload.ImageDownloadListener;
import com.telvevio.internalpush.video.videointerface.IInnerPushVideoCallBack;

/**
 * The result page's floating small video.
 */
public class SmallVideoResult {

    public static void init(Context context, boolean isServiceDown, IInnerPushVideoCallBack callBack, ImageDownloadListener listener) {
    }

    public static void notifyCloudDataUpdate() {
    }

    public static boolean isPlayable(int scene, boolean isNewPlayer) {
        return false;
    }

    public static boolean startPlay(Activity activity, int leftMargin, int bottomMargin, int width, int height, int scene) {
        return false;
    }
}
