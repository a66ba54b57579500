/*
 * Plays a small-video entry's local file full screen and reports its progress. The entry arrives
 * as JSON in the intent and is rebuilt in onCreate; its package, pro id, scene and priority tag
 * each report. Every playback event goes through VideoPopManager with ACTION_PLAY_STATUS and
 * whether the video finished. close() is the single exit for the close button, back and playback
 * errors.
 */
package com.telvevio.internalpush.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.telvevio.base.util.Commons;
import com.telvevio.internalpush.ReportDataHelper;
import com.telvevio.internalpush.TelvevioPromotionVideoCallBack;
import com.telvevio.internalpush.VideoPopManager;
import com.telvevio.internalpush.data.InfoForShowSmallVideo;
import com.telvevio.internalpush.data.SmallVideoSettingParseCloudData.VideoProgressStatusReceiver;
import com.telvevio.internalpush.utils.CommonUtil;

/**
 * The rewarded promotion video, full screen (module 4): a tap on the video opens its target, the
 * close button or back closes it and tells the game's OnVideoClosedListener. Its events go to the
 * rewarded video's parser as the small videos' do.
 */
public class InnerPushVideoActivity extends Activity {
    public static final String ACTION_PLAY_STATUS = "com.telvevio.reward_video.Progress_notify";
    private static final String EXTRA_JSON = "json";
    private InfoForShowSmallVideo mInfo;
    /**
     * Set only when playback reaches its end. close uses it to send a completion status for an
     * unfinished video, with the flag false.
     */
    private boolean mComplete;

    public static void invokeActivity(Context context, String json) {
        Intent intent = new Intent(context, InnerPushVideoActivity.class);
        intent.putExtra(EXTRA_JSON, json);
        Commons.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives an entry with default fields, including a null video path.
        mInfo = new InfoForShowSmallVideo(getIntent().getStringExtra(EXTRA_JSON));
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        video.setId(android.R.id.button1);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                mComplete = true;
                notifyStatus(VideoProgressStatusReceiver.STATUS_ON_VIDEO_COMPLETE, null);
            }
        });
        video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener, and mComplete stays false.
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyStatus(VideoProgressStatusReceiver.STATUS_ON_VIDEO_SHOW_FAIL, "error " + what + " " + extra);
                // Because close follows the failure status, the receiver gets the failure and then
                // a completion carrying false.
                close();
                return true;
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The tap opens the target but leaves the video playing; only close ends the
                // activity.
                CommonUtil.JumpByType(InnerPushVideoActivity.this, mInfo, null);
                report(2);
                notifyStatus(VideoProgressStatusReceiver.STATUS_ON_VIDEO_CLICK, null);
            }
        });
        root.addView(video, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        Button close = new Button(this);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        setContentView(root);
        video.setVideoPath(mInfo.getVideoPath());
        video.start();
        // Sent as soon as start is requested, before any playback has happened.
        notifyStatus(VideoProgressStatusReceiver.STATUS_ON_VIDEO_SHOW, null);
    }

    private void close() {
        // Guards against a second exit, such as an error followed by back, so the close report and
        // the listener run only once.
        if (isFinishing()) {
            return;
        }
        report(3);
        // An early exit still sends a completion status, carrying false, so the receiver always
        // gets one.
        if (!mComplete) {
            notifyStatus(VideoProgressStatusReceiver.STATUS_ON_VIDEO_COMPLETE, null);
        }
        TelvevioPromotionVideoCallBack.getInstance().onVideoClosed();
        finish();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void report(int action) {
        // Reports under module 4, with action 2 for a click and 3 for a close, together with the
        // entry's scene and priority and an empty material URL.
        ReportDataHelper.getInst().reportNeituiApp(4, action, mInfo.getPkgName(), mInfo.getProId(), "", mInfo.getScene(), 0, mInfo.getPriority());
    }

    private void notifyStatus(int status, String errorInfo) {
        VideoPopManager.notifyStatus(this, ACTION_PLAY_STATUS, status, mComplete, errorInfo);
    }
}
