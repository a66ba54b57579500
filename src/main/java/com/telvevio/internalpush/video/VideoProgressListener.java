/*
 * Contract for a video's show, show-failure, completion and click events.
 */
package com.telvevio.internalpush.video;

public interface VideoProgressListener {
    void onVideoShow();

    void onVideoShowFail(String msg);

    /**
     * 播放完成
     */
    void onVideoComplete(boolean isUserStop);

    void onVideoClick();
}
