package com.telvevio.internalpush.video.videointerface;

/**
 * 视频广告的过程事件回调
 */
public interface IVideoPlayingCallBack {
	/** 视频广告展示 */
	void onVideoShow();
	/** 视频广告展示失败 */
	void onVideoShowFail(String msg);
	/** 视频广告播放完成 */
	void onVideoComplete(boolean skip);
	/** 视频广告内点击 */
	void onVideoClick();
}
