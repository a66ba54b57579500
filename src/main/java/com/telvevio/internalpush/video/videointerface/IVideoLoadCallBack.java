/*
 * Reports a load outcome: a no-argument success hook, or an error code with a message.
 */
package com.telvevio.internalpush.video.videointerface;

public interface IVideoLoadCallBack {
	/** 视频广告加载成功 */
	public void onLoadSuccess();
	/** 视频广告加载失败 */
	public void onLoadError(int errorCode, String msg);
}
