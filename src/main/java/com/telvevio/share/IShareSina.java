/*
 * Shares a WXShareContent to Sina and takes no result callback.
 */
package com.telvevio.share;

import android.content.Context;

public interface IShareSina {

    public void shareToSina(Context context, WXShareContent shareContent);

}
