/*
 * Declares what a promotion popup must do. A caller asks canShow, then gets the display JSON or
 * calls show. Ad clicks, close clicks and back presses are passed back to the implementation. A
 * registered listener hears close, show and video events.
 */
package com.telvevio.internalpush;

import android.content.Context;

import com.telvevio.internalpush.data.InfoForShow;

/**
 * 推广基类接口
 */

public interface IPromotion {
    int SOURCE_START_UP = 1;
    int SOURCE_BACK = 2;

    /**
     * 判断是否可以展示
     */
    boolean canShow(Context context,int scence,boolean isVideoReady);

    /**
     * 获取推广弹窗最终展示的json串
     */
    String getInfoForShow(Context context);

    void show(Context context);

    interface IPromotionListener {
        /**
         * 点击了关闭按钮
         */
        void onClose();

        /**
         * 正式展示了
         */
        void onShow();

        /**
         * 视频开始播放
         */
        void onVideoStarted();

        /**
         * 视频结束播放
         * @param cancelled 是否是取消状态
         */
        void onVideoCompleted(boolean cancelled);
    }

    void onClickAd(Context context, InfoForShow infoForShow);
    void onClickClose(Context context, InfoForShow infoForShow);

    /**
     * 返回键响应
     */
    boolean onBackPressed(Context context, InfoForShow infoForShow);

    /**
     * Holds one listener at a time; in InsertScreen a later call replaces the earlier one.
     */
    void setListener(IPromotionListener listener);
}
