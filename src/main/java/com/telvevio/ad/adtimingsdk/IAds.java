/*
 * Contract for one ad wrapper: activity lifecycle, back-press and activity-result hooks, one
 * IAdListener for events, requestAd to start loading, and isCanShow to check for a ready ad before
 * show.
 */
package com.telvevio.ad.adtimingsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * One ad wrapper: activity lifecycle hooks and the load-then-show flow.
 */
public interface IAds {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPaused(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void setListener(IAdListener listener);

    boolean isCanShow();

    void show();

    void requestAd();

    boolean onBackPressed();

    boolean activityResult(int requestCode, int resultCode, Intent data);
}
