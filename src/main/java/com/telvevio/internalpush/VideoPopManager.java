package com.telvevio.internalpush;

import android.app.Activity;

/**
 * The floating small video over the game (settings and result-page videos).
 */
public class VideoPopManager {
    private static final VideoPopManager sInstance = new VideoPopManager();

    public static VideoPopManager getInstance() {
        return sInstance;
    }

    public void setAttributes(float heightScale, String settingIconUrl, String resultIconUrl, String showCountInDay) {
    }

    public void setRect(int footerHeight, int footerWidth) {
    }

    public void setHide(boolean hide) {
    }

    public boolean isHide() {
        return false;
    }

    public void hide(Activity activity) {
    }

    public void show(Activity activity, int leftMargin, int bottomMargin, int width, int height, String json, int module) {
    }
}
