/*
 * Drives one parser for the result section and remembers the activity and placement of the last
 * startPlay. The completion callback uses them to show the next video in the same spot while
 * VideoPopManager reports the pop-up as showing. init builds the parser once and attaches that
 * callback. notifyCloudDataUpdate reloads the parser from the callback's config, and isPlayable
 * can report each query and each refusal.
 */
package com.telvevio.internalpush.video;

import android.app.Activity;
import android.content.Context;

import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.imageDownload.ImageDownloadListener;
import com.telvevio.internalpush.ReportDataHelper;
import com.telvevio.internalpush.VideoPopManager;
import com.telvevio.internalpush.data.SmallVideoSettingParseCloudData;
import com.telvevio.internalpush.video.videodown.VideoDownloadTaskManager;
import com.telvevio.internalpush.video.videointerface.IInnerPushVideoCallBack;
import com.telvevio.internalpush.video.videointerface.IVideoLoadCallBack;
import com.telvevio.internalpush.video.videointerface.IVideoPlayingCallBack;

/**
 * The result page's floating small video (module 11): the settings small video's rules, downloads
 * and pop-up over the section "section_small_video_result". As there, a video that ends is
 * followed by the next one while the pop-up is not hidden.
 */
public class SmallVideoResult extends VideoManagerBase {
    private static IInnerPushVideoCallBack mInnerPushVideoCallBack;
    private static SmallVideoSettingParseCloudData sParser;
    /**
     * Set only by startPlay and held until the next call; while it is null, completions start no
     * further video.
     */
    private static Activity sActivity;
    /**
     * Order is left margin, bottom margin, width, height, scene, matching the arguments of show.
     */
    private static int[] sPlace;

    /**
     * Both outcomes are only logged; unlike the reward video, loading here changes no game state.
     */
    private static final IVideoLoadCallBack sLoadCallBack = new IVideoLoadCallBack() {
        public void onLoadSuccess() {
            LogUtil.d("internal_push", "result small video loaded");
        }

        public void onLoadError(int errorCode, String msg) {
            LogUtil.d("internal_push", "result small video not loaded " + errorCode + " " + msg);
        }
    };

    private static final IVideoPlayingCallBack sPlayingCallBack = new IVideoPlayingCallBack() {
        public void onVideoShow() {
        }

        public void onVideoShowFail(String msg) {
        }

        public void onVideoComplete(boolean skip) {
            // Each finished or skipped video chains to the next in the stored place until the
            // pop-up is hidden; sPlace is never null here because startPlay sets it together with
            // sActivity.
            if (!VideoPopManager.getInstance().isHide() && sActivity != null) {
                sParser.show(sActivity, sPlace[0], sPlace[1], sPlace[2], sPlace[3], sPlace[4]);
            }
        }

        public void onVideoClick() {
        }
    };

    public static void init(Context context, boolean isServiceDown, IInnerPushVideoCallBack callBack, ImageDownloadListener listener) {
        mInnerPushVideoCallBack = callBack;
        VideoDownloadTaskManager.getInstance().initTaskManager(context);
        if (sParser == null) {
            sParser = new SmallVideoSettingParseCloudData(context, "section_small_video_result", 11, VideoPopManager.ACTION_SMALL_VIDEO_RESULT_PLAY_STATUS) {
            };
            // The listener is attached only when the parser is created, so repeated init calls do
            // not add it again.
            sParser.setShowVideoListener(sPlayingCallBack);
        }
        VideoManagerBase.isServiceDown = isServiceDown;
        setImageDownloadListener(listener);
    }

    public static void notifyCloudDataUpdate() {
        if (sParser != null && mInnerPushVideoCallBack != null) {
            sParser.startAsynLoadData(mInnerPushVideoCallBack.getVideoCofigData(sParser.getSectionName()), mInnerPushVideoCallBack, sLoadCallBack);
        }
    }

    /** Whether a video is ready; with printLog the ask is reported, and a no with its reason. */
    public static boolean isPlayable(int scene, boolean printLog) {
        if (sParser == null) {
            return false;
        }
        if (printLog) {
            // The query is reported before the check, so it is counted whether or not a video is
            // ready.
            ReportDataHelper.getInst().reportNeituiApp(11, 19, "", 0, "", 0, 0, 0);
        }
        boolean result = sParser.isPlayable(scene);
        if (printLog && !result) {
            // The refusal is reported only when printLog is set and no video can play.
            sParser.reportCannotShow(0L);
        }
        return result;
    }

    public static boolean startPlay(Activity activity, int leftMargin, int bottomMargin, int width, int height, int scene) {
        if (sParser == null) {
            return false;
        }
        // The activity and place are stored before show, so the completion callback replays with
        // exactly these values.
        sActivity = activity;
        sPlace = new int[]{leftMargin, bottomMargin, width, height, scene};
        return sParser.show(activity, leftMargin, bottomMargin, width, height, scene);
    }
}
