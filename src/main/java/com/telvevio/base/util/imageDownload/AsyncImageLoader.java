/*
 * Loads bitmaps by URL and hands them to a callback. It first checks memory through LoaderImpl,
 * which gets the soft-reference map, and otherwise fetches the image on a shared five-thread pool.
 * The singleton's constructor builds the shared state: the in-flight URL set, that map, and a
 * main-looper Handler. It then starts the pool, sets the LRU cache and points the loader at the
 * context's cache directory. On a memory miss a request claims its URL in the in-flight set and
 * runs getBitmapFromUrl on the pool. It then posts the callback to the main thread and releases
 * the URL only afterwards.
 */
package com.telvevio.base.util.imageDownload;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telvevio.base.util.LogUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片下载的工具类
 * <p>
 * 单例，通过AsyncImageLoader.getInst()获取实例。
 */
public class AsyncImageLoader {

    /**
     * Receives the bitmap and the URL it was requested for. A memory hit calls this on the
     * requesting thread; a download calls it on the main thread.
     */
    public interface ImageCallback {
        void onImageLoaded(Bitmap bitmap, String url);
    }

    /**
     * Holds the application context rather than the caller's, so this long-lived singleton does
     * not keep an Activity alive.
     */
    public Context mContext;
    private final static String TAG = "AsyncImageLoader";
    private static ExecutorService sExecutorService;//下载线程池
    /**
     * Holds the URLs with a download queued or running. It is synchronized because URLs are added
     * on the calling thread and removed on the main thread.
     */
    private static Set<String> sDownloadingSet;//正在下载的url
    private Handler handler;

    private static AsyncImageLoader mInst;

    private static LoaderImpl impl;

    private static Map<String, SoftReference<Bitmap>> sImageCache;

    /**
     * Only the context passed on the first call sets up the instance; later calls ignore their
     * argument.
     */
    public static AsyncImageLoader getInst(Context cxt) {
        if (mInst == null) {
            synchronized (AsyncImageLoader.class) {
                if (mInst == null) mInst = new AsyncImageLoader(cxt);
            }
        }
        return mInst;
    }

    private AsyncImageLoader(Context cxt) {
        mContext = cxt.getApplicationContext();
        sDownloadingSet = Collections.synchronizedSet(new HashSet<String>());
        sImageCache = new HashMap<String, SoftReference<Bitmap>>();
        impl = new LoaderImpl(sImageCache);
        handler = new Handler(Looper.getMainLooper());

        startThreadPoolIfNecessary();

        setLruCache(cxt);

        final File file = cxt.getCacheDir();
        if (file != null) {
            setCachedDir(file.getAbsolutePath());
        }

    }

    public void setLruCache(Context ctx) {
        impl.setLruCache(ctx);
    }

    /**
     * 是否开启硬盘缓存
     */
    public void setCache2File(boolean flag) {
        impl.setCache2File(flag);
    }

    public void setCachedDir(String cachedDir) {
        impl.setCachedDir(cachedDir);
    }

    /**
     * Replaces the pool with a new five-thread one when it is missing or has been shut down, so
     * later submissions still have a pool to run on.
     */
    public static void startThreadPoolIfNecessary() {
        if (sExecutorService == null || sExecutorService.isShutdown() || sExecutorService.isTerminated()) {
            sExecutorService = Executors.newFixedThreadPool(5);
        }
    }

    /**
     * 下载图片，默认缓存至内存
     *
     * @param imageUrl 图片url
     * @param callback 图片回调
     */
    public void downloadImage(String imageUrl, final ImageCallback callback) {
        downloadImage(imageUrl, true, callback);
    }

    /**
     * 下载图片
     * <p><strong>getBitmapFromUrl在子线程里，回调在主线程里</strong>
     *
     * @param imageUrl    图片url
     * @param cache2Memory 是否缓存至内存
     * @param callback    图片回调
     */
    public void downloadImage(final String imageUrl, final boolean cache2Memory, final ImageCallback callback) {
        try {
            Bitmap bitmap = impl.getBitmapFromMemory(mContext, imageUrl);
            LogUtil.d(TAG, "取出bitmap=" + bitmap);
            if (bitmap != null) {
                if (callback != null) {
                    callback.onImageLoaded(bitmap, imageUrl);
                }
            } else {

                // add returns false when the URL is already in flight. In that case the duplicate
                // request is dropped and its callback never fires.
                if (!sDownloadingSet.add(imageUrl)) {
                    LogUtil.d("###该图片正在下载，不能重复下载！");
                    return;
                }

                if (TextUtils.equals(Build.VERSION.RELEASE, "4.0.3")) {//防止内存溢出

                    if (mContext != null) {

                        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                        // Subtracts the heap the runtime has already reserved from the memory
                        // class, in MB. For example, a 48 MB class with 40 MB reserved leaves 8,
                        // which is below 10, so the load is skipped.
                        int canUseMem = am.getMemoryClass() - (int) (Runtime.getRuntime().totalMemory() / 1024 / 1024);

                        if (canUseMem < 10) {
                            // Releases the claim so that a later call for this URL can try again.
                            sDownloadingSet.remove(imageUrl);
                            return;
                        }

                    }
                }
                sExecutorService.submit(new Runnable() {
                    public void run() {
                        final Bitmap bitmap = impl.getBitmapFromUrl(mContext, imageUrl, cache2Memory);

                        // Delivers the result on the main thread, passing whatever
                        // getBitmapFromUrl returned unchanged.
                        handler.post(new Runnable() {
                            public void run() {
                                if (callback != null) {
                                    synchronized (callback) {
                                        callback.onImageLoaded(bitmap, imageUrl);
                                    }
                                }
                                // Released only after the callback runs, so requests for the same
                                // URL that arrive while a result is pending are dropped by the
                                // check above.
                                sDownloadingSet.remove(imageUrl);

                            }
                        });

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 预加载图片，不回调
     *
     * @param imgUrl 图片url
     */
    public void preLoadNextImage(String imgUrl) {
        // Passes no callback, so the image is fetched with cache2Memory true and nobody is
        // notified.
        downloadImage(imgUrl, null);
    }
}
