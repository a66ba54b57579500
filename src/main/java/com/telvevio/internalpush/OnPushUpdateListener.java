/*
 * Single no-argument callback for notice that push data was updated.
 */
package com.telvevio.internalpush;

public interface OnPushUpdateListener {
    void onPushDataUpdate();
}
