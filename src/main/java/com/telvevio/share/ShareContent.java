/*
 * Holds one share message: title, description, image URL or local path, target link, icon bitmap,
 * share type and scene, content kind, invite ids and package name. Callers fill it through
 * setters. setShareTypeAndScene sets type and scene together and derives imageUrl and targetUrl
 * from them. A later setImageUrl or setTargetUrl overrides those derived values; an earlier one is
 * overwritten.
 */
package com.telvevio.share;

import android.graphics.Bitmap;

import com.telvevio.loginUtil.LogUtil;

/**
 * 分享消息结构体
 */

public class ShareContent {

    // 分享内容的类型，目前仅支持链接 / 图片
    public static final int SHARE_CONTENT_LINKS = 1;
    /**
     * Allowed values of shareContentType.
     */
    public static final int SHARE_CONTENT_PHOTO = 2;

    private String title;
    private String desc;
    private String imageUrl;
    private String imgPath;
    private String targetUrl;
    private Bitmap btIcon;
    private int shareType;
    /**
     * A new instance is treated as a link share until setShareContentType is called.
     */
    private int shareContentType = SHARE_CONTENT_LINKS;
    private String idsToInvite;
    private String pkgName;

    private int scene;

    /**
     * Order matters: scene is stored first, then imageUrl is filled from it, and targetUrl comes
     * from ShareCommons.getShareUrl(type, scene). Both replace whatever was set before.
     */
    public void setShareTypeAndScene(int type,int scene){
        shareType = type;
        this.scene = scene;
        buildImageUrlBySence(scene);
        targetUrl = ShareCommons.getShareUrl(type, scene);
    }

    /**
     * Writes imageUrl and logs it under the "deep_link" tag.
     */
    private void buildImageUrlBySence(int scene){
        if(1 == scene){
            imageUrl = "http://board.share.example/beta/tmp/005.jpg";
        }else{
            imageUrl = "http://board.share.example/beta/tmp/005.jpg";
        }
        LogUtil.debug("deep_link","ShareContent.buildImageUrlBySence   imageUrl:"+imageUrl);
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }


    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Bitmap getBtIcon() {
        return btIcon;
    }

    public void setBtIcon(Bitmap btIcon) {
        this.btIcon = btIcon;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public ShareContent() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getShareType() {
        return shareType;
    }

    /**
     * Stores the type only; imageUrl and targetUrl are not recomputed, unlike
     * setShareTypeAndScene.
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public int getScene() {
        return scene;
    }

    /**
     * Like setShareType, this leaves imageUrl and targetUrl unchanged.
     */
    public void setScene(int scene) {
        this.scene = scene;
    }


    public int getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }

    public String getIdsToInvite() {
        return idsToInvite;
    }

    public void setIdsToInvite(String idsToInvite) {
        this.idsToInvite = idsToInvite;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }
}
