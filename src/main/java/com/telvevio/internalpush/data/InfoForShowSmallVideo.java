package com.telvevio.internalpush.data;

import com.telvevio.base.util.AppStoreInfo;

import java.util.ArrayList;

/**
 * What a small video shows.
 */
public class InfoForShowSmallVideo extends InfoForShow {

    public InfoForShowSmallVideo(long proId, String pkgName, String title, String subtitle, String videoUrl, String videoPath,
                                 int videoWidth, int videoHeight, int jumpType, String jumpUrl, int displayType,
                                 ArrayList<AppStoreInfo> appStoreInfoList, String defaultJumpUrl, int scene, long priority) {
    }

    public InfoForShowSmallVideo(String json) {
    }

    @Override
    public String toJson() {
        return null;
    }
}
