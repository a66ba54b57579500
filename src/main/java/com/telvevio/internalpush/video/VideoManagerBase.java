package com.telvevio.internalpush.video;

import com.telvevio.base.util.imageDownload.ImageDownloadListener;
import com.telvevio.cloudconfig.CloudHelper;

/**
 * State shared by the video managers, and the cloud receiver that hands each of them every new
 * cloud config.
 */
public class VideoManagerBase {
    public static boolean isServiceDown = false;
    /** Normal (not hit-top) videos are downloaded only while this is set. */
    public static boolean mAllowLoadData = true;
    protected static ImageDownloadListener mImageDownloadListener;
    private static final CloudHelper.Receiver sCloudVideoReceiver = new CloudHelper.Receiver() {
        public void onCloudDataUpdate() {
            SmallVideoSetting.notifyCloudDataUpdate();
            SmallVideoResult.notifyCloudDataUpdate();
            InnerPushVideoManager.notifyCloudDataUpdate();
        }
    };

    public static CloudHelper.Receiver getCloudVieoReceiver() {
        return sCloudVideoReceiver;
    }

    protected static void setImageDownloadListener(ImageDownloadListener listener) {
        mImageDownloadListener = listener;
    }

    protected static void unInitBase() {
        mImageDownloadListener = null;
    }
}
