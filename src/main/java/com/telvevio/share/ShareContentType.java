package com.telvevio.share;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 文件分享类型
 */

@Retention(RetentionPolicy.SOURCE)
public @interface ShareContentType {

    /**
     * 所有类型通用
     */
    String FILE = "*/*";

    /**
     * 文本类型
     */
    String TEXT = "text/plain";

    /**
     * 所有图片类型 * 号代表任意
     */
    String IMAGE = "image/*";

    /**
     * 所有音频类型 * 号代表任意
     */
    String AUDIO = "audio/*";

    /**
     * 所有视频类型 * 号代表任意
     */
    String VIDEO = "video/*";


}
