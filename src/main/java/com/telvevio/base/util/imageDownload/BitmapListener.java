/*
 * Reports a fetch result: the bitmap, URL and path on success, or the URL and a message on
 * failure.
 */
package com.telvevio.base.util.imageDownload;

import android.graphics.Bitmap;

public interface BitmapListener {
    void onSuccessed(Bitmap bitmap, String url, String path);

    void onFailed(String url, String msg);
}
