package com.telvevio.base.util.webview.util;

/**
 * Holds the feedback page address from the push SDK's configuration.
 */
public class FeedbackUtil {
    private static String sFeedbackUrl;

    public static void setFeedbackUrl(String url) {
        sFeedbackUrl = url;
    }
}
