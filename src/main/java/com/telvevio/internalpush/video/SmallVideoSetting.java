/*
 * Static entry point for embedding apps to drive a small-video push. init stores the context and
 * host callback, sets up the preference helpers and the video download task manager, and records
 * the service-down flag on the base class. notifyCloudDataUpdate fetches a config string from the
 * host callback and hands it to the SmallVideoSettingParseCloudData singleton for asynchronous
 * loading. The playability checks, startPlay and unInit delegate to that same singleton. All state
 * is static and every delegating call passes mContext, so init must run before any other method.
 */
package com.telvevio.internalpush.video;

import android.app.Activity;
import android.content.Context;

import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.imageDownload.ImageDownloadListener;
import com.telvevio.internalpush.ReportDataHelper;
import com.telvevio.internalpush.VideoPopManager;
import com.telvevio.internalpush.data.Info;
import com.telvevio.internalpush.data.SmallVideoSettingParseCloudData;
import com.telvevio.internalpush.utils.SharePreferenceHelper;
import com.telvevio.internalpush.utils.SharepreferrenceDown;
import com.telvevio.internalpush.video.videodown.VideoDownloadTaskManager;
import com.telvevio.internalpush.video.videointerface.IInnerPushVideoCallBack;
import com.telvevio.internalpush.video.videointerface.IVideoLoadCallBack;
import com.telvevio.internalpush.video.videointerface.IVideoPlayingCallBack;

public class SmallVideoSetting extends VideoManagerBase {

    /**
     * Created lazily by startPlay and kept for later calls, so one listener instance is reused.
     */
    private static IVideoPlayingCallBack mIVideoPlayingCallBack;
    /**
     * Read only inside notifyCloudDataUpdate, so it must be set before that call to reach the
     * load.
     */
    private static IVideoLoadCallBack mVideoLoadCallBack;
    public static IInnerPushVideoCallBack mInnerPushVideoCallBack;
    public static Context mContext;
    private static Activity sActivity;
    /**
     * Order is left margin, bottom margin, width, height, scene, which matches the show call in
     * the completion handler.
     */
    private static int[] sPlace;

    /**
     * 初始化
     */
    public static void init(Context context, boolean isServiceDown, IInnerPushVideoCallBack innerPushVideoCallBack) {

        mInnerPushVideoCallBack = innerPushVideoCallBack;

        mContext = context;

        SharePreferenceHelper.init(mContext);

        // 下载管理
        SharepreferrenceDown.init(mContext);

        // 视频下载任务管理初始化
        VideoDownloadTaskManager.getInstance().initTaskManager(mContext);

        // Stored as a static on VideoManagerBase, so the flag is shared with the base class.
        VideoManagerBase.isServiceDown = isServiceDown;
    }

    /**
     * 初始化，并设置图片下载监听
     */
    public static void init(Context context, boolean isServiceDown, IInnerPushVideoCallBack innerPushVideoCallBack, ImageDownloadListener listener) {
        init(context, isServiceDown, innerPushVideoCallBack);
        // The listener is applied only after the full init has run.
        setImageDownloadListener(listener);
    }

    /**
     * 播放器展示，播放等事件
     */
    public static void setVideoPlayingCallBack(IVideoPlayingCallBack videoPlayingCallBack) {
        // A null argument is ignored, so it cannot clear a listener that was registered earlier.
        if (videoPlayingCallBack != null) {
            SmallVideoSettingParseCloudData.getInstance(mContext).setShowVideoListener(videoPlayingCallBack);
        }
    }

    /**
     * 视频加载回调
     */
    public static void setVideoLoadCallBack(IVideoLoadCallBack videoLoadCallBack) {
        // A null argument keeps the load callback that was set earlier.
        if (videoLoadCallBack != null) {
            mVideoLoadCallBack = videoLoadCallBack;
        }
    }

    /**
     * 通知云控数据配置更新
     */
    public static void notifyCloudDataUpdate() {
        // No singleton can be obtained without a context, so an update before init is dropped
        // silently.
        if (mContext == null) return;

        LogUtil.d("通知到了-----" + mInnerPushVideoCallBack);
        if (mInnerPushVideoCallBack != null) {
            // The raw config for this section comes from the host and is passed on unchanged.
            String data = mInnerPushVideoCallBack.getVideoCofigData("section_small_video_setting");
            // 获取最新云控配置更新数据
            SmallVideoSettingParseCloudData.getInstance(mContext).startAsynLoadData(data, mInnerPushVideoCallBack, mVideoLoadCallBack);
        }
    }


    /**
     * 接入方通过调用此接口来判断当前视频push是否可以播
     */
    public static boolean isPlayable(int scene, boolean printLog) {
        // With printLog set, an event is reported before the check, and a failed check also
        // reports a cannot-show event with priority 0.
        if (printLog) {
            ReportDataHelper.getInst().reportNeituiApp(9, 19,
                    "", 0, "", 0, 0, 0);
        }

        boolean result = SmallVideoSettingParseCloudData.getInstance(mContext).isPlayable(scene);
        if (printLog && !result) {
            SmallVideoSettingParseCloudData.getInstance(mContext).reportCannotShow(0L);
        }
        return result;
    }

    /**
     * 接入方通过调用此接口来判断当前视频push命中主体是否可以播
     */
    public static boolean isHitTopPlayable(int scene, boolean printLog) {
        // Same flow as isPlayable, but both reports carry Info.HIT_TOP_APP_PRIORITY.
        if (printLog) {
            ReportDataHelper.getInst().reportNeituiApp(9, 19,
                    "", 0, "", 0, 0, Info.HIT_TOP_APP_PRIORITY);
        }

        boolean result = SmallVideoSettingParseCloudData.getInstance(mContext).isHitTopPlayable(scene);
        if (printLog && !result) {
            SmallVideoSettingParseCloudData.getInstance(mContext).reportCannotShow(Info.HIT_TOP_APP_PRIORITY);
        }
        return result;
    }

    /**
     * 接入方通过调用此接口来给视频命令播放
     */
    public static boolean startPlay(Activity act, int marginLeft, int marginBottom, int customWidth, int customHeight, int scene) {

        // The callback is created once; completions replay the arguments of the latest call.
        sActivity = act;
        sPlace = new int[]{marginLeft, marginBottom, customWidth, customHeight, scene};
        if (mIVideoPlayingCallBack == null) {
            mIVideoPlayingCallBack = new IVideoPlayingCallBack() {
                @Override
                public void onVideoShow() {

                }

                @Override
                public void onVideoComplete(boolean isUserStop) {
                    // Completion starts the next show only while the pop manager is not hidden, so
                    // hiding ends the chain; isUserStop plays no part.
                    if (!VideoPopManager.getInstance().isHide()) {
                        LogUtil.d("internal_push", "SmallVideoSettingParseCloudData    播放完成， 开始下一个展示");
                        SmallVideoSettingParseCloudData.getInstance(mContext).show(sActivity, sPlace[0], sPlace[1], sPlace[2], sPlace[3], sPlace[4]);
                    }
                }

                @Override
                public void onVideoClick() {

                }

                @Override
                public void onVideoShowFail(String msg) {

                }
            };
        }

        // The same instance is registered again on each call.
        SmallVideoSetting.setVideoPlayingCallBack(mIVideoPlayingCallBack);
        // The boolean returned by the singleton's show is returned to the caller unchanged.
        return SmallVideoSettingParseCloudData.getInstance(mContext).show(act, marginLeft, marginBottom, customWidth, customHeight, scene);
    }

    /**
     * 反初始化，释放资源
     */
    public static void unInit() {
        // Base resources are released even before init, but the singleton is released only when a
        // context exists.
        unInitBase();
        if (mContext != null) {
            SmallVideoSettingParseCloudData.getInstance(mContext).unInit();
        }
    }

}
