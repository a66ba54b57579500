/*
 * A plain holder with no checks: each field stays null until it is set. WechatHelper's share hooks
 * read the title, description, target URL and image path, and SinaHelper joins the description and
 * URL into one text.
 */
package com.telvevio.share;

import android.graphics.Bitmap;

/**
 * What a WeChat, QQ or Weibo plug-in shares: app key, title, text, link, local image, remote image
 * and thumbnail.
 */
public class WXShareContent {
    private String appKey;
    private String title;
    private String desc;
    private String targetUrl;
    /**
     * A file path on the device, which is what the WeChat and Weibo share calls read as the image.
     */
    private String imgPath;
    /**
     * A remote image address; the WeChat and Weibo share paths do not read it.
     */
    private String imageUrl;
    /**
     * The setter keeps the caller's Bitmap itself, so this object keeps it alive.
     */
    private Bitmap btIcon;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getBtIcon() {
        return btIcon;
    }

    public void setBtIcon(Bitmap btIcon) {
        this.btIcon = btIcon;
    }
}
