/*
 * Runs one download on the manager's pool and hands the outcome to
 * VideoDownloadTaskManager.onTaskDone. That call drops the task from the in-flight map and tells
 * every listener gathered while it ran.
 */
package com.telvevio.internalpush.video.videodown;

import com.telvevio.internalpush.utils.CommonUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One video download into the cache, through a temporary file.
 */
public class VideoDownloaderTask implements Runnable {
    /** Codes of onComplete: 0 downloaded, 1000 already cached, 1 no URL, 8 no network, -1 failed. */
    public static final int CODE_DOWNLOADED = 0;
    public static final int CODE_CACHED = 1000;
    public static final int CODE_NO_URL = 1;
    public static final int CODE_NO_NETWORK = 8;
    public static final int CODE_FAILED = -1;

    public interface VideoDownloadTaskListener {
        void onComplete(int code, String localPath);
    }

    private final String mUrl;
    final File mFile;
    /**
     * Copy-on-write because the manager adds listeners from other threads while a task may be
     * finishing and reading this list.
     */
    final List<VideoDownloadTaskListener> mListeners = new CopyOnWriteArrayList<>();

    VideoDownloaderTask(String url, File file) {
        mUrl = url;
        mFile = file;
    }

    @Override
    public void run() {
        // An empty file counts as failed even when download returns true; a 200 with an empty body
        // yields CODE_FAILED (-1).
        boolean done = CommonUtil.download(mUrl, mFile) && mFile.length() > 0;
        VideoDownloadTaskManager.getInstance().onTaskDone(this, done ? CODE_DOWNLOADED : CODE_FAILED, done ? mFile.getPath() : "");
    }
}
