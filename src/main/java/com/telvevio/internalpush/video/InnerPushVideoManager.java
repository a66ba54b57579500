package com.telvevio.internalpush.video;

import android.content.Context;

import com.telvevio.base.util.imageDownload.ImageDownloadListener;
import com.telvevio.internalpush.video.videointerface.IInnerPushVideoCallBack;

/**
 * The full-screen rewarded promotion video.
 */
public class InnerPushVideoManager {
    public static IInnerPushVideoCallBack mInnerPushVideoCallBack;

    public static void init(Context context, boolean isServiceDown, IInnerPushVideoCallBack callBack, ImageDownloadListener listener) {
    }

    public static void notifyCloudDataUpdate() {
    }

    public static boolean isPlayable(int scene, boolean isNewPlayer) {
        return false;
    }

    public static boolean isHitTopPlayable(int scene, boolean isNewPlayer) {
        return false;
    }

    public static boolean startPlay(int scene) {
        return false;
    }
}
