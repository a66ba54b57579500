package com.telvevio.internalpush.video.videodown;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.NetUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the promotion videos into the cache (cache/innerpush_video/<file>), two at a time.
 * A request for a file already being downloaded waits on that download. Listeners hear the
 * outcome on the main thread, with the codes of VideoDownloaderTask.
 */
public class VideoDownloadTaskManager {
    private static final VideoDownloadTaskManager sInstance = new VideoDownloadTaskManager();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Map<String, VideoDownloaderTask> mTasks = new HashMap<>();
    private Context mContext;

    public static VideoDownloadTaskManager getInstance() {
        return sInstance;
    }

    public void initTaskManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The file is kept under fileName; a file already there is answered at once. The images and
     * the priority are not used here.
     */
    public void downVideo(long proId, String pkgName, String url, String fileName, String bgImg, String iconImg,
                          long priority, int scene, VideoDownloaderTask.VideoDownloadTaskListener listener) {
        File file = new File(new File(mContext.getCacheDir(), "innerpush_video"), fileName);
        if (file.length() > 0) {
            complete(listener, VideoDownloaderTask.CODE_CACHED, file.getPath());
        } else if (TextUtils.isEmpty(url)) {
            complete(listener, VideoDownloaderTask.CODE_NO_URL, "");
        } else if (!NetUtil.isNetworkAvailable(mContext)) {
            complete(listener, VideoDownloaderTask.CODE_NO_NETWORK, "");
        } else {
            synchronized (mTasks) {
                VideoDownloaderTask task = mTasks.get(file.getPath());
                if (task == null) {
                    LogUtil.d("internal_push", "VideoDownloadTaskManager.downVideo pro_id:" + proId + " " + url);
                    task = new VideoDownloaderTask(url, file);
                    mTasks.put(file.getPath(), task);
                    mExecutor.execute(task);
                }
                task.mListeners.add(listener);
            }
        }
    }

    void onTaskDone(VideoDownloaderTask task, int code, String path) {
        synchronized (mTasks) {
            mTasks.remove(task.mFile.getPath());
        }
        for (VideoDownloaderTask.VideoDownloadTaskListener listener : task.mListeners) {
            complete(listener, code, path);
        }
    }

    private void complete(final VideoDownloaderTask.VideoDownloadTaskListener listener, final int code, final String path) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onComplete(code, path);
            }
        });
    }
}
