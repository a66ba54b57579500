/*
 * Handles a click on a demo entry for the given promotion info.
 */
package com.telvevio.internalpush;

import android.content.Context;

import com.telvevio.internalpush.data.InfoForShow;

public interface IDemo {
    void onClickDemo(Context context, InfoForShow info);
}
