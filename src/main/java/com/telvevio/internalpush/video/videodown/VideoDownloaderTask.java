package com.telvevio.internalpush.video.videodown;

/**
 * One video download.
 */
public class VideoDownloaderTask {

    public interface VideoDownloadTaskListener {
        void onComplete(int code, String localPath);
    }
}
