/*
 * Chooses and builds a c implementation for one ad, based on the ac.h check of the context.
 */
package com.com.bytedance.overseas.sdk.a;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.model.q;
import com.bytedance.sdk.openadsdk.utils.ac;

public class d {

    public static c a(Context context, q adInfo,
                      String adMethod) {
        boolean isAltScene = ac.h(context);
        // Each call builds a new object and caches nothing.
        return isAltScene
                ? new b(context, adInfo, adMethod)
                : new a(context, adInfo, adMethod);
    }
}
