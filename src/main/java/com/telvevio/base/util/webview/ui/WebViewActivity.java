/*
 * Opens a URL inside the app. The static starter puts the URL and an int type into the intent, and
 * onCreate loads that URL into the layout's WebView. init stores two feedback ids in static
 * fields, which every instance shares for the life of the process.
 */
package com.telvevio.base.util.webview.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvevio.base.util.Commons;
import com.telvevio.base.util.R;

/**
 * Shows a web page in the app: JavaScript on, links open in the same view, back walks its history.
 */
public class WebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TYPE = "type";

    private static int sFeedbackAppId;
    private static int sFeedbackProductId;

    private WebView mWebView;

    public static void init(Context context, int feedbackAppId, int feedbackProductId) {
        sFeedbackAppId = feedbackAppId;
        sFeedbackProductId = feedbackProductId;
    }

    /**
     * A context that is not an Activity gets NEW_TASK added to the intent.
     */
    public static void StartWebViewActivity(Context context, String url, int type) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TYPE, type);
        Commons.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain a WebView with id webview, because onCreate and onBackPressed
        // both use the field that is set from it.
        setContentView(R.layout.com_telvevio_webview);
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public void onBackPressed() {
        // canGoBack is checked first, so the default back handling closes the activity only when
        // the WebView has no history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
