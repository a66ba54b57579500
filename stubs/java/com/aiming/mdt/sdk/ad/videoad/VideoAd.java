/*
 * Stand-in for the AdTiming ad SDK (com.aiming.mdt.sdk): a rewarded-video ad. Loads as
 * InterstitialAd does. show of a ready ad opens the placeholder screen (AdScreen) and starts the
 * video, which plays PLAY_MS: at its end onADFinish(true); closed earlier, onADFinish(false).
 * onADClose follows the close.
 */
package com.aiming.mdt.sdk.ad.videoad;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aiming.mdt.sdk.ad.AdScreen;

public class VideoAd {
    /**
     * A fixed length for every video in this stub, whereas the real SDK's rewarded videos last as
     * long as the served ad's own video.
     */
    public static final long PLAY_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private VideoAdListener listener;
    private boolean ready;
    private boolean finished;
    private Dialog screen;

    private final Runnable videoEnd = new Runnable() {
        @Override
        public void run() {
            finished = true;
            listener.onADFinish(true);
        }
    };

    public VideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        AdScreen.load(handler, placementId, () -> {
            ready = true;
            listener.onADReady();
        }, message -> listener.onADFail(message));
    }

    public boolean isReady() {
        return ready;
    }

    public void show(final Context context) {
        if (!ready) {
            return;
        }
        ready = false;
        finished = false;
        AdScreen.onMain(() -> {
            screen = AdScreen.show(context, "Rewarded video", new Runnable() {
                @Override
                public void run() {
                    listener.onADClick();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    screen = null;
                    handler.removeCallbacks(videoEnd);
                    if (!finished) {
                        listener.onADFinish(false);
                    }
                    listener.onADClose();
                }
            });
            listener.onADStarted();
            handler.postDelayed(videoEnd, PLAY_MS);
        });
    }

    public void destroy(Context context) {
        handler.removeCallbacksAndMessages(null);
        ready = false;
        if (screen != null) {
            screen.setOnDismissListener(null);
            screen.dismiss();
            screen = null;
        }
    }
}
