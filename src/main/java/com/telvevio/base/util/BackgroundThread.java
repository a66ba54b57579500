package com.telvevio.base.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for short jobs, started at the first post.
 */
public class BackgroundThread {
    private static Handler sHandler;

    public static synchronized void post(Runnable runnable) {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread("telvevio_background");
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        sHandler.post(runnable);
    }
}
