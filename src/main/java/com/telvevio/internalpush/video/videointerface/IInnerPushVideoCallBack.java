/*
 * Video ad request callback that adds a string lookup by key to the shared callback.
 */
package com.telvevio.internalpush.video.videointerface;

import com.telvevio.base.util.callback.ICommCallback;

/**
 * 视频广告请求结果回调
 */
public interface IInnerPushVideoCallBack extends ICommCallback {
    String getVideoCofigData(String key);
}
