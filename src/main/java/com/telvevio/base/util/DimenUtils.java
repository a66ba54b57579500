/*
 * Public entry point for dp-to-pixel conversion, delegating to the package-private Commons.dp2px.
 */
package com.telvevio.base.util;

import android.content.Context;

public class DimenUtils {

    public static int dp2px(Context context, int dp) {
        return Commons.dp2px(context, dp);
    }
}
