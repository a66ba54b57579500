/*
 * Shows one interstitial or open-screen entry passed as JSON and hands every user action to the
 * matching promotion object. A tap on the background or button goes to onClickAd, the close button
 * goes to onClickClose and back goes to onBackPressed, and each then ends the activity. The
 * button's top edge sits at the entry's fraction of the screen height.
 */
package com.telvevio.internalpush.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telvevio.base.util.Commons;
import com.telvevio.internalpush.IPromotion;
import com.telvevio.internalpush.InsertScreen;
import com.telvevio.internalpush.OpenScreen;
import com.telvevio.internalpush.data.InfoForShowInsertScreen;

/**
 * A full-screen promotion (interstitial, or open screen for extra "module" 1): the background
 * image, the button image at its place and a close button. Background and button open the
 * target; close and back close it.
 */
public class InsertScreenActivity extends Activity {
    public static final String EXTRA_JSON = "json";
    public static final String EXTRA_MODULE = "module";

    private IPromotion mPromotion;
    private InfoForShowInsertScreen mInfo;

    public static void invokeActivity(Context context, String json, int module) {
        Intent intent = new Intent(context, InsertScreenActivity.class);
        intent.putExtra(EXTRA_JSON, json);
        intent.putExtra(EXTRA_MODULE, module);
        Commons.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only module 1 picks the open screen; a missing extra or any other value picks the
        // interstitial.
        mPromotion = getIntent().getIntExtra(EXTRA_MODULE, 6) == 1 ? OpenScreen.getInst() : InsertScreen.getInst();
        mInfo = new InfoForShowInsertScreen(getIntent().getStringExtra(EXTRA_JSON));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        View.OnClickListener open = new View.OnClickListener() {
            public void onClick(View v) {
                mPromotion.onClickAd(InsertScreenActivity.this, mInfo);
                finish();
            }
        };
        ImageView bg = new ImageView(this);
        bg.setId(android.R.id.background);
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // decodeFile returns null for a missing or unreadable file, which leaves the background
        // blank but still clickable.
        bg.setImageBitmap(BitmapFactory.decodeFile(mInfo.getBgImagePath()));
        bg.setOnClickListener(open);
        root.addView(bg, new FrameLayout.LayoutParams(-1, -1));
        // With no button path the button is left out, and only the background opens the target.
        if (!TextUtils.isEmpty(mInfo.getBtnImagePath())) {
            ImageView button = new ImageView(this);
            button.setId(android.R.id.button1);
            button.setImageBitmap(BitmapFactory.decodeFile(mInfo.getBtnImagePath()));
            button.setOnClickListener(open);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            // The offset is the screen height times the percentage, truncated: 1920 px at 0.75
            // gives a 1440 px top margin, and 0 puts the button at the top.
            lp.topMargin = (int) (getResources().getDisplayMetrics().heightPixels * mInfo.getBtnLayoutPercentage());
            root.addView(button, lp);
        }
        Button close = new Button(this);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPromotion.onClickClose(InsertScreenActivity.this, mInfo);
                finish();
            }
        });
        // Added last, so it lies above the image and the button in the frame and stays tappable.
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.END | Gravity.TOP));
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        // The promotion hears of back first; super.onBackPressed then finishes the activity.
        mPromotion.onBackPressed(this, mInfo);
        super.onBackPressed();
    }
}
