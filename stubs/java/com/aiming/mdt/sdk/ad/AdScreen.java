/*
 * Part of the stand-in for the AdTiming ad SDK (com.aiming.mdt.sdk): the full-screen placeholder
 * that an interstitial or rewarded-video ad shows: a solid panel with its label, a "Learn more"
 * button (android:id/button1, a click on the ad) and a close button "X" (android:id/closeButton).
 * Closing it, or pressing back, ends the ad. Ads are shown on the main thread whatever thread asks.
 * It also holds the load rule of every ad kind (load).
 */
package com.aiming.mdt.sdk.ad;

import com.aiming.mdt.sdk.AdtAds;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdScreen {

    public static final long LOAD_MS = 500;

    public interface LoadFail {
        void onFail(String message);
    }

    /**
     * Answers a load LOAD_MS later on the handler: a failure before AdtAds.init has succeeded or for
     * an empty placement id, else ready.
     */
    public static void load(Handler handler, final String placementId, final Runnable onReady, final LoadFail onFail) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!AdtAds.isInitialized()) {
                    onFail.onFail("SDK not initialized");
                } else if (TextUtils.isEmpty(placementId)) {
                    onFail.onFail("no fill: empty placement id");
                } else {
                    onReady.run();
                }
            }
        }, LOAD_MS);
    }

    public static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static Dialog show(Context context, String label, final Runnable onClick, final Runnable onClose) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.rgb(230, 120, 20));
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setTextSize(28);
        panel.addView(text);
        Button more = new Button(context);
        more.setId(android.R.id.button1);
        more.setText("Learn more");
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        panel.addView(more);
        Button close = new Button(context);
        close.setId(android.R.id.closeButton);
        close.setText("X");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        panel.addView(close);
        dialog.setContentView(panel);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClose.run();
            }
        });
        dialog.show();
        return dialog;
    }
}
