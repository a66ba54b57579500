/*
 * Single hook that fetches the image at a URL and reports the outcome to a BitmapListener.
 */
package com.telvevio.base.util.imageDownload;

public interface ImageDownloadListener {
    void getBitmap(String imgUrl, BitmapListener listener);
}
