package com.telvevio.internalpush.video.videodown;

import android.content.Context;

/**
 * Downloads the promotion videos into the cache.
 */
public class VideoDownloadTaskManager {
    private static final VideoDownloadTaskManager sInstance = new VideoDownloadTaskManager();

    public static VideoDownloadTaskManager getInstance() {
        return sInstance;
    }

    public void initTaskManager(Context context) {
    }

    public void downVideo(long proId, String pkgName, String url, String fileName, String bgImg, String iconImg,
                          long priority, int scene, VideoDownloaderTask.VideoDownloadTaskListener listener) {
    }
}
