/*
 * Declares one no-argument hook, onVideoDownloadFinish, which passes no result or error data.
 */
package com.telvevio.internalpush.video.videointerface;

public interface IVideoDownloadFinishCallback {
	public void onVideoDownloadFinish();
}
