/*
 * Shares web pages, text, images or a prepared WXShareContent to QQ or Qzone, and reports each
 * outcome through an IShareCallback. As an IActivityResult it receives activity results, and
 * onActivityResultForShare is a separate entry point for the results of share requests.
 */
package com.telvevio.share;

import android.app.Activity;
import android.content.Intent;

public interface IShareQQ extends IActivityResult {

    void shareWebPageUrlToQQ(Activity context, String url, String title,
                             String summary, String imageUrl, String desc,
                             int scene, IShareCallback requestCallback);

    void shareTextToQQ(Activity context, String text, String imageUrl,
                        int scene, IShareCallback requestCallback);

    void shareImageToQQ(Activity context, String imagePath, String appName,
                         int scene, IShareCallback requestCallback);

    void onActivityResultForShare(int requestCode, int resultCode, Intent data);

    void shareToQQ(Activity context, WXShareContent shareContent,
                   IShareCallback requestCallback);
    
    void shareToQzone(Activity context, WXShareContent shareContent,
                   IShareCallback requestCallback);

}
