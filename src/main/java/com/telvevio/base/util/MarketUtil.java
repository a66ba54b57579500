package com.telvevio.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;

public class MarketUtil {
    private static String sUserAgent;

    public static void openBrowserByUrl(Activity activity, String url) {
        Commons.startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Keeps the system web view's user agent; a device without a web view leaves it unset.
     */
    public static void initUserAgent(Context context) {
        try {
            sUserAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            LogUtil.printStackTrace("MarketUtil", e);
        }
    }
}
