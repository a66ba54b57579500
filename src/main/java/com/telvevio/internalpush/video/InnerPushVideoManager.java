/*
 * Keeps one settings parser for the reward-video section, built on the first init and bound to the
 * player activity. Later init calls only replace the callback, the listener and the shared service
 * flag. notifyCloudDataUpdate reloads the parser with the config the callback returns for its
 * section. The play checks and startPlay answer false until init has run.
 */
package com.telvevio.internalpush.video;

import android.app.Activity;
import android.content.Context;

import com.telvevio.base.util.LogUtil;
import com.telvevio.base.util.imageDownload.ImageDownloadListener;
import com.telvevio.internalpush.TelvevioSDK;
import com.telvevio.internalpush.data.SmallVideoSettingParseCloudData;
import com.telvevio.internalpush.ui.InnerPushVideoActivity;
import com.telvevio.internalpush.video.videodown.VideoDownloadTaskManager;
import com.telvevio.internalpush.video.videointerface.IInnerPushVideoCallBack;
import com.telvevio.internalpush.video.videointerface.IVideoLoadCallBack;

/**
 * The full-screen rewarded promotion video (module 4): the small videos' rules and downloads over
 * the section "section_reward_video", played by InnerPushVideoActivity. Each video that comes on
 * disk lets the game show rewarded videos again (TelvevioSDK.isVideoCanshow).
 */
public class InnerPushVideoManager extends VideoManagerBase {
    /**
     * Replaced on every init; while it is null, notifyCloudDataUpdate does nothing.
     */
    public static IInnerPushVideoCallBack mInnerPushVideoCallBack;
    private static SmallVideoSettingParseCloudData sParser;

    /**
     * Only success changes state; an error is logged and isVideoCanshow is left as it was.
     */
    private static final IVideoLoadCallBack sLoadCallBack = new IVideoLoadCallBack() {
        public void onLoadSuccess() {
            TelvevioSDK.isVideoCanshow = true;
        }

        public void onLoadError(int errorCode, String msg) {
            LogUtil.d("internal_push", "InnerPushVideoManager video not loaded " + errorCode + " " + msg);
        }
    };

    public static void init(Context context, boolean isServiceDown, IInnerPushVideoCallBack callBack, ImageDownloadListener listener) {
        mInnerPushVideoCallBack = callBack;
        VideoDownloadTaskManager.getInstance().initTaskManager(context);
        // The parser is built once, so a later init keeps the first context and section.
        if (sParser == null) {
            sParser = new SmallVideoSettingParseCloudData(context, "section_reward_video", 4, InnerPushVideoActivity.ACTION_PLAY_STATUS) {
                @Override
                protected void showVideo(Activity act, int leftMargin, int bottomMargin, int width, int height, String dataJson) {
                    // Margins, size and act are ignored: the activity starts from the parser's own
                    // context with the raw JSON, which is why startPlay can pass null and zeros.
                    InnerPushVideoActivity.invokeActivity(mContext, dataJson);
                }
            };
        }
        // This flag is static on VideoManagerBase and shared with the other managers, so the last
        // init of any of them sets it.
        VideoManagerBase.isServiceDown = isServiceDown;
        setImageDownloadListener(listener);
    }

    public static void notifyCloudDataUpdate() {
        if (sParser != null && mInnerPushVideoCallBack != null) {
            sParser.startAsynLoadData(mInnerPushVideoCallBack.getVideoCofigData(sParser.getSectionName()), mInnerPushVideoCallBack, sLoadCallBack);
        }
    }

    /**
     * isNewPlayer has no effect on the result; the same holds for isHitTopPlayable below.
     */
    public static boolean isPlayable(int scene, boolean isNewPlayer) {
        return sParser != null && sParser.isPlayable(scene);
    }

    public static boolean isHitTopPlayable(int scene, boolean isNewPlayer) {
        return sParser != null && sParser.isHitTopPlayable(scene);
    }

    /** Opens the player on the first video that can show; false when none can. */
    public static boolean startPlay(int scene) {
        return sParser != null && sParser.show(null, 0, 0, 0, 0, scene);
    }
}
