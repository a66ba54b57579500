/*
 * Single no-argument callback, run when a video has closed.
 */
package com.telvevio.internalpush;

public interface OnVideoClosedListener {
    void onVideoClosed();
}
