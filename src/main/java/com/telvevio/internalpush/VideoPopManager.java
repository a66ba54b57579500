package com.telvevio.internalpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.telvevio.internalpush.data.InfoForShowSmallVideo;
import com.telvevio.internalpush.data.SmallVideoSettingParseCloudData.VideoProgressStatusReceiver;
import com.telvevio.internalpush.utils.CommonUtil;

/**
 * The floating small video over the game (settings and result-page videos): a muted video at the
 * bottom-left margins of the activity's content, and a close button. Its events go out as the
 * broadcast its parser listens for: 1 shown, 2 complete, 3 clicked, 4 failed.
 */
public class VideoPopManager {
    public static final String ACTION_SMALL_VIDEO_RESULT_PLAY_STATUS = "com.telvevio.small_result_video.Progress_notify";
    private static final String TAG_POP = "innerpush_video_pop";
    private static final VideoPopManager sInstance = new VideoPopManager();
    private float mHeightScale = 0.3f;
    private volatile boolean mHide = false;
    private int mFooterHeight;

    public static VideoPopManager getInstance() {
        return sInstance;
    }

    /** The height of a video given no size, as a fraction of the game's height; the rest are kept as given. */
    public void setAttributes(float heightScale, String settingIconUrl, String resultIconUrl, String showCountInDay) {
        if (heightScale > 0) {
            mHeightScale = heightScale;
        }
    }

    /** The height kept free at the bottom of the game: a video sits above it. */
    public void setRect(int footerHeight, int footerWidth) {
        mFooterHeight = footerHeight;
    }

    public void setHide(boolean hide) {
        mHide = hide;
    }

    public boolean isHide() {
        return mHide;
    }

    /** Removes the video from the activity, without telling its parser. */
    public void hide(final Activity activity) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                View pop = activity.getWindow().getDecorView().findViewWithTag(TAG_POP);
                if (pop != null) {
                    ((VideoView) pop.findViewById(android.R.id.button1)).stopPlayback();
                    ((ViewGroup) pop.getParent()).removeView(pop);
                }
            }
        });
    }

    /**
     * Shows the video of json (InfoForShowSmallVideo) for module 9 (settings) or 11 (result page);
     * a width or height of 0 or less gives a 16:9 video of the set fraction of the game's height.
     */
    public void show(final Activity activity, final int leftMargin, final int bottomMargin, final int width, final int height, String json, final int module) {
        mHide = false;
        final InfoForShowSmallVideo info = new InfoForShowSmallVideo(json);
        final String action = module == 11 ? ACTION_SMALL_VIDEO_RESULT_PLAY_STATUS : VideoProgressStatusReceiver.ACTION_SMALL_VIDEO_SETTING_PLAY_STATUS;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                final ViewGroup parent = activity.findViewById(android.R.id.content);
                int h = height > 0 && width > 0 ? height : (int) (parent.getHeight() * mHeightScale);
                int w = height > 0 && width > 0 ? width : h * 16 / 9;
                final FrameLayout pop = new FrameLayout(activity);
                pop.setTag(TAG_POP);
                pop.setBackgroundColor(Color.BLACK);
                final VideoView video = new VideoView(activity);
                video.setId(android.R.id.button1);
                video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVolume(0f, 0f);
                    }
                });
                video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        parent.removeView(pop);
                        notifyStatus(activity, action, VideoProgressStatusReceiver.STATUS_ON_VIDEO_COMPLETE, true, null);
                    }
                });
                video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        parent.removeView(pop);
                        notifyStatus(activity, action, VideoProgressStatusReceiver.STATUS_ON_VIDEO_SHOW_FAIL, false, "error " + what + " " + extra);
                        return true;
                    }
                });
                video.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CommonUtil.JumpByType(activity, info, null);
                        ReportDataHelper.getInst().reportNeituiApp(module, 2, info.getPkgName(), info.getProId(), "", info.getScene(), 0, info.getPriority());
                        notifyStatus(activity, action, VideoProgressStatusReceiver.STATUS_ON_VIDEO_CLICK, false, null);
                    }
                });
                pop.addView(video, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
                Button close = new Button(activity);
                close.setId(android.R.id.closeButton);
                close.setText("X");
                close.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // closed by the player: it stays hidden, no next video follows
                        mHide = true;
                        video.stopPlayback();
                        parent.removeView(pop);
                        ReportDataHelper.getInst().reportNeituiApp(module, 3, info.getPkgName(), info.getProId(), "", info.getScene(), 0, info.getPriority());
                        notifyStatus(activity, action, VideoProgressStatusReceiver.STATUS_ON_VIDEO_COMPLETE, false, null);
                    }
                });
                pop.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h, Gravity.START | Gravity.BOTTOM);
                lp.leftMargin = leftMargin;
                lp.bottomMargin = Math.max(bottomMargin, mFooterHeight);
                parent.addView(pop, lp);
                video.setVideoPath(info.getVideoPath());
                video.start();
                notifyStatus(activity, action, VideoProgressStatusReceiver.STATUS_ON_VIDEO_SHOW, false, null);
            }
        });
    }

    /** Sends a video's event to its parser (VideoProgressStatusReceiver), inside this app only. */
    public static void notifyStatus(Context context, String action, int status, boolean isCompleteView, String errorInfo) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(VideoProgressStatusReceiver.KEY_VIDEO_PROGRESS_STATUS, status);
        intent.putExtra(VideoProgressStatusReceiver.KEY_IS_COMPLETE_VIEW, isCompleteView);
        intent.putExtra(VideoProgressStatusReceiver.KEY_ERROR_INFO, errorInfo);
        context.sendBroadcast(intent);
    }
}
