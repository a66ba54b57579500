package com.telvevio.base.util;

import android.app.Activity;

/**
 * A floating (GIF) icon over the game that opens a URL.
 */
public class GifIconUtil {

    public static void show(Activity activity, int leftMargin, int bottomMargin, int width, int height, String iconUrl, String toUrl) {
    }

    public static void hide(Activity activity) {
    }
}
