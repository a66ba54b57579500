/*
 * A singleton shared by the video managers. initUIVideo installs a logging load callback for the
 * settings video, then asks each manager to read the current cloud data. The managers then ask it
 * for section config through getVideoCofigData and for images through getBitmap, which caches each
 * URL as a local file on a background thread. It also forwards the full-screen player's close to
 * the game's listener, when one is set.
 */
package com.telvevio.internalpush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.telvevio.base.util.BackgroundThread;
import com.telvevio.base.util.Configure;
import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.RuntimeCheck;
import com.telvevio.base.util.imageDownload.BitmapListener;
import com.telvevio.base.util.imageDownload.ImageDownloadListener;
import com.telvevio.internalpush.utils.CommonUtil;
import com.telvevio.internalpush.utils.imgutil.ImagePathUtil;
import com.telvevio.internalpush.video.InnerPushVideoManager;
import com.telvevio.internalpush.video.SmallVideoResult;
import com.telvevio.internalpush.video.SmallVideoSetting;
import com.telvevio.internalpush.video.videointerface.IVideoLoadCallBack;
import com.telvevio.internalpush.video.videointerface.IInnerPushVideoCallBack;

import java.io.File;

/**
 * The video managers' callback: their cloud sections, their images, and the game's listener of
 * the full-screen video's close.
 */
public class TelvevioPromotionVideoCallBack implements IInnerPushVideoCallBack, ImageDownloadListener {
    /**
     * Created eagerly, so getInstance never returns null and every caller shares the one listener
     * field.
     */
    private static final TelvevioPromotionVideoCallBack sInstance = new TelvevioPromotionVideoCallBack();
    private OnVideoClosedListener mVideoClosedListener;

    public static TelvevioPromotionVideoCallBack getInstance() {
        return sInstance;
    }

    /**
     * Hands the settings video its load callback, then lets each video manager read the cloud
     * config it already has.
     */
    public void initUIVideo(Context context) {
        // Set first, so it is in place before the managers are told below to read the cloud data.
        SmallVideoSetting.setVideoLoadCallBack(new IVideoLoadCallBack() {
            public void onLoadSuccess() {
                LogUtil.d("internal_push", "settings small video loaded");
            }

            public void onLoadError(int errorCode, String msg) {
                LogUtil.d("internal_push", "settings small video not loaded " + errorCode + " " + msg);
            }
        });
        SmallVideoSetting.notifyCloudDataUpdate();
        SmallVideoResult.notifyCloudDataUpdate();
        InnerPushVideoManager.notifyCloudDataUpdate();
    }

    public void setVideoClosedListener(OnVideoClosedListener listener) {
        mVideoClosedListener = listener;
    }

    /** Called by the full-screen video player when it closes. */
    public void onVideoClosed() {
        // With no listener set, the close is dropped.
        if (mVideoClosedListener != null) {
            mVideoClosedListener.onVideoClosed();
        }
    }

    @Override
    public String getVideoCofigData(String section) {
        // Reads the stored section for the current function type, the same type whose sections the
        // cloud receiver flags.
        return ImagePathUtil.getInstance().getCloudData(Configure.getCloudFunctionType(), section);
    }

    @Override
    public void onDataUpdate(int type) {
        // Only logged; the video managers take no action on updates here.
        LogUtil.d("internal_push", "TelvevioPromotionVideoCallBack.onDataUpdate type:" + type);
    }

    @Override
    public void getBitmap(final String imgUrl, final BitmapListener listener) {
        // Disk and network work run off the caller's thread. The listener is then called on that
        // background thread, not the UI thread.
        BackgroundThread.post(new Runnable() {
            public void run() {
                // The local path is derived from the URL under "video_img", so a file saved
                // earlier is reused without a download.
                File file = new File(ImagePathUtil.getImgLocalPath(RuntimeCheck.mContext, "video_img", imgUrl));
                // Short-circuit: the download is tried only when the file is missing. A failed
                // download or an undecodable file gives null, which leads to onFailed.
                Bitmap bitmap = file.exists() || CommonUtil.download(imgUrl, file) ? BitmapFactory.decodeFile(file.getPath()) : null;
                if (bitmap != null) {
                    listener.onSuccessed(bitmap, imgUrl, file.getPath());
                } else {
                    listener.onFailed(imgUrl, "not loaded");
                }
            }
        });
    }
}
