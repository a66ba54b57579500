/*
 * Lets callers ask the host to open a web view at a URL.
 */
package com.telvevio.internalpush;

public interface IOpenWebViewActivity {
    public void startWebViewActivity(String url);
}
