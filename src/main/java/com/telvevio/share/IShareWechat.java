/*
 * Shares to WeChat either from a prepared WXShareContent, to a chat or to the timeline, or from
 * raw web page, text or image inputs with an explicit scene. Every method reports through an
 * IShareCallback, and activity results arrive through IActivityResult.
 */
package com.telvevio.share;

import android.content.Context;

public interface IShareWechat extends IActivityResult {

    public void onShareWechat(Context context, WXShareContent shareContent,
            IShareCallback requestCallback);

    public void onShareWechatTimeline(Context context,
            WXShareContent shareContent, IShareCallback requestCallback);

    public void shareWebPageUrlToWechat(Context context, String imageUrl,
            String title, String url, String desc, int scene,
            IShareCallback requestCallback);

    public void shareTextToWechat(Context context, String text, int scene,
            IShareCallback requestCallback);

    public void shareImageToWechat(Context context, String imagePath,
            int scene, IShareCallback requestCallback);
}
